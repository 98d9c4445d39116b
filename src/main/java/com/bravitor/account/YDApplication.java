/*
 * When the process starts, keeps a static reference to the Application and initialises
 * preferences, the MIIT library and media reporting. It also asks MiitHelper for device ids, which
 * arrive through a callback.
 */
package com.bravitor.account;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bravitor.account.activity.MediaInterface;
import com.bravitor.account.util.MiitHelper;
import com.bravitor.account.util.PreferenceUtils;

public class YDApplication extends Application {

    public static Application ydApplication;
    @Override
    public void onCreate() {
        super.onCreate();
        ydApplication=YDApplication.this;
        //init preference
        PreferenceUtils.initPreferenceUtils(ydApplication);
        //init miit lib
        try {
            // A failure here is only printed, so startup continues.
            JLibrary.InitEntry(this);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        MiitHelper appIdHelper = new MiitHelper((new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String ids) {
                // Only non-empty ids are stored under "oaid" and passed to MediaInterface. Errors
                // from MediaInterface are printed, not rethrown.
                if (!TextUtils.isEmpty(ids)) {
                    Log.e("hz","oaid: "+ids);
                    PreferenceUtils.setPrefString("oaid",ids);
                    try {
                        MediaInterface.onSetOaid(ids);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }));
        appIdHelper.getDeviceIds(this);


        try {

            MediaInterface.mediaInitInApplication(ydApplication);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
