package com.cydelix.mobile.android.en.trainer;

import android.media.MediaPlayer;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.util.MyImageView;
import com.cydelix.mobile.android.en.util.TrainerJson;
import com.cydelix.mobile.android.en.views.MemoryImageView;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Memory trainer.
 */
public final class MemoryTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener
{
  private Iterator<TrainerItem> cardIterator;
  TrainerItem                   currentCard;

  private SparseIntArray        wrongCounts   = new SparseIntArray();
  StyledTextView                bottomText;
  private AnimationSet          showAnimation;
  private AnimationSet          hideAnimation;
  // Some settings.
  private boolean               wideCards     = false;
  private boolean               inputEnabled  = false;
  private int                   completedCount;
  private View                  selectedCard;

  // Log of the items that needed more than one try.
  private TrainerJson           memoryLog;

  /**
   * From Lesson.
   *
   * @param inputTrainerActivity
   *          the input trainer activity
   * @param lesson
   *          the lesson
   */
  public MemoryTrainer(CydelixTrainerActivitySuper inputTrainerActivity, Lesson lesson)
  {
    super(inputTrainerActivity);
    // Only the lesson's first item is used, and it must be a TutorialPageGroup.
    List<TrainerItemToGroup> items = ((TutorialPageGroup) lesson.getItems().get(0)).getPages();
    List<TrainerItem> cardData = new ArrayList<>();
    for (TrainerItemToGroup item : items)
    {
      cardData.add(item.getTrainerItem());
    }
    // A null title makes setup use the default memory title.
    setup(null, cardData);
  }

  /**
   * From a tutorial page group.
   *
   * @param inputTrainerActivity
   *          the input trainer activity
   * @param tutorialPageGroup
   *          the tutorial page group
   */
  public MemoryTrainer(CydelixTrainerActivitySuper inputTrainerActivity, TutorialPageGroup tutorialPageGroup)
  {
    super(inputTrainerActivity);
    List<TrainerItemToGroup> items = tutorialPageGroup.getPages();
    List<TrainerItem> cardData = new ArrayList<>();
    for (TrainerItemToGroup item : items)
    {
      cardData.add(item.getTrainerItem());
    }
    setup(null, cardData);
  }

  /**
   * From JSON.
   *
   * @param inputTrainerActivity
   *          the input trainer activity
   * @param purgeData
   *          the purge data
   */
  public MemoryTrainer(CydelixTrainerActivitySuper inputTrainerActivity, JSONObject purgeData)
  {
    super(inputTrainerActivity);
    TrainerJson trainerData = new TrainerJson(purgeData);
    List<TrainerItem> cardData = new ArrayList<>();
    for (int i = 0; i < trainerData.getItems().length(); i++)
    {
      cardData.add(trainerData.getItem(i));
    }
    setup(trainerData.getTitle(), cardData);
  }

  /**
   * Setup layout.
   *
   * @param title
   *          the title
   * @param cardData
   *          the card data
   */
  private void setup(String title, List<TrainerItem> cardData)
  {
    final View contentView = inflate(activity, R.layout.memory_trainer, null);
    this.addView(contentView);

    // Only phone layouts get the 10 dp side padding.
    if (!OrientationHelper.isTabletLayout(activity))
    {
      final int padding = ScreenScale.dpToPx(10.0f, activity);
      this.setPadding(padding, 0, padding, 0);
    }

    // Title.
    String titleText;
    // A null title and an empty title both fall back to the default.
    if (title == null || title.length() == 0)
    {
      titleText = getResources().getString(R.string.trainer_page_title_default_memory);
    }
    else
    {
      titleText = title;
    }
    setPageTitle(titleText);

    // Bottom piece for popup text at the bottom.
    final View bottomReplacer = inflate(activity, R.layout.memory_bottom, null);
    getContentContainer().addView(bottomReplacer);
    bottomText = (StyledTextView)bottomReplacer.findViewById(R.id.memory_trainer_bottom_text);

    // Left / right.
    List<TrainerItem> shuffledCardData = new ArrayList<>();
    for (TrainerItem tti : cardData)
    {
      shuffledCardData.add(tti);

      // Is the widescreen version required?
      final String referenceText = new PopupTextParser(tti.getLocalizedLearningText()).getDisplayText();
      final String learningText = new PopupTextParser(tti.getLearningText()).getDisplayText();
      // A single card with more than 24 display characters on either side switches every card to
      // the wide layout and the grid to compact. For example, one 25-character text does this.
      if (referenceText.length() > 24 || learningText.length() > 24)
      {
        wideCards = true;
      }
    }

    // Shuffle for random positions on the grid.
    Collections.shuffle(shuffledCardData, new Random(System.currentTimeMillis()));

    // Grid.
    final MemoryImageView table = (MemoryImageView)contentView.findViewById(R.id.memory_trainer_table);
    table.setCompact(wideCards);
    // This loop adds cards in the first shuffled order, which fixes their grid positions.
    for (TrainerItem tti : shuffledCardData)
    {
      View memoryCard;
      if (wideCards)
      {
        memoryCard = inflate(activity, R.layout.memory_card_wide, null);
      }
      else
      {
        memoryCard = inflate(activity, R.layout.memory_card, null);
      }

      // Left / right.
      final String referenceText = new PopupTextParser(tti.getLocalizedLearningText()).getDisplayText();
      final String learningText = new PopupTextParser(tti.getLearningText()).getDisplayText();

      final StyledTextView textviewReference = (StyledTextView)memoryCard.findViewById(R.id.memory_card_text_ref);
      textviewReference.setSegmentText(referenceText);

      final StyledTextView textviewLearning = (StyledTextView)memoryCard.findViewById(R.id.memory_card_text_learn);
      textviewLearning.setSegmentText(learningText);

      // Picture.
      final MyImageView picture = (MyImageView)memoryCard.findViewById(R.id.memory_card_myImage);
      picture.setThumbnailId(tti.getImageId());

      // ID.
      memoryCard.setTag(tti.getId());

      // Input.
      memoryCard.setOnClickListener(this);

      // The tag holds the item id. onClick casts it back to Long and compares it with the current
      // card's id.
      table.addView(memoryCard);
    }

    // Now that they're in the table, shuffle again for the order in which they are asked.
    Collections.shuffle(shuffledCardData, new Random(System.currentTimeMillis()));
    // This second shuffle is independent of the grid order. The iterator is never reset and
    // advances one card per correct tap.
    cardIterator = shuffledCardData.iterator();

    // Animation definitions (appears from the left, disappears to the right).
    showAnimation = new AnimationSet(true);
    showAnimation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
    // Starts 500 pixels to the left. Absolute values are not scaled by density.
    showAnimation.addAnimation(new TranslateAnimation(-500.0f, 0.0f, 0.0f, 0.0f));
    showAnimation.setDuration(1000);
    showAnimation.setAnimationListener(new ShowTextAnimationListener(this));

    hideAnimation = new AnimationSet(true);
    hideAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
    hideAnimation.addAnimation(new TranslateAnimation(0.0f, 500.0f, 0.0f, 0.0f));
    hideAnimation.setDuration(1000);
    hideAnimation.setAnimationListener(new HideTextAnimationListener(this));

    // Audio pool settings.
    getAudioController().setCompletionListener(this);

    // With no cards, the game ends immediately and the content is cleared.
    showNextCard();
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View view)
  {
    // Input is off from a correct tap until the next card is shown, so taps during the hide
    // animation and sound are ignored. Wrong taps leave input on.
    if (!inputEnabled)
    {
      // Touched while doing animations.
      return;
    }

    // Touched on the correct tile?
    final long touchedTileId = (Long)view.getTag();
    // Wrong taps are counted against the card being asked, so on a correct tap this is how often
    // a wrong tile was tapped for it.
    final int totalWrong = wrongCounts.get(currentCard.getId().intValue(), 0);

    if (touchedTileId == currentCard.getId().longValue())
    {
      // Correct!
      inputEnabled = false;
      selectedCard = view;

      // Only cards with earlier wrong taps are logged. The log is created on first use, so
      // getPurgeJson returns an empty object when every card was right first time.
      if (totalWrong > 0)
      {
        // Log items that needed more than one try.
        if (memoryLog == null)
        {
          memoryLog = new TrainerJson("memory", null, null, null);
        }
        memoryLog.addItem(currentCard, true, 0);
      }
      TrainerScores.recordScore(Long.valueOf(touchedTileId), totalWrong);

      // Ok, let's move on.
      activity.advanceProgress();

      // Mark card.
      view.setOnClickListener(null);
      // Removing the listener keeps a matched card from being tapped again.
      view.findViewById(R.id.memory_card_text_ref).setVisibility(View.INVISIBLE);
      view.findViewById(R.id.memory_card_text_learn).setVisibility(View.VISIBLE);
      view.findViewById(R.id.memory_card_myImage).setVisibility(View.VISIBLE);
      getSoundPool().load(activity, R.raw.cydelix_correct, 1);
      markCard(view, true);

      // Hide bottom text, then play the card's sound after a short delay.
      bottomText.startAnimation(hideAnimation);
      // With a sound, the next card follows when the audio completes. With a sound id of 0 or
      // less, the next card is shown at once.
      if (currentCard.getSoundId().intValue() > 0)
      {
        this.postDelayed(new ReportProgressRunnable(this), 500);
      }
      else
      {
        onCompletion(null);
      }
    }
    else
    {
      // Rejected.
      wrongCounts.put(currentCard.getId().intValue(), totalWrong + 1);
      getSoundPool().load(activity, R.raw.cydelix_wrong, 1);
      markCard(view, false);

      // The first argument scales with card height using integer division. A 96 px card gives 4.
      final ShakeAnimation shakeAnim = new ShakeAnimation(view.getHeight() / 24, 6);
      shakeAnim.setDuration(500);
      // fillAfter keeps the card at the animation's end state.
      shakeAnim.setFillAfter(true);
      view.startAnimation(shakeAnim);
    }
  }

  /* (non-Javadoc)
   * @see com.cydelix.mobile.android.en.trainer.TrainerBaseView#prepareLayout()
   */
  @Override
  protected final void prepareLayout()
  {
  }

  /**
   * Show next card.
   */
  private void showNextCard()
  {
    // The iterator is exhausted once every card was matched. Errors are saved only if something
    // was logged.
    if (cardIterator.hasNext())
    {
      // Unlock input.
      inputEnabled = true;

      // Move to next card.
      currentCard = cardIterator.next();
      bottomText.setSegmentText(new PopupTextParser(currentCard.getLearningText()).getDisplayText());
      bottomText.startAnimation(showAnimation);
    }
    else
    {
      // Game ended.
      if (memoryLog != null)
      {
        savePurgeErrors();
      }
      getContentContainer().removeAllViews();
      clearContent();
    }
  }

  /**
   * Set a temporary green or red background concerning current validation.
   *
   * @param tile
   *          the tile
   * @param correct
   *          the correct
   */
  private void markCard(View tile, boolean correct)
  {
    final int color;
    if (correct)
    {
      color = getResources().getColor(R.color.cydelix_green);
    }
    else
    {
      color = getResources().getColor(R.color.cydelix_red75);
    }
    tile.setBackgroundColor(color);
    // Each mark schedules its own reset to beige 2 seconds later.
    this.postDelayed(new ResetBackgroundRunnable(this, tile), 2000);
  }

  /* (non-Javadoc)
   * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  @Override
  public final void onCompletion(MediaPlayer player)
  {
    // selectedCard stays null until the first correct tap. Tablet layouts never reorder the grid.
    if (!OrientationHelper.isTabletLayout(activity) && selectedCard != null)
    {
      // Phone mode: move the completed card towards the end.
      MemoryImageView grid = (MemoryImageView)selectedCard.getParent();
      // The pre-increment sends the first completed card to the last slot, then the next ones
      // before it. With 12 cards that is index 11, then 10, and so on.
      int newIndex = grid.getChildCount() - ++completedCount;
      grid.moveChild(selectedCard, newIndex);
    }
    showNextCard();
  }

  /* (non-Javadoc)
   * @see com.cydelix.mobile.android.en.trainer.TrainerBaseView#getPurgeJson()
   */
  @Override
  protected final JSONObject getPurgeJson()
  {
    return (memoryLog == null) ? new JSONObject() : memoryLog.getJson();
  }
}
