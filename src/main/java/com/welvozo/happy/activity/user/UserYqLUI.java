/*
 * Lists the users invited by the current user and dials a user's phone when the row is tapped. The
 * list base class sends setHttpParams' JSON (the current user's phone) to the port from
 * setHttpPort. handleHttpData turns the reply into YqUser items, and getView binds each item to a
 * row. Loading is shown in bindView and cleared after parsing, or replaced by the failure state
 * when the request fails.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.User;
import com.welvozo.comn.model.YqUser;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserYqLUI extends AbsListViewUI<YqUser> {

    /**
     * Annotated for the framework with the User table; setHttpParams reads its phone.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected void bindView() {
        getTitleView().setContent("邀请用户");

        showLoding();

        getListView().setOnItemClickListener(
                new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The adapter item is taken at position - 1, so list position 1 maps to
                        // the adapter's first item.
                        YqUser yqUser = (YqUser) getAdapter().getItem(position - 1);
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + yqUser.getPhone()));
                        // NEW_TASK is set on the dial intent before it is started.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("phone",user.getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected int setHttpPort() {
        // Port of the invited-users request.
        return 1066;
    }

    @Override
    protected List<YqUser> handleHttpData(JSONObject jsonObject) {

        List<YqUser> list = new ArrayList<>();

        // Any result other than "1" returns an empty list, but loading is still dismissed.
        if ("1".equals(jsonObject.optString("result"))){
            JSONArray array = jsonObject.optJSONArray("data");
            for (int i=0;i<array.length();i++){
                JSONObject object;
                // An element that throws JSONException is logged and skipped, so the rest of the
                // list still loads.
                try {
                    object = (JSONObject) array.get(i);
                    YqUser yqUser = new YqUser();
                    // The keys are read with the exact case the response uses (PHONE, REGTIME,
                    // NICKNAME, then lowercase type and newTask), and string values are trimmed.
                    yqUser.setPhone(object.optString("PHONE").trim());
                    yqUser.setType(object.optString("type").trim());
                    yqUser.setTime(object.optLong("REGTIME"));
                    yqUser.setName(object.optString("NICKNAME").trim());
                    yqUser.setNewTask(object.optInt("newTask"));
                    list.add(yqUser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        dismissLoding();
        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        // The base handling runs first, then the failure state is shown.
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent,
                           LayoutInflater inflater, List<YqUser> data) {

        // The new cache is kept only when a row is inflated; a recycled row replaces it with the
        // cache stored in its tag.
        ViewCache cache = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_yquser, null);
            cache.name = (TextView) convertView.findViewById(R.id.name);
            cache.identity = (TextView) convertView.findViewById(R.id.identity);
            cache.newTask = (ImageView) convertView.findViewById(R.id.newTask);
            cache.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        YqUser item = data.get(position);
        cache.name.setText(item.getName());
        // The long timestamp is turned into a string before formatting with the "yyyy-MM-dd HH:mm"
        // pattern.
        cache.time.setText(Util.long2DateString(""+item.getTime(),"yyyy-MM-dd HH:mm"));

        // newTask 1 shows the up icon; any other value shows the down icon.
        if(1==item.getNewTask()){
            cache.newTask.setImageResource(R.mipmap.list_item_yquser_icon_up);
        }else {
            cache.newTask.setImageResource(R.mipmap.list_item_yquser_icon_down);
        }

        // Type "0" gets the ordinary-user label and background; any other value, empty included,
        // gets the advertiser label.
        if("0".equals(item.getType())){
            cache.identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_up);
            cache.identity.setText("普通用户");
        }else {
            cache.identity.setBackgroundResource(R.drawable.list_item_yquser_identity_bg_down);
            cache.identity.setText("广告商");
        }

        return convertView;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_yq_list;
    }


    /**
     * Row view holder, stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    private final class ViewCache {
        public TextView name;
        public ImageView newTask;
        public TextView identity;
        public TextView time;
    }

}
