// Stand-in for the YD SDK's YDAppListener: the application proxy hooks the host application implements.
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface YDAppListener {
    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyCreate();
}
