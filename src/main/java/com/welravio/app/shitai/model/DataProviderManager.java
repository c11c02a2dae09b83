/*
 * Clears the cached menu and resets the menu provider singleton.
 */
package com.welravio.app.shitai.model;

public class DataProviderManager {
	public void cleanAllData() {
		if (DataProviderMenu.getInstance() != null) {
			DataProviderMenu.getInstance().finsh();
		}
	}
}
