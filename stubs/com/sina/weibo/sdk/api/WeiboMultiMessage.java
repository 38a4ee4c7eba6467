/*
 * Stand-in for the old Weibo SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), which no registry
 * serves.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
