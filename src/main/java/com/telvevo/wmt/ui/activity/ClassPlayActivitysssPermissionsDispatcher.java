/*
 * Gates ClassPlayActivitysss.onNeed behind both external-storage permissions.
 * onNeedWithPermissionCheck runs it at once, hands the activity a PermissionRequest so it can show
 * a rationale, or asks the system directly. The activity must pass its permission results to
 * onRequestPermissionsResult, which picks them out by REQUEST_ONNEED.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runs onNeed only once both storage permissions are held; a denial goes to onDeni, or to onNever
 * when the system no longer offers a rationale.
 */
final class ClassPlayActivitysssPermissionsDispatcher {
  /**
   * The same code is sent with every request and checked on the result, so results carrying any
   * other code are ignored here.
   */
  private static final int REQUEST_ONNEED = 0;

  private static final String[] PERMISSION_ONNEED = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private ClassPlayActivitysssPermissionsDispatcher() {
  }

  static void onNeedWithPermissionCheck(ClassPlayActivitysss target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONNEED)) {
      target.onNeed();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONNEED)) {
      target.onShow(new ClassPlayActivitysssOnNeedPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEED, REQUEST_ONNEED);
    }
  }

  static void onRequestPermissionsResult(ClassPlayActivitysss target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONNEED:
      // onNeed runs only when verifyPermissions accepts the returned grant results.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onNeed();
      } else {
        // After a denial, a missing rationale is read as "don't ask again", so onNever is called;
        // otherwise onDeni.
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

  private static final class ClassPlayActivitysssOnNeedPermissionRequest implements PermissionRequest {
    /**
     * Weak so that a pending rationale request does not keep a finished activity alive; once it is
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<ClassPlayActivitysss> weakTarget;

    private ClassPlayActivitysssOnNeedPermissionRequest(ClassPlayActivitysss target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ClassPlayActivitysss target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONNEED, REQUEST_ONNEED);
    }

    @Override
    public void cancel() {
      ClassPlayActivitysss target = weakTarget.get();
      if (target == null) return;
      target.onDeni();
    }
  }
}
