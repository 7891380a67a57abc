/*
 * Handwriting pad that draws strokes locally and also streams each touch to the remote side as a
 * PackMotion packet sent by DataPacketEventUtil. Every touch first goes through drawEvent, which
 * builds the stroke in myPath and commits it to the offscreen myBitmap on release. It then goes
 * through sendTouchEvent, which filters and rescales the point. A release starts a Timer whose
 * task restores the centred write icon, tells the OnWrittenListener that writing finished and,
 * outside touch mode, erases the strokes; a new touch cancels the pending task.
 */
package com.yh.carcontrol.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yh.carcontrol.R;
import com.yh.carcontrol.protocol.PackMotion;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.Log;
import com.yh.executor.ThreadExecutor;

import java.util.Timer;
import java.util.TimerTask;

public class TouchView extends RelativeLayout implements View.OnTouchListener {
	private Path myPath;
	private Bitmap myBitmap;
	private Canvas myCanvas;
	private Paint myPaint;
	private Paint mBitmapPaint;

	private ImageView zoomIcon;
	private ImageView writeIcon;

	private float mX, mY;
	private boolean showWriteIcon = true;
	private final String TAG = "TouchView";
	private OnWrittenListener onWrittenListener;
	private Context mContext;
	private long delayTime = 3000;
	private Timer mTimer;
	private TimerTask mTimerTask;

	private Runnable updateViewRunnable = new Runnable() {
		public void run() {
			showWriteIcon = true;
			if (onWrittenListener != null) {
				onWrittenListener.onFinishedWriting();
			}
			postInvalidate();
		}
	};

	private static final float TOUCH_TOLERANCE = 4;
	private boolean touchMode = false;// 手写模式
	private Drawable drawable;

	public TouchView(Context context) {
		super(context);
		mContext = context;
		initialize();
	}

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	float scaled = 1;
	private final float HEIGHT = 300;
	private float offset = 0;
	private float widthRate = 1f;
	private float heightRate = 1f;
	private float heightLimit = HEIGHT;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The scale factors depend on the laid-out size, so they are recomputed on every layout
		// pass.
		getScaled();
	}

	private void init() {
		this.setWillNotDraw(false);
		writeIcon = new ImageView(mContext);
		RelativeLayout.LayoutParams rparams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		writeIcon.setLayoutParams(rparams);
		addView(writeIcon);
		setOnTouchListener(this);

		drawable = getResources().getDrawable(R.drawable.handwriting);
		setBackgroundDrawable(drawable);
	}

	public boolean onTouch(View v, MotionEvent event) {
		sendTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawPath(canvas);
	}

	/**
	 * drawEvent stops the timer on every event, so on release mTimer is null and a fresh Timer and
	 * task are created here.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
		} else {
			stopTimer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					// 延时->更新界面
					ThreadExecutor.post(updateViewRunnable);
					// This runs on the Timer thread; the UI work is posted through ThreadExecutor,
					// and clear posts to the view itself.
					if (touchMode == false) {
						clear();
					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null) {
			// Outside touch mode the strokes vanish 500 ms after release; in touch mode the task
			// fires after delayTime and keeps them.
			if (touchMode == false) {
				mTimer.schedule(mTimerTask, 500);
			} else {
				mTimer.schedule(mTimerTask, delayTime);
			}
		}
	}

	private void stopUpdateView() {
		// Called on press, so a queued finish update from an earlier stroke cannot show the write
		// icon during the new one.
		ThreadExecutor.removeCallbacks(updateViewRunnable);
	}

	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	public void setTouchMode() {
		// Toggles rather than sets, so each call flips between erase-after-500-ms and
		// keep-after-3000-ms behaviour.
		touchMode = !touchMode;
	}


	private void getScaled() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = getWidth();
		int height = getHeight();
		// Both axes use the height ratio against 300, and x is centred in 800 units: a 600x450
		// view gives rate 1.5, 600 / 1.5 = 400, and offset (800 - 400) / 2 = 200.
		heightRate = height / HEIGHT;
		widthRate = heightRate;
		offset = (800 - width / widthRate) / 2;
		heightLimit = height;
		Log.w(TAG, "DisplayMetrics widthPixels:" + dm.widthPixels + "height = "
				+ height + "width = " + width + " heightPixels:"
				+ dm.heightPixels + " density:" + dm.density
				+ " scaledDensity:" + dm.scaledDensity + " densityDpi:"
				+ dm.densityDpi + " xdpi:" + dm.xdpi + " ydpi:" + dm.ydpi
				+ "scaled:" + scaled + " rate:" + heightRate + " offset:" + offset);
	}

	float lastTouchX;
	float lastTouchY;


	// 触屏时发送给服务端数据
	private void sendTouchEvent(MotionEvent event) {
		drawEvent(event);
		float x = event.getX();
		float y = event.getY();
		// A move event is dropped when both axes moved less than caunt (5 px) from the last sent
		// point, or when y is greater than heightLimit. Down, up and other actions are always
		// sent.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if ((Math.abs(x - lastTouchX) < caunt)
					&& (Math.abs(y - lastTouchY) < caunt)) {
				return;
			} else if (y > heightLimit) {
				return;
			}

		}
		// The reference point advances only for sent events, so a slow drag still sends once its
		// movement adds up to 5 px.
		lastTouchX = x;
		lastTouchY = y;
		// Maps the point to remote coordinates with the factors from getScaled: with rate 1.5 and
		// offset 200, a touch at (300, 225) becomes (400, 150).
		x = x / scaled / widthRate + offset;
		y = y / scaled / heightRate;
		PackMotion packMotion = new PackMotion(event.getActionMasked(), x, y);
		DataPacketEventUtil.sendRemoteTouch(packMotion.getBuffer().array());
	}


	int caunt = 5;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A fresh bitmap sized to the view replaces the old one, so strokes drawn before a resize
		// are discarded. A zero size keeps the previous bitmap.
		if (w > 0 && h > 0) {
			if (myBitmap != null) {
				myBitmap.recycle();
				myBitmap = null;
			}
			myBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			myCanvas = new Canvas(myBitmap);
		}
	}

	private void initialize() {
		myPaint = new Paint();
		myPaint.setAntiAlias(true);

		myPaint.setDither(true);
		myPaint.setColor(0xFF000000);
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeJoin(Paint.Join.ROUND);
		myPaint.setStrokeCap(Paint.Cap.ROUND);
		myPaint.setStrokeWidth(12);

		myPath = new Path();
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	private boolean drawEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		stopTimer();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				showWriteIcon = false;
				postInvalidate();

				if (onWrittenListener != null) {
					onWrittenListener.onWriting();
				}

				stopUpdateView();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				startTimer();
				touch_up();
				postInvalidate();
				break;
		}
		return true;
	}

	private void drawPath(Canvas canvas) {
		if (!showWriteIcon) {
			writeIcon.setVisibility(View.INVISIBLE);
		} else {
			writeIcon.setVisibility(View.VISIBLE);
		}
		// The committed bitmap is drawn first, then the stroke in progress on top of it.
		canvas.drawBitmap(myBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(myPath, myPaint);
	}

	private

	void touch_start(float x, float y) {
		myPath.reset();
		myPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private

	void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// A point closer than TOUCH_TOLERANCE (4 px) on both axes is skipped. Otherwise a
			// quadratic curve uses the previous point as its control and ends at the midpoint,
			// which smooths the line.
			myPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private

	void touch_up() {
		// Finishes the curve at the last point, paints it into the offscreen bitmap and resets the
		// path so onDraw does not draw it twice.
		myPath.lineTo(mX, mY);

		myCanvas.drawPath(myPath, myPaint);
		myPath.reset();
	}

	public void clear() {
		// Posted to the view's thread because the timer task calls this off the UI thread.
		post(new Runnable() {

			public void run() {
				myBitmap.eraseColor(Color.TRANSPARENT);
				myPath.reset();
				postInvalidate();
			}
		});
	}

	private int topMargin = 20;
	private int rightMargin = 20;

	public interface OnWrittenListener {
		void onFinishedWriting();

		void onWriting();
	}

	public OnWrittenListener getOnWrittenListener() {
		return onWrittenListener;
	}

	public void setOnWrittenListener(OnWrittenListener onWrittenListener) {
		this.onWrittenListener = onWrittenListener;
	}

	public void addZoomInButton(View.OnClickListener onclick) {
		// Both zoom methods add a top-right ImageView with 20 px margins and store it in zoomIcon,
		// so a later call replaces the reference while the earlier view stays added.
		setWillNotDraw(false);
		zoomIcon = new ImageView(mContext);
		RelativeLayout.LayoutParams rparams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rparams.rightMargin = rightMargin;
		rparams.topMargin = topMargin;
		rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		zoomIcon.setLayoutParams(rparams);
		addView(zoomIcon);
		zoomIcon.setOnClickListener(onclick);
	}
	public void addZoomOutButton(View.OnClickListener onclick) {
		setWillNotDraw(false);
		zoomIcon = new ImageView(mContext);
		RelativeLayout.LayoutParams rparams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rparams.rightMargin = rightMargin;
		rparams.topMargin = topMargin;
		rparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		zoomIcon.setLayoutParams(rparams);
		addView(zoomIcon);
		zoomIcon.setOnClickListener(onclick);
	}
}
