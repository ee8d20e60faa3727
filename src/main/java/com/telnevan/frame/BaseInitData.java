package com.telnevan.frame;

import android.content.Context;

/**
 * 框架的全局设置，由 Application 启动时填写
 */
public class BaseInitData {

    /*应用的 Context，Application.onCreate 中设置*/
    public static Context applicationContext;

    /*微信开放平台的 AppID*/
    public static String WX_KEY = "";

    /*图片缓存目录（外部存储下的相对路径）*/
    public static String ImageFrameCacheDir = "ImageFrameCache";

    /*服务器地址：BaseHttp 把每个命令 POST 到这里；指向本机*/
    public static String HTTP_URL = "http://127.0.0.1:8080/";

}
