// Stand-in for the camera behind a QR scan: the zxing Android client's camera.CameraManager, which
// opens android.hardware.Camera and hands preview frames (NV21 bytes) to the decoder. There is no
// camera here: what is held in front of the lens is set with setNextScannedText, and the next
// preview frame shows that text as a QR code (drawn with zxing core), then the lens sees nothing
// again. A frame with nothing in front of the lens is blank (all white).
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public final class CameraManager {

    /** Preview size of the stand-in camera (NV21: width * height luminance bytes, then chroma). */
    public static final int PREVIEW_WIDTH = 320;
    public static final int PREVIEW_HEIGHT = 320;
    /** Time between two preview frames. */
    public static final long FRAME_INTERVAL_MS = 100;

    private static String nextScannedText;

    /** Puts a code (its text) in front of the lens; the next preview frame shows it. */
    public static synchronized void setNextScannedText(String text) {
        nextScannedText = text;
    }

    private static synchronized String takeScannedText() {
        String text = nextScannedText;
        nextScannedText = null;
        return text;
    }

    private boolean open;
    private boolean previewing;
    private long lastFrameTime = -FRAME_INTERVAL_MS;

    public CameraManager(Context context) {
    }

    /**
     * Ignores the holder and opens no camera, so it never throws. The zxing client opens
     * android.hardware.Camera here and throws IOException when no camera can be opened.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        open = true;
    }

    public synchronized void closeDriver() {
        previewing = false;
        open = false;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * Delivers the next preview frame once to handler as message: arg1 width, arg2 height, obj the
     * NV21 bytes. Frames come FRAME_INTERVAL_MS apart; nothing comes while the preview is stopped.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int message) {
        if (!previewing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long delay = Math.max(0, lastFrameTime + FRAME_INTERVAL_MS - now);
        lastFrameTime = now + delay;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (CameraManager.this) {
                    if (!previewing) {
                        return;
                    }
                }
                Message msg = handler.obtainMessage(message, PREVIEW_WIDTH, PREVIEW_HEIGHT, frame(takeScannedText()));
                msg.sendToTarget();
            }
        }, delay);
    }

    private static byte[] frame(String text) {
        int size = PREVIEW_WIDTH * PREVIEW_HEIGHT;
        byte[] data = new byte[size * 3 / 2];
        Arrays.fill(data, 0, size, (byte) 255);
        Arrays.fill(data, size, data.length, (byte) 128);
        if (text == null || text.length() == 0) {
            return data;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, PREVIEW_WIDTH, PREVIEW_HEIGHT, hints);
            for (int y = 0; y < PREVIEW_HEIGHT; y++) {
                for (int x = 0; x < PREVIEW_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        data[y * PREVIEW_WIDTH + x] = 0;
                    }
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return data;
    }
}
