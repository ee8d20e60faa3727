/*
 * Wraps ActiveAndroid queries over the Ader table. It saves one row, lists the rows whose isDown
 * is "1", looks one up by userid and deletes every row. save returns false rather than throwing
 * when the write fails.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.Ader;

import java.util.List;

public class AderMgr {
    public boolean save(Ader ader) {
        try {
            ader.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<Ader> getAll() {
        // Ascending lastShowTime puts the least recently shown rows first in the list.
        return new Select().from(Ader.class).where("isDown=?", "1")
                .orderBy("lastShowTime asc").execute();
    }

    public Ader get(String userid) {
        return new Select().from(Ader.class).where("userid=?", userid).executeSingle();
    }

    public void del() {
        new Delete().from(Ader.class).execute();
    }
}
