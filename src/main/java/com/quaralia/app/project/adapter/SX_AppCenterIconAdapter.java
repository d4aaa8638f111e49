/*
 * Fills the app centre grid: one cell per module, with its name set as text and its logo loaded
 * from the bean's logo value through the shared ImageLoader. setList swaps in a new list and
 * redraws the grid.
 */
package com.quaralia.app.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;

import java.util.List;

/**
 * The app centre's icon grid: logo and name of each module.
 */
public class SX_AppCenterIconAdapter extends BaseAdapter {

    private List<ModuleBean> list;

    private Context context;

    public SX_AppCenterIconAdapter(List<ModuleBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<ModuleBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public ModuleBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when there is no recycled view to reuse. Its text and image
            // are set again on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.wpl_module_item, parent, false);
        }
        ModuleBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.module_name)).setText(bean.modulename);
        ImageLoader.getInstance().displayImage(bean.logo, (ImageView) convertView.findViewById(R.id.module_logo));
        return convertView;
    }
}
