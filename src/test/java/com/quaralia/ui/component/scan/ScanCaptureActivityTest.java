/*
 * Checks that ScanCaptureActivity asks the camera for a picture when it starts and reads a QR code
 * from the bitmap returned in the result's "data" extra. picture() builds those bitmaps. A blank
 * picture must show the scan_no_code tip and keep the screen open. After btn_scan starts a new
 * capture, a picture holding a code must close the screen with RESULT_OK and the decoded text
 * under RESULT_EXTRA.
 */
package com.quaralia.ui.component.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaralia.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanCaptureActivityTest {

    /**
     * Builds a 240×240 white bitmap; with text, QRCodeWriter encodes it into a matrix of the same
     * size and every set cell is painted black, while null leaves it blank.
     */
    static Bitmap picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return bitmap;
    }

    @Test
    public void picturesCodeIsReturnedAndAPictureWithoutOneSaysSo() throws Exception {
        ScanCaptureActivity activity = Robolectric.buildActivity(ScanCaptureActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Each getNextStartedActivityForResult call takes the recorded start off the queue, so the
        // later call after the button click gets the new capture request.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // receiveResult delivers the result to the activity as the answer to that capture intent's
        // request.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(null)));
        assertEquals(activity.getString(R.string.scan_no_code), ((TextView) activity.findViewById(R.id.tv_scan_tip)).getText().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_scan).performClick();
        camera = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture("http://127.0.0.1/pages/scan.html")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://127.0.0.1/pages/scan.html", shadow.getResultIntent().getStringExtra(ScanCaptureActivity.RESULT_EXTRA));
    }
}
