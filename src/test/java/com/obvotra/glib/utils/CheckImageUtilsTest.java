/*
 * Checks the pickers CheckImageUtils opens from an activity: each call starts one activity for
 * result, and the test reads it back from the shadow to check request code, action, type and
 * extras.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckImageUtilsTest {

    @Test
    public void galleryOrCameraStartsForItsRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // An empty list gives a multi-select image pick under request code 188.
        CheckImageUtils.checkImg(activity, new ArrayList<>());
        ShadowActivity.IntentForResult several = shadow.getNextStartedActivityForResult();
        assertEquals(188, several.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, several.intent.getAction());
        assertEquals("image/*", several.intent.getType());
        assertTrue(several.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // checkOneImg uses the caller's code, 7, and leaves multiple selection off.
        CheckImageUtils.checkOneImg(activity, 7);
        ShadowActivity.IntentForResult one = shadow.getNextStartedActivityForResult();
        assertEquals(7, one.requestCode);
        assertEquals("image/*", one.intent.getType());
        assertFalse(one.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // takePhoto(false) also uses 188 as its request code.
        CheckImageUtils.takePhoto(activity, false);
        ShadowActivity.IntentForResult photo = shadow.getNextStartedActivityForResult();
        assertEquals(188, photo.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());

        // takeVideo passes its code through and caps recording at 15 seconds through
        // EXTRA_DURATION_LIMIT.
        CheckImageUtils.takeVideo(activity, 9);
        ShadowActivity.IntentForResult video = shadow.getNextStartedActivityForResult();
        assertEquals(9, video.requestCode);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        assertEquals(15, video.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
    }
}
