/*
 * List row layout that binds a TrainerItem into the views held by a VocabularyViewHolder and keeps
 * the item for getItem. bind picks one of two background drawables based on greyRow and fills the
 * thumbnail and both text labels. It also tints the audio button and shows it only when the topic
 * player is enabled and the item has a sound.
 */
package com.cydelix.mobile.android.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.daomodel.TrainerItem;

public class VocabularyListViewCell extends RelativeLayout {

    /**
     * Holds the last item passed to bind; it is null until bind is first called.
     */
    private TrainerItem cellItem;

    public VocabularyListViewCell(Context context) {
        super(context);
    }

    public VocabularyListViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VocabularyListViewCell(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public final TrainerItem getItem(){
        return cellItem;
    }

    public final void bind(TrainerItem item, boolean topicPlayerEnabled, boolean greyRow, VocabularyViewHolder vocabularyCellViews){

        cellItem = item;
        if(greyRow){
            // greyRow true selects table_list_states, and false selects
            // table_list_alternate_states.
            this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.table_list_states));
        } else {
            this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.table_list_alternate_states));
        }

        vocabularyCellViews.itemImage.setThumbnailId(item.getImageId());
        vocabularyCellViews.learningLabel.setText(item.getPlainLearningText());
        vocabularyCellViews.referenceLabel.setText(item.getLocalizedPlainText());

        vocabularyCellViews.audioButton.setColorFilter(getResources().getColor(R.color.cydelix_orange));
        // A sound id of 0 counts as no sound; INVISIBLE rather than GONE keeps the button's space,
        // so the row layout doesn't shift.
        if(topicPlayerEnabled && item.getSoundId() != 0){
            vocabularyCellViews.audioButton.setVisibility(VISIBLE);
        } else {
            vocabularyCellViews.audioButton.setVisibility(INVISIBLE);
        }
    }
}
