/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a message to share: a web page with a
 * title, description and thumbnail.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public final WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
