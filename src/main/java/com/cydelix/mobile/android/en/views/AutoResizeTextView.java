/*
 * TextView that lowers its text size in 2 px steps, from the size last set by the caller down to
 * an 8 px floor, until the text fits the available height and, optionally, a single line. onLayout
 * and onTextChanged call resizeText, which measures candidate sizes with StaticLayout through
 * measureHeight, truncates with an ellipsis if even the floor is too tall, then applies the size.
 * The setTextSize overrides store the caller's size as the starting point, and ignoreTextChange
 * stops the text that resizeText sets back from starting another resize.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cydelix.mobile.android.intro.StyleableAttributes;

public class AutoResizeTextView extends TextView
{
    /**
     * One Canvas shared by all instances, used only as a drawing target for measuring layouts.
     */
    private static Canvas measureCanvas = new Canvas();

    /**
     * When false, the next onTextChanged only sets it back to true; resizeText clears it just
     * before its own super.setText.
     */
    private boolean ignoreTextChange;
    private boolean needsResize = true;
    private float maxTextSize = 0;
    private float originalTextSize;
    private float minTextSize = 8;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    private boolean addEllipsis = true;
    private int lineCount;
    /**
     * Read from the first entry of StyleableAttributes.switchAttrs; when true the shrink loop also
     * continues while the measured layout has more or fewer than one line.
     */
    private boolean limitLines;

    public AutoResizeTextView( Context context )
    {
        this( context, null );
    }

    public AutoResizeTextView( Context context, AttributeSet attrs )
    {
        this( context, attrs, 0 );
        loadAttributes( attrs );
    }

    public AutoResizeTextView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        ignoreTextChange = true;
        // Taken before any resize; the setTextSize overrides keep it in step with later calls.
        originalTextSize = getTextSize();
        loadAttributes( attrs );
    }

    private void loadAttributes( AttributeSet attributeSet )
    {
        TypedArray typedArray = getContext().obtainStyledAttributes( attributeSet, StyleableAttributes.switchAttrs );
        limitLines = typedArray.getBoolean( 0, false );
        typedArray.recycle();
    }

    @Override
    protected void onTextChanged( final CharSequence text, final int start,
        final int before, final int after )
    {
        if( ignoreTextChange )
        {
            // Each text change starts again from the caller's size, so shorter text can grow back.
            needsResize = true;
            super.setTextSize( TypedValue.COMPLEX_UNIT_PX, originalTextSize );
            maxTextSize = originalTextSize;
            // Before the first layout both sizes are 0 and resizeText returns at once; the flag
            // set above makes onLayout do the resize instead.
            int height = getHeight() - getPaddingBottom() - getPaddingTop();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            resizeText( width, height );
        }
        else
        {
            ignoreTextChange = true;
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        // Only flags the change; the resize happens in the following onLayout.
        if( w != oldw || h != oldh )
        {
            needsResize = true;
        }
    }

    @Override
    public void setTextSize( float size )
    {
        super.setTextSize( size );
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize( int unit, float size )
    {
        super.setTextSize( unit, size );
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing( float add, float mult )
    {
        super.setLineSpacing( add, mult );
        spacingMultiplier = mult;
        spacingAdd = add;
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom )
    {
        if( changed || needsResize )
        {
            // Compound padding also takes out the space of any compound drawables.
            int widthLimit = ( right - left ) - getCompoundPaddingLeft()
                - getCompoundPaddingRight();
            int heightLimit = ( bottom - top ) - getCompoundPaddingBottom()
                - getCompoundPaddingTop();
            resizeText( widthLimit, heightLimit );
        }
        super.onLayout( changed, left, top, right, bottom );
    }

    private void resizeText( int width, int height )
    {
        if( isInEditMode() )
            return;
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        // or if the original text size has not been initialized
        if( text == null || text.length() == 0 || height <= 0 || width <= 0
            || originalTextSize == 0 )
        {
            return;
        }

        // Get the desired height at the current textSize
        TextPaint paint = getPaint();
        float oldTextSize = paint.getTextSize();
        float targetTextSize = originalTextSize;
        if( maxTextSize > 0 )
        {
            targetTextSize = Math.min( targetTextSize, maxTextSize );
        }
        final float minTS = minTextSize;
        int textHeight = measureHeight( text, paint, width, targetTextSize );
        // With an original size of 20 px and text that first fits at 16 px, sizes 18 and 16 are
        // measured and the loop ends at 16; if no size fits it ends at 8.
        while( ( textHeight > height && targetTextSize > minTS )
            || ( limitLines && lineCount != 1 ) )
        {
            // Math.max keeps an odd step from passing the floor, so 9 becomes 8 rather than 7, and
            // the break then ends the loop even while limitLines still sees several lines.
            targetTextSize = Math.max( targetTextSize - 2, minTS );
            textHeight = measureHeight( text, paint, width, targetTextSize );
            // The text cannot shrink below the minimum size
            if( targetTextSize <= minTS )
            {
                break;
            }
        }
        // Truncate with an ellipsis if the text still does not fit at the minimum size
        if( addEllipsis
            && shouldEllipsis( targetTextSize, minTS, textHeight, height ) )
        {
            // We may need to truncate the text ourselves
            StaticLayout layout = new StaticLayout( text, paint, width,
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false );
            layout.draw( measureCanvas );
            int maxLines = layout.getLineCount();
            if( maxLines > 0 )
            {
                int topBottom = height;
                // Lines before the one at the available height fit completely; if that line is the
                // first, no line fits and the text is cleared.
                int lineEnd = layout.getLineForVertical( topBottom );
                if( lineEnd - 1 < 0 )
                {
                    setText( "" );
                }
                else
                {
                    int start = layout.getLineStart( lineEnd - 1 );
                    int end = layout.getLineEnd( lineEnd - 1 );
                    float lineWidth = layout.getLineWidth( lineEnd - 1 );
                    float ellipseWidth = paint.measureText( "..." );
                    // Characters are dropped one at a time from the end of the last fitting line
                    // until it plus the ellipsis fits the width; end then marks where the kept
                    // text stops.
                    while( width < lineWidth + ellipseWidth )
                    {
                        lineWidth = paint.measureText( text.subSequence( start,
                            --end + 1 ).toString() );
                    }
                    setText( text.subSequence( 0, end ) + "..." );
                }
            }
        }
        // Apply the new size and reapply the line spacing, which
        // invalidates the layout as a side effect
        super.setTextSize( TypedValue.COMPLEX_UNIT_PX, targetTextSize );
        setLineSpacing( spacingAdd, spacingMultiplier );
        int lines = getLineCount();
        if( lines > 1 )
        {
            // Multi-line text gets its current height fixed as both minimum and maximum.
            setHeight( getHeight() );
        }
        // Reset force resize flag
        needsResize = false;
        // With the flag cleared, the onTextChanged from the super.setText below only sets it back
        // to true instead of resizing again.
        ignoreTextChange = false;
        super.setText( getText() );
    }

    private boolean shouldEllipsis( float targetTextSize, float minTextSize,
        int textHeight, int height )
    {
        // True only when the loop reached the floor exactly and the text is still too tall.
        return targetTextSize == minTextSize && textHeight > height;
    }

    private int measureHeight( CharSequence text, TextPaint paint,
        int width, float textSize )
    {
        // In the layout editor a fixed 40 px is reported.
        if( isInEditMode() )
            return 40;
        // Update the text paint object
        paint.setTextSize( textSize );
        StaticLayout layout = new StaticLayout( text, paint, width,
            Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, true );
        layout.draw( measureCanvas );
        // resizeText reads this count for its limitLines condition; measuring also leaves the
        // paint at textSize until resizeText applies the final size.
        lineCount = layout.getLineCount();
        return layout.getHeight();
    }

}
