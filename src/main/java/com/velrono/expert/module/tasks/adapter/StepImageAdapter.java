/*
 * Loads each URL of a string array into its own cell with Glide and reports clicks on a cell's
 * image with its position. The array is held by reference with no setter, so showing other images
 * means changing the array's elements and notifying, or building a new adapter; a null array shows
 * no cells.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;

public class StepImageAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener listener;
    private String[] imageUrls;

    public StepImageAdapter(Context context, String[] imageUrls, OnItemClickListener listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createStepImageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((StepImageViewHolder) holder, position);
    }

    public StepImageViewHolder createStepImageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_stepimg, parent, false);

        return new StepImageViewHolder(view);
    }

    public void bindImage(StepImageViewHolder holder, final int position) {
        // The position indexes the array directly, with no add-cell offset as in ImageListAdapter.
        Glide.with(context).load(imageUrls[position]).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null is treated as empty rather than throwing, so bindImage is then never called.
        return imageUrls == null ? 0 : imageUrls.length;
    }

    class StepImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public StepImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_step);
        }
    }
}
