/*
 * Horizontal level meter: a rounded track holds a dot that slides from left to right with the
 * level, plus a frame inset 80 dp from each side whose thumb mirrors the dot's position. Two 1 dp
 * markers and MIN/MAX labels mark the frame's edges. setLevel places both dot and thumb from the
 * same 0 to 1 value and switches the frame to its highlight colour while the thumb overlaps it.
 * Positions come from measured widths, so before layout both sit at the left end.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

public class AudioRmsIndicatorView extends RelativeLayout
{

    private RelativeLayout track;
    private ImageView levelIndicator;
    private FrameLayout levelFrame;
    private ImageView thumb;

    /**
     * 80 dp in pixels: the frame's inset on each side and the offset that turns a track position
     * into a frame position for the thumb.
     */
    private int sideMargin;

    public AudioRmsIndicatorView( Context context )
    {
        super( context );
        init();
    }

    public AudioRmsIndicatorView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public AudioRmsIndicatorView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );

        // Track

        track = new RelativeLayout( getContext() );
        // The track is full width, 20 dp high and 1 dp below the top, so the 22 dp markers reach 1
        // dp above and 1 dp below it.
        LayoutParams trackParams = new LayoutParams( LayoutParams.FILL_PARENT, ScreenScale.dpToPx( 20, getContext() ) );
        trackParams.topMargin = ScreenScale.dpToPx( 1, getContext() );
        trackParams.addRule( ALIGN_PARENT_TOP );
        track.setLayoutParams( trackParams );
        // The track corners use a 4 dp radius, while the 20 dp dot and thumb use 10 dp, which
        // makes them full circles.
        track.setBackgroundDrawable( createRoundedDrawable( ScreenScale.dpToPx( 4, getContext() ), getResources().getColor( R.color.cydelix_beige50 ) ) );
        addView( track );

        // Level

        levelIndicator = new ImageView( getContext() );
        levelIndicator.setBackgroundDrawable( createRoundedDrawable( ScreenScale.dpToPx( 10, getContext() ), getResources().getColor( R.color.cydelix_green ) ) );
        LayoutParams levelIndicatorParams = new LayoutParams( ScreenScale.dpToPx( 20, getContext() ), ScreenScale.dpToPx( 20, getContext() ) );
        levelIndicator.setLayoutParams( levelIndicatorParams );
        track.addView( levelIndicator );

        sideMargin = ScreenScale.dpToPx( 80, getContext() );

        levelFrame = new FrameLayout( getContext() );
        LayoutParams levelFrameParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        levelFrameParams.leftMargin = sideMargin;
        levelFrameParams.rightMargin = sideMargin;
        levelFrame.setLayoutParams( levelFrameParams );
        levelFrame.setBackgroundColor( getResources().getColor( R.color.cydelix_grey25 ) );
        track.addView( levelFrame );

        thumb = new ImageView( getContext() );
        thumb.setBackgroundDrawable( createRoundedDrawable( ScreenScale.dpToPx( 10.0f, getContext() ), getResources().getColor( R.color.white ) ) );
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams( ScreenScale.dpToPx( 20, getContext() ), ScreenScale.dpToPx( 20, getContext() ) );
        // The thumb is a child of the frame, so subtracting sideMargin puts it at the track's left
        // edge; setLevel applies the same offset.
        thumbParams.leftMargin = -sideMargin;
        thumb.setLayoutParams( thumbParams );
        levelFrame.addView( thumb );

        View marker = new RelativeLayout( getContext() );
        LayoutParams markerParams = new LayoutParams( ScreenScale.dpToPx( 1, getContext() ), ScreenScale.dpToPx( 22, getContext() ) );
        // This marker sits at the frame's left edge and the next one at its right edge.
        markerParams.leftMargin = sideMargin;
        marker.setLayoutParams( markerParams );
        marker.setBackgroundColor( getResources().getColor( R.color.cydelix_grey50 ) );
        addView( marker );

        marker = new RelativeLayout( getContext() );
        markerParams = new LayoutParams( ScreenScale.dpToPx( 1, getContext() ), ScreenScale.dpToPx( 22, getContext() ) );
        markerParams.rightMargin = sideMargin;
        markerParams.addRule( ALIGN_PARENT_RIGHT );
        marker.setLayoutParams( markerParams );
        marker.setBackgroundColor( getResources().getColor( R.color.cydelix_grey50 ) );
        addView( marker );

        // Labels

        TextView label = new TextView( getContext() );
        // Each label is twice sideMargin wide, so it is centred on the marker at sideMargin from
        // its side.
        LayoutParams labelParams = new LayoutParams( sideMargin * 2, LayoutParams.WRAP_CONTENT );
        labelParams.addRule( ALIGN_PARENT_BOTTOM );
        label.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
        label.setLayoutParams( labelParams );
        label.setText( "MIN" );
        label.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
        addView( label );

        label = new TextView( getContext() );
        labelParams = new LayoutParams( sideMargin * 2, LayoutParams.WRAP_CONTENT );
        labelParams.addRule( ALIGN_PARENT_BOTTOM );
        labelParams.addRule( ALIGN_PARENT_RIGHT );
        label.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );
        label.setLayoutParams( labelParams );
        label.setText( "MAX" );
        label.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 12 );
        addView( label );

        // Update

        setLevel( 0.0f );
    }

    private static ShapeDrawable createRoundedDrawable( float radius, int color )
    {
        // Eight values give all four corners the same x and y radius; the null inset arguments
        // make a solid rounded rectangle.
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

        RoundRectShape roundRect = new RoundRectShape( outerRadii, null, null );
        ShapeDrawable bg = new ShapeDrawable( roundRect );
        bg.getPaint().setColor( color );
        bg.getPaint().setStyle( Paint.Style.FILL );
        return bg;
    }

    public final void setLevel( float value )
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)levelIndicator.getLayoutParams();
        // For a 300 px track and a 20 px dot, value 0.5 gives (300 − 20) × 0.5 = 140 px.
        params.leftMargin = (int)( ( track.getWidth() - levelIndicator.getWidth() ) * value );
        levelIndicator.setLayoutParams( params );
        levelIndicator.requestLayout();

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams)thumb.getLayoutParams();
        // The same position moved into frame coordinates: with sideMargin 80 the thumb's margin is
        // 140 − 80 = 60, i.e. 60 px inside the frame.
        frameParams.leftMargin = (int)( ( track.getWidth() - thumb.getWidth() ) * value ) - sideMargin;
        thumb.setLayoutParams( frameParams );
        thumb.requestLayout();

        // Highlight the frame while the thumb is inside it
        if( frameParams.leftMargin > -thumb.getWidth() && frameParams.leftMargin < levelFrame.getWidth() )
        {
            // The thumb overlaps the frame while its margin is between −thumbWidth and frameWidth,
            // exclusive: with a 20 px thumb and a 140 px frame (300 − 2 × 80), margins −19 to 139
            // highlight it, so 60 does.
            levelFrame.setBackgroundColor( getResources().getColor( R.color.cydelix_green ) );
        }
        else
        {
            levelFrame.setBackgroundColor( getResources().getColor( R.color.cydelix_grey25 ) );
        }

        invalidate();
    }
}
