/*
 * Offers two image sources, each started with startActivityForResult, and sends both results
 * through saveCropped. For a camera shot, the camera app writes straight into imageFile through a
 * FileProvider Uri, and the cropped image is then written over that same file. For an album pick,
 * the Uri in the result is read instead. On success the activity returns resultCode 1 with the
 * file Uri; a failed read or write only shows an alert and leaves the screen open.
 */
package com.welvozo.happy.widget.ximageupload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.FileUtil;
import com.welvozo.happy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选图：从相册选或拍照，居中裁成 width x height（extras，默认 610x960），
 * 存到 外部存储/ImageFrameCacheDir/UserIDCard.jpg，以 resultCode 1 返回该文件的 Uri（data）。
 * extras "title" 为提示文字；取消则不返回结果。
 */
public class XimageUploadActivity extends BaseUI implements View.OnClickListener {

    private static final String IMAGE_FILE_NAME = "UserIDCard.jpg";

    /**
     * Target size in pixels. Extras override it only with positive values, since getInt returns 0
     * for a missing key.
     */
    private int width = 610;
    private int height = 960;
    private File imageFile;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.view_ximageupload);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getInt("width") > 0)
                width = extras.getInt("width");
            if (extras.getInt("height") > 0)
                height = extras.getInt("height");
            if (extras.getString("title") != null)
                ((TextView) findViewById(R.id.title)).setText(extras.getString("title"));
        }
        // A single fixed path, so each run overwrites the image from the one before.
        imageFile = new File(Environment.getExternalStorageDirectory(), BaseInitData.ImageFrameCacheDir + "/" + IMAGE_FILE_NAME);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.photograph).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // 请求码：1 拍照，2 相册
        switch (view.getId()) {
            case R.id.album:
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, 2);
                break;
            case R.id.photograph:
                // The directory has to exist before the camera app writes the file.
                imageFile.getParentFile().mkdirs();
                Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The grant flags let the camera app write to the FileProvider Uri passed as
                // EXTRA_OUTPUT.
                capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.createFileProviderUri(imageFile.getPath()));
                startActivityForResult(capture, 1);
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or an unknown request code is ignored, and the chooser stays open.
        if (resultCode != RESULT_OK || (requestCode != 1 && requestCode != 2)) {
            return;
        }
        // 拍照的图片写在 imageFile 里，相册的图片在 data 里
        Uri source = requestCode == 1 ? Uri.fromFile(imageFile) : (data == null ? null : data.getData());
        if (source != null && saveCropped(source)) {
            // The result carries a file Uri for imageFile, not the FileProvider Uri that was given
            // to the camera.
            setResult(1, new Intent().setData(Uri.fromFile(imageFile)));
            finish();
        } else {
            alert("图片读取失败");
        }
    }

    /**
     * 读入图片，按目标宽高比居中截取并缩放到 width x height，存为 JPEG
     */
    private boolean saveCropped(Uri source) {
        Bitmap bitmap;
        try {
            InputStream in = getContentResolver().openInputStream(source);
            // A null stream counts as a failed read.
            if (in == null)
                return false;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
        // decodeStream returns null for data it cannot decode, and that case ends here with false.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return false;
        // The larger ratio is taken so the crop fully covers the target. Example: a 1220x1440
        // photo with a 610x960 target gives ratios 0.5 and 0.667, so scale is 0.667. The crop is
        // 915 by 1440, taken from x=152, and is then scaled to 610x960.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // min keeps the crop inside the bitmap after rounding, and max(1, …) keeps it from being
        // zero pixels wide or high.
        int cropWidth = Math.min(bitmap.getWidth(), Math.max(1, Math.round(width / scale)));
        int cropHeight = Math.min(bitmap.getHeight(), Math.max(1, Math.round(height / scale)));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap result = Bitmap.createScaledBitmap(cropped, width, height, true);
        imageFile.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                // Writes a JPEG at quality 90. The boolean from compress is what onActivityResult
                // treats as success.
                return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}
