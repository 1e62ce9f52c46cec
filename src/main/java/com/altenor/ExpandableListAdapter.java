package com.altenor;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Shows a SparseArray of Groups (keys 0..n-1) in an ExpandableListView: each group's title as the
 * header row and each of its children as a text row. The rows use the platform's simple list
 * layouts, so the long instruction texts wrap over several lines.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private final Activity activity;
	private final SparseArray<Group> groups;

	public ExpandableListAdapter(Activity act, SparseArray<Group> groups) {
		this.activity = act;
		this.groups = groups;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return groups.valueAt(groupPosition).children.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.valueAt(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.valueAt(groupPosition).children.get(childPosition);
	}

	// Always 0: the SCAT3 screens toggle their camera only for group 1 with an id of 0.
	public long getGroupId(int groupPosition) {
		return 0;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = activity.getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) rowView.findViewById(android.R.id.text1)).setText(groups.valueAt(groupPosition).title);
		return rowView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null)
			rowView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) rowView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
		return rowView;
	}
}
