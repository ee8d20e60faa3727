/*
 * Saves MapUtil rows and looks one up by its item column through ActiveAndroid.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Select;
import com.welvozo.comn.model.MapUtil;

public class MapUtilMgr {
    public boolean save(MapUtil mapUtil) {
        try {
            mapUtil.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updData() {
    }

    public MapUtil get(String item) {

        // executeSingle yields just the first match, so duplicate item values still give one row.
        return new Select().from(MapUtil.class).where("item=?", item).executeSingle();

    }
}
