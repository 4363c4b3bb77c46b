/*
 * RecyclerView adapter that shows each string of a caller-supplied list as a settings row. It
 * reports a tap on a row to the OnItemClickListener given at construction and passes the tapped
 * position.
 */
package com.velrono.expert.module.Setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {
    private Context context;
    private List<String> items;
    private OnItemClickListener listener;

    public SettingAdapter(Context context, List<String> items, OnItemClickListener onItemClickListener) {
        this.context = context;
        // The list is stored as passed, not copied, so later changes by the caller appear only
        // after the adapter is notified.
        this.items = items;
        this.listener = onItemClickListener;
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is unused; every row inflates item_setting.
     */
    public SettingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * position is captured by the click handler at bind time, so the listener receives the index
     * from the last bind. The listener must be non-null because onClick calls it directly.
     */
    public void bindItem(SettingViewHolder holder, final int position) {
        holder.title.setText(items.get(position));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView title;

        public SettingViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_item_setting);
            title = itemView.findViewById(R.id.tv_title_item_setting);
        }
    }
}
