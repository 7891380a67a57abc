/*
 * Shares a map location to WeChat as a web-page link. A lazily created single instance creates the
 * WeChat API with Utils.APP_ID and registers it. shateAddressWebPage checks that WeChat is
 * installed and supports the API, then builds a link carrying the address's coordinates, name and
 * detail, attaches a logo thumbnail and sends it to a chat or the timeline.
 */
package com.yh.carcontrol.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.AddressInfo;
import com.yh.executor.ThreadExecutor;
import com.yh.log.Log;

public class WeiXinShareMessage {

    /**
     * Created on the first getInstance call without synchronization; the Context passed then is
     * kept, and contexts passed later are ignored.
     */
    private static WeiXinShareMessage sendToWeChat = null;
    private IWXAPI api;
    private Context mContext;
    /**
     * Ends in "?", so the query string is appended directly after it.
     */
    private final String url = "http://service.example/baidu/map/position.get?";
    private WeiXinShareMessage(Context context) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, Utils.APP_ID);
        api.registerApp(Utils.APP_ID);
    }

    public static WeiXinShareMessage getInstance(Context context) {
        if (sendToWeChat == null) {
            sendToWeChat = new WeiXinShareMessage(context);
        }
        return sendToWeChat;
    }


    /**
     * 发送链接
     * @param isTimeline 是否发送到朋友圈 0:发送到会话  1:发送到朋友圈
     */
    public void shateAddressWebPage(int isTimeline,AddressInfo addressInfo){

        /**
         * "/position.get?lng=116.38847880905885&lat=39.91953931314422
         * &destianation=百度大厦&detailedaddress=北京海淀区上地十街10号"
         */
        if(isWXAppInstalledAndSupported(mContext, api)){
            // Nothing is sent when the check fails; the check itself shows the toast.
            String latStr = String.valueOf(addressInfo.getLat());
            String lngStr = String.valueOf(addressInfo.getLng());
            String destianation = addressInfo.getName();
            String detailedaddress = addressInfo.getDetailAddr();
            WXWebpageObject webpage = new WXWebpageObject();
            // Values are appended URL-encoded after url, which already ends in "?", giving e.g.
            // "lng=116.38&lat=39.91&destianation=...&detailedaddress=...".
            String addressStr = "lng="+lngStr+"&lat="+latStr+
                    "&destianation="+Uri.encode(destianation)+"&detailedaddress="+Uri.encode(detailedaddress);

            Log.e("addressStr:%s",addressStr);
            webpage.webpageUrl = url+addressStr;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // The card title and description are the address name and detail, the same values
            // encoded in the link.
            msg.title = addressInfo.getName();
            msg.description = addressInfo.getDetailAddr();
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wechat_logo);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction tag is "webpage" followed by the current time in milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Only 1 selects the timeline; 0 or any other value sends to a chat session.
            req.scene = isTimeline == 1? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }



    private String buildTransaction(final String type) {
        // A null type yields just the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // Both conditions must hold; on failure the error is logged and a toast is shown, so
        // callers need not report it.
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        if (!sIsWXAppInstalledAndSupported) {
            Log.e("微信客户端未安装");
            ThreadExecutor.showToast("微信客户端未安装!");
        }
        return sIsWXAppInstalledAndSupported;
    }
}
