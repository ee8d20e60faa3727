package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * 缓存的 Http 请求表；启动时清空（WelcomeUI）
 */
@Table(name = "BaseHttpRequest")
public class BaseHttpRequest extends Model {

    public BaseHttpRequest() {
        super();
    }

}
