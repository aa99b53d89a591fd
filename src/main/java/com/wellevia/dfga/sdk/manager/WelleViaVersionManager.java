/*
 * Reads version descriptors that SDK modules place as text files inside the installed APK, and
 * caches them in a static map. Each public getter returns one entry from that map and scans the
 * APK only while the map is empty. loadVersions walks every ZIP entry and records an engine tag
 * from entry names. For each recognised version file it parses the JSON with readVersionFile and
 * stores the non-empty versionName under a short key.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.app.net.JsonParser2;
import com.wellevia.dfga.sdk.app.utils.IProguard;
import com.wellevia.dfga.sdk.utils.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从安装包中读取各SDK的版本信息
 */
public abstract class WelleViaVersionManager {

    /**
     * Cache shared by all getters, keyed by engine, activity, one, chat and global. A scan that
     * stores nothing leaves the map empty, so the next getter call scans the APK again.
     */
    private static Map versionMap = new HashMap();

    /**
     * publicSourceDir is the path of the installed APK, which is opened here as a ZIP archive.
     */
    private static void loadVersions(Context context) {
        try {
            String apkPath = context.getApplicationInfo().publicSourceDir;
            ZipFile zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("../") || entryName.contains("..\\")) {
                    // 跳过含有路径穿越字符的条目
                    Logger.w(" entryName: " + entryName + " contains illegal path traversal characters!");
                    continue;
                }
                // Only names under wellevia/sdk/ whose names end in txt are considered, and every
                // such entry updates the engine tag, not just the version files.
                if (entryName.startsWith("wellevia/sdk/")) {
                    if (entryName.endsWith("txt")) {
                        // These are substring tests. An entry containing unity sets unity and one
                        // containing ue sets ue4, and a later entry can overwrite an earlier
                        // engine. native is written only when no engine has been set yet.
                        if (entryName.contains("unity")) {
                            versionMap.put("engine", "unity");
                        } else if (entryName.contains("ue")) {
                            versionMap.put("engine", "ue4");
                        }
                        if (!versionMap.containsKey("engine")) {
                            versionMap.put("engine", "native");
                        }
                        // Matched by substring, so any name inside wellevia/sdk/ that contains
                        // this text counts. An unparsable file or a blank versionName leaves the
                        // key unset, and the getter then returns null.
                        if (entryName.contains("ver_activity.txt")) {
                            WelleViaVersion welleViaVersion = readVersionFile(zipFile, entry);
                            if (welleViaVersion != null && !TextUtils.isEmpty(welleViaVersion.getVersionName())) {
                                versionMap.put("activity", welleViaVersion.getVersionName());
                            }
                        }
                        if (entryName.contains("ver_onesdk_native.txt")) {
                            WelleViaVersion welleViaVersion = readVersionFile(zipFile, entry);
                            if (welleViaVersion != null && !TextUtils.isEmpty(welleViaVersion.getVersionName())) {
                                versionMap.put("one", welleViaVersion.getVersionName());
                            }
                        }
                        if (entryName.contains("ver_chat_native.txt")) {
                            WelleViaVersion welleViaVersion = readVersionFile(zipFile, entry);
                            if (welleViaVersion != null && !TextUtils.isEmpty(welleViaVersion.getVersionName())) {
                                versionMap.put("chat", welleViaVersion.getVersionName());
                            }
                        }
                        if (entryName.contains("ver_overseas.txt")) {
                            WelleViaVersion welleViaVersion = readVersionFile(zipFile, entry);
                            if (welleViaVersion != null && !TextUtils.isEmpty(welleViaVersion.getVersionName())) {
                                versionMap.put("global", welleViaVersion.getVersionName());
                            }
                        }
                    }
                }

            }
        } catch (IOException e) {
            // A failure such as an unreadable APK is only logged; entries stored before the
            // failure stay in the map.
            Logger.w(e.getMessage());
        }
    }

    /**
     * Once any key is cached, a missing activity key returns null without a rescan.
     */
    public static String getActivityVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String)versionMap.get("activity");
        }
        loadVersions(context);
        return (String)versionMap.get("activity");
    }

    public static String getChatVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String)versionMap.get("chat");
        }
        loadVersions(context);
        return (String)versionMap.get("chat");
    }

    public static String getEngine(Context context) {
        if (!versionMap.isEmpty()) {
            return (String)versionMap.get("engine");
        }
        loadVersions(context);
        return (String)versionMap.get("engine");
    }

    public static String getGlobalVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String)versionMap.get("global");
        }
        loadVersions(context);
        return (String)versionMap.get("global");
    }

    public static String getOneVersion(Context context) {
        if (!versionMap.isEmpty()) {
            return (String)versionMap.get("one");
        }
        loadVersions(context);
        return (String)versionMap.get("one");
    }

    /**
     * Lines are joined without newlines and the whole text is parsed as one JSON object. An
     * IOException gives null, and try-with-resources closes the entry stream.
     */
    private static WelleViaVersion readVersionFile(ZipFile zipFile, ZipEntry entry) {
        try (InputStream is = zipFile.getInputStream(entry)) {

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder jsonStringBuffer = new StringBuilder();
            String tempLine;
            while ((tempLine = reader.readLine()) != null) {
                jsonStringBuffer.append(tempLine);
            }
            return JsonParser2.fromJson(jsonStringBuffer.toString(), WelleViaVersion.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Gson target for a version file with sdkName and versionName fields; this class reads only
     * versionName.
     */
    public static class WelleViaVersion implements IProguard {
        @Expose
        @SerializedName("sdkName")
        private String sdkName;
        @Expose
        @SerializedName("versionName")
        private String versionName;

        public String getVersionName() {
            return versionName;
        }
    }
}
