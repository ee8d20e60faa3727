/*
 * Fetches a user's task list from the server and stores each entry locally as a NewTask row
 * through ActiveAndroid. initData sends request code 1011 carrying the user's id. On result "1"
 * the callback maps each element of the data array to a NewTask and writes it through save; on any
 * other result it logs a warning. getAll reads back every stored row.
 */
package com.welvozo.happy.manager;

import android.util.Log;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.comn.model.NewTask;
import com.welvozo.comn.model.User;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewtaskMgr {
    public void initData(User user) {
        JSONObject json = new JSONObject();
        try {
            // A JSON failure here is only printed, and the request is still sent with whatever the
            // object holds.
            json.put("USERID", user.getUserid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        BaseHttp.getInstance().query(1011, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Any result other than the string "1", including a missing field, takes the
                    // warning branch.
                    if ("1".equals(object.optString("result"))) {
                        JSONArray tmp = object.getJSONArray("data");
                        for (int i = 0; i < tmp.length(); i++) {
                            NewTask u = new NewTask();
                            u.setNid(tmp.optJSONObject(i).optString("NID"));
                            u.setDes(tmp.optJSONObject(i).optString("DES"));
                            u.setIsdone(tmp.getJSONObject(i).optBoolean("ISDONE"));
                            u.setName(tmp.getJSONObject(i).optString("NAME"));
                            // Each element becomes a new NewTask object and is written on its own,
                            // and a failed write only makes save return false. Nothing here
                            // deletes earlier tasks.
                            save(u);
                        }
                    } else {
                        Log.w("xysh", "从服务器下载任务出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public boolean save(NewTask newTask) {
        try {
            newTask.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public List<NewTask> getAll() {
        return new Select().from(NewTask.class).execute();
    }


}
