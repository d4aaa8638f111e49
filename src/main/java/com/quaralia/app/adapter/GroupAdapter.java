/*
 * Feeds an ExpandableListView from two parallel lists: groups.get(i) is group row i, and
 * members.get(i) holds its children. Row views are recycled, and each bind rewrites the row text
 * and both position tags. Because of this, a click handler can read the group and child positions
 * back from any row view.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

/**
 * Contact groups (groupname) and their members (objectname). Every row carries its group position
 * under R.id.tag1 and its child position under R.id.tag2 (-1 for a group row). A member whose
 * objectguid is "add" is the "add member" row.
 */
public class GroupAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<Map<String, String>> groups;

    private List<List<Map<String, String>>> members;

    public GroupAdapter(Context context, List<Map<String, String>> groups, List<List<Map<String, String>>> members, boolean isPublic) {
        this.context = context;
        this.groups = groups;
        this.members = members;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no matching members list reports no children instead of failing; for
        // example, group 3 when members holds 3 lists.
        return groupPosition < members.size() ? members.get(groupPosition).size() : 0;
    }

    @Override
    public Map<String, String> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Map<String, String> getChild(int groupPosition, int childPosition) {
        return members.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so a row's id changes when rows
        // before it are inserted or removed.
        return groupPosition;
    }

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
        // Only a null convertView is inflated; a recycled view is reused, which is why the text
        // and every tag below are set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(getGroup(groupPosition).get("groupname"));
        convertView.setTag(R.id.tag1, groupPosition);
        // -1 marks a group row, since child positions start at 0.
        convertView.setTag(R.id.tag2, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_group_member_item, parent, false);
        }
        Map<String, String> member = getChild(groupPosition, childPosition);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
        // The "add" entry shows the add-member text instead of a name, so it needs no objectname.
        if ("add".equals(member.get("objectguid"))) {
            tvName.setText(context.getString(R.string.group_add_member));
        } else {
            tvName.setText(member.get("objectname"));
        }
        convertView.setTag(R.id.tag1, groupPosition);
        convertView.setTag(R.id.tag2, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child, the add row included, can be clicked.
        return true;
    }
}
