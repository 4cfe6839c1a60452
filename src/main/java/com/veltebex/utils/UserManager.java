package com.veltebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The identifier the server gave this phone. It lives in the preferences, and setIdentifier keeps
 * a copy in a file from which restoreUserPrefs brings it back.
 */
public class UserManager {
    private static final String PREFS = "user_prefs";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String COPY = "identifier";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getIdentifier(Context context) {
        return prefs(context).getString(KEY_IDENTIFIER, null);
    }

    public static boolean hasIdentifier(Context context) {
        String identifier = getIdentifier(context);
        return identifier != null && !identifier.isEmpty();
    }

    public static void setIdentifier(Context context, String identifier) {
        prefs(context).edit().putString(KEY_IDENTIFIER, identifier).apply();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), COPY))) {
            out.write(identifier.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the kept copy back into the preferences; false when there is no copy to restore.
     */
    public static boolean restoreUserPrefs(Context context) {
        File copy = new File(context.getFilesDir(), COPY);
        if (!copy.isFile())
            return false;
        try (FileInputStream in = new FileInputStream(copy)) {
            byte[] bytes = new byte[(int) copy.length()];
            int read = in.read(bytes);
            String identifier = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            if (identifier.isEmpty())
                return false;
            prefs(context).edit().putString(KEY_IDENTIFIER, identifier).apply();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
