/*
 * Robolectric tests for the media detail screen's comments, guests, likes and tags tabs, and for
 * the notifications on the landing screen, run against the TestSupport server. Before each test,
 * alice creates an event with a unique name and uploads one photo, and bob joins the event by its
 * code, so every test starts with two guests and one media item. Tests open a screen with
 * openPhoto or openNotifications. They reach tab fragments through the pager's fragment tags, read
 * rows from the adapter wrapped under the list's headers, and poll for server answers with
 * TestSupport.idleUntil. Actions taken as another user go straight through the service helpers,
 * whose listeners are proxies from answered that set the shared done flag.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.activity.LandingActivity;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.activity.ViewUserProfileActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.media.UserList;
import com.pelrovex.happysnap.fragments.NotificationFragment;
import com.pelrovex.happysnap.servicehelpers.MediaServiceHelper;
import com.pelrovex.happysnap.servicehelpers.TagGuestHelper;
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

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Comments, the guests/likes/tags tabs, notifications. */
@RunWith(RobolectricTestRunner.class)
public class SocialTabsAndNotificationsTest {
	static {
		// This runs before Robolectric builds anything in this class, and it returns at once if an
		// earlier test class has already set happysnap.server.
		TestSupport.startServer();
	}

	/**
	 * These are the list ids for the comments tab, the users list that the likes and tags tabs
	 * both use, and the notifications fragment.
	 */
	private static final int COMMENTS = R.id.media_comment_pull_list, USERS = R.id.media_like_pull_list,
			NOTES = R.id.notifications_pull_list;
	/**
	 * nanoTime makes the event name unique within the JVM run. This lets newest tell this test's
	 * notifications apart from those left by earlier tests on the same server.
	 */
	private final String name = "Party " + System.nanoTime();
	/**
	 * The flag is a one-element array so that the proxy lambda in answered can set it. answered
	 * clears it each time it builds a proxy.
	 */
	private final boolean[] done = new boolean[1];
	private EventDetail event;
	private MediaDetail media;
	private String bobId;
	private Activity activity;
	/**
	 * openNotifications finds the NotificationFragment and keeps it here, and newest and tap read
	 * it from here.
	 */
	private Fragment notes;

	@Before
	public void bobJoinsAlicesEventWithAPhoto() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		event = TestSupport.createEvent(name);
		media = TestSupport.uploadPhoto(event.getEventId());
		// joinEvent logs bob in without storing his profile, so alice stays the signed-in user.
		bobId = TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", event.getEventCode());
	}

	private void openPhoto() {
		// The photo is the event's only media, and media_pos 0 selects it.
		event.setMedia(new ArrayList<MediaDetail>(Collections.singletonList(media)));
		activity = Robolectric.buildActivity(MediaDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MediaDetailActivity.class).putExtra("from_activity", "EventDetailActivity").putExtra("media_pos", 0)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event)).setup().get();
	}

	private Fragment tab(int index) {
		((ViewPager) activity.findViewById(R.id.media_detail_pager)).setCurrentItem(index);
		// The pager's fragments are found by the tag that FragmentPagerAdapter gives them,
		// "android:switcher:" plus the pager id and position. The result is null if the adapter
		// has not created that page yet.
		return ((MediaDetailActivity) activity).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.media_detail_pager + ":" + index);
	}

	private static ListView list(Fragment f, int id) {
		// Unwraps the pull-to-refresh view to reach the ListView inside it.
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	static BaseAdapter rows(Fragment f, int id) {
		// Each list has header views, so its adapter is a HeaderViewListAdapter. This returns the
		// app's own wrapped adapter, or null while no adapter is set, which lets polls keep
		// waiting.
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(f, id).getAdapter();
		return a == null ? null : (BaseAdapter) a.getWrappedAdapter();
	}

	static String text(BaseAdapter rows, int row, int id) {
		// Inflates a new row with no convertView and no parent, then reads one TextView from it.
		return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
	}

	private static boolean rowCount(Fragment f, int id, int count) {
		// Both rows calls read the adapter again on each poll, so an adapter replaced after a
		// reload is still seen.
		return TestSupport.idleUntil(() -> rows(f, id) != null && rows(f, id).getCount() == count);
	}

	private static void post(Fragment f, String comment) {
		EditText edit = (EditText) f.getView().findViewById(R.id.editText_comment);
		edit.setText(comment);
		f.getView().findViewById(R.id.btnPostComment).performClick();
		// The method returns only once the field has emptied, so the next step sees the comment
		// already posted.
		assertTrue(TestSupport.idleUntil(() -> edit.getText().length() == 0));
	}

	@SuppressWarnings("unchecked")
	private static void pull(Fragment f, int id) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) f.getView().findViewById(id);
		// mOnRefreshListener is private in PullToRefreshBase. Calling its onRefresh directly runs
		// the older-page load without acting out the pull gesture.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(view)).onRefresh(view);
	}

	/** Any answer sets done[0]. */
	private Object answered(Class<?>... types) {
		// Clearing the flag first means a later wait counts only answers to calls made after this
		// proxy was built.
		done[0] = false;
		// The proxy implements every interface given, and any method called on it sets the flag.
		// The handler's return value is Boolean true.
		return Proxy.newProxyInstance(getClass().getClassLoader(), types, (p, m, a) -> done[0] = true);
	}

	@Test
	public void postedCommentIsAppendedAndTheFieldEmptied() {
		openPhoto();
		tab(1);
		Fragment f = tab(0);
		// A new photo has no comments, so the list is set but empty.
		assertTrue(rowCount(f, COMMENTS, 0));
		post(f, "Nice photo");
		BaseAdapter rows = rows(f, COMMENTS);
		assertEquals(1, rows.getCount());
		assertEquals("Nice photo", text(rows, 0, R.id.lblComment));
		assertEquals("Alice Archer", text(rows, 0, R.id.lblName));
		// A comment just posted shows the relative time "just now".
		assertEquals("just now", text(rows, 0, R.id.lblTime));
	}

	@Test
	public void commentsShowOldestFirstOlderPagesOnPullAndEmptyIsNotSent() throws Exception {
		openPhoto();
		tab(1);
		Fragment f = tab(0);
		assertTrue(rowCount(f, COMMENTS, 0));
		// Twelve comments are more than one page of ten, so page 1 holds c3 through c12.
		for (int i = 1; i <= 12; i++) {
			post(f, "c" + i);
		}
		// Counting the shown dialogs before the blank post shows whether that post opened any
		// dialog, such as a progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) f.getView().findViewById(R.id.editText_comment)).setText("   ");
		f.getView().findViewById(R.id.btnPostComment).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Whitespace-only text counts as empty, so no dialog appears and nothing is sent.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		tab(1);
		tab(0); // page 1 again: the newest ten, oldest first
		assertTrue(rowCount(f, COMMENTS, 10));
		// Comments show oldest first, so row 0 holds c3, the oldest of the newest ten.
		assertEquals("c3", text(rows(f, COMMENTS), 0, R.id.lblComment));
		post(f, "First!");
		post(f, "Second!");
		// Two new posts are appended, giving 12 rows. The server now has 14 comments, so page 2
		// holds c1 to c4. Only c1 and c2 are new, so the total is 10 + 2 + 2 = 14.
		pull(f, COMMENTS);
		assertTrue(rowCount(f, COMMENTS, 14));
		assertEquals("c1", text(rows(f, COMMENTS), 0, R.id.lblComment));
		// Rows 11 to 13 keep the order they were posted in, after the older page has been put in
		// front of them.
		assertEquals("c12 First! Second!", text(rows(f, COMMENTS), 11, R.id.lblComment) + " "
				+ text(rows(f, COMMENTS), 12, R.id.lblComment) + " " + text(rows(f, COMMENTS), 13, R.id.lblComment));
	}

	@Test
	public void aCommentMadeElsewhereBetweenPagesStopsNoOlderPage() throws Exception {
		for (int i = 1; i <= 20; i++) {
			// alice is signed in, so all twenty comments are hers, and page 1 shows c11 to c20.
			TestSupport.comment(media.getMediaId(), "c" + i);
		}
		openPhoto();
		tab(1);
		Fragment f = tab(0);
		assertTrue(rowCount(f, COMMENTS, 10));
		// With 21 comments on the server, the second ten counted from the newest are c2 to c11.
		TestSupport.comment(media.getMediaId(), "meanwhile");
		pull(f, COMMENTS); // page 2 now starts with c11, already shown
		// Only c2 to c10 are new, so the list grows from 10 to 19. The next page adds c1 alone,
		// giving 20 rows. The "meanwhile" comment is never loaded by a pull.
		assertTrue(rowCount(f, COMMENTS, 19));
		pull(f, COMMENTS);
		assertTrue(rowCount(f, COMMENTS, 20));
		assertEquals("c1", text(rows(f, COMMENTS), 0, R.id.lblComment));
	}

	@Test
	public void aCommentPostedAfterAFailedLoadShowsTheComments() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		openPhoto(); // not yet a guest: the comments are refused
		tab(1);
		Fragment f = tab(0);
		// An empty view set on the list shows that the failed load has been handled.
		assertTrue(TestSupport.idleUntil(() -> list(f, COMMENTS).getEmptyView() != null));
		TestSupport.joinEvent("carol@happysnap.test", "carol-pass1", event.getEventCode());
		post(f, "Hi all");
		// After carol joins the event, her post brings up the whole comment list, which is her one
		// comment.
		assertTrue(rowCount(f, COMMENTS, 1));
		assertEquals("Hi all", text(rows(f, COMMENTS), 0, R.id.lblComment));
	}

	@Test
	public void guestsLikesAndTagsTabsListUsersWhosePictureOpensTheProfile() {
		openPhoto();
		Fragment guests = tab(1);
		// The guests are alice and bob. Their order is not fixed, so bob's row is found by his
		// name.
		assertTrue(rowCount(guests, R.id.view_guests_pull_list, 2));
		BaseAdapter rows = rows(guests, R.id.view_guests_pull_list);
		int bob = text(rows, 0, R.id.lblName).equals("Bob Baker") ? 0 : 1;
		rows.getView(bob, null, null).findViewById(R.id.profile_picture).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		// The profile picture's click starts the profile screen with bob's user id as an extra.
		assertEquals(bobId, profile.getStringExtra("user_id"));

		ImageView like = (ImageView) activity.findViewById(R.id.img_like);
		like.performClick();
		// The like icon changes to R.drawable.like once the server has answered.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like));
		Fragment likes = tab(2);
		assertTrue(rowCount(likes, USERS, 1));
		assertEquals("Alice Archer", text(rows(likes, USERS), 0, R.id.lblName));

		TagGuestHelper tagger = new TagGuestHelper(activity);
		// The tag is made through TagGuestHelper directly, and the proxy listener only signals
		// that an answer came.
		tagger.setTagGuestListener((TagGuestHelper.TagGuestServiceListener) answered(TagGuestHelper.TagGuestServiceListener.class));
		UserList user = new UserList();
		user.setUserId(bobId);
		// A status of "true" on the user entry marks bob to be tagged.
		user.setStatus("true");
		tagger.tagUsers(new ArrayList<UserList>(Collections.singletonList(user)), event.getEventId(), media.getMediaId());
		assertTrue(TestSupport.idleUntil(() -> done[0]));
		Fragment tags = tab(3);
		assertTrue(rowCount(tags, USERS, 1));
		assertEquals("Bob Baker", text(rows(tags, USERS), 0, R.id.lblName));
	}

	/**
	 * Acts as bob through a MediaServiceHelper that has one proxy for both listeners. It waits for
	 * any answer, then signs alice back in so the screens opened after it are hers.
	 */
	private void asBob(Consumer action) throws Exception {
		TestSupport.signIn("bob@happysnap.test", "bob-pass1");
		Object listener = answered(MediaCommentListener.class, MediaServiceHelper.ReportMediaListener.class);
		MediaServiceHelper helper = new MediaServiceHelper(RuntimeEnvironment.getApplication());
		helper.setMediaCommentListener((MediaCommentListener) listener);
		helper.setReportMediaListener((MediaServiceHelper.ReportMediaListener) listener);
		action.accept(helper);
		assertTrue(TestSupport.idleUntil(() -> done[0]));
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
	}

	/**
	 * This is its own interface because the actions throw checked exceptions, such as
	 * JSONObject.put, which java.util.function.Consumer does not allow.
	 */
	private interface Consumer {
		void accept(MediaServiceHelper helper) throws Exception;
	}

	private boolean openNotifications(String... words) {
		// The landing screen opens the notifications from its menu.
		activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.action_notifications);
		for (Fragment f : ((LandingActivity) activity).getSupportFragmentManager().getFragments()) {
			// The loop keeps the last NotificationFragment the manager holds. If there is none,
			// the fragment found before is kept.
			notes = f instanceof NotificationFragment ? f : notes;
		}
		return newest(words);
	}

	/** The newest notifications tell of these words about this event. */
	private boolean newest(String... words) {
		// Row i must contain words[i] and this event's name. A missing row counts as empty text
		// and fails the check. For example, "commented", "joined" needs row 0 to be bob's comment
		// and row 1 to be his join.
		return TestSupport.idleUntil(() -> {
			for (int i = 0; i < words.length; i++) {
				BaseAdapter rows = rows(notes, NOTES);
				String text = rows == null || rows.getCount() <= i ? "" : text(rows, i, R.id.lblText);
				if (!text.contains(words[i]) || !text.contains(name)) {
					return false;
				}
			}
			return true;
		});
	}

	private void tap(int row) {
		// performItemClick counts header views in its position, so the header count is added to
		// the data row index.
		list(notes, NOTES).performItemClick(null, row + list(notes, NOTES).getHeaderViewsCount(), 0);
	}

	@Test
	public void notificationsShowBothRowTypesAndOpenTheMediaWhoseDeletionReloads() throws Exception {
		asBob(h -> h.makePostMediaCommentServiceCall(new JSONObject()
				.put(HappySnapConstants.PARAM_MEDIA_ID, media.getMediaId()).put(HappySnapConstants.PARAM_COMMENT_TEXT, "Lovely")));
		// The newest row is bob's comment, and the one below it is his join from setup.
		assertTrue(openNotifications("commented", "joined"));
		BaseAdapter rows = rows(notes, NOTES);
		assertEquals("just now", text(rows, 0, R.id.lblTime));
		// Comment rows show the media image and join rows do not, so each row type uses its own
		// layout.
		assertTrue(rows.getView(0, null, null).findViewById(R.id.image_media) != null);
		assertNull(rows.getView(1, null, null).findViewById(R.id.image_media));

		// Waiting for the loading dialog to close ensures the check after tap(1) sees only what
		// that tap did.
		assertTrue(TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
		tap(1); // a join opens nothing
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		tap(0);
		assertTrue(TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaDetailActivity.class.getName(), open.getComponent().getClassName());
		EventDetail opened = (EventDetail) open.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
		// The opened media screen gets an event whose first media item is the photo the comment
		// was on.
		assertEquals(media.getMediaId(), opened.getMedia().get(0).getMediaId());

		MediaServiceHelper helper = new MediaServiceHelper(activity);
		helper.setDeleteMediaListener((MediaServiceHelper.DeleteMediaListener) answered(MediaServiceHelper.DeleteMediaListener.class));
		// The media is deleted on the server before the result comes back, so the reload no longer
		// finds it.
		helper.deleteMedia(event.getEventId(), media.getMediaId());
		assertTrue(TestSupport.idleUntil(() -> done[0]));
		// Returns the deletion result to the landing screen, as the media screen would when it
		// finishes.
		shadowOf(activity).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("Is_Media_Deleted", true));
		// After the reload, the comment notification is gone and the join row is the newest.
		assertTrue(newest("joined"));
	}

	@Test
	public void notificationsReloadWhileLaidOutAndAFailedPullEnds() throws Exception {
		TestSupport.signIn("bob@happysnap.test", "bob-pass1");
		// Bob comments eleven times, so alice has twelve notifications for this event, counting
		// his join.
		for (int i = 1; i <= 11; i++) {
			TestSupport.comment(media.getMediaId(), "n" + i);
		}
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		assertTrue(openNotifications("commented"));
		((NotificationFragment) notes).callNotificationService();
		TestSupport.layOut(list(notes, NOTES)); // before the answer
		assertTrue(newest("commented"));
		// The server ends the token, but the stored profile keeps it, so the next request is
		// refused.
		TestSupport.endSession();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the load's own close of the indicator
		PullToRefreshListView view = (PullToRefreshListView) notes.getView().findViewById(NOTES);
		// Clears the refresh indicator, so the wait below sees only the state that the refused
		// pull leaves.
		view.setRefreshing(false);
		pull(notes, NOTES); // page 2 is refused
		assertTrue(TestSupport.idleUntil(() -> {
			// Each poll moves the paused clock 300 ms forward so that delayed closes of the
			// indicator can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return !view.isRefreshing();
		}));
	}

	@Test
	public void reportAbuseAsksAndAllowRemovesTheMedia() throws Exception {
		// Bob reports the photo, which gives alice a notification for the report.
		asBob(h -> h.reportMedia(media.getMediaId()));
		assertTrue(openNotifications("reported", "joined"));
		tap(0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Allow", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button is labelled Allow, and clicking it removes the reported media on the
		// server.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the progress dialog comes first, then the answer
		assertTrue(TestSupport.idleUntil(() -> "This media has been reported abuse successfully"
				.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		((NotificationFragment) notes).callNotificationService();
		// After the reload the report notification is gone, so the join row is the newest.
		assertTrue(newest("joined"));
	}
}
