/*
 * Draws stroked rings around the view's centre that expand from a start radius and fade as they
 * near the edge. run is a Runnable that re-posts itself every 50 ms: while running it adds a ring
 * every spawnInterval ticks, grows each ring by a random step, drops rings past the radius, and
 * invalidates so draw repaints them. setAnimating(true) creates the handler, so it has to be
 * called before setAnimating(false). Stopping clears the rings and posts one last tick so the view
 * is redrawn empty.
 */
package com.cydelix.mobile.android.en.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cydelix.mobile.android.de.R;
import com.cydelix.mobile.android.en.trainer.ScreenScale;

import java.util.ArrayList;

public class AnimatedCircleView extends View implements Runnable
{

    /**
     * Ring radii in pixels, held as boxed Float values.
     */
    private ArrayList ripples;
    private boolean running;
    Handler handler;

    private int spawnCountdown = 0;
    public int spawnInterval = 12;
    private int startRadius = 0;
    public float growthRate = .61f;

    public AnimatedCircleView( Context context )
    {

        super( context );
        init();
    }

    public AnimatedCircleView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init();
    }

    public AnimatedCircleView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    private void init()
    {
        ripples = new ArrayList();
    }

    @Override
    public void draw( Canvas canvas )
    {
        super.draw( canvas );
        Paint paint = new Paint();
        paint.setStyle( Paint.Style.STROKE );
        paint.setColor( getResources().getColor( R.color.cydelix_orange ) );
        paint.setAntiAlias( true );
        paint.setStrokeWidth( ScreenScale.dpToPx( 2.0f, getContext() ) );

        int x = getWidth();
        int y = getHeight();
        // Integer division happens first: for a 101x80 view, 80 / 2 - 2 = 38.
        float radius = ( Math.min( x, y ) / 2 ) - 2;

        if( radius <= 0 )
            return;

        // Draw the ripples, fading out towards the edge

        for( Object rippleObj : ripples )
        {
            float rippleRadius = (Float) rippleObj;
            if( rippleRadius > radius )
                continue;
            double ratio = ( rippleRadius / radius );
            // Alpha is 255 × (1 − ratio²): a ring at half the radius gets (int)(0.75 × 255) = 191,
            // and a ring at the edge gets 0.
            paint.setAlpha( (int) ( (float) Math.max( 0.0, 1.0 - Math.pow( ratio, 2.0 ) ) * 255.0f ) );
            canvas.drawCircle( x / 2.0f, y / 2.0f, rippleRadius, paint );
        }
    }

    @Override
    public void run()
    {
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min( w, h ) / 2;

        if( running )
        {
            spawnCountdown--;
            if( spawnCountdown <= 0 )
            {
                ripples.add( (float) startRadius );
                spawnCountdown = spawnInterval;
            }
        }

        for( int i = 0 ; i < ripples.size() ; i++ )
        {
            float rippleRaduis = (Float) ripples.get( i );

            // With growthRate .61, (int)(62.22) = 62, so each tick adds a random 0 to 0.62 px.
            rippleRaduis += ( Math.random() * ( (int) ( growthRate * 102.0f ) ) / 100.0 );
            // Removing and reinserting at i keeps the ring order; a ring grown past radius is not
            // reinserted, so the next ring shifts into i and is next advanced on the following
            // tick.
            ripples.remove( i );
            if( rippleRaduis <= radius )
            {
                ripples.add( i, rippleRaduis );
            }
        }

        invalidate();

        // Ticks end once the view is not running and no rings remain.
        if( running || ripples.size() > 0 )
        {
            handler.postDelayed( this, 50 );
        }
    }

    public final void setAnimating( boolean animating )
    {
        running = animating;
        if( running )
        {
            // A zero countdown makes the first ring appear on the first tick, and removeCallbacks
            // keeps repeated calls from starting several tick loops.
            spawnCountdown = 0;
            if( handler == null )
            {
                handler = new Handler();
            }

            handler.removeCallbacks( this );
            handler.postDelayed( this, 50 );
        }
        else
        {
            ripples.clear();
            handler.post( this );
        }
    }

    public final void setStartRadius( int radius )
    {
        startRadius = radius;
    }
}
