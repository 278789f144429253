/*
 * Checks runtime permissions for an Activity or a support Fragment and requests only the missing
 * ones under the caller's request code. The user's answer arrives later in
 * onRequestPermissionsResult, and the two handleRequestPermissionsResult methods are meant to be
 * called from there. The Activity variant collects every denied permission through checkResult and
 * returns them. The Fragment variant looks only at the first result. Every outcome is only logged
 * through LogUtils, so any dialog or settings redirect is left to the caller.
 */
package com.torlanex.mxy.huiwen.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 申请运行时权限工具类
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * 检查是否具有权限，没有则立即申请授权
     *
     * @param activity    调起权限申请的Activity
     * @param permissions 待申请的权限
     * @param requestCode 申请权限的请求码，我们可以根据结果是授权还是拒绝进行相关的回调处理
     * @return 所有权限都已授予时返回true
     */
    public static boolean checkPermission(Activity activity, String[] permissions, int requestCode) {
        // The flag stays true only if no permission is missing, so an empty permissions array
        // returns true and requests nothing.
        boolean isAllGranted = true;
        // 判断是否所有的权限都已经授予了
        List<String> unGrantedPermissions = new ArrayList<>();
        for (String per : permissions) {
            // 查看权限状态
            int result = ContextCompat.checkSelfPermission(activity, per);
            if (result != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(per);
            }
        }
        // For example, if CAMERA is granted and RECORD_AUDIO is not, only RECORD_AUDIO is
        // requested and false is returned. The grant itself comes later, through the callback.
        if (!unGrantedPermissions.isEmpty()) {
            // 申请权限
            ActivityCompat.requestPermissions(activity, unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]),
                    requestCode);
            // 当其中一个权限没有授予是，已经开始申请权限了，应该直接返回
            isAllGranted = false;

        }
        return isAllGranted;
    }

    /**
     * 检查是否具有权限，没有则立即申请授权
     *
     * @param fragment    调起权限申请的Fragment
     * @param permissions 待申请的权限
     * @param requestCode 申请权限的请求码，我们可以根据结果是授权还是拒绝进行相关的回调处理
     * @return 所有权限都已授予时返回true
     */
    public static boolean checkPermission(Fragment fragment, String[] permissions, int requestCode) {
        boolean isAllGranted = true;
        // 判断是否所有的权限都已经授予了
        List<String> unGrantedPermissions = new ArrayList<>();
        for (String per : permissions) {
            // 查看权限状态
            int result = ContextCompat.checkSelfPermission(fragment.getContext(), per);
            if (result != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissions.add(per);
            }
        }
        if (!unGrantedPermissions.isEmpty()) {
            // 申请权限
            fragment.requestPermissions(unGrantedPermissions.toArray(new String[unGrantedPermissions.size()]),
                    requestCode);
            // 当其中一个权限没有授予是，已经开始申请权限了，应该直接返回
            isAllGranted = false;

        }
        return isAllGranted;
    }

    /**
     * 处理申请权限结果的回调
     * 可能有多个权限已经被用户拒绝，应用功能将不正常使用
     *
     * @return 返回被拒绝的权限集合，全部授予时返回null
     */
    public static String[] handleRequestPermissionsResult(Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Null means that nothing was denied, which includes an empty result after an interrupted
        // request.
        String[] resultPermissions = checkResult(permissions, grantResults);
        if (resultPermissions == null) {
            // 申请权限成功
            LogUtils.e(TAG, "申请权限成功");
        } else {
            LogUtils.e(TAG, "申请权限失败，统一提示没有权限，应用功能将无法正常使用，是否跳到应用设置界面打开权限");
            for (String per : resultPermissions) {
                // This loop only logs each denied permission, split by whether the system would
                // still show a rationale, and returns the same array.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, per)) {
                    // 弹出权限请求，但被用户拒绝
                    LogUtils.e(TAG, "弹出权限请求，但被用户拒绝: " + per);
                } else {
                    // 权限处于不再提示状态
                    LogUtils.e(TAG, "权限处于不再提示状态时，在这里处理执行弹出对话框提示用户： " + per);
                }
            }
        }

        return resultPermissions;

    }

    /**
     * 处理申请权限结果的回调
     * 可直接在回调方法中调用处理，只检查第一个权限的结果
     */
    public static void handleRequestPermissionsResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read and any others are ignored. An empty grantResults
        // means the request was interrupted, and nothing is done.
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 申请权限成功
            LogUtils.e(TAG, "申请权限成功");
        } else {
            LogUtils.e(TAG, "申请权限失败");
            // permissions[0] is the entry paired with grantResults[0]. The early return above
            // guarantees that at least one result exists.
            if (!fragment.shouldShowRequestPermissionRationale(permissions[0])) {
                LogUtils.e(TAG, "弹出对话框，询问用户是否跳转到权限设置页面配置权限");
            }
        }

    }

    /**
     * 检查权限申请结果，确认是否由被拒绝的权限，未授予的权限集合
     *
     * @return 未授予的权限，没有时返回null
     */
    private static String[] checkResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // The two arrays are read in parallel by index, so grantResults must be at least as long
        // as permissions.
        List<String> unGrantedList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            // Only the exact value PERMISSION_DENIED counts as denied, so any other result code is
            // treated as granted.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                unGrantedList.add(permissions[i]);
            }
        }

        // Null is returned instead of an empty array, so callers test for success with == null.
        String[] unGrantedPermission = null;
        if (!unGrantedList.isEmpty()) {
            unGrantedPermission = unGrantedList.toArray(new String[unGrantedList.size()]);
        }

        return unGrantedPermission;
    }
}
