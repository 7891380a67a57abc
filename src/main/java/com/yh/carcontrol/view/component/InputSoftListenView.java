/*
 * Infers whether the soft keyboard is showing from this layout's height. It remembers the tallest
 * height seen and treats any smaller height as the keyboard being shown, reporting each size
 * change at or below that maximum to an optional OnInputSoftState callback.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputSoftListenView extends LinearLayout {


    private boolean isShowInput;
    private OnInputSoftState onInputSoftStateChange;

    public InputSoftListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    int maxHeigh = 0;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Growing taller only raises the maximum and reports nothing. Shrinking, or returning to
        // the maximum, reports a state. For example, with a max of 1800, a height of 1000 reports
        // true, and a height back at 1800 reports false. The first layout, coming from height 0,
        // only sets the maximum.
        if (h > maxHeigh){
            maxHeigh = h;
        }else {
            if (maxHeigh - h > 0){
                isShowInput = true;
            }else {
                isShowInput = false;
            }
            if (onInputSoftStateChange != null){
                onInputSoftStateChange.onState(isShowInput);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnInputSoftStateChange(OnInputSoftState onInputSoftStateChange) {
        this.onInputSoftStateChange = onInputSoftStateChange;
    }

    public boolean isShowInput() {
        return isShowInput;
    }

    public interface OnInputSoftState{
        public void onState(boolean isShow);
    }
}
