/*
 * Lists the ORMLite table classes that AppDBHelper.onCreate creates, in this order: AppEvent, then
 * TraceEvent.
 */
package com.wellevia.dfga.sdk.app.db.app;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.bean.TraceEvent;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public abstract class AppTables extends OrmLiteConfigUtil {

    static final Class[] TABLES = new Class[]{AppEvent.class, TraceEvent.class};

}
