/*
 * Exercises the station-application screen: an address taken from the map screen, a photo from the
 * camera or the gallery uploaded to the store, the field checks in their order, and the relay
 * record and integral left in the store after a send. open sets the location property, logs in a
 * user holding 100 integral and starts the screen. pickAddress and choosePhoto capture the intent
 * the screen starts for a result and feed a result back by hand, because nothing in the test
 * answers it. Gallery is a content provider that returns one file path for any query. It is
 * registered under the authority that the picked URI uses.
 */
package com.jalvotec.groupshoppingmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvotec.groupshoppingmall.AppTestBase;
import com.jalvotec.groupshoppingmall.R;
import com.jalvotec.groupshoppingmall.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;

public class ApplyHeaderActivityTest extends AppTestBase {
    /** The map stand-in's place at the location set in open(). */
    private static final String HERE = "北京市东城区安定门外大街58号";
    /**
     * Set by open(); the tests compare relay owners with it and read its integral after a send.
     */
    private Store.User user;

    private ApplyHeaderActivity open() {
        // Set before any screen starts. With this point the map screen's address is HERE.
        System.setProperty("groupshoppingmall.location", "39.9560,116.4080");
        user = loginAs("13900000031");
        user.integral = new BigDecimal("100");
        return start(ApplyHeaderActivity.class, null);
    }

    /** Picks the address on the map screen, opened for a result as the screen opens it. */
    private void pickAddress(ApplyHeaderActivity screen) {
        screen.findViewById(R.id.tv_bir).performClick();
        // The screen starts the map for a result. The intent is kept so the same one can be
        // started here and then answered.
        ShadowActivity.IntentForResult toMap = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MapActivity.class.getName(), toMap.intent.getComponent().getClassName());
        MapActivity map = start(MapActivity.class, toMap.intent);
        // The address loads asynchronously; confirming before it shows would send back an empty
        // address.
        waitFor("map address", () -> !text(map, R.id.tv_address).isEmpty());
        map.findViewById(R.id.btn_confirm).performClick();
        // Gives the map's result code and intent back to the screen, keyed by the same intent, as
        // the system would.
        shadowOf(screen).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    private Intent choosePhoto(ApplyHeaderActivity screen, int item) {
        screen.findViewById(R.id.la_apply).performClick();
        // The photo choices sit in a popup window rather than a dialog, so they are found through
        // the application's latest popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Null when the chosen item started nothing for a result, as when storage is not mounted.
        return started == null ? null : started.intent;
    }

    private static void writePicture(OutputStream out) throws Exception {
        // A 40×30 JPEG at quality 90 is enough for the screen to decode and show. The stream is
        // closed so the file is complete before any result is delivered.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void fill(ApplyHeaderActivity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private String submit(ApplyHeaderActivity screen) {
        screen.findViewById(R.id.btn_confirm).performClick();
        // Returns the toast of whichever check failed, or the toast of the send itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        return lastToast();
    }

    @Test
    public void appliesWithTheMapAddressAndACameraPhoto() throws Exception {
        ApplyHeaderActivity screen = open();
        pickAddress(screen);
        assertEquals(HERE, text(screen, R.id.tv_bir));
        // 20 for each approved station already in 110101 (the seed has one), plus one
        waitFor("integral needed", () -> "40".equals(text(screen, R.id.tv_sxtz)));

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage rooted at FILE_LOCAL's parent, so the camera output path falls in a
        // folder the test can write to.
        ShadowEnvironment.setExternalStorageDirectory(ApplyHeaderActivity.FILE_LOCAL.getParentFile().toPath());
        Intent camera = choosePhoto(screen, R.id.select_photo_take_tv);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.getPath().endsWith("MDDCache/images/head.jpg"));
        // Writes the picture where the camera would have put it, before the result is delivered.
        writePicture(new FileOutputStream(new File(ApplyHeaderActivity.FILE_PIC_SCREENSHOT, "head.jpg")));
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) screen.findViewById(R.id.img_apply)).getDrawable());
        // The upload runs behind a progress dialog; the fields are filled only after it closes.
        waitFor("upload", () -> !ShadowDialog.getLatestDialog().isShowing());

        fill(screen, R.id.tv_title, "安定门驿站");
        fill(screen, R.id.tv_apply_name, "王五");
        fill(screen, R.id.tv_apply_phone, "13900000031");
        fill(screen, R.id.tv_id_card, "11010119900101123X");
        submit(screen);
        waitForToast("申请提交成功");
        waitForStart(RelayApplyListActivity.class);
        Store.Relay applied;
        byte[] uploaded;
        synchronized (store) {
            // The new relay is the last one added.
            applied = store.relays.get(store.relays.size() - 1);
            assertEquals(user, applied.owner);
            assertEquals(0, applied.status);
            assertEquals("安定门驿站", applied.title);
            assertEquals("110101", applied.regionCode);
            assertEquals(HERE, applied.address);
            // 100 held − 40 needed = 60.
            assertEquals(0, new BigDecimal("60").compareTo(user.integral));
            assertEquals(1, store.uploads.size());
            uploaded = store.uploads.values().iterator().next();
        }
        // The logo is a URL; downloading it must return exactly the uploaded bytes.
        try (InputStream served = new URL(applied.logo).openStream()) {
            assertArrayEquals(uploaded, served.readAllBytes());
        }
    }

    @Test
    public void checksEachFieldInOrder() {
        ApplyHeaderActivity screen = open();
        assertEquals("请输入驿站名称", submit(screen));
        fill(screen, R.id.tv_title, "安定门驿站");
        assertEquals("请输入姓名", submit(screen));
        fill(screen, R.id.tv_apply_name, "王五");
        assertEquals("请输入手机号码", submit(screen));
        fill(screen, R.id.tv_apply_phone, "1390000003");
        // Ten digits fail the format check even though the field is no longer empty.
        assertEquals("请输入正确的手机号码", submit(screen));
        fill(screen, R.id.tv_apply_phone, "13900000031");
        assertEquals("请输入身份证号码", submit(screen));
        fill(screen, R.id.tv_id_card, "1101011990");
        // A ten-character id number fails the format check in the same way.
        assertEquals("请输入正确的身份证号码", submit(screen));
        fill(screen, R.id.tv_id_card, "11010119900101123X");
        assertEquals("请选择地址", submit(screen));
        pickAddress(screen);
        assertEquals("请上传图片", submit(screen));
        synchronized (store) {
            // Every send above was refused, so the relay count must still be 6.
            assertEquals(6, store.relays.size());
        }
    }

    /** A gallery app's pictures: its provider answers a picked picture's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the file before the provider, which Robolectric creates,
         * answers. It is read again on each query.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One row holding the file path, whatever the URI or selection. The row has a single
            // value, so it fits a one-column projection.
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPictureIsUploadedAndMissingOnesAreTold() throws Exception {
        ApplyHeaderActivity screen = open();
        // Until a provider is registered, nothing answers this authority.
        Uri picked = Uri.parse("content://com.example.gallery/photo/7");
        Intent gallery = choosePhoto(screen, R.id.select_photo_abumb_tv);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // With no provider, the screen cannot resolve the path and shows the not-found toast.
        assertEquals("图片没找到", lastToast());

        Gallery.picture = new File(app().getCacheDir(), "picked.jpg");
        writePicture(new FileOutputStream(Gallery.picture));
        // Registers Gallery under the authority in picked, so the second pick resolves to the file
        // written above.
        Robolectric.buildContentProvider(Gallery.class).create("com.example.gallery");
        gallery = choosePhoto(screen, R.id.select_photo_abumb_tv);
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload finishes off the test thread; the count is read under the store lock.
        waitFor("upload", () -> {
            synchronized (store) {
                return store.uploads.size() == 1;
            }
        });

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // With storage removed, the camera item shows an SD card toast instead of starting the
        // camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        choosePhoto(screen, R.id.select_photo_take_tv);
        assertEquals("SD卡不可用", lastToast());
    }
}
