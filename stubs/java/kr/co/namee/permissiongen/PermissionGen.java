// Stand-in for kr.co.namee.permissiongen.PermissionGen (not served by any registry here): asks,
// through the fragment, for those of the given permissions not granted yet. The answer comes to
// the fragment's onRequestPermissionsResult under the request code.
package kr.co.namee.permissiongen;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Fragment mFragment;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    private PermissionGen(Fragment fragment) {
        mFragment = fragment;
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        if (!mFragment.isAdded()) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mFragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            mFragment.requestPermissions(missing.toArray(new String[0]), mRequestCode);
        }
    }
}
