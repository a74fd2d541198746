package app.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions: PermissionRequest.with(activity).permission(...).onGranted(...)
 * .onDenied(...).start(). onGranted receives the requested permissions once all are granted,
 * onDenied the ones refused. Permissions already held call onGranted at once.
 */
public class PermissionRequest {

    private static final String FRAGMENT_TAG = "app.util.PermissionRequest";
    private static final int REQUEST_CODE = 0x504d;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private SuggestionView grantedAction;
    private SuggestionView deniedAction;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest onGranted(SuggestionView action) {
        grantedAction = action;
        return this;
    }

    public PermissionRequest onDenied(SuggestionView action) {
        deniedAction = action;
        return this;
    }

    /**
     * Below API 23 permissions cannot be asked for at run time, so any that are missing count as
     * refused.
     */
    public void start() {
        List<String> denied = getDenied();
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(denied);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private List<String> getDenied() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void deliver(List<String> denied) {
        if (denied.isEmpty()) {
            if (grantedAction != null) {
                grantedAction.showSuggestions(permissions);
            }
        } else if (deniedAction != null) {
            deniedAction.showSuggestions(denied);
        }
    }

    /**
     * A window-less fragment that makes the system request and receives its answer. Rebuilt by the
     * system after its activity is recreated, it has no request left and only removes itself.
     */
    public static class RequestFragment extends Fragment {
        private PermissionRequest request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(request.permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.deliver(request.getDenied());
            request = null;
        }
    }
}
