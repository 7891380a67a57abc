package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.RecentCar;
import com.yh.carcontrol.utils.RecordDataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching places (SearchResultFragment), the results (MultiAddressFragment) and on the map. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    static String text(AppDriver app, View row, int id) {
        return ((TextView) (row == null ? app.view(id) : row.findViewById(id))).getText().toString();
    }

    static View row(AppDriver app, int listId, int position) {
        ListView list = app.view(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(AppDriver app, int listId, int position) {
        ListView list = app.view(listId);
        list.performItemClick(row(app, listId, position), position, position);
        app.idle(300);
    }

    /** From the map: the search screen, a category of places nearby, and the result at that row picked. */
    static String pickNearby(AppDriver app, int category, int position) {
        app.click(R.id.id_search_edit);
        app.onScreen(SearchResultFragment.class);
        app.click(category);
        app.onScreen(MultiAddressFragment.class);
        String name = text(app, row(app, R.id.id_multi_addr_list, position), R.id.id_addr_name);
        clickRow(app, R.id.id_multi_addr_list, position);
        app.onScreen(IWantToGoFragment.class);
        return name;
    }

    @Test
    public void gasStationsNearTheSavedLocationNearestFirstAndOnePickedOnTheMap() {
        MapJobTest.phoneAt(app, 22.8195, 108.3218); // the saved location comes out near 民族广场
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.click(R.id.id_search_edit);
        app.onScreen(SearchResultFragment.class);
        app.click(R.id.gas_station);
        app.onScreen(MultiAddressFragment.class);
        assertEquals("找到3个相关地点", app.text(R.id.multi_address_title));
        String[][] expected = { { "中国石化加油站(友爱南路)", "2.5km" }, { "中国石油加油站(竹溪大道)", "4.5km" }, { "中国石化加油站(民族大道)", "4.7km" } };
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(app, row(app, R.id.id_multi_addr_list, i), R.id.id_addr_name));
            assertEquals(expected[i][1], text(app, row(app, R.id.id_multi_addr_list, i), R.id.id_distance));
        }

        clickRow(app, R.id.id_multi_addr_list, 0);
        app.onScreen(IWantToGoFragment.class);
        assertEquals("中国石化加油站(友爱南路)", app.text(R.id.id_addrssname));
        assertEquals("西乡塘区友爱南路15号", app.text(R.id.id_addrssinfo));
        assertEquals(22.8262, ((MapView) app.view(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void typedKeywordShowsSuggestionsThenItsResultsAndStaysInTheHistory() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        app.click(R.id.id_search_edit);
        app.onScreen(SearchResultFragment.class);
        ((AutoCompleteTextView) app.view(R.id.id_search_key)).setText("加油");
        app.idle(200);
        ListView list = app.view(R.id.id_addr_list);
        assertEquals(4, list.getAdapter().getCount()); // three places, then the blank last row
        assertEquals("中国石化加油站(民族大道)", text(app, row(app, R.id.id_addr_list, 0), R.id.id_addr_name));
        assertEquals("南宁市青秀区", text(app, row(app, R.id.id_addr_list, 0), R.id.id_detail_addr));

        app.click(R.id.id_search_button);
        app.onScreen(MultiAddressFragment.class);
        assertEquals("找到3个相关地点", app.text(R.id.multi_address_title));
        app.click(R.id.id_back);
        app.onScreen(SearchResultFragment.class);
        assertEquals("加油", text(app, row(app, R.id.id_addr_list, 0), R.id.id_addr_name));
        assertTrue(RecordDataBaseHelper.getInstance().getSearchHistroyList().get(0).isKeyWord());
    }

    @Test
    public void theRecentCarsBrandIsSearchedAndAllResultsGoOnTheMap() {
        app.registered("13812345678").launch();
        app.onScreen(IWantToGoFragment.class);
        RecentCar car = new RecentCar();
        car.setBrand("奔驰");
        RecordDataBaseHelper.getInstance().savaRecentCar(car);
        app.click(R.id.id_search_edit);
        app.onScreen(SearchResultFragment.class);
        assertEquals("奔驰", app.text(R.id.brand));
        app.click(R.id.car_name);
        app.onScreen(MultiAddressFragment.class);
        assertEquals("找到1个相关地点", app.text(R.id.multi_address_title));
        assertEquals("南宁奔驰汽车服务中心", text(app, row(app, R.id.id_multi_addr_list, 0), R.id.id_addr_name));

        app.click(R.id.id_back);
        app.click(R.id.gas_station);
        app.onScreen(MultiAddressFragment.class);
        app.click(R.id.look_in_map_btn);
        app.onScreen(IWantToGoFragment.class);
        ViewPager pages = app.view(R.id.id_addr_viewpage);
        assertEquals(View.VISIBLE, app.view(R.id.container).getVisibility());
        assertEquals(5, pages.getAdapter().getCount()); // the three, between copies of the last and the first
        assertEquals(1, pages.getCurrentItem());
    }
}
