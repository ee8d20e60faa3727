/*
 * Collects an application to open a store: owner name, ID number, store name, category, region,
 * address, zip code, phone, two ID card photos, a business licence photo and agreement to the
 * service terms. onCreateBase wires every control to onClick and starts loadStoreType, whose
 * results fill storeTypeList for the category dialog. Photos and the region come back through
 * onActivityResult under request codes 1 to 4 and are kept in bitmap fields and view tags. On
 * submit, onClick checks everything in order and calls sendHttp, which packs the data and photos
 * into one JSON request and opens the success page when the server accepts it.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.IDCard;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.UriUtil;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XRadioGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path="/store/StoreSaleUI")
public class StoreSaleUI extends BaseUI implements View.OnClickListener {

    /**
     * sendHttp sends nothing while this is null.
     */
    @SelectTable(table = User.class)
    private User user;

    @ViewInject(R.id.agree)
    ImageView agree;

    @ViewInject(R.id.agreeText)
    TextView agreeText;

    @ViewInject(R.id.name)
    EditText name;

    @ViewInject(R.id.identity)
    EditText identity;

    @ViewInject(R.id.storeName)
    EditText storeName;

    @ViewInject(R.id.storeType)
    LinearLayout storeType;

    /**
     * The text shows the category name and the tag holds its id; validation and sendHttp read the
     * tag, and cancelling the dialog sets it to null.
     */
    @ViewInject(R.id.storeTypeText)
    TextView storeTypeText;

    @ViewInject(R.id.area)
    LinearLayout area;

    /**
     * The text shows the region name and the tag holds the region code returned by the area picker
     * under request code 4; validation requires a non-blank tag.
     */
    @ViewInject(R.id.areaText)
    TextView areaText;

    @ViewInject(R.id.addressInfo)
    EditText addressInfo;

    @ViewInject(R.id.zipCode)
    EditText zipCode;

    @ViewInject(R.id.phone)
    EditText phone;

    @ViewInject(R.id.license)
    ImageView license;

    @ViewInject(R.id.statusPositive)
    ImageView statusPositive;

    @ViewInject(R.id.statusCounter)
    ImageView statusCounter;

    @ViewInject(R.id.submit)
    Button submit;

    /**
     * 店铺分类列表
     */
    private List<HashMap<String, Object>> storeTypeList = new ArrayList<HashMap<String, Object>>();

    /**
     * 服务协议是否同意
     */
    private boolean agreecheck = true;

    @Override
    protected void onCreateBase()
    {
        this.setContentView(R.layout.ui_store_sale);
        // The loading view stays until loadStoreType either succeeds (dismissLoding) or fails
        // (showLodingFail).
        this.showLoding();

        {/** 初始化界面 */
            this.getTitleView().setContent("入驻商城");

            area.setOnClickListener(this);
            storeType.setOnClickListener(this);

            statusPositive.setOnClickListener(this);
            statusCounter.setOnClickListener(this);
            license.setOnClickListener(this);

            agree.setOnClickListener(this);
            agreeText.setOnClickListener(this);

            submit.setOnClickListener(this);
        }

        /** 加载店铺分类 */
        loadStoreType();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.agree:
                /** 协议同意 */
                if (agreecheck) {
                    // Unchecking also greys out submit and makes it unclickable, so the button
                    // itself blocks sending while the box is off; the later agreecheck test
                    // repeats that rule.
                    agree.setImageResource(R.mipmap.base_radio_up);
                    agreecheck = false;

                    submit.setBackgroundResource(R.drawable.button_disabled);
                    submit.setClickable(false);
                }
                else {
                    agree.setImageResource(R.mipmap.base_radio_down);
                    agreecheck = true;

                    submit.setBackgroundResource(R.drawable.base_button_select);
                    submit.setClickable(true);
                }
                break;

            case R.id.agreeText:
                /** 协议查看 */
                Intent intent = new Intent(this, XWebViewActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://shop.example/doc_store.htm");
                this.startActivity(intent);
                break;

            case R.id.storeType:
                // The dialog opens only after loadStoreType has added at least one category; a
                // failed or pending load shows an alert instead.
                if (Util.isEmpty(storeTypeList) || storeTypeList.size() <= 0) {
                    this.alert("分类数据加载失败");
                    return;
                }
                new XRadioGroupDialog().show(this, storeTypeList, new XRadioGroupDialog.IRadioGroupDialogCallBack() {

                    @Override
                    public void confirm(HashMap<String, Object> item)
                    {
                        // The name and value keys are the ones loadStoreType builds for each
                        // entry.
                        storeTypeText.setText(item.get("name").toString());
                        storeTypeText.setTag(item.get("value").toString());
                    }

                    @Override
                    public void cancel()
                    {
                        // Cancelling clears any earlier choice, so submit will then ask for a
                        // category again.
                        storeTypeText.setText("暂无");
                        storeTypeText.setTag(null);
                    }
                });
                break;

            case R.id.license:
                // The three photo slots share one upload screen and differ only in the sample
                // image and request code: 1 is the ID front, 2 the ID back and 3 the licence;
                // onActivityResult sorts results by these codes.
                Intent intent1 = new Intent(this, StoreSaleUploadUI.class);
                intent1.putExtra("width", 300);
                intent1.putExtra("height", 244);
                intent1.putExtra("identity", R.mipmap.ui_mine_sale_yyzz);
                this.startActivityForResult(intent1, 3);
                break;

            case R.id.statusPositive:
                Intent intent2 = new Intent(this, StoreSaleUploadUI.class);
                intent2.putExtra("width", 300);
                intent2.putExtra("height", 244);
                intent2.putExtra("identity", R.mipmap.ui_client_realname_upload_z);
                this.startActivityForResult(intent2, 1);
                break;

            case R.id.statusCounter:
                Intent intent3 = new Intent(this, StoreSaleUploadUI.class);
                intent3.putExtra("width", 300);
                intent3.putExtra("height", 244);
                intent3.putExtra("identity", R.mipmap.ui_client_realname_upload_f);
                this.startActivityForResult(intent3, 2);
                break;

            case R.id.area:
                this.startActivityForResult(new Intent(this, StoreAddressAreaSelectUI.class), 4);
                break;

            case R.id.submit:
                // Checks run in form order and stop at the first failure, so only one alert shows
                // at a time; text is trimmed first, so input of only spaces is rejected.
                if ("".equals(name.getText().toString().trim())) {
                    alert("请填写店主姓名");
                    return;
                }

                if ("".equals(identity.getText().toString().trim())) {
                    alert("请填写身份证号码");
                    return;
                }

                if ("".equals(storeName.getText().toString().trim())) {
                    alert("请填写店铺名称");
                    return;
                }

                // Category and region are checked by their tags, not their visible text, because
                // the tags carry the ids sent to the server.
                if (Util.isEmpty(storeTypeText.getTag()) || "".equals(storeTypeText.getTag().toString().trim())) {
                    alert("请选择店铺分类");
                    return;
                }

                if (Util.isEmpty(areaText.getTag()) || "".equals(areaText.getTag().toString().trim())) {
                    alert("请填写所在地区");
                    return;
                }

                if ("".equals(addressInfo.getText().toString().trim())) {
                    alert("请填写详细地址");
                    return;
                }

                if ("".equals(zipCode.getText().toString().trim())) {
                    alert("请填写邮政编码");
                    return;
                }

                if ("".equals(phone.getText().toString().trim())) {
                    alert("请填写联系电话");
                    return;
                }

                // A null bitmap means that upload was never returned with result 1 or its file
                // could not be decoded.
                if (statusPositiveBitmap == null) {
                    alert("请上传身份证信息(正面)");
                    return;
                }

                if (statusCounterBitmap == null) {
                    alert("请上传身份证信息(反面)");
                    return;
                }

                if (licenseBitmap == null) {
                    alert("请上传营业执照");
                    return;
                }

                if (!agreecheck) {
                    alert("入住商城时必须同意平台服务协议");
                    return;
                }

                {
                    // The ID number format is checked last, after all presence checks; an empty
                    // result means valid, and any other text is shown as the error.
                    String result = IDCard.IDCardValidate(identity.getText().toString().trim());
                    if (!"".equals(result)) {
                        alert(result);
                        return;
                    }
                }

                {/** 提交申请 */
                    sendHttp();
                }
                break;

            default:
                break;
        }
    }

    private Bitmap statusPositiveBitmap;

    private Bitmap statusCounterBitmap;

    private Bitmap licenseBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        switch (requestCode) {
            case 1:
                // Only result code 1 counts as a chosen image; any other result keeps the earlier
                // bitmap.
                if (resultCode == 1) {
                    // A sample size of 1 decodes the file at full resolution.
                    BitmapFactory.Options options = getBitmapOption(1);
                    statusPositiveBitmap = BitmapFactory
                            .decodeFile(UriUtil.getRealFilePath(this, intent.getData()), options);
                    statusPositive.setImageBitmap(statusPositiveBitmap);
                }
                break;

            case 2:
                if (resultCode == 1) {
                    BitmapFactory.Options options = getBitmapOption(1);
                    statusCounterBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, intent.getData()),
                            options);
                    statusCounter.setImageBitmap(statusCounterBitmap);
                }
                break;

            case 3:
                if (resultCode == 1) {
                    BitmapFactory.Options options = getBitmapOption(1);
                    licenseBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, intent.getData()), options);
                    license.setImageBitmap(licenseBitmap);
                }
                break;

            case 4:
                // The area picker may return without data, and then the earlier region stays.
                if (null != intent && null != intent.getExtras()) {
                    areaText.setText(intent.getExtras().getString("area"));
                    areaText.setTag(intent.getExtras().getString("areaCode"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds decode options with the given downscale factor, where 1 keeps full size and 2 would
     * halve each side; System.gc() only asks for a collection before the large decode.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize)
    {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    /**
     * Requests store categories with no parameters and appends each entry to storeTypeList as a
     * map with name (className) and value (id). Success needs both the outer result "1" and the
     * inner code 1; if either fails, the server message is shown and the loading view switches to
     * its failure state.
     */
    public void loadStoreType()
    {
        JSONObject param = null;

        BaseHttp.getInstance().query(3041, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if ("1".equals(obj.optString("result"))) {
                    JSONObject jsonData = obj.optJSONObject("data");
                    if (jsonData.optInt("code") == 1) {
                        dismissLoding();
                        JSONArray jsonArray = jsonData.optJSONArray("data");
                        // Entries are appended and never replaced, so a second successful call
                        // would add every category again.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("name", jsonArray.optJSONObject(i).optString("className"));
                            hashMap.put("value", jsonArray.optJSONObject(i).optString("id"));
                            storeTypeList.add(hashMap);
                        }
                    }
                    else {
                        alert(jsonData.optString("msg"));
                        showLodingFail();
                    }
                }
                else {
                    alert(obj.optString("msg"));
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    /**
     * Builds the application JSON from trimmed form values and the two tag ids, then adds the
     * three photos as Base64 text. It reads the tags and bitmaps directly, so it depends on the
     * validation in onClick having passed.
     */
    public void sendHttp()
    {
        if (null != user) {
            JSONObject param = new JSONObject();
            try {
                /** 店铺信息 */
                param.put("user_id", user.getUserid());
                param.put("store_ower", name.getText().toString().trim());
                param.put("store_ower_card", identity.getText().toString().trim());
                param.put("store_name", storeName.getText().toString().trim());
                param.put("sc_id", storeTypeText.getTag().toString().trim());
                param.put("area_id", areaText.getTag().toString().trim());
                param.put("store_address", addressInfo.getText().toString().trim());
                param.put("store_zip", zipCode.getText().toString().trim());
                param.put("store_telphone", phone.getText().toString().trim());

                /** 图片信息 */
                byte[] buffer1 = ImageUtil.Bitmap2Bytes(statusPositiveBitmap);
                // Each bitmap becomes bytes through ImageUtil and is encoded with Base64.DEFAULT,
                // which adds a line break every 76 characters.
                byte[] buffer2 = ImageUtil.Bitmap2Bytes(statusCounterBitmap);
                byte[] buffer3 = ImageUtil.Bitmap2Bytes(licenseBitmap);

                param.put("card_file", Base64.encodeToString(buffer1, 0, buffer1.length, Base64.DEFAULT));
                param.put("card_file1", Base64.encodeToString(buffer2, 0, buffer2.length, Base64.DEFAULT));
                param.put("license_file", Base64.encodeToString(buffer3, 0, buffer3.length, Base64.DEFAULT));

            } catch (JSONException e) {
                // A JSON error is only logged, and the request is still sent with the fields added
                // before it.
                e.printStackTrace();
            }

            // On code 1 the success page opens with its title and message and this form finishes;
            // any other code shows the server message and keeps the form open for editing.
            BaseHttp.getInstance().write(this, 4015, param, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject obj) {
                    if ("1".equals(obj.optString("result"))) {
                        JSONObject jsonData = obj.optJSONObject("data");
                        if (jsonData.optInt("code") == 1) {
                            Intent intent = new Intent(StoreSaleUI.this, StoreSaleSuccessUI.class);
                            intent.putExtra("titleText", "等待审核");
                            intent.putExtra("titleContext", "上传成功等待审核");
                            intent.putExtra("msg", "请耐心等待,我们客服MM会在1-3个工作日审核!");
                            startActivity(intent);
                            finish();
                        }
                        else {
                            alert(jsonData.optString("msg"));
                        }
                    }
                }
            });
        }
    }
}
