/*
 * Lays out memory cards as a centred grid. onMeasure chooses card size and row count from the
 * tablet layout and the compact flag, stores them in cardWidth and cardHeight, and forces each
 * card's and its image's size; onLayout reuses those fields, so it relies on a prior measure pass.
 * Cards fill rows left to right, each row centred, and a final partial row is re-centred on its
 * own width. moveChild reorders a card and sets needsLayout so the next layout repositions
 * children even when the bounds are unchanged.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.fragment.OrientationHelper;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

public class MemoryImageView extends android.view.ViewGroup
{

    /**
     * Gap in pixels between cards in both directions: 30dp on tablets, 10dp otherwise.
     */
    private int spacing;
    private boolean isTablet;
    /**
     * Starts as 5 dp and is converted to pixels once in initDimensions.
     */
    private int cardPadding = 5;
    /**
     * Set by moveChild so onLayout runs even when its changed flag is false; cleared at the start
     * of each full layout.
     */
    private boolean needsLayout = false;
    /**
     * Read in onMeasure and onLayout; setCompact requests neither, so a change shows at the next
     * measure and layout.
     */
    private boolean compact = false;
    int cardWidth;
    int cardHeight;

    public MemoryImageView(Context context)
    {
        super(context);
        initDimensions();
    }

    public MemoryImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initDimensions();
    }

    private void initDimensions()
    {
        isTablet = OrientationHelper.isTabletLayout(getContext());
        if(isTablet)
        {
            spacing = ScreenScale.dpToPx(30.0F, getContext());
        } else
        {
            spacing = ScreenScale.dpToPx(10.0F, getContext());
        }
        cardPadding = ScreenScale.dpToPx(cardPadding, getContext());
    }

    public final void setCompact(boolean cramped)
    {
        compact = cramped;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int screenType = 1;
        int rows;
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int containerHeight = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        // isLarge picks the smaller dp cap of each pair below.
        boolean isLarge = (getContext().getResources().getConfiguration().screenLayout & 15) == 3;
        if(isTablet)
        {
            // Tablet compact: two cards per row, each at most a third of the width, capped at 300
            // or 400 dp, with a fixed height of 120 or 160 dp.
            if(compact)
            {
                rows = (int)Math.ceil((double)childCount / 2D);
                screenType = isLarge ? 300 : 400;
                int screenType1 = isLarge ? 120 : 160;
                cardWidth = Math.min(containerWidth / 3, ScreenScale.dpToPx(screenType, getContext()));
                cardHeight = ScreenScale.dpToPx(screenType1, getContext());
            } else
            {
                // Tablet regular: up to four cards share one row, more use two; square cards at
                // most a fifth of the width, capped at 150 or 200 dp.
                if(childCount <= 4)
                {
                    rows = 1;
                } else
                {
                    rows = 2;
                }
                screenType = isLarge ? 150 : 200;
                cardWidth = Math.min(containerWidth / 5, ScreenScale.dpToPx(screenType, getContext()));
                cardHeight = cardWidth;
            }
        } else
        if(compact)
        {
            // Phone compact: one full-width card per row, 100 dp high.
            rows = childCount;
            cardWidth = containerWidth;
            cardHeight = ScreenScale.dpToPx(100F, getContext());
        } else
        {
            // Phone regular: two square cards per row fill the width; at 720 px with 20 px
            // spacing, floor(360 - 10) = 350 px cards, and 350*2 + 20 = 720.
            rows = (int)Math.ceil((double)childCount / 2D);
            cardWidth = (int)Math.floor((double)containerWidth / 2D - (double)spacing / 2D);
            cardHeight = cardWidth;
        }
        for(int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            LayoutParams lp = new LayoutParams(cardWidth, cardHeight);
            child.setLayoutParams(lp);
            child.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
            View img = child.findViewById(R.id.memory_card_myImage);
            lp = img.getLayoutParams();
            // In compact mode the image is as wide as the card is high, making it square inside a
            // wide card.
            lp.width = (compact ? cardHeight : cardWidth) - cardPadding * 2;
            lp.height = cardHeight - cardPadding * 2;
            measureChild(child, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
        }

        // Rows of cards plus the gaps between them: five phone cards of 350 px take 3 rows, 3*350
        // + 2*20 = 1090 px. Without children this is 0, except tablet regular mode, which counts
        // one row.
        setMeasuredDimension(containerWidth, rows > 0 ? spacing * (rows - 1) + cardHeight * rows : 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(!changed && !needsLayout)
        {
            return;
        }
        needsLayout = false;
        int top = 0;
        int childCount = getChildCount();
        int columns;
        if(isTablet)
        {
            // Tablet regular mode turns onMeasure's row count into columns: 6 cards give 2 rows
            // and so 3 columns; 3 cards give 1 row and 3 columns.
            if(!compact)
            {
                if(childCount <= 4)
                {
                    columns = 1;
                } else
                {
                    columns = 2;
                }
                columns = Math.max(1, (int)Math.ceil((double)childCount / (double)columns));
            } else
            {
                columns = 2;
            }
        } else
        if(compact)
        {
            columns = 1;
        } else
        {
            columns = 2;
        }
        int rowWidth = cardWidth * columns + (columns - 1) * spacing;
        // Leftover width is split equally on both sides of the row.
        int startLeft = (r - l - rowWidth) / 2;
        int left = startLeft;
        for(int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if(i != 0 && i % columns == 0)
            {
                top += cardHeight + spacing;
                left = startLeft;
            }
            child.layout(left, top, left + cardWidth, top + cardHeight);
            left += cardWidth + spacing;
        }

        // Leftover cards were first placed from a full row's startLeft; they are laid again,
        // centred on their own width, at the last row's top. Five phone cards leave partialRow 1,
        // so the fifth card sits centred alone.
        int partialRow = childCount % columns;
        if(partialRow > 0)
        {
            childCount = getChildCount();
            rowWidth = cardWidth * partialRow + (partialRow - 1) * spacing;
            startLeft = (r - l - rowWidth) / 2;
            left = startLeft;
            for(int i = childCount - partialRow; i < childCount; i++)
            {
                View child = getChildAt(i);
                child.layout(left, top, left + cardWidth, top + cardHeight);
                left += cardWidth + spacing;
            }

        }
    }

    /**
     * The index is checked against the current child count, which includes the moved view;
     * needsLayout keeps onLayout from returning early, since the bounds do not change.
     */
    public final void moveChild(View view, int newIndex)
    {
        if(newIndex >= 0 && newIndex < getChildCount())
        {
            removeView(view);
            addView(view, newIndex);
            needsLayout = true;
            invalidate();
            requestLayout();
        }
    }
}
