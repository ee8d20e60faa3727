/*
 * Stores and reads Banner rows through ActiveAndroid. save prints the stack trace and returns
 * false instead of throwing when the write fails.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.Banner;

import java.util.List;

public class BannerMgr {
    public boolean save(Banner banner) {
        try {
            banner.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delAll() {
        // Without a where clause this removes every Banner row.
        new Delete().from(Banner.class).execute();
    }

    public List<Banner> getAll() {
        return new Select().from(Banner.class).execute();
    }

}
