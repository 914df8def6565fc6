/*
 * Checks that a QR code seen by the camera fills both server fields on ServerSettingsActivity. The
 * test clicks the QR layout and starts the PhotoCaptureActivity that the click launches. It then
 * fires the preview surface's callbacks by hand and feeds one synthetic NV21 frame holding a JSON
 * code into the camera's preview callback. Finally it waits for the capture screen to finish and
 * hands that screen's result back to the settings screen.
 */
package com.beltelio.globalfollowme;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltelio.globalfollowme.QRDetection.PhotoCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the server address from a QR code that the camera sees. */
public class QrCodeTest extends AppTestCase {

    /** A camera preview frame (NV21) that shows the QR code of the text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side; for a 640 by 480 preview that is 360
        // pixels, placed at left 140 and top 60.
        int size = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full-size luma plane followed by half as many bytes of interleaved chroma,
        // hence width*height*3/2; only the luma plane is drawn into below.
        byte[] frame = new byte[width * height * 3 / 2];
        // 255 is white in the luma plane, so everything outside the code's dark modules reads as
        // background.
        Arrays.fill(frame, (byte) 255);
        int left = (width - size) / 2, top = (height - size) / 2;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (code.get(x, y)) frame[(top + y) * width + left + x] = 0;
        return frame;
    }

    @Test
    public void aScannedCodeFillsBothHosts() throws Exception {
        // The device's camera reports what a real one does beside Robolectric's defaults.
        Camera device = Camera.open();
        Camera.Parameters reported = device.getParameters();
        reported.set("jpeg-quality", 90);
        reported.set("focus-mode-values", "auto,continuous-picture");
        device.setParameters(reported);
        device.release();
        registered();
        ServerSettingsActivity settings = Robolectric.buildActivity(ServerSettingsActivity.class).setup().get();
        // Permissions are granted before the click, and the assertion below expects the click to
        // start PhotoCaptureActivity.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.findViewById(R.id.qrlayout).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivity();
        assertEquals(PhotoCaptureActivity.class.getName(), scan.getComponent().getClassName());

        PhotoCaptureActivity capture = Robolectric.buildActivity(PhotoCaptureActivity.class, scan).setup().get();
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's fake surface holder does not create a surface by itself, so each
        // registered callback is told by hand that the surface now exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        // The camera is taken from the preview's mCamera field by reflection, so renaming that
        // field breaks this test.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        String json = "{\"auth_server\": \"auth.example.org:8443\", \"app_server\": \"app.example.org\"}";
        // The frame is built at the activity's own preview size, so its layout matches the preview
        // that the activity sets up.
        shadowOf(camera).invokePreviewCallback(frame(json, PhotoCaptureActivity.previewWidth, PhotoCaptureActivity.previewHeight));
        // Waits at most 500 times 20 ms, about 10 seconds, for the capture screen to finish, since
        // decoding need not complete inside the callback call.
        for (int i = 0; i < 500 && !capture.isFinishing(); i++) Thread.sleep(20);

        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(json, result.getStringExtra("SCAN_RESULT"));
        // Robolectric does not pass one activity's result to another by itself, so receiveResult
        // hands it to the settings screen.
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("auth.example.org:8443", ((EditText) settings.findViewById(R.id.authserver)).getText().toString());
        assertEquals("app.example.org", ((EditText) settings.findViewById(R.id.appserver)).getText().toString());
    }
}
