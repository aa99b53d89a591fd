/*
 * Reports whether two configured classes can be loaded by name. checkClassesPresent returns true
 * only when both loads succeed, and any Throwable from either load yields false.
 */
package com.wellevia.album.util;

public abstract class DependencyChecker {
    private static String firstClassName = "";

    private static String secondClassName = "";

    public static boolean checkClassesPresent() {
        try {
            loadClass(firstClassName);
            loadClass(secondClassName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void loadClass(String className) throws ClassNotFoundException {
        // Throws ClassNotFoundException when no class with this name can be found.
        Class.forName(className);
    }
}
