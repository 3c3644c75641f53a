/*
 * Stand-in for the app's server, which can't be reached here: the api2/... calls, the tracker's
 * v1/events, the legal pages (<key>.embed) and the media hosts (image/..., sound/..., the tutorial
 * zips). A small HTTP server on the JDK's com.sun.net.httpserver that keeps its state in memory and
 * computes every answer from the request and that state. API answers are JSON
 * {"status": 0, "data": ...}, or {"status": n, "message": ...} when refused; a missing or unknown
 * auth token (header X-Auth-Token) is refused with HTTP 403. Media come from a folder holding
 * images/ and sounds/ (a tutorial's picture is images/lesson_<tutorial id>.jpg); a tutorial zip
 * holds the media that the tutorial's items and pages name in the built content database, which
 * sqlite3 reads. Run alone with main, or in-process from a test on port 0.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServer implements HttpHandler {
	public static final int DEFAULT_PORT = 8765;
	private static final long DAY = 86400000L;
	/** Review intervals in days per knowledge state, as the app reckons them offline. */
	private static final int[] INTERVALS = {1, 4, 7, 14, 60, 180};
	private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
	private static final String[] LESSON_IMAGE_SIZES = {"1024x768", "640x1136", "120x120"};
	private static final File CONTENT = new File("target/assets/databases/content/DEU.sqlite");
	/** Per tutorial row: its package name, an item's image, sound and phrase sound, a playback page's sound. */
	private static final String PACKAGE_MEDIA = "SELECT t.NAME, i.IMAGE_ID, i.SOUND_ID, i.PHRASE_SOUND_ID,"
			+ " CASE p.EXERCISE_TYPE WHEN 'playback' THEN p.POSITION END FROM TUTORIAL t"
			+ " LEFT JOIN TUTORIAL_PAGE p ON p.TUTORIAL_ID = t._id LEFT JOIN TUTORIAL_PAGE_GROUP g ON g.PAGE_ID = p._id"
			+ " LEFT JOIN TRAINER_ITEM_TO_GROUP x ON x.GROUP_ID = g._id LEFT JOIN TRAINER_ITEM i ON i._id = x.ITEM_ID";

	private final File media;
	private HttpServer http;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final Map<String, JSONObject> trainerItems = new HashMap<>();
	private final Map<Integer, Integer> blacklist = new LinkedHashMap<>();
	private final List<JSONObject> events = new ArrayList<>();
	private final List<String> feedback = new ArrayList<>();
	/** Package name -> its media files, e.g. "images/5012.jpg"; read on first use. */
	private Map<String, Set<String>> packages;

	private static final class Account {
		String email, password, firstName, uuid = UUID.randomUUID().toString();
		int id;
		/** Set once the address is confirmed through the link of the welcome mail. */
		boolean validated;
		/** ISO code of the learning language -> valid until ("yyyy-MM-dd"), null for unlimited. */
		final Map<String, String> premium = new HashMap<>();
		/** Per "learning/reference" pair: trainer item id -> its state. */
		final Map<String, Map<Integer, JSONObject>> states = new HashMap<>();
		/** Per "learning/reference" pair: completed tutorial id -> when it was reported. */
		final Map<String, Map<Long, String>> completed = new HashMap<>();
		final Map<String, TreeSet<String>> letters = new HashMap<>();
	}

	/** A refused call: HTTP code, API status and the message the app shows. */
	private static final class Refused extends RuntimeException {
		final int http, status;

		Refused(int http, int status, String message) {
			super(message);
			this.http = http;
			this.status = status;
		}
	}

	public StandInServer(File media) {
		this.media = media;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StandInServer server = new StandInServer(new File(args.length > 1 ? args[1] : "src/main/assets")).start(port);
		System.out.println("server stand-in listening at " + server.url());
	}

	/** Port 0 takes a free port. */
	public StandInServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** For tests only: the account's premium access to a learning language (ISO code, e.g. "DEU"); validUntil null means unlimited. */
	public synchronized void setPremium(String email, String language, String validUntil) {
		accounts.get(email.toLowerCase()).premium.put(language, validUntil);
	}

	/** For tests only: the account's address is confirmed, as the welcome mail's link does. */
	public synchronized void validate(String email) {
		accounts.get(email.toLowerCase()).validated = true;
	}

	/** Adds an item to the server's catalog (the JSON the app reads, translations tagged with their "language"). */
	public synchronized void putTrainerItem(String learningLanguage, JSONObject item) {
		trainerItems.put(learningLanguage + "/" + item.optLong("id"), item);
	}

	/** Puts an image on the blacklist; replacement null means none. */
	public synchronized void blacklistImage(int imageId, Integer replacement) {
		blacklist.put(imageId, replacement);
	}

	/** The events that reached v1/events, oldest first. */
	public synchronized List<JSONObject> events() {
		return new ArrayList<>(events);
	}

	public synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		try {
			if (path.equals("v1/events")) {
				JSONArray batch = new JSONObject(new String(body, "UTF-8")).getJSONArray("events");
				for (int i = 0; i < batch.length(); i++) {
					events.add(batch.getJSONObject(i));
				}
				send(exchange, 202, "text/plain", new byte[0]);
			} else if (path.startsWith("api2/")) {
				Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
				p.putAll(params(new String(body, "UTF-8")));
				Object data = api(path.substring(5), exchange.getRequestMethod(), p, exchange.getRequestHeaders().getFirst("X-Auth-Token"), base);
				send(exchange, 200, "application/json", new JSONObject().put("status", 0).put("data", data).toString().getBytes("UTF-8"));
			} else if (path.endsWith(".embed")) {
				String key = path.substring(0, path.length() - 6);
				if (!key.equals("terms") && !key.equals("privacy") && !key.equals("imprint")) {
					throw new Refused(404, 404, "no page " + key);
				}
				String locale = params(exchange.getRequestURI().getRawQuery()).get("locale");
				String html = "<html lang=\"" + locale + "\"><body><h1>" + Character.toUpperCase(key.charAt(0)) + key.substring(1)
						+ "</h1><p>The " + key + " of the lessons app, for locale " + locale + ".</p></body></html>";
				send(exchange, 200, "text/html", html.getBytes("UTF-8"));
			} else if (path.startsWith("download/") && path.endsWith(".zip")) {
				Set<String> files = packages().get(path.substring(9, path.length() - 4));
				if (files == null) {
					throw new Refused(404, 404, "no package " + path);
				}
				send(exchange, 200, "application/zip", zipMedia(files));
			} else if (path.startsWith("image/") || path.startsWith("sound/")) {
				String name = path.substring(path.lastIndexOf('/') + 1).replace("_low.mp3", ".mp3");
				File file = new File(media, (path.startsWith("image/") ? "images/" : "sounds/") + name);
				if (!file.isFile()) {
					throw new Refused(404, 404, "no file " + path);
				}
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			} else {
				throw new Refused(404, 404, "unknown path " + path);
			}
		} catch (Refused r) {
			send(exchange, r.http, "application/json", refusal(r.status, r.getMessage()));
		} catch (Exception e) {
			send(exchange, 400, "application/json", refusal(400, String.valueOf(e.getMessage())));
		}
	}

	private Object api(String call, String method, Map<String, String> p, String token, String base) throws Exception {
		String learn = p.get("learning_language");
		String pair = learn + "/" + p.get("reference_language");
		boolean get = method.equals("GET");
		switch (call) {
			case "login":
				if (get) {
					return loginData(signedIn(token), token);
				}
				Account account = accounts.get(String.valueOf(p.get("email")).toLowerCase());
				if (account == null || account.password == null || !account.password.equals(p.get("password"))) {
					throw refused("The e-mail address or the password is wrong.");
				}
				return loginData(account, issueToken(account));
			case "facebook_login": {
				Account fbAccount = tokenAccount(p.get("fb_access_token"), "fb:");
				String fbToken = issueToken(fbAccount);
				return new JSONObject().put("login_token", fbToken).put("email", fbAccount.email).put("auth_token", fbToken);
			}
			case "oauth_login":
				Account googleAccount = tokenAccount(p.get("access_token"), p.get("provider") + ":");
				return loginData(googleAccount, issueToken(googleAccount));
			case "register": {
				String problem = nameProblem(p.get("firstname"));
				problem = problem != null ? problem : emailProblem(p.get("email"));
				if (problem == null && String.valueOf(p.get("password")).length() < 6) {
					problem = "The password needs at least 6 characters.";
				}
				if (problem != null) {
					throw refused(problem);
				}
				Account created = newAccount(p.get("email"), p.get("firstname"));
				created.password = p.get("password");
				return loginData(created, issueToken(created));
			}
			case "register/validate": {
				JSONObject problems = new JSONObject();
				if (p.containsKey("firstname") && nameProblem(p.get("firstname")) != null) {
					problems.put("firstname", new JSONArray().put(nameProblem(p.get("firstname"))));
				}
				if (p.containsKey("email") && emailProblem(p.get("email")) != null) {
					problems.put("email", new JSONArray().put(emailProblem(p.get("email"))));
				}
				return problems;
			}
			case "register/resend_welcome_verify_mail":
			case "register/password_change_instructions":
				if (!accounts.containsKey(String.valueOf(p.get("email")).toLowerCase())) {
					throw refused("There is no account with this e-mail address.");
				}
				return new JSONObject().put("sent_to", p.get("email"));
			case "user_trainer_item_states/current": {
				Map<Integer, JSONObject> states = states(signedIn(token), pair);
				JSONArray ids = new JSONArray(p.get("item_ids"));
				for (int i = 0; i < ids.length(); i++) {
					states.remove(ids.getInt(i));
				}
				return new JSONObject();
			}
			case "user_trainer_item_states":
				return get ? pullStates(states(signedIn(token), pair), p) : pushScores(states(signedIn(token), pair), new JSONArray(p.get("items")));
			case "trainer_items": {
				JSONArray ids = new JSONArray(p.get("item_ids"));
				JSONArray items = new JSONArray();
				for (int i = 0; i < ids.length(); i++) {
					JSONObject item = translated(trainerItems.get(learn + "/" + ids.getLong(i)), p.get("reference_language"));
					if (item != null) {
						items.put(item);
					}
				}
				return new JSONObject().put("trainer_items", items);
			}
			case "learning_progress": {
				Account user = signedIn(token);
				Map<Long, String> done = user.completed.computeIfAbsent(pair, k -> new HashMap<>());
				if (!get) {
					JSONArray ids = new JSONArray(p.get("completed"));
					for (int i = 0; i < ids.length(); i++) {
						done.put(ids.getLong(i), now());
					}
					return new JSONObject();
				}
				JSONArray since = new JSONArray();
				for (Map.Entry<Long, String> entry : done.entrySet()) {
					if (entry.getValue().compareTo(p.get("last_sync_date")) >= 0) {
						since.put(entry.getKey());
					}
				}
				return new JSONObject().put("completed", since).put("last_sync_date", now());
			}
			case "alphabet": {
				TreeSet<String> letters = signedIn(token).letters.computeIfAbsent(learn, k -> new TreeSet<>());
				if (!get) {
					JSONArray known = new JSONArray(p.get("characters"));
					for (int i = 0; i < known.length(); i++) {
						letters.add(known.getString(i).toUpperCase());
					}
				}
				return new JSONObject().put("characters", new JSONArray(letters));
			}
			case "download_urls": {
				JSONArray files = new JSONArray(p.get("files"));
				JSONArray urls = new JSONArray();
				for (int i = 0; i < files.length(); i++) {
					if (packages().containsKey(files.getString(i).replaceFirst("\\.zip$", ""))) {
						urls.put(new JSONObject().put("file", files.getString(i)).put("url", base + "download/" + files.getString(i)));
					}
				}
				return urls;
			}
			case "lesson_image_urls": {
				JSONArray packages = new JSONArray(p.get("package_ids"));
				JSONObject images = new JSONObject();
				for (int i = 0; i < packages.length(); i++) {
					String name = "lesson_" + packages.getString(i) + ".jpg";
					if (new File(media, "images/" + name).isFile()) {
						JSONObject sizes = new JSONObject();
						for (String size : LESSON_IMAGE_SIZES) {
							sizes.put(size, new JSONObject().put("url", base + "image/" + size + "/" + name)
									.put("licence", "CC0").put("licensor", "server stand-in").put("licensor_url", base));
						}
						images.put(packages.getString(i), sizes);
					}
				}
				return images;
			}
			case "blacklisted_images": {
				JSONArray list = new JSONArray();
				for (Map.Entry<Integer, Integer> entry : blacklist.entrySet()) {
					list.put(new JSONObject().put("image_id", entry.getKey()).putOpt("replacement_image_id", entry.getValue()));
				}
				return new JSONObject().put("blacklisted_images", list);
			}
			case "feedback":
				if (p.get("message") == null || p.get("message").trim().isEmpty()) {
					throw refused("Please write a message.");
				}
				feedback.add(p.get("message"));
				return new JSONObject();
			default:
				throw new Refused(404, 404, "unknown call " + call);
		}
	}

	private static Refused refused(String message) {
		return new Refused(200, 1, message);
	}

	private Account signedIn(String token) {
		Account account = token == null ? null : sessions.get(token);
		if (account == null) {
			throw new Refused(403, 403, "Please log in again.");
		}
		return account;
	}

	private String issueToken(Account account) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, account);
		return token;
	}

	/** The sign-in stand-ins hand out "<provider>:<email>"; the account is made on first use. */
	private Account tokenAccount(String token, String prefix) {
		String email = token != null && token.startsWith(prefix) ? token.substring(prefix.length()) : "";
		if (!email.matches(EMAIL)) {
			throw refused("The sign-in could not be confirmed.");
		}
		Account account = accounts.get(email.toLowerCase());
		return account != null ? account : newAccount(email, email.substring(0, email.indexOf('@')));
	}

	private Account newAccount(String email, String firstName) {
		Account account = new Account();
		account.email = email;
		account.firstName = firstName;
		account.id = accounts.size() + 1;
		accounts.put(email.toLowerCase(), account);
		return account;
	}

	private JSONObject loginData(Account account, String token) throws Exception {
		JSONArray learnable = new JSONArray();
		for (Map.Entry<String, String> entry : account.premium.entrySet()) {
			if (entry.getValue() == null) {
				learnable.put(new JSONObject().put("language", entry.getKey()).put("unlimited_access", true));
			} else if (entry.getValue().compareTo(now().substring(0, 10)) >= 0) {
				learnable.put(new JSONObject().put("language", entry.getKey()).put("valid_until", entry.getValue()));
			}
		}
		return new JSONObject()
				.put("account", new JSONObject().put("email", account.email).put("auth_token", token))
				.put("properties", new JSONObject().put("user_id", account.id).put("uuid", account.uuid)
						.put("displayname", account.firstName).put("validated", account.validated).put("learnable_languages", learnable));
	}

	private String nameProblem(String name) {
		return name == null || name.trim().isEmpty() ? "Please enter your first name."
				: name.length() > 40 ? "The first name may have at most 40 characters." : null;
	}

	private String emailProblem(String email) {
		return email == null || !email.matches(EMAIL) ? "Please enter a valid e-mail address."
				: accounts.containsKey(email.toLowerCase()) ? "This e-mail address is already registered." : null;
	}

	private static Map<Integer, JSONObject> states(Account account, String pair) {
		return account.states.computeIfAbsent(pair, k -> new HashMap<>());
	}

	/** Scores each pushed item as the app does offline; items that can't be read are sent back as failed. */
	private JSONObject pushScores(Map<Integer, JSONObject> states, JSONArray items) throws Exception {
		JSONArray failed = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			try {
				int id = item.getInt("id");
				int mistakes = item.getInt("mistakes");
				Date scored = format().parse(item.getString("scoring_date"));
				JSONObject state = states.get(id);
				if (state == null) {
					state = new JSONObject().put("trainer_item_id", id).put("repeated", 0).put("mistakes", 0).put("knowledge_state", 0);
				}
				int knowledge = state.getInt("knowledge_state");
				if (item.optInt("difficulty", 1) != 0) {
					knowledge = Math.max(0, Math.min(5, knowledge + 1 - mistakes));
				}
				long interval = mistakes > 0 ? DAY : INTERVALS[knowledge] * DAY;
				states.put(id, state.put("knowledge_state", knowledge).put("repeated", state.getInt("repeated") + 1)
						.put("mistakes", state.getInt("mistakes") + mistakes)
						.put("review_date", format().format(new Date(scored.getTime() + interval))).put("updated_on", now()));
			} catch (Exception e) {
				failed.put(item.opt("id"));
			}
		}
		return new JSONObject().put("failed_items", failed);
	}

	/** The states changed since last_sync_date, oldest first, a page of limit from offset. */
	private JSONObject pullStates(Map<Integer, JSONObject> states, Map<String, String> p) throws Exception {
		List<JSONObject> changed = new ArrayList<>();
		for (JSONObject state : states.values()) {
			if (state.getString("updated_on").compareTo(p.get("last_sync_date")) >= 0) {
				changed.add(state);
			}
		}
		changed.sort((a, b) -> a.optString("updated_on").compareTo(b.optString("updated_on")));
		int offset = Integer.parseInt(p.get("offset"));
		int end = Math.min(changed.size(), offset + Integer.parseInt(p.get("limit")));
		JSONArray page = new JSONArray();
		for (int i = offset; i < end; i++) {
			page.put(changed.get(i));
		}
		return new JSONObject().put("total_items", changed.size()).put("trainer_item_states", page)
				.put("latest_timestamp", changed.isEmpty() ? JSONObject.NULL : changed.get(changed.size() - 1).getString("updated_on"));
	}

	/** The item with only its translations into the reference language asked for; null if it has none. */
	private static JSONObject translated(JSONObject item, String referenceLanguage) throws Exception {
		if (item == null) {
			return null;
		}
		JSONArray all = item.getJSONArray("translations");
		JSONArray wanted = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString("language").equals(referenceLanguage)) {
				wanted.put(all.getJSONObject(i));
			}
		}
		return wanted.length() == 0 ? null : new JSONObject(item.toString()).put("translations", wanted);
	}

	private Map<String, Set<String>> packages() throws Exception {
		if (packages == null) {
			Process query = new ProcessBuilder("sqlite3", "-readonly", CONTENT.getPath(), PACKAGE_MEDIA)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			Map<String, Set<String>> found = new HashMap<>();
			for (String row : new String(query.getInputStream().readAllBytes(), "UTF-8").split("\n")) {
				String[] cells = row.split("\\|", -1);
				Set<String> files = found.computeIfAbsent(cells[0], k -> new TreeSet<>());
				for (int c = 1; c < cells.length; c++) {
					if (!cells[c].isEmpty() && !cells[c].equals("0")) {
						files.add(c == 1 ? "images/" + cells[c] + ".jpg" : "sounds/" + cells[c] + ".mp3");
					}
				}
			}
			if (query.waitFor() != 0) {
				throw new IOException("sqlite3 could not read " + CONTENT);
			}
			packages = found;
		}
		return packages;
	}

	/** A zip of those of the files that the media folder holds. */
	private byte[] zipMedia(Set<String> files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : files) {
				File file = new File(media, name);
				if (file.isFile()) {
					zip.putNextEntry(new ZipEntry(name));
					zip.write(Files.readAllBytes(file.toPath()));
					zip.closeEntry();
				}
			}
		}
		return bytes.toByteArray();
	}

	private static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	private static String now() {
		return format().format(new Date());
	}

	private static byte[] refusal(int status, String message) throws IOException {
		return ("{\"status\": " + status + ", \"message\": " + JSONObject.quote(message) + "}").getBytes("UTF-8");
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
