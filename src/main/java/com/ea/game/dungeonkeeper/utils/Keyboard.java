/*
 * Queries the system's input methods. It checks whether any enabled input method offers a Japanese
 * subtype. For the default method found among the enabled ones, it reports whether it comes from a
 * non-system app and what its package is. The last two share getDefaultMethodInfo and catch any
 * failure, returning false or an empty string.
 */
package com.ea.game.dungeonkeeper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.ea.game.dungeonkeeper.Debug;

import java.util.List;

public class Keyboard {
    private static String TAG = "Keyboard utils";

    @SuppressLint("NewApi")
    public static boolean isJapanInputEnabled(Context context) {

        // The subtype calls below need Honeycomb or later; older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return false;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imis = inputMethodManager.getEnabledInputMethodList();

        int methodsCount = imis.size();
        for (int i = 0; i < methodsCount; i++) {
            InputMethodInfo imi = imis.get(i);

            int subtypesCount = imi.getSubtypeCount();
            for (int j = 0; j < subtypesCount; j++) {
                InputMethodSubtype inputMethodSubtype = imi.getSubtypeAt(j);
                // Substring match on the locale string, so both "ja" and "ja_JP" count.
                if (inputMethodSubtype.getLocale().contains("ja")) return true;
            }
        }

        return false;
    }

    /*
     * Returns true when the default input method does not belong to a system application.
     */

    public static boolean isUsingCustomInputMethod(Context context) {
        try {
            InputMethodInfo info = getDefaultMethodInfo(context);
            ApplicationInfo applicationInfo = info.getServiceInfo().applicationInfo;
            // A cleared FLAG_SYSTEM means the input method's app is not a system app. A null from
            // getDefaultMethodInfo throws here and the catch returns false.
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (Exception e) {
            Debug.Log.e(TAG, "Can't determine if input method is custom or not", e);
        }

        return false;
    }

    public static String getDefaultInputMethodPackageName(Context context) {
        try {
            InputMethodInfo info = getDefaultMethodInfo(context);
            // When no enabled method matches, info is null and the catch leads to an empty string.
            return info.getPackageName();
        } catch (Exception e) {
            Debug.Log.e(TAG, "Can't get package name of default input method", e);
        }

        return "";
    }

    private static InputMethodInfo getDefaultMethodInfo(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imis = inputMethodManager.getEnabledInputMethodList();

        // Each enabled method's id is compared with this stored default; null is returned when
        // none matches, including when the setting is unset.
        String defaultMethodId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        int methodsCount = imis.size();
        for (int i = 0; i < methodsCount; i++) {
            InputMethodInfo imi = imis.get(i);
            if (imi.getId().equals(defaultMethodId)) {
                return imi;
            }
        }

        return null;
    }
}
