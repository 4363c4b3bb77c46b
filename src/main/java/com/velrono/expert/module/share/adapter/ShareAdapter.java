/*
 * Fills a RecyclerView with share tiles, each showing the icon resource and the title at the same
 * list index, and reports a tap to the listener along with that index. onCreateViewHolder inflates
 * item_share into a ShareViewHolder, and onBindViewHolder casts to that type and fills it. The
 * item count follows the icon list, so the title list must be at least as long.
 */
package com.velrono.expert.module.share.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<Integer> icons;
	private List<String> titles;
	private OnItemClickListener listener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever creates ShareViewHolder instances.
		bindViewHolder((ShareViewHolder)holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createShareViewHolder(parent,viewType);
	}

	public ShareAdapter(Context context, List<Integer> icons, List<String> titles, OnItemClickListener listener) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.listener = listener;
	}

	public ShareViewHolder createShareViewHolder(final ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; the parent only
		// supplies layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
		return new ShareViewHolder(view);
	}

	public void bindViewHolder(ShareViewHolder holder, final int position) {
		holder.title.setText(titles.get(position));
		holder.icon.setImageResource(icons.get(position));
		// Each bind sets a new listener that captures this position, replacing the listener left
		// from the row's previous use.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onItemClick(view,position);
			}
		});
	}

	@Override
	public int getItemCount() {
		// The count comes from icons, so a shorter titles list would make titles.get throw while
		// binding.
		return icons.size();
	}

	class ShareViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		LinearLayout container;

		public ShareViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.iv_icon_share);
			title = view.findViewById(R.id.tv_title_share);
			container = view.findViewById(R.id.ll_item_share);
		}
	}
}
