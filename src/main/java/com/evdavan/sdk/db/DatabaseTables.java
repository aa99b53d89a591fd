/*
 * A single entity list whose only table is SystemSession.
 */
package com.evdavan.sdk.db;

import com.evdavan.sdk.bean.SystemSession;

/**
 * The tables ChatDBHelper creates.
 */
public class DatabaseTables {
    public static final Class[] tables = {SystemSession.class};
}
