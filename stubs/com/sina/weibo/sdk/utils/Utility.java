/*
 * Stand-in for the old Weibo SDK's Utility (com.sina.weibo.sdk.utils), which no registry serves.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
