/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry here
 * serves: a small working replacement written from this app's calls. It holds a behind (menu)
 * view and the content above it; showMenu/showContent slide the content aside or back and call the
 * open/close listeners. The behind offset, shadow, fade, scroll scale and canvas transformer shape
 * the drawing; the touch mode decides whether a swipe on the content opens the menu. A touch on
 * the content while the menu is open closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    /** The menu lies left of the content (the only side this app uses). */
    public static final int LEFT = 0;
    /** A swipe on the content does not open the menu; only code does. */
    public static final int TOUCHMODE_NONE = 2;
    private static final int TOUCHMODE_SWIPE = 1;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout behind;
    private final FrameLayout content;
    private final Paint fadePaint = new Paint();
    private final int touchSlop;
    private int touchModeAbove = TOUCHMODE_SWIPE;
    private int shadowWidth;
    private Drawable shadow;
    private float fadeDegree;
    private float behindScrollScale;
    private CanvasTransformer transformer;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    private boolean open;
    private float percentOpen;
    private float downX;
    private ValueAnimator animator;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        content = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
        fadePaint.setColor(Color.BLACK);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        content.removeAllViews();
        content.addView(view, params);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** LEFT, the only mode, is where the menu always lies. */
    public void setMode(int mode) {
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** The content keeps this many pixels on screen while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        ((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
        behind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public boolean isMenuShowing() {
        return open;
    }

    public void showMenu() {
        if (!open) {
            open = true;
            behind.setVisibility(VISIBLE);
            if (openListener != null) {
                openListener.onOpen();
            }
            slideTo(1f);
        }
    }

    public void showContent() {
        if (open) {
            open = false;
            if (closeListener != null) {
                closeListener.onClose();
            }
            slideTo(0f);
        }
    }

    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percentOpen, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setPercentOpen((Float) a.getAnimatedValue()));
        animator.start();
    }

    private int behindWidth() {
        return behind.getWidth();
    }

    private void setPercentOpen(float percent) {
        percentOpen = percent;
        place();
        behind.setVisibility(open || percent > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    /** The content moves by the menu's width; the menu follows at the scroll scale. */
    private void place() {
        content.setTranslationX(percentOpen * behindWidth());
        behind.setTranslationX((percentOpen - 1) * behindWidth() * behindScrollScale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (open) {
            return ev.getX() >= content.getTranslationX();
        }
        return touchModeAbove != TOUCHMODE_NONE && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (open && ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        } else if (!open && touchModeAbove != TOUCHMODE_NONE && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getX() - downX > touchSlop) {
            showMenu();
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == behind) {
            canvas.save();
            if (transformer != null) {
                transformer.transformCanvas(canvas, percentOpen);
            }
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            if (fadeDegree > 0 && percentOpen > 0) {
                fadePaint.setAlpha((int) (255 * fadeDegree * (1 - percentOpen)));
                canvas.drawRect(0, 0, content.getTranslationX(), getHeight(), fadePaint);
            }
            return more;
        }
        if (shadow != null && percentOpen > 0) {
            int left = (int) content.getTranslationX();
            shadow.setBounds(left - shadowWidth, 0, left, getHeight());
            shadow.draw(canvas);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
