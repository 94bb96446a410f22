package com.pelrovex.happysnap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrovex.happysnap.bean.events.EventDetail;
import com.pelrovex.happysnap.bean.media.MediaDetail;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared test support: starts the server stand-in (stubs/server) once per JVM and talks to it
 * directly to set up state (sign in, events, guests, photos) that a test's screen then shows.
 */
public final class TestSupport {

	/** A 4x4 PNG, Base64 as the app sends images. */
	private static final String SMALL_PNG =
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEUlEQVR4nGMwnnkGjhiI4wAAjcIZgXhFB7EAAAAASUVORK5CYII=";

	private TestSupport() {
	}

	/**
	 * Starts the stand-in on a free port and points happysnap.server at it, unless that property is
	 * already set. The server class is loaded by the system class loader, outside Robolectric's
	 * sandboxes, so one server serves every test class of the JVM with real time.
	 */
	public static void startServer() {
		synchronized (System.getProperties()) {
			if (System.getProperty("happysnap.server") != null) {
				return;
			}
			try {
				Class<?> server = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
				System.setProperty("happysnap.server", (String) server.getMethod("start", int.class).invoke(null, 0));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("The server stand-in did not start", e);
			}
		}
	}

	/** Idles the main looper until done holds or about 10 s have passed; returns done's last value. */
	public static boolean idleUntil(BooleanSupplier done) {
		return idleUntil(10, done);
	}

	/** Idles the main looper until done holds or about that many seconds have passed. */
	public static boolean idleUntil(int seconds, BooleanSupplier done) {
		// Counted in real sleeps: Robolectric's clock does not move on its own in PAUSED mode.
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return done.getAsBoolean();
	}

	/**
	 * FileProvider keeps its roots in a static cache, which here outlives the data folders of the
	 * test that filled it; a test that hands a file on through it clears the cache first.
	 */
	public static void forgetFileProviderRoots() {
		try {
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lays the view out again one pixel lower, as when a view above it moves, with no new measure. */
	public static void layOut(View view) {
		view.layout(view.getLeft(), view.getTop() + 1, view.getRight(), view.getBottom() + 1);
	}

	/** Logs in over HTTP and stores the returned profile (with its token) as the app does. */
	public static UserProfile signIn(String email, String password) {
		UserProfile profile = login(email, password);
		PreferenceStorage.saveUserProfile(RuntimeEnvironment.getApplication(), profile);
		return profile;
	}

	/** Creates an event as the signed-in user. */
	public static EventDetail createEvent(String name) {
		JsonObject body = new JsonObject();
		body.addProperty(HappySnapConstants.PARAM_EVENT_NAME, name);
		body.addProperty(HappySnapConstants.PARAM_EVENT_DATE, "");
		body.addProperty(HappySnapConstants.PARAM_EVENT_LOCATION, "");
		return new Gson().fromJson(call("POST", HappySnapConstants.CREATE_EVENT_URL, body, token()), EventDetail.class);
	}

	/** Another user joins the event by its code; returns that user's id. The stored profile stays. */
	public static String joinEvent(String email, String password, String eventCode) {
		UserProfile guest = login(email, password);
		JsonObject body = new JsonObject();
		body.addProperty(HappySnapConstants.PARAM_JOIN_EVENT_CODE, eventCode);
		call("POST", HappySnapConstants.JOIN_EVENT_URL, body, guest.getToken());
		return guest.getUserId();
	}

	/** Uploads a small PNG into the event as the signed-in user, as the app does; returns the new media. */
	public static MediaDetail uploadPhoto(String eventId) {
		JsonArray pictures = new JsonArray();
		pictures.add(SMALL_PNG);
		JsonObject body = new JsonObject();
		body.add(HappySnapConstants.PARAM_PICTURE, pictures);
		String answer = call("POST", String.format(HappySnapConstants.UPLOAD_MEDIA_URL, eventId), body, token());
		return new Gson().fromJson(answer, EventDetail.class).getMedia().get(0);
	}

	/** Comments on the media as the signed-in user. */
	public static void comment(String mediaId, String text) {
		JsonObject body = new JsonObject();
		body.addProperty(HappySnapConstants.PARAM_MEDIA_ID, mediaId);
		body.addProperty(HappySnapConstants.PARAM_COMMENT_TEXT, text);
		call("POST", HappySnapConstants.POST_MEDIA_COMMENT_URL, body, token());
	}

	/** The server ends the signed-in user's session, as when it expires; the stored profile stays. */
	public static void endSession() {
		call("POST", HappySnapConstants.LOGOUT_URL, new JsonObject(), token());
	}

	private static UserProfile login(String email, String password) {
		startServer();
		JsonObject body = new JsonObject();
		body.addProperty(HappySnapConstants.PARAM_EMAIL, email);
		body.addProperty(HappySnapConstants.PARAM_PASSWORD, password);
		return new Gson().fromJson(call("POST", HappySnapConstants.LOGIN_URL, body, null), UserProfile.class);
	}

	private static String token() {
		return PreferenceStorage.getUserProfile(RuntimeEnvironment.getApplication()).getToken();
	}

	private static String call(String method, String url, JsonObject body, String token) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty(HappySnapConstants.HEADER_CONTENT_TYPE, HappySnapConstants.HEADER_APPLICATION_JSON);
			if (token != null) {
				connection.setRequestProperty(HappySnapConstants.HEADER_X_CSRF_TOKEN, token);
			}
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; ) {
				answer.write(chunk, 0, n);
			}
			String text = new String(answer.toByteArray(), StandardCharsets.UTF_8);
			if (status >= 400) {
				throw new IllegalStateException(method + " " + url + " -> " + status + " " + text);
			}
			return text;
		} catch (IOException e) {
			throw new IllegalStateException(method + " " + url + " failed", e);
		}
	}
}
