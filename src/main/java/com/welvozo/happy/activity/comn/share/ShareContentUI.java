/*
 * Screen for editing an invitation text and sharing it with a QR code. On creation it shows a
 * loading indicator, then fetches a list of share texts and, when a user id exists, the user's
 * invite code. The text list is cached in a field so round can pick a random entry without another
 * request. share builds a QR bitmap for an invite link, saves it to a file and hands the text and
 * file path to ShareTools.
 */
package com.welvozo.happy.activity.comn.share;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.tools.ShareTools;
import com.welvozo.happy.util.ImageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享内容编辑界面
 */

public class ShareContentUI extends BaseUI{

    private EditText shareContent;
    /**
     * Stays null until the invite-code request succeeds; until then share builds the link from the
     * user id instead.
     */
    private String yqCode;   //邀请码

    //从表中读取数据
    @SelectTable(table = User.class)
    private User user;


    /**
     * Null until the first successful list response; round reloads the list while it is null or
     * empty.
     */
    private JSONArray list;   //用于储存分享内容的list

    @Override
    protected void onCreateBase() {

        setContentView(R.layout.ui_user_share);
        getTitleView().setContent("分享");

        // Only the invite-code callback or the no-user branch below closes this indicator;
        // loadContentList never dismisses it.
        showLoding();

        shareContent = (EditText) findViewById(R.id.share_content);

        loadContentList();
        if (user != null && !Util.isEmpty(user.getUserid())) {
            loadYqCode();
        }else{
            dismissLoding();
        }

    }

    /**
     * 获取邀请码
     */
    public void loadYqCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success needs both result 1 and data.code 1. The loading indicator is dismissed after
        // either alert path, while onFail switches to the failure state instead.
        BaseHttp.getInstance().write(null, 2971, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (1 == jo.optInt("result")) {
                    JSONObject data = jo.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        yqCode = data.optString("inviteCode");
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("获取失败");
                }
                dismissLoding();
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });


    }

    /**
     * 加载分享内容列表
     */
    public void loadContentList(){

        BaseHttp.getInstance().query(1055,null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
                // optString turns a numeric 1 into "1", so this matches whether the server sends
                // result as a number or as a string.
                if("1".equals(jo.optString("result"))){
                    JSONObject data = jo.optJSONObject("data");
                    if(1 == data.optInt("code")){
                        list = data.optJSONArray("list");
                        //显示第一条分享内容
                        if(list != null && list.length() >0) {
                            JSONObject object = null;
                            try {
                                object = (JSONObject)list.get(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            shareContent.setText(object.optString("CONTENT"));
                        }
                    }else{
                        alert(data.optString("msg"));
                    }
                }
            }
        });
    }

    /**
     * 刷新一句
     * @param view
     */
    public void round(View view){

        if(list != null && list.length() >0) {
            // Math.random is in [0,1), so the truncated product is always a valid index from 0 to
            // length-1. For example, length 5 and 0.87 give 4.35, which becomes 4.
            int roundId = (int)(Math.random()*list.length());

            JSONObject object = null;
            try {
                object = (JSONObject)list.get(roundId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            shareContent.setText(object.optString("CONTENT"));

        }else{
            // With nothing cached, this reloads the list, and the reply then shows the first entry
            // rather than a random one.
            loadContentList();
        }


    }

    /**
     * 分享
     * @param view
     */
    public void share(View view){

        // Sharing needs non-blank text after trimming, and the same trimmed text is what gets
        // shared.
        if(!Util.isEmpty(shareContent.getText().toString().trim())) {
            //生成二维码
            Bitmap bitmap = null;
            // The link uses the invite code when present, otherwise the user id. Without a
            // username, a bare link is encoded with an empty name and phone.
            if(user != null && !Util.isEmpty(user.getUsername())) {
                if(!Util.isEmpty(yqCode)){
                    bitmap = ImageUtil.create2DCode("http://mall.demo-shop.example/inviter.htm?user_id="+yqCode, this, user.getUsername(), user.getPhone(), false);
                }else{
                    bitmap = ImageUtil.create2DCode("http://mall.demo-shop.example/inviter.htm?user_id="+ user.getUserid(), this, user.getUsername(), user.getPhone(), false);
                }
            }else{
                bitmap = ImageUtil.create2DCode("http://mall.demo-shop.example/inviter.htm", this, "", "", false);
            }

            // The bitmap is written under the name "code", and the returned path is passed to the
            // share dialog as the image.
            String path = ImageUtil.saveBitmap("code", bitmap);

            ShareTools.showShare(getApplicationContext(), "乐乐会员", shareContent.getText().toString().trim(), path, "");
        }else{
            alert("内容不能为空");
        }


    }
}
