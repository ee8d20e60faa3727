package com.welvozo.happy.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

/**
 * Payout bank card (MineCoreUI "bank", UserChangeMoney2 bank row): bank, card number and holder.
 * The tree names no server command for it, so the card is kept in the local User row, which is
 * where the withdraw screen reads it back from.
 */
public class MinePayBankInfoUI extends BaseUI {

    /**
     * Loaded once when the screen is built. The same object is edited and saved, so fields this
     * screen doesn't show keep their loaded values.
     */
    private User user = new UserMgr().get();
    private EditText bankName, bankAccount, bankMasterName;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_pay_bank_info);
        getTitleView().setContent("银行卡");
        bankName = (EditText) findViewById(R.id.bankName);
        bankAccount = (EditText) findViewById(R.id.bankAccount);
        bankMasterName = (EditText) findViewById(R.id.bankMasterName);
        bankName.setText(user.getBankName());
        bankAccount.setText(user.getBankAccount());
        bankMasterName.setText(user.getBankMasterName());
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String n = bankName.getText().toString().trim();
                String a = bankAccount.getText().toString().trim();
                String m = bankMasterName.getText().toString().trim();
                // Fields are checked after trimming, so a whitespace-only entry counts as empty.
                // Then nothing is saved and the screen stays open.
                if (Util.isEmpty(n) || Util.isEmpty(a) || Util.isEmpty(m)) {
                    alert("请填写完整的银行卡信息");
                    return;
                }
                user.setBankName(n);
                user.setBankAccount(a);
                user.setBankMasterName(m);
                // No server request is made here. The screen closes right after the local save.
                user.save();
                alert("保存成功");
                finish();
            }
        });
    }
}
