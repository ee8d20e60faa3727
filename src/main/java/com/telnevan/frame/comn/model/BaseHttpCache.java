package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 接口响应的本地缓存：port 为命令号，responseParams 为响应的 JSON 文本
 */
@Table(name = "BaseHttpCache")
public class BaseHttpCache extends Model {

    @Column(name = "port")
    private int port;

    @Column(name = "responseParams")
    private String responseParams;

    public BaseHttpCache() {
        super();
    }

    public BaseHttpCache(int port, String responseParams) {
        super();
        this.port = port;
        this.responseParams = responseParams;
    }

    public String getResponseParams() {
        return responseParams;
    }

}
