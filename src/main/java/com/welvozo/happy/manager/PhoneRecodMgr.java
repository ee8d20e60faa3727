/*
 * Saves PhoneRecod rows and finds one by its phone column. save returns false instead of throwing
 * when the write fails.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Select;
import com.welvozo.comn.model.PhoneRecod;

public class PhoneRecodMgr {
    public boolean save(PhoneRecod phoneRecod) {
        try {
            phoneRecod.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public PhoneRecod get(String phone) {
        return new Select().from(PhoneRecod.class).where("phone=?", phone).executeSingle();
    }
}
