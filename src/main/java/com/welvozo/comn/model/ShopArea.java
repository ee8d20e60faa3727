package com.welvozo.comn.model;

/**
 * A business-area entry from the server, written into shop7.db's shopping_area table with raw SQL
 * (not an ActiveAndroid model).
 */
public class ShopArea {
    public String id;
    public String areaName;
    /**
     * All fields are Strings, so ids and levels compare as text: "10" sorts before "9".
     */
    public String level;
    public String parentId;
    /** "1" when the area is deleted, otherwise "0". */
    public String delete;
}
