/*
 * Tests the landing events list, joining by code or invite link, creating an event and adding
 * photos, all against the running test server. Each screen is built with Robolectric and driven
 * through its views and menu items; the main looper is idled or polled with TestSupport.idleUntil
 * until server answers arrive. Results a screen would return are passed to the landing screen with
 * receiveResult, where code 100 from the add-event screens makes the list reload. A
 * ContentProvider registered under the media authority serves a fixed set of image rows to the
 * photo picker. The last alert's message is read through message() and confirmed through ok().
 */
package com.pelrovex.happysnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.*;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.widget.*;

import com.handmark.pulltorefresh.library.*;
import com.pelrovex.happysnap.activity.*;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.servicehelpers.EventServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.EventServiceListener;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.function.Consumer;

import static com.pelrovex.happysnap.utils.HappySnapConstants.INTENT_EVENT_OBJ;

/** Events list, join by code, create, add photos. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
	static {
		TestSupport.startServer();
	}

	/**
	 * Holds the image files the provider points to; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();
	private LandingActivity landing;
	private PullToRefreshListView pull;

	/**
	 * Builds a new landing screen each time, so calling it again reopens the list and reruns its
	 * start-up checks.
	 */
	private void open() {
		landing = buildActivity(LandingActivity.class).setup().get();
		pull = landing.findViewById(R.id.event_list);
	}

	/**
	 * Before the adapter is set, an empty ArrayAdapter is returned, so polling sees zero rows
	 * instead of failing.
	 */
	private BaseAdapter list() {
		HeaderViewListAdapter a = (HeaderViewListAdapter) pull.getRefreshableView().getAdapter();
		return a == null ? new ArrayAdapter<String>(app, 0) : (BaseAdapter) a.getWrappedAdapter();
	}

	private String text(int row, int id) {
		return ((TextView) list().getView(row, null, pull.getRefreshableView()).findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the first row has this name; since P11 is listed first, the newest event comes
	 * first.
	 */
	private boolean first(String name) {
		return TestSupport.idleUntil(() -> list().getCount() > 0 && text(0, R.id.event_name).equals(name));
	}

	/**
	 * Reads the latest alert's message, or the empty string when no shadow is found.
	 */
	private static String message() {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		return d == null ? "" : d.getMessage().toString();
	}

	/**
	 * Idles after the click so that work posted by the button's handler has run.
	 */
	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void signIn(String name) {
		TestSupport.signIn(name + "@happysnap.test", name + "-pass1");
	}

	@Test
	public void listOpensAnEventTakesBackItsEditsAndReloadsAfterAJoin() {
		signIn("alice");
		EventDetail picnic = TestSupport.createEvent("Picnic");
		TestSupport.uploadPhoto(picnic.getEventId());
		open();
		assertTrue(first("Picnic"));
		// One photo is shown in the singular; three are shown as "3 photos".
		assertEquals("1 photo", text(0, R.id.event_photo_count));
		// Position 1 because the pull header takes position 0; the id 0 is the first event.
		pull.getRefreshableView().performItemClick(null, 1, 0);
		Intent detail = shadowOf(landing).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		EventDetail edited = (EventDetail) detail.getSerializableExtra(INTENT_EVENT_OBJ);
		assertEquals(picnic.getEventId(), edited.getEventId());
		// Editing the copy the detail screen received and returning it updates the row in place,
		// without asking the server.
		edited.setName("Picnic 2");
		edited.setPhotoCount(3);
		shadowOf(landing).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra(INTENT_EVENT_OBJ, edited));
		assertEquals("Picnic 2 3 photos", text(0, R.id.event_name) + " " + text(0, R.id.event_photo_count));
		landing.findViewById(R.id.floating_create_event).performClick();
		Intent add = shadowOf(landing).getNextStartedActivity();
		assertEquals(AddNewEventActivity.class.getName(), add.getComponent().getClassName());
		// Code 100 makes the list load again from the server, so the local "Picnic 2" edit gives
		// way to the stored name.
		shadowOf(landing).receiveResult(add, 100, null);
		assertTrue(first("Picnic"));
		shadowOf(landing).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecreatedLandingKeepsOneEventsList() {
		signIn("alice");
		// After a recreate, the fragment manager must hold one fragment, so the list is not added
		// twice.
		landing = buildActivity(LandingActivity.class).setup().recreate().get();
		assertEquals(1, landing.getSupportFragmentManager().getFragments().size());
	}

	private void pullUp() throws Exception {
		// an earlier answer's delayed close of the indicator runs first, so only this pull's can end it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Clears the flag, so that only this pull's answer can make isRefreshing false.
		pull.setRefreshing(false);
		// The listener is a private field of PullToRefreshBase; reading it by reflection lets
		// onRefresh run as a real pull would.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) listener.get(pull)).onRefresh(pull);
		assertTrue(TestSupport.idleUntil(() -> {
			// Each poll moves the looper on by 300 ms, so the delayed close of the indicator gets
			// to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return !pull.isRefreshing();
		}));
	}

	@Test
	public void pullAsksTheNextPageUntilAllAreLoadedThenNothing() throws Exception {
		signIn("carol");
		// Eleven events with a page size of 10 leave exactly one event for the first pull.
		for (int i = 1; i <= 11; i++) {
			TestSupport.createEvent("P" + i);
		}
		open();
		assertTrue(first("P11"));
		assertEquals(10, list().getCount());
		pullUp();
		// The next page is appended after the first, so the oldest event, P1, lands at index 10.
		assertEquals("P1", text(10, R.id.event_name));
		int before;
		// Pulls repeat until one adds no rows, so the test does not depend on how many other
		// events this user already belongs to.
		do {
			before = list().getCount();
			pullUp();
		} while (list().getCount() > before);
		TestSupport.createEvent("Late");
		pullUp(); // all loaded: -1, no request
		// Once everything is loaded, a pull sends no request, so the new event does not appear.
		assertEquals(before, list().getCount());
		shadowOf(landing).clickMenuItem(R.id.action_refresh);
		TestSupport.layOut(pull.getRefreshableView()); // before the answer
		assertTrue(first("Late"));
		// Refresh starts over from page one: the new event comes first and only 10 rows are
		// loaded.
		assertEquals(10, list().getCount());
	}

	@Test
	public void aServerThatNeverAnswersEndsInTheErrorAfterOneRetry() throws Exception {
		signIn("alice");
		// A one-element array lets the lambda record which listener method was called.
		String[] answer = new String[1];
		EventServiceHelper helper = new EventServiceHelper(app);
		helper.setEventServiceListener((EventServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{EventServiceListener.class}, (p, m, a) -> answer[0] = m.getName()));
		// The loopback socket with a backlog of 1 accepts the connection at the OS level but is
		// never read from or written to, so the request gets no answer.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			helper.makeGetEventListServiceCall("http://" + silent.getInetAddress().getHostAddress() + ":"
					+ silent.getLocalPort() + "/api/events");
			// The larger first argument gives the helper time for its timeout, one retry and the
			// second timeout.
			assertTrue(TestSupport.idleUntil(40, () -> answer[0] != null));
		}
		assertEquals("onEventError", answer[0]);
	}

	@Test
	public void pendingInviteLinkComesBeforeCodeBothAreClearedAndTheListLoads() {
		signIn("alice");
		EventDetail linked = TestSupport.createEvent("Linked");
		EventDetail coded = TestSupport.createEvent("Coded");
		signIn("bob");
		// Both a pending invite link and a pending code are stored before the landing screen
		// opens.
		PreferenceStorage.saveEventCodeUri(app, "happysnap://join?event_code=" + linked.getEventCode());
		PreferenceStorage.saveEventCode(app, coded.getEventCode());
		open();
		// The link is handled first, so the event joined is the one the link names.
		assertTrue(first("Linked"));
		assertEquals("You have successfully joined the Linked event", message());
		// The concatenation is empty only if both stored values are empty strings.
		assertEquals("", PreferenceStorage.getEventCodeUri(app) + PreferenceStorage.getEventCode(app));
		PreferenceStorage.saveEventCode(app, linked.getEventCode()); // fails: cleared all the same
		open();
		// The second attempt fails on the server, yet the list still loads.
		assertTrue(TestSupport.idleUntil(() -> message().equals("You have already joined this event")));
		assertTrue(first("Linked"));
		assertEquals("", PreferenceStorage.getEventCode(app));
	}

	@Test
	public void joinTabAlertsOnAnEmptyCodeAndJoinsByCodeReturning100() {
		signIn("alice");
		EventDetail ball = TestSupport.createEvent("Ball");
		signIn("bob");
		AddNewEventActivity a = buildActivity(AddNewEventActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = a.findViewById(R.id.add_event_pager);
		// Page 0 is the Join tab and page 1 the Create tab.
		assertEquals("JoinCreate", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1));
		a.findViewById(R.id.join_event).performClick();
		// The empty code is refused locally, before any request, so the alert is checked at once.
		assertEquals("Event Code can not be empty.", message());
		((TextView) a.findViewById(R.id.editText_invite_code)).setText(ball.getEventCode());
		a.findViewById(R.id.join_event).performClick();
		assertTrue(TestSupport.idleUntil(() -> message().equals("You have successfully joined the Ball event")));
		ok();
		// 100 is the code the landing screen answers with a reload.
		assertEquals(100, shadowOf(a).getResultCode());
	}

	/** Runs the picker the form's row starts, then hands its result back. */
	private static void pick(Activity form, int row, Class<? extends Activity> type, Consumer<Activity> use, int done) {
		form.findViewById(row).performClick();
		Intent asked = shadowOf(form).getNextStartedActivity();
		// Built from the intent the form started, so the picker sees the same extras; use fills in
		// its input and the done click sets its result.
		Activity picker = buildActivity(type, asked).setup().get();
		use.accept(picker);
		picker.findViewById(done).performClick();
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	@Test
	public void createChecksNameAndDateTakesThePickersAndOpensAddPhotos() {
		signIn("alice");
		CreateEventActivity a = buildActivity(CreateEventActivity.class).setup().get();
		a.findViewById(R.id.btnCreateAlbum).performClick();
		// The name is checked first, then the date; the location may be left empty at these two
		// checks.
		assertEquals(a.getString(R.string.enter_album_name_empty), message());
		((TextView) a.findViewById(R.id.editText_Create_Album)).setText("Wedding");
		a.findViewById(R.id.btnCreateAlbum).performClick();
		assertEquals(a.getString(R.string.enter_album_date_empty), message());
		pick(a, R.id.relDate, CalendarChooserActivity.class,
				c -> ((DatePicker) c.findViewById(R.id.date_picker)).updateDate(2024, 5, 15), R.id.btn_date_done);
		assertEquals("15 Jun 2024", ((TextView) a.findViewById(R.id.textView_Date)).getText().toString());
		pick(a, R.id.relLocation, LocationSearchActivity.class,
				l -> ((TextView) l.findViewById(R.id.editText_location_search)).setText("Lisbon"), R.id.btn_location_done);
		a.findViewById(R.id.btnCreateAlbum).performClick();
		// Creating goes through the server, so the test polls until the next screen has been
		// started.
		assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddPhotosActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing() && shadowOf(a).getResultCode() == 100); // as the Join tab closes
		EventDetail made = (EventDetail) next.getSerializableExtra(INTENT_EVENT_OBJ);
		// The saved date is the picked day's midnight in the default time zone, in milliseconds,
		// computed the same way here for the comparison.
		assertEquals("Wedding|Lisbon|" + new GregorianCalendar(2024, 5, 15).getTimeInMillis(),
				made.getName() + "|" + made.getLocation() + "|" + made.getDate());
	}

	/** MediaStore's images: rows of bucket id, bucket name, file path. */
	public static class Photos extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; each row is bucket id, bucket name,
		 * path.
		 */
		static String[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA});
			for (String[] row : rows) {
				// With selection args, only rows whose bucket id equals the first arg are
				// returned; without them every row is, as when albums are listed.
				if (args == null || row[0].equals(args[0])) {
					cursor.addRow(row);
				}
			}
			return cursor;
		}

		/**
		 * Returning true marks the provider as loaded; the write methods below change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addPhotosPicksFromAnAlbumAndUploadsOverDataOnlyIfAllowed() throws Exception {
		signIn("alice");
		EventDetail trip = TestSupport.createEvent("Trip");
		String[] paths = new String[3];
		for (int i = 0; i < 3; i++) {
			File f = tmp.newFile(i + ".jpg");
			// A single distinct byte per file gives each photo real, distinct content.
			Files.write(f.toPath(), new byte[]{(byte) i});
			paths[i] = f.getPath();
		}
		// Two rows in bucket 1 and one in bucket 2 make two albums, the second named Screenshots.
		Photos.rows = new String[][]{{"1", "Camera", paths[0]}, {"1", "Camera", paths[1]}, {"2", "Screenshots", paths[2]}};
		// The media authority is MediaStore's, so the screen's image queries reach this provider.
		Robolectric.setupContentProvider(Photos.class, "media");
		// Granted so the screen can read images instead of asking for the permission.
		shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		AddPhotosActivity a = buildActivity(AddPhotosActivity.class,
				new Intent(app, AddPhotosActivity.class).putExtra(INTENT_EVENT_OBJ, trip)).setup().get();
		AdapterView<?> albums = a.findViewById(R.id.listView_albums);
		assertEquals(2, albums.getAdapter().getCount());
		assertEquals("Screenshots", albums.getAdapter().getItem(1));
		// Opening the first album shows its two photos.
		albums.performItemClick(null, 0, 0);
		AdapterView<?> photos = a.findViewById(R.id.gridView_photos);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 0);
		// Clicking photo 0 a second time unselects it, leaving only photo 1, hence "1 photo" in
		// the final message.
		photos.performItemClick(null, 0, 0); // unselects
		assertTrue(photos.getAdapter().getView(1, null, photos).findViewById(R.id.imgQueueMultiSelected).isSelected());
		PreferenceStorage.saveUploadDataPref(app, false); // Robolectric's network is mobile data
		a.findViewById(R.id.btn_upload_photos).performClick();
		assertEquals(a.getString(R.string.add_photos_data_upload_off), message());
		// Switching the active network to Wi-Fi lets the upload go ahead despite the data setting
		// being off.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		a.findViewById(R.id.btn_upload_photos).performClick();
		assertTrue(TestSupport.idleUntil(() -> message().equals("1 photo was added to Trip.")));
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}
}
