/*
 * Stand-in for the app's API server (see ApiServer): the content it serves, read from
 * stubs/api/data/content.json and shaped the way the API answers. Media URLs start with HOST,
 * which ApiServer replaces with the request's host when it answers.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads content.json once, at construction, and builds from it both the JSON shapes that ApiServer
 * returns and the id lookups it uses for units, words, questions and sight-word books. Attachment
 * ids are numbered in the order each path is first used.
 */
class Content {
	static final String HOST = "{host}/";
	/** Sight-word game types; sight_word_type is the index + 1. */
	static final String[] SIGHT_TYPES = {"observation", "hearing", "reading"};

	final JsonObject mData;
	final JsonArray mBookAttrs = new JsonArray();
	/** Textbook id -> its Book fields that do not depend on the user. */
	final LinkedHashMap<Long, JsonObject> mBooks = new LinkedHashMap<Long, JsonObject>();
	/** Book id (textbook or sight-word book) -> {"directories": [Unit]}. */
	final Map<Long, JsonObject> mDetails = new HashMap<Long, JsonObject>();
	/** Textbook unit id -> its spell word ids, units in book order. */
	final LinkedHashMap<Long, List<Long>> mUnitWords = new LinkedHashMap<Long, List<Long>>();
	final Map<Long, Long> mBookOfUnit = new HashMap<Long, Long>();
	/** Spell word id -> Word (without associated_question). */
	final Map<Long, JsonObject> mWords = new HashMap<Long, JsonObject>();
	final Map<Long, JsonObject> mQuestionOfWord = new HashMap<Long, JsonObject>();
	final Map<Long, Long> mWordOfQuestion = new HashMap<Long, Long>();
	/** Spell pattern (spell_name) -> word book catalog id. */
	final LinkedHashMap<String, Long> mCatalogs = new LinkedHashMap<String, Long>();
	final JsonArray mSightBooks = new JsonArray();
	/** Sight word id -> Associated_word, and -> the sight-word book holding it. */
	final Map<Long, JsonObject> mSightWords = new HashMap<Long, JsonObject>();
	final Map<Long, Long> mBookOfSightWord = new HashMap<Long, Long>();
	final Map<Integer, String> mSightBookNames = new HashMap<Integer, String>();
	final LinkedHashMap<String, JsonObject> mIpas = new LinkedHashMap<String, JsonObject>();
	private final Map<String, Long> mAttachmentIds = new HashMap<String, Long>();

	Content(File dir) throws IOException {
		mData = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "content.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject media = mData.getAsJsonObject("media");
		Map<String, JsonObject> periods = new LinkedHashMap<String, JsonObject>();
		for (JsonElement e : mData.getAsJsonArray("books")) {
			JsonObject b = e.getAsJsonObject();
			long bookId = b.get("book_id").getAsLong();
			JsonArray units = new JsonArray();
			int wordCount = 0;
			for (JsonElement ue : b.getAsJsonArray("units")) {
				JsonObject u = ue.getAsJsonObject();
				long unitId = u.get("directory_id").getAsLong();
				JsonArray words = new JsonArray();
				JsonArray questions = new JsonArray();
				List<Long> ids = new ArrayList<Long>();
				for (JsonElement we : u.getAsJsonArray("words")) {
					JsonObject w = we.getAsJsonObject();
					long id = w.get("id").getAsLong();
					String name = w.get("name").getAsString();
					String spell = w.get("spell_name").getAsString();
					String audio = text(w, "audio", media.get("audio").getAsString());
					JsonObject word = new JsonObject();
					word.addProperty("english_spell_word_id", id);
					word.addProperty("english_spell_word_name", name);
					word.addProperty("spell_name", spell);
					JsonArray parts = new JsonArray();
					for (JsonElement pe : w.getAsJsonArray("parts")) {
						JsonObject part = new JsonObject();
						part.addProperty("text", pe.getAsJsonArray().get(0).getAsString());
						part.addProperty("part_name", pe.getAsJsonArray().get(1).getAsString());
						part.add("audio", attachment(audio));
						parts.add(part);
					}
					word.add("spell_parts", parts);
					word.add("associated_word", associatedWord(id, name, w, media));
					JsonObject q = w.getAsJsonObject("question");
					JsonObject dry = new JsonObject();
					dry.addProperty("content", q.get("content").getAsString());
					dry.add("attachments", list(attachment(audio)));
					JsonArray options = new JsonArray();
					for (JsonElement oe : q.getAsJsonArray("options")) {
						JsonObject option = new JsonObject();
						option.addProperty("content", oe.getAsString());
						option.addProperty("is_answer", oe.getAsString().equals(name));
						options.add(option);
					}
					JsonObject group = new JsonObject();
					group.add("question_options", options);
					JsonObject question = new JsonObject();
					question.addProperty("question_id", q.get("id").getAsLong());
					question.addProperty("question_type", 1);
					question.addProperty("is_objective", true);
					question.add("question_dry", dry);
					question.add("question_option_groups", list(group));
					question.add("english_spell_words", list(word));
					words.add(word);
					questions.add(question);
					ids.add(id);
					mWords.put(id, word);
					mQuestionOfWord.put(id, question);
					mWordOfQuestion.put(q.get("id").getAsLong(), id);
					if (!mCatalogs.containsKey(spell)) {
						mCatalogs.put(spell, 100L + mCatalogs.size() + 1);
					}
				}
				units.add(unit(unitId, u.get("directory_name").getAsString(),
						levelMap(unitId * 10 + 1, "单词表", "english_spell_words", words),
						levelMap(unitId * 10 + 2, "单元闯关", "questions", questions)));
				mUnitWords.put(unitId, ids);
				mBookOfUnit.put(unitId, bookId);
				wordCount += ids.size();
			}
			mDetails.put(bookId, directories(units));
			JsonObject book = new JsonObject();
			book.addProperty("book_id", bookId);
			book.addProperty("book_name", b.get("book_name").getAsString());
			book.addProperty("book_cover", HOST + media.get("cover").getAsString());
			book.addProperty("word_count", wordCount);
			book.addProperty("unit_count", units.size());
			for (String k : new String[] {"book_version_id", "period_id", "grade_id", "subject_id"}) {
				book.add(k, b.get(k));
			}
			mBooks.put(bookId, book);
			// bookattrs: period -> grade -> versions, in the order the books come
			String p = b.get("period_id").getAsString();
			if (!periods.containsKey(p)) {
				JsonObject period = new JsonObject();
				period.add("period_id", b.get("period_id"));
				period.add("period_name", b.get("period_name"));
				period.add("grades", new JsonObject());
				periods.put(p, period);
			}
			JsonObject grades = periods.get(p).getAsJsonObject("grades");
			String g = b.get("grade_id").getAsString();
			if (!grades.has(g)) {
				JsonObject grade = new JsonObject();
				grade.add("grade_id", b.get("grade_id"));
				grade.add("grade_name", b.get("grade_name"));
				grade.add("book_versions", new JsonArray());
				grades.add(g, grade);
			}
			JsonArray versions = grades.getAsJsonObject(g).getAsJsonArray("book_versions");
			JsonObject version = new JsonObject();
			version.add("book_version_id", b.get("book_version_id"));
			version.add("book_version", b.get("book_version"));
			if (!versions.contains(version)) {
				versions.add(version);
			}
		}
		for (JsonObject period : periods.values()) {
			JsonArray grades = new JsonArray();
			for (Map.Entry<String, JsonElement> g : period.remove("grades").getAsJsonObject().entrySet()) {
				grades.add(g.getValue());
			}
			period.add("grades", grades);
			mBookAttrs.add(period);
		}
		for (JsonElement e : mData.getAsJsonArray("sightword_books")) {
			JsonObject b = e.getAsJsonObject();
			long bookId = b.get("book_id").getAsLong();
			long unitId = b.get("directory_id").getAsLong();
			JsonArray words = new JsonArray();
			for (JsonElement we : b.getAsJsonArray("words")) {
				JsonObject w = we.getAsJsonObject();
				long id = w.get("id").getAsLong();
				JsonObject word = associatedWord(id, w.get("name").getAsString(), w, media);
				words.add(word);
				mSightWords.put(id, word);
				mBookOfSightWord.put(id, bookId);
			}
			mDetails.put(bookId, directories(list(unit(unitId, b.get("directory_name").getAsString(),
					levelMap(unitId * 10 + 1, "单词表", "english_words", words)))));
			JsonObject book = new JsonObject();
			book.addProperty("book_id", bookId);
			book.addProperty("book_name", b.get("book_name").getAsString());
			mSightBooks.add(book);
			mSightBookNames.put(sightType(b.get("type").getAsString()), b.get("book_name").getAsString());
		}
		for (JsonElement e : mData.getAsJsonArray("ipas")) {
			JsonObject i = e.getAsJsonObject();
			JsonArray details = new JsonArray();
			for (JsonElement de : i.getAsJsonArray("details")) {
				JsonObject d = de.getAsJsonObject();
				JsonObject detail = new JsonObject();
				detail.addProperty("text", d.get("text").getAsString());
				detail.add("audio", attachment(text(d, "audio", media.get("audio").getAsString())));
				JsonArray samples = new JsonArray();
				for (JsonElement se : d.getAsJsonArray("samples")) {
					JsonObject sample = new JsonObject();
					sample.addProperty("name", se.getAsString());
					sample.add("audio", attachment(media.get("audio").getAsString()));
					samples.add(sample);
				}
				detail.add("samples", samples);
				if (d.has("movie")) {
					detail.add("movie", attachment(d.get("movie").getAsString()));
				}
				details.add(detail);
			}
			JsonObject ipa = new JsonObject();
			ipa.addProperty("english_ipa_id", i.get("id").getAsLong());
			ipa.addProperty("english_ipa_name", i.get("name").getAsString());
			ipa.add("details", details);
			mIpas.put(i.get("name").getAsString(), ipa);
		}
	}

	/** 1, 2, 3 for observation, hearing, reading; 0 for anything else. */
	static int sightType(String type) {
		for (int i = 0; i < SIGHT_TYPES.length; i++) {
			if (SIGHT_TYPES[i].equals(type)) {
				return i + 1;
			}
		}
		return 0;
	}

	private JsonObject associatedWord(long id, String name, JsonObject w, JsonObject media) {
		JsonObject wordClass = new JsonObject();
		wordClass.add("images", list(attachment(text(w, "image", media.get("image").getAsString()))));
		JsonObject sound = new JsonObject();
		sound.addProperty("sound_mark", text(w, "sound_mark", ""));
		sound.add("audios", list(attachment(text(w, "audio", media.get("audio").getAsString()))));
		sound.add("word_class_parts", list(wordClass));
		JsonObject word = new JsonObject();
		word.addProperty("english_word_id", id);
		word.addProperty("english_word_name", name);
		word.add("sound_mark_parts", list(sound));
		return word;
	}

	private JsonObject attachment(String path) {
		if (!mAttachmentIds.containsKey(path)) {
			mAttachmentIds.put(path, (long) mAttachmentIds.size() + 1);
		}
		JsonObject a = new JsonObject();
		a.addProperty("attachment_id", mAttachmentIds.get(path));
		a.addProperty("attachment_name", path.substring(path.lastIndexOf('/') + 1));
		a.addProperty("file_url", HOST + path);
		return a;
	}

	private static JsonObject levelMap(long id, String name, String key, JsonArray items) {
		JsonObject resource = new JsonObject();
		resource.addProperty("module_resource_id", id);
		resource.addProperty("module_resource_name", name);
		resource.add(key, items);
		JsonObject map = new JsonObject();
		map.addProperty("level_map_id", id);
		map.addProperty("level_map_name", name);
		map.add("module_resources", list(resource));
		return map;
	}

	private static JsonObject unit(long id, String name, JsonObject... maps) {
		JsonArray levelMaps = new JsonArray();
		for (JsonObject m : maps) {
			levelMaps.add(m);
		}
		JsonObject unit = new JsonObject();
		unit.addProperty("directory_id", id);
		unit.addProperty("directory_name", name);
		unit.add("level_maps", levelMaps);
		return unit;
	}

	private static JsonObject directories(JsonArray units) {
		JsonObject detail = new JsonObject();
		detail.add("directories", units);
		return detail;
	}

	static JsonArray list(JsonElement item) {
		JsonArray a = new JsonArray();
		a.add(item);
		return a;
	}

	private static String text(JsonObject o, String key, String fallback) {
		return o.has(key) ? o.get(key).getAsString() : fallback;
	}
}
