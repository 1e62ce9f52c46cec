package com.altenor;

import com.altenor.util.AthleteUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * One header of an ExpandableListAdapter list and the text lines shown under it. Screens fill
 * children straight after construction. Neuro_viewAthleteListSimple also keeps one BT_item per
 * child in bt_items (same index) and the athlete the group stands for in update.
 */
public class Group {

	public String title;
	public final List<String> children = new ArrayList<String>();
	public final List<BT_item> bt_items = new ArrayList<BT_item>();
	public AthleteUpdate update;

	public Group(String title) {
		this.title = title;
	}
}
