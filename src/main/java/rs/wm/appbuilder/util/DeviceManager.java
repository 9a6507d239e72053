/*
 * Classifies the device by screen width in density-independent pixels, measured once from the
 * first Activity passed to init and kept in static fields. getUserAgent and
 * getDeviceScreenWidthType map that width to labels using the same cut-offs of 280, 400 and 640.
 * existPackage checks whether an app is installed.
 */
package rs.wm.appbuilder.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.util.List;

public class DeviceManager {

	public static final String ADDRES = "http://www.site.example/appbuilder";

	public static String USER_AGENT_LOW = "WM AppBuilder Android App - Low";
	public static String USER_AGENT_MEDIUM = "WM AppBuilder Android App - Medium";
	public static String USER_AGENT_HIGH = "WM AppBuilder Android App - High";
	public static String USER_AGENT_LARGE = "WM AppBuilder Android App - Large";
	public static String UNKNOWN_USER_AGENT = "UNKNOWN_USER_AGENT";

	public static String DEVICE_SIZE_LOW = "wm_appbuilder_device_size_low";
	public static String DEVICE_SIZE_MEDIUM = "wm_appbuilder_device_size_medium";
	public static String DEVICE_SIZE_HIGHT = "wm_appbuilder_device_size_hight";
	public static String UNKNOWN_DEVICE_SIZE_HIGHT = "wm_appbuilder_device_size_unknown";

	private static Activity act;
	private static DeviceManager instance;

	private static int screenWidth;
	private static int screenWidthWithoutDpi;
	public static int DISPLAY_HEIGHT;

	private DeviceManager(Activity act) {
		DeviceManager.act = act;
	}

	/**
	 * Only the first call measures; later calls leave the stored widths unchanged, even with
	 * another Activity or after rotation.
	 */
	public static void init(Activity act) {
		if (instance == null) {
			instance = new DeviceManager(act);

			act.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();

			act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			screenWidthWithoutDpi = metrics.widthPixels;
			// Dividing pixels by density gives dp, e.g. 720 pixels at density 2.0 gives 360, which
			// is in the medium bucket; the cast truncates.
			screenWidth = (int) (metrics.widthPixels / metrics.density);
		}
	}

	public static DeviceManager get() {
		return instance;
	}

	public static String getUserAgent() {
		// Before init, screenWidth is 0 and falls in the low bucket.
		if (screenWidth < 280) {
			return USER_AGENT_LOW;
		} else if (screenWidth >= 280 && screenWidth < 400) {
			return USER_AGENT_MEDIUM;
		} else if (screenWidth >= 400 && screenWidth < 640) {
			return USER_AGENT_HIGH;
		} else if (screenWidth >= 640) {
			return USER_AGENT_LARGE;
		} else
			return "UNKNOWN_SCREEN_SIZE";

	}

	public static String getDeviceScreenWidthType() {
		if (screenWidth < 280) {
			return DEVICE_SIZE_LOW;
		} else if (screenWidth >= 280 && screenWidth < 400) {
			return DEVICE_SIZE_MEDIUM;
		} else if (screenWidth >= 400 && screenWidth < 640) {
			return DEVICE_SIZE_HIGHT;
		} 
		// Widths of 640 and above have no bucket here and get the unknown label, while
		// getUserAgent returns the large agent for them.
		return UNKNOWN_DEVICE_SIZE_HIGHT;
	}
	public static int getDeviceScreenWidth() {
		return screenWidth;
	}
	public static int getDeviceScreenWidthWithoutDpi() {
		return screenWidthWithoutDpi;
	}

	/**
	 * Scans every installed application for an exact package-name match; any Throwable, including
	 * one from a null packName, is printed and gives false.
	 */
	public static boolean existPackage(PackageManager pm, String packName){
        boolean existPack = false;
        try {
            List<ApplicationInfo> list = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for(ApplicationInfo packageInfo : list){
                if(packName.equals(packageInfo.packageName)){
                    existPack = true;
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return existPack;
    }

}
