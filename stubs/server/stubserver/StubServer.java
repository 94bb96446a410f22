/*
 * The stand-in for the HappySnap app's backend, which cannot be had. It serves every URL of
 * com.pelrovex.happysnap.utils.HappySnapConstants with the method and body its service helper
 * sends, from state kept in memory and seeded from stubs/server/seed.json (users and the event
 * categories only; events and media are made through the app). Uploaded images (Base64 in a JSON
 * body) are stored and served back under /files/ on the same host. JSON follows the app's beans.
 *
 * Run: java stubserver.StubServer [port (default 8080)], from the project folder.
 * Tests: StubServer.start(0) starts it on a free port and returns "http://localhost:PORT".
 * The server's default executor handles one exchange at a time, so the state needs no locks.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each HTTP exchange from state held in this object's maps. GET /files/ returns stored
 * image bytes, and a name with _scaled or _thumb maps back to the one stored file. An /api/
 * request has its JSON body and query parsed, then route dispatches it by method and path
 * segments. Except for login and forgot_password, every route first maps the X-CSRF-Token header
 * to a user through tokens, and answers 401 when that fails. Handlers throw Fail to pick a status
 * and message, and any other runtime error becomes a 400. Paged lists use page's 1-based page and
 * limit, and reported media are left out of photo counts and photo lists.
 */
public class StubServer implements HttpHandler {

	static class User {
		String id, email, password, firstName, lastName, location = "", picture = "";
	}

	static class Category {
		String id, name;
	}

	static class Event {
		String id, name, date, location, code, ownerId, coverMediaId;
		long time;
		List<String> participants = new ArrayList<String>();
		List<String> media = new ArrayList<String>();
		List<Category> categories = new ArrayList<Category>();
		List<Category> labels = new ArrayList<Category>();
	}

	static class Media {
		String id, eventId, uploaderId, file;
		long time;
		boolean reported;
		Set<String> likes = new LinkedHashSet<String>();
		Set<String> tags = new LinkedHashSet<String>();
		Set<String> categories = new LinkedHashSet<String>();
		Set<String> labels = new LinkedHashSet<String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		String id, userId, text;
		long time;
	}

	static class Note {
		String toUser, fromUser, type, text, eventId, mediaId;
		long time;
	}

	/** An answer other than 200: its status and the message sent under "message". */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Event> events = new LinkedHashMap<String, Event>();
	private final Map<String, Media> media = new LinkedHashMap<String, Media>();
	private final List<Note> notes = new ArrayList<Note>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> seedCategories = new ArrayList<String>();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("HappySnap server stand-in listening at " + url + " (API under " + url + "/api/)");
	}

	/** Starts a server (port 0 = a free port) and returns its base URL. */
	public static String start(int port) throws IOException {
		StubServer stub = new StubServer();
		stub.seed(new File("stubs/server/seed.json"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", stub);
		server.start();
		return "http://localhost:" + server.getAddress().getPort();
	}

	private void seed(File seedFile) throws IOException {
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement element : seed.getAsJsonArray("users")) {
			JsonObject o = element.getAsJsonObject();
			User u = new User();
			u.id = "u" + (nextId++);
			u.email = o.get("email").getAsString();
			u.password = o.get("password").getAsString();
			u.firstName = o.get("first_name").getAsString();
			u.lastName = o.get("last_name").getAsString();
			u.location = str(o, "location");
			users.put(u.id, u);
		}
		for (JsonElement element : seed.getAsJsonArray("categories")) {
			seedCategories.add(element.getAsString());
		}
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = exchange.getRequestURI().getRawPath();
			if (path.startsWith("/files/") && exchange.getRequestMethod().equals("GET")) {
				String name = path.substring("/files/".length());
				byte[] data = files.get(name.replace("_scaled.", ".").replace("_thumb.", "."));
				if (data == null) {
					throw new Fail(404, "File not found");
				}
				out = data;
				type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
			} else if (path.startsWith("/api/")) {
				String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
				JsonObject body = readBody(exchange.getRequestBody());
				JsonObject answer = route(exchange.getRequestMethod(), path.substring("/api/".length()).split("/"),
						query(exchange.getRequestURI().getRawQuery()), body,
						exchange.getRequestHeaders().getFirst("X-CSRF-Token"), base);
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				throw new Fail(404, "Not found");
			}
		} catch (Fail fail) {
			status = fail.status;
			out = message(fail.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 400;
			out = message("Bad request: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JsonObject readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
		if (text.isEmpty()) {
			return new JsonObject();
		}
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				try {
					if (eq > 0) {
						params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
								URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				} catch (java.io.UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return params;
	}

	// ------------------------------------------------------------------ routes

	private JsonObject route(String method, String[] p, Map<String, String> q, JsonObject body, String token,
			String base) {
		String route = method + " " + p[0] + (p.length > 1 ? "/" + p[1] : "");
		// The requests that need no session.
		if (route.equals("POST user/login")) {
			return login(body, base);
		}
		if (route.equals("POST user/forgot_password")) {
			User u = userByEmail(str(body, "email"));
			if (u == null) {
				throw new Fail(404, "No account is registered with this email address");
			}
			return message("A link to reset your password has been sent to " + u.email);
		}
		String userId = token == null ? null : tokens.get(token);
		if (userId == null) {
			throw new Fail(401, "Your session has expired. Please log in again.");
		}
		User me = users.get(userId);

		if (p[0].equals("user")) {
			if (route.equals("POST user/logout")) {
				tokens.remove(token);
				return message("You have been logged out");
			}
			if (route.equals("PUT user/profile")) {
				return editProfile(me, body, base);
			}
			if (route.equals("PUT user/password")) {
				if (!me.password.equals(str(body, "old_password"))) {
					throw new Fail(400, "The current password is not correct");
				}
				if (str(body, "new_password").trim().isEmpty()) {
					throw new Fail(400, "The new password can not be empty");
				}
				me.password = str(body, "new_password");
				return message("Your password has been changed");
			}
			if (p.length == 3 && method.equals("GET")) {
				User u = users.get(p[1]);
				if (u == null) {
					throw new Fail(404, "User not found");
				}
				if (p[2].equals("profile")) {
					return profile(u, base);
				}
				if (p[2].equals("events")) {
					return eventList(u, me, q, base);
				}
				if (p[2].equals("media")) {
					return profileMedia(u, me, q, base);
				}
			}
		} else if (p[0].equals("events")) {
			if (route.equals("POST events")) {
				return createEvent(me, body, base);
			}
			if (route.equals("GET events")) {
				User u = users.get(q.get("user_id"));
				if (u == null) {
					throw new Fail(404, "User not found");
				}
				return eventList(u, me, q, base);
			}
			if (route.equals("POST events/join")) {
				return joinEvent(me, body, base);
			}
			if (route.equals("POST events/participants") && p.length == 3 && p[2].equals("remove")) {
				return removeParticipants(me, body);
			}
			if (p.length >= 2) {
				Event e = memberEvent(p[1], me);
				String sub = method + " " + (p.length > 2 ? p[2] : "");
				if (p.length == 2 && method.equals("GET")) {
					return eventInfo(e, me, q, base);
				}
				if (p.length == 2 && method.equals("PUT")) {
					return updateEvent(e, me, body, base);
				}
				if (sub.equals("PUT cover")) {
					return setCover(e, me, body, base);
				}
				if (sub.equals("POST media") && p.length == 3) {
					return upload(e, me, body, base);
				}
				if (sub.equals("DELETE media") && p.length == 4) {
					return deleteMedia(e, me, p[3]);
				}
				if (sub.equals("POST search")) {
					return search(e, me, body, base);
				}
				if (sub.equals("GET participants")) {
					return participants(e, q, base);
				}
				if (sub.equals("GET categories") || sub.equals("GET labels")) {
					return categoryList(e, null, p[2].equals("categories"), q);
				}
				if (sub.equals("POST category") || sub.equals("POST label")) {
					return addCategory(e, p[2].equals("category"), body);
				}
			}
		} else if (p[0].equals("media")) {
			if (route.equals("POST media/comments")) {
				return postComment(me, body, base);
			}
			if (p.length >= 3) {
				Media m = media.get(p[1]);
				if (m == null) {
					throw new Fail(404, "This media is no longer available");
				}
				Event e = memberEvent(m.eventId, me);
				String sub = method + " " + p[2];
				if (sub.equals("GET categories") || sub.equals("GET labels")) {
					return categoryList(e, m, p[2].equals("categories"), q);
				}
				if (sub.equals("PUT category") || sub.equals("PUT label")) {
					return setCategory(e, m, p[2].equals("category"), body);
				}
				if (sub.equals("GET users")) {
					return likesOrTags(m, q, base);
				}
				if (sub.equals("GET comments")) {
					return comments(m, q, base);
				}
				if (sub.equals("PUT like") && p.length == 4) {
					return like(e, m, me, p[3], base);
				}
				if (sub.equals("GET participants")) {
					return tagCandidates(e, m, q, base);
				}
				if (sub.equals("PUT tags")) {
					return tag(e, m, me, body, base);
				}
				if (sub.equals("POST report")) {
					return report(e, m, me);
				}
				if (sub.equals("PUT moderate")) {
					if (!e.ownerId.equals(me.id)) {
						throw new Fail(403, "Only the event's owner can moderate its media");
					}
					removeMedia(m);
					return message("The media has been removed from the event");
				}
			}
		} else if (route.equals("GET notifications")) {
			return notifications(me, q, base);
		}
		throw new Fail(404, "Unknown request: " + method + " /" + String.join("/", p));
	}

	// ------------------------------------------------------------------ users

	private JsonObject login(JsonObject body, String base) {
		User u = userByEmail(str(body, "email"));
		if (u == null || !u.password.equals(str(body, "password"))) {
			throw new Fail(401, "Invalid email or password");
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, u.id);
		JsonObject profile = profile(u, base);
		profile.addProperty("token", token);
		return profile;
	}

	private JsonObject editProfile(User me, JsonObject body, String base) {
		me.firstName = str(body, "first_name");
		me.lastName = str(body, "last_name");
		me.location = str(body, "location");
		if (body.has("picture")) {
			me.picture = "/files/" + storeFile("p" + me.id + "_" + (nextId++), str(body, "picture"));
		}
		return profile(me, base);
	}

	private JsonObject profile(User u, String base) {
		int myEvents = 0, myLikes = 0, myPhotos = 0;
		for (Event e : events.values()) {
			if (e.participants.contains(u.id)) {
				myEvents++;
			}
		}
		for (Media m : media.values()) {
			if (!m.reported && m.likes.contains(u.id)) {
				myLikes++;
			}
			if (!m.reported && m.uploaderId.equals(u.id)) {
				myPhotos++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.id);
		o.addProperty("first_name", u.firstName);
		o.addProperty("last_name", u.lastName);
		o.addProperty("email", u.email);
		o.addProperty("location", u.location);
		o.addProperty("picture", url(base, u.picture));
		o.addProperty("my_events", String.valueOf(myEvents));
		o.addProperty("my_likes", String.valueOf(myLikes));
		o.addProperty("my_photos", String.valueOf(myPhotos));
		return o;
	}

	private JsonObject profileMedia(User u, User me, Map<String, String> q, String base) {
		boolean likes = "like".equals(q.get("type"));
		List<Media> found = new ArrayList<Media>();
		for (Media m : media.values()) {
			if (!m.reported && (likes ? m.likes.contains(u.id) : m.uploaderId.equals(u.id))) {
				found.add(m);
			}
		}
		Collections.reverse(found);
		JsonObject o = new JsonObject();
		// The media of several events, shown as one album that its viewer takes part in.
		o.addProperty("name", likes ? "Liked" : "Photos");
		o.addProperty("participant_type", "Participant");
		o.addProperty("photo_count", found.size());
		JsonArray list = new JsonArray();
		for (Media m : page(found, q)) {
			list.add(mediaJson(m, me, base));
		}
		o.add("media", list);
		return o;
	}

	// ------------------------------------------------------------------ events

	private JsonObject createEvent(User me, JsonObject body, String base) {
		if (str(body, "event_name").trim().isEmpty()) {
			throw new Fail(400, "The event name can not be empty");
		}
		Event e = new Event();
		e.id = "e" + (nextId++);
		e.name = str(body, "event_name");
		e.date = str(body, "event_date");
		e.location = str(body, "event_location");
		e.ownerId = me.id;
		e.time = now();
		e.participants.add(me.id);
		do {
			e.code = UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase();
		} while (eventByCode(e.code) != null);
		for (String name : seedCategories) {
			Category c = new Category();
			c.id = "c" + (nextId++);
			c.name = name;
			e.categories.add(c);
		}
		events.put(e.id, e);
		return eventJson(e, me, new ArrayList<Media>(), base);
	}

	private JsonObject joinEvent(User me, JsonObject body, String base) {
		Event e = eventByCode(str(body, "event_code").trim());
		if (e == null) {
			throw new Fail(404, "No event has this event code");
		}
		if (e.participants.contains(me.id)) {
			throw new Fail(409, "You have already joined this event");
		}
		e.participants.add(me.id);
		notify(e.ownerId, me, "Join Event", "<b>" + name(me) + "</b> joined <b>" + e.name + "</b>", e, null);
		return eventJson(e, me, new ArrayList<Media>(), base);
	}

	private JsonObject eventList(User u, User me, Map<String, String> q, String base) {
		List<Event> found = new ArrayList<Event>();
		for (Event e : events.values()) {
			if (e.participants.contains(u.id)) {
				found.add(e);
			}
		}
		Collections.reverse(found);
		JsonObject o = new JsonObject();
		o.addProperty("total_count", found.size());
		JsonArray list = new JsonArray();
		for (Event e : page(found, q)) {
			list.add(eventJson(e, me, new ArrayList<Media>(), base));
		}
		o.add("list", list);
		return o;
	}

	private JsonObject eventInfo(Event e, User me, Map<String, String> q, String base) {
		String mediaId = q.get("media_id");
		if (mediaId != null && !mediaId.isEmpty()) {
			Media m = media.get(mediaId);
			if (m == null || !m.eventId.equals(e.id)) {
				throw new Fail(404, "This media is no longer available");
			}
			return eventJson(e, me, Collections.singletonList(m), base);
		}
		return eventJson(e, me, page(visibleMedia(e), q), base);
	}

	private JsonObject updateEvent(Event e, User me, JsonObject body, String base) {
		owner(e, me);
		if (str(body, "event_name").trim().isEmpty()) {
			throw new Fail(400, "The event name can not be empty");
		}
		e.name = str(body, "event_name");
		e.date = str(body, "event_date");
		e.location = str(body, "event_location");
		return eventJson(e, me, new ArrayList<Media>(), base);
	}

	private JsonObject setCover(Event e, User me, JsonObject body, String base) {
		owner(e, me);
		Media m = media.get(str(body, "cover_photo_id"));
		if (m == null || !m.eventId.equals(e.id) || m.reported) {
			throw new Fail(404, "This media is no longer available");
		}
		e.coverMediaId = m.id;
		return eventJson(e, me, new ArrayList<Media>(), base);
	}

	private JsonObject upload(Event e, User me, JsonObject body, String base) {
		JsonArray images = body.getAsJsonArray("picture");
		if (images.size() == 0) {
			throw new Fail(400, "No media to upload");
		}
		List<Media> added = new ArrayList<Media>();
		for (JsonElement image : images) {
			Media m = new Media();
			m.id = "m" + (nextId++);
			m.eventId = e.id;
			m.uploaderId = me.id;
			m.time = now();
			m.file = storeFile(m.id, image.getAsString());
			media.put(m.id, m);
			e.media.add(m.id);
			added.add(m);
		}
		return eventJson(e, me, added, base);
	}

	private JsonObject deleteMedia(Event e, User me, String mediaId) {
		Media m = media.get(mediaId);
		if (m == null || !m.eventId.equals(e.id)) {
			throw new Fail(404, "This media is no longer available");
		}
		if (!m.uploaderId.equals(me.id) && !e.ownerId.equals(me.id)) {
			throw new Fail(403, "Only the uploader or the event's owner can delete this media");
		}
		removeMedia(m);
		return message("The media has been deleted");
	}

	private JsonObject search(Event e, User me, JsonObject body, String base) {
		Set<String> categories = strings(body.getAsJsonArray("category_ids"));
		Set<String> labels = strings(body.getAsJsonArray("label_ids"));
		List<Media> found = new ArrayList<Media>();
		for (Media m : visibleMedia(e)) {
			if (m.categories.containsAll(categories) && m.labels.containsAll(labels)) {
				found.add(m);
			}
		}
		return eventJson(e, me, found, base);
	}

	private JsonObject participants(Event e, Map<String, String> q, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("total_count", e.participants.size());
		JsonArray list = new JsonArray();
		for (String id : page(e.participants, q)) {
			list.add(userJson(users.get(id), id.equals(e.ownerId) ? "Owner" : "Participant", base));
		}
		o.add("guest_list", list);
		return o;
	}

	private JsonObject removeParticipants(User me, JsonObject body) {
		Event e = memberEvent(str(body, "event_id"), me);
		owner(e, me);
		JsonArray removed = new JsonArray();
		for (JsonElement id : body.getAsJsonArray("participants_ids")) {
			if (id.getAsString().equals(e.ownerId)) {
				throw new Fail(400, "The event's owner can not be removed");
			}
			if (e.participants.remove(id.getAsString())) {
				removed.add(id.getAsString());
			}
		}
		JsonObject o = message("The guests have been removed from the event");
		o.addProperty("event_id", e.id);
		o.add("participants_ids", removed);
		return o;
	}

	// ------------------------------------------------------------------ categories and labels

	private JsonObject categoryList(Event e, Media m, boolean isCategory, Map<String, String> q) {
		List<Category> all = isCategory ? e.categories : e.labels;
		JsonObject o = new JsonObject();
		o.addProperty("total_count", all.size());
		JsonArray list = new JsonArray();
		for (Category c : page(all, q)) {
			boolean set = m != null && (isCategory ? m.categories : m.labels).contains(c.id);
			list.add(categoryJson(c, set));
		}
		o.add("category_list", list);
		return o;
	}

	private JsonObject addCategory(Event e, boolean isCategory, JsonObject body) {
		String name = str(body, "category_name").trim();
		if (name.isEmpty()) {
			throw new Fail(400, "The name can not be empty");
		}
		List<Category> all = isCategory ? e.categories : e.labels;
		for (Category c : all) {
			if (c.name.equalsIgnoreCase(name)) {
				throw new Fail(409, "\"" + name + "\" already exists in this event");
			}
		}
		Category c = new Category();
		c.id = (isCategory ? "c" : "l") + (nextId++);
		c.name = name;
		all.add(c);
		return categoryJson(c, false);
	}

	private JsonObject setCategory(Event e, Media m, boolean isCategory, JsonObject body) {
		String id = str(body, "category_id");
		Category found = null;
		for (Category c : isCategory ? e.categories : e.labels) {
			if (c.id.equals(id)) {
				found = c;
			}
		}
		if (found == null) {
			throw new Fail(404, "This " + (isCategory ? "category" : "label") + " is not in the event");
		}
		Set<String> set = isCategory ? m.categories : m.labels;
		if ("true".equals(str(body, "status"))) {
			set.add(id);
		} else {
			set.remove(id);
		}
		return categoryJson(found, set.contains(id));
	}

	private static JsonObject categoryJson(Category c, boolean set) {
		JsonObject o = new JsonObject();
		o.addProperty("category_id", c.id);
		o.addProperty("category_name", c.name);
		o.addProperty("status", String.valueOf(set));
		return o;
	}

	private static Set<String> strings(JsonArray array) {
		Set<String> set = new LinkedHashSet<String>();
		for (JsonElement element : array) {
			set.add(element.getAsString());
		}
		return set;
	}

	// ------------------------------------------------------------------ media

	private JsonObject like(Event e, Media m, User me, String status, String base) {
		if (status.equals("like")) {
			if (m.likes.add(me.id)) {
				notify(m.uploaderId, me, "Like", "<b>" + name(me) + "</b> liked your photo in <b>" + e.name + "</b>",
						e, m);
			}
		} else if (status.equals("unlike")) {
			m.likes.remove(me.id);
		} else {
			throw new Fail(400, "The like status must be like or unlike");
		}
		return mediaJson(m, me, base);
	}

	private JsonObject likesOrTags(Media m, Map<String, String> q, String base) {
		boolean likes = "like".equals(q.get("type"));
		List<String> ids = new ArrayList<String>(likes ? m.likes : m.tags);
		Collections.reverse(ids);
		JsonObject o = new JsonObject();
		o.addProperty("total_count", ids.size());
		JsonArray list = new JsonArray();
		for (String id : page(ids, q)) {
			list.add(userJson(users.get(id), "true", base));
		}
		o.add(likes ? "like_list" : "tag_list", list);
		return o;
	}

	private JsonObject comments(Media m, Map<String, String> q, String base) {
		List<Comment> newestFirst = new ArrayList<Comment>(m.comments);
		Collections.reverse(newestFirst);
		JsonObject o = new JsonObject();
		o.addProperty("total_count", newestFirst.size());
		JsonArray list = new JsonArray();
		for (Comment c : page(newestFirst, q)) {
			list.add(commentJson(c, base));
		}
		o.add("comment_list", list);
		return o;
	}

	private JsonObject postComment(User me, JsonObject body, String base) {
		Media m = media.get(str(body, "media_id"));
		if (m == null) {
			throw new Fail(404, "This media is no longer available");
		}
		Event e = memberEvent(m.eventId, me);
		if (str(body, "comment_text").trim().isEmpty()) {
			throw new Fail(400, "The comment can not be empty");
		}
		Comment c = new Comment();
		c.id = "k" + (nextId++);
		c.userId = me.id;
		c.text = str(body, "comment_text");
		c.time = now();
		m.comments.add(c);
		notify(m.uploaderId, me, "Comment",
				"<b>" + name(me) + "</b> commented on your photo in <b>" + e.name + "</b>: " + c.text, e, m);
		return commentJson(c, base);
	}

	private JsonObject commentJson(Comment c, String base) {
		User u = users.get(c.userId);
		JsonObject o = new JsonObject();
		o.addProperty("comment_id", c.id);
		o.addProperty("comment_message", c.text);
		o.addProperty("timestamp", String.valueOf(c.time));
		o.add("user_details", namedUser(u, base));
		return o;
	}

	/** The event's guests, each with whether the media tags them (the app asks with filter=all). */
	private JsonObject tagCandidates(Event e, Media m, Map<String, String> q, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("total_count", e.participants.size());
		o.addProperty("event_id", e.id);
		JsonArray list = new JsonArray();
		for (String id : page(e.participants, q)) {
			list.add(userJson(users.get(id), String.valueOf(m.tags.contains(id)), base));
		}
		o.add("tag", list);
		return o;
	}

	private JsonObject tag(Event e, Media m, User me, JsonObject body, String base) {
		for (JsonElement element : body.getAsJsonArray("tag")) {
			JsonObject user = element.getAsJsonObject();
			String id = str(user, "user_id");
			if (!e.participants.contains(id)) {
				throw new Fail(400, "Only the event's guests can be tagged");
			}
			if ("true".equals(str(user, "status"))) {
				if (m.tags.add(id)) {
					notify(id, me, "Tag", "<b>" + name(me) + "</b> tagged you in a photo in <b>" + e.name + "</b>", e, m);
				}
			} else {
				m.tags.remove(id);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("total_count", m.tags.size());
		o.addProperty("event_id", e.id);
		JsonArray list = new JsonArray();
		for (String id : m.tags) {
			list.add(userJson(users.get(id), "true", base));
		}
		o.add("tag", list);
		return o;
	}

	private JsonObject report(Event e, Media m, User me) {
		if (m.reported) {
			throw new Fail(409, "This media has already been reported");
		}
		m.reported = true;
		// The owner hears of every report, even one of their own.
		addNote(e.ownerId, me, "Report Abuse",
				"<b>" + name(me) + "</b> reported a photo in <b>" + e.name + "</b> as abusive", e, m);
		return message("The media has been reported to the event's owner");
	}

	private void removeMedia(Media m) {
		media.remove(m.id);
		Event e = events.get(m.eventId);
		e.media.remove(m.id);
		if (m.id.equals(e.coverMediaId)) {
			e.coverMediaId = null;
		}
		files.remove(m.file);
		for (int i = notes.size() - 1; i >= 0; i--) {
			if (m.id.equals(notes.get(i).mediaId)) {
				notes.remove(i);
			}
		}
	}

	// ------------------------------------------------------------------ notifications

	/** Notes a notification for a user, unless the user caused it. */
	private void notify(String toUser, User from, String type, String text, Event e, Media m) {
		if (!toUser.equals(from.id)) {
			addNote(toUser, from, type, text, e, m);
		}
	}

	private void addNote(String toUser, User from, String type, String text, Event e, Media m) {
		Note note = new Note();
		note.toUser = toUser;
		note.fromUser = from.id;
		note.type = type;
		note.text = text;
		note.eventId = e.id;
		note.mediaId = m == null ? null : m.id;
		note.time = now();
		notes.add(note);
	}

	private JsonObject notifications(User me, Map<String, String> q, String base) {
		List<Note> mine = new ArrayList<Note>();
		for (Note note : notes) {
			if (note.toUser.equals(me.id)) {
				mine.add(note);
			}
		}
		Collections.reverse(mine);
		JsonObject o = new JsonObject();
		o.addProperty("total_count", mine.size());
		JsonArray list = new JsonArray();
		for (Note note : page(mine, q)) {
			JsonObject item = new JsonObject();
			item.addProperty("type", note.type);
			item.addProperty("text", note.text);
			item.addProperty("timestamp", String.valueOf(note.time));
			item.addProperty("event_id", note.eventId);
			Media m = note.mediaId == null ? null : media.get(note.mediaId);
			item.addProperty("media_id", m == null ? "" : m.id);
			item.addProperty("media_url", m == null ? "" : base + "/files/" + m.file);
			item.addProperty("media_scaled_url", m == null ? "" : base + "/files/" + scaled(m.file));
			// Only videos have a thumbnail; the stand-in stores images.
			item.addProperty("thumbnail_url", "");
			item.add("user_details", userDetails(users.get(note.fromUser), base));
			list.add(item);
		}
		o.add("list", list);
		return o;
	}

	// ------------------------------------------------------------------ JSON of the beans

	private JsonObject eventJson(Event e, User viewer, List<Media> mediaList, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("event_id", e.id);
		o.addProperty("name", e.name);
		o.addProperty("date", e.date);
		o.addProperty("location", e.location);
		o.addProperty("event_code", e.code);
		Media cover = e.coverMediaId == null ? null : media.get(e.coverMediaId);
		o.addProperty("cover_photo", cover == null ? "" : base + "/files/" + cover.file);
		o.addProperty("cover_photo_scaled_url", cover == null ? "" : base + "/files/" + scaled(cover.file));
		o.addProperty("photo_count", visibleMedia(e).size());
		o.addProperty("participants_count", e.participants.size());
		o.addProperty("participant_type", e.ownerId.equals(viewer.id) ? "Owner" : "Participant");
		JsonArray list = new JsonArray();
		for (Media m : mediaList) {
			list.add(mediaJson(m, viewer, base));
		}
		o.add("media", list);
		return o;
	}

	private JsonObject mediaJson(Media m, User viewer, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("media_id", m.id);
		o.addProperty("event_id", m.eventId);
		o.addProperty("media_type", "image");
		o.addProperty("media_url", base + "/files/" + m.file);
		o.addProperty("media_scaled_url", base + "/files/" + scaled(m.file));
		o.addProperty("media_thumbnail_url", base + "/files/" + m.file.replace(".", "_thumb."));
		o.addProperty("like_status", String.valueOf(m.likes.contains(viewer.id)));
		o.add("user_details", userDetails(users.get(m.uploaderId), base));
		return o;
	}

	/** A UserDetails: the uploader of a media or the cause of a notification. */
	private JsonObject userDetails(User u, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("user_id", u.id);
		o.addProperty("picture", url(base, u.picture));
		return o;
	}

	/** A CommentUserDetails. */
	private JsonObject namedUser(User u, String base) {
		JsonObject o = userDetails(u, base);
		o.addProperty("name", name(u));
		return o;
	}

	/** A UserList row: a guest, a like or a tag. */
	private JsonObject userJson(User u, String status, String base) {
		JsonObject o = namedUser(u, base);
		o.addProperty("status", status);
		return o;
	}

	private static JsonObject message(String text) {
		JsonObject o = new JsonObject();
		o.addProperty("message", text);
		return o;
	}

	// ------------------------------------------------------------------ state helpers

	private User userByEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	private Event eventByCode(String code) {
		for (Event e : events.values()) {
			if (e.code.equalsIgnoreCase(code)) {
				return e;
			}
		}
		return null;
	}

	private Event memberEvent(String eventId, User me) {
		Event e = events.get(eventId);
		if (e == null) {
			throw new Fail(404, "This event is no longer available");
		}
		if (!e.participants.contains(me.id)) {
			throw new Fail(403, "You are not a guest of this event");
		}
		return e;
	}

	private static void owner(Event e, User me) {
		if (!e.ownerId.equals(me.id)) {
			throw new Fail(403, "Only the event's owner can do this");
		}
	}

	/** The event's media that are not reported, newest first. */
	private List<Media> visibleMedia(Event e) {
		List<Media> list = new ArrayList<Media>();
		for (int i = e.media.size() - 1; i >= 0; i--) {
			Media m = media.get(e.media.get(i));
			if (!m.reported) {
				list.add(m);
			}
		}
		return list;
	}

	/** Decodes a Base64 image (line breaks allowed), stores it and returns its file name. */
	private String storeFile(String name, String base64) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			throw new Fail(400, "The image is not valid Base64");
		}
		if (data.length == 0) {
			throw new Fail(400, "The image is empty");
		}
		String ext = (data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P') ? ".png"
				: (data.length > 3 && data[0] == 'G' && data[1] == 'I') ? ".gif" : ".jpg";
		files.put(name + ext, data);
		return name + ext;
	}

	/** Items of a 1-based page given by the page and limit query parameters. */
	private static <T> List<T> page(List<T> all, Map<String, String> q) {
		int limit = Integer.parseInt(q.get("limit"));
		int from = Math.max(0, (Integer.parseInt(q.get("page")) - 1) * limit);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size())));
	}

	private static String scaled(String file) {
		return file.replace(".", "_scaled.");
	}

	private static String url(String base, String path) {
		return path == null || path.isEmpty() ? "" : base + path;
	}

	private static String name(User u) {
		return u.firstName + " " + u.lastName;
	}

	private static String str(JsonObject o, String key) {
		JsonElement value = o.get(key);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
