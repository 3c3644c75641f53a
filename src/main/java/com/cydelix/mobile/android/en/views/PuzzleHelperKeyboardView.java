/*
 * Draws an on-screen keyboard that types into a MarkingEditText, in one of two modes chosen by
 * setPuzzle: a puzzle mode that lays out the selected option's letters as keys in rows of eight,
 * shuffled within each word, and a full keyboard inflated from a layout picked by language.
 * Touches on the whole view reach onTouch, which hit-tests keys through pressKeyAt, shows a
 * one-letter preview popup, schedules a timer task 500 ms later, and inserts the letter on
 * ACTION_UP. showAccentPopup refills that popup with variants, and selectClosestLetter picks among
 * them while the finger moves. afterTextChanged hides puzzle keys whose letters are in the text,
 * and onClick handles back, shift, done and error buttons. attachInput has to run before any key
 * is typed, since onTouch and onClick use inputField unchecked.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.LanguageManager;
import com.cydelix.mobile.android.en.model.MatchResult;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.model.OptionMatcher;
import com.cydelix.mobile.android.en.model.RussianAlphabet;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class PuzzleHelperKeyboardView extends RelativeLayout implements TextWatcher, View.OnClickListener, View.OnTouchListener {

    /**
     * collectSpecialChars adds each option character that fails this pattern to the special set;
     * java.util.regex treats \w as ASCII only by default, so accented letters fail it too.
     */
    private static final Pattern wordCharPattern;
    /**
     * Base set for the comma key's popup; insertion order is the order shown in the popup.
     */
    private static final Set punctuationChars;
    /**
     * Joins the special set only when the learning language is Spanish.
     */
    private static final Set invertedMarks;
    /**
     * Joins the special set, ahead of the punctuation, only for the Russian layout.
     */
    private static final Set digitChars;

    /**
     * Static, so each instance's setup overwrites it; it caps the phone keyboard height in
     * inflateKeyboard.
     */
    private static int maxKeyboardHeight;

    /**
     * Receives typed text; set by attachInput and used without a null check.
     */
    private MarkingEditText inputField;
    /**
     * Supplies the selected option text for puzzle keys and the error view, the selectable options
     * for special characters and Russian key enabling, and match for the done button.
     */
    private OptionMatcher puzzle;
    /**
     * Puzzle keys in the order of the letters they were laid out for, after the in-word shuffle
     * swapped their texts.
     */
    private List puzzleKeys = new ArrayList();
    /**
     * Chooses which key list pressKeyAt hit-tests, and whether afterTextChanged does any work.
     */
    private boolean showingPuzzle;

    /**
     * Letter keys of the three rows, then space and extra; each carries a Boolean tag that
     * pressKeyAt reads as its enabled flag.
     */
    private List keyboardKeys = new ArrayList();
    /**
     * Keys whose letters are consumed by the current text; afterTextChanged rebuilds this list
     * after every edit.
     */
    private List usedKeys = new ArrayList();
    /**
     * TextViews of the variant popup, in the order showPreviewLetters added them until
     * selectClosestLetter re-sorts them.
     */
    private List popupLetters = new ArrayList();
    /**
     * One-shot: the next letter typed on release clears it again.
     */
    private boolean shiftActive = false;
    private boolean russianLayout;
    private boolean spanishLayout;

    /**
     * One timer serves all presses; each preview schedules a new task on it.
     */
    private Timer previewTimer = new Timer();
    /**
     * Kept so dismissPreview can cancel the pending task when the key is released or left first.
     */
    private TimerTask dismissTask;
    /**
     * Created by pressKeyAt; showPreviewLetters reuses its content view, so a preview must exist
     * before the variants can be shown.
     */
    private PopupWindow previewPopup;
    /**
     * Display height in pixels, the base of every height fraction here and of the y conversion in
     * pressKeyAt.
     */
    private int screenHeight;
    private static int previewGap;
    /**
     * Variant letter currently highlighted; while previewActive it, not the pressed key, is typed
     * on release.
     */
    private TextView previewedKey;
    /**
     * The constructors point this at the shared punctuation set itself; collectSpecialChars
     * replaces it with a new set before adding to it.
     */
    Set specialChars;
    /**
     * When set, the done key only checks the answer without matching it against the puzzle.
     */
    private boolean solutionMode;

    static {
        wordCharPattern = Pattern.compile("[\\w ]+");
        punctuationChars = new LinkedHashSet(Arrays.asList(new String[]{".", ",", ";", ":", "-", "'", "!", "?"}));
        invertedMarks = new LinkedHashSet(Arrays.asList(new String[]{"\u00a1", "\u00bf"}));
        digitChars = new LinkedHashSet(Arrays.asList(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"}));
    }

    public PuzzleHelperKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        specialChars = punctuationChars;
        setup();
    }

    public PuzzleHelperKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        specialChars = punctuationChars;
        setup();
    }

    /**
     * solutionMode is assigned before setup because setup posts the update runnable only when it
     * is true.
     */
    public PuzzleHelperKeyboardView(Context context, boolean isSolutionMode) {
        super(context);
        specialChars = punctuationChars;
        solutionMode = isSolutionMode;
        setup();
    }

    private void setup() {
        // Both values are static, so every new instance recomputes them from its own context.
        previewGap = ScreenScale.dpToPx(10.0F, getContext());
        maxKeyboardHeight = ScreenScale.dpToPx(250.0F, getContext());
        // Locale codes are compared case-insensitively; russianLayout also drives key enabling and
        // the digit set.
        russianLayout = LanguageManager.getLearningLanguage().getLocaleCode().equalsIgnoreCase("ru");
        spanishLayout = LanguageManager.getLearningLanguage().getLocaleCode().equalsIgnoreCase("es");
        // The view takes all touches itself; keys get no listeners and are found by position in
        // pressKeyAt.
        setOnTouchListener(this);
        screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        if (solutionMode)
            post(new KeyboardUpdateRunnable(this));
    }

    /**
     * Registers as TextWatcher so afterTextChanged sees every edit, including deletions made by
     * the back button.
     */
    public final void attachInput(MarkingEditText editText)
    {
        inputField = editText;
        inputField.addTextChangedListener(this);
    }

    public final void setPuzzle(OptionMatcher matcher, boolean puzzleMode)
    {
        // puzzle is stored before either branch because inflateKeyboard and collectSpecialChars
        // read it.
        showingPuzzle = puzzleMode;
        puzzle = matcher;
        Random random = new Random();
        if(showingPuzzle)
        {
            puzzleKeys.clear();
            usedKeys.clear();
            removeAllViews();
            inflate(getContext(), R.layout.puzzle_helper_keyboard, this);
            findViewById(R.id.puzzle_helper_keyboard_done).setOnClickListener(this);
            findViewById(R.id.puzzle_helper_keyboard_back).setOnClickListener(this);
            ViewGroup linesView = (ViewGroup)findViewById(R.id.puzzle_helper_keyboard_lines);
            ViewGroup line = null;
            int i = 0;
            for(int j = 0; j < puzzle.getSelected().getText().length(); j++)
            {
                // A new row starts every eight characters; its height is an eighth of the screen
                // minus half the vertical padding of this view's first child.
                if(j % 8 == 0)
                {
                    inflate(getContext(), R.layout.nine_keys_line, linesView);
                    line = (ViewGroup)linesView.getChildAt(-1 + linesView.getChildCount());
                    line.getLayoutParams().height = screenHeight / 8 - getChildAt(0).getPaddingTop() / 2 - getChildAt(0).getPaddingBottom() / 2;
                }
                String s = puzzle.getSelected().getText().substring(j, j + 1);
                // Each letter except the one excluded here is shown upper-cased in the learning
                // locale.
                if(!s.equalsIgnoreCase("\u00df"))
                    s = s.toUpperCase(LanguageManager.getLearningLocale());
                // shuffle the letters of the word that just ended
                if(j - i > 8 || s.compareTo(" ") == 0 && j - i > 0)
                {
                    // puzzleKeys holds one key per earlier character, so its size equals j here
                    // and the test means the word has at least three letters; shorter words stay
                    // in order.
                    if(-i + puzzleKeys.size() > 2)
                    {
                        for(int i1 = 1 + i; i1 < j; i1++)
                        {
                            // nextInt(j - i - 1) yields 0..j-i-2, so targets range over i+1..j-1
                            // and the word's first key at index i never moves. For "the cat" at
                            // the space (j=3, i=0), keys 1 and 2 swap among themselves and i
                            // becomes 4.
                            int swapIndex = i + (1 + random.nextInt(-1 + (j - i)));
                            CharSequence swapped = ((TextView)puzzleKeys.get(i1)).getText();
                            ((TextView)puzzleKeys.get(i1)).setText(((TextView)puzzleKeys.get(swapIndex)).getText());
                            ((TextView)puzzleKeys.get(swapIndex)).setText(swapped);
                        }

                    }
                    // The next word starts after the current character; when a run passes eight
                    // letters the ninth key stays in place outside both blocks.
                    i = j + 1;
                }
                // Key slots are reused by column j % 8 of the current row; the space character
                // gets a key like any letter.
                TextView key = (TextView)line.getChildAt(j % 8);
                key.setText(s);
                key.setVisibility(View.VISIBLE);
                puzzleKeys.add(key);
            }

            // The last word has no trailing space, so it is shuffled here; for "the cat" remaining
            // is 7 - 4 = 3 and keys 5 and 6 are swapped.
            int remaining = puzzleKeys.size() - i;
            if(remaining > 2)
            {
                for(int j1 = 1 + i; j1 < puzzleKeys.size(); j1++)
                {
                    // The bound is remaining - 1, at least 2 because remaining > 2. Swap targets
                    // therefore range over i+1 .. size-1.
                    int swapIndex = i + (1 + random.nextInt(-1 + (puzzleKeys.size() - i)));
                    CharSequence swapped = ((TextView)puzzleKeys.get(j1)).getText();
                    ((TextView)puzzleKeys.get(j1)).setText(((TextView)puzzleKeys.get(swapIndex)).getText());
                    ((TextView)puzzleKeys.get(swapIndex)).setText(swapped);
                }

            }
            // The puzzle keyboard takes a quarter of the screen height.
            getLayoutParams().height = screenHeight / 4;
        } else
        {
            // Regular mode rebuilds the special set from the new puzzle's options before the keys
            // are inflated.
            collectSpecialChars();
            inflateKeyboard();
        }
    }

    public final void show()
    {
        slideIn(null);
    }

    public final void hide()
    {
        slideOut(new KeyboardHideAnimationListener(this));
    }

    private void slideIn(Animation.AnimationListener listener)
    {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
        animation.setAnimationListener(listener);
        ((View)getParent()).startAnimation(animation);
    }

    private void slideOut(Animation.AnimationListener listener)
    {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
        animation.setAnimationListener(listener);
        ((View)getParent()).startAnimation(animation);
    }

    final void inflateKeyboard()
    {
        // Old keys are dropped first, since the list is refilled from the newly inflated rows.
        removeAllViews();
        keyboardKeys.clear();
        // Russian learning language wins; otherwise the reference language's ISO code picks German
        // or French, and any other code falls back to English.
        if(russianLayout)
            inflate(getContext(), R.layout.keyboard_ru, this);
        else
        if(LanguageManager.getReferenceLanguage().getIsoCode().equalsIgnoreCase("DEU"))
            inflate(getContext(), R.layout.keyboard_de, this);
        else
        if(LanguageManager.getReferenceLanguage().getIsoCode().equalsIgnoreCase("FRA"))
            inflate(getContext(), R.layout.keyboard_fr, this);
        else
            inflate(getContext(), R.layout.keyboard_en, this);
        ViewGroup firstRow = (ViewGroup)findViewById(R.id.keyboard_1st_row);
        // Every child of these rows is cast to StyledSolutionButton, so a layout row may contain
        // only such buttons.
        for(int i = 0; i < firstRow.getChildCount(); i++)
            keyboardKeys.add((StyledSolutionButton)firstRow.getChildAt(i));

        ViewGroup secondRow = (ViewGroup)findViewById(R.id.keyboard_2nd_row);
        for(int j = 0; j < secondRow.getChildCount(); j++)
            keyboardKeys.add((StyledSolutionButton)secondRow.getChildAt(j));

        // the first and last child of the third row are not letter keys
        ViewGroup thirdRow = (ViewGroup)findViewById(R.id.keyboard_3rd_row);
        for(int k = 1; k < -1 + thirdRow.getChildCount(); k++)
            keyboardKeys.add((StyledSolutionButton)thirdRow.getChildAt(k));

        keyboardKeys.add((StyledSolutionButton)findViewById(R.id.keyboard_space_button));
        keyboardKeys.add((StyledSolutionButton)findViewById(R.id.keyboard_extra_button));
        for (StyledSolutionButton currentButton : (List<StyledSolutionButton>)keyboardKeys) {
            // The first character of the key's letter decides whether the key is a Russian letter
            // still to be learned.
            Character ch = currentButton.getLetter().charAt(0);
            if (russianLayout
                 && ch != ' '
                 && ch != ','
                 && RussianAlphabet.getInstance(getContext()).needsLearning(ch))
            {
                // letters still to be learned are only enabled if the puzzle uses them
                boolean isThere = false;
                if (puzzle != null)
                {
                    search:
                    for (Option currentOption : (List<Option>) puzzle.selectableOptions())
                    {
                        String optionText = currentOption.getText();
                        for (int k1 = 0; k1 < optionText.length(); k1++)
                        {
                            // Only the option character is upper-cased, so a match requires the
                            // key letter to be stored in upper case.
                            if (Character.toUpperCase(optionText.charAt(k1)) == ch)
                            {
                                isThere = true;
                                break search;
                            }
                        }
                    }
                }
                // With no puzzle, every letter still to be learned is dimmed to alpha 64 and
                // tagged disabled, so pressKeyAt skips it.
                if (!isThere) {
                    currentButton.onSetAlpha(64);
                    currentButton.setTag(Boolean.valueOf(false));
                } else {
                    currentButton.setTag(Boolean.valueOf(true));
                }
            } else {
                currentButton.setTag(Boolean.valueOf(true));
            }
        }

        findViewById(R.id.keyboard_done_button).setOnClickListener(this);
        findViewById(R.id.keyboard_back_button).setOnClickListener(this);
        findViewById(R.id.keyboard_shift_button).setOnClickListener(this);
        // Tablets get half the screen; phones get half capped at 250 dp, e.g. 1920 px screen at 3
        // px per dp gives min(960, 750) = 750.
        if(OrientationHelper.isTabletLayout(getContext()))
            getLayoutParams().height = screenHeight / 2;
        else
            getLayoutParams().height = Math.min(screenHeight / 2, maxKeyboardHeight);
    }

    private Set collectSpecialChars() {
        // The set is always a new LinkedHashSet, so adding option characters never changes the
        // static base sets.
        if (russianLayout) {
            specialChars = new LinkedHashSet(digitChars);
            specialChars.addAll(punctuationChars);
        } else if (spanishLayout) {
            specialChars = new LinkedHashSet(punctuationChars);
            specialChars.addAll(invertedMarks);
        } else {
            specialChars = new LinkedHashSet(punctuationChars);
        }

        if (puzzle != null) {
            Set set = specialChars;
            for (Iterator iterator = puzzle.selectableOptions().iterator(); iterator.hasNext(); ) {
                for (char c : ((Option) iterator.next()).getText().toCharArray()) {
                    // Each option character outside [\w ] becomes a special key; "a/b" adds "/",
                    // while characters already present are ignored by the set.
                    if (!wordCharPattern.matcher(String.valueOf(c)).find())
                        set.add(String.valueOf(c));
                }

            }
        }
        new StringBuilder("specialChars=").append(specialChars.toString());

        return specialChars;
    }

    /**
     * Keys are found by the touch position. While the popup with extra letters is open,
     * the letter closest to the touch point is selected.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        new StringBuilder("Touch event ").append(event.getAction()).append(" at position: ").append(event.getX()).append(",").append(event.getY());
        // DOWN and MOVE share one path, so sliding the finger re-runs hit-testing and moves the
        // highlight to the key under it.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // A popup open with no pressed key is stale; it is closed and the touch handled as a
            // fresh press.
            if (previewActive) {
                if (pressedView == null) {
                    dismissPreview();
                    pressKeyAt(event);
                    break;
                }
                View popupView = previewPopup.getContentView();
                int pos[] = new int[2];
                popupView.getLocationOnScreen(pos);
                Point popupTopLeft = new Point(pos[0], pos[1]);
                Point touchPoint = new Point(Math.round(event.getRawX()), Math.round(event.getRawY()));
                // The touch may stray up to one key height plus the gap outside each popup edge,
                // e.g. 120 + 30 = 150 px, before the popup is closed.
                int maxDelta = pressedView.getHeight() + previewGap;
                // The popup root's getRight and getBottom serve as its extent from the top-left
                // corner taken on screen.
                if (popupTopLeft.x - touchPoint.x <= maxDelta
                    && touchPoint.x - popupTopLeft.x - popupView.getRight() <= maxDelta
                    && popupTopLeft.y - touchPoint.y <= maxDelta
                    && touchPoint.y - popupTopLeft.y - popupView.getBottom() <= maxDelta)
                    selectClosestLetter(touchPoint);
                else
                    dismissPreview();
            } else
                pressKeyAt(event);
            break;
        case MotionEvent.ACTION_UP:
            if (pressedView != null) {
                pressedView.setSelected(false);
                // keyview is null only when the variant popup is open but no letter has been
                // selected yet; then nothing is typed.
                View keyview = previewActive ? previewedKey : pressedView;
                String text;
                if (keyview == null) {
                    dismissPreview();
                } else {
                    if (keyview instanceof StyledSolutionButton)
                        text = ((StyledSolutionButton)keyview).getLetter();
                    else
                        text = ((TextView)keyview).getText().toString();

                    // Letters are typed lower-cased unless shift is on; shift then resets after
                    // this one letter.
                    if (!shiftActive)
                        text = text.toLowerCase(LanguageManager.getLearningLocale());
                    else
                    {
                        shiftActive = false;
                        ImageView shiftButton = (ImageView)findViewById(R.id.keyboard_shift_button);
                        int padding = shiftButton.getPaddingTop();
                        shiftButton.setBackgroundResource(R.drawable.shift_key_button_states);
                        shiftButton.setImageResource(R.drawable.shift_key_button_icon_states);
                        // Padding is reapplied because setting a background resource can replace a
                        // view's padding with the drawable's own.
                        shiftButton.setPadding(padding, padding, padding, padding);
                    }
                    usedKeys.add(keyview);
                    // Text is inserted at the selection start and the caret moved one past it; a
                    // selected range is kept, not replaced, and setText triggers afterTextChanged.
                    int i = inputField.getSelectionStart();
                    inputField.setText(inputField.getText().insert(i, text));
                    inputField.setSelection(i + 1);
                    // When the whole input reads "cydelix" in any case, both done buttons lose
                    // their text and show the logo background.
                    if(inputField.getText().toString().equalsIgnoreCase("cydelix"))
                    {
                        clearTextView(findViewById(R.id.keyboard_done_button));
                        clearTextView(findViewById(R.id.puzzle_helper_keyboard_done));
                    }
                }
                postDelayed(new KeyboardRefreshRunnable(this), 100L);
                // Clearing the pressed key ends the gesture, so a later MOVE starts hit-testing
                // anew.
                pressedView = null;
            }
            break;
        // Cancel releases the key and closes any popup without typing anything.
        case MotionEvent.ACTION_CANCEL:
            if (pressedView != null)
                pressedView.setSelected(false);
            dismissPreview();
            pressedView = null;
            break;
        }
        // Returning true keeps the gesture, so the following MOVE and UP events reach this
        // listener.
        return true;
    }

    private void pressKeyAt(MotionEvent event) {
        View btn;
        boolean pressed = false;
        // Only visible keys count; a missing tag means enabled, which covers puzzle keys since
        // only keyboard keys get tags.
        for (Iterator iterator = showingPuzzle ? puzzleKeys.iterator() : keyboardKeys.iterator(); iterator.hasNext();)
            if ((btn = (View)iterator.next()).getVisibility() == View.VISIBLE
                && (btn.getTag() == null || ((Boolean) btn.getTag()).booleanValue()))
            {
                float x = event.getX();
                float y = event.getY();
                MarginLayoutParams margins = (MarginLayoutParams)btn.getLayoutParams();
                int pos[] = new int[2];
                btn.getLocationOnScreen(pos);
                int posX = pos[0];
                // The y conversion assumes the keyboard sits at the bottom of the screen: key at
                // screen y 1500, screen 1920, view 750 tall gives 1500 - 1170 = 330.
                int posY = pos[1] - (screenHeight - getHeight());
                // Margins widen each key's hit box, so touches in the gaps between keys still hit
                // a key.
                pressed = x > (float)(posX - margins.leftMargin)
                          && x < (float)(posX + btn.getWidth() + margins.rightMargin)
                          && y > (float)(posY - margins.topMargin)
                          && y < (float)(posY + btn.getHeight() + margins.bottomMargin);
                if (pressed) {
                    if (pressedView != null)
                        pressedView.setSelected(false);
                    btn.setSelected(true);
                    // pressed stays true only when the key changed, so a MOVE over the same key
                    // does not rebuild the preview.
                    pressed = pressedView != btn;
                    pressedView = btn;
                    break;
                }
            }

        // Previews appear only on the full keyboard, never for puzzle keys.
        if (!showingPuzzle && pressed) {
            dismissPreview();
            View pressedView = this.pressedView;
            String text;
            if (pressedView instanceof StyledSolutionButton)
                text = ((StyledSolutionButton)pressedView).getLetter();
            else
                text = ((TextView)pressedView).getText().toString();
            // Space gets no preview popup and no timer task.
            if (!text.equals(" ")) {
                new StringBuilder("showPreviewPopup (").append(text).append(")");
                previewPopup = new PopupWindow(getContext());
                ViewGroup viewgroup = (ViewGroup)inflate(getContext(), R.layout.keyboard_popup, null);
                ((TextView)viewgroup.getChildAt(-1 + viewgroup.getChildCount())).setText(text);
                viewgroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Measuring unspecified gives the popup's natural size, used for its width and
                // height.
                viewgroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                new StringBuilder("previewView (").append(viewgroup.getMeasuredWidth()).append(", ").append(viewgroup.getMeasuredHeight()).append(")");
                previewPopup.setContentView(viewgroup);
                previewPopup.setBackgroundDrawable(null);
                previewPopup.setWidth(viewgroup.getMeasuredWidth());
                previewPopup.setHeight(viewgroup.getMeasuredHeight());
                // Centres the popup over the key and lifts it by popup height, key height and gap
                // above the anchor's bottom edge; a 100 px key with a 140 px popup gives baseX =
                // -20.
                int baseX = pressedView.getWidth() / 2 - previewPopup.getWidth() / 2;
                int baseY = -(previewPopup.getHeight() + pressedView.getHeight() + previewGap);
                previewPopup.showAsDropDown(pressedView, baseX, baseY);
                // The Handler binds to the calling UI thread, since the Timer runs its task on its
                // own thread.
                Handler handler = new Handler();
                dismissTask = new KeyboardTimerTask(this, handler);
                previewTimer.schedule(dismissTask, 500L);
            }
        }
    }

    final void selectClosestLetter(Point touchPoint) {
        // After sorting with the comparator built from the touch point, the first letter is taken
        // as the selection.
        Collections.sort(popupLetters, new DistanceComparator(this, touchPoint));
        // The old highlight is cleared so only one variant appears selected.
        if (previewedKey != null)
            previewedKey.setSelected(false);
        previewedKey = (TextView)popupLetters.get(0);
        previewedKey.setSelected(true);
        new StringBuilder("selected: ").append(previewedKey.getText());
    }

    /**
     * Shows the accented variants of the pressed key, or the special characters for the comma key,
     * in the preview popup.
     */
    final void showAccentPopup() {
        // Returns early when the key was released before this ran.
        if (pressedView == null)
            return;
        String letter;
        String secondLetter;
        if (pressedView instanceof StyledSolutionButton) {
            letter = ((StyledSolutionButton) pressedView).getLetter();
            // The key's number string is appended as one more choice after the variants.
            secondLetter = ((StyledSolutionButton) pressedView).getNumber();
        } else {
            letter = ((TextView) pressedView).getText().toString();
            secondLetter = null;
        }
        Collection letters;
        // The comma key shows the whole special set instead of accents.
        if (letter.equalsIgnoreCase(",")) {
            letters = specialChars;
        } else {
            List accents = new ArrayList();
            // Variants are looked up by the lower-cased letter; a locale code not listed here
            // leaves the list empty.
            String key = letter.toLowerCase();
            switch (LanguageManager.getLearningLanguage().getLocaleCode()) {
            case "da":
            case "no":
                switch (key) {
                case "a": accents.addAll(Arrays.asList("\u00e6", "\u00e5")); break;
                case "o": accents.add("\u00f8"); break;
                }
                break;
            case "de":
                switch (key) {
                case "a": accents.add("\u00e4"); break;
                case "o": accents.add("\u00f6"); break;
                case "u": accents.add("\u00fc"); break;
                case "s": accents.add("\u00df"); break;
                }
                break;
            case "fr":
                switch (key) {
                case "a": accents.addAll(Arrays.asList("\u00e0", "\u00e2", "\u00e6")); break;
                case "c": accents.add("\u00e7"); break;
                case "e": accents.addAll(Arrays.asList("\u00ea", "\u00e9", "\u00e8", "\u00eb")); break;
                case "i": accents.addAll(Arrays.asList("\u00ee", "\u00ef")); break;
                case "o": accents.addAll(Arrays.asList("\u00f4", "\u0153")); break;
                case "u": accents.addAll(Arrays.asList("\u00fb", "\u00f9", "\u00fc")); break;
                }
                break;
            case "it":
                switch (key) {
                case "a": accents.add("\u00e0"); break;
                case "e": accents.addAll(Arrays.asList("\u00e8", "\u00e9")); break;
                case "i": accents.add("\u00ec"); break;
                case "o": accents.addAll(Arrays.asList("\u00f3", "\u00f2")); break;
                case "u": accents.add("\u00f9"); break;
                }
                break;
            case "nl":
                switch (key) {
                case "a": accents.addAll(Arrays.asList("\u00e4", "\u00e1")); break;
                case "e": accents.addAll(Arrays.asList("\u00eb", "\u00e9")); break;
                case "i": accents.addAll(Arrays.asList("\u00ef", "\u00ed")); break;
                case "o": accents.addAll(Arrays.asList("\u00f6", "\u00f3")); break;
                case "u": accents.addAll(Arrays.asList("\u00fc", "\u00fa")); break;
                case "y": accents.add("\u00fd"); break;
                }
                break;
            case "pt":
                switch (key) {
                case "a": accents.addAll(Arrays.asList("\u00e1", "\u00e3", "\u00e0", "\u00e2")); break;
                case "c": accents.add("\u00e7"); break;
                case "e": accents.addAll(Arrays.asList("\u00e9", "\u00ea")); break;
                case "o": accents.addAll(Arrays.asList("\u00f4", "\u00f3", "\u00f5")); break;
                case "u": accents.addAll(Arrays.asList("\u00fa", "\u00fc")); break;
                }
                break;
            case "es":
                switch (key) {
                case "a": accents.add("\u00e1"); break;
                case "e": accents.add("\u00e9"); break;
                case "i": accents.add("\u00ed"); break;
                case "n": accents.add("\u00f1"); break;
                case "o": accents.add("\u00f3"); break;
                case "u": accents.addAll(Arrays.asList("\u00fa", "\u00fc")); break;
                }
                break;
            case "sv":
                switch (key) {
                case "a": accents.addAll(Arrays.asList("\u00e4", "\u00e5")); break;
                case "o": accents.add("\u00f6"); break;
                }
                break;
            case "tr":
                switch (key) {
                case "c": accents.add("\u00e7"); break;
                case "g": accents.add("\u011f"); break;
                case "i": accents.add("i"); break;
                case "o": accents.add("\u00f6"); break;
                case "s": accents.add("\u015f"); break;
                case "u": accents.add("\u00fc"); break;
                }
                break;
            case "pl":
                switch (key) {
                case "a": accents.add("\u0105"); break;
                case "c": accents.add("\u0107"); break;
                case "e": accents.add("\u0119"); break;
                case "l": accents.add("\u0142"); break;
                case "n": accents.add("\u0144"); break;
                case "o": accents.add("\u00f3"); break;
                case "s": accents.add("\u015b"); break;
                case "z": accents.addAll(Arrays.asList("\u017c", "\u017a")); break;
                }
                break;
            case "ru":
                switch (key) {
                case "\u0435": accents.add("\u0451"); break;
                case "\u044c": accents.add("\u042a"); break;
                }
                break;
            }
            letters = accents;
        }
        if (secondLetter != null)
            letters.add(secondLetter);
        // With nothing to show, the one-letter preview stays and previewActive stays false.
        if (!letters.isEmpty()) {
            previewActive = true;
            showPreviewLetters(letters);
            // The key's screen centre is handed to a posted runnable, so it runs after the popup
            // update.
            Point center = centerOf(pressedView);
            post(new KeyboardPointRunnable(this, center));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.puzzle_helper_keyboard_back:
        case R.id.keyboard_back_button:
            // With a caret and no selection, the character before it is deleted; otherwise the
            // selected range goes, and a caret at position 0 deletes nothing.
            if (inputField.getSelectionStart() == inputField.getSelectionEnd() && inputField.getSelectionStart() > 0)
                inputField.getText().delete(inputField.getSelectionStart() - 1, inputField.getSelectionEnd());
            else
                inputField.getText().delete(inputField.getSelectionStart(), inputField.getSelectionEnd());
            break;
        case R.id.keyboard_error_button:
            // The error button fills in the selected option's text and checks it.
            inputField.setText(puzzle.getSelected().getText());
            inputField.checkAnswer();
            break;
        case R.id.keyboard_shift_button:
            // Toggles shift and swaps both drawables; the padding is restored as in onTouch.
            shiftActive = !shiftActive;
            ImageView shiftButton = (ImageView)view;
            int padding = shiftButton.getPaddingTop();
            if (shiftActive)
            {
                shiftButton.setBackgroundResource(R.drawable.shift_key_button_states_active);
                shiftButton.setImageResource(R.drawable.shift_key_button_icon_states_active);
            } else
            {
                shiftButton.setBackgroundResource(R.drawable.shift_key_button_states);
                shiftButton.setImageResource(R.drawable.shift_key_button_icon_states);
            }
            shiftButton.setPadding(padding, padding, padding, padding);
            break;
        case R.id.puzzle_helper_keyboard_done:
        case R.id.keyboard_done_button:
            // In solution mode the answer is checked without matching it against the puzzle.
            if (solutionMode)
                inputField.checkAnswer();
            else {
                // Trimmed so leading or trailing spaces don't affect the match.
                MatchResult result = puzzle.match(inputField.getText().toString().trim());
                new StringBuilder("result:").append(result.exact).append(" ").append(result.index);
                // Both branches check the answer; only a non-exact match also slides the keyboard
                // out with the reset listener.
                if (result.exact)
                    inputField.checkAnswer();
                else
                {
                    inputField.checkAnswer();
                    slideOut(new KeyboardResetAnimationListener(this));
                }
            }
            break;
        }
    }

    public final void showErrorView()
    {
        // Replaces whatever keyboard was shown with the error layout showing the selected option's
        // text.
        removeAllViews();
        inflate(getContext(), R.layout.keyboard_error, this);
        ((TextView)findViewById(R.id.keyboard_solution_text)).setText(puzzle.getSelected().getText());
        findViewById(R.id.keyboard_error_button).setOnClickListener(this);
        ((ImageView)findViewById(R.id.keyboard_error_icon)).setColorFilter(getResources().getColor(R.color.cydelix_red));
        // Divides before multiplying: a 1920 px screen gives 240 * 3 = 720 px.
        getLayoutParams().height = screenHeight / 8 * 3;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        // Only puzzle mode tracks which keys the text consumes.
        if(showingPuzzle)
        {
            // Every key is re-enabled first, so keys whose letters were deleted come back.
            for (TextView key : (List<TextView>) puzzleKeys) {
                key.setEnabled(true);
                key.setVisibility(View.VISIBLE);
            }
            String s = inputField.getText().toString();
            List usedViews = new ArrayList();
            for (View keyview : (List<View>) usedKeys) {
                String letter;
                if(keyview instanceof StyledSolutionButton)
                    letter = ((StyledSolutionButton)keyview).getLetter();
                else
                    letter = ((TextView)keyview).getText().toString();
                String lowerLetter = letter.toLowerCase(LanguageManager.getLearningLocale());
                new StringBuilder("remove ").append(lowerLetter).append(" from: ").append(s);
                // A previously used key stays used while its letter is still in the text, which
                // keeps the same key hidden when a word has repeated letters.
                if (s.contains(lowerLetter))
                {
                    s = s.replaceFirst(Pattern.quote(lowerLetter), "");
                    usedViews.add(keyview);
                }
                new StringBuilder("remains: ").append(s);
            }

            // letters typed otherwise use up the first matching unused key
            for(int i = 0; i < s.length(); i++) {
                String remainingLetter = s.substring(i, 1 + i);
                for (TextView key : (List<TextView>) puzzleKeys) {
                    if(!usedViews.contains(key) && key.getText().toString().compareToIgnoreCase(remainingLetter) == 0) {
                        usedViews.add(key);
                        break;
                    }
                }
            }
            // The rebuilt list replaces the old one, so keys whose letters vanished stay enabled
            // and visible.
            usedKeys = usedViews;
            for (View keyview : (List<View>) usedKeys) {
                keyview.setEnabled(false);
                // INVISIBLE rather than GONE keeps the other keys of the row in place.
                keyview.setVisibility(View.INVISIBLE);
                keyview.invalidate();
                keyview.requestLayout();
            }

            ViewGroup linesView = (ViewGroup)findViewById(R.id.puzzle_helper_keyboard_lines);
            // Returns when the puzzle rows are not in the current layout, as after showErrorView
            // replaced them.
            if(linesView == null)
                return;
            for (int j = 0; j < linesView.getChildCount(); j++)
            {
                ViewGroup line = (ViewGroup)linesView.getChildAt(j);
                boolean allUsed = true;
                // A row counts as used only when every child in it is a used key.
                for (int k = 0; k < line.getChildCount(); k++)
                {
                    View view = line.getChildAt(k);
                    if(!usedKeys.contains(view))
                    {
                        allUsed = false;
                        break;
                    }
                }
                if(allUsed)
                    if(j + 2 < linesView.getChildCount())
                        line.setVisibility(View.GONE);
                    else
                        line.setVisibility(View.INVISIBLE);
                else
                    line.setVisibility(View.VISIBLE);
                linesView.invalidate();
                linesView.requestLayout();
            }
        }
    }

    /**
     * TextWatcher requires this; all work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }

    private void showPreviewLetters(Collection letters) {
        // A null collection falls back to the special set.
        if (letters == null)
            letters = specialChars;

        LinearLayout root;
        LinearLayout horizontalChild;
        // Reuses and clears the one-letter preview's content, so previewPopup must already exist.
        root = (LinearLayout) previewPopup.getContentView();
        root.removeAllViews();
        popupLetters.clear();
        root.setOrientation(LinearLayout.VERTICAL);
        horizontalChild = null;

        // five letters per row
        int i = 0;
        for (Iterator iterator = letters.iterator(); iterator.hasNext(); i++) {
            String s = (String)iterator.next();
            // Each fifth letter starts a new horizontal row, so ten variants give two rows of
            // five.
            if (i % 5 == 0) {
                horizontalChild = new LinearLayout(getContext());
                horizontalChild.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(horizontalChild);
            }
            inflate(getContext(), R.layout.keyboard_popup_letter, horizontalChild);
            TextView textview = (TextView)horizontalChild.getChildAt(-1 + horizontalChild.getChildCount());
            // Variants are upper-cased like the puzzle keys, with the same one exception.
            if (!s.equals("\u00df"))
                s = s.toUpperCase(LanguageManager.getLearningLocale());
            textview.setText(s);
            popupLetters.add(textview);
        }

        root.invalidate();
        root.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        new StringBuilder("previewView (").append(root.getMeasuredWidth()).append(", ").append(root.getMeasuredHeight()).append(")");
        int baseX = pressedView.getWidth() / 2 - root.getMeasuredWidth() / 2;
        int baseY = -(root.getMeasuredHeight() + pressedView.getHeight() + previewGap);
        // keep the popup inside the right edge of the keyboard
        int xOffset = Math.min((getWidth() - pressedView.getLeft() - root.getMeasuredWidth()) - baseX, 0);
        // update moves and resizes the popup already showing rather than opening a new one.
        previewPopup.update(pressedView, baseX + xOffset, baseY, root.getMeasuredWidth(), root.getMeasuredHeight());
        new StringBuilder("x=").append(baseX).append(",xOffset=").append(xOffset);
    }

    /**
     * Returns the view's centre in screen coordinates.
     */
    static Point centerOf(View view)
    {
        int pos[] = new int[2];
        view.getLocationOnScreen(pos);
        pos[0] += view.getWidth() / 2;
        pos[1] += view.getHeight() / 2;
        return new Point(Math.round(pos[0]), Math.round(pos[1]));
    }

    private static void clearTextView(View view)
    {
        // Null is accepted because the caller looks up both done buttons and a layout may contain
        // only one of them.
        if(view != null)
        {
            TextView textview = (TextView)view;
            textview.setText(null);
            textview.setBackgroundResource(R.drawable.logo);
        }
    }

    /**
     * Works when nothing is showing; it also clears previewActive, so the next touch is hit-tested
     * normally.
     */
    final void dismissPreview() {
        if (dismissTask != null)
            dismissTask.cancel();
        previewedKey = null;
        previewActive = false;
        if (previewPopup != null && previewPopup.isShowing())
            previewPopup.dismiss();
    }

    /**
     * Key under the finger in the current gesture; null between gestures and after release or
     * cancel.
     */
    View pressedView;
    /**
     * True while the variant popup is open; set in showAccentPopup and cleared in dismissPreview.
     */
    boolean previewActive;
}
