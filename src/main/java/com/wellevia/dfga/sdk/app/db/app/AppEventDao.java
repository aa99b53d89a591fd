/*
 * Wraps an ORMLite RuntimeExceptionDao for AppEvent rows, which the raw SQL reads from the
 * app_event table. It offers inserts, counts, a filtered query and several ways to delete rows.
 * Ranking follows one convention throughout: a smaller priority number counts as more important,
 * and within equal priority a newer timestamp ranks higher. deleteOlderThan and trimToLimit catch
 * and log their own failures, while the other methods let exceptions from the query builder or the
 * DAO reach the caller.
 */
package com.wellevia.dfga.sdk.app.db.app;

import com.wellevia.dfga.sdk.app.bean.AppEvent;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.TimeUtil;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Description  数据库相关操作
 */
public final class AppEventDao {

    private RuntimeExceptionDao<AppEvent, String> dao;

    public AppEventDao(final AppDBHelper helper) {
        // The field is always null in a freshly constructed object, so the DAO is looked up once
        // per instance.
        if (null == dao) {
            dao = helper.getRuntimeExceptionDao(AppEvent.class);
        }

    }

    /**
     * 获取数据库总数
     */
    public long countAll() {
        return dao.countOf();
    }

    /**
     * 按type查询最近7天内的数据
     *
     * @param piece     最大条数
     * @param projectId 与type字段比较的值
     * @return 查询结果
     */
    public List<AppEvent> queryEvents(Long piece, String projectId) throws SQLException {
        QueryBuilder<AppEvent, String> queryBuilder = dao.queryBuilder();
        // The cutoff is recomputed on each call from TimeUtil.getTimestampDaysAgo(7). Because gt
        // is strict, a row stamped exactly at the cutoff is excluded.
        queryBuilder.where().eq("type", projectId).and().gt("timestamp", TimeUtil.getTimestampDaysAgo(7));
        //根据优先级升序排列
        queryBuilder.orderBy("priority", true);
        // piece caps the number of rows. With priority sorted ascending, the lowest priority
        // numbers come back first.
        queryBuilder.limit(piece);
        return queryBuilder.query();
    }


    /**
     * 插入一条AppEvent数据返回
     */
    public AppEvent insertIfAbsent(final AppEvent event) {
        // createIfNotExists runs inside ORMLite batch mode. If a row with the same id already
        // exists, it returns that stored row instead of inserting.
        return dao.callBatchTasks(new Callable<AppEvent>() {

            @Override
            public AppEvent call() {
                return dao.createIfNotExists(event);
            }
        });
    }

    public long countByType(String type) throws SQLException {
        PreparedQuery<AppEvent> stmt = dao.queryBuilder().setCountOf(true).where().eq("type", type).prepare();
        return dao.countOf(stmt);
    }

    public long countBySourceType(int sourceType) throws SQLException {
        // Matches rows whose type is the string "5" and whose sourceType equals the int rendered
        // as text. For example, sourceType 3 matches the value "3".
        PreparedQuery<AppEvent> stmt = dao.queryBuilder().setCountOf(true).where().eq("type", "5").and()
                .eq("sourceType", String.valueOf(sourceType)).prepare();
        return dao.countOf(stmt);
    }

    /**
     * 批量插入AppEvent数据，返回插入条数
     */
    public int insertEvents(final List<AppEvent> events) {
        return dao.create(events);
    }

    /**
     * 删除count条最不重要的数据：优先级数值大的、时间早的先删
     */
    public int deleteLeastImportant(long count) {
        // The subquery picks count ids, taking the largest priority numbers first and the oldest
        // timestamps first within equal priority. The outer delete removes those rows and returns
        // how many were affected.
        return dao.executeRaw("delete from app_event where id in (select id from app_event order by priority desc, timestamp asc limit ?)",
                String.valueOf(count));
    }

    /**
     * 根据传入list，批量删除AppEvent数据
     */
    public int deleteEvents(List<AppEvent> list) {
        return dao.delete(list);
    }

    /**
     * 执行删除 优先级不为1 且时间小于等于指定时间戳的数据
     */
    public void deleteOlderThan(long timeStampLimit) {
        try {
            // Rows with priority 1 are kept regardless of age. The limit value is written directly
            // into the SQL text.
            String sql = String.format("delete from %s where timestamp <= %s and priority != 1", "app_event", timeStampLimit);
            dao.executeRaw(sql);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e.toString() + "");
        }
    }


    /**
     * 修剪到最多10000条
     */
    public long trimToLimit() {
        try {
            // remains is how many rows exceed the 10000 cap. For example, 10250 rows gives 250,
            // while 9000 rows gives a negative number and nothing is deleted.
            long remains = countAll() - 10000L;
            if (remains > 0) {
                // This ordering puts the most important rows first: lowest priority number, then
                // newest. Skipping the first 10000 and taking remains rows selects exactly the
                // surplus tail, e.g. rows 10001 to 10250.
                String sql = String.format("delete from %s where id in (select id from %s order by priority asc, timestamp desc limit %s offset %s)", "app_event", "app_event", remains, 10000);
                return dao.executeRaw(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(e.toString() + "");
        }
        // Returns 0 when the table is already at or under the cap, or when the count or the delete
        // threw.
        return 0;
    }
}
