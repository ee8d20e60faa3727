/*
 * Hosts a chat screen for either a single peer or a group. The static start methods pack the chat
 * id, a group flag and, for one-to-one chats, a title and avatar URL into an intent. onCreateBase
 * reads those extras, picks the group or personal fragment, and hands it the same bundle as its
 * arguments. finish releases the chat manager that matches the fragment shown.
 */
package com.tencent.qcloud.uikit.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;
import com.tencent.qcloud.uikit.common.BaseFragment;
import com.tencent.qcloud.uikit.fm.chat.ImChatGroupFM;
import com.tencent.qcloud.uikit.fm.chat.ImChatPersonalFM;

/**
 * 聊天界面
 */
public class ImChatUI extends BaseUI {
    /**
     * Kept so that finish can tell which chat manager to release.
     */
    BaseFragment mCurrentFragment=null;
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.im_ui_chat);
        // startGroupChat puts no "chatTitle" extra, so group chats pass null here.
        getTitleView().setContent(getIntent().getStringExtra("chatTitle"));
        //获取Intent过来的参数
        Bundle bundle=getIntent().getExtras();
        // If the flag is missing, getBoolean returns false and the personal chat is used.
        boolean isGroup=bundle.getBoolean("IS_GROUP");
        if(isGroup){
            mCurrentFragment=new ImChatGroupFM();
        }else{
            mCurrentFragment=new ImChatPersonalFM();
        }
        if(mCurrentFragment!=null){
        //把参数设置给mCurrentFragment，FM就可以取出数据了
        mCurrentFragment.setArguments(bundle);
        //把界面加上去
        getFragmentManager().beginTransaction().replace(R.id.empty_view,mCurrentFragment).commitAllowingStateLoss();
        }
    }
    //启动跟单个人聊天界面
    public static void startC2CChat(Context context,String chatId){
        // For example, startC2CChat(ctx, "u1") passes an empty title, so the title becomes "u1"
        // and the avatar URL is null.
        startC2CChat(context, chatId,"");
    }
    //启动跟单个人聊天界面
    public static void startC2CChat(Context context,String chatId,String chatTitle){
        startC2CChat(context, chatId, chatTitle,null);
    }
    //启动跟单个人聊天界面
    public static void startC2CChat(Context context,String chatId,String chatTitle,String chatOtherIconUrl){
        Intent intent = new Intent(context, ImChatUI.class);
        //这是一个个人聊天
        intent.putExtra("IS_GROUP",false);
        //告诉聊天界面，我要跟的是谁
        intent.putExtra("INTENT_DATA",chatId);
        //对方的头像地址
        intent.putExtra("chatOtherIconUrl",chatOtherIconUrl);
        //判断是否需要用chatId作为Title
        if(Util.isEmpty(chatTitle)){
            // Falls back to the peer id whenever Util.isEmpty reports the given title as empty.
            chatTitle=chatId;
        }
        intent.putExtra("chatTitle",chatTitle);
        context.startActivity(intent);
    }

    //启动跟群聊天界面
    public static void startGroupChat(Context context,String chatId){
        Intent intent = new Intent(context, ImChatUI.class);
        //这是一个群聊天
        intent.putExtra("IS_GROUP",true);
        intent.putExtra("INTENT_DATA",chatId);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        if(mCurrentFragment instanceof ImChatGroupFM){
            // The manager is chosen by fragment type; if no fragment was set, neither manager is
            // released.
            GroupChatManager.getInstance().destroyGroupChat();
        }else if(mCurrentFragment instanceof ImChatPersonalFM){
            C2CChatManager.getInstance().destroyC2CChat();
        }
        super.finish();
    }
}
