package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.apis.jxpkg.parser.PkgParser;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.CarInfo;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.library.utils.UpLoader;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the side menu's car entry after the car's AUTH_SUCCESS and the bind: the server's car
 * list, a visited car's location and its delete, my car's track calendar, a day on the map and its
 * hours, and my car's info edited with its region and store, then sent to the car.
 */
@RunWith(RobolectricTestRunner.class)
public class CarListJobTest {
	private static final String PHONE = "13812345678";
	private final AppDriver app = new AppDriver();
	private ListView list;

	@Before
	public void setUp() throws Exception {
		app.withServer();
		bind("13900000000", "YH0002"); // another phone's car, which this phone once connected to
		bind(PHONE, "YH0002");
		app.registered(PHONE).launch();
		app.connectCar();
		app.carAuthenticates("YH0001");
		app.activity.showMenu();
		app.click(R.id.car_info);
		app.shown(CarListFragment.class);
		list = app.view(R.id.listview);
		app.until("the server's car list", () -> list.getChildCount() == 4);
	}

	@After
	public void tearDown() throws Exception {
		app.close();
	}

	/** A bind as a phone's app sends it when a car accepts it. */
	private void bind(String phone, String did) throws Exception {
		Pkg pkg = Pkg.rawPkg();
		pkg.cmd = ServiceProtocalParam.CMD_UC_BIN_CAR;
		pkg.put(phone);
		pkg.put(did);
		try (Socket socket = new Socket("127.0.0.1", app.server.port)) {
			socket.getOutputStream().write(PkgParser.parsers(pkg));
			socket.getInputStream().read();
		}
	}

	/** The car's GPS file ("lng,lat,time" lines), uploaded the way the app uploads it for the car. */
	private void carUploaded(String did, String... points) throws Exception {
		File file = File.createTempFile("gps", ".txt");
		Files.write(file.toPath(), String.join("\n", points).getBytes("UTF-8"));
		assertTrue(UpLoader.upload(app.app, file.getPath(), PHONE, PHONE, did));
	}

	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			CarInfo car = (CarInfo) list.getAdapter().getItem(i);
			rows.add(car.title != null ? car.title : car.carNumber + " " + car.carName + " " + car.did + (car.isOnline ? " 当前" : ""));
		}
		return rows;
	}

	private void tapRow(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		app.idle(100);
	}

	private View popup(int id) {
		return Shadows.shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private void confirmDialog() {
		app.until("a dialog to confirm", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btn_right) != null);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick());
		app.idle(100);
	}

	@Test
	public void theListAfterTheBindShowsMyConnectedCarAndAVisitedOne() {
		assertEquals("[我的车, 未设置 - YH0001 当前, 访问过的车, 未设置 - YH0002]", rows().toString());
		assertEquals(app.app.getResources().getColor(R.color.color_green),
				((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getCurrentTextColor());
		tapRow(1);
		popup(R.id.btn_drived_path).performClick();
		app.shown(CalendarFragment.class);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast()); // no track yet
	}

	@Test
	public void aVisitedCarIsLocatedOnTheMapThenDeleted() throws Exception {
		carUploaded("YH0002", "121.4510,31.2535,2024-05-06 08:00:00");
		tapRow(3);
		assertEquals("车辆位置", ((TextView) popup(R.id.btn_car_location_info)).getText().toString());
		popup(R.id.layout_btn_top).performClick();
		app.shown(IWantToGoFragment.class);
		app.until("the car's address", () -> "静安区秣陵路303号".equals(app.text(R.id.id_addrssinfo)));
		assertEquals("未设置", app.text(R.id.id_addrssname));

		app.click(R.id.back_btn);
		app.shown(CarListFragment.class);
		app.click(R.id.delete_car);
		tapRow(2); // a group title, no car
		tapRow(1);
		assertEquals("自己的车无法删除", ShadowToast.getTextOfLatestToast());
		tapRow(3);
		app.until("the visited car deleted", () -> list.getAdapter().getCount() == 3);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[我的车, 未设置 - YH0001 当前, 访问过的车]", rows().toString());
	}

	@Test
	public void myCarsTrackCalendarShowsADayOnTheMapWithItsHours() throws Exception {
		carUploaded("YH0001", "108.3120,22.8240,2024-05-06 08:00:00", "108.3200,22.8250,2024-05-06 08:10:00",
				"108.3300,22.8260,2024-06-03 18:00:00");
		tapRow(1);
		popup(R.id.btn_drived_path).performClick();
		app.shown(CalendarFragment.class);
		ListView months = app.view(R.id.calendar_view);
		app.until("May and June", () -> months.getAdapter().getCount() == 2);
		ViewGroup may = (ViewGroup) months.getAdapter().getView(0, null, months);
		assertEquals("2024年5月", ((TextView) may.getChildAt(0)).getText().toString());
		List<String> drivenDays = new ArrayList<String>();
		View day = null;
		for (int week = 2; week < may.getChildCount(); week++) {
			for (int i = 0; i < 7; i++) {
				View cell = ((ViewGroup) may.getChildAt(week)).getChildAt(i);
				if (cell.hasOnClickListeners()) {
					drivenDays.add(((TextView) cell.findViewById(R.id.txt_day)).getText().toString());
					day = cell;
				}
			}
		}
		assertEquals("[6]", drivenDays.toString());
		day.performClick();

		app.shown(IWantToGoFragment.class);
		app.until("the day's track", () -> "2024年5月6日".equals(app.text(R.id.title_search_result)));
		assertEquals("0:00至23:59", app.text(R.id.duration_time));
		MapStatus map = ((MapView) app.view(R.id.bmapView)).getMap().getMapStatus();
		assertEquals(19f, map.zoom, 0);
		assertEquals(22.83, map.target.latitude, 0.01);

		app.click(R.id.btn_set_time);
		confirmDialog(); // the whole day, as the picker opens
		assertEquals("0:00至23:59", app.text(R.id.duration_time));
	}

	@Test
	public void myCarsInfoIsEditedWithItsRegionAndStore() {
		tapRow(1);
		assertEquals("编辑车辆信息", ((TextView) popup(R.id.btn_car_location_info)).getText().toString());
		popup(R.id.layout_btn_top).performClick();
		app.shown(EditCarInfoFragment.class);
		app.click(R.id.car_brand);
		confirmDialog();
		app.click(R.id.car_type);
		confirmDialog();
		assertEquals("宝马 3系", app.text(R.id.car_brand) + " " + app.text(R.id.car_type));
		((EditText) app.view(R.id.edittext_province)).setText("粤");
		((EditText) app.view(R.id.edittext_plate_num)).setText("B1234");
		app.click(R.id.imagebtn_commit);
		assertEquals("请输入正确的车牌号码", ShadowToast.getTextOfLatestToast());
		((EditText) app.view(R.id.edittext_plate_num)).setText("B12345");
		app.click(R.id.imagebtn_commit);

		app.shown(EditRegionStroreFragment.class);
		app.click(R.id.framelayout_region);
		app.shown(ChooseRegionFragment.class);
		ListView regions = app.view(R.id.list_view);
		app.until("the regions", () -> regions.getAdapter().getCount() == 3);
		regions.performItemClick(null, 1, 1); // sorted by initial: 北京, 广东, 上海
		app.shown(EditRegionStroreFragment.class);
		assertEquals("广东", app.text(R.id.text_region));
		app.click(R.id.framelayout_store);
		app.shown(ChooseStoreFragment.class);
		ListView stores = app.view(R.id.store_list);
		app.until("the stores", () -> stores.getAdapter().getCount() == 4); // header, two stores, footer
		stores.performItemClick(null, 1, 1);
		app.shown(EditRegionStroreFragment.class);
		assertEquals("广州天河店", app.text(R.id.text_store));
		app.car.recordWrites();
		app.click(R.id.imagebtn_commit);

		app.shown(CarListFragment.class);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		app.until("the edited car from the server", () -> rows().contains("粤B12345 宝马-3系 YH0001 当前"));
		app.carReceives(0x100f, "{\"brandid\":\"1\",\"brand\":\"宝马\",\"id\":\"101\",\"name\":\"3系\",\"area\":\"粤\",\"num\":\"B12345\"}");
	}
}
