/*
 * Robolectric tests for the category search screen and for the slideshow settings and player
 * screens, run against the server that TestSupport starts. Before each test, alice signs in and
 * creates a new event, and each screen is built from an intent that carries that event. The first
 * test picks categories through the screen's action mode and reads the result intent. The second
 * picks a transition, starts the slideshow and moves the main looper's clock forward to watch it
 * advance. The third checks that an event with no media gets an alert instead of a slideshow.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.widget.ListView;

import com.ToxicBakery.viewpager.transforms.BackgroundToForegroundTransformer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.activity.SearchMediaActivity;
import com.pelrovex.happysnap.activity.SlideshowActivity;
import com.pelrovex.happysnap.activity.SlideshowSettingsActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.SingleCategory;
import com.pelrovex.happysnap.pageradapters.SearchMediaPagerAdapter;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

/** SearchMediaActivity; SlideshowSettingsActivity and SlideshowActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndSlideshowTest {
	static {
		// This runs in the static initializer, so happysnap.server is set before Robolectric
		// builds any activity of this class. If another test class already set that property,
		// startServer returns at once.
		TestSupport.startServer();
	}

	/**
	 * signIn creates a new event before every test, and the slideshow tests replace its media list
	 * before passing it on.
	 */
	private EventDetail event;

	@Before
	public void signIn() {
		// This stores alice's profile and token, which createEvent and the screens built below act
		// on.
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		event = TestSupport.createEvent("Fair");
	}

	/**
	 * Puts the event into the intent as an extra under INTENT_EVENT_OBJ, so the screen opens on
	 * that event.
	 */
	private Intent with(Class<?> screen, EventDetail event) {
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event);
	}

	@Test
	public void pickedCategoriesAreReturnedOnSave() {
		// setup runs create, start and resume, so the views exist before the lookups below.
		SearchMediaActivity search = Robolectric.buildActivity(SearchMediaActivity.class,
				with(SearchMediaActivity.class, event)).setup().get();
		// The category list is a pull-to-refresh view on the first pager page, and
		// getRefreshableView gives the plain ListView that takes the clicks.
		ListView categories = ((PullToRefreshListView) search.findViewById(R.id.search_pager)
				.findViewById(R.id.listViewCategory)).getRefreshableView();
		// Waits for the server's categories to load. The list needs more than two rows because
		// rows 1 and 2 are clicked below.
		assertTrue(TestSupport.idleUntil(() -> categories.getAdapter() != null && categories.getCount() > 2));
		// onDestroyActionMode resets the Labels tab too, so its answer must be in as well.
		Fragment labels = ((SearchMediaPagerAdapter) ReflectionHelpers.getField(search, "pagerAdapter")).getRegisteredFragment(1);
		// pagerAdapter and categoryListAdapter are private, so they are read through
		// ReflectionHelpers. Page 1 of the pager holds the labels fragment.
		assertTrue(TestSupport.idleUntil(() -> ReflectionHelpers.getField(labels, "categoryListAdapter") != null));

		// A second pick of the same category takes it back, and the action mode closes.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		// The first click on row 1 selects it and opens the action mode, and this second click on
		// the same row takes it back.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		assertNull(ReflectionHelpers.getField(search, "mActionMode"));

		// Row 2 is now the only category picked, so the action mode opens again.
		categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
		ActionMode mode = ReflectionHelpers.getField(search, "mActionMode");
		// Triggers the save item through the action mode's own menu, as a tap on it would.
		mode.getMenu().performIdentifierAction(R.id.action_save, 0);

		// Saving finishes the screen and returns RESULT_OK.
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		// The picked categories come back under categoryList, and the labels under labelList.
		ArrayList<SingleCategory> picked = (ArrayList<SingleCategory>) result.getSerializableExtra("categoryList");
		assertEquals(1, picked.size());
		// Compares by category id: the single entry must be the category from row 2, the row still
		// picked.
		assertEquals(((SingleCategory) categories.getItemAtPosition(2)).getCategoryId(), picked.get(0).getCategoryId());
		// No label was picked, so the labels list is present but empty.
		assertEquals(0, ((ArrayList<?>) result.getSerializableExtra("labelList")).size());
	}

	@Test
	public void chosenTransitionPlaysFromMediaPosOnATimer() {
		ArrayList<MediaDetail> media = new ArrayList<MediaDetail>();
		// Two photos are uploaded to the event, so media_pos 1 points at the last item.
		media.add(TestSupport.uploadPhoto(event.getEventId()));
		media.add(TestSupport.uploadPhoto(event.getEventId()));
		event.setMedia(media);
		SlideshowSettingsActivity settings = Robolectric.buildActivity(SlideshowSettingsActivity.class,
				with(SlideshowSettingsActivity.class, event).putExtra("media_pos", 1)).setup().get();
		ListView transitions = (ListView) settings.findViewById(R.id.sliderListView);
		// Rows follow the cover and the header: position 3 is the second transition.
		transitions.performItemClick(null, 3, 3);
		// Starting with media in the event launches the slideshow instead of showing an alert.
		shadowOf(settings).clickMenuItem(R.id.action_start);

		// getNextStartedActivity returns the intent that the settings screen started. Its
		// transition extra names the row that was clicked.
		Intent play = shadowOf(settings).getNextStartedActivity();
		assertEquals(SlideshowActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("Background2Foreground", play.getStringExtra("transition"));
		// The slideshow is built from that same intent, so it plays exactly what the settings
		// screen chose.
		SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, play).setup().get();
		ViewPager pager = (ViewPager) slideshow.findViewById(R.id.slideshow_pager);
		// The pager opens at media_pos, which is 1 here.
		assertEquals(1, pager.getCurrentItem());
		// mPageTransformer is a private field of ViewPager, so it is read by reflection to confirm
		// that the chosen transition was applied.
		assertTrue(ReflectionHelpers.getField(pager, "mPageTransformer") instanceof BackgroundToForegroundTransformer);

		// The timer moves on, from the last media back to the first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Starting from item 1 of two, the next step wraps around to item 0.
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void noMediaGivesTheAlertInsteadOfASlideshow() {
		// An empty media list is the case that takes the alert branch.
		event.setMedia(new ArrayList<MediaDetail>());
		SlideshowSettingsActivity settings = Robolectric.buildActivity(SlideshowSettingsActivity.class,
				with(SlideshowSettingsActivity.class, event)).setup().get();
		shadowOf(settings).clickMenuItem(R.id.action_start);
		// A null next intent means that no activity was started.
		assertNull(shadowOf(settings).getNextStartedActivity());
		// The alert's message is compared with the string resource, read through the shadow of the
		// latest alert dialog.
		assertEquals(settings.getString(R.string.no_images_for_slideshow),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
