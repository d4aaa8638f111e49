/*
 * Also serves as a pager page: getView builds a RecyclerView once, with a grid layout and this
 * adapter, wraps it in a FrameLayout, then returns that same view. setData swaps the list and the
 * click listener and redraws the grid. Each bound row reports clicks through the current listener
 * with the holder's adapter position.
 */
package com.quaralia.app.widget.modulecard;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.R;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.ui.widget.BadgeView;
import com.quaralia.ui.widget.recyclerview.ItemClickSupport;
import com.quaralia.ui.widget.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of modules (logo, name, tip count) in spanCount columns; a click reports the item's
 * position in this grid. getView gives the grid, placed by setGravity.
 */
public class ModuleCardAdapter extends RecyclerView.Adapter<ModuleCardAdapter.ModuleHolder> implements ViewPagerAdapter.PagerItem {

    private Context context;

    /**
     * Column count; a value below 1 becomes 1 in getView.
     */
    private int spanCount;

    /**
     * Read only when getView first builds the frame, so a later setGravity does not move a grid
     * that already exists; defaults to 0.
     */
    private int gravity;

    /**
     * Never null, because setData replaces a null list with an empty one.
     */
    private List<ModuleBean> modules = new ArrayList<>();

    private ItemClickSupport.OnItemClickListener onItemClickListener;

    /**
     * Cached page view, built lazily by the first getView call.
     */
    private View view;

    public ModuleCardAdapter(Context context, int spanCount) {
        this.context = context;
        this.spanCount = spanCount;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setData(List<ModuleBean> list, ItemClickSupport.OnItemClickListener listener) {
        // The list is kept by reference, not copied.
        modules = list == null ? new ArrayList<ModuleBean>() : list;
        onItemClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public View getView() {
        if (view == null) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, Math.max(spanCount, 1)));
            // Nested scrolling is turned off so the grid does not scroll on its own inside a
            // scrolling parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(this);
            FrameLayout frame = new FrameLayout(context);
            // The grid takes full width and wraps its height, and gravity places it inside the
            // frame.
            frame.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            view = frame;
        }
        return view;
    }

    @Override
    public ModuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModuleHolder(LayoutInflater.from(context).inflate(R.layout.wpl_module_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ModuleHolder holder, int position) {
        ModuleBean bean = modules.get(position);
        holder.tvName.setText(bean.modulename);
        ImageLoader.getInstance().displayImage(bean.logo, holder.ivLogo);
        // The badge is shown only for a positive count, so 5 shows "5" while 0 or a negative value
        // hides it.
        if (bean.tips > 0) {
            holder.tip.setText(String.valueOf(bean.tips));
            holder.tip.setVisibility(View.VISIBLE);
        } else {
            holder.tip.hide();
        }
        // The position is read at click time, so it stays correct after items move. The listener
        // is also checked at click time, so a later setData takes effect without rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(ModuleCardAdapter.this, v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * Looks up the logo, name and badge views once for each inflated row.
     */
    static class ModuleHolder extends RecyclerView.ViewHolder {

        ImageView ivLogo;

        TextView tvName;

        BadgeView tip;

        ModuleHolder(View itemView) {
            super(itemView);
            ivLogo = (ImageView) itemView.findViewById(R.id.module_logo);
            tvName = (TextView) itemView.findViewById(R.id.module_name);
            tip = (BadgeView) itemView.findViewById(R.id.module_tip);
        }
    }
}
