// Stand-in for XXPermissions (not served here): runtime permission request through the activity's result registry.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// The activity must be a ComponentActivity (AppCompatActivity/FragmentActivity) when a request is needed.
public final class XXPermissions {
    private static final AtomicInteger SEQ = new AtomicInteger();
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /**
     * Permissions are not checked against the manifest before asking, whereas XXPermissions, in
     * its check mode for debug builds, throws when a requested permission is not declared there.
     */
    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!granted(p)) missing.add(p);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        @SuppressWarnings("unchecked")
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "xxpermissions#" + SEQ.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    List<String> ok = new ArrayList<>(), denied = new ArrayList<>();
                    boolean doNotAskAgain = false;
                    for (String p : permissions) {
                        if (granted(p)) {
                            ok.add(p);
                        } else {
                            denied.add(p);
                            doNotAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
                        }
                    }
                    if (!ok.isEmpty()) callback.onGranted(ok, denied.isEmpty());
                    if (!denied.isEmpty()) callback.onDenied(denied, doNotAskAgain);
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    // Scoped storage (API 30+) needs no storage permission, and WRITE is no longer grantable there.
    private boolean granted(String p) {
        if (Build.VERSION.SDK_INT >= 30 && (p.equals(Permission.WRITE_EXTERNAL_STORAGE)
                || p.equals(Permission.READ_EXTERNAL_STORAGE))) return true;
        return ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
    }
}
