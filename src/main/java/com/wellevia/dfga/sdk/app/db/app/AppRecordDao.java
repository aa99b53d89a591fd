/*
 * Wraps an ORMLite RuntimeExceptionDao for TraceEvent rows. It supports reading the oldest rows
 * filtered by ref0, insert-if-absent in batch mode, counting, and deleting a given list of rows.
 */
package com.wellevia.dfga.sdk.app.db.app;

import com.wellevia.dfga.sdk.app.bean.TraceEvent;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppRecordDao {

    /**
     * AppSDKErrorEvent passes this value as the row limit when it reads trace records. Because the
     * field is public and not final, it can be changed at runtime.
     */
    public static int PAGE_SIZE = 100;

    private RuntimeExceptionDao<TraceEvent, String> dao;

    public AppRecordDao(final AppDBHelper helper) {
        if (dao == null) {
            this.dao = helper.getRuntimeExceptionDao(TraceEvent.class);
        }
    }

    public List<TraceEvent> queryByRef(String refValue, Long count) throws SQLException {
        QueryBuilder<TraceEvent, String> queryBuilder = this.dao.queryBuilder();
        // A null or empty refValue skips the where clause, so rows with any ref0 value are
        // returned.
        if (!StringUtils.isEmpty(refValue)) {
            queryBuilder.where().eq("ref0", refValue);
        }
        // Ascending id order returns the oldest inserted rows first, up to count rows.
        queryBuilder.orderBy("id", true);
        queryBuilder.limit(count);
        return queryBuilder.query();
    }

    public TraceEvent insertIfAbsent(final TraceEvent traceEvent) {
        return this.dao.callBatchTasks(new Callable<TraceEvent>() {
            @Override
            public TraceEvent call() {
                return AppRecordDao.this.dao.createIfNotExists(traceEvent);
            }
        });
    }

    public long countAll() {
        return this.dao.countOf();
    }


    public int deleteRecords(List<TraceEvent> traceEvents) {
        return this.dao.delete(traceEvents);
    }

}
