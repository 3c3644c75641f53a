/*
 * Plays a lesson's audio track while three rows show its items: the previous one on top, the
 * current one highlighted in the middle and the next one below. Each item's learning text ends in
 * a braced time mark, and loadMarks queues the non-zero ones. While audio plays, ProgressHandler
 * ticks about once a second, updating the bar and calling advance when the position passes the
 * queue head. The play button uses the ready and playing flags to start, pause or resume. Rewind
 * restarts from a clean state, while forward and audio completion end through finishPlayback.
 */
package com.cydelix.mobile.android.en.trainer;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.Lesson;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;
import com.cydelix.mobile.android.en.daomodel.TrainerItemToGroup;
import com.cydelix.mobile.android.en.daomodel.TutorialPageGroup;
import com.cydelix.mobile.android.en.model.PopupTextParser;
import com.cydelix.mobile.android.en.views.AudioButton;
import com.cydelix.mobile.android.en.views.AudioState;
import com.cydelix.mobile.android.en.views.StyledTextView;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Playback trainer.
 */
public final class PlaybackTrainer extends TrainerBaseView implements MediaPlayer.OnCompletionListener, View.OnClickListener
{
  /**
   * One message starts a self-reposting loop that ends on its own once audio is no longer playing.
   */
  private Handler  tickHandler = new ProgressHandler(this);

  /**
   * True when the next play press must start from the beginning (after reset or finishPlayback)
   * rather than resume a pause.
   */
  private boolean  ready       = false;
  /**
   * Decides whether a play press pauses or starts/resumes.
   */
  private boolean  playing     = false;
  /**
   * Index of the item the next advance call puts in the middle row; it runs past items.size() once
   * playback ends.
   */
  private int      itemIndex;
  /**
   * Raw list of TrainerItemToGroup pages, cast on each use.
   */
  private List     items;
  /**
   * Marks in item order, consumed from the head by ProgressHandler.
   */
  Queue            markQueue;

  private AudioButton playButton;
  private ImageView rewindButton;
  private ImageView forwardButton;
  private View     topItem;
  private View     middleItem;
  private View     bottomItem;
  /**
   * Its max is 1000, so progress is counted in tenths of a percent.
   */
  ProgressBar progressBar;

  /**
   * Updates the progress bar from the current audio position.
   *
   * @return the current audio position
   */
  int updateProgress()
  {
    final int position = getAudioController().getCurrentPosition();
    final int duration = getAudioController().getDuration();
    if (progressBar != null && duration > 0)
    {
      // The long multiply keeps 1000 times the position from overflowing int on long tracks; e.g.
      // position 45000 of duration 180000 gives 250, a quarter of the bar.
      long nPosition = (long)1000 * position / duration;
      progressBar.setProgress((int)nPosition);
    }
    return position;
  }

  /**
   * Instantiates a new playback trainer.
   *
   * @param inputTrainerActivity
   *          the input trainer activity
   * @param lesson
   *          the lesson
   */
  public PlaybackTrainer(CydelixTrainerActivitySuper inputTrainerActivity, Lesson lesson)
  {
    super(inputTrainerActivity);

    // Inflate.
    final View contentView = inflate(inputTrainerActivity, R.layout.playback_trainer, null);
    this.addView(contentView);

    // Clears any padding so the player layout fills the view edge to edge.
    this.setPadding(0, 0, 0, 0);

    // Header.
    setPageTitle(lesson.getLocalizedName());

    // Buttons / progress.
    playButton = (AudioButton)contentView.findViewById(R.id.playback_trainer_button_play);
    // Must be an Integer, because onClick casts the tag back and passes it to the audio
    // controller's play.
    playButton.setTag(lesson.getPosition());
    playButton.setOnClickListener(this);

    progressBar = (ProgressBar)contentView.findViewById(R.id.playback_trainer_progressBar);
    progressBar.setMax(1000);
    
    contentView.findViewById(R.id.playback_trainer_button_rewind).setOnClickListener(this);

    forwardButton = (ImageView) contentView.findViewById(R.id.playback_trainer_button_forward);
    forwardButton.setOnClickListener(this);
    Matrix forwardMatrix = new Matrix();
    Drawable forwardDraw = forwardButton.getDrawable().mutate();
    // Turns the arrow image around by rotating it 180 degrees about the drawable's centre; mutate
    // keeps the change to this view's own drawable state.
    forwardMatrix.postRotate( 180, forwardDraw.getIntrinsicWidth()/2.0f, forwardDraw.getIntrinsicHeight()/2.0f);
    forwardButton.setImageMatrix(forwardMatrix);
    
    rewindButton = (ImageView)contentView.findViewById(R.id.playback_trainer_button_rewind);
    
    // Top item = grey text, beige background.
    topItem = contentView.findViewById(R.id.playback_trainer_item_top);
    // Top and bottom rows get muted grey text on a pale background; the middle row keeps normal
    // text and is switched to full beige when play starts.
    topItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));
    TextView textViewLearning = (TextView)topItem.findViewById(R.id.playback_trainer_item_text_learn);
    textViewLearning.setTextColor(getResources().getColor(R.color.cydelix_grey50));
    TextView textViewReference = (TextView)topItem.findViewById(R.id.playback_trainer_item_text_ref);
    textViewReference.setTextColor(getResources().getColor(R.color.cydelix_grey50));

    // Middle item.
    middleItem = contentView.findViewById(R.id.playback_trainer_item_middle);
    middleItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));

    // Bottom item = grey text, beige background.
    bottomItem = contentView.findViewById(R.id.playback_trainer_item_bottom);
    bottomItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));
    textViewLearning = (TextView)bottomItem.findViewById(R.id.playback_trainer_item_text_learn);
    textViewLearning.setTextColor(getResources().getColor(R.color.cydelix_grey50));
    textViewReference = (TextView)bottomItem.findViewById(R.id.playback_trainer_item_text_ref);
    textViewReference.setTextColor(getResources().getColor(R.color.cydelix_grey50));

    // Audio pool settings.
    getAudioController().setCompletionListener(this);

    // Only the lesson's first item is read, and it must be a TutorialPageGroup or the cast fails.
    items = ((TutorialPageGroup)lesson.getItems().get(0)).getPages();
    // reset needs the views and items set above, since it clears the rows and builds the mark
    // queue from items.
    reset();
  }

  /**
   * Load the time marks at which the items change.
   */
  private void loadMarks()
  {
    // Capacity equals the item count, so each mark fits and offer never rejects one.
    markQueue = new ArrayBlockingQueue<>(items.size());
    for (Object elementObject : items)
    {
      final TrainerItemToGroup element = (TrainerItemToGroup)elementObject;
      final String learning = element.getTrainerItem().getLearningText();
      // The mark is the integer between the last '{' and the last '}' of the learning text, e.g.
      // "word{2500}" gives 2500; a missing brace or a non-number throws.
      final int t = Integer.valueOf(learning.substring(learning.lastIndexOf('{') + 1, learning.lastIndexOf('}')));
      // A zero mark adds no queue entry, so that item only appears through an advance made outside
      // the ticks, such as the one play makes for the first item.
      if (t != 0)
      {
        markQueue.offer(Integer.valueOf(t));
      }
    }
  }

  /**
   * Advance.
   */
  final void advance()
  {
    // Shifts the three-row window: for itemIndex i the rows show items i-1, i and i+1, each
    // cleared when out of range; e.g. with 3 items and i=2, top shows item 1, middle item 2 and
    // bottom is cleared.
    if (itemIndex > 0)
    {
      // Previous item.
      final TrainerItemToGroup previousElement = (TrainerItemToGroup)items.get(itemIndex - 1);
      final TrainerItem previousItem = previousElement.getTrainerItem();
      bindItem(topItem, previousItem);
    }
    else
    {
      clearItem(topItem);
    }
    if (itemIndex < items.size())
    {
      // Middle item.
      final TrainerItemToGroup elementObject = (TrainerItemToGroup)items.get(itemIndex);
      final TrainerItem item = elementObject.getTrainerItem();
      bindItem(middleItem, item);
    }
    else
    {
      clearItem(middleItem);
    }
    if (itemIndex < items.size() - 1)
    {
      // Next item.
      final TrainerItemToGroup nextElement = (TrainerItemToGroup)items.get(itemIndex + 1);
      final TrainerItem nextItem = nextElement.getTrainerItem();
      bindItem(bottomItem, nextItem);
    }
    else
    {
      clearItem(bottomItem);
    }

    // Bump index.
    itemIndex++;

    // No more items: clear the content.
    if (itemIndex > items.size())
    {
      // Reached when advance runs with itemIndex equal to the item count, one call after the last
      // item was shown in the middle row.
      clearContent();
    }
  }

  /**
   * Bind item.
   *
   * @param itemView
   *          the item view
   * @param item
   *          the item
   */
  private static void bindItem(View itemView, TrainerItem item)
  {
    String reference;
    final PopupTextParser parser = new PopupTextParser(item.getLearningText());
    final String learnText = parser.getDisplayText();

    // Workaround to strip additional flags in parenthesis, e.g. "le bus   (m)" -> "le bus".
    final int parenIndex = learnText.lastIndexOf("(") - 1;
    // A parenthesis at index 0 or 1 gives 0 or less and leaves the text whole.
    if (parenIndex > 0)
    {
      reference = learnText.substring(0, parenIndex);
    }
    else
    {
      reference = learnText;
    }
    // The learn row gets the parsed display text, while the ref row gets the localized text
    // unparsed.
    final String learningText = item.getLocalizedLearningText();

    final StyledTextView textViewLearning = (StyledTextView)itemView.findViewById(R.id.playback_trainer_item_text_learn);
    textViewLearning.setSegmentText(reference);

    final TextView textViewReference = (TextView)itemView.findViewById(R.id.playback_trainer_item_text_ref);
    textViewReference.setText(learningText);
  }

  /**
   * Clear item.
   *
   * @param item
   *          the item view
   */
  private static void clearItem(View item)
  {
    // Only the texts are emptied; the row's background colour stays as it was.
    TextView textViewLearning = (TextView)item.findViewById(R.id.playback_trainer_item_text_learn);
    textViewLearning.setText("");
    textViewLearning = (TextView)item.findViewById(R.id.playback_trainer_item_text_ref);
    textViewLearning.setText("");
  }

  /* (non-Javadoc)
   * @see com.cydelix.mobile.android.en.trainer.TrainerBaseView#prepareLayout()
   */
  @Override
  protected final void prepareLayout()
  {
  }

  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.playback_trainer_button_rewind:
        // Rewind stops audio and resets to a ready state, so the next play press starts from the
        // beginning.
        getAudioController().stop();
        reset();
        advanceTrainer();
      break;
      case R.id.playback_trainer_button_play:
        // A press while playing pauses; otherwise ready chooses between a fresh start and resuming
        // a pause.
        if (playing)
        {
          // Pause.
          getAudioController().pause();
          playing = false;
          playButton.setState(AudioState.IDLE);
        }
        else
        {
          // Unpause or play.
          if (ready)
          {
            // reset rebuilds the marks and index first, then advance shows the first item in the
            // highlighted middle row and moves itemIndex to 1.
            reset();
            ready = false;

            // Play.
            getAudioController().play(((Integer)v.getTag()).intValue());
            middleItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige));
            advance();
          }
          else
          {
            // Resume.
            getAudioController().resume();
          }
          playing = true;

          // Rewind / forward buttons.
          rewindButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
          // Both skip buttons are shown in full grey while playing, whereas reset and
          // finishPlayback dim one of them with grey25.
          forwardButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
          advanceTrainer();
          // The tick sent next starts the ProgressHandler loop.
          playButton.setState(AudioState.PLAYING);

          // Start timer.
          tickHandler.sendEmptyMessage(0);
        }
      break;
      // Setting the index to the last item makes finishPlayback's advance show that item in the
      // middle row, and the extra advance then runs past the end into clearContent.
      case R.id.playback_trainer_button_forward:
        // Stop audio.
        getAudioController().stop();

        // Jump to the last item.
        itemIndex = items.size() - 1;

        // Finish.
        finishPlayback();
        advance();
      break;
    }
  }

  /* (non-Javadoc)
   * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
   */
  @Override
  public final void onCompletion(MediaPlayer arg0)
  {
    // finishPlayback's single advance clears the content only if the marks have already moved
    // itemIndex to the item count.
    finishPlayback();
  }

  /**
   * Reset.
   */
  private void reset()
  {
    // Returns everything to its state before the first play: empty bar, idle button, index 0, a
    // fresh mark queue and blank visible rows.
    progressBar.setProgress(0);
    playButton.setState(AudioState.IDLE);
    forwardButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
    ready = true;
    playing = false;
    itemIndex = 0;
    loadMarks();
    rewindButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
    forwardButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
    topItem.setVisibility(View.VISIBLE);
    middleItem.setVisibility(View.VISIBLE);
    bottomItem.setVisibility(View.VISIBLE);
    // Undoes the full beige that play gives the middle row.
    middleItem.setBackgroundColor(getResources().getColor(R.color.cydelix_beige50));
    clearItem(topItem);
    clearItem(middleItem);
    clearItem(bottomItem);
  }

  /**
   * Finish playback.
   */
  private void finishPlayback()
  {
    // Fills the bar and returns to ready with reloaded marks, so the next play press restarts from
    // the top.
    progressBar.setProgress(progressBar.getMax());
    playButton.setState(AudioState.IDLE);
    ready = true;
    playing = false;
    loadMarks();
    // The reverse of reset: rewind in full grey, forward dimmed.
    rewindButton.setColorFilter(getResources().getColor(R.color.cydelix_grey));
    forwardButton.setColorFilter(getResources().getColor(R.color.cydelix_grey25));
    // The rows are hidden rather than cleared; reset makes them visible again.
    topItem.setVisibility(View.INVISIBLE);
    middleItem.setVisibility(View.INVISIBLE);
    bottomItem.setVisibility(View.INVISIBLE);
    advance();
  }
}
