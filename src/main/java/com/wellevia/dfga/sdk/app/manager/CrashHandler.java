/*
 * Records uncaught exceptions as crash events and then passes them on to the handler that was
 * installed before it. The single instance, built lazily through InstanceHolder, captures the
 * previous default handler and installs itself when first requested, so getInstance must run
 * before a crash to take effect, and setAppContext must run before it for the event to be sent. An
 * OutOfMemoryError adds thread, ABI and memory details to the report.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.wellevia.dfga.sdk.app.event.EventManager;
import com.wellevia.dfga.sdk.app.utils.DeviceInfoUtils;
import com.wellevia.dfga.sdk.app.utils.LogUtils;
import com.wellevia.dfga.sdk.app.utils.StringUtils;
import com.wellevia.dfga.sdk.utils.DeviceInfo;
import com.wellevia.dfga.sdk.utils.PackageUtils;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CrashHandler implements UncaughtExceptionHandler {

    /**
     * lastHandler holds whatever default handler was installed before; systemHandler is set only
     * when that handler is the platform's RuntimeInit one.
     */
    private UncaughtExceptionHandler lastHandler;
    private UncaughtExceptionHandler systemHandler;
    private Context appContext;

    public static CrashHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {
        // Reporting failures are printed and swallowed, and the finally block chains the crash
        // even if reporting throws an Error, so the process still ends in the usual way.
        try {
            reportCrash(e);
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Handling priority: lastHandler > systemHandler, otherwise the process is killed.
            if (null != lastHandler && isNotOnStack(lastHandler)) {
                LogUtils.logInfo("last handle start!" + lastHandler);
                lastHandler.uncaughtException(t, e);
                LogUtils.logInfo("last handle start!" + lastHandler);
            } else if (null != systemHandler) {
                LogUtils.logInfo("system handle start!" + systemHandler);
                systemHandler.uncaughtException(t, e);
                LogUtils.logInfo("system handle start!" + systemHandler);
            } else {
                Process.killProcess(Process.myPid());
                System.exit(1);
            }
        }
    }
    
    private CrashHandler() {
        captureDefaultHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    private void captureDefaultHandler() {
        UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Class names are compared rather than instances, so a default handler already of this
        // class is not captured, leaving both fields null and making a crash end in killProcess.
        if (defaultHandler != null && !CrashHandler.class.getName().equals(defaultHandler.getClass().getName())) {
            // The platform's own handler fills both fields, so even when isNotOnStack rejects it
            // as lastHandler, the else branch still calls it as systemHandler.
            if (defaultHandler.getClass().getName().equals("com.android.internal.os.RuntimeInit$UncaughtHandler")) {
                systemHandler = defaultHandler;
                lastHandler = defaultHandler;
            } else {
                lastHandler = defaultHandler;
            }
        }
    }

    private void reportCrash(Throwable e) {
        Map extMap = new HashMap<>();
        extMap.put("crashTime", DeviceInfoUtils.getCrashTime());
        String stackTrace = StringUtils.getStackTrace(e);
        LogUtils.logError(stackTrace);
        extMap.put("stackTrace", stackTrace);
        if (e instanceof OutOfMemoryError) {
            Set allThreads = PackageUtils.getAllThreads();
            if (allThreads != null) {
                extMap.put("threadSize", String.valueOf(allThreads.size()));
                extMap.put("allThreads", allThreads.toString());
            }

            String[] cpuAbisAll = Build.SUPPORTED_ABIS;
            extMap.put("cpu_all", Arrays.asList(cpuAbisAll).toString());
            String[] cpuAbi32 = Build.SUPPORTED_32_BIT_ABIS;
            extMap.put("cpu_32", Arrays.asList(cpuAbi32).toString());
            String[] cpuAbi64 = Build.SUPPORTED_64_BIT_ABIS;
            extMap.put("cpu_64", Arrays.asList(cpuAbi64).toString());

            // Uses appContext, so an OOM report needs setAppContext to have been called;
            // MemoryInfo byte counts are divided by 1024, e.g. a totalMem of 4,294,967,296 becomes
            // 4194304kB.
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);

            extMap.put("sysTotalMem", memoryInfo.totalMem / 1024 + "kB");
            extMap.put("sysAvailMem", memoryInfo.availMem / 1024 + "kB");
            extMap.put("sysThreshold", memoryInfo.threshold / 1024 + "kB");
            extMap.put("sysLowMemory", String.valueOf(memoryInfo.lowMemory));
            extMap.put("maxMemoryClass", am.getMemoryClass() + "M");
            extMap.put("maxLargeMemoryClass", am.getLargeMemoryClass() + "M");

            extMap.put("javaMaxMem", Runtime.getRuntime().maxMemory() / 1024 + "kB");
            extMap.put("javaFreeMem", Runtime.getRuntime().freeMemory() / 1024 + "kB");
            extMap.put("javaTotalMem", Runtime.getRuntime().totalMemory() / 1024 + "kB");
            extMap.put("VmSize", DeviceInfo.getVmSize());
            extMap.put("Threads", DeviceInfo.getThreadCount());
            extMap.put("maxThreads", DeviceInfo.getThreadsMax());
            extMap.put("fdLimit", DeviceInfo.getMaxOpenFiles());
            extMap.put("currentFdNum", DeviceInfo.getOpenFileCount());
        }
        String msg = e != null ? e.toString() : stackTrace;
        uploadCrashEvent(msg, extMap);
    }

    private boolean isNotOnStack(UncaughtExceptionHandler lastHandler) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        String handlerName = lastHandler.getClass().getName();
        boolean res = true;
        for (StackTraceElement ste : stackTrace) {
            String className = ste.getClassName();
            String methodName = ste.getMethodName();
            if (handlerName.equals(className) && "uncaughtException".equals(methodName)) {
                res = false;
            }
        }
        return res;
    }

    private void uploadCrashEvent(String message, Map extMap) {
        if (null == appContext) {
            LogUtils.logError("upload crash event fail ,context is null");
            return;
        }

        // Crash events go to EventManager under code 2004 with the task id stored in preferences;
        // without a context nothing is queued.
        int dfgaId = PreferenceStore.getTaskId(appContext);
        EventManager.getInstance().addEventNoop(appContext, dfgaId, "2004", message, extMap);
    }

    private static abstract class InstanceHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();
    }
}
