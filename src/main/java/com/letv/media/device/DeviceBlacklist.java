/*
 * Reports whether a device model string contains any entry of a fixed model list. The match
 * ignores letter case, so an entry matches anywhere inside the model name.
 */
package com.letv.media.device;

/**
 * 设备黑名单
 *
 */
public final class DeviceBlacklist {

	private static final String[] EMPTY = new String[] {};

	/** 黑名单型号 **/
	private static final String[] BLOCKED_MODELS = new String[] { "lenovo", "Coolpad 5263S", "HUAWEI Y635" };

	/**
	 * 设备是否在型号黑名单里
	 * 
	 * @param model
	 *            设备型号
	 * @return 如果是黑名单里的设备返回true
	 */
	public static boolean isBlacklisted(String model) {
		boolean result = false;
		for (String m : BLOCKED_MODELS) {
			// Both sides are lower-cased before the substring test, and the loop stops at the
			// first hit.
			if (model.toLowerCase().contains(m.toLowerCase())) {
				result = true;
				break;
			}
		}
		return result;
	}

}
