/*
 * Tests the profile screens under Robolectric. These are the signed-in user's profile inside
 * LandingActivity, another user's profile in ViewUserProfileActivity, EditProfileActivity with its
 * location, gallery, camera and crop steps, and ChangePasswordActivity's field and server checks.
 * The helpers text, alert and page read a TextView, read the showing alert's message and find a
 * pager page by tag. The helpers choosePicture and password drive the two forms. Server replies
 * arrive asynchronously, so tests poll with TestSupport.idleUntil. Results are read back from
 * result intents and PreferenceStorage.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MenuInflater;
import android.view.View;
import android.widget.*;

import com.pelrovex.happysnap.activity.*;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.fragments.*;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Profile; edit profile, change password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	static {
		// Runs once when the class loads, so every test shares what TestSupport.startServer sets
		// up.
		TestSupport.startServer();
	}

	/**
	 * Throws if the id is missing under root or the view is not a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns an empty string while no alert is showing, so a comparison with an expected message
	 * fails until the dialog appears. String.valueOf turns a null message into "null".
	 */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Builds the tag "android:switcher:" + pager id + ":" + i. For example, i = 2 finds the photos
	 * page used below. The result is null until that page has been attached.
	 */
	static Fragment page(Activity a, int i) {
		return ((LandingActivity) a).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.profile_pager + ":" + i);
	}

	@Test
	public void ownProfileShowsHeaderTabsAndOpensThem() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		EventDetail event = TestSupport.createEvent("Carol's picnic");
		MediaDetail photo = TestSupport.uploadPhoto(event.getEventId());
		LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
		// The profile menu item shows ProfileFragment under the tag tag_profile_fragment. Its view
		// holds the header.
		shadowOf(activity).clickMenuItem(R.id.action_profile);
		Fragment profile = activity.getSupportFragmentManager().findFragmentByTag("tag_profile_fragment");
		View header = profile.getView();
		// Waits until page 0 exists and its event list is loaded, because the header's event count
		// is compared with that list's count below.
		assertTrue(TestSupport.idleUntil(() -> page(activity, 0) != null
				&& ((ProfileMyEventsFragment) page(activity, 0)).profileEventListObj != null));
		ProfileMyEventsFragment events = (ProfileMyEventsFragment) page(activity, 0);
		assertEquals("Carol Cooper", text(header, R.id.text_user_name));
		assertEquals(String.valueOf(events.profileEventListObj.getCount()), text(header, R.id.text_events_count));
		// Calls the fragment's onCreateOptionsMenu on a RoboMenu directly, so the settings item's
		// visibility can be read without a toolbar.
		RoboMenu menu = new RoboMenu(activity);
		profile.onCreateOptionsMenu(menu, new MenuInflater(activity));
		assertTrue(menu.findItem(R.id.action_profile_settings).isVisible());
		GridView grid = events.getView().findViewById(R.id.grid_profile_events);
		int at = 0;
		while (!event.getEventId().equals(((EventDetail) grid.getAdapter().getItem(at)).getEventId())) at++;
		// A null view is passed. Position and id are the same index.
		grid.performItemClick(null, at, at);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(event.getEventId(), ((EventDetail) opened.getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ)).getEventId());
		// The photos tab selects page 2 of the pager. Its media list arrives asynchronously.
		header.findViewById(R.id.tab_my_photos).performClick();
		ProfileMyPhotosFragment photos = (ProfileMyPhotosFragment) page(activity, 2);
		assertTrue(TestSupport.idleUntil(() -> photos.profileMediaDetailObj != null));
		assertEquals(photo.getMediaId(), photos.profileMediaDetailObj.getMedia().get(0).getMediaId());
		GridView mediaGrid = photos.getView().findViewById(R.id.grid_profile_media);
		// The click goes to the cell view from getView, not the grid, so the started activity
		// proves the cell itself handles clicks.
		mediaGrid.getAdapter().getView(0, null, mediaGrid).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(0, opened.getIntExtra("media_pos", -1));
		Robolectric.buildActivity(MediaDetailActivity.class, opened).setup(); // the photo opens
	}

	@Test
	public void anotherUsersProfileHidesSettingsAndIsNotStored() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		// joinEvent signs a second user into the new event by its code and returns that user's id.
		// The id feeds the user_id extra.
		String bobId = TestSupport.joinEvent("bob@happysnap.test", "bob-pass1", TestSupport.createEvent("Visit").getEventCode());
		// recreate right after setup checks the profile across a configuration change.
		ActivityController<ViewUserProfileActivity> shown = Robolectric.buildActivity(ViewUserProfileActivity.class,
				new Intent().putExtra("user_id", bobId)).setup().recreate();
		ViewUserProfileActivity activity = shown.get();
		// After recreation exactly one ProfileFragment may exist. A second copy would mean the
		// fragment was added again.
		assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProfileFragment).count());
		Fragment profile = activity.getSupportFragmentManager().findFragmentById(R.id.profile_fragment_layout);
		assertTrue(TestSupport.idleUntil(() -> text(profile.getView(), R.id.text_user_name).equals("Bob Baker")));
		RoboMenu menu = new RoboMenu(activity);
		profile.onCreateOptionsMenu(menu, new MenuInflater(activity));
		// Settings are hidden when viewing someone else's profile.
		assertFalse(menu.findItem(R.id.action_profile_settings).isVisible());
		// Viewing another profile must leave the stored profile as the signed-in user's.
		assertEquals("Carol", PreferenceStorage.getUserProfile(activity).getFirstName());
	}

	/** Opens the picture's menu and takes an item: 0 the camera, 1 the gallery; returns what it starts. */
	private static Intent choosePicture(Activity activity, int item) {
		activity.findViewById(R.id.text_edit_profile_pic).performClick();
		// The wait's result is not asserted. If no dialog appears, the next line fails instead.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void editProfileSavesAndHandsBack() throws Exception {
		// The token is kept so the test can check below that saving the profile does not drop it.
		String token = TestSupport.signIn("carol@happysnap.test", "carol-pass1").getToken();
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		activity.findViewById(R.id.editText_location).performClick();
		Intent ask = shadowOf(activity).getNextStartedActivity();
		// The location field starts a picker. The test answers it with RESULT_OK and a "location"
		// extra.
		shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("location", "Lisbon"));
		Intent pick = choosePicture(activity, 1); // the gallery
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// A gallery pick leads straight to another started activity, whose data is the picked URI.
		assertEquals(Uri.parse("content://media/1"), shadowOf(activity).getNextStartedActivity().getData());
		TestSupport.forgetFileProviderRoots();
		Intent camera = choosePicture(activity, 0); // the test plays the camera app
		// The camera is given an output URI through EXTRA_OUTPUT. The test writes an 8x8 JPEG
		// there, and try-with-resources closes the stream before the result arrives.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream f = activity.getContentResolver().openOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The camera result carries no intent, so the activity must rely on the output URI it
		// handed out.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivity();
		// The crop step receives the camera shot as its data and names its own output through
		// EXTRA_OUTPUT.
		assertEquals(shot, crop.getData());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// An 8x8 PNG is written to the crop output path before the crop result is delivered.
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
		activity.findViewById(R.id.btnSave).performClick();
		String done = activity.getString(R.string.profile_updated_success);
		assertTrue(TestSupport.idleUntil(() -> alert().equals(done)));
		// Confirming the success alert finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(activity::isFinishing));
		UserProfile stored = PreferenceStorage.getUserProfile(activity);
		assertEquals("Lisbon", stored.getLocation());
		// The picture was uploaded, so the stored value is an http URL, not a local path.
		assertTrue(stored.getPicture().startsWith("http"));
		assertEquals(token, stored.getToken());
		Activity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
		settings.findViewById(R.id.text_edit_profile).performClick();
		// ProfileSettingsActivity is fed EditProfileActivity's result intent with code -1, the
		// value of RESULT_OK.
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), -1, shadowOf(activity).getResultIntent());
		// Going back hands the updated profile on under INTENT_GET_PROFILE.
		settings.onBackPressed();
		assertEquals("Lisbon", ((UserProfile) shadowOf(settings).getResultIntent()
				.getSerializableExtra(HappySnapConstants.INTENT_GET_PROFILE)).getLocation());
	}

	@Test
	public void editProfileAlertsOnAnEmptyName() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		((TextView) activity.findViewById(R.id.editText_first_name)).setText("  ");
		activity.findViewById(R.id.btnSave).performClick();
		// No wait is needed because this alert comes from local validation before any request.
		assertEquals(activity.getString(R.string.enter_first_name), alert());
	}

	/**
	 * Fills the current, new and confirm fields, then submits.
	 */
	private static void password(Activity a, String current, String fresh, String again) {
		((TextView) a.findViewById(R.id.editText_current_password)).setText(current);
		((TextView) a.findViewById(R.id.editText_new_password)).setText(fresh);
		((TextView) a.findViewById(R.id.editText_confirm_password)).setText(again);
		a.findViewById(R.id.btn_change_password).performClick();
	}

	@Test
	public void changePasswordChecksFieldsThenTheServer() {
		TestSupport.signIn("carol@happysnap.test", "carol-pass1");
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		password(activity, "carol-pass1", "new-pass", "other-pass");
		// A mismatch between the new and confirm fields is caught locally, so the alert shows at
		// once.
		assertEquals(activity.getString(R.string.password_mismatch), alert());
		password(activity, "wrong-pass", "new-pass", "new-pass");
		// A wrong current password passes local checks. The server's rejection message then shows
		// asynchronously.
		assertTrue(TestSupport.idleUntil(() -> alert().equals("The current password is not correct")));
		// the same password again, so the seeded one stays
		password(activity, "carol-pass1", "carol-pass1", "carol-pass1");
		String done = activity.getString(R.string.password_changed_success);
		// Success shows an alert, and confirming it finishes the activity.
		assertTrue(TestSupport.idleUntil(() -> alert().equals(done)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(activity::isFinishing));
	}
}
