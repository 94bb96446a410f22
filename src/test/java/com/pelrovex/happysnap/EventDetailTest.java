/*
 * Tests EventDetailActivity, which shows an event's media in a grid. Before each test the owner
 * creates an event with two photos and opens the screen, then waits until the grid holds two items
 * and has laid out two children, so getChildAt works. The tests check the intents the screen
 * starts: media detail, search and add photos. They then pass results back with receiveResult and
 * check how the grid reloads or filters, and what event Back returns.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrovex.happysnap.activity.AddPhotosActivity;
import com.pelrovex.happysnap.activity.EventDetailActivity;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.activity.SearchMediaActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.SingleCategory;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/** EventDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
	static {
		TestSupport.startServer();
	}

	private EventDetail event;
	private EventDetailActivity activity;
	private GridView grid;

	@Before
	public void openEvent() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		event = TestSupport.createEvent("Picnic");
		TestSupport.uploadPhoto(event.getEventId());
		TestSupport.uploadPhoto(event.getEventId());
		activity = Robolectric.buildActivity(EventDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				EventDetailActivity.class).putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event)).setup().get();
		grid = (GridView) activity.findViewById(R.id.grid_event_media);
		assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 2 && grid.getChildCount() == 2));
	}

	@Test
	public void opensMediaReloadsOnDeleteAndReturnsEvent() {
		// Child 1 is the second photo, so media_pos must be 1.
		grid.getChildAt(1).performClick();
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaDetailActivity.class.getName(), open.intent.getComponent().getClassName());
		assertEquals("EventDetailActivity", open.intent.getStringExtra("from_activity"));
		assertEquals(1, open.intent.getIntExtra("media_pos", -1));
		EventDetail sent = (EventDetail) open.intent.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		// The event sent along carries its media in grid order, so position 1 names the same
		// photo.
		assertEquals(((MediaDetail) grid.getItemAtPosition(1)).getMediaId(), sent.getMedia().get(1).getMediaId());

		// Like it, swipe to the first photo and play from there; Back hands the like to the grid.
		Parcel parcel = Parcel.obtain(); // the screen gets a copy of the event, as on a device
		// Writes the whole intent, extras included, into the parcel.
		open.intent.writeToParcel(parcel, 0);
		// Rewinds to the start; otherwise reading would begin past the written data.
		parcel.setDataPosition(0);
		MediaDetailActivity media = Robolectric.buildActivity(MediaDetailActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		ImageView like = (ImageView) media.findViewById(R.id.img_like);
		like.performClick();
		// The like icon changes to the liked drawable once the server confirms the like.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like));
		((ViewPager) media.findViewById(R.id.media_pager)).setCurrentItem(0);
		// Play starts from the page now shown, so media_pos is 0 after the swipe.
		shadowOf(media).clickMenuItem(R.id.action_play);
		assertEquals(0, shadowOf(media).getNextStartedActivity().getIntExtra("media_pos", -1));
		media.onBackPressed();
		shadowOf(activity).receiveResult(open.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
		// The like was made on the photo at position 1 before the swipe, and the grid item there
		// takes it over from the returned result.
		assertEquals("true", ((MediaDetail) grid.getItemAtPosition(1)).getLikeStatus());

		// The media detail reports a deletion: the grid is loaded again (here it finds a new upload).
		TestSupport.uploadPhoto(event.getEventId());
		// The deletion flag makes the grid fetch again; the extra upload proves the fetch is
		// fresh, giving three items.
		shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("Is_Media_Deleted", true));
		assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 3));

		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		EventDetail back = (EventDetail) shadowOf(activity).getResultIntent()
				.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		assertEquals("Picnic", back.getName());
		// The returned event's photo count follows the reload: 3.
		assertEquals(3, back.getPhotoCount());
	}

	@Test
	public void searchShowsOnlyMatchesUntilShowAll() {
		shadowOf(activity).clickMenuItem(R.id.action_search);
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SearchMediaActivity.class.getName(), search.intent.getComponent().getClassName());

		// No media carries the category, so nothing matches.
		SingleCategory party = new SingleCategory();
		// The id is set to "Party", and no photo carries that category, so the filtered grid is
		// empty.
		party.setCategoryId("Party");
		ArrayList<SingleCategory> categories = new ArrayList<SingleCategory>();
		categories.add(party);
		shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent()
				.putExtra("categoryList", categories).putExtra("labelList", new ArrayList<SingleCategory>()));
		View showAll = activity.findViewById(R.id.txt_show_all_media);
		assertTrue(TestSupport.idleUntil(() -> showAll.getVisibility() == View.VISIBLE));
		assertEquals(0, grid.getCount());

		// Show all drops the filter: both photos return and the link is hidden again.
		showAll.performClick();
		assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 2 && showAll.getVisibility() == View.GONE));
	}

	@Test
	public void addedPhotosReloadAndLaterPagesLoadOnScroll() {
		// Nine more uploads plus the two from setup make 11 media.
		for (int i = 0; i < 9; i++) {
			TestSupport.uploadPhoto(event.getEventId());
		}
		shadowOf(activity).clickMenuItem(R.id.action_add_photos);
		ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AddPhotosActivity.class.getName(), add.intent.getComponent().getClassName());
		// A plain RESULT_OK from add photos, with no data, is enough to reload the grid.
		shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
		// Pages hold 10 media; the 11th comes once the grid is scrolled to its end.
		assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 10));
		// Selecting item 9, the last of the first page of 10, scrolls the grid to its end, which
		// requests page two with the 11th item.
		grid.setSelection(9);
		assertTrue(TestSupport.idleUntil(() -> grid.getCount() == 11));
	}
}
