/*
 * Reports whether the app may write to external storage. On Android 6.0 (API 23) and later, when
 * the permission is missing, it also starts the system request and returns false, so callers must
 * check again once the user has answered.
 */
package com.cybeto.dynamichealthcare.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class CheckPermition {
    public static boolean haveStoragePermission(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error","You have permission");
                return true;
            } else {

                Log.e("Permission error","You have asked for permission");
                // The cast requires c to be an Activity, and the user's answer arrives in that
                // activity's permission callback with request code 1.
                ActivityCompat.requestPermissions((Activity) c, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//your request code
                return false;
            }
        }
        else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error","You already have the permission");
            return true;
        }
    }
}
