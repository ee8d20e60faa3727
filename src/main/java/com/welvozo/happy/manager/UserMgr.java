/*
 * Wraps ActiveAndroid access to User rows. It saves a user, lists the users whose isDown is "1"
 * ordered by lastShowTime ascending, reads the first row and deletes every row.
 */
package com.welvozo.happy.manager;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.welvozo.comn.model.User;

import java.util.List;

public class UserMgr {
    public boolean save(User user) {
        try {
            user.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<User> getAll() {
        return new Select().from(User.class).where("isDown=?", "1")
                .orderBy("lastShowTime asc").execute();
    }

    public User get() {
        // With no filter this returns the first User row the query yields.
        return new Select().from(User.class).executeSingle();
    }

    public void del() {
        new Delete().from(User.class).execute();
    }
}
