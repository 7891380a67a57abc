package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.ContactsInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a place of the map with an app user through the server, from contacts, to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareAddressJobTest {
    private AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /** Also the server's push: the other phone gets the address as 0xA20058 and looks at it on its map. */
    @Test
    public void aPlaceSentToAnotherPhoneReachesItThroughTheServer() throws Exception {
        app.withServer();
        String place = shareMenu("南宁站", R.id.share_to_phone);
        app.shown(SendAddressToAppFragment.class);
        ((EditText) app.view(R.id.id_edit_phone)).setText("13912345678");
        app.click(R.id.id_send);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        app.until("the server's answer", () -> "发送地址成功！".equals(getTextOfLatestToast()));
        app.until("the number kept", () -> ((ListView) app.view(R.id.id_history_phone_list)).getCount() == 1);

        AppDriver phoneA = app;
        phoneA.close();
        app = new AppDriver();
        app.server = phoneA.server;
        app.registered("13912345678").launch();
        app.until("the address dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.look_in_map_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(place, ((TextView) dialog.findViewById(R.id.text_address)).getText().toString());
        assertEquals("13812345678", ((TextView) dialog.findViewById(R.id.send_text_phone)).getText().toString());
        dialog.findViewById(R.id.look_in_map_btn).performClick();
        app.shown(IWantToGoFragment.class);
        assertEquals(place, ((IWantToGoFragment) app.fragment()).getTargetAddressInfo().getName());
        assertFalse("the address looked at is read", RecordDataBaseHelper.getInstance().isHasUnReadMessage());
    }

    @Test
    public void aContactPickedInTheBookIsTheOneToSendTo() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shareMenu("南宁站", R.id.open_contacts);
        app.shown(ContactsBookListFragment.class);
        ListView book = app.view(R.id.list_contacts);
        assertEquals(2, book.getCount());
        ((EditText) app.view(R.id.id_search_phone_key)).setText("李");
        assertEquals(1, book.getCount());
        book.performItemClick(null, 0, 0);
        app.shown(SendAddressToAppFragment.class);
        assertEquals("13712345678", ((EditText) app.view(R.id.id_edit_phone)).getText().toString());
        app.click(R.id.id_send);
        assertEquals("李四", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_send_name)).getText().toString());
    }

    @Test
    public void sharingToWeChatWithoutWeChatShowsTheAppsMessage() {
        shareMenu("南宁站", R.id.share_to_wechat_friends);
        assertEquals("微信客户端未安装!", getTextOfLatestToast());
    }

    /** On the map, a place found by search, then the share menu's entry. Gives the place's name. */
    private String shareMenu(String keyword, int entry) {
        app.registered("13812345678").launch();
        app.shown(IWantToGoFragment.class);
        app.click(R.id.id_search_edit);
        app.shown(SearchResultFragment.class);
        ((EditText) app.view(R.id.id_search_key)).setText(keyword);
        app.click(R.id.id_search_button);
        app.shown(MultiAddressFragment.class);
        ListView results = app.view(R.id.id_multi_addr_list);
        String place = ((AddressInfo) results.getItemAtPosition(0)).getName();
        results.performItemClick(null, 0, 0);
        app.shown(IWantToGoFragment.class);
        app.click(R.id.send_to_app);
        shadowOf(app.app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        app.idle(100);
        return place;
    }

    /** The phone's address book, as the contacts provider answers its phone numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "张三", "139 1234 5678", 0, 1 });
            cursor.addRow(new Object[] { "李四", "13712345678", 0, 2 });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
