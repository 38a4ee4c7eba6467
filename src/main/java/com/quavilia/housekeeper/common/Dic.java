package com.quavilia.housekeeper.common;

/**
 * 字典常量
 */
public interface Dic {

    /** 用户名 */
    String USER_NAME = "userName";

    /** 用户密码 */
    String USER_PASSWORD = "userPassword";

}
