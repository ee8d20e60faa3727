// Stands in for ActiveAndroid's com.activeandroid.ActiveAndroid (not served): owns the SQLite database.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {
    /** Default database file name, as in ActiveAndroid; the manifest meta-data AA_DB_NAME overrides it. */
    public static final String DEFAULT_DB_NAME = "Application.db";

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /**
     * Opens (creating if needed) the database named by the manifest meta-data AA_DB_NAME, or
     * Application.db. A second call closes the previous database first. Tables are created when a
     * model class is first used (see {@link TableInfo#get}).
     */
    public static synchronized void initialize(Context context) {
        dispose();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = DEFAULT_DB_NAME;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("AA_DB_NAME") != null) {
                name = info.metaData.getString("AA_DB_NAME");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keep the default name
        }
        // Unlike ActiveAndroid, AA_DB_VERSION and migration scripts are ignored, and no table is
        // created yet.
        sDatabase = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }

    /** Closes the database and forgets which tables were created. */
    public static synchronized void dispose() {
        TableInfo.reset();
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sDatabase;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        getDatabase().execSQL(sql, TableInfo.toSqlArgs(bindArgs));
    }
}
