// Stand-in for the YD SDK's MiitHelper (device ids from the MSA library). There is no OAID service
// here: like the system service, the stand-in keeps one random anonymous id for the device (in its
// own preferences file, made on the first query) and answers with it.
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.UUID;

public class MiitHelper {
    private final AppIdsUpdater updater;

    public interface AppIdsUpdater {
        void OnIdsAvalid(@NonNull String ids);
    }

    public MiitHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        SharedPreferences ids = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        String oaid = ids.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            ids.edit().putString("oaid", oaid).apply();
        }
        updater.OnIdsAvalid(oaid);
    }
}
