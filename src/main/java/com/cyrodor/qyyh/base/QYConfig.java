/*
 * Exposes two public static string constants, an app key and a secret key.
 */
package com.cyrodor.qyyh.base;

/**
 * 各种账号密码类
 */

public class QYConfig {
    public static final  String WY_APP_KEY = "YOUR_WY_APP_KEY";
    public static final  String WY_SECRET_KEY = "YOUR_WY_SECRET_KEY";


    public QYConfig() {
    }
}
