/*
 * Round 100 dp audio control that stacks an AnimatedCircleView, a 70 dp icon, and a record
 * container holding a level fill over a circle image. setState swaps the icon drawable for idle,
 * playing or recording, starts the ripples when it enters playing, stops them on any other state,
 * and shows the record container only while recording. setLevel then resizes the level fill to
 * show input loudness, working from the container's laid-out height.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

public class AudioButton extends RelativeLayout
{

    private AnimatedCircleView circleView;
    private ImageView icon;
    private FrameLayout recordContainer;
    private FrameLayout levelContainer;
    private ImageView levelIcon;
    /**
     * Holds one of the AudioState constants; animating records whether the circle view was
     * started, so each start and stop is sent once.
     */
    private int state;
    private boolean animating;

    public AudioButton( Context context )
    {
        super( context );
        init();
    }

    public AudioButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public AudioButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        animating = false;

        LayoutParams params = new LayoutParams( ScreenScale.dpToPx( 100, getContext() ), ScreenScale.dpToPx( 100, getContext() ) );

        setLayoutParams( params );

        // Image

        int iconWidth = ScreenScale.dpToPx( 70, getContext() );

        // Circle View

        circleView = new AnimatedCircleView( getContext() );
        circleView.setLayoutParams( new RelativeLayout.LayoutParams( params.width, params.height ) );
        // setState replaces this start radius when playback begins, using half the icon's measured
        // size.
        circleView.setStartRadius( iconWidth );
        addView( circleView );

        icon = new ImageView( getContext() );
        LayoutParams iconParams = new LayoutParams( iconWidth, iconWidth );
        iconParams.addRule( CENTER_IN_PARENT );
        icon.setLayoutParams( iconParams );
        addView( icon );

        // Record Container

        recordContainer = new FrameLayout( getContext() );
        LayoutParams recordContainerParams = new LayoutParams( iconWidth, iconWidth );
        recordContainerParams.addRule( CENTER_IN_PARENT );
        recordContainer.setLayoutParams( recordContainerParams );
        addView( recordContainer );

        levelContainer = new FrameLayout( getContext() );
        LayoutParams levelContainerParams = new LayoutParams( iconWidth, iconWidth );
        levelContainer.setLayoutParams( levelContainerParams );
        recordContainer.addView( levelContainer );

        // Records

        levelIcon = new ImageView( getContext() );
        LayoutParams levelIconParams = new LayoutParams( iconWidth, iconWidth );
        levelIcon.setLayoutParams( levelIconParams );
        levelIcon.setImageDrawable( getResources().getDrawable( R.drawable.audio_button_circle ) );
        levelContainer.addView( levelIcon );

        // In the layout editor only the static idle drawable is set, which skips setState and its
        // animation.
        if( isInEditMode() )
        {
            icon.setImageDrawable( getResources().getDrawable( R.drawable.audio_button_idle ) );
        }
        else
        {
            setState( AudioState.IDLE );
        }
    }

    public final void setState( int state )
    {
        this.state = state;
        // Hidden first and shown again only in the RECORDING case, so any other state hides the
        // level display.
        recordContainer.setVisibility( GONE );
        switch( this.state )
        {
            case AudioState.IDLE:
                icon.setImageDrawable( getResources().getDrawable( R.drawable.audio_button_idle_states ) );
                break;
            case AudioState.PLAYING:
                icon.setImageDrawable( getResources().getDrawable( R.drawable.audio_button_idle ) );
                if( !animating && !isInEditMode() )
                {
                    animating = true;
                    // Before layout the icon's width is 0, so playback started that early spreads
                    // ripples from radius 0.
                    circleView.setStartRadius( Math.min( icon.getWidth(), icon.getHeight() ) / 2 );
                    circleView.setAnimating( true );
                }
                break;
            case AudioState.RECORDING:
                recordContainer.setVisibility( VISIBLE );
                // Entering recording resets the fill to its minimum height.
                setLevel( 0.0f );
                icon.setImageDrawable( getResources().getDrawable( R.drawable.audio_button_record ) );
                break;
        }
        if( this.state != AudioState.PLAYING )
        {
            if( animating )
            {
                animating = false;
                circleView.setAnimating( false );
            }
        }
    }

    public final void setLevel( float level )
    {
        // Only the top end is clamped here; getLevelHeight also clamps the bottom at 0.
        float realLevel = Math.min( 1.0f, level );
        float recordFactor = .65f;
        float hInset = .25f;
        // With a 70 px container and level 0.5 the height is (0.25 + 0.65 × 0.5) × 70 = 40.25,
        // cast to 40; the fill therefore spans 25% to 90% of the container's height.
        int height = getLevelHeight( realLevel, recordFactor, hInset );
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)levelContainer.getLayoutParams();
        params.height = height;
        // The fill is pushed down so its bottom meets the container's bottom, and levelIcon gets
        // the opposite offset so the circle image stays put relative to the container and only its
        // lower part shows.
        params.topMargin = recordContainer.getHeight() - height;
        levelContainer.setLayoutParams( params );
        levelContainer.requestLayout();

        params = (FrameLayout.LayoutParams)levelIcon.getLayoutParams();
        params.topMargin = -recordContainer.getHeight() + height;
        levelIcon.setLayoutParams( params );
        levelIcon.requestLayout();
    }

    private int getLevelHeight( float currentFactor, float heightFactor, float minimumInset )
    {
        return (int)( ( minimumInset + heightFactor * ( Math.max( 0.0f, Math.min( 1.0f, currentFactor ) ) ) ) * recordContainer.getHeight() );
    }
}
