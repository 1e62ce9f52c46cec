/*
 * Clicks each row of the home menu's childItems in turn. It checks that the opened screen's simple
 * class name equals the item type configured for that row's target, and collects every mismatch so
 * one run reports them all.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;

/** From the home menu each configured screen opens. */
@RunWith(AppTestRunner.class)
public class ScreensTest {

	@Test
	public void everyHomeRowOpensItsScreen() throws Exception {
		BT_activity_host host = AppDriver.home();
		JSONArray rows = AppDriver.screen(host).screenData.getJsonObject().getJSONArray("childItems");
		StringBuilder failed = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			String target = rows.getJSONObject(i).getString("loadScreenWithItemId");
			String type = altenor_appDelegate.rootApp.getScreenDataByItemId(target).getItemType();
			ListView menu = (ListView) AppDriver.screen(host).getView();
			menu.performItemClick(null, i, 0);
			AppDriver.settle();
			if (!AppDriver.screen(host).getClass().getSimpleName().equals(type)) {
				failed.append(type).append(' ');
			}
			// Popping back to home before the next pass matters because the menu ListView is
			// fetched again at the top of each iteration.
			host.getFragmentManager().popBackStackImmediate();
		}
		assertEquals("", failed.toString());
	}
}
