/*
 * Runs a decode loop between the camera and a Handler. onResume opens the camera on the preview
 * surface and asks for one preview frame, which is handled as a DECODE message with the bytes in
 * obj and the width and height in arg1 and arg2. decode either finishes with the text or asks for
 * the next frame, so frames are requested one at a time. onPause drops pending DECODE messages and
 * closes the camera, and the next onResume starts the loop again.
 */
package com.welvozo.happy.widget.x2code;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫二维码：逐帧取相机预览并解码，读到后以 RESULT_OK 返回，extra "result" 为扫到的文字。
 * 返回键取消（无结果）。
 */
public class CaptureActivity extends BaseUI {

    private static final int DECODE = 1;

    private CameraManager cameraManager;
    /**
     * One reader is reused for every frame; its hints are set once in onCreateBase and its state
     * is reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * The Handler is created with the thread of the activity's construction, so decoding runs on
     * the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DECODE) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        }
    };

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_x2code_capture);
        getTitleView().setContent("扫一扫");
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Limiting the formats to QR codes and setting TRY_HARDER means fewer formats are tried on
        // each frame, but each one is searched more thoroughly.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        cameraManager = new CameraManager(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            cameraManager.openDriver(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
        } catch (IOException e) {
            alert("无法打开相机");
            // Without a camera the activity leaves at once, and the return keeps startPreview from
            // running on a driver that did not open.
            finish();
            return;
        }
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(handler, DECODE);
    }

    @Override
    protected void onPause() {
        // Queued frames are removed before the camera closes, so decode does not run after
        // onPause.
        handler.removeMessages(DECODE);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        super.onPause();
    }

    /**
     * 解一帧（NV21，只用亮度），读不到码就等下一帧
     */
    private void decode(byte[] data, int width, int height) {
        // The full frame is passed as the crop area, so the code can sit anywhere in the preview.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            String text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // A frame with no readable code requests exactly one more frame. The loop goes on
            // until a code is read or the activity pauses.
            cameraManager.requestPreviewFrame(handler, DECODE);
        } finally {
            // reset runs after success and failure alike, so state from decodeWithState does not
            // carry into the next frame.
            reader.reset();
        }
    }
}
