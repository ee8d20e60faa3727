/*
 * A form to create or edit a shipping address; the "addOrUpd" extra picks the mode and defaults to
 * create. The fields are prefilled from extras. The area comes from StoreAddressAreaSelectUI
 * (request 2): its name is shown and its code is kept in areaName's tag. The name and phone can
 * come from the system contact picker (request 1) through getSelectedPeople. On submit, addAddress
 * checks the fields, builds one JSON payload and writes it to the same port in both modes; edit
 * mode also adds "id" and "delete". A successful response sets RESULT_OK and closes the form.
 */
package com.welvozo.happy.activity.store;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物地址添加
 */
public class StoreAddressAddUI extends BaseUI implements OnClickListener {

    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.address)
    private EditText address;
    @ViewInject(R.id.areaName)
    private TextView areaName;
    @ViewInject(R.id.autoContacts)
    private LinearLayout autoContacts;
    @ViewInject(R.id.areaLin)
    private LinearLayout areaLin;
    @ViewInject(R.id.submit)
    private Button submit;

    /**
     * true means create and false means edit; it selects the title, the extra fields sent and the
     * failure messages.
     */
    private boolean addOrUpd = true;
    private String title = "新建收货地址";
    @SelectTable(table = User.class)
    private User user;

    @Override
    protected void onCreateBase() {
        // Missing extra means create mode.
        addOrUpd = getIntent().getBooleanExtra("addOrUpd",true);
        if (!addOrUpd)
            title = "修改收货地址";
        setContentView(R.layout.ui_store_address_add);
        getTitleView().setContent(title);

        // In create mode these extras are usually absent, and setText(null) leaves the field
        // empty.
        name.setText(getIntent().getStringExtra("name"));
        // Puts the cursor after the prefilled name.
        name.setSelection(name.getText().toString().length());
        phone.setText(getIntent().getStringExtra("phone"));
        areaName.setText(getIntent().getStringExtra("areaName"));
        // The area code is kept in the tag, not shown, and addAddress sends it as area_id.
        areaName.setTag(getIntent().getStringExtra("areaId"));
        address.setText(getIntent().getStringExtra("address"));
        autoContacts.setOnClickListener(this);
        areaLin.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areaLin:
                // Request code 2 must match the case in onActivityResult that reads "area" and
                // "areaCode".
                startActivityForResult(new Intent(StoreAddressAddUI.this, StoreAddressAreaSelectUI.class),2);
                break;
            case R.id.autoContacts:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                // The Phone content type makes the picker return a phone data row URI, which
                // getSelectedPeople queries with Phone columns.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
                break;
            case R.id.submit:
                addAddress();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled pick leaves the name and phone unchanged.
                if (resultCode == RESULT_OK) {
                    try {
                        String[] result = getSelectedPeople(data);
                        if (!Util.isEmpty(result[0])) {
                            // Only plain spaces are removed; for example, "138 0000 0000" becomes
                            // "13800000000".
                            name.setText(result[0].replaceAll(" ", ""));
                            name.setSelection(name.getText().length());
                        }
                        if (!Util.isEmpty(result[1])) {
                            phone.setText(result[1].replaceAll(" ", ""));
                            phone.setSelection(phone.getText().length());
                        }
                    } catch (Exception e) {
                        // Any failure while reading the contact is only logged, and the fields
                        // keep their previous text.
                        e.printStackTrace();
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK)
                {
                    // Read only on RESULT_OK, when the area screen is expected to return its
                    // extras.
                    areaName.setText(data.getExtras().getString("area"));
                    areaName.setTag(data.getExtras().getString("areaCode"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 读取出来的联系人信息
     *
     * @param data 通信录
     * @return 姓名和电话号码
     * @throws Exception 异常
     */
    public String[] getSelectedPeople(Intent data) throws Exception {
        // Both entries stay null unless a row with a phone number is found; the caller checks each
        // one with Util.isEmpty.
        String[] contactResult = new String[2];
        ContentResolver cr = getContentResolver();
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            String[] proj = {
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            cursor = cr.query(uri, proj, null, null, null);
            // Only the first row of the picked URI is read.
            if (cursor != null && cursor.moveToFirst()) {
                int hasNumber =
                        cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                // A contact without a phone number yields two nulls, so neither field is
                // overwritten.
                if (hasNumber > 0) {
                    contactResult[0] = cursor.getString(cursor.getColumnIndexOrThrow
                            (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).trim();
                    contactResult[1] = cursor.getString(cursor.getColumnIndexOrThrow
                            (ContactsContract.CommonDataKinds.Phone.NUMBER)).trim();
                }
            }
        } catch (Exception e) {
            // 读取失败时返回已取得的结果
        } finally {
            // The cursor is closed on every path, including when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactResult;
    }

    public void addAddress(){
        // The checks run in order and stop at the first failure; for example, with both name and
        // phone empty, only the recipient message appears.
        if (Util.isEmpty(name.getText().toString())) {
            alert("收件人不能为空");
            return;
        }
        if (Util.isEmpty(phone.getText().toString())) {
            alert("电话号码不能为空");
            return;
        }
        // The area needs both a visible name and a code tag; the tag comes from the "areaId" extra
        // or from the area picker.
        if (Util.isEmpty(areaName.getText().toString())) {
            alert("所在区域不能为空");
            return;
        }
        if (Util.isEmpty(areaName.getTag())) {
            alert("所在区域不能为空");
            return;
        }
        if (Util.isEmpty(address.getText().toString())) {
            alert("详细地址不能为空");
            return;
        }
        // Runs after the emptiness checks, on the trimmed text that is later sent.
        if (!Util.isNumber(phone.getText().toString().trim())) {
            alert("电话号码只能为数字");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area_info",address.getText().toString().trim());
            jsonObject.put("mobile",phone.getText().toString().trim());
            // The same phone number is sent as both mobile and telephone.
            jsonObject.put("telephone",phone.getText().toString().trim());
            jsonObject.put("trueName",name.getText().toString().trim());
            // The zip code is always sent empty.
            jsonObject.put("zip","");
            jsonObject.put("area_id",areaName.getTag().toString());
            jsonObject.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create mode sends the payload as it is; the edit branch adds two fields and uses the
        // same port.
        if (addOrUpd){ //添加地址
            BaseHttp.getInstance().write(this, 4001, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    // Success needs both result and code to equal 1; any other value shows the
                    // create-failure message.
                    if (1 == object.optInt("result")){
                        JSONObject data = object.optJSONObject("data");
                        if (1 == data.optInt("code")){
                            // RESULT_OK with an empty intent tells the caller the save succeeded,
                            // and finish closes the form.
                            setResult(RESULT_OK,new Intent()); //success
                            finish();
                        }else
                            alert("添加失败");
                    }else
                        alert("添加失败" );
                }

                @Override
                public void onFail() {
                    alert("添加失败");
                }
            });
        }else{
            try {
                // The record id comes from the caller's "id" extra, and "delete" is sent as "0"
                // with the edited fields.
                jsonObject.put("id", getIntent().getStringExtra("id"));
                jsonObject.put("delete", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(this, 4001, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    if (1 == object.optInt("result")){
                        JSONObject data = object.optJSONObject("data");
                        // Same success rule as create mode, but with the edit-failure message.
                        if (1 == data.optInt("code")){
                            setResult(RESULT_OK,new Intent()); //success
                            finish();
                        }else
                            alert("修改失败");
                    }else
                        alert("修改失败");
                }

                @Override
                public void onFail() {
                    alert("修改失败");
                }
            });
        }
    }
}
