/*
 * Shows an ad's image from the imageUrl extra, both as-is and as a blurred background, and lets
 * the user replace it. adImage opens an upload activity that asks for 610x960. When it returns,
 * onActivityResult decodes the chosen file, scales it, shows it in both views and calls commit.
 * commit sends it Base64-encoded with the adid extra.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.UriUtil;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.ximageupload.XimageUploadActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoImageUI extends BaseUI {
    @ViewInject(R.id.image)
    SimpleDraweeView image;
    @ViewInject(R.id.imageBg)
    SimpleDraweeView imageBg;
    /**
     * Holds the last picked image; it stays null until onActivityResult runs, and commit then does
     * nothing.
     */
    private Bitmap adImageBitmap;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adbill_info_image);
        TextView time=(TextView) findViewById(R.id.time);
        // The time is set once at creation and not updated afterwards.
        time.setText(Util.getNewTime("HH:mm"));

        BaseImage.getInstance().load(this.getIntent().getExtras().getString("imageUrl"),image);
        // Same URL as the foreground, loaded blurred with strength 10.
        BaseImage.getInstance().loadBlur(this.getIntent().getExtras().getString("imageUrl"),imageBg,10);//blurred background
    }

    public void adImage(View view){
        Intent intent=new Intent(ClientAdBillInfoImageUI.this,XimageUploadActivity.class);
        intent.putExtra("title","\u4e0a\u4f20\u5e7f\u544a");
        intent.putExtra("width",610);
        intent.putExtra("height",960);
        startActivityForResult(intent,1);
    }

    public void commit(){
        JSONObject params=new JSONObject();
        if(adImageBitmap!=null){
            byte[] b = ImageUtil.Bitmap2Bytes(adImageBitmap);
            try {
                // Base64.DEFAULT inserts line breaks into the encoded text.
                params.put("ADPICTURE", Base64.encodeToString(b,0,b.length,Base64.DEFAULT));
                params.put("AD_ID",getIntent().getExtras().getString("adid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseHttp. getInstance().write(this,2973, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject body) {
                    if("1".equals(body.optString("result"))){
                        JSONObject data=body.optJSONObject("data");
                        // Only a result of "1" gives feedback; other results are not reported to
                        // the user.
                        alert(data.optString("msg"));
                    }
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks for result code 1, not RESULT_OK, and does not look at the request code.
        if(resultCode==1){
            String filePath= UriUtil.getRealFilePath(this,data.getData());
            adImageBitmap=BitmapFactory.decodeFile(filePath,getBitmapOption(1));

            // The bitmap is replaced by its scaled form, which goes through a byte array and back
            // before it is shown and uploaded.
            adImageBitmap=ImageUtil.Bytes2Bimap(ImageUtil.zoom(adImageBitmap, 200));

            image.setImageBitmap(adImageBitmap);

            imageBg.setImageBitmap(ImageUtil.doBlur(adImageBitmap, true));
            // Uploads right after the pick; there is no separate confirm step.
            commit();
        }
    }

    //decode options with the given sample size
    private BitmapFactory.Options getBitmapOption(int inSampleSize){
        // Builds fresh decode options with the given sample size, where 1 means full resolution,
        // and asks for a GC before decoding.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
