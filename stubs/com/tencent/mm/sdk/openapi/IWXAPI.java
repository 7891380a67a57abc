/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in and share service that is not
 * rebuilt here: the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(SendMessageToWX.Req req);
}
