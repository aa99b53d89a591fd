/*
 * Opens the SDK's SQLite database through ORMLite at schema version 2. On first open it creates
 * every table listed in AppTables, and when upgrading a version 1 database it adds the TraceEvent
 * table. Every table creation goes through DatabaseUtil.createTableSafely, which also receives
 * this helper's class name and a label naming the step.
 */
package com.wellevia.dfga.sdk.app.db.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.app.bean.TraceEvent;
import com.wellevia.dfga.sdk.app.db.DatabaseUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class AppDBHelper extends OrmLiteSqliteOpenHelper {

    private Context mContext;

    private static final String TAG = "AppDBHelper";

    public AppDBHelper(Context context) {
        // The database file name and schema version 2 are fixed here. Raising the version makes
        // onUpgrade run with the old number, so each new version needs its own case in that
        // switch.
        super(context, "app_dfga_sdk.db", null, 2);
        mContext = context;
    }

    private void version1toVersion2(SQLiteDatabase database, ConnectionSource connectionSource) {
        DatabaseUtil.createTableSafely(mContext, AppDBHelper.class.getName(), connectionSource, TraceEvent.class,
                "version1toVersion2");
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        for (Class clazz : AppTables.TABLES) {
            DatabaseUtil.createTableSafely(mContext, AppDBHelper.class.getName(), connectionSource, clazz, "onCreate");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only an old version of 1 gets work. Any other old version falls through to default and
        // leaves the schema as it is.
        switch (oldVersion) {
            case 1:
                // 从版本1升级到版本2
                version1toVersion2(database, connectionSource);
                break;
            default:
                break;
        }
    }
}
