package com.zalrilin.qile.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class SetDefaultLanguage {
    private static final String TAG = "SetDefaultLanguage";

    /**
     * Sets the resources' locale to a language tag such as "zh-CN" or "en".
     */
    public static void changeAppLanguage(Context context, String languageTag) {
        // A malformed tag gives an undetermined locale instead of throwing.
        Locale locale = Locale.forLanguageTag(languageTag);
        Resources resources = context.getResources();
        // Work on a copy, so the live configuration changes only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        LogUtil.i(TAG, "language = " + languageTag);
    }
}
