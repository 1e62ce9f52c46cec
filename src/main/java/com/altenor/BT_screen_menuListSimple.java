/*
 * Builds the home menu's list from the childItems array in the current screen's JSON. On a tap it
 * looks up the row's target screen by loadScreenWithItemId and opens it through loadScreenObject,
 * passing the row as the menu item.
 */
package com.altenor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home menu: one row per child item of the screen's JSON. Tapping a row opens the screen named by
 * the row's loadScreenWithItemId.
 */
public class BT_screen_menuListSimple extends BT_fragment {

	/**
	 * Filled in the same order as the adapter's titles, so a tapped list position indexes the
	 * matching row here.
	 */
	ArrayList<BT_item> childItems = new ArrayList<BT_item>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView myListView = new ListView(getActivity());
		ArrayList<String> titles = new ArrayList<String>();
		// onCreateView can run again for the same fragment, so the list is rebuilt to stay the
		// same length as the new titles.
		childItems.clear();
		try {
			// A null JSON object or a missing "childItems" array throws and leaves an empty list.
			// A bad entry midway keeps the rows read before it.
			JSONArray items = screenData.getJsonObject().getJSONArray("childItems");
			for (int i = 0; i < items.length(); i++) {
				JSONObject tmpJson = items.getJSONObject(i);
				BT_item thisMenuItem = new BT_item();
				thisMenuItem.setItemId(BT_strings.getJsonPropertyValue(tmpJson, "itemId", ""));
				thisMenuItem.setItemType(BT_strings.getJsonPropertyValue(tmpJson, "itemType", ""));
				thisMenuItem.setItemNickname(BT_strings.getJsonPropertyValue(tmpJson, "itemNickname", ""));
				thisMenuItem.setJsonObject(tmpJson);
				childItems.add(thisMenuItem);
				// A row without titleText shows its nickname, so {"itemNickname":"Reports"} is
				// listed as "Reports".
				titles.add(BT_strings.getJsonPropertyValue(tmpJson, "titleText", thisMenuItem.getItemNickname()));
			}
		}
		catch (Exception je) {
			altenor_appDelegate.writeException(je);
		}
		myListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BT_item menuItem = childItems.get(position);
				// The row's own itemType is not used here; only loadScreenWithItemId chooses the
				// target.
				String loadScreenWithItemId = BT_strings.getJsonPropertyValue(menuItem.getJsonObject(), "loadScreenWithItemId", "");
				BT_item tapScreenLoadObject = altenor_appDelegate.rootApp.getScreenDataByItemId(loadScreenWithItemId);
				if (tapScreenLoadObject != null) {
					loadScreenObject(menuItem, tapScreenLoadObject);
				}
				else {
					altenor_appDelegate.write(fragmentName + ": No screen is connected with this item: " + loadScreenWithItemId);
					showSport(getString(R.string.errorTitle), getString(R.string.errorNoScreenConnected));
				}
			}
		});
		return myListView;
	}
}
