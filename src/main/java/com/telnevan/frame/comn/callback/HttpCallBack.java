package com.telnevan.frame.comn.callback;

import org.json.JSONObject;

/**
 * BaseHttp 的回调，在主线程执行。<br/>
 * 类型 0（默认）：响应按 JSON 解析后交给 onSuccess(JSONObject)，不论 result 是多少；<br/>
 * 类型 1：响应的字节交给 onSuccess(byte[])。<br/>
 * 连接失败、HTTP 状态不是 200 或响应不是 JSON 时调用 onFail()。
 */
public class HttpCallBack {

    public static final int TYPE_JSON = 0;
    public static final int TYPE_BYTES = 1;

    private final int type;

    private boolean cache;

    public HttpCallBack() {
        this(TYPE_JSON);
    }

    public HttpCallBack(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 响应同时存入 BaseHttpCache（port 为命令号）
     */
    public HttpCallBack cache() {
        cache = true;
        return this;
    }

    public boolean isCache() {
        return cache;
    }

    public void onSuccess(JSONObject json) {
    }

    public void onSuccess(byte[] bytes) {
    }

    public void onFail() {
    }

}
