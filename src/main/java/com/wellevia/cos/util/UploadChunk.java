/*
 * Describes one slice by its source and range, and hashes only that slice: a file in 8 KB reads,
 * an array in a single update. The digest is Base64 without line breaks, as a header needs.
 */
package com.wellevia.cos.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A part of a file or of bytes (length -1: to the end), with the Base64 of its MD5 as a
 * Content-MD5 header carries it.
 */
public class UploadChunk {
    private final File file;
    private final byte[] bytes;
    private final long offset;
    private final long length;

    public UploadChunk(File file, long offset, long length) {
        this.file = file;
        this.bytes = null;
        this.offset = offset;
        // A negative length means to the end, so a 1000-byte file at offset 200 gives a length of
        // 800.
        this.length = length < 0 ? file.length() - offset : length;
    }

    public UploadChunk(byte[] bytes, long offset, long length) {
        this.file = null;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length < 0 ? bytes.length - offset : length;
    }

    public long getLength() {
        return length;
    }

    public String getFileBase64() throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (bytes != null) {
            // Offset and length are narrowed to int, which holds for any array because an array's
            // size fits in an int.
            md5.update(bytes, (int) offset, (int) length);
        } else {
            try (InputStream in = new FileInputStream(file)) {
                long skipped = in.skip(offset);
                // skip can stop short, for example past the end of the file, and a short skip
                // fails instead of hashing from the wrong position.
                if (skipped != offset) {
                    throw new IOException("cannot reach offset " + offset + " of " + file);
                }
                byte[] buffer = new byte[8192];
                long left = length;
                // Each read is capped by what is left, so no byte beyond the slice is hashed; if
                // the file ends early, the loop stops and hashes fewer bytes.
                for (int n; left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0; ) {
                    md5.update(buffer, 0, n);
                    left -= n;
                }
            }
        }
        return Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
    }
}
