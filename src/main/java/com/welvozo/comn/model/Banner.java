/*
 * ActiveAndroid model in table Banner for one banner: an image url, plus an open_way and
 * open_content pair that callers read. banner_id has only a setter here. Fields keep the
 * underscores of their column names, so the getters are getOpen_way and getOpen_content.
 */
package com.welvozo.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Banner")
public class Banner extends Model {
    @Column(name = "url")
    private String url;
    @Column(name = "open_way")
    private String open_way;
    @Column(name = "open_content")
    private String open_content;
    @Column(name = "banner_id")
    private String banner_id;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOpen_way() {
        return open_way;
    }

    public void setOpen_way(String open_way) {
        this.open_way = open_way;
    }

    public String getOpen_content() {
        return open_content;
    }

    public void setOpen_content(String open_content) {
        this.open_content = open_content;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }
}
