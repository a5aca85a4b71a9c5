/*
 * Runs the audio-play action of VideoCatalogFragment behind a check for the read and write
 * external storage permissions. onNeedWithPermissionCheck calls onNeed at once if both are held,
 * or shows the fragment's rationale dialog if the system asks for one, or otherwise requests them
 * under REQUEST_ONNEED. The fragment forwards its result to onRequestPermissionsResult, which
 * calls onNeed when every permission is granted.
 */
package com.telvevo.wmt.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoCatalogFragmentPermissionsDispatcher {

    private static final int REQUEST_ONNEED = 3;

    private static final String[] PERMISSION_ONNEED = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private VideoCatalogFragmentPermissionsDispatcher() {
    }

    static void onNeedWithPermissionCheck(VideoCatalogFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_ONNEED)) {
            target.onNeed();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                    PERMISSION_ONNEED)) {
                target.onShow(new VideoCatalogFragmentOnNeedPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_ONNEED, REQUEST_ONNEED);
            }
        }
    }

    /**
     * Other request codes are ignored. After a denial with no rationale to show, the user has
     * chosen not to be asked again, so onNever offers the settings screen; otherwise onDeni shows
     * a toast.
     */
    static void onRequestPermissionsResult(VideoCatalogFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONNEED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onNeed();
                } else {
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
     * Passed to onShow. It holds the fragment weakly, so an open dialog does not keep the fragment
     * alive, and both actions do nothing once the fragment has been collected.
     */
    private static final class VideoCatalogFragmentOnNeedPermissionRequest implements PermissionRequest {
        private final WeakReference<VideoCatalogFragment> weakTarget;

        private VideoCatalogFragmentOnNeedPermissionRequest(VideoCatalogFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            VideoCatalogFragment target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(VideoCatalogFragmentPermissionsDispatcher.PERMISSION_ONNEED, REQUEST_ONNEED);
        }

        @Override
        public void cancel() {
            VideoCatalogFragment target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.onDeni();
        }
    }
}
