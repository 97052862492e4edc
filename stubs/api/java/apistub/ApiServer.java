/*
 * Stand-in for the app's API server (the one contants/Urls.baseHost points at), plus the Qiniu
 * form-upload host the app's head photo upload posts to. Plain JDK HttpServer + Gson; all state
 * (users, captchas, tokens, shelves, tries, scores, word books, uploads) lives in memory, the
 * content comes from stubs/api/data (or the system property apistub.data).
 * Start: ApiServer.start(port, newestVersion), or main with --port N --version V.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Serves the app's JSON API and a multipart form-upload endpoint from a loopback JDK HttpServer,
 * keeping users, login tokens, captchas, shelves, unit grades, word books, rankings and uploaded
 * files in memory until the process ends. Every request passes through the synchronized answer
 * method, which dispatches on path and HTTP method to the comm or tyger handlers, turns a thrown
 * Failure into the code/message/result envelope, and replaces Content.HOST with the request's Host
 * before sending.
 */
public class ApiServer {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	static {
		String[] m = {"0", "请求成功", "6", "登录已失效，请重新登录", "400", "非法请求", "404", "请求资源不存在",
				"10001", "用户不存在", "10003", "号码不存在", "10005", "昵称已存在",
				"10007", "密码错误", "10011", "手机号已注册", "40007", "知识点不存在", "50001", "验证码不存在",
				"50002", "验证码错误", "80001", "应用存在最新版本"};
		for (int i = 0; i < m.length; i += 2) {
			MESSAGES.put(m[i], m[i + 1]);
		}
	}

	private final HttpServer mServer;
	private final Content mContent;
	private final File mDataDir;
	private final String mNewestVersion;
	private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final SecureRandom mRandom = new SecureRandom();
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private final Map<String, User> mTokens = new HashMap<String, User>();
	private final Map<String, String> mCaptchas = new HashMap<String, String>();
	private final Set<String> mUploadTokens = new HashSet<String>();
	private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
	/** "unit/{directory_id}" or "{type}/{book_id}" -> user id -> that user's best try. */
	private final Map<String, Map<Integer, Score>> mRankings = new HashMap<String, Map<Integer, Score>>();

	private static class User {
		int id;
		String name, mobile, password;
		long learning;
		final LinkedHashSet<Long> shelf = new LinkedHashSet<Long>();
		final Map<Long, Integer> grades = new HashMap<Long, Integer>();
		final Map<Long, LinkedHashSet<Long>> wrongWords = new HashMap<Long, LinkedHashSet<Long>>();
		/** Word book type 1: spell pattern -> spell word ids. */
		final LinkedHashMap<String, LinkedHashSet<Long>> spellBook = new LinkedHashMap<String, LinkedHashSet<Long>>();
		/** Word book type 2: sight_word_type -> sight word id -> its book id. */
		final TreeMap<Integer, LinkedHashMap<Long, Long>> sightBook = new TreeMap<Integer, LinkedHashMap<Long, Long>>();
	}

	private static class Score {
		int userId, right;
		long duration;

		boolean beats(Score other) {
			return other == null || right > other.right || (right == other.right && duration < other.duration);
		}
	}

	/** A failure answered with one of the app's codes; 3-digit codes are also the HTTP status. */
	private static class Failure extends RuntimeException {
		final String code;

		Failure(String code) {
			super(code);
			this.code = code;
		}
	}

	private ApiServer(int port, String newestVersion) throws IOException {
		mDataDir = new File(System.getProperty("apistub.data", "stubs/api/data"));
		mContent = new Content(mDataDir);
		mNewestVersion = newestVersion;
		for (JsonElement e : mContent.mData.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			addUser(u.get("username").getAsString(), u.get("mobile").getAsString(), u.get("password").getAsString());
		}
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		mServer.start();
	}

	public static ApiServer start(int port, String newestVersion) {
		try {
			return new ApiServer(port, newestVersion);
		} catch (IOException e) {
			throw new IllegalStateException("API stand-in could not start", e);
		}
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The last code sent to that mobile (the SMS gateway's stand-in also prints it). */
	public synchronized String captchaFor(String mobile) {
		return mCaptchas.get(mobile);
	}

	public static void main(String[] args) throws InterruptedException {
		int port = 8080;
		String version = "1.0";
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("--version".equals(args[i])) {
				version = args[i + 1];
			}
		}
		ApiServer server = start(port, version);
		System.out.println("API stand-in on http://127.0.0.1:" + server.port() + "/ (newest app version " + version + ")");
		Thread.currentThread().join();
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			JsonObject answer;
			try {
				if (path.equals("/upgrade") || path.equals("/comm/v1/upgrade")) {
					answer = upgrade(query);
					if (path.equals("/upgrade")) { // the splash's check reads "status": 200 current, 80001 newer
						answer.addProperty("status", answer.get("code").getAsString().equals("0") ? "200" : "80001");
					}
				} else if (path.startsWith("/comm/v1/") && "POST".equals(method)) {
					answer = common(path.substring("/comm/v1/".length()), json(body), ex);
				} else if (path.startsWith("/tyger/v1/")) {
					answer = tyger(user(ex), method, path.substring("/tyger/v1/".length()), query, body);
				} else if (path.startsWith("/files/") && "GET".equals(method)) {
					serveFile(ex, path.substring("/files/".length()));
					return;
				} else if ("POST".equals(method) && !path.startsWith("/comm/")) {
					qiniuUpload(ex, body);
					return;
				} else if ("GET".equals(method) && mUploads.containsKey(path.substring(1))) {
					send(ex, 200, "application/octet-stream", mUploads.get(path.substring(1)));
					return;
				} else {
					throw new Failure("404");
				}
			} catch (Failure f) {
				answer = envelope(f.code, null);
			} catch (RuntimeException e) {
				e.printStackTrace();
				answer = envelope("400", null);
			}
			String code = answer.get("code").getAsString();
			String host = ex.getRequestHeaders().getFirst("Host");
			String text = mGson.toJson(answer).replace(Content.HOST, "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/");
			send(ex, code.length() == 3 ? Integer.parseInt(code) : 200, "application/json;charset=utf-8",
					text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- comm/v1: version, login, registry, passwords

	private JsonObject upgrade(Map<String, String> query) {
		if (compareVersions(str(query.get("ver")), mNewestVersion) >= 0) {
			return envelope("0", "已是最新版本", new JsonObject());
		}
		JsonObject upgrade = mContent.mData.getAsJsonObject("upgrade");
		JsonObject result = new JsonObject();
		result.addProperty("ver", mNewestVersion);
		result.addProperty("url", Content.HOST + upgrade.get("url").getAsString());
		result.addProperty("changelog", upgrade.get("changelog").getAsString());
		return envelope("80001", result);
	}

	private JsonObject common(String call, JsonObject in, HttpExchange ex) {
		String mobile = text(in, "mobile");
		if (call.equals("token")) {
			String account = text(in, "account");
			User user = null;
			for (User u : mUsers.values()) {
				if (u.name.equals(account) || u.mobile.equals(account)) {
					user = u;
				}
			}
			if (user == null) {
				throw new Failure("10001");
			}
			if (!user.password.equals(text(in, "password"))) {
				throw new Failure("10007");
			}
			String token = randomHex(16);
			mTokens.put(token, user);
			JsonObject result = new JsonObject();
			result.addProperty("uid", user.id);
			result.addProperty("username", user.name);
			result.addProperty("token", token);
			return ok(result);
		} else if (call.equals("registry/mobilecaptcha") || call.equals("findpassword/mobilecaptcha")) {
			boolean registered = byMobile(mobile) != null;
			if (call.startsWith("registry") && registered) {
				throw new Failure("10011");
			}
			if (call.startsWith("findpassword") && !registered) {
				throw new Failure("10003");
			}
			if (mobile.isEmpty()) {
				throw new Failure("400");
			}
			String code = String.format("%06d", mRandom.nextInt(1000000));
			mCaptchas.put(mobile, code);
			System.out.println("[短信] " + mobile + " 验证码 " + code);
			return ok(new JsonObject());
		} else if (call.equals("registry/mobilecaptchavalidation") || call.equals("findpassword/mobilecaptchavalidation")) {
			checkCaptcha(in);
			return ok(new JsonObject());
		} else if (call.equals("registry")) {
			checkCaptcha(in);
			if (byMobile(mobile) != null) {
				throw new Failure("10011");
			}
			String name = text(in, "username");
			for (User u : mUsers.values()) {
				if (u.name.equals(name)) {
					throw new Failure("10005");
				}
			}
			if (name.isEmpty() || text(in, "password").isEmpty()) {
				throw new Failure("400");
			}
			User user = addUser(name, mobile, text(in, "password"));
			JsonObject result = new JsonObject();
			result.addProperty("uid", user.id);
			result.addProperty("username", user.name);
			return ok(result);
		} else if (call.equals("findpassword")) {
			User user = byMobile(mobile);
			if (user == null) {
				throw new Failure("10003");
			}
			checkCaptcha(in);
			if (text(in, "password").isEmpty()) {
				throw new Failure("400");
			}
			user.password = text(in, "password");
			return ok(new JsonObject());
		} else if (call.equals("changepassword")) {
			User user = user(ex);
			if (!user.password.equals(text(in, "old_password"))) {
				throw new Failure("10007");
			}
			if (text(in, "new_password").isEmpty()) {
				throw new Failure("400");
			}
			user.password = text(in, "new_password");
			return ok(new JsonObject());
		}
		throw new Failure("404");
	}

	private void checkCaptcha(JsonObject in) {
		String code = mCaptchas.get(text(in, "mobile"));
		if (code == null) {
			throw new Failure("50001");
		}
		if (!code.equals(text(in, "captcha_code"))) {
			throw new Failure("50002");
		}
	}

	private User addUser(String name, String mobile, String password) {
		User user = new User();
		user.id = 1001 + mUsers.size();
		user.name = name;
		user.mobile = mobile;
		user.password = password;
		mUsers.put(user.id, user);
		return user;
	}

	private User byMobile(String mobile) {
		for (User u : mUsers.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The user whose token the X-Sd-Token header carries; code 6 when missing or unknown. */
	private User user(HttpExchange ex) {
		User user = mTokens.get(str(ex.getRequestHeaders().getFirst("X-Sd-Token")));
		if (user == null) {
			throw new Failure("6");
		}
		return user;
	}

	// ---- tyger/v1: books, units, sight words, phonics, word book, upload token

	private JsonObject tyger(User user, String method, String call, Map<String, String> q, byte[] body) {
		String[] p = call.split("/");
		String m = method + " " + p[0];
		if (m.equals("GET bookattrs")) {
			return ok(mContent.mBookAttrs);
		} else if (m.equals("GET bookshelf")) {
			JsonArray books = new JsonArray();
			if ("1".equals(q.get("own"))) {
				for (long id : user.shelf) {
					books.add(book(user, id));
				}
			} else {
				List<Long> found = new ArrayList<Long>();
				for (long id : mContent.mBooks.keySet()) {
					JsonObject b = mContent.mBooks.get(id);
					if (q.containsKey("book_version_id") ? b.get("book_version_id").getAsString().equals(q.get("book_version_id"))
							: (!q.containsKey("period_id") || b.get("period_id").getAsString().equals(q.get("period_id")))
							&& (!q.containsKey("grade_id") || b.get("grade_id").getAsString().equals(q.get("grade_id")))) {
						found.add(id);
					}
				}
				int perPage = (int) num(q, "per_page", 10);
				int from = (int) Math.min(found.size(), (num(q, "page", 1) - 1) * perPage);
				for (long id : found.subList(from, Math.min(found.size(), from + perPage))) {
					books.add(book(user, id));
				}
			}
			JsonObject result = new JsonObject();
			result.add("result", books);
			return ok(result);
		} else if (m.equals("PUT bookshelf")) {
			JsonArray ids = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray();
			for (JsonElement id : ids) {
				textbook(id.getAsLong());
			}
			for (JsonElement id : ids) {
				user.shelf.add(id.getAsLong());
			}
			return ok(new JsonObject());
		} else if (m.equals("DELETE bookshelf")) {
			for (String id : str(q.get("book_ids")).split(",")) {
				user.shelf.remove(Long.parseLong(id.trim()));
				if (user.learning == Long.parseLong(id.trim())) {
					user.learning = 0;
				}
			}
			return ok(new JsonObject());
		} else if (m.equals("PUT learningon")) {
			long id = textbook(json(body).get("book_id").getAsLong());
			user.shelf.add(id);
			user.learning = id;
			return ok(book(user, id));
		} else if (m.equals("GET books") && p.length == 2) {
			JsonObject detail = mContent.mDetails.get(Long.parseLong(p[1]));
			if (detail == null) {
				throw new Failure("404");
			}
			return ok(detail);
		} else if (m.equals("GET unitlevel")) {
			JsonArray levels = new JsonArray();
			for (long unit : mContent.mUnitWords.keySet()) {
				if (mContent.mBookOfUnit.get(unit) == num(q, "book_id", 0) && user.grades.containsKey(unit)) {
					JsonObject level = new JsonObject();
					level.addProperty("grade", user.grades.get(unit));
					level.add("wrong_spell_word_ids", mGson.toJsonTree(user.wrongWords.get(unit)));
					levels.add(level);
				}
			}
			return ok(levels);
		} else if (m.equals("POST unitlevel")) {
			return unitLevel(user, json(body));
		} else if (m.equals("GET unitlevelranking")) {
			return ok(ranking("unit/" + num(q, "directory_id", 0)));
		} else if (m.equals("GET sightwordbooks")) {
			return ok(mContent.mSightBooks);
		} else if (m.equals("POST sightword") && p.length == 2 && Content.sightType(p[1]) > 0) {
			return sightWord(user, p[1], json(body));
		} else if (m.equals("GET sightword") && p.length == 3 && Content.sightType(p[1]) > 0 && p[2].equals("ranking")) {
			return ok(ranking(p[1] + "/" + num(q, "book_id", 0)));
		} else if (m.equals("GET ipas")) {
			JsonArray ipas = new JsonArray();
			for (String name : str(q.get("ipa_names")).split(",")) {
				if (mContent.mIpas.containsKey(name.trim())) {
					ipas.add(mContent.mIpas.get(name.trim()));
				}
			}
			if (ipas.size() == 0) {
				throw new Failure("40007");
			}
			return ok(ipas);
		} else if (m.equals("GET wordbook") && p.length == 1) {
			JsonArray catalogs = new JsonArray();
			for (Map.Entry<String, LinkedHashSet<Long>> c : user.spellBook.entrySet()) {
				if (!c.getValue().isEmpty()) {
					catalogs.add(catalog(mContent.mCatalogs.get(c.getKey()), c.getKey(), c.getValue().size(), 1));
				}
			}
			for (Map.Entry<Integer, LinkedHashMap<Long, Long>> c : user.sightBook.entrySet()) {
				if (!c.getValue().isEmpty()) {
					catalogs.add(catalog(c.getKey(), mContent.mSightBookNames.get(c.getKey()), c.getValue().size(), 2));
				}
			}
			return ok(catalogs);
		} else if (m.equals("GET wordbook") && p.length == 2 && p[1].equals("words")) {
			JsonArray words = new JsonArray();
			long catalog = num(q, "catalog_id", 0);
			if (num(q, "type", 1) == 1) {
				for (long id : spellCatalog(user, catalog)) {
					JsonObject word = mContent.mWords.get(id).deepCopy();
					word.add("associated_question", mContent.mQuestionOfWord.get(id));
					words.add(word);
				}
			} else if (user.sightBook.containsKey((int) catalog)) {
				for (Map.Entry<Long, Long> w : user.sightBook.get((int) catalog).entrySet()) {
					JsonObject word = mContent.mSightWords.get(w.getKey()).deepCopy();
					word.addProperty("book_id", w.getValue());
					word.addProperty("sight_word_type", catalog);
					words.add(word);
				}
			}
			return ok(words);
		} else if (m.equals("DELETE wordbook") && p.length == 2 && p[1].equals("words")) {
			long word = num(q, "word_id", 0);
			if (num(q, "type", 1) == 1) {
				spellCatalog(user, num(q, "catalog_id", 0)).remove(word);
			} else if (user.sightBook.containsKey((int) num(q, "sight_word_type", 0))) {
				user.sightBook.get((int) num(q, "sight_word_type", 0)).remove(word);
			}
			return ok(new JsonObject());
		} else if (call.equals("storage/qiniu/uptoken") && method.equals("GET")) {
			JsonObject policy = new JsonObject();
			policy.addProperty("scope", "tygerjoyspell");
			policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
			Base64.Encoder b64 = Base64.getUrlEncoder();
			// Qiniu upload tokens put an HMAC-SHA1 signature of the encoded put policy, made with
			// the secret key, in the middle segment; here that segment is random hex, so Qiniu
			// itself would reject this token.
			String token = "stub:" + b64.encodeToString(randomHex(10).getBytes(StandardCharsets.UTF_8)) + ":"
					+ b64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
			mUploadTokens.add(token);
			JsonObject result = new JsonObject();
			result.addProperty("token", token);
			return ok(result);
		}
		throw new Failure("404");
	}

	private long textbook(long id) {
		if (!mContent.mBooks.containsKey(id)) {
			throw new Failure("404");
		}
		return id;
	}

	/** The Book as this user sees it: shelf status, learners, and progress from passed units. */
	private JsonObject book(User user, long id) {
		JsonObject book = mContent.mBooks.get(id).deepCopy();
		int learnedUnits = 0, learnedWords = 0, units = 0, learners = 0;
		for (Map.Entry<Long, List<Long>> u : mContent.mUnitWords.entrySet()) {
			if (mContent.mBookOfUnit.get(u.getKey()) == id) {
				units++;
				Integer grade = user.grades.get(u.getKey());
				if (grade != null && grade > 0) {
					learnedUnits++;
					learnedWords += u.getValue().size();
				}
			}
		}
		for (User u : mUsers.values()) {
			learners += u.learning == id ? 1 : 0;
		}
		book.addProperty("status", !user.shelf.contains(id) ? 0 : learnedUnits == units ? 3 : user.learning == id ? 2 : 1);
		book.addProperty("learning_count", learners);
		book.addProperty("learned_unit_count", learnedUnits);
		book.addProperty("learned_word_count", learnedWords);
		return book;
	}

	private JsonObject unitLevel(User user, JsonObject in) {
		long unit = in.get("directory_id").getAsLong();
		List<Long> unitWords = mContent.mUnitWords.get(unit);
		int total = in.get("total_spell_word_count").getAsInt();
		if (unitWords == null || total <= 0) {
			throw new Failure(unitWords == null ? "404" : "400");
		}
		Score score = new Score();
		score.userId = user.id;
		score.right = Math.max(0, Math.min(total, in.get("correct_spell_word_count").getAsInt()));
		score.duration = in.get("duration").getAsLong();
		int share = score.right * 100 / total;
		int grade = share >= 90 ? 3 : share >= 75 ? 2 : share >= 60 ? 1 : 0;
		Integer best = user.grades.get(unit);
		user.grades.put(unit, best == null ? grade : Math.max(best, grade));
		LinkedHashSet<Long> wrong = new LinkedHashSet<Long>();
		if (in.has("wrong_question_ids") && in.get("wrong_question_ids").isJsonArray()) {
			for (JsonElement q : in.getAsJsonArray("wrong_question_ids")) {
				Long word = mContent.mWordOfQuestion.get(q.getAsLong());
				if (word != null && unitWords.contains(word) && wrong.add(word)) {
					String spell = mContent.mWords.get(word).get("spell_name").getAsString();
					if (!user.spellBook.containsKey(spell)) {
						user.spellBook.put(spell, new LinkedHashSet<Long>());
					}
					user.spellBook.get(spell).add(word);
				}
			}
		}
		user.wrongWords.put(unit, wrong);
		String key = "unit/" + unit;
		boolean effective = record(key, score);
		JsonObject result = new JsonObject();
		result.addProperty("grade", grade);
		result.addProperty("rank", rankOf(key, user.id));
		result.addProperty("effective", effective);
		return ok(result);
	}

	private JsonObject sightWord(User user, String type, JsonObject in) {
		long book = in.get("book_id").getAsLong();
		if (!mContent.mBookOfSightWord.containsValue(book)) {
			throw new Failure("404");
		}
		Score score = new Score();
		score.userId = user.id;
		score.right = Math.max(0, in.get("sight_word_count").getAsInt());
		score.duration = in.get("duration").getAsLong();
		int sightType = Content.sightType(type);
		if (in.has("wrong_sight_word_ids") && in.get("wrong_sight_word_ids").isJsonArray()) {
			for (JsonElement w : in.getAsJsonArray("wrong_sight_word_ids")) {
				if (Long.valueOf(book).equals(mContent.mBookOfSightWord.get(w.getAsLong()))) {
					if (!user.sightBook.containsKey(sightType)) {
						user.sightBook.put(sightType, new LinkedHashMap<Long, Long>());
					}
					user.sightBook.get(sightType).put(w.getAsLong(), book);
				}
			}
		}
		String key = type + "/" + book;
		boolean effective = record(key, score);
		JsonObject result = new JsonObject();
		result.addProperty("score", score.right * 10);
		result.addProperty("rank", rankOf(key, user.id));
		result.addProperty("effective", effective);
		return ok(result);
	}

	/** Keeps the try when it beats the user's best; tells whether it did. */
	private boolean record(String key, Score score) {
		if (!mRankings.containsKey(key)) {
			mRankings.put(key, new HashMap<Integer, Score>());
		}
		Map<Integer, Score> bests = mRankings.get(key);
		boolean effective = score.beats(bests.get(score.userId));
		if (effective) {
			bests.put(score.userId, score);
		}
		return effective;
	}

	/** Each user's best try, most right first, then the shortest. */
	private List<Score> sorted(String key) {
		List<Score> list = new ArrayList<Score>(mRankings.containsKey(key) ? mRankings.get(key).values()
				: Collections.<Score>emptyList());
		Collections.sort(list, new Comparator<Score>() {
			@Override
			public int compare(Score a, Score b) {
				return a.beats(b) && !b.beats(a) ? -1 : b.beats(a) && !a.beats(b) ? 1 : Integer.compare(a.userId, b.userId);
			}
		});
		return list;
	}

	private int rankOf(String key, int userId) {
		List<Score> list = sorted(key);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).userId == userId) {
				return i + 1;
			}
		}
		return 0;
	}

	private JsonArray ranking(String key) {
		JsonArray rows = new JsonArray();
		List<Score> list = sorted(key);
		for (int i = 0; i < list.size(); i++) {
			Score s = list.get(i);
			JsonObject row = new JsonObject();
			row.addProperty("user_id", s.userId);
			row.addProperty("user_name", mUsers.get(s.userId).name);
			row.addProperty("rank", i + 1);
			row.addProperty("duration", s.duration);
			row.addProperty("spell_word_count", s.right);
			row.addProperty("score", s.right * 10);
			rows.add(row);
		}
		return rows;
	}

	private LinkedHashSet<Long> spellCatalog(User user, long catalogId) {
		for (Map.Entry<String, Long> c : mContent.mCatalogs.entrySet()) {
			if (c.getValue() == catalogId && user.spellBook.containsKey(c.getKey())) {
				return user.spellBook.get(c.getKey());
			}
		}
		return new LinkedHashSet<Long>();
	}

	private static JsonObject catalog(long id, String name, int count, int type) {
		JsonObject c = new JsonObject();
		c.addProperty("catalog_id", id);
		c.addProperty("catalog_name", name);
		c.addProperty("word_count", count);
		c.addProperty("type", type);
		return c;
	}

	// ---- files and the Qiniu form upload stand-in

	private void serveFile(HttpExchange ex, String name) throws IOException {
		File file = new File(mDataDir, "files/" + name);
		if (!name.matches("[A-Za-z0-9._-]+") || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String ext = name.substring(name.lastIndexOf('.') + 1);
		String type = ext.equals("wav") ? "audio/wav" : ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
				: ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	/** Qiniu's form upload: multipart fields token, key, file; answers {key} or 401. */
	private void qiniuUpload(HttpExchange ex, byte[] body) throws Exception {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		String type = str(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b >= 0) {
			byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, boundary, 0);
			while (at >= 0) {
				int start = at + boundary.length + 2;
				int next = indexOf(body, boundary, start);
				int headersEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headersEnd < 0 || headersEnd > next) {
					break;
				}
				String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
				int n = headers.indexOf("name=\"");
				if (n >= 0) {
					fields.put(headers.substring(n + 6, headers.indexOf('"', n + 6)),
							Arrays.copyOfRange(body, headersEnd + 4, next - 2));
				}
				at = next;
			}
		}
		String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
		JsonObject result = new JsonObject();
		int status;
		// Qiniu verifies the token's signature and the policy's deadline and scope; this check
		// accepts exactly the tokens handed out by the uptoken call in this process and ignores
		// their deadline.
		if (!mUploadTokens.contains(token)) {
			status = 401;
			result.addProperty("error", "bad token");
		} else if (!fields.containsKey("file")) {
			status = 400;
			result.addProperty("error", "file is empty");
		} else {
			// Without a key field Qiniu names the file by its content hash, unless the put policy
			// sets saveKey; here a random hex key is used instead.
			String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : randomHex(10);
			mUploads.put(key, fields.get("file"));
			status = 200;
			// Qiniu's success body also carries the file's hash next to key; this answer has only
			// key.
			result.addProperty("key", key);
		}
		ex.getResponseHeaders().set("X-Reqid", randomHex(8));
		send(ex, status, "application/json", mGson.toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	// ---- helpers

	private static JsonObject ok(JsonElement result) {
		return envelope("0", result);
	}

	private static JsonObject envelope(String code, JsonElement result) {
		return envelope(code, MESSAGES.get(code), result);
	}

	private static JsonObject envelope(String code, String message, JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("message", message);
		answer.add("result", result == null ? JsonNull.INSTANCE : result);
		return answer;
	}

	private static JsonObject json(byte[] body) {
		JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
		if (!e.isJsonObject()) {
			throw new Failure("400");
		}
		return e.getAsJsonObject();
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static long num(Map<String, String> q, String key, long fallback) {
		return q.containsKey(key) && !q.get(key).isEmpty() ? Long.parseLong(q.get(key)) : fallback;
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : str(raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		mRandom.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
