package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrovex.happysnap.R;

/**
 * Asks for a place. Returns "location", the place the user typed.
 */
public class LocationSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editTextLocation;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        setTitle(R.string.location_search_title);
        editTextLocation = (EditText) findViewById(R.id.editText_location_search);
        btnDone = (Button) findViewById(R.id.btn_location_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("location", editTextLocation.getText().toString());
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
