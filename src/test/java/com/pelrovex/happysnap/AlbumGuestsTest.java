package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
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

/** J9 album settings and J10 manage guests. */
@RunWith(RobolectricTestRunner.class)
public class AlbumGuestsTest {
	static {
		TestSupport.startServer();
	}

	private EventDetail event;
	private String bobId;

	@Before
	public void makeEvent() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		event = TestSupport.createEvent("Party");
		bobId = TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", event.getEventCode());
	}

	private AlbumSettingsActivity settings() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSettingsActivity.class)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event);
		return Robolectric.buildActivity(AlbumSettingsActivity.class, intent).setup().get();
	}

	static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		return a.getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d.isShowing() ? shadowOf(d).getMessage().toString() : null;
	}

	/** Clicks a row's view, answers the screen it opened with data, and checks which screen that was. */
	private void pick(Activity a, View clicked, Class<?> expected, Intent data) {
		clicked.performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data);
	}

	@Test
	public void savesNameDateAndLocationAndReturnsTheUpdatedEvent() {
		AlbumSettingsActivity a = settings();
		ListView list = (ListView) a.findViewById(R.id.listView_album_settings);
		assertEquals(event.getEventCode(), text(row(list, 3), R.id.lblEventCodeValue));
		assertEquals("1 Guests", text(row(list, 4), R.id.lblSubTitle)); // as the event came
		((EditText) row(list, 0).findViewById(R.id.lblTitleContent)).setText("Wedding");
		pick(a, row(list, 1).findViewById(R.id.lblDateContent), CalendarChooserActivity.class,
				new Intent().putExtra("date", "05 Jun 2021").putExtra("mi+llisecs", "1622851200000"));
		pick(a, row(list, 2).findViewById(R.id.lblDateContent), LocationSearchActivity.class,
				new Intent().putExtra("location", "Paris"));
		assertEquals("05 Jun 2021", text(row(list, 1), R.id.lblDateContent));
		assertEquals("Paris", text(row(list, 2), R.id.lblDateContent));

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(a.isFinishing());

		TestSupport.signIn("bob@happysnap.test", "bob-pass1");
		AlbumSettingsActivity b = settings();
		shadowOf(b).clickMenuItem(R.id.action_save_album_settings);
		assertTrue(TestSupport.idleUntil(() -> alert() != null && !alert().equals(a.getString(R.string.enter_album_name_empty))));
		assertFalse(b.isFinishing());
	}

	@Test
	public void manageGuestsOpensProfilesRemovesAfterConfirmingAndUpdatesTheCount() {
		AlbumSettingsActivity a = settings();
		ListView settingsList = (ListView) a.findViewById(R.id.listView_album_settings);
		settingsList.performItemClick(row(settingsList, 5), 5, 5);
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		ManageUsersActivity m = Robolectric.buildActivity(ManageUsersActivity.class, started.intent).setup().get();
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.list_view_users)).getRefreshableView();
		assertTrue(TestSupport.idleUntil(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2));
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int bob = text(rows.getView(0, null, list), R.id.lblName).equals("Bob Baker") ? 0 : 1;
		assertEquals(View.GONE, rows.getView(1 - bob, null, list).findViewById(R.id.delete_button).getVisibility());

		rows.getView(bob, null, list).findViewById(R.id.profile_picture).performClick();
		Intent profile = shadowOf(m).getNextStartedActivity();
		assertEquals(ViewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bobId, profile.getStringExtra("user_id"));

		rows.getView(bob, null, list).findViewById(R.id.delete_button).performClick();
		assertEquals(m.getString(R.string.album_settings_delete_user_from_event), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, rows.getCount());
		rows.getView(bob, null, list).findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> rows.getCount() == 1));
		assertEquals(m.getString(R.string.user_removal_success), alert());
		assertEquals("Alice Archer", text(rows.getView(0, null, list), R.id.lblName));

		m.onBackPressed();
		shadowOf(a).receiveResult(started.intent, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
		assertEquals("1 Guests", text(row(settingsList, 4), R.id.lblSubTitle));
		a.onBackPressed();
		EventDetail back = (EventDetail) shadowOf(a).getResultIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		assertEquals(1, back.getParticipantsCount());
	}
}
