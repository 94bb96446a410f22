/*
 * Runs MediaDetailActivity under Robolectric. For each test, open signs in, creates an event
 * holding one uploaded photo and starts the activity on it through an intent. The helpers open,
 * alertSays and returned build the screen, check the newest alert's message and read back the
 * result the activity finishes with. Tests click views and menu items, then wait with
 * TestSupport.idleUntil for the activity's asynchronous server work to settle. The paths covered
 * are: like and cover photo, sharing to an app, deleting through two confirmations, downloading
 * from the disk cache or through DownloadManager, playing a video, and a participant's menu across
 * recreation.
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrovex.happysnap.activity.MediaDetailActivity;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.utils.HappySnapConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** MediaDetailActivity over an event with one photo. */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {
	static {
		// The static block runs once when the class loads, before any test, so all tests here
		// share what TestSupport.startServer sets up.
		TestSupport.startServer();
	}

	/**
	 * Set by each open call and read later by the tests and diskFile, to match URLs and ids
	 * against what the activity sent or started.
	 */
	private MediaDetail media;

	/**
	 * The media type and participant type are set on the local objects after the upload, so the
	 * same photo upload serves for the image and video cases, and for owner and participant. Extra
	 * media_pos 0 selects the only entry in the media list.
	 */
	private ActivityController<MediaDetailActivity> open(String participantType, String mediaType) {
		TestSupport.signIn("alice@happysnap.test", "alice-pass1");
		EventDetail event = TestSupport.createEvent("Wedding");
		media = TestSupport.uploadPhoto(event.getEventId());
		media.setMediaType(mediaType);
		event.setParticipantType(participantType);
		// A one-entry mutable list, so position 0 is the only valid media_pos.
		event.setMedia(new ArrayList<MediaDetail>(Collections.singletonList(media)));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaDetailActivity.class)
				.putExtra("from_activity", "EventDetailActivity").putExtra("media_pos", 0)
				.putExtra(HappySnapConstants.INTENT_EVENT_OBJ, event);
		// setup takes the activity through create, start, resume and visible, so the returned
		// controller's activity is ready for clicks.
		return Robolectric.buildActivity(MediaDetailActivity.class, intent).setup();
	}

	/**
	 * Returns false while no alert exists or none is showing, which lets idleUntil keep polling
	 * until the exact message appears.
	 */
	private static boolean alertSays(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && text.equals(shadowOf(d).getMessage().toString());
	}

	/**
	 * Asserts that the activity is finishing with the given code, then pulls the serialized event
	 * out of its result intent.
	 */
	private static EventDetail returned(Activity a, int code) {
		assertTrue(a.isFinishing());
		assertEquals(code, shadowOf(a).getResultCode());
		return (EventDetail) shadowOf(a).getResultIntent().getSerializableExtra(HappySnapConstants.INTENT_EVENT_OBJ);
	}

	@Test
	public void likeSetCoverThenBackReturnsTheEvent() {
		MediaDetailActivity a = open("Owner", "image").get();
		ImageView like = (ImageView) a.findViewById(R.id.img_like);
		like.performClick();
		// The icon changes only after the like request returns, so the test waits until the
		// drawable was created from R.drawable.like.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.like));
		shadowOf(a).clickMenuItem(R.id.action_coverPhoto);
		assertTrue(TestSupport.idleUntil(() -> alertSays("Cover photo has been set successfully.")));
		// The toolbar's home item closes the screen. The event handed back must carry a server-URL
		// cover and a like status of the string "true".
		shadowOf(a).clickMenuItem(android.R.id.home);
		EventDetail event = returned(a, Activity.RESULT_OK);
		assertTrue(event.getCoverPhoto().startsWith(HappySnapConstants.SERVER_URL));
		assertEquals("true", event.getMedia().get(0).getLikeStatus());
	}

	@Test
	public void shareDownloadsTheMediaAndSendsItToTheChosenApp() {
		TestSupport.forgetFileProviderRoots();
		MediaDetailActivity a = open("Owner", "image").get();
		shadowOf(a).clickMenuItem(R.id.action_shareMedia);
		// Sharing shows a bottom sheet whose grid lists target apps. The item at index 5 is
		// clicked, passing the adapter's view, with position and id both 5.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
		int twitter = 5;
		grid.performItemClick(grid.getAdapter().getView(twitter, null, grid), twitter, twitter);
		// The media is fetched before the send intent is started, so the test waits until any
		// activity has been started.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertEquals("image/*", sent.getType());
		Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI under the app's file provider authority, not a plain file
		// path.
		assertEquals("com.pelrovex.happysnap.fileprovider", stream.getAuthority());
		// The shared bytes land in temp_image.jpg inside the temp folder on external storage. A
		// length above zero shows something was written.
		File temp = new File(Environment.getExternalStorageDirectory(), HappySnapConstants.HAPPYSNAP_TEMP_FOLDER_NAME + "/temp_image.jpg");
		assertTrue(temp.length() > 0);
	}

	@Test
	public void deleteAfterConfirmationClosesWithDeletedResult() {
		MediaDetailActivity a = open("Owner", "image").get();
		shadowOf(a).clickMenuItem(R.id.action_delete_media);
		// The first positive button confirms the delete. The second, below, dismisses the success
		// alert, and that is what finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(() -> alertSays(a.getString(R.string.media_deleted_success))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestSupport.idleUntil(a::isFinishing));
		// The default is false, so a missing extra fails the check just as a false one would.
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("Is_Media_Deleted", false));
	}

	@Test
	public void downloadTakesAnImageFromTheDiskCache() {
		MediaDetailActivity a = open("Owner", "image").get();
		// The download reads the photo from the image loader's disk cache, so the test waits until
		// the loader has written it there.
		assertTrue(TestSupport.idleUntil(() -> diskFile().exists()));
		shadowOf(a).clickMenuItem(R.id.action_download_media);
		// Only files named HS_IMG_*.png count, and exactly one must exist after a single download.
		File[] saved = new File(Environment.getExternalStorageDirectory(), HappySnapConstants.HAPPYSNAP_IMAGE_FOLDER_NAME)
				.listFiles((dir, name) -> name.startsWith("HS_IMG_") && name.endsWith(".png"));
		assertEquals(1, saved.length);
		assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());
		shadowOf(a).clickMenuItem(R.id.action_download_media); // moved out of the cache the first time
		// The second download finds no cached file and reports the generic error toast instead.
		assertEquals(a.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Looks up the file the image loader's disk cache holds for the media URL. The test polls
	 * whether that file exists.
	 */
	private File diskFile() {
		return com.pelrovex.happysnap.app.AppController.getInstance().getUniversalImageLoader().getDiskCache().get(media.getMediaUrl());
	}

	@Test
	public void videoPlaysFromItsPageAndDownloadsThroughDownloadManagerWithNoCover() {
		MediaDetailActivity a = open("Owner", "video").get();
		// For a video the cover-photo item is disabled.
		assertFalse(((Toolbar) a.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_coverPhoto).isEnabled());
		a.findViewById(R.id.img_play).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The play button starts ACTION_VIEW with the media URL as its data.
		assertEquals(media.getMediaUrl(), play.getDataString());
		shadowOf(a).clickMenuItem(R.id.action_download_media);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		// A video is queued with DownloadManager rather than copied from the cache. Its first
		// request's source URI and destination are checked.
		org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(0));
		assertEquals(Uri.parse(media.getMediaUrl()), request.getUri());
		// The destination sits in the image folder, with a file name starting HS_VID_.
		assertTrue(request.getDestination().getPath().contains("/" + HappySnapConstants.HAPPYSNAP_IMAGE_FOLDER_NAME + "/HS_VID_"));
	}

	@Test
	public void participantCannotSetCoverAndBackAfterRecreateStillReturnsTheEvent() {
		ActivityController<MediaDetailActivity> c = open("Participant", "image");
		// For a participant the cover-photo item is disabled even for an image.
		assertFalse(((Toolbar) c.get().findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_coverPhoto).isEnabled());
		// recreate destroys and rebuilds the activity, so what follows checks that the event
		// survives a configuration change.
		c.recreate();
		shadowOf(c.get()).clickMenuItem(android.R.id.home);
		// After recreation the home item finishes with result code 1000 rather than RESULT_OK. The
		// returned event still holds the uploaded media.
		assertEquals(media.getMediaId(), returned(c.get(), 1000).getMedia().get(0).getMediaId());
	}
}
