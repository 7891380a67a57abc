package com.yh.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yh.library.R;
import com.yh.library.ui.benz.BenzUIStyleManager;
import com.yh.multimedia.preference.SystemSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theNaviTipAsksOverOtherAppsAndLeavesOnAnAnswer() {
		AutoNaviTipView tip = new AutoNaviTipView(app);
		final List<Integer> answers = new ArrayList<Integer>();
		tip.setOnChoiceListener(new AutoNaviTipView.OnAutoNaviChoiceListener() {
			@Override
			public void onAutoNaviChoice(AutoNaviTipView view, int answer) {
				answers.add(answer);
			}
		});
		tip.show(AutoNaviTipView.MODE_REMOTE);
		idle();
		assertTrue(tip.isAttachedToWindow());
		assertEquals("收到一条地址,是否开始导航?", ((TextView) tip.findViewById(R.id.textView1)).getText().toString());
		assertEquals("否  (14s)", ((TextView) tip.findViewById(R.id.button2)).getText().toString());
		tip.findViewById(R.id.button1).performClick();
		idle();
		assertEquals(List.of(AutoNaviTipView.BUTTON_YES), answers);
		assertFalse(tip.isAttachedToWindow());
	}

	@Test
	public void theLogoShownAgainAfterADoubleTapHoldsOneImage() throws Exception {
		File logo = new File(app.getFilesDir(), "res/logo.png");
		logo.getParentFile().mkdirs();
		logo.createNewFile();
		LogoView.setAppFilePath(app.getFilesDir() + "/");
		LogoView view = new LogoView(app);
		view.show();
		view.hide();
		view.show();
		assertEquals(1, view.getChildCount());
	}

	@Test
	public void theListLoadsPagesUntilOneComesBackShort() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AutoListView list = new AutoListView(activity);
		activity.setContentView(list);
		final int[] loads = { 0 };
		list.setPageSize(2);
		list.setPullEnable(false);
		list.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				loads[0]++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, List.of("a", "b")));
		idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, loads[0]);
		list.onLoadComplete();
		list.setResultSize(2);
		list.findViewById(R.id.more).performClick();
		list.onLoadComplete();
		list.setResultSize(1);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, loads[0]);
		assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.layout).getVisibility());
	}

	@Test
	public void theBenzStyleFollowsTheSettingsProvider() {
		final List<Integer> styles = new ArrayList<Integer>();
		BenzUIStyleManager.getInstance(app).addListener(new BenzUIStyleManager.StyleListener() {
			@Override
			public void onUIStyleChanged(int style) {
				styles.add(style);
			}
		});
		ContentValues values = new ContentValues();
		values.put("value", 1);
		app.getContentResolver().update(SystemSettings.URI_UISTYLE, values, null, null);
		idle();
		assertEquals(List.of(1), styles);
	}
}
