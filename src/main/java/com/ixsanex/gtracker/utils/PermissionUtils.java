package com.ixsanex.gtracker.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixsanex.gtracker.R;

/**
 * Asks for runtime permissions and tells the user when one is missing.
 */
public abstract class PermissionUtils {

    /**
     * Asks the system for the permission; the answer reaches the activity's
     * onRequestPermissionsResult with requestId, which shows PermissionDeniedDialog itself on a
     * denial, so finishActivity is not used here.
     */
    public static void requestPermission(FragmentActivity activity, int requestId,
                                         String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
                                              String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells the user that the location permission is missing; the screen behind it stays usable.
     */
    public static class PermissionDeniedDialog extends DialogFragment {

        private static final String ARGUMENT_CANCELABLE = "cancelable";

        public static PermissionDeniedDialog newInstance(boolean cancelable) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_CANCELABLE, cancelable);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(getArguments().getBoolean(ARGUMENT_CANCELABLE));
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permiso_denegado)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
