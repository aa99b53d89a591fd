/*
 * Holds a byte array with the time it was updated and an optional lifetime, and reports whether
 * that lifetime has passed.
 */
package com.wellevia.activity.cache;

public class ValidBytes {
    private byte[] data;
    private final long updateDate;
    private long cacheTime = 0;

    public ValidBytes(byte[] data, long updateDate) {
        this.data = data;
        this.updateDate = updateDate;
    }

    public void clear() {
        data = null;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public byte[] getData() {
        return data;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public boolean isValidPeriod() {
        if (cacheTime == 0) return true;
        // With updateDate 1000 and cacheTime 500, the data is valid while the current time is
        // below 1500; at exactly 1500 it is expired.
        return updateDate + cacheTime > System.currentTimeMillis();
    }

    /**
     * 缓存有效时间
     * @param cacheTime 0 永久; > 0 有效时间
     */
    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

}
