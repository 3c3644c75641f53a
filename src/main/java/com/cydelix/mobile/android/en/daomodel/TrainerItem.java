/*
 * Models one trainable item: a learning-language text plus reference text, phrase and info text in
 * eight reference languages, with image and sound ids and small integer flags. The JSON
 * constructor takes snake_case source data, rewrites the learning text into ((gap)) markup,
 * derives the refresh flag from that markup and stores the first translation under the current
 * reference language only. Localised getters choose among the eight language fields by the
 * reference language's ISO code at call time, and PopupTextParser turns the markup into display
 * text, prompts and stripped text, two of which are cached. toJson and fromJson form a separate
 * camelCase round trip over every field.
 */
package com.cydelix.mobile.android.en.daomodel;

import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.reporting.analytics.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainerItem {
	private Long id;
	/**
	 * image_id and sound_id that are absent or null become 0; phraseSoundId is set only by the
	 * full constructor and fromJson.
	 */
	private Integer imageId = 0;
	private Integer soundId = 0;
	private Integer phraseSoundId = 0;
	/**
	 * 0 when the source says not to add to refresh, 1 when it does, 3 when it does and the text is
	 * nothing but gaps; fromJson can restore any integer.
	 */
	private Integer addToRefresh = 0;
    /**
     * 1 for "word" and 2 for anything else when built from source JSON; isTrainable also rejects
     * 3, which only the full constructor or fromJson can supply.
     */
    private Integer type = 0;
    private String speakerRole = "";
    /**
     * Learning text with its gaps wrapped as ((...)); the JSON constructor shows how plain input
     * is rewritten.
     */
    private String learningText = "";
    private String referenceTextEng = "";
    private String referenceTextQae = "";
    private String referenceTextSpa = "";
    private String referenceTextFra = "";
    private String referenceTextDeu = "";
    private String referenceTextIta = "";
    private String referenceTextPor = "";
    private String referenceTextSwe = "";
    private String learningPhrase = "";
    private String referencePhraseEng = "";
    private String referencePhraseQae = "";
    private String referencePhraseSpa = "";
    private String referencePhraseFra = "";
    private String referencePhraseDeu = "";
    private String referencePhraseIta = "";
    private String referencePhrasePor = "";
    private String referencePhraseSwe = "";
    private String infoTextEng = "";
    private String infoTextQae = "";
    private String infoTextSpa = "";
    private String infoTextFra = "";
    private String infoTextDeu = "";
    private String infoTextIta = "";
    private String infoTextPor = "";
    private String infoTextSwe = "";
    private String grammarType = "";

    public TrainerItem() {
    }

    /**
     * Required keys are id, l2_text, add_to_refresh, type and translations; a missing one throws
     * JSONException.
     */
    public TrainerItem(JSONObject obj) throws JSONException {
        this.id = obj.getLong("id");

        if (obj.has("image_id") && !obj.isNull("image_id"))
            this.imageId = obj.getInt("image_id");
        else
            this.imageId = 0;

        if (obj.has("sound_id") && !obj.isNull("sound_id"))
            this.soundId = obj.getInt("sound_id");
        else
            this.soundId = 0;

        String l2Text = (String) obj.get("l2_text");

        String l2Value = l2Text.trim();
        // The brace checks run on the untrimmed text and require the brace after index 0, so a
        // text starting with "{" is never treated as having an appendix.
        Boolean containsSpaceBrace = l2Text.indexOf(" {")>0 ? true : false;
        Boolean containsBrace = l2Text.indexOf("{")>0 ? true : false;

        // Text already holding "((" counts as marked up and is kept trimmed. Otherwise a leading
        // parenthesised part stays outside the gap and the rest is wrapped: "(the) house" gives
        // "the ((house))", while "house" gives "((house))".
        if(!l2Value.matches(".*\\(\\(.*")){
        	if(l2Value.matches("^\\(.*")){
                l2Value = l2Value.replaceAll("\\((.*)\\)(\\s*)(.*)", "$1$2(($3))");
            }else{
                l2Value = "(("+l2Value+"))";
            }

        	// A brace appendix is moved back out of the gap: "dog {pl. dogs}" is first wrapped as
        	// "((dog {pl. dogs}))", then becomes "((dog)) {pl. dogs}". The space-led form is tried
        	// first so the space leaves the gap along with the brace instead of giving "((dog
        	// )){pl. dogs}".
        	if(containsSpaceBrace){
        		l2Value = l2Value.replaceAll("(.*)(\\s\\{.*)(\\)\\))", "$1$3$2");   // move the appendix to the end
        	}
        	else if(containsBrace){
                l2Value = l2Value.replaceAll("(.*)(\\{.*)(\\)\\))", "$1$3$2");   // move the appendix to the end
            }
        }

        this.learningText = l2Value;

        // Must run after learningText is set, because isFillInBlanksOnly reads it; a text made
        // only of gaps gets 3 instead of 1.
        if (obj.getBoolean("add_to_refresh")) {
            this.addToRefresh = (this.isFillInBlanksOnly()) ? 3 : 1;
        } else {
            this.addToRefresh = 0;
        }

        // Any type string other than "word", in any letter case, counts as a phrase.
        this.type = ((String) obj.get("type")).equalsIgnoreCase("word") ? 1 : 2; // word or phrase

        JSONArray translations = (JSONArray) obj.get("translations");
        // Only the first translation is read; later entries are ignored.
        JSONObject translation = (JSONObject) translations.get(0);

        String value = (String) translation.get("l1_text");

        // The translation goes into the field of the reference language active at construction
        // time; every other reference-text field stays "", and an unhandled ISO code stores it
        // nowhere.
        String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
        if (refLang.equals("ENG"))
            this.referenceTextEng = value;
        else if (refLang.equals("QAE"))
            this.referenceTextQae = value;
        else if (refLang.equals("SPA"))
            this.referenceTextSpa = value;
        else if (refLang.equals("FRA"))
            this.referenceTextFra = value;
        else if (refLang.equals("DEU"))
            this.referenceTextDeu = value;
        else if (refLang.equals("ITA"))
            this.referenceTextIta = value;
        else if (refLang.equals("POR"))
            this.referenceTextPor = value;
        else if (refLang.equals("SWE"))
            this.referenceTextSwe = value;
    }

    /**
     * Stores every value as given, null included, with no rewriting of learningText.
     */
    public TrainerItem(Long id, Integer imageId, Integer soundId, Integer phraseSoundId, Integer addToRefresh, Integer type, String speakerRole, String learningText, String referenceTextEng, String referenceTextQae, String referenceTextSpa, String referenceTextFra, String referenceTextDeu, String referenceTextIta, String referenceTextPor, String referenceTextSwe, String learningPhrase, String referencePhraseEng, String referencePhraseQae, String referencePhraseSpa, String referencePhraseFra, String referencePhraseDeu, String referencePhraseIta, String referencePhrasePor, String referencePhraseSwe, String infoTextEng, String infoTextQae, String infoTextSpa, String infoTextFra, String infoTextDeu, String infoTextIta, String infoTextPor, String infoTextSwe, String grammarType) {
        this.id = id;
        this.imageId = imageId;
        this.soundId = soundId;
        this.phraseSoundId = phraseSoundId;
        this.addToRefresh = addToRefresh;
        this.type = type;
        this.speakerRole = speakerRole;
        this.learningText = learningText;
        this.referenceTextEng = referenceTextEng;
        this.referenceTextQae = referenceTextQae;
        this.referenceTextSpa = referenceTextSpa;
        this.referenceTextFra = referenceTextFra;
        this.referenceTextDeu = referenceTextDeu;
        this.referenceTextIta = referenceTextIta;
        this.referenceTextPor = referenceTextPor;
        this.referenceTextSwe = referenceTextSwe;
        this.learningPhrase = learningPhrase;
        this.referencePhraseEng = referencePhraseEng;
        this.referencePhraseQae = referencePhraseQae;
        this.referencePhraseSpa = referencePhraseSpa;
        this.referencePhraseFra = referencePhraseFra;
        this.referencePhraseDeu = referencePhraseDeu;
        this.referencePhraseIta = referencePhraseIta;
        this.referencePhrasePor = referencePhrasePor;
        this.referencePhraseSwe = referencePhraseSwe;
        this.infoTextEng = infoTextEng;
        this.infoTextQae = infoTextQae;
        this.infoTextSpa = infoTextSpa;
        this.infoTextFra = infoTextFra;
        this.infoTextDeu = infoTextDeu;
        this.infoTextIta = infoTextIta;
        this.infoTextPor = infoTextPor;
        this.infoTextSwe = infoTextSwe;
        this.grammarType = grammarType;
    }

    /**
     * Filled on first call to getPlainLearningText and kept for the object's life; learningText
     * has no setter, so the cached value stays in step with it.
     */
    private String strippedLearningText = null;

    public final Long getId() {
        return this.id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final Integer getImageId() {
        return this.imageId;
    }

    public final Integer getSoundId() {
        return this.soundId;
    }

    public final Integer getPhraseSoundId() {
        return this.phraseSoundId;
    }

    public final Integer getAddToRefresh() {
        return this.addToRefresh;
    }

    public final Integer getType() {
        return this.type;
    }

    public final String getSpeakerRole() {
        return this.speakerRole;
    }

    public final String getLearningText() {
        return this.learningText;
    }

    public final String getReferenceTextEng() {
        return this.referenceTextEng;
    }

    public final String getReferenceTextQae() {
        return this.referenceTextQae;
    }

    public final String getReferenceTextSpa() {
        return this.referenceTextSpa;
    }

    public final String getReferenceTextFra() {
        return this.referenceTextFra;
    }

    public final String getReferenceTextDeu() {
        return this.referenceTextDeu;
    }

    public final String getReferenceTextIta() {
        return this.referenceTextIta;
    }

    public final String getReferenceTextPor() {
        return this.referenceTextPor;
    }

    public final String getReferenceTextSwe() {
        return this.referenceTextSwe;
    }

    public final String getLearningPhrase() {
        return this.learningPhrase;
    }

    public final String getReferencePhraseEng() {
        return this.referencePhraseEng;
    }

    public final String getReferencePhraseQae() {
        return this.referencePhraseQae;
    }

    public final String getReferencePhraseSpa() {
        return this.referencePhraseSpa;
    }

    public final String getReferencePhraseFra() {
        return this.referencePhraseFra;
    }

    public final String getReferencePhraseDeu() {
        return this.referencePhraseDeu;
    }

    public final String getReferencePhraseIta() {
        return this.referencePhraseIta;
    }

    public final String getReferencePhrasePor() {
        return this.referencePhrasePor;
    }

    public final String getReferencePhraseSwe() {
        return this.referencePhraseSwe;
    }

    public final String getInfoTextEng() {
        return this.infoTextEng;
    }

    public final String getInfoTextQae() {
        return this.infoTextQae;
    }

    public final String getInfoTextSpa() {
        return this.infoTextSpa;
    }

    public final String getInfoTextFra() {
        return this.infoTextFra;
    }

    public final String getInfoTextDeu() {
        return this.infoTextDeu;
    }

    public final String getInfoTextIta() {
        return this.infoTextIta;
    }

    public final String getInfoTextPor() {
        return this.infoTextPor;
    }

    public final String getInfoTextSwe() {
        return this.infoTextSwe;
    }

    public final String getGrammarType() {
        return this.grammarType;
    }

    /**
     * Returns the reference text (the translation), not the learning text, for the reference
     * language current at call time; unknown codes and null fields give "".
     */
    public final String getLocalizedLearningText() {
        String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
        String langText = "";
        if (refLang.equals("ENG"))
            langText = this.referenceTextEng;
        else if (refLang.equals("QAE"))
            langText = this.referenceTextQae;
        else if (refLang.equals("SPA"))
            langText = this.referenceTextSpa;
        else if (refLang.equals("FRA"))
            langText = this.referenceTextFra;
        else if (refLang.equals("DEU"))
            langText = this.referenceTextDeu;
        else if (refLang.equals("ITA"))
            langText = this.referenceTextIta;
        else if (refLang.equals("POR"))
            langText = this.referenceTextPor;
        else if (refLang.equals("SWE"))
            langText = this.referenceTextSwe;

        return (langText == null) ? "" : langText;
    }

    /**
     * Same lookup as getLocalizedLearningText, over the reference-phrase fields.
     */
    public final String getLocalizedReferencePhrase() {
        String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
        String langText = "";
        if (refLang.equals("ENG"))
            langText = this.referencePhraseEng;
        else if (refLang.equals("QAE"))
            langText = this.referencePhraseQae;
        else if (refLang.equals("SPA"))
            langText = this.referencePhraseSpa;
        else if (refLang.equals("FRA"))
            langText = this.referencePhraseFra;
        else if (refLang.equals("DEU"))
            langText = this.referencePhraseDeu;
        else if (refLang.equals("ITA"))
            langText = this.referencePhraseIta;
        else if (refLang.equals("POR"))
            langText = this.referencePhrasePor;
        else if (refLang.equals("SWE"))
            langText = this.referencePhraseSwe;

        return (langText == null) ? "" : langText;
    }

    /**
     * Same lookup over the info-text fields.
     */
    public final String getLocalizedInfoText() {
        String refLang = LanguageManager.getReferenceLanguage().getIsoCode();
        String langText = "";
        if (refLang.equals("ENG"))
            langText = this.infoTextEng;
        else if (refLang.equals("QAE"))
            langText = this.infoTextQae;
        else if (refLang.equals("SPA"))
            langText = this.infoTextSpa;
        else if (refLang.equals("FRA"))
            langText = this.infoTextFra;
        else if (refLang.equals("DEU"))
            langText = this.infoTextDeu;
        else if (refLang.equals("ITA"))
            langText = this.infoTextIta;
        else if (refLang.equals("POR"))
            langText = this.infoTextPor;
        else if (refLang.equals("SWE"))
            langText = this.infoTextSwe;

        return (langText == null) ? "" : langText;
    }

    /**
     * True when learningText is set and a translation exists for the current reference language,
     * so switching language can change the result.
     */
    public final boolean hasLocalizedText() {
        return learningText != null && !getLocalizedLearningText().equals("");
    }

    /**
     * Counts ((...)) groups, matched non-greedily so adjacent gaps count separately, then removes
     * them and all spaces; two or more gaps with at most three characters left means the text is
     * nothing but gaps. "((je)) ((suis))" gives 2 gaps and "" left, so true; "((house))" has one
     * gap, so false.
     */
    public final boolean isFillInBlanksOnly() {
        String testString = this.learningText;
        Pattern p = Pattern.compile("(\\(\\(.*?\\)\\))");
        Matcher m = p.matcher(testString);
        int foundGaps = 0;
        while (m.find()) {
            foundGaps++;
        }
        // replaceAll resets the matcher first, so the find loop above does not change which groups
        // are removed.
        String test = m.replaceAll("");
        test = test.replace(" ", "");
        return (foundGaps >= 2 && test.length() <= 3);
    }

    /**
     * Needs a type other than 3 plus a non-empty learning text and a non-empty translation in the
     * current reference language.
     */
    public final boolean isTrainable() {
        return this.type != 3 &&
                this.learningText != null && !this.learningText.equalsIgnoreCase("") &&
                getLocalizedLearningText() != null && !getLocalizedLearningText().equalsIgnoreCase("");
    }

    /**
     * Display text of the translation with PopupTextParser markup removed; computed anew on each
     * call, unlike getPlainLearningText.
     */
    public final String getLocalizedPlainText() {
        return new PopupTextParser(getLocalizedLearningText()).getDisplayText();
    }

    public final String getPlainLearningText() {
        if (strippedLearningText == null) {
            strippedLearningText = new PopupTextParser(learningText).getDisplayText();
        }

        return strippedLearningText;
    }

    /**
     * Plain learning text with - ' : . , ; ! ? ¡ ¿ removed, so "Hello, world!" becomes "Hello
     * world". Results live in the static map below keyed by id and shared by all instances, so
     * once an entry is stored it is returned for every item with that id.
     */
    public final String getStrippedText() {
        if (!strippedTextCache.containsKey(this.id)) {
            String strippedText = getPlainLearningText().replaceAll("[-':.,;!?¡¿]", "");
            strippedTextCache.put(this.id, strippedText);
        }
        return strippedTextCache.get(this.id);
    }

    /**
     * Shared by every TrainerItem; getStrippedText adds one entry per distinct id it sees.
     */
    public static Map<Long, String> strippedTextCache = new HashMap<Long, String>();

    /**
     * Builds a map with translation, question and answer keys. For "conjugation" in any letter
     * case the learning text is cut into a question part and an answer part; for any other type
     * the parts come from PopupTextParser's plain segments.
     */
    public final Map<String, String> buildPrompt(String trainerType) {
        Map<String, String> prompt = new HashMap<String, String>();

        if (trainerType.equalsIgnoreCase("conjugation")) {
            prompt.put("translation", getLocalizedLearningText());

            String item = this.learningText;

            List<String> prompt_pieces = new ArrayList<String>();
            // Empty "()" pairs are removed and runs of two or more whitespace characters become
            // one space, so the split below sees single separators.
            Pattern pattern = Pattern.compile("\\(\\)");
            Matcher matcher = pattern.matcher(item);
            item = matcher.replaceAll("");

            pattern = Pattern.compile("\\s{2,}");
            matcher = pattern.matcher(item);
            item = matcher.replaceAll(" ");

            // With an underscore, the question is the text before the first one and the answer the
            // text up to the next one, so "je _((suis))" gives "je " and "((suis))".
            if (item.contains("_")) {
                prompt_pieces.add(0, item.split("_")[0]);
                prompt_pieces.add(1, item.split("_")[1]);
            } else {
                // Without an underscore the text splits at the first space. A text with no space
                // gives an empty question and the whole text as the answer.
                int splitPos = item.indexOf(" ");
                prompt_pieces.add(0, item.substring(0, Math.max(splitPos, 0)));
                prompt_pieces.add(1, item.substring(splitPos + 1, item.length()));
            }

            String question = prompt_pieces.get(0);
            // A space split can cut a gap in two: "((je suis))" gives "((je" and "suis))". The
            // unpaired opener is removed from the question here and a matching opener is added to
            // the answer below, giving "je" and "((suis))".
            if (question.contains("((") && !question.contains("))")) {
                pattern = Pattern.compile("\\(\\(");
                matcher = pattern.matcher(question);
                question = matcher.replaceAll("");
            }

            String answer = prompt_pieces.get(1);

            if (answer.contains("))") && !answer.contains("((")) {
                answer = "((" + answer;
            }

            // Adding at 0 and 1 inserts rather than replaces, pushing the raw pieces to indexes 2
            // and 3, so the gets below read the adjusted question and answer.
            prompt_pieces.add(0, question);
            prompt_pieces.add(1, answer);

            prompt.put("question", prompt_pieces.get(0));
            // Only the answer goes through PopupTextParser; the question keeps any markup left in
            // it.
            prompt.put("answer", new PopupTextParser(prompt_pieces.get(1)).getDisplayText());
        } else {
            PopupTextParser parser = new PopupTextParser(this.learningText);

            // With more than one plain segment, each of the first two segments is cast to
            // OptionMatcher and its first option, cast to Option, supplies the question and the
            // answer text.
            if (parser.getPlainSegments().size() > 1) {
                prompt.put("translation", getLocalizedLearningText());
                prompt.put("question", ((Option) ((OptionMatcher) parser.getPlainSegments().get(0)).getOptions().get(0)).getText());
                prompt.put("answer", ((Option) ((OptionMatcher) parser.getPlainSegments().get(1)).getOptions().get(0)).getText());
            } else {
                // With a single segment, the whole display text is the question, the translation
                // is the answer, and the translation entry is empty.
                prompt.put("translation", "");
                prompt.put("question", new PopupTextParser(this.learningText).getDisplayText());
                prompt.put("answer", getLocalizedLearningText());
            }
        }
        return prompt;
    }

    @Override
    public String toString() {
        // Lists only id, learningText, imageId and soundId.
        return "TrainerItem{" +
                "id=" + id +
                ", learningText='" + learningText + '\'' +
                ", imageId=" + imageId +
                ", soundId=" + soundId +
                '}';
    }

    /**
     * Writes every field under camelCase keys matching the field names, the layout fromJson reads;
     * these differ from the snake_case keys the JSON constructor takes. On a JSONException the
     * error is reported and the object built so far is returned.
     */
    public final JSONObject toJson() {
        final String id = "id";
        final String imageId = "imageId";
        final String soundId = "soundId";
        final String phraseSoundId = "phraseSoundId";
        final String addToRefresh = "addToRefresh";
        final String type = "type";
        final String speakerRole = "speakerRole";
        final String learningText = "learningText";
        final String referenceTextEng = "referenceTextEng";
        final String referenceTextQae = "referenceTextQae";
        final String referenceTextSpa = "referenceTextSpa";
        final String referenceTextFra = "referenceTextFra";
        final String referenceTextDeu = "referenceTextDeu";
        final String referenceTextIta = "referenceTextIta";
        final String referenceTextPor = "referenceTextPor";
        final String referenceTextSwe = "referenceTextSwe";
        final String learningPhrase = "learningPhrase";
        final String referencePhraseEng = "referencePhraseEng";
        final String referencePhraseQae = "referencePhraseQae";
        final String referencePhraseSpa = "referencePhraseSpa";
        final String referencePhraseFra = "referencePhraseFra";
        final String referencePhraseDeu = "referencePhraseDeu";
        final String referencePhraseIta = "referencePhraseIta";
        final String referencePhrasePor = "referencePhrasePor";
        final String referencePhraseSwe = "referencePhraseSwe";
        final String infoTextEng = "infoTextEng";
        final String infoTextQae = "infoTextQae";
        final String infoTextSpa = "infoTextSpa";
        final String infoTextFra = "infoTextFra";
        final String infoTextDeu = "infoTextDeu";
        final String infoTextIta = "infoTextIta";
        final String infoTextPor = "infoTextPor";
        final String infoTextSwe = "infoTextSwe";
        final String grammarType = "grammarType";


        JSONObject obj = new JSONObject();
        try {
            obj.put(id, this.id);
            obj.put(imageId, this.imageId);
            obj.put(soundId, this.soundId);
            obj.put(phraseSoundId, this.phraseSoundId);
            obj.put(addToRefresh, this.addToRefresh);
            obj.put(type, this.type);
            obj.put(speakerRole, this.speakerRole);
            obj.put(learningText, this.learningText);
            obj.put(referenceTextEng, this.referenceTextEng);
            obj.put(referenceTextQae, this.referenceTextQae);
            obj.put(referenceTextSpa, this.referenceTextSpa);
            obj.put(referenceTextFra, this.referenceTextFra);
            obj.put(referenceTextDeu, this.referenceTextDeu);
            obj.put(referenceTextIta, this.referenceTextIta);
            obj.put(referenceTextPor, this.referenceTextPor);
            obj.put(referenceTextSwe, this.referenceTextSwe);
            obj.put(learningPhrase, this.learningPhrase);
            obj.put(referencePhraseEng, this.referencePhraseEng);
            obj.put(referencePhraseQae, this.referencePhraseQae);
            obj.put(referencePhraseSpa, this.referencePhraseSpa);
            obj.put(referencePhraseFra, this.referencePhraseFra);
            obj.put(referencePhraseDeu, this.referencePhraseDeu);
            obj.put(referencePhraseIta, this.referencePhraseIta);
            obj.put(referencePhrasePor, this.referencePhrasePor);
            obj.put(referencePhraseSwe, this.referencePhraseSwe);
            obj.put(infoTextEng, this.infoTextEng);
            obj.put(infoTextQae, this.infoTextQae);
            obj.put(infoTextSpa, this.infoTextSpa);
            obj.put(infoTextFra, this.infoTextFra);
            obj.put(infoTextDeu, this.infoTextDeu);
            obj.put(infoTextIta, this.infoTextIta);
            obj.put(infoTextPor, this.infoTextPor);
            obj.put(infoTextSwe, this.infoTextSwe);
            obj.put(grammarType, this.grammarType);
        } catch (JSONException je) {
            ErrorReporter.report(je);
        }
        return obj;
    }

    /**
     * Reverses toJson by assigning fields directly, so learningText is kept as stored with no
     * ((...)) rewriting. Every key is required and read with a strict getter; any missing or
     * mistyped value makes the result null rather than a partly filled item.
     */
    public static TrainerItem fromJson(JSONObject obj) {
        TrainerItem item = null;

        final String id = "id";
        final String imageId = "imageId";
        final String soundId = "soundId";
        final String phraseSoundId = "phraseSoundId";
        final String addToRefresh = "addToRefresh";
        final String type = "type";
        final String speakerRole = "speakerRole";
        final String learningText = "learningText";
        final String referenceTextEng = "referenceTextEng";
        final String referenceTextQae = "referenceTextQae";
        final String referenceTextSpa = "referenceTextSpa";
        final String referenceTextFra = "referenceTextFra";
        final String referenceTextDeu = "referenceTextDeu";
        final String referenceTextIta = "referenceTextIta";
        final String referenceTextPor = "referenceTextPor";
        final String referenceTextSwe = "referenceTextSwe";
        final String learningPhrase = "learningPhrase";
        final String referencePhraseEng = "referencePhraseEng";
        final String referencePhraseQae = "referencePhraseQae";
        final String referencePhraseSpa = "referencePhraseSpa";
        final String referencePhraseFra = "referencePhraseFra";
        final String referencePhraseDeu = "referencePhraseDeu";
        final String referencePhraseIta = "referencePhraseIta";
        final String referencePhrasePor = "referencePhrasePor";
        final String referencePhraseSwe = "referencePhraseSwe";
        final String infoTextEng = "infoTextEng";
        final String infoTextQae = "infoTextQae";
        final String infoTextSpa = "infoTextSpa";
        final String infoTextFra = "infoTextFra";
        final String infoTextDeu = "infoTextDeu";
        final String infoTextIta = "infoTextIta";
        final String infoTextPor = "infoTextPor";
        final String infoTextSwe = "infoTextSwe";
        final String grammarType = "grammarType";

        try {
            item = new TrainerItem();
            item.setId(obj.getLong(id));
            item.imageId = obj.getInt(imageId);
            item.soundId = obj.getInt(soundId);
            item.phraseSoundId = obj.getInt(phraseSoundId);
            item.addToRefresh = obj.getInt(addToRefresh);
            item.type = obj.getInt(type);
            item.speakerRole = obj.getString(speakerRole);
            item.learningText = obj.getString(learningText);
            item.referenceTextEng = obj.getString(referenceTextEng);
            item.referenceTextQae = obj.getString(referenceTextQae);
            item.referenceTextSpa = obj.getString(referenceTextSpa);
            item.referenceTextFra = obj.getString(referenceTextFra);
            item.referenceTextDeu = obj.getString(referenceTextDeu);
            item.referenceTextIta = obj.getString(referenceTextIta);
            item.referenceTextPor = obj.getString(referenceTextPor);
            item.referenceTextSwe = obj.getString(referenceTextSwe);
            item.learningPhrase = obj.getString(learningPhrase);
            item.referencePhraseEng = obj.getString(referencePhraseEng);
            item.referencePhraseQae = obj.getString(referencePhraseQae);
            item.referencePhraseSpa = obj.getString(referencePhraseSpa);
            item.referencePhraseFra = obj.getString(referencePhraseFra);
            item.referencePhraseDeu = obj.getString(referencePhraseDeu);
            item.referencePhraseIta = obj.getString(referencePhraseIta);
            item.referencePhrasePor = obj.getString(referencePhrasePor);
            item.referencePhraseSwe = obj.getString(referencePhraseSwe);
            item.infoTextEng = obj.getString(infoTextEng);
            item.infoTextQae = obj.getString(infoTextQae);
            item.infoTextSpa = obj.getString(infoTextSpa);
            item.infoTextFra = obj.getString(infoTextFra);
            item.infoTextDeu = obj.getString(infoTextDeu);
            item.infoTextIta = obj.getString(infoTextIta);
            item.infoTextPor = obj.getString(infoTextPor);
            item.infoTextSwe = obj.getString(infoTextSwe);
            item.grammarType = obj.getString(grammarType);
        } catch (JSONException ignored) {
            item = null;
        }

        return item;
    }
}
