/*
 * Each entry is a plain file named by its key inside directory, next to a cache.version file that
 * holds the app version. A write goes to key.tmp, and commit renames that file over key. The only
 * in-memory state is the set of keys under edit, guarded by the cache's lock; sizes and ages are
 * read from the file system on each call. The call order is open, then edit, newOutputStream,
 * write and close, then commit or abort; readers call get and then newInputStream or getPath.
 */
package com.wellevia.activity.cache.disklrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Disk cache of one file per key in one directory, at most maxSize bytes: past it the least
 * recently written entries go. An entry is written through edit() to a temporary file that commit
 * publishes; readers pass a maximum age (ms, 0 or less for none), and an older entry reads as
 * absent. A key being edited cannot be edited again until commit or abort. A cache written by
 * another appVersion starts empty.
 */
public final class DiskLruCache2 {
    private static final String VERSION_FILE = "cache.version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final long maxSize;
    /**
     * Keys with an open editor: edit adds them, and commit and abort remove them through finish.
     * The set is not saved to disk, so it is empty after every open.
     */
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache2(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Rejects a maxSize of 0 or less. The version file is compared as text, so appVersion 3
     * matches only a file holding exactly '3'; a missing or different file clears every entry and
     * is then rewritten.
     */
    public static DiskLruCache2 open(File directory, int appVersion, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        DiskLruCache2 cache = new DiskLruCache2(directory, maxSize);
        File version = new File(directory, VERSION_FILE);
        String wanted = String.valueOf(appVersion);
        if (!version.exists() || !wanted.equals(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8))) {
            cache.clear();
            Files.write(version.toPath(), wanted.getBytes(StandardCharsets.UTF_8));
        }
        return cache;
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * The entry of key, or null while another edit of it is open.
     */
    public synchronized Entry edit(String key) throws IOException {
        checkNotClosed();
        // Set.add returns false for a key that is already present, which refuses a second open
        // edit of the same key.
        if (!editing.add(key)) {
            return null;
        }
        return new Entry(key, true);
    }

    /**
     * The entry of key for reading, or null when there is none.
     */
    public synchronized Entry get(String key) throws IOException {
        checkNotClosed();
        // Only existence is checked here; the maxAge passed to newInputStream or getPath judges
        // the entry's age later.
        return new File(directory, key).exists() ? new Entry(key, false) : null;
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        File file = new File(directory, key);
        return file.exists() && file.delete();
    }

    /**
     * Deletes every entry; the cache stays open.
     */
    public synchronized boolean clear() {
        boolean cleared = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!VERSION_FILE.equals(file.getName()) && !file.getName().endsWith(TEMP_SUFFIX)) {
                    // &= keeps going after a failed delete, so one stuck file does not stop the
                    // rest, and the result is false if any delete failed.
                    cleared &= file.delete();
                }
            }
        }
        return cleared;
    }

    /**
     * Trims the cache to its size; fails once the cache is closed.
     */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    /**
     * Closes the cache and deletes its directory.
     */
    public synchronized void delete() throws IOException {
        // Marks the cache closed first, so later edit, get, remove and flush throw
        // IllegalStateException; the directory itself is removed only once it is empty.
        closed = true;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        directory.delete();
    }

    /**
     * Sums every file in the directory, then deletes the oldest by lastModified until the total is
     * at most maxSize, skipping the version file, temporary files and keys under edit. For
     * example, with maxSize 100 and files of 60 (oldest), 30 and 40, the total of 130 falls to 70
     * after one delete and the loop stops. Callers must hold the cache's lock.
     */
    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        // Oldest first; commit renames the temp file, so lastModified is the time the entry was
        // written.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            String name = file.getName();
            if (VERSION_FILE.equals(name) || name.endsWith(TEMP_SUFFIX) || editing.contains(name)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    /**
     * Synchronized because commit and abort call it from the Entry without holding the cache's
     * lock; read-only entries leave editing untouched.
     */
    private synchronized void finish(String key, boolean edit) {
        if (edit) {
            editing.remove(key);
        }
    }

    /**
     * One key's file.
     */
    public final class Entry {
        private final String key;
        private final boolean edit;
        /**
         * Makes commit and abort act only once; any later call returns at once.
         */
        private boolean done;

        private Entry(String key, boolean edit) {
            this.key = key;
            this.edit = edit;
        }

        private File file() {
            return new File(directory, key);
        }

        private File temp() {
            return new File(directory, key + TEMP_SUFFIX);
        }

        private boolean fresh(long maxAgeMillis) {
            File file = file();
            // With maxAge 60000, a file written 59 s ago passes and one written 61 s ago does not;
            // 0 accepts any age.
            return file.exists() && (maxAgeMillis <= 0 || System.currentTimeMillis() - file.lastModified() <= maxAgeMillis);
        }

        /**
         * Fails for read entries from get. Each call truncates key.tmp, so the last stream opened
         * decides what commit publishes.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            if (!edit) {
                throw new IllegalStateException("entry " + key + " is not being edited");
            }
            return new FileOutputStream(temp());
        }

        /**
         * The entry's content, or null when it is absent or older than maxAgeMillis.
         */
        public InputStream newInputStream(int index, long maxAgeMillis) throws IOException {
            return fresh(maxAgeMillis) ? new FileInputStream(file()) : null;
        }

        /**
         * The entry's file path, or "" when it is absent or older than maxAgeMillis.
         */
        public String getPath(long maxAgeMillis) {
            return fresh(maxAgeMillis) ? file().getAbsolutePath() : "";
        }

        /**
         * Publishes what was written, if anything, and ends the edit.
         */
        public void commit() throws IOException {
            if (done) {
                return;
            }
            done = true;
            try {
                File temp = temp();
                if (edit && temp.exists()) {
                    File file = file();
                    // The old file is deleted before the rename because File.renameTo can fail
                    // when the target exists.
                    if (file.exists() && !file.delete()) {
                        throw new IOException("cannot replace " + file);
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot publish " + file);
                    }
                    synchronized (DiskLruCache2.this) {
                        trimToSize();
                    }
                }
            } finally {
                // In finally so the key is released even when publishing throws; since done is
                // already set, this entry cannot commit again.
                finish(key, edit);
            }
        }

        /**
         * Drops what was written and ends the edit.
         */
        public void abort() throws IOException {
            if (done) {
                return;
            }
            done = true;
            // Deleting a missing temp file does nothing, so abort also works when nothing was
            // written.
            temp().delete();
            finish(key, edit);
        }
    }
}
