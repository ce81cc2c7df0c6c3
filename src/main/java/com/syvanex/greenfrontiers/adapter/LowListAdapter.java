/*
 * Backs an ExpandableListView with district headers and the low charge points under each. Group
 * positions index listDataHeader, and each header is a key into listDataChild, so every header
 * needs a list in the map or the count and child lookups throw. A fresh view is inflated from
 * Android's built-in simple layouts on each call. Groups show the header text; children show the
 * name above the address and phone.
 */
package com.syvanex.greenfrontiers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvanex.greenfrontiers.model.LowChargePoint;

import java.util.HashMap;
import java.util.List;

/**
 * Low charge points grouped by district: one group per header, its children the points stored
 * under that header. A child shows the point's name and its address and phone number.
 */
public class LowListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by the same strings as listDataHeader. Both collections are kept by reference, so the
     * caller's later changes show on the next redraw.
     */
    private HashMap<String, List<LowChargePoint>> listDataChild;

    public LowListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<LowChargePoint>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With headers [A, B], where A maps to 3 points, group 0 reports 3 children.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions, so they shift when the data changes; hasStableIds returns false to
     * match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new view.
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(listDataHeader.get(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LowChargePoint point = (LowChargePoint) getChild(groupPosition, childPosition);
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(point.getName());
        // An address "Main St" with phone "123" gives "Main St  123". A phone with no address
        // gives "  123" with leading spaces; neither gives an empty line. phoneNo2 is not shown.
        String details = point.getAddress() != null ? point.getAddress() : "";
        if (point.getPhoneNo1() != null) {
            details = details + "  " + point.getPhoneNo1();
        }
        ((TextView) view.findViewById(android.R.id.text2)).setText(details);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
