/*
 * Turns HTML into images and writes HTML plus image metadata into a JavaScript data file.
 * captureHtml only schedules a CaptureTask on the main looper and hands it the same Handler, so
 * later steps can post back to that thread. captureWebView draws a laid-out WebView into a
 * scaled-down bitmap. generateJSFile builds a script that defines a DATA object and a
 * getDataSource function returning it.
 */
package com.wellevia.activity.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.wellevia.activity.ActivitySDK;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaptureHelper {

    public static void captureHtml(Activity activity, String htmlPath, boolean readByteArr, ActivitySDK.OnCaptureCallback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CaptureTask(activity, callback, readByteArr, handler, htmlPath));
    }

    /**
     * Returns null when the view has no size or when allocation or drawing fails. The bitmap is
     * the view size divided by density: 1080x3000 px at density 3 gives 360x1000. Height is capped
     * near 8190: at 30000 px and density 3 the quotient 10000 is too tall, so density becomes
     * 30000/8190 ≈ 3.66 and the bitmap is about 294 wide and 8190 tall.
     */
    public static Bitmap captureWebView(WebView webView, float density) {
        if (!(webView.getWidth() == 0 || webView.getHeight() == 0)) {
            int height = (int) (webView.getHeight() / density);
            if (height > 8190) {
                density = webView.getHeight() / 8190f;
            }
            try {
                Bitmap bm = Bitmap.createBitmap((int) (webView.getWidth() / density), (int) (webView.getHeight() / density), Bitmap.Config.ARGB_8888);
                Canvas bigCanvas = new Canvas(bm);
                // The scroll offset is undone so the scrolled-to region lands at the bitmap
                // origin, then scaling by 1/density shrinks the whole view to fit the smaller
                // bitmap.
                bigCanvas.translate(-webView.getScrollX(), -webView.getScrollY());
                bigCanvas.scale(1 / density, 1 / density);
                webView.draw(bigCanvas);
                return bm;
            } catch (Error | Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e("CaptureWebView", "WebView width or height is 0.");
            return null;
        }
    }

    /**
     * For each entry only the part of path after the last slash becomes src, so 'a/b/c.png' gives
     * 'c.png', and a missing rotation becomes 0. Entries that are not objects are skipped
     * silently, and a failed file write only prints a stack trace.
     */
    public static void generateJSFile(String outputJSPath, JSONArray imageRotateArr, String htmlTxt) {
        StringBuilder jsSB = new StringBuilder();
        jsSB.append("const DATA = {\n");
        jsSB.append("  images: [\n");
        if (imageRotateArr != null && imageRotateArr.length() > 0) {
            for (int i = 0; i < imageRotateArr.length(); i++) {
                try {
                    JSONObject rotateJO = imageRotateArr.getJSONObject(i);
                    int rotation = rotateJO.optInt("rotation");
                    String path = rotateJO.optString("path");
                    String refImageRelPath = path.substring(path.lastIndexOf("/") + 1);
                    jsSB.append("    { src: \"")
                            .append(refImageRelPath)
                            .append("\", rotate: \"")
                            .append(rotation)
                            .append("\" },\n");
                } catch (Exception e) {
                }
            }
        }
        jsSB.append("  ],\n");
        // The HTML sits inside a backtick template literal, so it is escaped first; a null text
        // appends the word null.
        jsSB.append("  content: `").append(escapeTemplateLiteral(htmlTxt)).append("`,\n");
        jsSB.append("};\n");
        jsSB.append("\n");
        jsSB.append("function getDataSource() {\n");
        jsSB.append("  return DATA;\n");
        jsSB.append("}");

        File jsFile = new File(outputJSPath);
        try {
            Writer writer = new FileWriter(jsFile);
            writer.write(jsSB.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Backslashes are doubled first so the backslashes added for backticks and ${ are not doubled
     * again; for example a`b becomes a\`b.
     */
    private static String escapeTemplateLiteral(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
    }
}
