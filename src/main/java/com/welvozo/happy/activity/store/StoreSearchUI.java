/*
 * Search screen that takes a keyword, either typed or chosen from hot terms the server supplies,
 * and hands it on. The right title button reads the "source" extra: 1 sends the text as "search"
 * and 0 as "goodsName". In each case the text either opens a list activity or, when "openActivity"
 * is false, goes back to the caller with RETURN_TYPE; any other source leaves the screen open. Hot
 * terms come from query 3009 as one comma-separated string and become tappable labels that copy
 * their text into the field.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.happy.util.Util;

import org.json.JSONObject;

/**
 * <p>描述:搜索 </p>
 */
public class StoreSearchUI extends BaseUI {
    private String[] hotSearch;
    @ViewInject(R.id.comn_title)
    EditText searchText;
    @ViewInject(R.id.viewGroup)
    XAutoWrapViewGroup viewGroup;
    /**
     * Result code set when the query is returned instead of a list being opened; StoreTypeUI uses
     * 0xFF02.
     */
    public static final int RETURN_TYPE = 0xFF01;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_search);
        // An optional "searchHint" extra replaces the field's hint.
        if (!Util.isEmpty(getIntent().getStringExtra("searchHint"))) {
            ((EditText) findViewById(R.id.comn_title)).setHint(getIntent().getStringExtra("searchHint"));
        }

        findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (getIntent().getIntExtra("source", 0)) {
                    case 1:
                        // "openActivity" defaults to true, so a caller must pass false to get the
                        // text back through onActivityResult.
                        if (getIntent().getBooleanExtra("openActivity", true)) {
                            startActivity(new Intent(StoreSearchUI.this, SKStoreListLUI.class)
                                    .putExtra("search", searchText.getText().toString()));
                        } else {
                            setResult(RETURN_TYPE, new Intent().putExtra("search", searchText.getText().toString()));
                        }
                        // The screen closes in both cases, so an opened list takes the place of
                        // the search page.
                        finish();
                        break;

                    case 0:
                        if (getIntent().getBooleanExtra("openActivity", true)) {
                            startActivity(new Intent(StoreSearchUI.this, StoreListRUI.class).putExtra("goodsName", searchText.getText().toString()));
                        } else {
                            setResult(RETURN_TYPE, new Intent().putExtra("goodsName", searchText.getText().toString()));
                        }
                        finish();
                        break;
                }

            }
        });
        viewGroup = (XAutoWrapViewGroup) findViewById(R.id.viewGroup);
        loadNetworkData();
    }

    private void loadNetworkData() {
        BaseHttp.getInstance().query(3009, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Terms are shown only when both the outer result and the inner code are 1;
                // otherwise the heading and labels keep their layout state.
                if (1 == json.optInt("result")) {
                    JSONObject succData = json.optJSONObject("data");
                    if (1 == succData.optInt("code")) {
                        // E.g. "tea,milk,rice" becomes three labels in that order.
                        hotSearch = succData.optString("hotSearch").split(",");
                        initViewGroup();
                    }
                }
            }
        });
    }

    private void initViewGroup() {
        if (hotSearch != null && hotSearch.length > 0) {
            // Labels are added only while the group is empty, so each term appears once.
            if (viewGroup.getChildCount() == 0) {
                findViewById(R.id.name).setVisibility(View.VISIBLE);
                // Every label gets the same padding, size, colour and background, and its own
                // instance of the same listener class.
                TextView[] tv = new TextView[hotSearch.length];
                for (int i = 0; i < hotSearch.length; i++) {
                    tv[i] = new TextView(this);
                    tv[i].setPadding(30, 10, 30, 10);
                    tv[i].setTextSize(13);
                    tv[i].setTextColor(Color.parseColor("#8a8a8a"));
                    tv[i].setGravity(Gravity.CENTER);
                    tv[i].setText(hotSearch[i]);
                    tv[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                    tv[i].setOnClickListener(new itemsClickListener());
                    viewGroup.addView(tv[i]);
                }
            } else {
                findViewById(R.id.name).setVisibility(View.GONE);
            }

        } else {
            findViewById(R.id.name).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the tapped label's text into the search field without starting a search; the right
     * button still has to be pressed.
     */
    class itemsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String content=((TextView) v).getText().toString();
            searchText.setText(content);
            // Puts the cursor at the end of the copied text.
            searchText.setSelection(searchText.getText().toString().length());
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
