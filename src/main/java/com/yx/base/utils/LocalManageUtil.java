package com.yx.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.yx.base.R;

import java.util.Locale;

/**
 * The app's language: the stored choice applied to a context's configuration.
 */
public class LocalManageUtil {

    public enum Language {
        System(0), Chinese(1), English(3);

        final int code;

        Language(int code) {
            this.code = code;
        }
    }

    /** The locale of the stored choice; the system's when it follows the system. */
    public static Locale getSetLanguageLocale(Context context) {
        switch (LocalSPUtil.getInstance(context).getSelectLanguage()) {
            case 1:
                return Locale.CHINA;
            case 3:
                return Locale.ENGLISH;
            default:
                return LocalSPUtil.getInstance(context).getSystemCurrentLocal();
        }
    }

    public static String getSelectLanguageString(Context context) {
        switch (LocalSPUtil.getInstance(context).getSelectLanguage()) {
            case 1:
                return context.getString(R.string.base_language_chinese);
            case 3:
                return context.getString(R.string.base_language_english);
            default:
                return context.getString(R.string.base_language_system);
        }
    }

    /** Stores the choice and applies it to the application's resources. */
    public static void saveSelectLanguage(Context context, Language language) {
        LocalSPUtil.getInstance(context).saveLanguage(language.code);
        Context app = context.getApplicationContext();
        Resources resources = app.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(getSetLanguageLocale(context));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** A context whose resources use the chosen language (for attachBaseContext). */
    public static Context setLocal(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getSetLanguageLocale(context));
        return context.createConfigurationContext(config);
    }
}
