package com.qihoo360.mobilesafe.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Base64;
import android.view.View;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity, service and cipher helpers of the app's screens.
 */
public final class ActivityHelper {

    public static void setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void finishActivity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * False when no activity answers the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * BIND_AUTO_CREATE, so the binding keeps the service alive.
     */
    public static boolean bindService(Context context, Class<?> cls, ServiceConnection conn) {
        return context.bindService(new Intent(context, cls), conn, Context.BIND_AUTO_CREATE);
    }

    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    /**
     * The notification's progress text: the first argument as a percentage, e.g. "42%".
     */
    public static String formatText(Context context, Object[] args) {
        return String.format("%d%%", args);
    }

    /**
     * AES/GCM with a random 12-byte IV put before the cipher text; the result is Base64. Empty
     * text stays as it is.
     */
    public static String encrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
            byte[] out = Arrays.copyOf(iv, 12 + data.length);
            System.arraycopy(data, 0, out, 12, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encrypt. Text encrypted under another key, altered, or not encrypted at all gives
     * null.
     */
    public static String decrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            byte[] data = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 12)).doFinal(in, 12, in.length - 12);
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A new random 128-bit AES key as Base64.
     */
    public static String generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }

    // Log hooks of the HTTP client; they log nothing here.
    public static void logDebug() {
    }

    public static void logError() {
    }

    public static void logWarning() {
    }
}
