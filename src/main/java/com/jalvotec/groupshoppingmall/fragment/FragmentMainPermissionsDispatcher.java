/*
 * Runs FragmentMain.scanCode only when the camera permission is granted.
 * scanCodeWithPermissionCheck calls it at once when permission is already held; otherwise it
 * either shows a rationale with a request object or asks for the permission under
 * REQUEST_SCANCODE. FragmentMain forwards onRequestPermissionsResult here, and that call finishes
 * the flow.
 */
package com.jalvotec.groupshoppingmall.fragment;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FragmentMainPermissionsDispatcher {
  private static final String[] PERMISSION_SCANCODE = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_SCANCODE = 0;

  private FragmentMainPermissionsDispatcher() {
  }

  static void scanCodeWithPermissionCheck(FragmentMain target) {
    FragmentActivity activity = target.requireActivity();
    if(PermissionUtils.hasSelfPermissions(activity, PERMISSION_SCANCODE)) {
      target.scanCode();
    } else {
      if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODE)) {
        target.showRationaleForCamera(new FragmentMainScanCodePermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_SCANCODE, REQUEST_SCANCODE);
      }
    }
  }

  static void onRequestPermissionsResult(FragmentMain target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
    case REQUEST_SCANCODE:
      if(PermissionUtils.verifyPermissions(grantResults)) {
        target.scanCode();
      } else {
        // A denial with no rationale offered is treated as permanent and reported through
        // showNeverAskForCamera.
        if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANCODE)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
    default:
      break;
    }
  }

  private static final class FragmentMainScanCodePermissionRequest implements PermissionRequest {
    /**
     * Holds the fragment weakly so that an open rationale dialog does not keep it alive; proceed
     * and cancel do nothing if it is gone.
     */
    private final WeakReference<FragmentMain> weakTarget;

    private FragmentMainScanCodePermissionRequest(FragmentMain target) {
      this.weakTarget = new WeakReference<FragmentMain>(target);
    }

    @Override
    public void proceed() {
      FragmentMain target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_SCANCODE, REQUEST_SCANCODE);
    }

    @Override
    public void cancel() {
      FragmentMain target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
