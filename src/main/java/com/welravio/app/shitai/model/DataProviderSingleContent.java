/*
 * Keeps an in-memory map, shared across the process, from a menu entry to the category view paired
 * with it. Callers store a pairing with addCategoryTargetView and read it back with the same menu
 * item.
 */
package com.welravio.app.shitai.model;

import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;

import java.util.HashMap;
import java.util.Map;

public class DataProviderSingleContent {
	
	private static DataProviderSingleContent instance;
	
	private Map<MenuTargetView, CategoryTargetView> mMap = new HashMap<MenuTargetView, CategoryTargetView>();
	
	public static DataProviderSingleContent getInstance() {
		if (instance == null) {
			instance = new DataProviderSingleContent();
		}
		return instance;
	}
	
	private DataProviderSingleContent() {
		
	}
	
	public CategoryTargetView getCategoryTargetView(MenuTargetView item) {
		// Returns null when nothing has been stored for this item.
		return mMap.get(item);
	}
	
	public void addCategoryTargetView(MenuTargetView item, CategoryTargetView category) {
		mMap.put(item, category);
	}
	
}
