/*
 * Mirrors the Profit manager for the ad tables. It saves a ProfitAd, reads one back, lists the
 * Profit7DayAd rows and deletes all of them.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.Profit7DayAd;
import com.welvozo.comn.model.ProfitAd;

import java.util.List;

public class ProfitMgrAd {
    public boolean save(ProfitAd profit) {
        try {
            profit.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public ProfitAd get() {
        // With no where clause, executeSingle returns whichever ProfitAd row the query yields
        // first.
        return new Select().from(ProfitAd.class).executeSingle();
    }

    public List<Profit7DayAd> get7Day() {
        return new Select().from(Profit7DayAd.class).execute();
    }

    public void clean7Day() {
        new Delete().from(Profit7DayAd.class).execute();
    }
}
