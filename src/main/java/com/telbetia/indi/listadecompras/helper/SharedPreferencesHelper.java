/*
 * Wraps SharedPreferences in static helpers that read, write or remove one String, Boolean or int
 * entry, with each call naming both the preferences file and the key. Each writer opens its own
 * editor, puts a single value and calls apply. The new value is then visible to reads in the same
 * process at once, while the disk write finishes in the background. Readers return the caller's
 * default when the key is absent.
 */
package com.telbetia.indi.listadecompras.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method uses the application context with Context.MODE_PRIVATE. One name always opens the
 * same preferences file.
 */
public final class SharedPreferencesHelper {

    public static void saveString(Context context, String sharedPreferenceName, String nomePref, String valorPref){
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .edit();

        editor.putString(nomePref, valorPref);
        editor.apply();
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static String readString(Context context, String sharedPreferenceName, String nomePref , String valorPadrao){
        return context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .getString(nomePref, valorPadrao);
    }

    public static void saveBoolean(Context context, String sharedPreferenceName, String nomePref, Boolean valorPref){
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .edit();

        // valorPref is a Boolean object, so a null argument throws NullPointerException when it is
        // unboxed for putBoolean.
        editor.putBoolean(nomePref, valorPref);
        editor.apply();
    }

    /**
     * The primitive result is boxed on return, so this method never returns null.
     */
    public static Boolean readBoolean(Context context, String sharedPreferenceName, String nomePref , boolean valorPadrao){
        return context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .getBoolean(nomePref, valorPadrao);
    }

    public static void saveInt(Context context, String sharedPreferenceName, String nomePref, int valorPref){
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .edit();

        editor.putInt(nomePref, valorPref);
        editor.apply();
    }

    public static int readInt(Context context, String sharedPreferenceName, String nomePref , int valorPadrao){
        return context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .getInt(nomePref, valorPadrao);
    }

    public static void delete(Context context, String sharedPreferenceName, String nomePref){
        SharedPreferences.Editor editor = context
                .getApplicationContext()
                .getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE)
                .edit();
        // Removing a key that is not present leaves the file unchanged.
        editor.remove(nomePref);
        editor.apply();
    }
}
