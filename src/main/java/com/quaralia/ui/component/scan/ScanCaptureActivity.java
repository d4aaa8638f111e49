/*
 * Opens the system camera, reads a QR code from the returned photo with ZXing and hands its text
 * back to the caller under RESULT_EXTRA. The camera starts on first creation and again from the
 * button. Each round trip lands in onActivityResult, which finishes with the text, finishes on
 * cancel, or shows a tip and waits for another try.
 */
package com.quaralia.ui.component.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaralia.app.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫一扫：用系统相机拍照，识别照片中的二维码并返回其内容
 */
public class ScanCaptureActivity extends FrmBaseActivity {
    public static final int REQUEST_CODE = 0x0101;
    public static final String RESULT_EXTRA = "scan_result";

    private static final int REQUEST_CAMERA = 1;

    private TextView tvTip;

    /**
     * With a Fragment, the result comes back to that fragment's onActivityResult.
     */
    public static void go(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ScanCaptureActivity.class), REQUEST_CODE);
    }

    public static void go(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ScanCaptureActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_scan_activity);
        setTitle(getString(R.string.scan_title));

        tvTip = (TextView) findViewById(R.id.tv_scan_tip);
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        // A recreated activity, for example after rotation, does not launch the camera a second
        // time.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    private void takePicture() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Cancelling the camera ends the scan with no result set, which the caller receives as
        // RESULT_CANCELED.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // Without an output URI, the camera app returns only a small thumbnail bitmap in the
        // "data" extra, and that thumbnail is what gets decoded.
        Bitmap bitmap = (data == null || data.getExtras() == null) ? null : (Bitmap) data.getExtras().get("data");
        String text = decode(bitmap);
        if (text == null) {
            // When no code is found the page stays open, so the button can retake the photo.
            tvTip.setText(R.string.scan_no_code);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_EXTRA, text));
            finish();
        }
    }

    /**
     * @return 二维码内容，没有识别到时为null
     */
    private String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // getPixels fills row by row with stride width, one ARGB int per pixel; a 160x120 bitmap
        // gives 19200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
