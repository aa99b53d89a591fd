/*
 * Holds the table classes for the ORMLite config and the database size cap of 20971520 bytes,
 * which is 20 × 1024 × 1024.
 */
package com.wellevia.dfga.sdk.app.db;

import com.wellevia.dfga.sdk.app.bean.DeviceInfo;
import com.wellevia.dfga.sdk.app.bean.Event;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public abstract class DbConfigUtil extends OrmLiteConfigUtil {
  static final Class[] tableClasses = new Class[] { DeviceInfo.class, Event.class };
  static long maxDbSize = 20971520L; //20M
}
