/*
 * Static helpers that read device facts such as identifiers, SIM operator group, RAM,
 * data-partition storage, Bluetooth name, app version code and a device-info map, mostly through
 * platform services or the DeviceUtils and DfgaPlatform classes. The class keeps no fields, so
 * each call queries afresh. Several helpers turn failure into a neutral value: the Bluetooth name
 * becomes an empty string, the version code 0 and a null device map an empty map.
 */
package com.evdavan.pay.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evdavan.sdk.util.LogUtil;
import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;

public final class DeviceUtil {

    /**
     * getUuid below returns this same value.
     */
    public static String getDeviceUUID(Context context) {
        return DeviceUtils.getDeviceUUID(context);
    }

    /**
     * 移动国际识别码
     */
    public static String getImei(Context context) {
    	return "";
    }

    /**
     * 核心网国际识别码
     */
    public static String getImsi(Context context) {
    	return "";
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
    	return "";
    }
    
    /**
     * 获取手机运营商类型
     * @return -1：无SIM卡
     */
    public static int getSimOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        // Any state other than absent counts as having a SIM, so locked or not-ready cards still
        // go on to read the operator code.
        boolean hasSim = state != TelephonyManager.SIM_STATE_ABSENT;
        LogUtil.log("DeviceUtil", "sim hasSim is " + hasSim);
        if (!hasSim) {
            return -1;
        }
        String simOperator = manager.getSimOperator();
        LogUtil.log("DeviceUtil", "sim operator is "
                + simOperator);
        // The operator string is matched against fixed code lists and mapped to 1, 2 or 3;
        // anything else, including null or an empty string, stays 0. For example "46002" gives 1
        // and "46011" gives 3.
        int opeType = 0;
        if ("46000".equals(simOperator) || "46002".equals(simOperator)
                || "46004".equals(simOperator) || "46007".equals(simOperator)
                || "46008".equals(simOperator)) {
            opeType = 1;
        } else if ("46001".equals(simOperator)
                || "46006".equals(simOperator) || "46009".equals(simOperator)) {
            opeType = 2;
        } else if ("46003".equals(simOperator)
                || "46005".equals(simOperator) || "46011".equals(simOperator)) {
            opeType = 3;
        }
        LogUtil.log("DeviceUtil", "sim opeType is "
                + opeType);
        return opeType;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in; totalMem is the device RAM in bytes.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // availMem is a snapshot in bytes and can differ on every call.
        return memoryInfo.availMem;
    }

    public static String getUuid(Context context) {
        return getDeviceUUID(context);
    }

    public static long getAvailableStorage() {
        // Measures the internal data partition, not external storage; both results are in bytes.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    } 
    
    public static String getBluetoothName() {
    	String bluetoothName = "";
		try {
			// getDefaultAdapter is null on devices without Bluetooth, and the catch turns the
			// resulting exception into an empty name.
			bluetoothName = BluetoothAdapter.getDefaultAdapter().getName();
			// A null name is also mapped to "", so callers never receive null.
			if (TextUtils.isEmpty(bluetoothName)) {
				bluetoothName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			bluetoothName = "";
		}
		return bluetoothName;
    }
    
    public static String getFilteredBluetoothName() {
    	String bluetoothName = getBluetoothName();
    	char[] bluetoothNameChars = bluetoothName.toCharArray();
    	StringBuilder sb = new StringBuilder();
    	// Keeps, in their original order, only the characters that pass either CharTypeUtil check;
    	// a name made only of rejected characters gives "".
    	for (char c : bluetoothNameChars) {
    		if (CharTypeUtil.isAllowedChar(c) || CharTypeUtil.isAllowedExtraChar(c)) {
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    /**
     * 返回apk版本号
     */
    public static long getVersionCode(Context context) {
    	long versionCode = 0;
    	try {
	        PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        // From API 28 on, getLongVersionCode also carries the major version in the upper 32
	        // bits; earlier releases only have the int versionCode.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
	        	versionCode = pi.getLongVersionCode();
	        } else {
	        	versionCode = pi.versionCode;
	        }
    	} catch (Exception e) {
    		// A failed package lookup leaves versionCode at 0.
    		e.printStackTrace();
    	}
        return versionCode;
    }
    
    public static HashMap<String, String> getDeviceInfo(Context context) {
    	HashMap<String, String> deviceInfos = DfgaPlatform.getInstance().getDeviceInfo(context);
    	// A null map is swapped for an empty one so callers such as getUdid can call get without a
    	// null check.
    	if(deviceInfos == null){
    		deviceInfos = new HashMap<String, String>();
    	}
    	return deviceInfos;
    }
    
    public static String getUdid(Context context) {
    	// Returns null when the map has no "udid" entry, including when the platform returned no
    	// map.
    	return getDeviceInfo(context).get("udid");
    }
    
    public static boolean isPmeDevice() {
    	// Only a model name ending exactly in "PME" matches; the check is case-sensitive.
    	return Build.MODEL.endsWith("PME");
    }

	public static String getOaid(Context context) {
		return DeviceUtils.getMiitOAID(context);
	}
}
