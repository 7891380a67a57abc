package com.yh.carcontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.view.fragment.IWantToGoFragment;
import com.yh.carcontrol.view.fragment.MessageCenterFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An address received by LeanCloud push or deep link; the address dialog; the message center. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressJobTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    @Test
    public void aPushedAddressIsNotifiedThenReadAndDeletedInTheMessageCenter() {
        app.registered("13812345678").launch();
        String ext = "{\"tophone\":\"13812345678\",\"fromphone\":\"13912345678\",\"lat\":22.8227,\"lng\":108.3323,"
                + "\"destianation\":\"民族广场\",\"detailedaddress\":\"青秀区民族大道\",\"city\":\"南宁市\",\"time\":\"2024-05-01 10:00:00\"}";
        app.app.sendBroadcast(new Intent("com.yh.carcontrol.push").putExtra("com.avos.avoscloud.Data",
                "{\"alert\":\"你收到一个地址\",\"ext\":" + org.json.JSONObject.quote(ext) + "}"));
        app.idle(100);
        NotificationManager notifications = (NotificationManager) app.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        app.controller.newIntent(tapped);
        app.idle(2500);
        app.shown(MessageCenterFragment.class);
        ListView messages = app.view(R.id.listview);
        ReceiveAddressInfo message = (ReceiveAddressInfo) messages.getItemAtPosition(0);
        assertEquals("民族广场", message.getName());
        assertFalse(message.isRead());

        messages.performItemClick(null, 0, 0);
        app.shown(IWantToGoFragment.class);
        assertEquals("民族广场", ((TextView) app.view(R.id.id_addrssname)).getText().toString());
        assertFalse(RecordDataBaseHelper.getInstance().isHasUnReadMessage());
        app.click(R.id.back_btn);
        app.shown(MessageCenterFragment.class);
        app.click(R.id.compile);
        messages = app.view(R.id.listview);
        messages.getAdapter().getView(0, null, messages).performClick(); // ticks the row
        app.click(R.id.remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        app.idle(100);
        assertEquals(0, messages.getCount());
        assertTrue(RecordDataBaseHelper.getInstance().getReceiveAddressInfos().isEmpty());
    }

    @Test
    public void anAddressOpenedByDeepLinkIsCollectedFromItsDialog() {
        app.registered("13812345678").launch(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "yhcarcontrol://?lat=22.8227&lng=108.3323&destianation=民族广场&detailedaddress=青秀区民族大道")));
        app.until("the address dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.collect_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("民族广场", ((TextView) dialog.findViewById(R.id.text_address)).getText().toString());
        dialog.findViewById(R.id.collect_btn).performClick();
        assertEquals("收藏成功！", getTextOfLatestToast());
        assertEquals("民族广场", RecordDataBaseHelper.getInstance().getFavoritesList().get(0).getName());
        assertEquals(22.8227, RecordDataBaseHelper.getInstance().getFavoritesList().get(0).getLat(), 1e-9);
        app.idle(100);
        assertFalse(RecordDataBaseHelper.getInstance().isHasUnReadMessage());
    }
}
