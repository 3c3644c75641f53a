/*
 * Tracks which letters of a fixed alphabet the user knows, as a process-wide singleton backed by
 * "rusAlphabet" shared preferences with one boolean per letter. Letters pass through two stages.
 * learnLetter puts them in a temporary in-memory set, commitTemporaryLetters saves them, and
 * clearTemporaryLetters drops them. fetchAlphabet asks the server for the learning language's
 * alphabet and saves each returned letter that is in the set. clearAll wipes memory and
 * preferences and drops the instance, so the next getInstance reloads from empty preferences.
 */
package com.cydelix.mobile.android.en.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelix.mobile.android.en.api.ApiClient;
import com.cydelix.mobile.android.en.api.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RussianAlphabet
{

  private static RussianAlphabet instance;
  /**
   * These 33 characters are the only keys of letterStates, so any other character is treated as
   * not part of the alphabet.
   */
  private static final char RUSSIAN_LETTERS[] = {
      '\u0419', '\u0426', '\u0423', '\u041A', '\u0415', '\u041D', '\u0413', '\u0428', '\u0429', '\u0417',
      '\u0425', '\u0424', '\u042B', '\u0412', '\u0410', '\u041F', '\u0420', '\u041E', '\u041B', '\u0414',
      '\u0416', '\u042D', '\u042F', '\u0427', '\u0421', '\u041C', '\u0418', '\u0422', '\u042C', '\u0411',
      '\u042E', '\u0401', '\u042A'
  };
  private Context context;
  /**
   * Letter to saved known flag. It holds every letter of RUSSIAN_LETTERS after construction, so a
   * null lookup means the character is not in the alphabet.
   */
  private Map letterStates;
  /**
   * Letters learned but not yet saved. They are lost unless commitTemporaryLetters runs first.
   */
  private Set temporaryLetters;

  /**
   * Loads each letter's flag from preferences, with false for any letter never saved.
   */
  private RussianAlphabet(Context context1)
  {
    letterStates = new HashMap();
    temporaryLetters = new HashSet();
    context = context1;
    SharedPreferences sharedpreferences = context1.getSharedPreferences("rusAlphabet", 0);
    char ac[] = RUSSIAN_LETTERS;
    int i = ac.length;
    int j = 0;
    while (j < i)
    {
      char c = ac[j];
      letterStates.put(Character.valueOf(c), Boolean.valueOf(sharedpreferences.getBoolean(Character.toString(c), false)));
      j++;
    }
    letterStates.toString();
  }

  /**
   * The context of the first call is kept; later calls ignore their argument until clearAll resets
   * the instance.
   */
  public static RussianAlphabet getInstance(Context context1)
  {
    if (instance == null)
    {
      instance = new RussianAlphabet(context1);
    }
    return instance;
  }

  /**
   * The input is uppercased before lookup. Characters outside the alphabet and letters already
   * saved are ignored. A repeated letter is already in the set, so adding it again changes
   * nothing.
   */
  public final void learnLetter(Character character)
  {
    character = Character.valueOf(Character.toUpperCase(character.charValue()));
    if (letterStates.get(character) == null)
    {
      (new StringBuilder()).append(character).append(" is no russian letter");
    } else
    if (((Boolean)letterStates.get(character)).booleanValue())
    {
      (new StringBuilder()).append(character).append(" is already known");
    } else
    if (temporaryLetters.add(character))
    {
      (new StringBuilder("set ")).append(character).append(" as temporary learned");
      return;
    }
  }

  /**
   * Saves every temporary letter through saveLetter, then empties the set.
   */
  public final void commitTemporaryLetters()
  {
    for (Iterator iterator = temporaryLetters.iterator(); iterator.hasNext(); saveLetter((Character)iterator.next())) { }
    temporaryLetters.clear();
  }

  /**
   * Updates the map at once but writes preferences with apply, which is asynchronous, so the disk
   * copy may lag briefly.
   */
  private void saveLetter(Character character)
  {
    letterStates.put(character, Boolean.valueOf(true));
    context.getSharedPreferences("rusAlphabet", 0).edit().putBoolean(character.toString(), true).apply();
  }

  /**
   * A temporary letter counts as not needing learning. The character is not uppercased here, so a
   * lowercase letter misses the map and throws; callers must pass the uppercase form.
   */
  public final boolean needsLearning(char c)
  {
    if (temporaryLetters.contains(Character.valueOf(c)))
    {
      return false;
    }
    Boolean boolean1 = (Boolean)letterStates.get(Character.valueOf(c));
    if (boolean1 == null)
    {
      throw new RuntimeException((new StringBuilder("Character ")).append(c).append("(").append((int)c).append(") is unknown").toString());
    } else
    {
      return !boolean1.booleanValue();
    }
  }

  /**
   * Returns only saved letters, not temporary ones, in HashMap iteration order, which is
   * unspecified.
   */
  public final List getKnownLetters()
  {
    List list = new ArrayList();
    for (Iterator iterator = letterStates.entrySet().iterator(); iterator.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iterator.next();
      if (((Boolean)entry.getValue()).booleanValue())
      {
        list.add((Character)entry.getKey());
      }
    }

    return list;
  }

  /**
   * True when no saved flag is false; temporary letters are not counted.
   */
  public final boolean allLettersKnown()
  {
    return !letterStates.values().contains(Boolean.valueOf(false));
  }

  public final void clearTemporaryLetters()
  {
    temporaryLetters.clear();
  }

  /**
   * Does nothing when no instance exists, so preferences are only wiped if getInstance was called
   * earlier in the process.
   */
  public static void clearAll()
  {
    (new StringBuilder("deleteAll (")).append(instance != null).append(")");
    if (instance != null)
    {
      instance.temporaryLetters.clear();
      instance.letterStates.clear();
      instance.context.getSharedPreferences("rusAlphabet", 0).edit().clear().apply();
      instance = null;
    }
  }

  /**
   * Sends the learning language's locale code and reads the "characters" array. Any failure, such
   * as a network error, a missing key or a wrong type, is replaced by an ApiResponse with code -1
   * and null data.
   */
  public final ApiResponse fetchAlphabet()
  {
    ApiResponse apiresponse;
    try
    {
      ArrayList arraylist = new ArrayList();
      arraylist.add(new BasicNameValuePair("learning_language", LanguageManager.getLearningLanguage().getLocaleCode()));
      apiresponse = ApiClient.request("api2/alphabet", arraylist);
      JSONArray jsonarray = (JSONArray)((JSONObject)apiresponse.getData()).get("characters");
      int j = 0;
      do
      {
        if (j >= jsonarray.length())
        {
          break;
        }
        String s = jsonarray.getString(j);
        (new StringBuilder("raw string from api: ")).append(s);
        if (!s.isEmpty())
        {
          // Only the first character is kept after uppercasing: a string "ab" yields 'A', which is
          // not a key and is skipped.
          char c = s.toUpperCase().charAt(0);
          (new StringBuilder("new char from api: ")).append(c).append(" (").append((int)c).append(")");
          if (letterStates.get(Character.valueOf(c)) != null)
          {
            saveLetter(Character.valueOf(c));
          }
        }
        j++;
      } while (true);
    }
    catch (Exception exception)
    {
      return new ApiResponse(-1, "corrupted api response", null);
    }
    return apiresponse;
  }
}
