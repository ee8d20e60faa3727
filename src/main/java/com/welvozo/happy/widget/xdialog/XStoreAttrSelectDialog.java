/*
 * Shows a full-screen purchase dialog where the buyer picks one value per specification group,
 * sets a quantity and opens the order screen. The constructor stores the goods data and builds the
 * view. The inner adapter renders each JSON group as a map row holding a wrap of tappable value
 * buttons. A tap on a value records its id and text in that group's map, then loadStock sends
 * every chosen id to the server and updates stock, price and the quantity cap. Submit reads the
 * same maps, the quantity and storePrice to build the order intent.
 */
package com.welvozo.happy.widget.xdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreOrderInfoUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XStoreAttrSelectDialog extends Dialog {

    private Activity activity;
    private JSONArray dataList;
    private String goodsId;
    private String goodsSerial;
    private String storePrice;
    private String goodsIcon;
    private String goodsName;
    private String giftName;
    private String[] expressInfo;

    /**
     * One map per specification group, in dataList order. The keys name, id and items come from
     * the JSON; childId (property id plus "_") and childName are added once a value in that group
     * is tapped. Stays null when dataList is null or empty.
     */
    private List<HashMap<String, Object>> dataListMap;

    private SimpleDraweeView icon;
    private TextView price;
    private TextView stockTv;
    private TextView numbers;
    private TextView goodsSerialTv;

    /**
     * Quantity to buy. It starts at 1, or at 0 when the dialog opens with no stock, and the plus
     * button, the minus button and loadStock keep it no greater than stock.
     */
    private int number = 1;
    /**
     * Upper bound for number. It holds the goods-wide inventory until a spec query replies with
     * the inventory of the chosen combination.
     */
    private int stock = 1;
    private int goodsInventory = 0;

    public XStoreAttrSelectDialog(Activity activity, JSONArray dataList, String goodsId, String goodsSerial, String storePrice, String goodsIcon, int goodsInventory, String goodsName, String giftName, String[] expressInfo) {
        super(activity, R.style.XDialogSubmit);
        this.activity = activity;
        this.dataList = dataList;
        this.goodsId = goodsId;
        this.goodsSerial = goodsSerial;
        this.storePrice = storePrice;
        this.goodsIcon = goodsIcon;
        this.goodsInventory = goodsInventory;
        this.goodsName = goodsName;
        this.giftName = giftName;
        this.expressInfo = expressInfo;

        this.stock = goodsInventory;
        setContentView(initView());
    }

    @SuppressLint("NewApi") private View initView(){

        View view = LayoutInflater.from(activity).inflate(R.layout.view_xstore_attrselect_dialog, null);
        // Makes the root cover the whole window, so taps on the layout view, marked as background,
        // reach the listener that dismisses the dialog.
        view.setLayoutParams(new WindowManager.LayoutParams(AndroidUtil.getWindowWith(), AndroidUtil.getWindowHeight()));

        view.findViewById(R.id.layout).setOnClickListener(new dialogOnClickListener());//背景
        view.findViewById(R.id.img_close).setOnClickListener(new dialogOnClickListener());//关闭
        view.findViewById(R.id.info).setOnClickListener(new dialogOnClickListener());//数量
        view.findViewById(R.id.infoNum).setOnClickListener(new dialogOnClickListener());
        view.findViewById(R.id.submit).setOnClickListener(new dialogOnClickListener());//提交
        view.findViewById(R.id.numberPlus).setOnClickListener(new dialogOnClickListener());//数量+/-
        view.findViewById(R.id.numberReduce).setOnClickListener(new dialogOnClickListener());

        ListView listView = (ListView)view.findViewById(R.id.listView);

        price = (TextView)view.findViewById(R.id.price);//最低价格
        price.setText("¥" + storePrice);

        stockTv = (TextView)view.findViewById(R.id.stock);
        stockTv.setText("库存" + goodsInventory);

        goodsSerialTv = (TextView)view.findViewById(R.id.goodsSerial);
        goodsSerialTv.setText("商品编号:" + goodsSerial);

        icon = (SimpleDraweeView)view.findViewById(R.id.icon);
        BaseImage.getInstance().load(goodsIcon, icon);//小图标

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Without groups no adapter is set and dataListMap stays null; submit's null check lets
        // the order still be built with only the quantity text.
        if(dataList != null && dataList.length() > 0){

            dataListMap = new ArrayList<>();

            for(int i = 0; i < dataList.length(); i ++){

                JSONObject jo = dataList.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", jo.optString("name"));//第一行标题
                map.put("id", jo.optString("id"));//属性标题id
                map.put("items", jo.optJSONArray("items"));//商品具体属性
                dataListMap.add(map);
            }

            //创建适配器
            listViewAdapter listAdapter = new listViewAdapter(activity, dataListMap,//需要绑定的数据
                    R.layout.item_lv_xstore_attrselect_dialog,//每一行的布局
                    //动态数组中的数据源的键对应到定义布局的View中
                    new String[]{"name"}, new int[]{R.id.name});

            listView.setAdapter(listAdapter);
        }
        numbers = (TextView)view.findViewById(R.id.numbers);

        //如果商品没库存,默认购买数量为0
        if(stock == 0){
            numbers.setText("0");
            number = 0;
        }
        return view;
    }

    /**
     * Click handler shared by every value button. It highlights the tapped button, resets the rest
     * of its row, records the choice in the matching group map and requests stock for the new
     * combination.
     */
    class itemsClickListener implements View.OnClickListener{
        public void onClick(View v) {

            // The tag holds the array of all buttons built for the same group row, so only that
            // row's buttons are reset.
            TextView[] tvs = (TextView[])v.getTag(R.id.tag_three);

            TextView actil = (TextView)v;

            for(int i = 0; i < tvs.length; i ++){
                tvs[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                tvs[i].setTextColor(Color.parseColor("#131313"));
            }
            actil.setBackgroundResource(R.drawable.ui_client_payment_money_down);
            actil.setTextColor(Color.parseColor("#e74c3c"));

            //记录所选属性
            for(int i = 0; i < dataListMap.size(); i ++){
                // A button's tag_first holds its item's goodsspecificationId, and the choice is
                // stored only in the group whose id equals it. A tap whose id matches no group is
                // left out of the query and the order text.
                if(actil.getTag(R.id.tag_first).toString().equals(dataListMap.get(i).get("id").toString())){
                    // The trailing underscore lets loadStock join choices by plain concatenation,
                    // and getView compares against the same suffixed form to restore the
                    // highlight.
                    dataListMap.get(i).put("childId", actil.getTag(R.id.tag_second).toString() + "_");
                    dataListMap.get(i).put("childName", actil.getText().toString());
                }
            }

            //库存
            loadStock();
        }
    }

    /**
     * SimpleAdapter binds only the group name; this subclass adds the row's value buttons from the
     * items array at the same position.
     */
    private class listViewAdapter extends SimpleAdapter {

        public listViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);

            XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup) view.findViewById(R.id.viewGroup);

            // The items array for this row. The tag check below compares its reference, not its
            // content.
            JSONArray items = (JSONArray) dataListMap.get(position).get("items");

            // The childCount == 0 check stops a recycled row from being filled twice. A
            // convertView that was filled for another group has its old buttons removed first.
            if(viewGroup.getTag(R.id.tag_three) != items){
                viewGroup.removeAllViews();
                viewGroup.setTag(R.id.tag_three, items);
            }
            if(items != null && items.length() > 0 && viewGroup.getChildCount() == 0){

                TextView[] tvs = new TextView[items.length()];
                //状态按钮
                for(int i = 0; i < items.length(); i ++)
                {
                    JSONObject item = items.optJSONObject(i);

                    TextView tv = new TextView(activity);
                    tv.setPadding(30, 10, 30, 10);
                    tv.setTextSize(13);
                    tv.setTextColor(Color.parseColor("#131313"));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTag(R.id.tag_first, item.optString("goodsspecificationId"));//属性标题id
                    tv.setTag(R.id.tag_second, item.optString("goodsspecpropertyId"));//属性id

                    tvs[i] = tv;
                    tvs[i].setText(item.optString("value"));//属性值
                    tvs[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                    // Re-highlights the value already chosen for this group when the row is
                    // rebuilt; for example, property 12 matches a stored childId of "12_".
                    if((item.optString("goodsspecpropertyId") + "_").equals(dataListMap.get(position).get("childId"))){
                        tvs[i].setBackgroundResource(R.drawable.ui_client_payment_money_down);
                        tvs[i].setTextColor(Color.parseColor("#e74c3c"));
                    }
                    //添加流
                    viewGroup.addView(tvs[i]);
                }
                for(int i = 0; i < tvs.length; i ++){
                    tvs[i].setTag(R.id.tag_three, tvs);
                    tvs[i].setOnClickListener(new itemsClickListener());


                }
            }

            return view;
        }
    }

    //点击事件
    public class dialogOnClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener class serves every control and dispatches on view id. The info and
            // infoNum views match no case, so taps on them are consumed without effect.
            switch (v.getId()) {
                case R.id.submit://提交订单
                    // Builds the text shown on the order screen. For example, number 2 with Color
                    // chosen as Red gives "数量:x2 Color:Red ", and groups with no chosen value are
                    // left out.
                    String attrs = "数量:x" + number + " ";

                    for(int i = 0; dataListMap != null && i < dataListMap.size(); i ++){
                        if(dataListMap.get(i).get("name") != null && dataListMap.get(i).get("childName") != null){
                            attrs += dataListMap.get(i).get("name").toString() + ":" + dataListMap.get(i).get("childName").toString() + " ";
                        }
                    }

                    Intent submit = new Intent(activity, StoreOrderInfoUI.class);
                    submit.putExtra("name", goodsName);//商品的名字
                    submit.putExtra("attrs", attrs);//商品的属性(num + value)
                    submit.putExtra("price", "¥" + storePrice);//商品的金额
                    submit.putExtra("icon", goodsIcon);//图标
                    submit.putExtra("giftName", giftName);//优惠描述
                    // This throws NumberFormatException if storePrice is not numeric. After
                    // loadStock, storePrice holds the per-spec store_price.
                    submit.putExtra("priceSum", Double.parseDouble(storePrice) * number);//合计钱
                    submit.putExtra("expressInfo", expressInfo);//快递信息
                    // The dialog is not dismissed before the order screen starts.
                    activity.startActivity(submit);
                    break;
                case R.id.img_close:

                    dismiss();
                    break;
                case R.id.layout:

                    dismiss();
                    break;
                case R.id.numberPlus:

                    // Capped at stock: with stock 3 the label stops at 3, and when stock is 0 the
                    // tap does nothing.
                    if(number < stock){
                        number ++;
                        numbers.setText(number + "");
                    }
                    break;
                case R.id.numberReduce:

                    // Floor of 1, so a quantity of 0 set for an out-of-stock item stays 0 here;
                    // only the plus button can raise it, and only once stock is above 0.
                    if(number > 1){
                        number --;
                        numbers.setText(number + "");
                    }
                    break;
            }
        }
    }

    /**
     * Asks the server for the inventory and price of the chosen combination, then applies the
     * reply to the labels, stock, number and storePrice.
     */
    private void loadStock(){
        String goodsspecpropertyId = "";

        // Joins childIds in group order, not tap order: choosing 7 in the second group and then 12
        // in the first sends "12_7_". Groups without a choice add nothing, so a partial choice
        // sends a shorter string.
        for(int i = 0; i < dataListMap.size(); i ++){
            if(dataListMap.get(i).get("childId") != null){
                goodsspecpropertyId += dataListMap.get(i).get("childId").toString();
            }
        }

        JSONObject object = new JSONObject();
        try {
            object.put("goodsspecpropertyId", goodsspecpropertyId);
            object.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only onSuccess is handled, and fields change only when both result and data.code are 1;
        // otherwise the previous stock and price stay.
        BaseHttp.getInstance().query(3010, object, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject response) {

                if(1 == response.optInt("result")){
                    JSONObject object = response.optJSONObject("data");
                    if(1 == object.optInt("code")){

                        stock = object.optInt("goods_inventory", 0);

                        // Clamps a quantity above the new stock: number 5 with stock 3 leaves
                        // number 3, and stock 0 drops it to 0.
                        if(number > stock){
                            number = stock;
                            numbers.setText(number + "");
                        }

                        stockTv.setText("库存" + object.optString("goods_inventory", "0"));
                        price.setText("¥" + object.optString("store_price", "0"));
                        // storePrice keeps its previous value when store_price is absent; submit
                        // multiplies whatever it holds by number.
                        storePrice = object.optString("store_price", storePrice);
                    }
                }
            }
        });
    }
}
