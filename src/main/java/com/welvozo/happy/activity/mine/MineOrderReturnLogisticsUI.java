/*
 * Collects return-shipping details for a refund. On create it loads the logistics companies into
 * storeTypeList. Tapping the company label opens a radio-dialog picker over that list and stores
 * the picked id as the label's tag. The button posts the user id, the refund_id from the launching
 * Intent, the chosen company id and the tracking number. The label's tag is the state shared by
 * picker and submit: submit refuses to run until the tag holds a non-blank id, and the picker only
 * opens once the list has entries.
 */
package com.welvozo.happy.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XRadioGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineOrderReturnLogisticsUI extends BaseUI {


    @ViewInject(R.id.companyName)
    TextView  companyName;


    @ViewInject(R.id.oddNumbers)
    EditText  oddNumbers;

    @ViewInject(R.id.button)
    Button  button;

    @SelectTable(table = User.class)
    User user;


    //存储物流公司  id和名称
    private List<HashMap<String, Object>> storeTypeList = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_order_return_logistics);
        showLoding();
        getTitleView().setContent("退货信息");

        companyName.setOnClickListener(new showLogisticsCompanyOnClick());
        button.setOnClickListener(new buttonOnClick());
        loadData();
    }

    /**
     * Queries request 3074 with no body; each element of the response's data.data array becomes a
     * map with "name" (company_name) and "value" (id), the keys the picker's confirm callback
     * reads back. Entries are appended to whatever the list already holds.
     */
    public void loadData() {
        BaseHttp.getInstance().query(3074, null, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Loading ends through dismissLoding on success, or showLodingFail with the server
                // msg when result is not "1" or code is not 1.
                if("1".equals(jsonObject.optString("result"))){
                    JSONObject json=jsonObject.optJSONObject("data");
                    if(json.optInt("code")==1){
                        dismissLoding();
                        //json转集合
                        JSONArray data = json.optJSONArray("data");
                        // E.g. [{"id":"5","company_name":"X"}] yields one map {name:"X",
                        // value:"5"}; both are read with optString, so ids are kept as strings.
                        for(int i =0;i<data.length();i++){
                            HashMap<String,Object> map = new HashMap<String, Object>();
                            map.put("name",data.optJSONObject(i).optString("company_name"));
                            map.put("value",data.optJSONObject(i).optString("id"));
                            storeTypeList.add(map);
                        }
                    }else{
                        alert(json.optString("msg"));
                        showLodingFail();
                    }
                }else{
                    alert(jsonObject.optString("msg"));
                    showLodingFail();
                }
                dismissLoding();
            }

            @Override
            public void onFail() {
                super.onFail();
                showLodingFail();
            }
        });
    }



    /***************************************选择物流公司点击事件  *************************************/
    class showLogisticsCompanyOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Keeps the picker from opening over an empty list, as when the load failed or has not
            // finished; in that case only an alert is shown.
            if(!Util.isEmpty(storeTypeList) && storeTypeList.size()>0){
                XRadioGroupDialog dialog = new XRadioGroupDialog();
                dialog.show(MineOrderReturnLogisticsUI.this, storeTypeList, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
                    @Override
                    public void confirm(HashMap<String, Object> map) {

                        // The visible text carries the company name and the tag carries its id;
                        // submit reads only the tag.
                        companyName.setText(map.get("name").toString());
                        companyName.setTag(map.get("value").toString());
                    }

                    @Override
                    public void cancel() {
                        // Cancelling restores the placeholder text and an empty tag, which the
                        // submit check treats the same as never having picked.
                        companyName.setText("选择物流公司");
                        companyName.setTag("");

                    }
                });
            }else{
                alert("分类数据加载失败");
            }
        }
    }

    class buttonOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A null tag (nothing picked yet) or a blank one (picker cancelled) both stop
            // submission before any request is built.
            if(Util.isEmpty(companyName.getTag())||"".equals(companyName.getTag().toString().trim())){
                alert("请选择物流公司");
                return;
            }

            if(Util.isEmpty(oddNumbers.getText().toString().trim())){
                alert("请填写物流单号");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", user.getUserid());
                // refund_id must be put in the Intent extras by whoever starts this screen; it is
                // forwarded unchanged.
                jsonObject.put("refund_id", getIntent().getStringExtra("refund_id"));
                jsonObject.put("company_id",companyName.getTag().toString().trim());
                jsonObject.put("ship_code",oddNumbers.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(MineOrderReturnLogisticsUI.this, 4029, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    // On code 1 the screen closes and the server message is shown; a "1" result
                    // with any other code shows nothing.
                    if("1".equals(jsonObject.optString("result"))){
                        JSONObject data = jsonObject.optJSONObject("data");
                        if(1==data.optInt("code")){
                            finish();
                            alert(data.optString("msg"));
                        }
                    }else{
                        alert(jsonObject.optString("msg"));
                    }
                }
            });
        }
    }
}
