/*
 * Runs a runtime permission request inside a short-lived activity and reports the outcome to a
 * listener looked up by key through PermissionsControl. onCreate reads the permission array, key,
 * showTip flag and optional TipInfo from the intent extras. onResume then either reports success
 * at once or asks the system, and onRequestPermissionsResult chooses between success, denial and
 * an explanatory dialog. The isRequireCheck flag, shared by onCreate and onResume, keeps the
 * request from being fired again on the resume that follows the system prompt. Outcomes end in
 * permissionsGranted or permissionsDenied, which notify the listener and finish the activity; the
 * dialog's settings button instead leaves it open.
 */
package com.zalrilin.qile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.zalrilin.qile.listener.PermissionListener;
import com.zalrilin.qile.model.PermissionsControl;
import com.zalrilin.qile.util.GetResource;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SettingUtil;

import java.io.Serializable;

public class PermissionActivity extends Activity {

    private final static String TAG = "PermissionActivity";
    /**
     * Value 64, matched in onRequestPermissionsResult; a result with any other code takes the
     * not-granted branch.
     */
    private final static int PERMISSION_REQUEST_CODE = 0x40;
    /**是否需要检查权限，onCreate时置true，发起请求后置false*/
    private boolean isRequireCheck;
    /**接管的权限*/
    private String[] permission;
    /**监听器识别码*/
    private String key;
    /**是否显示说明*/
    private boolean showTip;
    /**权限说明*/
    private PermissionsControl.TipInfo tipInfo;
    /**默认配置*/
    private String defaultTitle;
    /**
     * Resource-backed fallbacks, used to build the TipInfo when no tip extra is sent and to
     * replace any empty TipInfo text in the dialog.
     */
    private String defaultContent;
    private String defaultCancel;
    private String defaultEnsure;

    /**
     * The listener is looked up by key on each call; a null result is skipped, but the activity
     * still finishes so it never stays open after an outcome.
     */
    private void permissionsGranted() {
        PermissionListener listener = PermissionsControl.fetchListener(key);

        if (listener != null) {
            listener.permissionGranted(permission);
        }

        finish();
    }

    private void permissionsDenied() {
        PermissionListener listener = PermissionsControl.fetchListener(key);

        if (listener != null) {
            listener.permissionDenied(permission);
        }

        finish();
    }

    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    private void showMissingPermissionDialog() {
        //存在不允许的权限，弹出提示框给用户
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionActivity.this);
        // Each text falls back to its default when the TipInfo field is null or empty, e.g. a tip
        // with only a title set shows that title with the default message and button labels.
        builder.setTitle(TextUtils.isEmpty(tipInfo.title) ? defaultTitle : tipInfo.title);
        builder.setMessage(TextUtils.isEmpty(tipInfo.content) ? defaultContent : tipInfo.content);
        builder.setNegativeButton(
                TextUtils.isEmpty(tipInfo.cancel) ? defaultCancel : tipInfo.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        permissionsDenied();
                    }
                }
        );
        builder.setPositiveButton(
                TextUtils.isEmpty(tipInfo.ensure) ? defaultEnsure : tipInfo.ensure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens settings without finishing, so the activity stays behind the
                        // settings screen and onResume can check the permissions again when the
                        // user comes back.
                        PermissionsControl.gotoSetting(PermissionActivity.this);
                    }
                });
        // Not cancelable, so back or an outside tap cannot dismiss it without one of the two
        // buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /*=====自启=====*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the permission extra there is nothing to request, so the activity closes before
        // any field is set.
        if (getIntent() == null || !getIntent().hasExtra("permission")) {
            finish();
            return;
        }

        isRequireCheck = true;
        permission = getIntent().getStringArrayExtra("permission");
        key = getIntent().getStringExtra("key");
        // showTip defaults to true, so callers that omit it get the explanation dialog on denial.
        showTip = getIntent().getBooleanExtra("showTip", true);
        Serializable tip = getIntent().getSerializableExtra("tip");
        // The defaults are loaded before the tip is resolved because a missing tip is built from
        // them.
        defaultTitle = GetResource.getResourceString(this, "permission_activity_title_default");
        defaultContent = GetResource.getResourceString(this, "permission_activity_content_default");
        defaultCancel = GetResource.getResourceString(this, "permission_activity_cancle_default");
        defaultEnsure = GetResource.getResourceString(this, "permission_activity_ensure_default");
        if (tip == null) {
            tipInfo = new PermissionsControl.TipInfo(defaultTitle, defaultContent, defaultCancel, defaultEnsure);
        }else{
            // The extra must be a TipInfo; any other Serializable type fails this cast with
            // ClassCastException.
            tipInfo = (PermissionsControl.TipInfo) tip;
        }
    }

    @Override
    protected void onDestroy() {
        /*只是为了提前把监听器弹了，多余操作也没关系*/
        PermissionsControl.fetchListener(key);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the request code and PermissionsControl.isGranted on the grant array must pass, and
        // hasPermission then re-reads the actual state of the returned permissions before success
        // is reported.
        if (requestCode == PERMISSION_REQUEST_CODE && PermissionsControl.isGranted(grantResults)) {
            if(PermissionsControl.hasPermission(this, permissions)){
                permissionsGranted();
            }else{
                if (showTip) {
                    showMissingPermissionDialog();
                }else{
                    permissionsDenied();
                }
            }
        } else {
            // A mismatched code or a refused grant takes the same path as a failed recheck: the
            // dialog if showTip is set, otherwise immediate denial.
            if (showTip) {
                showMissingPermissionDialog();
            }else{
                permissionsDenied();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace: onCreate sets the flag true; the first onResume requests the permissions and
        // clears it; the next onResume only sets it back to true; a later onResume, such as after
        // returning from settings, checks again and may report success.
        if (isRequireCheck) {
            if(PermissionsControl.hasPermission(this, permission)){
                permissionsGranted();
            }else{
                requestPermissions(permission);
                isRequireCheck = false;
            }
        } else {
            isRequireCheck = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every focus gain, so the bottom UI is hidden again after a dialog or the
        // system prompt has held focus.
        if (hasFocus) {
            SettingUtil.hideBottomUIMenu(this);
        }
    }


    /**
     * Asks for external-storage write and phone-state access with showTip true and the *_set
     * resource texts for the dialog; its listener only logs either outcome.
     */
    public static void setPermissionActivity(Context context) {
        String title = GetResource.getResourceString(context, "permission_activity_title_set");
        String content = GetResource.getResourceString(context, "permission_activity_content_set");
        String cancle = GetResource.getResourceString(context, "permission_activity_cancle_set");
        String ensure = GetResource.getResourceString(context, "permission_activity_ensure_set");
        PermissionsControl.TipInfo tip = new PermissionsControl.TipInfo(title, content, cancle, ensure);
        PermissionsControl.requestPermission(context,
                new PermissionListener() {
                    @Override
                    public void permissionGranted(String[] permission) {
                        //用户允许访问存储和电话权限
                        LogUtil.i(TAG, "permissions用户允许访问存储和电话权限");
                    }

                    @Override
                    public void permissionDenied(String[] permission) {
                        //用户拒绝访问存储和电话权限
                        LogUtil.i(TAG, "permissions用户拒绝访问存储和电话权限");
                    }
                },
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE},true,tip);
    }
}
