package com.quavilia.housekeeper.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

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
        if (isGranted(activity, permissions)) {
            return Observable.just(true);
        }

        // 由无界面的 Fragment 发起申请并接收结果，Activity 无需重写 onRequestPermissionsResult
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putStringArray(KEY_PERMISSIONS, permissions);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        return fragment.result;
    }

    private static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class PermissionFragment extends Fragment {
        private final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(getArguments().getStringArray(KEY_PERMISSIONS), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // 系统可能在未询问用户时返回空结果，所以重新检查全部权限
            result.onNext(isGranted(getActivity(), getArguments().getStringArray(KEY_PERMISSIONS)));
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
