/*
 * Guards doAdvertisingActivity behind both external-storage permissions. If they are already
 * granted it runs at once; a case that needs a rationale goes to onShowRat; otherwise the system
 * prompt is raised with request code 2. The activity forwards its result to
 * onRequestPermissionsResult, which matches that code and calls doAdvertisingActivity or
 * onNeverAsk.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StartActivityPermissionsDispatcher {
    private static final int REQUEST_DOADVERTISINGACTIVITY = 2;
    private static final String[] PERMISSION_DOADVERTISINGACTIVITY = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private StartActivityPermissionsDispatcher() { }

    static void doAdvertisingActivityWithPermissionCheck(StartActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOADVERTISINGACTIVITY)) {
            target.doAdvertisingActivity();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOADVERTISINGACTIVITY)) {
                // The request object lets the rationale step raise the prompt later through
                // proceed.
                target.onShowRat(new StartActivityDoAdvertisingActivityPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOADVERTISINGACTIVITY, REQUEST_DOADVERTISINGACTIVITY);
            }
        }
    }

    /**
     * Other request codes are ignored. Every permission must be granted for doAdvertisingActivity;
     * after a denial, onNeverAsk runs only when the system would no longer show a rationale.
     */
    static void onRequestPermissionsResult(StartActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOADVERTISINGACTIVITY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doAdvertisingActivity();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOADVERTISINGACTIVITY)) {
                        target.onNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class StartActivityDoAdvertisingActivityPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending request from holding a destroyed activity in memory;
         * proceed does nothing once the activity has been collected.
         */
        private final WeakReference<StartActivity> weakTarget;

        private StartActivityDoAdvertisingActivityPermissionRequest(StartActivity target) {
            this.weakTarget = new WeakReference<StartActivity>(target);
        }

        @Override
        public void proceed() {
            StartActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOADVERTISINGACTIVITY, REQUEST_DOADVERTISINGACTIVITY);
        }

        @Override
        public void cancel() {

        }
    }
}
