/*
 * Handles push broadcasts that carry a shared destination. The payload's ext JSON is checked
 * against the current user's phone number, and only a match is acted on. A match is stored as an
 * unread ReceiveAddressInfo and announced with a notification that opens HomeActivity with the
 * record's id. When HomeActivity is on top, the receiver also sends it an update intent. Any
 * missing key, parse error or missing extras is caught and printed, so the push is dropped with
 * nothing saved or shown.
 */
package com.yh.carcontrol.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.HomeActivity;
import com.yh.log.Log;

import org.json.JSONObject;

/**
 * LeanCloud推送广播
 */
public class LeanCloudReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Log.e("LeanCloudReceiver：%s", intent.getAction());
            // Other actions delivered to this receiver are ignored.
            if (Utils.ACTION_PUSH.equals(action)) {
                String data = intent.getExtras().getString("com.avos.avoscloud.Data");
                JSONObject json = new JSONObject(data);
                Log.e("消息推送：%s", data);
                String message = json.getString("alert");
                // ext arrives as a JSON string inside the payload and is parsed a second time;
                // getString throws if either it or alert is absent.
                String extStr = json.getString("ext");
                JSONObject ext = new JSONObject(extStr);
                String toPhone = ext.getString("tophone");
                String curPhone = Utils.getUtilsInstance().getPhoneNum(context);
                Log.e("消息推送 当前用户: %s tophone: %s", curPhone, toPhone);
                // Pushes addressed to another phone are ignored, and a null current number never
                // matches.
                if(toPhone.equals(curPhone)){
                    ReceiveAddressInfo addressInfo = new ReceiveAddressInfo();
                    addressInfo.setLat(ext.getDouble("lat"));
                    addressInfo.setLng(ext.getDouble("lng"));
                    addressInfo.setName(ext.getString("destianation"));
                    addressInfo.setDetailAddr(ext.getString("detailedaddress"));

                    addressInfo.setTime(ext.getString("time"));
                    addressInfo.setCity(ext.getString("city"));

                    addressInfo.setSenderPhone(ext.getString("fromphone"));
                    // The sender name is looked up in the device contacts by the sender's phone
                    // number.
                    addressInfo.setSenderName(Utils.getUtilsInstance().getContactsName(context, addressInfo.getSenderPhone()));

                    addressInfo.setRead(false);
                    // The id used below for the intent extra and for the notification is read
                    // after this save.
                    RecordDataBaseHelper.getInstance().savaReceiveAddress(addressInfo);

                    Intent resultIntent = new Intent(context, HomeActivity.class);
                    resultIntent.setAction(Utils.ACTION_PUSH);
                    resultIntent.putExtra("id", addressInfo.getId());


                    // 定义Notification的各种属性
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The title is the destination name and the text is the push's alert string.
                    // Auto-cancel removes the notification once it is tapped.
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.logo)//设置通知图标
                                    .setContentTitle(addressInfo.getName())//设置通知标题

                                    .setContentText(message)//消息内容
                                    .setTicker(message);//通知首次出现在通知栏，带上升动画效果的
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = builder.build();
                    // Assigning defaults replaces any builder defaults, so only the sound default
                    // applies.
                    notification.defaults = Notification.DEFAULT_SOUND;
                    // The record id is the notification id, so each stored address gets its own
                    // entry, and posting the same id again replaces that entry.
                    notifyMgr.notify(addressInfo.getId(), notification);

                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                    // non-activity context. The intent delivers the update action to the visible
                    // HomeActivity.
                    if (Utils.isHomeActivityTop(context)) {
                        Intent updateIntent = new Intent(context, HomeActivity.class);
                        updateIntent.setAction(HomeActivity.ACTION_UPDATEMESSAGE);
                        updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(updateIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
