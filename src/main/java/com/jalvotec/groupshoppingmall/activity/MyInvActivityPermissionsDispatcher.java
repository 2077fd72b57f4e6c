/*
 * Gates saving a bitmap in MyInvActivity behind the storage read and write permissions.
 * saveBitmapWithPermissionCheck either saves at once or keeps the bitmap in a static pending
 * request and asks the system, sometimes after a rationale. The activity must pass its permission
 * results to onRequestPermissionsResult, which runs or drops that pending request.
 */
package com.jalvotec.groupshoppingmall.activity;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MyInvActivityPermissionsDispatcher {
  /**
   * Request code sent to the system and matched in onRequestPermissionsResult, which ignores any
   * other code.
   */
  private static final int REQUEST_SAVEBITMAP = 1;

  private static final String[] PERMISSION_SAVEBITMAP = new String[] {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * A single shared slot, so a second call before the result arrives replaces the earlier pending
   * bitmap. It is cleared after each matching result.
   */
  private static GrantableRequest PENDING_SAVEBITMAP;

  private MyInvActivityPermissionsDispatcher() {
  }

  static void saveBitmapWithPermissionCheck(@NonNull MyInvActivity target, Bitmap bitmap) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SAVEBITMAP)) {
      target.saveBitmap(bitmap);
    } else {
      PENDING_SAVEBITMAP = new MyInvActivitySaveBitmapPermissionRequest(target, bitmap);
      // True when the user has denied before without choosing never ask again. The activity then
      // gets the pending request so its rationale UI can call proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
        target.showRationaleForCamera(PENDING_SAVEBITMAP);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
      }
    }
  }

  static void onRequestPermissionsResult(@NonNull MyInvActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVEBITMAP:
      // verifyPermissions needs every entry granted, so a partial grant counts as a denial.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_SAVEBITMAP != null) {
          PENDING_SAVEBITMAP.grant();
        }
      } else {
        // After a denial, a false rationale flag means the user chose never ask again, so the
        // never-ask handler runs instead of the denied one.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVEBITMAP)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      PENDING_SAVEBITMAP = null;
      break;
      default:
      break;
    }
  }

  private static final class MyInvActivitySaveBitmapPermissionRequest implements GrantableRequest {
    /**
     * The activity is held weakly, so each callback below does nothing once the activity is gone.
     */
    private final WeakReference<MyInvActivity> weakTarget;

    private final Bitmap bitmap;

    private MyInvActivitySaveBitmapPermissionRequest(@NonNull MyInvActivity target, Bitmap bitmap) {
      this.weakTarget = new WeakReference<MyInvActivity>(target);
      this.bitmap = bitmap;
    }

    @Override
    public void proceed() {
      MyInvActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SAVEBITMAP, REQUEST_SAVEBITMAP);
    }

    @Override
    public void cancel() {
      MyInvActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }

    @Override
    public void grant() {
      MyInvActivity target = weakTarget.get();
      if (target == null) return;
      target.saveBitmap(bitmap);
    }
  }
}
