package com.yh.carcontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.model.data.RegionStore;
import com.yh.carcontrol.view.component.calendarutil.CalendarPickerView;
import com.yh.carcontrol.view.component.calendarutil.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the car list and the family screens: the server's JSON in and out, the track calendar. */
@RunWith(RobolectricTestRunner.class)
public class CarListAndFamilyRulesTest {
	private final JSONTools json = JSONTools.getJsonToolsInstance();

	private static String car(int id, String did, boolean online, String area, String num) {
		return "{\"id\":" + id + ",\"brand\":\"宝马\",\"brandid\":1,\"conntime\":0,\"did\":\"" + did + "\",\"isfriendsee\":1,\"isonline\":"
				+ online + ",\"isowner\":1,\"mileage\":120,\"series\":\"3系\",\"seriesid\":101,\"title\":{\"area\":\"" + area
				+ "\",\"num\":\"" + num + "\"}}";
	}

	@Test
	public void myCarsAndVisitedCarsAreReadApartAndACarMissingAKeyIsNull() {
		String list = "{\"uid\":3,\"cars\":{\"mycars\":[" + car(1, "YH1", true, "粤", "B12345") + "],\"conneds\":["
				+ car(2, "YH2", false, "", "") + "," + car(3, "YH3", false, "粤", "A1").replace("\"series\":\"3系\",", "") + "]}}";
		List<Car> mine = Car.getMyCarFromJson(list);
		assertEquals(1, mine.size());
		Car car = mine.get(0);
		assertEquals("YH1 粤B12345 1 1 120 1 101 1", car.getDid() + " " + car.getPlateNum() + " " + car.isOnline() + " "
				+ car.getIsOwner() + " " + car.getMileage() + " " + car.getBrandId() + " " + car.getSeriesId() + " " + car.getIsFriendSee());
		List<Car> visited = Car.getConnedCarFromJson(list);
		assertEquals(2, visited.size());
		assertEquals("YH2 未设置 0", visited.get(0).getDid() + " " + visited.get(0).getPlateNum() + " " + visited.get(0).isOnline());
		assertNull(visited.get(1));
		assertTrue(Car.getMyCarFromJson("{\"uid\":3}").isEmpty());

		Car back = Car.fromDevJson(car.toDevJson()); // what the car is told about itself
		assertEquals("宝马 1 3系 101 粤B12345", back.getBrand() + " " + back.getBrandId() + " " + back.getSeries() + " "
				+ back.getSeriesId() + " " + back.getPlateNum());
	}

	@Test
	public void theFamilyIsReadFromTheUsersListAndSentToTheCarAsJson() {
		String users = "{\"users\":{\"owner\":[{\"nickname\":\"\",\"username\":\"13812345678\",\"uid\":1,\"isowner\":1}],"
				+ "\"relatives\":[{\"nickname\":\"老王\",\"username\":\"13912345678\",\"uid\":2,\"isowner\":0},"
				+ "{\"nickname\":\"小李\",\"username\":\"13712345678\"}]}}";
		ContactsInfo owner = json.getCarOwnerInfo(null, users);
		assertEquals("13812345678 1 1", owner.contactsPhone + " " + owner.userId + " " + owner.isOwner);
		List<ContactsInfo> family = json.getFamilyInfos(null, users);
		assertEquals(2, family.size());
		assertEquals("老王 13912345678 2 0", family.get(0).contactsName + " " + family.get(0).contactsPhone + " "
				+ family.get(0).userId + " " + family.get(0).isOwner);
		assertEquals("小李 13712345678 0", family.get(1).contactsName + " " + family.get(1).contactsPhone + " " + family.get(1).userId);
		assertTrue(json.getFamilyInfos(null, "{}").isEmpty());
		assertEquals("", json.getCarOwnerInfo(null, "not json").contactsPhone);

		assertEquals("{\"name\":\"a\\\"b\",\"tel\":\"139\"}", json.getAddFamilyInfoJson("a\"b", "139"));
		assertEquals("{\"tel\":\"13912345678\",\"cname\":\"老王\",\"ctel\":\"13700000000\"}",
				json.getModifyFamilyInfoJson("13700000000", family.get(0), false));
	}

	@Test
	public void regionsKeepTheirInitialAndStoresHaveNone() {
		List<RegionStore> regions = json.getRegionList(
				"{\"area\":[{\"id\":1,\"name\":\"北京\",\"initial\":\"B\"},{\"id\":3,\"name\":\"广东\"}]}");
		assertEquals("北京 B 1", regions.get(0).getName() + " " + regions.get(0).getPinyi() + " " + regions.get(0).regionId);
		assertNull(regions.get(1));
		assertTrue(json.getRegionList("{\"area\":[]}").isEmpty());
		assertTrue(json.getRegionList("[]").isEmpty());
		List<RegionStore> stores = json.getStoreList("{\"store\":[{\"id\":301,\"name\":\"广州天河店\"}]}");
		assertEquals("广州天河店  301", stores.get(0).name + " " + stores.get(0).getPinyi() + " " + stores.get(0).regionId);
		assertTrue(json.getStoreList("{\"area\":[]}").isEmpty());
	}

	@Test
	public void theTrackCalendarSpansTheMonthsOfItsDaysAndOpensOnlyTheDrivenOnes() {
		ArrayList<Calendar> days = json.getCalendarList("[{\"date\":\"2023-12-30\"},{\"date\":\"2024-02-01 08:00:00\"}]");
		assertEquals(2, days.size());
		assertEquals("2023 11 30 0", days.get(0).get(Calendar.YEAR) + " " + days.get(0).get(Calendar.MONTH) + " "
				+ days.get(0).get(Calendar.DAY_OF_MONTH) + " " + days.get(0).get(Calendar.HOUR_OF_DAY));
		assertTrue(json.getCalendarList(null).isEmpty());
		assertTrue(json.getCalendarList("[]").isEmpty());
		assertEquals(1, json.getCalendarList("[{\"date\":\"2023-12-30\"},{\"date\":\"\"}]").size());

		CalendarPickerView calendar = new CalendarPickerView(RuntimeEnvironment.getApplication(), null);
		calendar.init(days.get(0).getTime(), days.get(1).getTime(), days, "YH1");
		assertEquals(3, calendar.getAdapter().getCount());
		assertEquals("2023年12月 [26, 27, 28, 29, 30, 1, 2] [30]", month(calendar, 0));
		assertEquals("2024年1月 [31, 1, 2, 3, 4, 5, 6] []", month(calendar, 1));
		assertEquals("2024年2月 [28, 29, 30, 31, 1, 2, 3] [1]", month(calendar, 2));
		calendar.destroyView();
		assertEquals(0, calendar.getAdapter().getCount());

		DateTimePickDialogUtil picker = new DateTimePickDialogUtil(RuntimeEnvironment.getApplication());
		assertEquals("5:00 6:00 23:59", picker.getAdapterItemText(5, 0) + " " + picker.getAdapterItemText(5, 1) + " "
				+ picker.getAdapterItemText(23, 1));
	}

	/** A month's title, its first week and the days that open their track. */
	private static String month(CalendarPickerView calendar, int position) {
		ViewGroup month = (ViewGroup) calendar.getAdapter().getView(position, null, calendar);
		List<String> firstWeek = new ArrayList<String>();
		List<String> driven = new ArrayList<String>();
		for (int week = 2; week < month.getChildCount(); week++) {
			for (int i = 0; i < 7; i++) {
				View cell = ((ViewGroup) month.getChildAt(week)).getChildAt(i);
				String day = ((TextView) cell.findViewById(R.id.txt_day)).getText().toString();
				if (week == 2) {
					firstWeek.add(day);
				}
				if (cell.hasOnClickListeners()) {
					driven.add(day);
				}
			}
		}
		return ((TextView) month.getChildAt(0)).getText() + " " + firstWeek + " " + driven;
	}
}
