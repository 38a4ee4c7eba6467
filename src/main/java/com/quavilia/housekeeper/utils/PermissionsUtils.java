/*
 * Asks for runtime permissions and reports the outcome as an Observable of one Boolean.
 * checkPermissions drops those already granted; if none remain it returns true at once. Otherwise
 * it adds a headless fragment that requests the rest when it is created, and on the answer emits
 * whether all are now granted, completes and removes itself.
 */
package com.quavilia.housekeeper.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限工具类
 */
public class PermissionsUtils {
    public static final String TAG = PermissionsUtils.class.getSimpleName();

    private static final String KEY_PERMISSIONS = "permissions";

    /**
     * 已全部授权时立即发出 true；否则向系统申请，申请结束后发出是否已全部授权
     */
    public static Observable<Boolean> checkPermissions(Activity activity, String... permissions) {
        String[] missing = missing(activity, permissions);
        // An empty permission list also ends here and gives true at once.
        if (missing.length == 0) {
            return Observable.just(true);
        }

        // 由无界面的 Fragment 申请缺少的权限并接收结果，Activity 无需重写 onRequestPermissionsResult
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, missing);
        fragment.setArguments(args);
        // The subject does not replay, so a subscriber must attach before the answer arrives; the
        // commit runs later on the main thread, which leaves the caller time to subscribe.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment.result;
    }

    // 尚未授予的权限
    private static String[] missing(Context context, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static class PermissionFragment extends Fragment {
        private final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is the only one this fragment sends, so the result handler does not
            // check it.
            requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 系统可能在未询问用户时返回空结果，所以重新检查申请的权限
            result.onNext(missing(getActivity(), getArguments().getStringArray(KEY_PERMISSIONS)).length == 0);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
