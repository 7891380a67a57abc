/*
 * Puts a menu layer behind an activity's content. A menu opens by shrinking the content and a
 * shadow image toward one side while the chosen menu fades in. attachToActivity must run first: it
 * records the activity, inserts this view at index 0 of the window's decor view so it draws
 * beneath the content, and copies the content's padding. openMenu and closeMenu set mIsOpened
 * before starting their animations. A shared animator listener reads that flag to show the menu
 * and notify the OnMenuListener at the start, or to hide it and notify at the end.
 */
package com.yh.carcontrol.view.component;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.animation.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends FrameLayout
{

	private Activity mActivity;

	private LinearLayout mLeftMenu;
	private LinearLayout mRightMenu;
	private ImageView mIvShadow;

	private LinearLayout mLayoutLeftMenu;
	private LinearLayout mLayoutRightMenu;
	private ImageView mIvBackground;

	/**
	 * Extra scale added to the shadow's 0.5 open scale, chosen by screen orientation. Orientations
	 * other than landscape or portrait leave both at 0, so the shadow shrinks exactly as far as
	 * the content.
	 */
	private float mShadowAdjustScaleX;
	private float mShadowAdjustScaleY;
	
	/**
	 * 放大的方向（左边或者右边）
	 */
	private int mScaleDirection = 0;

	/**
	 * 禁用的滑动打开菜单方向，如果滑动方向禁用，那么这个方向将不会出现菜单
	 */
	private List<Integer> mDisableDirection = new ArrayList<Integer>();

	private boolean mIsOpened = false;

	/**
	 * The decor view's first child, read before this view is inserted, which is the activity
	 * content that the animations scale.
	 */
	private ViewGroup mViewActivity;
	private ViewGroup mViewDecor;

	/**
	 * The menu chosen by the last setScaleDirection call. closeMenu and the animator listener use
	 * it, so it stays null until a menu has been opened.
	 */
	private LinearLayout mMenu;
	private OnMenuListener mMenuListener;

	public MenuView(Context context)
	{
		super(context);
		initView(context);
	}

	private void initView(Context context)
	{
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.menu_layout, this);
		mLeftMenu = (LinearLayout) findViewById(R.id.left_menu);
		mRightMenu = (LinearLayout) findViewById(R.id.right_menu);
		mIvShadow = (ImageView) findViewById(R.id.iv_shadow);

		mLayoutLeftMenu = (LinearLayout) findViewById(R.id.layout_left_menu);
		mLayoutRightMenu = (LinearLayout) findViewById(R.id.layout_right_menu);
		mIvBackground = (ImageView) findViewById(R.id.iv_background);
	}

	public void setBackground(int resId)
	{
		mIvBackground.setImageResource(resId);
	}

	/**
	 * 绑定Activity到MenuView里面来
	 *
	 * @param activity
	 */
	public void attachToActivity(Activity activity)
	{
		// initValue must read child 0 before this view is added at index 0; otherwise it would get
		// this view instead of the content.
		initValue(activity);
		setShadowAdjustScaleXByOrientation();
		mViewDecor.addView(this, 0);
		setViewPadding();
	}

	private void setViewPadding()
	{
		this.setPadding(mViewActivity.getPaddingLeft(), mViewActivity.getPaddingTop(), mViewActivity.getPaddingRight(),
				mViewActivity.getPaddingBottom());
	}

	private void setShadowAdjustScaleXByOrientation()
	{
		int orientation = getResources().getConfiguration().orientation;
		// In landscape the shadow ends at 0.53 by 0.62 while the content ends at 0.5 by 0.5. In
		// portrait the shadow ends at 0.56 by 0.57.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mShadowAdjustScaleX = 0.03f;
			mShadowAdjustScaleY = 0.12f;
		}
		else if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mShadowAdjustScaleX = 0.06f;
			mShadowAdjustScaleY = 0.07f;
		}
	}

	private void initValue(Activity activity)
	{
		mActivity = activity;
		mViewDecor = (ViewGroup) activity.getWindow().getDecorView();
		mViewActivity = (ViewGroup) mViewDecor.getChildAt(0);
	}

	/**
	 * 往左边的菜单添加布局
	 *
	 * @param view
	 */
	public void addMenuLayout(View view,LinearLayout.LayoutParams params)
	{
		mLayoutLeftMenu.addView(view,params);
	}

	private void setScaleDirection(int direction)
	{
		// 以屏幕外的点为缩放支点，使缩小后的内容偏向一侧
		int screenWidth = (int) Utils.getUtilsInstance().getScreenWidth(mActivity);
		float pivotY = (float) (Utils.getUtilsInstance().getScreenHeight(mActivity)* 0.5D);
		float pivotX;
		if (direction == 0)
		{
			mMenu = mLeftMenu;
			pivotX = (float) (screenWidth * 1.5D);
		}
		else
		{
			mMenu = mRightMenu;
			pivotX = (float) (-screenWidth * 0.5D);
		}
		ViewHelper.setPivotX(mViewActivity, pivotX);
		ViewHelper.setPivotY(mViewActivity, pivotY);
		ViewHelper.setPivotX(mIvShadow, pivotX);
		ViewHelper.setPivotY(mIvShadow, pivotY);
		mScaleDirection = direction;
	}

	/**
	 * 根据所指定的方向打开菜单
	 *
	 * @param direction
	 *            打开的菜单方向
	 */
	public void openMenu(int direction)
	{
		// A disabled direction is rejected with an exception rather than ignored.
		if (isInDisableDirection(direction))
		{
			throw new IllegalArgumentException("You have set this direction diable, but "
					+ "now you want to open menu in this direction.");
		}
		setScaleDirection(direction);
		mIsOpened = true;
		AnimatorSet anim0 = buildScaleDownAnimation(mViewActivity, 0.5f, 0.5f);
		AnimatorSet anim1 = buildScaleDownAnimation(mIvShadow, mShadowAdjustScaleX + 0.5f,
				mShadowAdjustScaleY + 0.5f);
		AnimatorSet anim2 = buildMenuAnimation(mMenu, 1.0f);
		// The listener sits on the shadow animation, so the menu is made visible and the listener
		// is told at the start of opening.
		anim1.addListener(mAnimatorListener);
		// Adding both sets to anim0 makes the content, shadow and menu animations run together as
		// one 250 ms animation.
		anim0.playTogether(anim1);
		anim0.playTogether(anim2);
		anim0.start();
	}

	/**
	 * Here the content is not scaled, only the shadow and menu. The menu of the given direction is
	 * made visible.
	 */
	public void openMenuOld(int direction)
	{
		if (isInDisableDirection(direction))
		{
			throw new IllegalArgumentException("You have set this direction disable, but "
					+ "now you want to open menu in this direction.");
		}
		setScaleDirection(direction);
		// 保证隐藏的菜单view在此时是显示出来的
		mMenu.setVisibility(View.VISIBLE);
		mIsOpened = true;
		AnimatorSet shadowAnim = buildScaleDownAnimation(mIvShadow, mShadowAdjustScaleX + 0.5f, mShadowAdjustScaleY + 0.5f);
		shadowAnim.addListener(mAnimatorListener);
		AnimatorSet menuAnim = buildMenuAnimation(mMenu, 1.0f);
		menuAnim.playTogether(shadowAnim);
		menuAnim.start();
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu()
	{
		// Reuses mMenu and the pivots from the last open, so this call expects a menu to have been
		// opened before.
		mIsOpened = false;
		AnimatorSet anim0 = buildScaleUpAnimation(mViewActivity, 1.0f, 1.0f);
		AnimatorSet anim1 = buildScaleUpAnimation(mIvShadow, 1.0f, 1.0f);
		AnimatorSet anim2 = buildMenuAnimation(mMenu, 0.0f);
		// Here the listener sits on the content animation, whose end hides the menu and reports
		// closing.
		anim0.addListener(mAnimatorListener);
		anim0.playTogether(anim1);
		anim0.playTogether(anim2);
		anim0.start();
	}

	private AnimatorSet buildMenuAnimation(View view, float alpha)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		// Only the target alpha is given, so the fade starts from the view's current alpha.
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", alpha));
		animatorSet.setDuration(250);
		return animatorSet;
	}

	private AnimatorSet buildScaleDownAnimation(View view, float targetScaleX, float targetScaleY)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", targetScaleX),
				ObjectAnimator.ofFloat(view, "scaleY", targetScaleY));
		// Scale-down eases with a decelerate interpolator, while buildScaleUpAnimation keeps the
		// default interpolator.
		animatorSet.setInterpolator(AnimationUtils.loadInterpolator(mActivity,
				android.R.anim.decelerate_interpolator));
		animatorSet.setDuration(250);
		return animatorSet;
	}

	private AnimatorSet buildScaleUpAnimation(View view, float targetScaleX, float targetScaleY)
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "scaleX", targetScaleX),
				ObjectAnimator.ofFloat(view, "scaleY", targetScaleY));
		animatorSet.setDuration(250);
		return animatorSet;
	}

	/**
	 * 禁用滑动打开菜单方向
	 *
	 * @param direction
	 *            需要禁用的方向
	 */
	public void setDirectionDisable(int direction)
	{
		// Duplicates are allowed and harmless, since only membership is ever checked.
		mDisableDirection.add(direction);
	}

	/**
	 * 给定的方向是否存在于禁用的集合中
	 *
	 * @param direction
	 *            需要查询的方向
	 * @return 如果禁用则返回true，反之返回false
	 */
	public boolean isInDisableDirection(int direction)
	{
		return mDisableDirection.contains(direction);
	}

	/**
	 * 监听菜单的打开关闭
	 */
	public void setMenuListener(OnMenuListener listener)
	{
		mMenuListener = listener;
	}

	public interface OnMenuListener
	{
		/**
		 * 打开菜单
		 */
		public void openMenu();

		/**
		 * 关闭菜单
		 */
		public void closeMenu();
	}

	/**
	 * Both callbacks check mIsOpened, which openMenu and closeMenu set before starting, so only
	 * the matching phase acts.
	 */
	private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener()
	{
		public void onAnimationStart(Animator animation)
		{
			if (mIsOpened)
			{
				mMenu.setVisibility(View.VISIBLE);
				if (mMenuListener != null)
					mMenuListener.openMenu();
			}
		}

		public void onAnimationRepeat(Animator animation)
		{
		}

		public void onAnimationEnd(Animator animation)
		{
			if (!mIsOpened)
			{
				mMenu.setVisibility(View.GONE);
				if (mMenuListener != null)
					mMenuListener.closeMenu();
			}
		}

		public void onAnimationCancel(Animator animation)
		{
		}
	};
}
