/*
 * Handles the call-phone permission for WebViewActivity. onNeedWithPermissionCheck dials at once
 * when CALL_PHONE is held, shows the activity's rationale dialog when the system says one is due,
 * and otherwise asks the system with request code 4. The answer returns through
 * onRequestPermissionsResult, which sends a grant to onNeed, a permanent refusal to onNever and a
 * plain refusal to onDeni.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WebViewActivityPermissionsDispatcher {
  private static final int REQUEST_ONNEED = 4;

  private static final String[] PERMISSION_ONNEED = new String[] {Manifest.permission.CALL_PHONE};

  private WebViewActivityPermissionsDispatcher() {
  }

  static void onNeedWithPermissionCheck(WebViewActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEED)) {
      target.onNeed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEED)) {
      target.onShow(new WebViewActivityOnNeedPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEED, REQUEST_ONNEED);
    }
  }

  static void onRequestPermissionsResult(WebViewActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEED:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onNeed();
      } else {
        // After a refusal, no rationale means the system will not prompt again, so the user is
        // pointed to settings.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEED)) {
          target.onNever();
        } else {
          target.onDeni();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly, so a rationale dialog answered after the activity is gone does
   * nothing.
   */
  private static final class WebViewActivityOnNeedPermissionRequest implements PermissionRequest {
    private final WeakReference<WebViewActivity> weakTarget;

    private WebViewActivityOnNeedPermissionRequest(WebViewActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      WebViewActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEED, REQUEST_ONNEED);
    }

    @Override
    public void cancel() {
      WebViewActivity target = weakTarget.get();
      if (target == null) return;
      target.onDeni();
    }
  }
}
