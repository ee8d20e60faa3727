/*
 * Reads and writes the Profit row and the Profit7Day rows through ActiveAndroid. get returns a
 * single Profit, get7Day lists the seven-day rows and clean7Day deletes all of them.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.Profit;
import com.welvozo.comn.model.Profit7Day;

import java.util.List;

public class ProfitMgr {
    public boolean save(Profit profit) {
        try {
            profit.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public Profit get() {
        // With no where clause, executeSingle returns whichever Profit row the query yields first.
        return new Select().from(Profit.class).executeSingle();
    }

    public List<Profit7Day> get7Day() {
        return new Select().from(Profit7Day.class).execute();
    }

    public void clean7Day() {
        new Delete().from(Profit7Day.class).execute();
    }
}
