/*
 * Lets the user pick a slideshow transition for an event and then launches the slideshow with it.
 * onCreate builds a parallax list with a cover-image header and a play-button header, fills it
 * with transition rows from SlideshowSettingsAdapter, and loads the cover of the event passed in
 * the intent. A row tap stores the chosen index in transitionPosition and redraws the adapter. The
 * start menu action puts that transition, the event and the incoming media position into the
 * intent for SlideshowActivity.
 */
package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.adapter.SlideshowSettingsAdapter;
import com.pelrovex.happysnap.app.AppController;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.poliveira.apps.parallaxlistview.ParallaxListView;

public class SlideshowSettingsActivity extends AppCompatActivity implements DialogClickListener {
    private SlideshowSettingsAdapter adapter;
    private ParallaxListView sliderListview;
    private ImageView coverImage;
    /**
     * Index into SlideshowSettingsAdapter.TRANSITIONS_ARRAY; it starts at 0, so the first
     * transition is sent if the user never taps a row.
     */
    int transitionPosition;
    private EventDetail eventDetail;
    private ImageLoader imageLoader = AppController.getInstance().getUniversalImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow_settings);

        sliderListview = (ParallaxListView) findViewById(R.id.sliderListView);
        sliderListview.setParallaxView(getLayoutInflater().inflate(R.layout.album_settings_header_view, sliderListview, false));
        coverImage = (ImageView) findViewById(R.id.imageViewHeader);

        ViewGroup playBtnLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.slideshow_header, sliderListview, false);
        // Passing false for isSelectable keeps this header from being selectable as a list item,
        // although clicks on it still arrive as position 1 and are ignored below.
        sliderListview.addHeaderView(playBtnLayout, null, false);

        adapter = new SlideshowSettingsAdapter(SlideshowSettingsActivity.this, R.layout.slideshow_transitions_item);
        sliderListview.setAdapter(adapter);

        sliderListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the parallax view and the header
                switch (position) {
                    case 0:
                    case 1:
                        break;
                    default:
                        // Subtracts the two leading rows, so tapping list position 4 selects
                        // TRANSITIONS_ARRAY[2].
                        transitionPosition = position - 2;
                        // The adapter is given the chosen name and redrawn so the selected row can
                        // be shown as chosen.
                        adapter.setTransitionName(SlideshowSettingsAdapter.TRANSITIONS_ARRAY[transitionPosition]);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // The event arrives as a Serializable extra and is later forwarded unchanged to
        // SlideshowActivity.
        eventDetail = (EventDetail) getIntent().getExtras().getSerializable(HappySnapConstants.INTENT_EVENT_OBJ);

        if (eventDetail != null) {
            // When checkNullString returns false the placeholder drawable is shown; otherwise the
            // cover URL is handed to the shared Universal Image Loader, which loads it into
            // coverImage asynchronously.
            if (!HappySnapValidator.checkNullString(eventDetail.getCoverPhoto())) {
                coverImage.setImageResource(R.drawable.cover_placeholder);
            } else {
                imageLoader.displayImage(eventDetail.getCoverPhoto(), coverImage);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_slideshow_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_start) {
            // An event with no media shows an alert instead of starting the slideshow; the menu
            // action is consumed in both cases.
            if (eventDetail.getMedia().size() != 0) {
                Intent startSlideshowIntent = new Intent(SlideshowSettingsActivity.this, SlideshowActivity.class);
                startSlideshowIntent.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, eventDetail);

                // The media_pos extra this screen received, or 0 when absent, is passed through
                // unchanged.
                int mediaPosition = getIntent().getIntExtra("media_pos", 0);
                startSlideshowIntent.putExtra("media_pos", mediaPosition);
                startSlideshowIntent.putExtra("transition", SlideshowSettingsAdapter.TRANSITIONS_ARRAY[transitionPosition]);

                startActivity(startSlideshowIntent);
            } else {
                AlertDialogHelper.showSimpleAlertDialog(SlideshowSettingsActivity.this, getResources().getString(R.string.no_images_for_slideshow));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAlertPositiveClicked(int requestCode) {

    }

    @Override
    public void onAlertNegativeClicked(int requestCode) {

    }

}
