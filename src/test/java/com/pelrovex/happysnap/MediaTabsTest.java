package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrovex.happysnap.activity.MediaDetailActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** J12 comments and J13 guests/likes/tags tabs of MediaDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class MediaTabsTest {
	static {
		TestSupport.startServer();
	}

	private MediaDetailActivity activity;
	private String bobId;

	@Before
	public void openPhoto() {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		EventDetail event = TestSupport.createEvent("Party");
		MediaDetail media = TestSupport.uploadPhoto(event.getEventId());
		bobId = TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", event.getEventCode());
		event.setMedia(new ArrayList<MediaDetail>(Collections.singletonList(media)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class)
				.putExtra("from_activity", "EventDetailActivity").putExtra("media_pos", 0)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event);
		activity = Robolectric.buildActivity(MediaDetailActivity.class, intent).setup().get();
	}

	/** Selects a tab as the tab strip does and returns its fragment. */
	private Fragment tab(int index) {
		((ViewPager) activity.findViewById(R.id.media_detail_pager)).setCurrentItem(index);
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.media_detail_pager + ":" + index);
	}

	static ListView list(Fragment f, int id) {
		return ((PullToRefreshListView) f.getView().findViewById(id)).getRefreshableView();
	}

	/** What a user's pull does: the list's refresh listener runs. */
	@SuppressWarnings("unchecked")
	static void pull(Fragment f, int id) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) f.getView().findViewById(id);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(view)).onRefresh(view);
	}

	static BaseAdapter rows(Fragment f, int id) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list(f, id).getAdapter();
		return a == null ? null : (BaseAdapter) a.getWrappedAdapter();
	}

	static String text(BaseAdapter rows, int row, int id) {
		return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
	}

	private boolean rowCount(Fragment f, int id, int count) {
		return TestSupport.idleUntil(() -> rows(f, id) != null && rows(f, id).getCount() == count);
	}

	private void post(Fragment f, String comment) {
		EditText edit = (EditText) f.getView().findViewById(R.id.editText_comment);
		edit.setText(comment);
		f.getView().findViewById(R.id.btnPostComment).performClick();
		assertTrue(TestSupport.idleUntil(() -> edit.getText().length() == 0));
	}

	@Test
	public void postedCommentIsAppendedAndTheFieldEmptied() {
		tab(1);
		Fragment f = tab(0);
		assertTrue(rowCount(f, R.id.media_comment_pull_list, 0));
		post(f, "Nice photo");
		BaseAdapter rows = rows(f, R.id.media_comment_pull_list);
		assertEquals(1, rows.getCount());
		assertEquals("Nice photo", text(rows, 0, R.id.lblComment));
		assertEquals("Alice Archer", text(rows, 0, R.id.lblName));
		assertEquals("just now", text(rows, 0, R.id.lblTime));
	}

	@Test
	public void commentsShowOldestFirstOlderPagesOnPullAndEmptyIsNotSent() throws Exception {
		tab(1);
		Fragment f = tab(0);
		assertTrue(rowCount(f, R.id.media_comment_pull_list, 0));
		for (int i = 1; i <= 12; i++) {
			post(f, "c" + i);
		}
		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) f.getView().findViewById(R.id.editText_comment)).setText("   ");
		f.getView().findViewById(R.id.btnPostComment).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		tab(1);
		tab(0); // reloads page 1: the newest ten, oldest of them first
		assertTrue(rowCount(f, R.id.media_comment_pull_list, 10));
		assertEquals("c3", text(rows(f, R.id.media_comment_pull_list), 0, R.id.lblComment));
		pull(f, R.id.media_comment_pull_list);
		assertTrue(rowCount(f, R.id.media_comment_pull_list, 12));
		BaseAdapter rows = rows(f, R.id.media_comment_pull_list);
		assertEquals("c1", text(rows, 0, R.id.lblComment));
		assertEquals("c12", text(rows, 11, R.id.lblComment));
	}

	@Test
	public void guestsAndLikesTabsListUsersWhosePictureOpensTheProfile() {
		Fragment guests = tab(1);
		assertTrue(rowCount(guests, R.id.view_guests_pull_list, 2));
		BaseAdapter rows = rows(guests, R.id.view_guests_pull_list);
		int bob = text(rows, 0, R.id.lblName).equals("Bob Baker") ? 0 : 1;
		assertEquals("Bob Baker", text(rows, bob, R.id.lblName));
		rows.getView(bob, null, null).findViewById(R.id.profile_picture).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewUserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(bobId, profile.getStringExtra("user_id"));

		ImageView like = (ImageView) activity.findViewById(R.id.img_like);
		like.performClick();
		assertTrue(TestSupport.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like));
		Fragment likes = tab(2);
		assertTrue(rowCount(likes, R.id.media_like_pull_list, 1));
		assertEquals("Alice Archer", text(rows(likes, R.id.media_like_pull_list), 0, R.id.lblName));
	}
}
