package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.fragments.NotificationFragment;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.MediaCommentListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** J17: NotificationFragment in LandingActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	static {
		TestSupport.startServer();
	}

	private MediaDetail media;
	private final String name = "Party " + System.nanoTime();
	private final boolean[] done = new boolean[1];

	@Before
	public void bobJoinsAlicesEvent() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		EventDetail event = TestSupport.createEvent(name);
		media = TestSupport.uploadPhoto(event.getEventId());
		TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", event.getEventCode());
	}

	/** A MediaServiceHelper of the stored user whose listeners only note that an answer came. */
	private MediaServiceHelper helper() {
		done[0] = false;
		MediaServiceHelper helper = new MediaServiceHelper(RuntimeEnvironment.getApplication());
		Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
				MediaCommentListener.class,
				MediaServiceHelper.DeleteMediaListener.class, MediaServiceHelper.ReportMediaListener.class},
				(proxy, method, args) -> done[0] = true);
		helper.setMediaCommentListener((MediaCommentListener) listener);
		helper.setDeleteMediaListener((MediaServiceHelper.DeleteMediaListener) listener);
		helper.setReportMediaListener((MediaServiceHelper.ReportMediaListener) listener);
		return helper;
	}

	private void asBob(java.util.function.Consumer<MediaServiceHelper> action) {
		TestSupport.signIn("bob@happysnap.test", "bob-pass1");
		action.accept(helper());
		assertTrue(TestSupport.idleUntil(() -> done[0]));
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
	}

	private LandingActivity landing;
	private NotificationFragment fragment;

	/** Opens the notifications; true once the newest rows tell, in order, of these words about this event. */
	private boolean openNotifications(String... words) {
		landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
		shadowOf(landing).clickMenuItem(R.id.action_notifications);
		for (Fragment f : landing.getSupportFragmentManager().getFragments()) {
			if (f instanceof NotificationFragment) {
				fragment = (NotificationFragment) f;
			}
		}
		return newest(words);
	}

	private boolean newest(String... words) {
		return TestSupport.idleUntil(() -> {
			for (int i = 0; i < words.length; i++) {
				String text = rows() == null || rows().getCount() <= i ? "" : MediaTabsTest.text(rows(), i, R.id.lblText);
				if (!text.contains(words[i]) || !text.contains(name)) {
					return false;
				}
			}
			return true;
		});
	}

	private BaseAdapter rows() {
		return MediaTabsTest.rows(fragment, R.id.notifications_pull_list);
	}

	private void tap(int row) {
		ListView list = MediaTabsTest.list(fragment, R.id.notifications_pull_list);
		list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
	}

	@Test
	public void notificationsListBothRowTypesAndOpenTheMediaWhoseDeletionReloads() throws Exception {
		asBob(h -> h.makePostMediaComemntServiceCall(comment("Lovely")));
		assertTrue(openNotifications("commented", "joined"));
		BaseAdapter rows = rows(); // the comment shows its media, the join is text only
		assertEquals("just now", MediaTabsTest.text(rows, 0, R.id.lblTime));
		assertTrue(rows.getView(0, null, null).findViewById(R.id.image_media) != null);
		assertNull(rows.getView(1, null, null).findViewById(R.id.image_media));

		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		tap(1); // a join opens nothing: no dialog, no request, no screen
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(landing).getNextStartedActivity());
		tap(0);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(landing).peekNextStartedActivity() != null));
		Intent open = shadowOf(landing).getNextStartedActivity();
		assertEquals(MediaDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("media_pos", -1));
		EventDetail event = (EventDetail) open.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		assertEquals(media.getMediaId(), event.getMedia().get(0).getMediaId());

		helper().deleteMedia(media.getEventId(), media.getMediaId());
		assertTrue(TestSupport.idleUntil(() -> done[0]));
		shadowOf(landing).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("Is_Media_Deleted", true));
		assertTrue(newest("joined"));
	}

	@Test
	public void reportAbuseAsksAndAllowRemovesTheMedia() throws Exception {
		asBob(h -> h.reportMedia(media.getMediaId()));
		assertTrue(openNotifications("reported", "joined"));
		tap(0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Allow", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask));
		assertEquals("This media has been reported abuse successfully",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fragment.callNotificationService();
		assertTrue(newest("joined"));
	}

	private JSONObject comment(String text) {
		try {
			return new JSONObject().put(HappySnapConstants.PARAM_MEDIA_ID, media.getMediaId())
					.put(HappySnapConstants.PARAM_COMMENT_TEXT, text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
