/*
 * Opens the SDK's SQLite database through ORMLite at version 1, with the file name appended
 * directly to the path from AppPathUtil. On first creation it builds one table for each class in
 * DatabaseTables.tables. The upgrade and downgrade hooks leave the schema untouched.
 */
package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdavan.pay.storage.AppPathUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class ChatDBHelper extends OrmLiteSqliteOpenHelper {

    public ChatDBHelper(Context context, String databaseName) {
        super(context, AppPathUtil.getAppPath(context) + databaseName , null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Tables are created in array order, and the first SQLException stops the loop and
            // fails onCreate with an unchecked exception.
            for (Class cls : DatabaseTables.tables) {
                TableUtils.createTable(connectionSource, cls);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
