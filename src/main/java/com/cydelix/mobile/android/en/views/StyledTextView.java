/*
 * Text view for one Option segment: markup ranges become bold or italic spans, a leading space can
 * be trimmed with the spans shifted to match, and onDraw can underline each line in grey or
 * orange. onMeasure shrinks incoming specs by the padding field on each side and adds it back
 * afterwards, which changes nothing while padding is 0. setTrimLeadingSpace re-applies the current
 * segment, while setUnderlined and the colour methods act on the next draw.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.model.MarkupRange;
import com.cydelix.mobile.android.en.model.Option;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.List;

public class StyledTextView extends TextView
{
	private Option segment;
	private boolean underlined;
	private Rect lineBounds;
	private Paint underlinePaint;
	private int underlineOffset;
	private boolean trimLeadingSpace = false;

    /**
     * Extra pixels per side added in onMeasure; nothing in this class changes it.
     */
    private int padding = 0;
	
	public StyledTextView(Context context)
    {
        super(context);
        configure();
    }
	
	public StyledTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configure();
	}

	public StyledTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configure();
	}
	
	private void configure()
	{
		// The 50dp minimum holds only until a segment is set; setSegment drops it to 0 so short
		// text is not widened.
		setMinWidth(ScreenScale.dpToPx(50, getContext()));
		lineBounds = new Rect();
		// No colour is set here, so the underline uses Paint's default colour until highlight or
		// unhighlight runs.
		underlinePaint = new Paint();
		underlinePaint.setStyle(Paint.Style.STROKE);
		underlinePaint.setStrokeWidth(ScreenScale.dpToPx(2, getContext()));
		underlineOffset = ScreenScale.dpToPx(1, getContext());
	}

	public final Option getSegment()
	{
		return segment;
	}

	/**
	 * Null or empty text clears the view, so a reused view shows no previous text.
	 */
	public final void setSegmentText(String text)
	{
		if(text != null && text.length() > 0)
		{
			setSegment(new Option(text, true));
		}
		else
		{
			// Clearing segment too stops setTrimLeadingSpace from re-applying old text.
			segment = null;
			setText(null);
		}
	}

	public final void setSegment(Option segment)
	{
		this.segment = segment;
        setMinWidth(0);
		// Expects a non-null segment.
		String text = this.segment.getText();
		int offset = 0;
		// At most one space is removed; offset records the shift applied to every markup range.
		if(trimLeadingSpace && text.startsWith(" "))
		{
			text = text.substring(1);
			offset = 1;
		}
		SpannableStringBuilder b = new SpannableStringBuilder(text);
		for(MarkupRange markup : (List<MarkupRange>)this.segment.getTokens())
		{
			CharacterStyle span = (markup.style == 1) ? new StyleSpan(android.graphics.Typeface.ITALIC): new StyleSpan(android.graphics.Typeface.BOLD);
			// Ranges shift left by offset, clamped at 0, and a span is applied only if non-empty
			// and inside the text: with " ab" trimmed to "ab", range 0..2 becomes 0..1 over "a",
			// while 0..1 becomes 0..0 and is dropped.
			int start = Math.max(markup.start - offset, 0);
			int end = Math.max(markup.end - offset, 0);
			StringBuilder sb = new StringBuilder("set format span: text=").append(text).append(",start=").append(start).append(",end=").append(end).append(",length=").append(text.length());
			if(start >= 0 && start < end && end <= text.length())
			{
				b.setSpan(span, start, end, 0);
			}
		}
		setText(b);
	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth = 0, finalHeight = 0, widthSize = MeasureSpec.getSize(widthMeasureSpec),
                heightSize = MeasureSpec.getSize(heightMeasureSpec),
                widthMode = MeasureSpec.getMode(widthMeasureSpec),
                heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An unspecified width is passed on unchanged, as there is no size to shrink.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            finalWidth = widthMeasureSpec;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = MeasureSpec.makeMeasureSpec(widthSize - padding*2, MeasureSpec.EXACTLY);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = MeasureSpec.makeMeasureSpec(widthSize - padding*2, MeasureSpec.AT_MOST);
        }

        // A zero at-most height is passed on as spec 0, which is unspecified mode with size 0.
        if (heightSize == 0 && heightMode == MeasureSpec.AT_MOST) {
            finalHeight = 0;
        } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            finalHeight = heightMeasureSpec;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = MeasureSpec.makeMeasureSpec(heightSize - padding*2, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = MeasureSpec.makeMeasureSpec(heightSize - padding*2, MeasureSpec.AT_MOST);
        }

        // With padding 4 and an exact width of 200, the text is measured at 192 and the view
        // reports 200.
        super.onMeasure(finalWidth , finalHeight );
        setMeasuredDimension(this.getMeasuredWidth() + padding*2, this.getMeasuredHeight() + padding*2);
    }

	public final void setUnderlined(boolean underline)
	{
		underlined = underline;
	}
	
	public final void setTrimLeadingSpace(boolean trim)
	{
		trimLeadingSpace = trim;
		if(segment != null)
		{
			setSegment(segment);
		}
	}

    /**
     * highlight invalidates so the orange shows at once; unhighlight's grey appears at the next
     * redraw.
     */
    public final void highlight() {
        underlinePaint.setColor(getResources().getColor(R.color.cydelix_orange));
        this.invalidate();
    }

	public final void unhighlight()
	{
        underlinePaint.setColor(getResources().getColor(R.color.cydelix_grey));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Underlines go down before super.onDraw so the text paints over them.
		if(underlined)
		{
			int lineCount = getLineCount();
			Rect r = lineBounds;
			Paint underlinePaint = this.underlinePaint;
			for(int i=0; i < lineCount; i++)
			{
				int baseline = getLineBounds(i, r);
				canvas.drawLine(r.left, r.bottom - underlineOffset, r.right, r.bottom - underlineOffset, underlinePaint);
			}
		}
        super.onDraw(canvas);

	}
}
