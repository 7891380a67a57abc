package com.yh.carcontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.database.bean.SearchHistroy;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** The rules of the saved and received addresses: RecordDataBaseHelper's saves, dedupes, deletes; JSONTools' reading. */
@RunWith(RobolectricTestRunner.class)
public class AddressRecordsTest {
    private RecordDataBaseHelper records;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app);
        RecordDataBaseHelper.init(app);
        Utils.getUtilsInstance().savaPhoneNum(app, "13812345678");
        records = RecordDataBaseHelper.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        new AppDriver().close();
    }

    private static AddressInfo place(String name, double lat, double lng, String time) {
        AddressInfo place = new AddressInfo();
        place.setName(name);
        place.setDetailAddr(name + "路1号");
        place.setLat(lat);
        place.setLng(lng);
        place.setTime(time);
        return place;
    }

    @Test
    public void aFavouriteIsTheSameNameWithin15MetresAndGoesOneAtATime() {
        records.savaFavorite(place("南宁站", 22.8281, 108.3232, "2024-05-01 10:00:00"));
        records.savaFavorite(place("南宁站", 22.8281, 108.3232, "2024-05-02 10:00:00"));
        assertTrue(records.isFavorite(place("南宁站", 22.8282, 108.3232, ""))); // 11 m away
        assertFalse(records.isFavorite(place("南宁站", 22.8283, 108.3232, ""))); // 22 m away
        assertFalse(records.isFavorite(place("南宁东站", 22.8281, 108.3232, "")));
        assertEquals("2024-05-02 10:00:00", records.getFavoritesList().get(0).getTime()); // newest first

        assertTrue(records.removeFavorite(place("南宁站", 22.8281, 108.3232, "")));
        assertEquals(1, records.getFavoritesList().size());
        assertFalse(records.removeFavorite(place("南宁站", 22.9, 108.3232, "")));
    }

    @Test
    public void aHistoryEntryOpenedAgainKeepsItsRowAndIsDeletedByIt() {
        records.savaHistroy(place("民族广场", 22.8227, 108.3323, "2024-05-01 10:00:00"));
        records.savaHistroy(place("南宁站", 22.8281, 108.3232, "2024-05-02 10:00:00"));
        AddressInfo older = records.getHistroyList().get(1);
        older.setTime("2024-05-03 10:00:00");
        records.savaHistroy(older);
        List<AddressInfo> history = records.getHistroyList();
        assertEquals(2, history.size());
        assertEquals("民族广场", history.get(0).getName());

        records.removeHistroy(history.get(0));
        assertEquals("南宁站", records.getHistroyList().get(0).getName());
        records.clearHistroy();
        assertTrue(records.getHistroyList().isEmpty());
    }

    @Test
    public void aSearchIsKeptOnceForEachTextAndKind() {
        SearchHistroy keyword = new SearchHistroy(place("加油站", 0, 0, "2024-05-01 10:00:00"));
        keyword.setKeyWord(true);
        records.addSearchHistroy(keyword);
        SearchHistroy again = new SearchHistroy(place("加油站", 0, 0, "2024-05-02 10:00:00"));
        again.setKeyWord(true);
        records.addSearchHistroy(again);
        records.addSearchHistroy(new SearchHistroy(place("加油站", 22.8, 108.3, "2024-05-01 12:00:00")));

        List<SearchHistroy> searches = records.getSearchHistroyList();
        assertEquals(2, searches.size());
        assertTrue(searches.get(0).isKeyWord());
        assertEquals("2024-05-02 10:00:00", searches.get(0).getTime());
        records.clearSearchHistroy();
        assertTrue(records.getSearchHistroyList().isEmpty());
    }

    @Test
    public void aNumberSentToIsKeptOnceAndGoesWithAllItsRows() {
        ContactsInfo contact = new ContactsInfo();
        contact.contactsName = "李四";
        contact.contactsPhone = "13712345678";
        records.addHistoryPhone(contact);
        contact.contactsName = "老李";
        records.addHistoryPhone(contact);
        ArrayList<ContactsInfo> sent = records.getPhoneHistory();
        assertEquals(1, sent.size());
        assertEquals("老李", sent.get(0).contactsName);

        records.removePhoneHistory("13712345678", "李四");
        assertTrue(records.getPhoneHistory().isEmpty());
    }

    @Test
    public void aNewHomeOrCompanyTakesThePlaceOfTheOneBefore() {
        records.savaHome(place("南宁站", 22.8281, 108.3232, ""));
        records.savaHome(place("民族广场", 22.8227, 108.3323, ""));
        assertEquals("民族广场", records.getHomeAddress().getName());
        // a place kept elsewhere (here a favourite) has that table's id
        records.savaFavorite(place("广西大学", 22.8490, 108.2960, ""));
        records.savaCompany(records.getFavoritesList().get(0));
        assertEquals("广西大学", records.getCompanyAddress().getName());

        records.removeHome();
        assertEquals(null, records.getHomeAddress());
        assertEquals("广西大学", records.getCompanyAddress().getName());
    }

    @Test
    public void aReceivedAddressIsUnreadUntilSavedReadAndIsDeletedById() {
        ReceiveAddressInfo received = new ReceiveAddressInfo(place("南宁站", 22.8281, 108.3232, "2024-05-01 10:00:00"));
        records.savaReceiveAddress(received);
        assertTrue(received.getId() > 0); // the id the push notification is shown under
        assertTrue(records.isHasUnReadMessage());
        received.setRead(true);
        records.savaReceiveAddress(received);
        assertFalse(records.isHasUnReadMessage());
        assertEquals(1, records.getReceiveAddressInfos().size());

        records.removeReceiveAddress(records.getReceiveAddressInfos());
        assertTrue(records.getReceiveAddressInfos().isEmpty());
    }

    @Test
    public void receivedAddressesAreReadAsTheSenderWroteThem() {
        AddressInfo sent = place("\"老地方\" 酒吧", 22.8281, 108.3232, "");
        sent.setCity("南宁市");
        String contents = JSONTools.getJsonToolsInstance().getSendInfoJsonString(sent, "13812345678", "13912345678");
        String pushed = "[{\"contents\":" + org.json.JSONObject.quote(contents) + ",\"sendtime\":\"2024-05-01 10:00:00\"}]";

        ReceiveAddressInfo received = JSONTools.getJsonToolsInstance().getReceiveAddreFromJson(pushed).get(0);
        assertEquals("\"老地方\" 酒吧", received.getName());
        assertEquals("\"老地方\" 酒吧路1号", received.getDetailAddr());
        assertEquals("13812345678", received.getSenderPhone());
        assertEquals(22.8281, received.getLat(), 1e-9);
        assertEquals(108.3232, received.getLng(), 1e-9);
        assertEquals("2024-05-01 10:00:00", received.getTime());
        assertFalse(received.isRead());
        assertTrue(JSONTools.getJsonToolsInstance().getReceiveAddreFromJson("").isEmpty());
    }
}
