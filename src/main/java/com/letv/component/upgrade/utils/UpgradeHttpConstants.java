/*
 * Holds the upgrade service base URL as a shared constant.
 */
package com.letv.component.upgrade.utils;

public class UpgradeHttpConstants {
	 public static final String UPGRADE_BASE_URL = "http://upgrade-api.example/upgrade";
}
