package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pelrovex.happysnap.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day. Returns "date", the text to show, and "mi+llisecs", the start of that day in
 * milliseconds as a string.
 */
public class CalendarChooserActivity extends AppCompatActivity implements View.OnClickListener {

    private DatePicker datePicker;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_chooser);
        setTitle(R.string.calendar_chooser_title);
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        btnDone = (Button) findViewById(R.id.btn_date_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        Intent returnIntent = new Intent();
        returnIntent.putExtra("date", new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(calendar.getTime()));
        returnIntent.putExtra("mi+llisecs", String.valueOf(calendar.getTimeInMillis()));
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
