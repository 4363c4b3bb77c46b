/*
 * Shows one task's details as a fixed three-row list. The first row is a header with the icon,
 * title and total payout. The second row nests a YmStepAdapter step list under a success count,
 * and the third is a footer with a cover text and up to two tag images. The ProductInfo and status
 * come in through the constructor, while the ItemDetail arrives later through setDetail; until
 * then only the header has content. bindHead computes totalPayout and bindStepList passes it to
 * the nested adapter, so the header must bind before the step row, otherwise that row gets the
 * starting 0 instead of the sum.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;

import java.text.DecimalFormat;

import app.cache.resource.ItemDetail;
import app.cache.resource.PageList;
import app.cache.resource.ProductInfo;

public class YmTaskDetailAdapter extends RecyclerView.Adapter {

    /**
     * Each constant equals the position of its row (0, 1, 2); onBindViewHolder switches on the
     * position against these values, so they must stay in step with getItemViewType.
     */
    private static final int TYPE_HEAD = 0, TYPE_STEP_LIST = 1, TYPE_FOOTER = 2;

    /**
     * The list always has exactly three rows, whether or not detail has arrived.
     */
    private final int itemCount = 3;

    private Context context;
    private LayoutInflater inflater;
    private ProductInfo task;
    private OnItemClickListener listener;
    /**
     * Summed in bindHead and read by bindStepList; it stays 0 until the header has been bound
     * once.
     */
    private int totalPayout = 0;
    /**
     * Null until setDetail is called; while it is null, the step-list and footer rows are left
     * unfilled.
     */
    private ItemDetail detail;
    private int status;
    /**
     * Step entries taken from the task once, in the constructor; bindHead adds their rewards to
     * the price.
     */
    private PageList stepList;

    public YmTaskDetailAdapter(Context context, ProductInfo task, int status) {
        this.context = context;
        this.task = task;
        this.stepList = task.getExtraData();
        this.status = status;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (type) {
            case TYPE_HEAD:
                view = inflater.inflate(R.layout.layout_task_detail_head, parent, false);
                holder = new HeadViewHolder(view);
                break;

            case TYPE_STEP_LIST:
                view = inflater.inflate(R.layout.layout_ym_steplist, parent, false);
                holder = new StepListViewHolder(view);
                break;

            case TYPE_FOOTER:
                view = inflater.inflate(R.layout.layout_ym_footer, parent, false);
                holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by position rather than by holder type, which works because positions 0 to 2
        // have the same values as the TYPE_ constants.
        switch (position) {
            case TYPE_HEAD:
                bindHead((HeadViewHolder) holder);
                break;

            case TYPE_STEP_LIST:
                bindStepList((StepListViewHolder) holder);
                break;

            case TYPE_FOOTER:
                bindFooter((FooterViewHolder) holder);
                break;
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        if (detail != null) {
            holder.introText.setText(detail.getCover());
            // Only the first two tags are shown; Glide loads each one as an image into one of the
            // two icons.
            String[] tags = detail.getTags();
            // Two or more tags show both icons, one tag shows only the left icon, and none hides
            // both; three tags, for example, still load only tags[0] and tags[1].
            if (tags.length  >= 2) {
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.VISIBLE);
                Glide.with(context).load(tags[0]).into(holder.leftIcon);
                Glide.with(context).load(tags[1]).into(holder.rightIcon);
            } else if (tags.length > 0) {
                holder.leftIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
                Glide.with(context).load(tags[0]).into(holder.leftIcon);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }
        }
    }

    private void bindStepList(StepListViewHolder holder) {
        if (detail != null) {
            // The count is wrapped in an HTML font tag so that Html.fromHtml renders it in red,
            // padded by spaces, inside the surrounding text.
            String prompt = "今日已有<font color=\"#ff0000\">  " +
                    detail.getSuccessCount() + "  </font>人成功获得任务奖励";
            holder.countText.setText(Html.fromHtml(prompt));

            // A new nested adapter is built on every bind and carries totalPayout as last computed
            // in bindHead.
            YmStepAdapter adapter = new YmStepAdapter(context, detail, task.getExtraData(),
                    totalPayout, status);
            holder.stepList.setAdapter(adapter);
            holder.stepList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void bindHead(HeadViewHolder holder) {
        // The total restarts from the price on each bind, so rebinding does not add the rewards
        // twice; a price of 100 with step rewards of 20 and 30 gives 150.
        totalPayout = task.getPrice();
        if (stepList != null) {
            for (int i = 0; i < stepList.size(); i++) {
                totalPayout += stepList.get(i).getReward();
            }
        }
        Glide.with(context).load(task.getIconUrl()).into(holder.icon);
        holder.title.setText(task.getSubtitle());
        holder.intro.setText("无病毒  无广告  已验证");
        holder.intro.setTextColor(context.getResources().getColor(R.color.kind_hint));
        holder.intro.setFocusable(true);
        holder.intro.setFocusableInTouchMode(true);
        // The integer total is scaled by the application's exchange rate and formatted to two
        // decimals; with a total of 150 and a rate of 0.01, the label reads "+1.50" followed by
        // the unit text.
        String reward = new DecimalFormat("0.00").format(totalPayout * MyApplication.getInstance().getExchangeRate());
        holder.payout.setText("+" + reward + "元");
        holder.size.setText(task.getLinkUrl());
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position) {
            case 0:
                type = TYPE_HEAD;
                break;

            case 1:
                type = TYPE_STEP_LIST;
                break;

            case 2:
                type = TYPE_FOOTER;
                break;

            default:
                // Not reached while getItemCount returns 3.
                type = super.getItemViewType(position);
        }
        return type;
    }


    /**
     * Replacing detail rebinds all three rows, so the header total is recomputed and the step list
     * and footer fill in from the new detail.
     */
    public void setDetail(ItemDetail detail) {
        this.detail = detail;
        notifyDataSetChanged();
    }

    /**
     * Holds the header row's views, looked up by id once for each inflated layout.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title, size, payout, intro;

        public HeadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_tasks_icon);
            title = itemView.findViewById(R.id.tv_tasks_title);
            payout = itemView.findViewById(R.id.tv_payout);
            size = itemView.findViewById(R.id.tv_size);
            intro = itemView.findViewById(R.id.tv_intro);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView introText;
        ImageView leftIcon, rightIcon;

        public FooterViewHolder(View itemView) {
            super(itemView);
            introText = itemView.findViewById(R.id.tv_intro);
            leftIcon = itemView.findViewById(R.id.iv1);
            rightIcon = itemView.findViewById(R.id.iv2);
        }
    }

    class StepListViewHolder extends RecyclerView.ViewHolder {

        RecyclerView stepList;
        TextView countText;

        public StepListViewHolder(View itemView) {
            super(itemView);
            stepList = itemView.findViewById(R.id.rv);
            countText = itemView.findViewById(R.id.tv_count);
        }
    }
}
