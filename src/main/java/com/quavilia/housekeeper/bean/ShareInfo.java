/*
 * Carries one share request from the page: the constructor fixes the title, page address and
 * description, while the platform type is set afterwards and stays null until then.
 */
package com.quavilia.housekeeper.bean;

/**
 * 分享信息，字段名即 JS 传来的 key
 */
public class ShareInfo {
    // 标题
    private String title;

    // 分享的页面地址
    private String pageUrl;

    // 描述
    private String describe;

    // 分享平台：qq、qzone、wechat、wechatQzone、sinaWeibo
    private String type;

    public ShareInfo(String title, String pageUrl, String describe) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.describe = describe;
    }

    public String getTitle() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getDescribe() {
        return describe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all four fields, showing null ones as the text null, for logging.
        return "ShareInfo{title='" + title + "', pageUrl='" + pageUrl + "', describe='" + describe
                + "', type='" + type + "'}";
    }
}
