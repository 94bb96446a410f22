/*
 * Tests the album settings screen, the guest list it opens and the guest tagging screen, all
 * against the running test server. Before each test the owner signs in, creates an event, and a
 * second user joins it by its code, so every test starts from an event with the owner and one
 * guest. Each screen is built from an intent that carries that event and is driven through its
 * views, menu items and dialogs. Whatever a screen hands back is passed to its parent with
 * receiveResult, so the test can check the event that is returned.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.activity.AlbumSettingsActivity;
import com.pelrovex.happysnap.activity.CalendarChooserActivity;
import com.pelrovex.happysnap.activity.LocationSearchActivity;
import com.pelrovex.happysnap.activity.ManageUsersActivity;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.activity.TagGuestsActivity;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Album settings, manage guests, tag guests. */
@RunWith(RobolectricTestRunner.class)
public class AlbumGuestsTest {
	static {
		// Runs in the class initializer, so the server is up before makeEvent and before any test
		// of this class calls TestSupport.
		TestSupport.startServer();
	}

	/**
	 * Created anew by makeEvent for each test, and JUnit makes a new instance per test, so changes
	 * such as setMedia in one test do not leak into another.
	 */
	private EventDetail event;
	/**
	 * The joined guest's user id as returned by joinEvent; the profile checks compare the screen's
	 * user_id extra against it.
	 */
	private String bobId;

	@Before
	public void makeEvent() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		event = TestSupport.createEvent("Party");
		// Joins with the code of the event just created; the guest's display name later found in
		// the lists comes from this account.
		bobId = TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", event.getEventCode());
	}

	/**
	 * setup() takes the activity through create, start and resume, so its list and rows exist when
	 * this returns.
	 */
	private AlbumSettingsActivity settings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSettingsActivity.class)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event);
		return Robolectric.buildActivity(AlbumSettingsActivity.class, intent).setup().get();
	}

	/**
	 * Passes null as convertView, so the adapter builds the row anew; clicks on it work because
	 * they reach the listeners that getView attaches.
	 */
	static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		return a.getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the message of the most recent alert only while that alert is still showing, so an
	 * alert that was dismissed reads as null.
	 */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	/** Clicks a row's view, answers the screen it opened with data, and checks which screen that was. */
	private void pick(Activity a, View clicked, Class<?> expected, Intent data) {
		clicked.performClick();
		// Takes the launch that the click queued; the check on the next line fails if the click
		// started any other screen.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		// Delivers data to the activity's onActivityResult with the request code of that launch,
		// as if the picker had returned OK.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void savesNameDateAndLocationAndReturnsTheUpdatedEvent() {
		AlbumSettingsActivity a = settings();
		// The settings rows are, by position: 0 name, 1 date, 2 location, 3 event code, 4 guest
		// count, and 5 the entry that opens guest management.
		ListView list = (ListView) a.findViewById(R.id.listView_album_settings);
		assertEquals(event.getEventCode(), text(row(list, 3), R.id.lblEventCodeValue));
		assertEquals("1 Guests", text(row(list, 4), R.id.lblSubTitle)); // as the event came
		((EditText) row(list, 0).findViewById(R.id.lblTitleContent)).setText("Wedding");
		// The date row shows the "date" extra, while the saved event takes the other extra's value
		// unchanged, as the check on the saved date shows.
		pick(a, row(list, 1).findViewById(R.id.lblDateContent), CalendarChooserActivity.class,
				new Intent().putExtra("date", "05 Jun 2021").putExtra("mi+llisecs", "1622851200000"));
		// The location row uses the same view id, lblDateContent, as the date row.
		pick(a, row(list, 2).findViewById(R.id.lblDateContent), LocationSearchActivity.class,
				new Intent().putExtra("location", "Paris"));
		assertEquals("05 Jun 2021", text(row(list, 1), R.id.lblDateContent));
		assertEquals("Paris", text(row(list, 2), R.id.lblDateContent));

		// The screen finishes only after the server accepts the save, so the looper is idled until
		// isFinishing turns true.
		shadowOf(a).clickMenuItem(R.id.action_save_album_settings);
		assertTrue(TestSupport.idleUntil(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		EventDetail saved = (EventDetail) shadowOf(a).getResultIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		assertEquals("Wedding", saved.getName());
		assertEquals("1622851200000", saved.getDate());
		assertEquals("Paris", saved.getLocation());
	}

	@Test
	public void emptyNameIsNotSentAndAGuestIsRefused() {
		AlbumSettingsActivity a = settings();
		ListView list = (ListView) a.findViewById(R.id.listView_album_settings);
		((EditText) row(list, 0).findViewById(R.id.lblTitleContent)).setText(" ");
		shadowOf(a).clickMenuItem(R.id.action_save_album_settings);
		assertEquals(a.getString(R.string.enter_album_name_empty), alert());
		// Gives any request or finish a second to happen before checking that the screen stayed
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(a.isFinishing());

		// The same save is now made by a guest. The event's name is not blank, so the local check
		// passes, and the alert that shows must be the server's refusal; the condition excludes
		// the empty-name message so that the earlier alert cannot satisfy it.
		TestSupport.signIn("bob@happysnap.test", "bob-pass1");
		AlbumSettingsActivity b = settings();
		shadowOf(b).clickMenuItem(R.id.action_save_album_settings);
		assertTrue(TestSupport.idleUntil(() -> alert() != null && !alert().equals(a.getString(R.string.enter_album_name_empty))));
		assertFalse(b.isFinishing());
	}

	/**
	 * Finds a row by building each one and comparing its lblName text; it returns -1 when no row
	 * matches, which the removal check relies on.
	 */
	static int indexOf(ListAdapter rows, ListView list, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (text(rows.getView(i, null, list), R.id.lblName).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void manageGuestsOpensProfilesRemovesAfterConfirmingAndUpdatesTheCount() {
		// A third member joins, so after one removal two remain and the change in the guest count
		// can be seen.
		TestSupport.joinEvent("carol@happysnap.test", "carol-pass1", event.getEventCode());
		AlbumSettingsActivity a = settings();
		ListView settingsList = (ListView) a.findViewById(R.id.listView_album_settings);
		// Position 5 is the manage-guests row; the click starts ManageUsersActivity for a result.
		settingsList.performItemClick(row(settingsList, 5), 5, 5);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// Built from the exact intent the settings screen launched, so it gets the same extras a
		// device would deliver.
		ManageUsersActivity m = Robolectric.buildActivity(ManageUsersActivity.class, started.intent).setup().get();
		// The pull-to-refresh view wraps a ListView whose adapter is a HeaderViewListAdapter
		// because of the pull header, so the data rows are read from the wrapped adapter.
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.list_view_users)).getRefreshableView();
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3));
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int alice = indexOf(rows, list, "Alice Archer");
		// The owner's own row hides its delete button.
		assertEquals(View.GONE, rows.getView(alice, null, list).findViewById(R.id.delete_button).getVisibility());
		int bob = indexOf(rows, list, "Bob Baker");
		rows.getView(bob, null, list).findViewById(R.id.profile_picture).performClick();
		Intent profile = shadowOf(m).getNextStartedActivity();
		assertEquals(ViewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bobId, profile.getStringExtra("user_id"));

		rows.getView(bob, null, list).findViewById(R.id.delete_button).performClick();
		assertEquals(m.getString(R.string.album_settings_delete_user_from_event), alert());
		// The negative button cancels; after a second of idling all three rows are still there.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, rows.getCount());
		rows.getView(bob, null, list).findViewById(R.id.delete_button).performClick();
		// The positive button sends the removal, and the list drops to two rows once the server
		// answers.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows.getCount() == 2));
		assertEquals(m.getString(R.string.user_removal_success), alert());
		assertEquals(-1, indexOf(rows, list, "Bob Baker"));

		// Back returns the guest list's result, which is passed to the settings screen so that its
		// guest row shows the new count.
		m.onBackPressed();
		shadowOf(a).receiveResult(started.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("2 Guests", text(row(settingsList, 4), R.id.lblSubTitle));
		// Back on settings hands the updated event back, now carrying a participant count of 2.
		a.onBackPressed();
		EventDetail back = (EventDetail) shadowOf(a).getResultIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		assertEquals(2, back.getParticipantsCount());
	}

	/**
	 * Set by openTagGuests; the tag tests must call it before using any of these.
	 */
	private MediaDetail media;
	private TagGuestsActivity t;
	private ListView list;
	private ListAdapter rows;

	private void openTagGuests() {
		// Uploads a photo into the event so there is a media to tag; the tagging screen receives
		// it as the "media_obj" extra.
		media = TestSupport.uploadPhoto(event.getEventId());
		t = Robolectric.buildActivity(TagGuestsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				TagGuestsActivity.class).putExtra("media_obj", media)).setup().get();
		list = ((PullToRefreshListView) t.findViewById(R.id.tagListView)).getRefreshableView();
		// Waits until both event members are listed.
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2));
		rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Clicks a row as the list does (its header comes first) and returns the row. */
	private View click(int index) {
		View row = rows.getView(index, null, list);
		list.performItemClick(row, index + 1, index);
		return row;
	}

	@Test
	public void tagsThePickedGuestClosesOnTheAlertAndTheTagsTabShowsThem() {
		openTagGuests();
		// Done stays disabled until at least one guest is ticked.
		View done = t.findViewById(R.id.action_done);
		assertFalse(done.isEnabled());
		View row = click(indexOf(rows, list, "Bob Baker"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tickImage).getVisibility());
		assertTrue(done.isEnabled());
		done.performClick();
		// Done sends the tags, then an alert appears; its positive button closes the screen.
		assertTrue(TestSupport.idleUntil(() -> t.getString(R.string.tag_guests_alert).equals(alert())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(t::isFinishing));

		// Gives the event the uploaded photo as its only media, so that media_pos 0 opens it.
		event.setMedia(new ArrayList<MediaDetail>(Collections.singletonList(media)));
		MediaDetailActivity d = Robolectric.buildActivity(MediaDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MediaDetailActivity.class).putExtra("from_activity", "EventDetailActivity").putExtra("media_pos", 0)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event)).setup().get();
		((ViewPager) d.findViewById(R.id.media_detail_pager)).setCurrentItem(3);
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and page 3
		// is the tags tab.
		Fragment tags = d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.media_detail_pager + ":3");
		// Uses the row helpers of the social tabs test and waits until exactly one tagged user is
		// listed.
		assertTrue(TestSupport.idleUntil(() -> SocialTabsAndNotificationsTest.rows(tags, R.id.media_like_pull_list) != null
				&& SocialTabsAndNotificationsTest.rows(tags, R.id.media_like_pull_list).getCount() == 1));
		BaseAdapter tagged = SocialTabsAndNotificationsTest.rows(tags, R.id.media_like_pull_list);
		assertEquals("Bob Baker", SocialTabsAndNotificationsTest.text(tagged, 0, R.id.lblName));
	}

	@Test
	public void aSecondClickUnpicksAndThePictureOpensTheProfile() {
		openTagGuests();
		int bob = indexOf(rows, list, "Bob Baker");
		// The second click on the same row takes the pick back: the tick turns INVISIBLE and Done
		// is disabled again.
		click(bob);
		View row = click(bob);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.tickImage).getVisibility());
		assertFalse(t.findViewById(R.id.action_done).isEnabled());

		// The profile picture opens the profile whether or not the row is ticked.
		row.findViewById(R.id.rowProfileImage).performClick();
		Intent profile = shadowOf(t).getNextStartedActivity();
		assertEquals(ViewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bobId, profile.getStringExtra("user_id"));
	}
}
