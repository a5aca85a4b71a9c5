/*
 * Gates the avatar change on the camera, read-storage and write-storage permissions.
 * changeHeadWithPermissionCheck calls changeHead at once if all three are held; otherwise it shows
 * the activity's rationale dialog or requests the permissions directly. The answer comes back
 * through the activity's onRequestPermissionsResult into onRequestPermissionsResult here. That
 * method opens changeHead on a full grant, or calls onNeverAsk when the request was denied and no
 * rationale can be shown.
 */
package com.telvevo.wmt.ui.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersionalDataActivityPermissionsDispatcher {

    /**
     * Only this code is handled in onRequestPermissionsResult; results with any other code are
     * ignored.
     */
    private static final int REQUEST_CHANGEHEAD = 1;

    private static final String[] PERMISSION_CHANGEHEAD = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PersionalDataActivityPermissionsDispatcher() {
    }

    static void changeHeadWithPermissionCheck(@NonNull PersionalDataActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHANGEHEAD)) {
            target.changeHead();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHANGEHEAD)) {
                target.onShowRat(new PersionalDataActivityChangeHeadPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CHANGEHEAD, REQUEST_CHANGEHEAD);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull PersionalDataActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHANGEHEAD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.changeHead();
                } else {
                    // Denied while a rationale is still allowed: nothing happens now, and the next
                    // tap on the row shows the rationale dialog.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHANGEHEAD)) {
                        target.onNeverAsk();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class PersionalDataActivityChangeHeadPermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets a pending rationale dialog avoid keeping a destroyed activity
         * alive; proceed does nothing once the activity has been collected.
         */
        private final WeakReference<PersionalDataActivity> weakTarget;

        private PersionalDataActivityChangeHeadPermissionRequest(PersionalDataActivity target) {
            this.weakTarget = new WeakReference<PersionalDataActivity>(target);
        }

        @Override
        public void proceed() {
            PersionalDataActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHANGEHEAD, REQUEST_CHANGEHEAD);
        }

        @Override
        public void cancel() {
        }
    }
}
