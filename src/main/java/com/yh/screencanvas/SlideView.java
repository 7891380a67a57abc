/*
 * Layout that lets the user drag its slide_button image along its width and reports a drag that
 * ends near the right edge. Each move sets the button's left margin from the finger's screen X
 * relative to this view. On release, the margin is either reset and message 1 sent to the handler
 * given by setHandler, or a 500 ms animation slides the button back while mComingBack blocks
 * touches. Without a handler, every release takes the slide-back path.
 */
package com.yh.screencanvas;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yh.multimedia.common.R;

public class SlideView extends LinearLayout
{
    private Handler mHandler = null;
    
    private ImageView mSlideView = null;
    
    /**
     * Last finger position relative to this view's left edge on screen, in pixels.
     */
    private float locationX = 0;
    
    /**
     * True from the start of the slide-back animation until its end, while touches on the button
     * are ignored.
     */
    private boolean mComingBack = false;
    
    public SlideView( Context context, AttributeSet attrs )
    {
        super(context, attrs);
    }
    
    public void setHandler( Handler handler )
    {
        mHandler = handler;
    }
    
    private class SlideBackAnimeListener implements Animation.AnimationListener
    {
        private ImageView slideView = null;
        
        public SlideBackAnimeListener( ImageView slideView )
        {
            super();
            this.slideView = slideView;
        }
        
        @Override
        public void onAnimationEnd( Animation animation )
        {
            // A TranslateAnimation only moves where the button is drawn, so the margin is set to 0
            // here to keep the layout at the spot where the animation ended.
            mComingBack = false;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)slideView.getLayoutParams();
            lp.leftMargin = 0;
            slideView.setLayoutParams(lp);
        }
        
        @Override
        public void onAnimationRepeat( Animation animation )
        {
            
        }
        
        @Override
        public void onAnimationStart( Animation animation )
        {
            
        }
    }
    
    protected void onFinishInflate()
    {
        // Looked up here because child views exist only after inflation has finished.
        mSlideView = (ImageView)findViewById(R.id.slide_button);
        mSlideView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                LayoutParams mSlideViewLp = (LinearLayout.LayoutParams)mSlideView.getLayoutParams();
                if( mComingBack )
                {
                    // Returning false leaves these events unconsumed during the slide-back.
                    return false;
                }
                
                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        
                        break;
                    }
                    
                    case MotionEvent.ACTION_MOVE:
                    {
                        int[] parentLocation = new int[2];
                        SlideView.this.getLocationOnScreen(parentLocation);
                        // E.g. this view at screen x 100 and a finger at raw x 250 give locationX
                        // 150.
                        locationX = event.getRawX() - parentLocation[0];
                        
                        // The margin changes only while the button stays fully inside; with width
                        // 400 and button width 80, x must lie between 0 and 320, otherwise the
                        // last margin is kept.
                        if( ( locationX > 0 ) && ( locationX + mSlideView.getWidth() < SlideView.this.getWidth() ) )
                        {
                            mSlideViewLp.leftMargin = (int)locationX;
                            mSlideView.setLayoutParams(mSlideViewLp);
                        }
                        
                        break;
                    }
                    
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                        // With width 400 and button width 80, any margin of 290 or more counts as
                        // complete, since 290 + 80 = 370 = 400 - 30.
                        if( ( mSlideViewLp.leftMargin + v.getWidth() >= SlideView.this.getWidth() - 30 ) && ( mHandler != null ) )
                        {
                            mSlideViewLp.leftMargin = 0;
                            mSlideView.setLayoutParams(mSlideViewLp);
                            mHandler.sendEmptyMessage(1);
                        }
                        else
                        {
                            mComingBack = true;
                            // Relative deltas from 0 to -leftMargin draw the button back exactly
                            // to the left edge.
                            TranslateAnimation tranAnime = new TranslateAnimation(0, -mSlideViewLp.leftMargin, 0, 0);
                            tranAnime.setAnimationListener(new SlideBackAnimeListener(mSlideView));
                            tranAnime.setDuration(500);
                            mSlideView.startAnimation(tranAnime);
                        }
                        break;
                    }
                }
                return true;
            }
        });
        super.onFinishInflate();
    }
    
}
