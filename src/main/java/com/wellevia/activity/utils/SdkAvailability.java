/*
 * Reports whether optional libraries are on the classpath by trying Class.forName on marker
 * classes. Each is...Available method returns true only if every listed class loads; the first
 * miss ends the check with false. Class.forName also initializes each class it loads, so their
 * static initializers run during the check.
 */
package com.wellevia.activity.utils;

/**
 * 用于检查一些SDK是否存在，存在就是引入了SDK的jar包，
 * 否则返回false
 */
public class SdkAvailability {

    /**
     * 查找类
     * @param classPath 类路径
     * @return 找到返回Class 没有找到返回null
     */
    public static Class<?> findClass(String classPath) {
        // Returns null rather than throwing when the class is absent. NoClassDefFoundError is
        // caught as well, because a present class whose dependencies are missing fails with that
        // error instead.
        Class<?> targetName = null;
        try {
            targetName = Class.forName(classPath);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            Logger.e("getClass NoClassDefFoundError ClassNotFoundException e = " + e.getMessage());
        }

        return targetName;
    }

    public static boolean isWmChatAvailable() {
        // Both classes must load for the feature to count as available.
        try {
            Class.forName("com.tortatix.vipimsdk.WMKefuSDK");
            Class.forName("com.wellevia.chat.WMChatSDK");
            return true;
        } catch (Exception e) {
            // Exception covers ClassNotFoundException. NoClassDefFoundError is an Error, so it
            // needs its own clause.
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    public static boolean isCosAvailable() {
        try {
            Class.forName("com.wellevia.cos.api.CosManager");
            return true;
        } catch (Exception e) {
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    public static boolean isOneVoiceAvailable() {
        try {
            // All three classes must load, in this order; the first failure returns false.
            Class.forName("com.wellevia.voicesdk.OneVoiceSDK");
            Class.forName("com.gme.TMG.ITMGContext");
            Class.forName("com.one.networksdk.ApiServiceManager");
            return true;
        } catch (Exception e) {
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    public static boolean isLive2Available() {
        try {
            Class.forName("com.tencent.live2.V2TXLivePlayer");
            return true;
        } catch (ClassNotFoundException classNotFoundException) {
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    public static boolean isTxVodAvailable() {
        try {
            Class.forName("com.tencent.rtmp.TXVodPlayer");
            return true;
        }catch (ClassNotFoundException classNotFoundException) {
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }

    public static boolean isAlbumAvailable() {
        try {
            // Requires both the album class and the image-loading class it is paired with.
            Class.forName("com.wellevia.album.AlbumManager");
            Class.forName("com.bumptech.glide.Glide");
            return true;
        } catch (Exception e) {
            return false;
        } catch (NoClassDefFoundError error) {
            return false;
        }
    }
}
