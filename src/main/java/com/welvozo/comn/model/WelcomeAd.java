/*
 * Persists one welcome ad, made of url, localUrl, onClickUrl and isDown, in the WelcomeAd table
 * through ActiveAndroid. The setters fill it before it is saved as a row.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WelcomeAd")
public class WelcomeAd extends Model {
    /**
     * An int column that holds 0 until setIsDown stores another value.
     */
    @Column(name = "isDown")
    private int isDown;
    @Column(name = "localUrl")
    private String localUrl;
    @Column(name = "onClickUrl")
    private String onClickUrl;
    @Column(name = "url")
    private String url;

    public int getIsDown() {
        return isDown;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setOnClickUrl(String onClickUrl) {
        this.onClickUrl = onClickUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
