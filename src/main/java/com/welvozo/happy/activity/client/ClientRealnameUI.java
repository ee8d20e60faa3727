/*
 * Collects an advertiser's real-name details: name, ID number and photos of both sides of the ID
 * card. Tapping a card frame opens XimageUploadActivity with a request code for that side.
 * onActivityResult decodes the returned file into frontBitmap or backBitmap and previews it.
 * submit checks the fields in a fixed order, finds the Ader record for the logged-in user and
 * sends everything with both photos as Base64 strings. When the reply accepts it, submit marks
 * that record as pending review locally.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.util.IDCard;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.UriUtil;
import com.welvozo.happy.widget.ximageupload.XimageUploadActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告商实名认证：真实姓名、身份证号和身份证正反面照片，write 2073 提交；
 * 提交成功后实名状态记为 1（待审核）并转到等待审核页
 */
@Route(path = "/ad/ClientRealnameUI")
public class ClientRealnameUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    private EditText name;
    private EditText idcard;
    private ImageView front;
    private ImageView back;
    /**
     * Decoded photos; each stays null until a pick for that side returns a file that decodes, and
     * submit refuses to send while either is null.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_realname);
        getTitleView().setContent("实名认证");
        name = (EditText) findViewById(R.id.name);
        idcard = (EditText) findViewById(R.id.idcard);
        front = (ImageView) findViewById(R.id.idcard_front);
        back = (ImageView) findViewById(R.id.idcard_back);
    }

    // 请求码 1 为正面，2 为反面；两面都写进同一个文件，所以拿到结果就先解码
    public void frontClick(View v) {
        pickImage(1);
    }

    public void backClick(View v) {
        pickImage(2);
    }

    /**
     * The request code comes back unchanged in onActivityResult and is the only thing that tells
     * the two sides apart; 255 and 156 go to the picker as its width and height extras.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(this, XimageUploadActivity.class);
        intent.putExtra("width", 255);
        intent.putExtra("height", 156);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with an Intent is accepted; cancelling the picker leaves any earlier
        // photo for that side in place.
        if (resultCode != 1 || data == null) {
            return;
        }
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves that
        // side null, so submit asks for it again.
        Bitmap bitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, data.getData()));
        if (requestCode == 1) {
            frontBitmap = bitmap;
            front.setImageBitmap(bitmap);
        } else if (requestCode == 2) {
            backBitmap = bitmap;
            back.setImageBitmap(bitmap);
        }
    }

    /**
     * Checks run in the order name, ID number, ID format, front photo, back photo; the first
     * failure alerts and stops, so only one message shows at a time.
     */
    public void submit(View v) {
        String nameText = name.getText().toString().trim();
        String idText = idcard.getText().toString().trim();
        if ("".equals(nameText)) {
            alert("请填写真实姓名");
            return;
        }
        if ("".equals(idText)) {
            alert("请填写身份证号码");
            return;
        }
        // IDCardValidate reports a valid number as an empty string; any other return is shown to
        // the user as the message.
        String check = IDCard.IDCardValidate(idText);
        if (!"".equals(check)) {
            alert(check);
            return;
        }
        if (frontBitmap == null) {
            alert("请上传身份证正面照片");
            return;
        }
        if (backBitmap == null) {
            alert("请上传身份证反面照片");
            return;
        }
        final AderMgr aderMgr = new AderMgr();
        // Looks up the Ader locally by user id; its id is sent as advertisersid.
        final Ader ader = aderMgr.get(user.getUserid());
        JSONObject param = new JSONObject();
        try {
            param.put("advertisersid", ader.getAderid());
            param.put("NAME", nameText);
            param.put("IDCARD", idText);
            param.put("IDCARD_FRONT", base64(frontBitmap));
            param.put("IDCARD_BACK", base64(backBitmap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2073, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only result "1" with data.code 1 counts as accepted: the local Ader gets
                // real-name state 1, is saved, and the success screen replaces this one. The
                // server's msg is alerted whether or not code is 1.
                if ("1".equals(object.optString("result"))) {
                    JSONObject data = object.optJSONObject("data");
                    if (data.optInt("code") == 1) {
                        ader.setRealnameState(1);
                        aderMgr.save(ader);
                        startActivity(new Intent(ClientRealnameUI.this, ClientRealnameSuccessUI.class));
                        finish();
                    }
                    alert(data.optString("msg"));
                }
            }
        });
    }

    private static String base64(Bitmap bitmap) {
        // Base64.DEFAULT wraps its output with line breaks; the byte format comes from
        // ImageUtil.Bitmap2Bytes.
        byte[] bytes = ImageUtil.Bitmap2Bytes(bitmap);
        return Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
    }
}
