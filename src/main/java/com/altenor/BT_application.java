package com.altenor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's screen configuration and navigation state, reached as altenor_appDelegate.rootApp.
 * It reads the bundled BT_config.txt:
 * {"BT_appConfig":{"splashScreenItemId":"...","homeScreenItemId":"...","BT_screens":[screen, ...]}}
 * where each screen is {"itemId","itemType","itemNickname", its own keys, "childItems":[...]}.
 */
public class BT_application {

	private BT_device rootDevice = null;
	private ArrayList<JSONObject> screens = new ArrayList<JSONObject>();
	private String splashScreenItemId = "";
	private String homeScreenItemId = "";
	// The two arguments of the last loadScreenObject.
	private BT_item currentMenuItemData = null;
	private BT_item currentScreenData = null;

	public BT_application() {
		rootDevice = new BT_device(altenor_appDelegate.getContext());
		loadConfiguration();
	}

	/**
	 * Reads the screens from the bundled config. The delegate's log is not open yet when this
	 * runs, so a failure is printed.
	 */
	public void loadConfiguration() {
		screens.clear();
		try {
			String text = BT_fileManager.readText(altenor_appDelegate.getContext().getAssets()
					.open(altenor_appDelegate.configurationFileName));
			JSONObject appConfig = new JSONObject(text).getJSONObject("BT_appConfig");
			splashScreenItemId = appConfig.optString("splashScreenItemId", "");
			homeScreenItemId = appConfig.optString("homeScreenItemId", "");
			JSONArray screenArray = appConfig.getJSONArray("BT_screens");
			for (int i = 0; i < screenArray.length(); i++) {
				screens.add(screenArray.getJSONObject(i));
			}
		}
		catch (Exception ex) {
			System.out.println("Could not load " + altenor_appDelegate.configurationFileName + ": " + ex);
		}
	}

	public BT_device getRootDevice() {
		return rootDevice;
	}

	/**
	 * A new item for the configured screen with this itemId, or null. Callers change the item
	 * they get, so each call builds a fresh one.
	 */
	public BT_item getScreenDataByItemId(String itemId) {
		return getScreenDataBy("itemId", itemId);
	}

	/**
	 * A new item for the first configured screen with this itemNickname, or null.
	 */
	public BT_item getScreenDataByItemNickname(String itemNickname) {
		return getScreenDataBy("itemNickname", itemNickname);
	}

	private BT_item getScreenDataBy(String key, String value) {
		for (int i = 0; i < screens.size(); i++) {
			if (screens.get(i).optString(key, "").equals(value)) {
				return getScreenData(i);
			}
		}
		return null;
	}

	private BT_item getScreenData(int index) {
		JSONObject screen = screens.get(index);
		BT_item item = new BT_item();
		item.setItemId(screen.optString("itemId", ""));
		item.setItemType(screen.optString("itemType", ""));
		item.setItemNickname(screen.optString("itemNickname", ""));
		item.setJsonObject(screen);
		item.setItemIndex(index);
		return item;
	}

	public String getSplashScreenItemId() {
		return splashScreenItemId;
	}

	public BT_item getSplashScreen() {
		return getScreenDataByItemId(splashScreenItemId);
	}

	public BT_item getHomeScreen() {
		return getScreenDataByItemId(homeScreenItemId);
	}

	public BT_item getCurrentMenuItemData() {
		return currentMenuItemData;
	}

	public void setCurrentMenuItemData(BT_item currentMenuItemData) {
		this.currentMenuItemData = currentMenuItemData;
	}

	public BT_item getCurrentScreenData() {
		return currentScreenData;
	}

	public void setCurrentScreenData(BT_item currentScreenData) {
		this.currentScreenData = currentScreenData;
	}
}
