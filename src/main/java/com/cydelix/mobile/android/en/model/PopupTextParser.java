/*
 * Splits exercise text into an ordered list of OptionMatcher segments around ((...)) groups, each
 * group optionally wrapped in ** or double quotes. The constructor strips {popup} markers and a
 * leading "()" before parsing. The getters then filter the segments or join them into display
 * text.
 */
package com.cydelix.mobile.android.en.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a sentence into segments, separating the parts marked with double
 * parentheses ((like this)) from the surrounding text.
 */
public final class PopupTextParser {
  private boolean popupOnly;
  private boolean hasPlainText;
  private String text;
  private List segments;

  public PopupTextParser(String exercise) {
    exercise = exercise.replaceAll("\\{popup\\}", "");
    if (exercise.startsWith("()")) {
      exercise = exercise.substring(2);
    }

    this.text = exercise;

    this.segments = parseSegments(this.text);
    
    // Set only when the text parsed to a single segment whose isOnline() is true.
    this.popupOnly =
            (this.segments.size() == 1) && ((OptionMatcher) this.segments.get(0)).isOnline();
    
    // hasPlainText is true when text remains after every ((...)) group is removed; for example, "I
    // ((am)) here." leaves "I  here.".
    String unattachedSegments = this.text.replaceAll("\\(\\(.*?\\)\\)", "");
    if (!(unattachedSegments.length() == 0)) {
      this.hasPlainText = true;
    }
  }
  
  public final List getPlainSegments() {
    List plainSegments = new ArrayList();
    Iterator i = this.segments.iterator();
    while (i.hasNext()) {
      OptionMatcher segment = (OptionMatcher) i.next();
      if (!segment.isOnline()) {
        plainSegments.add(segment);
      }
    }
    return plainSegments;
  }
  
  public final List<OptionMatcher> getSegments() {
    return this.segments;
  }
  
  /**
   * Segments whose isOnline() is true contribute their normalized text; the others contribute the
   * text of their first selectable option.
   */
  public final String getDisplayText() {
    String displayText = "";
    Iterator i = this.segments.iterator();
    while (i.hasNext()) {
      OptionMatcher segment = (OptionMatcher) i.next();
      if (segment.isOnline()) {
        displayText += segment.getNormalized();
      } else {
        displayText += segment.firstSelectable().getText();
      }
    }
    return displayText;
  }
  
  public final boolean isPopupOnly() {
    return this.popupOnly;
  }
  
  @Override
  public final String toString() {
    return this.segments.toString();
  }
  
  /**
   * Each match of the first pattern covers text up to and including a ((...)) group. The second
   * pattern splits that match into leading text (flag true), the group itself (flag false) and any
   * remainder (flag true). The final pattern adds the text after the last group; for example, "I
   * ((am)) here." yields "I ", "((am))" and " here.". When no group matches at the start, the
   * trimmed sentence becomes a single segment with flag true.
   */
  private static List parseSegments(String sentence) {
    List segs = new ArrayList();
    
    // find segments
    Matcher ma = Pattern.compile(".*?[^\\(\\(]*?((?:\\*\\*|\")*\\(\\(.*?\\){2,3}(?:\\*\\*|\")*)").matcher(sentence);

    boolean matches = ma.lookingAt();
    Matcher m;
    if (matches) {
      ma.reset();
      while (ma.find()) {
        String popup = ma.group(0);
        m = Pattern.compile("(.*?)((?:\\*\\*|\")*\\(\\(.*\\)\\)(?:\\*\\*|\")*)(.*)").matcher(popup);
        if (m.matches()) {
          if (m.group(1) != null && !m.group(1).isEmpty()) {
            segs.add(new OptionMatcher(m.group(1), true));
          } 
          if (m.group(2) != null && !m.group(2).isEmpty()) {
            segs.add(new OptionMatcher(m.group(2), false));
          }
          if (m.group(3) != null && !m.group(3).isEmpty()) {
            segs.add(new OptionMatcher(m.group(3), true));
          }
        }
      }
    } else {
      segs.add(new OptionMatcher(sentence.trim(), true));
    }
    
    m = Pattern.compile(".*(?:\\*\\*|\")*\\(\\(.*\\)\\)(?:\\*\\*|\")*(.*)$").matcher(sentence);
    if (m.matches() && !m.group(1).isEmpty()) {
      segs.add(new OptionMatcher(m.group(1), true));
    }
    
    return segs;
  }
}
