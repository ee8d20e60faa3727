/*
 * Lets the user choose between a personal and a unit invoice and returns that choice to the
 * calling screen. A unit invoice must have a unit name. The incoming "invoiceValue" preselects a
 * radio by simulating a click, so all selection state is set in onClick. Submit packs the unit
 * name, the type code, a display name and the caller's "position" into a result with code 3.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

/**
 * 店铺发票信息设置界面
 *
 */
public class StoreInvoiceUI extends BaseUI implements android.view.View.OnClickListener {

    /**
     * Label text of the chosen radio, copied from the view in onClick; it stays "" if no radio is
     * ever clicked.
     */
    private String invoiceName = "";
    /**
     * Invoice type code: 0 is personal, 1 is unit.
     */
    private int invoiceValue = 0;
    private EditText invoiceUnitName;
    private TextView radioPersonal;
    private TextView radioUnit;

    @Override
    protected void onCreateBase() {
        invoiceValue = getIntent().getIntExtra("invoiceValue", 0);
        setContentView(R.layout.ui_store_invoice);
        getTitleView().setContent("设置发票信息");

        invoiceUnitName = (EditText) findViewById(R.id.invoiceUnitName);
        radioPersonal = (TextView) findViewById(R.id.radioPersonal);
        radioUnit = (TextView) findViewById(R.id.radioUnit);

        radioPersonal.setOnClickListener(this);
        radioUnit.setOnClickListener(this);

        findViewById(R.id.submit).setOnClickListener(this);

        // The listeners must be attached before performClick, or the preselection would not run
        // onClick. A value other than 0 or 1 preselects neither radio.
        switch (invoiceValue) {
            case 0:
                radioPersonal.performClick();
                break;
            case 1:
                radioUnit.performClick();
                // Set after the click because the unit branch leaves the field's text alone, while
                // the personal branch clears it.
                invoiceUnitName.setText(getIntent().getStringExtra("invoiceUnitName"));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.radioPersonal:
                invoiceValue = 0;
                // Clearing keeps a hidden, stale unit name out of the submitted result.
                invoiceUnitName.setText("");
                invoiceUnitName.setVisibility(View.GONE);
                invoiceName = radioPersonal.getText().toString();
                radioPersonal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
                radioUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
                break;
            case R.id.radioUnit:
                invoiceValue = 1;
                invoiceUnitName.setVisibility(View.VISIBLE);
                invoiceName = radioUnit.getText().toString();
                radioUnit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_down, 0, 0, 0);
                radioPersonal.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.base_radio_up, 0, 0, 0);
                break;
            case R.id.submit:
                if (1 == invoiceValue && "".equals(invoiceUnitName.getText().toString())) {
                    alert("请填写单位名称");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("invoiceUnitName", invoiceUnitName.getText().toString());
                    intent.putExtra("invoiceValue", invoiceValue);
                    // With a unit name, the display name gets it in brackets: label "单位" and name
                    // "ABC" give "单位(ABC)". A personal invoice sends the label alone.
                    if ("".equals(invoiceUnitName.getText().toString())) {
                        intent.putExtra("invoiceName", invoiceName);
                    } else {
                        intent.putExtra("invoiceName", invoiceName + "(" + invoiceUnitName.getText().toString() + ")");
                    }
                    intent.putExtra("position", getIntent().getIntExtra("position", 0));
                    setResult(3, intent);
                    finish();
                }
                break;
        }
    }

}
