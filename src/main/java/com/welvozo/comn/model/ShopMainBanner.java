/*
 * Persists one banner entry, made of type, url and value, in the ShopMainBanner table through
 * ActiveAndroid. The setters fill it before it is saved.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ShopMainBanner")
public class ShopMainBanner extends Model {
    /**
     * An int column, so a banner saved without setType stores 0 rather than null.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "url")
    private String url;
    @Column(name = "value")
    private String value;

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
