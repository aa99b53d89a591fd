/*
 * Reads a bundled asset into a String in one pass and decodes it as UTF-8. It returns an empty
 * string when the stream is already at its end or when opening or reading throws, and it closes
 * the stream whenever one was opened.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public abstract class AssetReader {
    public static String readAssetFile(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[inputStream.available()];
            if (inputStream.read(buffer) == -1) {
                return "";
            } else {
                return new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            Logger.w(e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.w(e.toString());
                }
            }
        }
        return "";
    }

}
