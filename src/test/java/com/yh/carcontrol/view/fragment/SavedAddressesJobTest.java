package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Favourites, history, search history, home and company, from the map's search. */
@RunWith(RobolectricTestRunner.class)
public class SavedAddressesJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void aSearchedPlaceIsStarredThenListedAndDeletedInFavouritesAndItsKeywordIsKept() {
        searchFromTheMap("加油站");
        String place = pick(R.id.id_multi_addr_list, 0);
        app.click(R.id.title_right_icon);
        assertEquals("已添加至收藏夹！", getTextOfLatestToast());

        app.click(R.id.back_btn);
        app.shown(SearchResultFragment.class);
        assertEquals("加油站", name(R.id.id_addr_list, 0));
        app.click(R.id.id_favorite);
        app.shown(FavoritesFragment.class);
        assertEquals(place, pick(R.id.id_favorites_list, 0));
        assertEquals(IWantToGoFragment.ACTION_VIEW_FAVORITES_DETAILS, ((IWantToGoFragment) app.fragment()).getCurrentAction());
        app.click(R.id.title_right_icon);
        dialogButton(R.id.btn_right);
        app.shown(FavoritesFragment.class);
        assertEquals(0, ((ListView) app.view(R.id.id_favorites_list)).getCount());
    }

    @Test
    public void aPlaceSentToTheCarGoesIntoHistoryWhereItIsDeleted() {
        searchFromTheMap("南宁站");
        String place = pick(R.id.id_multi_addr_list, 0);
        app.click(R.id.id_send_navi); // no car connected: the car list dialog opens
        ShadowDialog.getLatestDialog().dismiss();
        app.click(R.id.back_btn);
        app.shown(SearchResultFragment.class);
        app.click(R.id.id_history);
        app.shown(HistoryDirectionFragment.class);
        ListView history = app.view(R.id.id_hitory_list);
        assertEquals(place, ((AddressInfo) history.getItemAtPosition(0)).getName());

        app.click(R.id.delect_btn);
        history.getAdapter().getView(0, null, history).performClick(); // ticks the row
        app.click(R.id.id_clear);
        app.idle(100);
        assertEquals(0, history.getCount());
        assertEquals(0, RecordDataBaseHelper.getInstance().getHistroyList().size());
    }

    @Test
    public void homeIsSavedAndDeletedAndThenAPlacePickedInTheSearchStillShowsOnTheMap() {
        searchFromTheMap(null);
        app.click(R.id.id_setup_home);
        app.shown(IWantToGoFragment.class);
        app.click(R.id.id_search_edit);
        app.shown(SearchResultFragment.class);
        search("南宁站");
        String home = pick(R.id.id_multi_addr_list, 0);
        app.click(R.id.id_send_navi);
        assertEquals("家的地址设置成功", getTextOfLatestToast());
        app.shown(SearchResultFragment.class);
        assertEquals(home, RecordDataBaseHelper.getInstance().getHomeAddress().getName());

        app.click(R.id.id_setup_home);
        app.shown(IWantToGoFragment.class);
        app.click(R.id.delete_home_company);
        dialogButton(R.id.btn_left);
        app.shown(SearchResultFragment.class);
        assertNull(RecordDataBaseHelper.getInstance().getHomeAddress());
        search("加油站");
        String place = pick(R.id.id_multi_addr_list, 1);
        assertEquals(place, ((TextView) app.view(R.id.id_addrssname)).getText().toString());
        assertEquals(place, ((IWantToGoFragment) app.fragment()).getTargetAddressInfo().getName());
    }

    /** From the map to the search page, and a search for the keyword when there is one. */
    private void searchFromTheMap(String keyword) {
        app.registered("13812345678").launch();
        app.shown(IWantToGoFragment.class);
        app.click(R.id.id_search_edit);
        app.shown(SearchResultFragment.class);
        if (keyword != null) {
            search(keyword);
        }
    }

    private void search(String keyword) {
        ((EditText) app.view(R.id.id_search_key)).setText(keyword);
        app.click(R.id.id_search_button);
        app.shown(MultiAddressFragment.class);
    }

    private String name(int list, int position) {
        return ((AddressInfo) ((ListView) app.view(list)).getItemAtPosition(position)).getName();
    }

    /** Taps a row of the list and waits for the map to show it; gives the row's name. */
    private String pick(int list, int position) {
        String name = name(list, position);
        ListView listView = app.view(list);
        listView.performItemClick(null, position, position);
        app.shown(IWantToGoFragment.class);
        return name;
    }

    private void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        app.idle(100);
    }
}
