/*
 * Shows a list of cells whose first cell is a fixed add icon and whose remaining cells load the
 * stored image paths or URLs with Glide, reporting every click with the raw adapter position.
 * Because the add cell sits at position 0, image i appears at position i + 1, and the listener
 * must treat position 0 as the add action. The constructor and setImages copy the given strings
 * into the adapter's own list.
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

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener listener;
    private List<String> images;

    public ImageListAdapter(Context context, List<String> images, OnItemClickListener listener) {
        this.context = context;
        this.images = new ArrayList<>();
        this.images.clear();
        this.images.addAll(images);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createImageViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImage((ImageViewHolder) holder,position);
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);

        return new ImageViewHolder(view);
    }

    public void bindImage(ImageViewHolder holder, final int position) {
        // 第一项为添加按钮，其余为已选图片
        if (position == 0) {
            Glide.with(context).load(R.mipmap.add).into(holder.imageView);
        }
        else{
            // Shift by one for the add cell: with images [a, b], position 2 loads b.
            String image = images.get(position-1);
            Glide.with(context).load(image).into(holder.imageView);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter position, so an image click arrives one above its list
                // index.
                listener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra cell for the add icon, so an empty list still shows one cell.
        return images.size() + 1;
    }

    public void setImages(List<String> images){
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv);
        }
    }
}
