/*
 * Checks MyInvActivity in two ways. The first test draws the QR image for real and decodes it to
 * confirm that it encodes the user's invite link. The second test taps save, grants the storage
 * permission and checks what was written to the gallery, then checks that the team button opens
 * MyTeamNewActivity. Both tests wait until the QR image has been set as a BitmapDrawable before
 * they go on.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MyInvActivityTest extends AppTestBase {
    /** Drawn for real (native graphics), so the QR code can be read back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitationShowsTheUsersCode() throws Exception {
        Store.User me = loginAs("13900000101");
        MyInvActivity a = start(MyInvActivity.class, null);
        ImageView code = a.findViewById(R.id.iv_code);
        waitFor("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        // The banner on this screen holds two pages.
        assertEquals(2, ((Banner) a.findViewById(R.id.banner)).getRealCount());
        Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // `getPixels` fills the ARGB ints row by row with a stride equal to the width, which is
        // the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white so that QRCodeReader can find
        // the code and return its text.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The code carries the server base URL plus `/invite?code=` and the user's own invite
        // code.
        assertEquals(server.baseUrl() + "/invite?code=" + me.inviteCode, url);
    }

    @Test
    public void thePictureIsSavedOnceStorageIsAllowed() {
        loginAs("13900000102");
        MyInvActivity a = start(MyInvActivity.class, null);
        ImageView code = a.findViewById(R.id.iv_code);
        waitFor("QR code", () -> code.getDrawable() instanceof BitmapDrawable);
        // the gallery's first picture: its bytes are kept here
        ShadowContentResolver gallery = shadowOf(a.getContentResolver());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The shadow resolver gives the first inserted image row id 1, so writes to that URI end
        // up in `png`.
        gallery.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), png);
        a.findViewById(R.id.btn_share_save).performClick();
        // The save goes ahead only after the permission request has been answered with a grant.
        answerPermissions(a, true);
        assertEquals(PackageManager.PERMISSION_GRANTED, a.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("保存成功", lastToast());
        // Bytes 1 to 3 of a PNG file spell "PNG" (byte 0 is 0x89), which shows that the image was
        // encoded as PNG.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
        ShadowContentResolver.InsertStatement saved = gallery.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        // The image is stored under DCIM/Camera with the MIME type image/png.
        assertEquals("DCIM/Camera", saved.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", saved.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));

        a.findViewById(R.id.btn_my_team).performClick();
        waitForStart(MyTeamNewActivity.class);
    }
}
