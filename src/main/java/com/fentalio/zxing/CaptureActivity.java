/*
 * Scans a barcode with the back camera and returns its text to the caller. The camera is opened in
 * onResume and released in onPause, while the surface callbacks track whether a preview surface
 * exists. Preview starts from whichever of onResume or surfaceCreated happens second, since it
 * needs both the camera and the surface. Each preview frame goes to onPreviewFrame, which decodes
 * it with ZXing and on the first success sets RESULT_OK with the text and finishes.
 */
package com.fentalio.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalio.utils.LogUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/** 扫码页：相机预览，用 ZXing 解码每一帧，扫到后把文本放在 "result" 里返回。 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; the surface can outlive a pause, so
     * onResume checks it.
     */
    private boolean hasSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView);
        TextView hint = new TextView(this);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 0, 0, 80);
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // The surface is created asynchronously, so hasSurface stays false until surfaceCreated
        // runs.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
        // camera is null when opening failed, and the activity is then already finishing.
        if (camera != null && hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int count = Camera.getNumberOfCameras();
        // If no back camera is found, camera 0 is used.
        int cameraId = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "打开相机失败：" + e.getMessage());
            Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Orientation is set only when at least one camera exists.
        if (count > 0) {
            Camera.getCameraInfo(cameraId, info);
            // Rotation constants 0 to 3 become 0, 90, 180 or 270 degrees.
            int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The front camera is mirrored, so the angle is taken from 360: sensor orientation
                // 270 with display 0 gives (360 − 270) % 360 = 90.
                camera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
            } else {
                // Back camera: sensor orientation 90 with display 0 gives 90; with the display at
                // 90 it gives 0.
                camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
            }
        }
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only if supported; otherwise the default focus mode stays.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Registered before preview starts so frames reach onPreviewFrame from the first one.
        camera.setPreviewCallback(this);
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "相机预览失败：" + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Removing the callback first stops frames being delivered while the camera is stopped
            // and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling marks the camera closed for the checks in onResume and surfaceCreated.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after an earlier frame called finish(); they are ignored so the
        // result is set once.
        if (isFinishing()) {
            return;
        }
        // The frame size comes from the current preview size, which the byte array is laid out
        // for.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            LogUtil.i(TAG, "扫码结果：" + text);
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        }
    }

    /** 解码一帧 NV21 预览数据，返回码的文本，没有码时返回 null */
    public static String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame, and false means no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                0, 0, width, height, false);
        try {
            // A new reader with default hints is made per frame, so every format MultiFormatReader
            // supports is tried.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; onPause does that.
        hasSurface = false;
    }
}
