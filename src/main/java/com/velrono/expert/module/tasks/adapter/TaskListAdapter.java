/*
 * Binds one of three task lists into rows of a RecyclerView, picking the list and how each row is
 * filled by the taskType fixed at construction. getItemCount and onBindViewHolder both switch on
 * taskType: TYPE_DR reads drTasks, TYPE_AD reads youmiTasks, and the other types read
 * internalTasks, so the caller must feed the list that matches taskType. Each setter replaces its
 * list wholesale and calls notifyDataSetChanged. The RecyclerView then rebinds rows through
 * onBindViewHolder, which fills the item_task views and wires row clicks to the
 * OnItemClickListener with the bound position.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.model.databean.DrTaskListBean;
import com.velrono.expert.model.databean.InternalTaskListBean;

import app.cache.resource.PageList;
import app.cache.resource.ProductInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表适配器 根据不同类型的任务设置不同的点击回调
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {
    /**
     * Used for inflating rows, for Glide image loads and for reading colors from resources.
     */
    private Context context;
    /**
     * One of the TasksWallAdapter type constants; it is never changed after construction, so one
     * adapter instance always shows a single kind of list.
     */
    private int taskType;
    /**
     * Stays null when a constructor without a listener is used; the TYPE_RUNNING and TYPE_INTERNAL
     * branches only attach a click handler when it is set.
     */
    private OnItemClickListener clickListener;


    // 各类型任务的数据源
    private List<InternalTaskListBean.DataBean> internalTasks = new ArrayList<>();
    /**
     * Read only when taskType is TYPE_DR, both for the item count and for binding.
     */
    private List<DrTaskListBean.TableBean.ValidBean> drTasks = new ArrayList<>();
    /**
     * Read only when taskType is TYPE_AD.
     */
    private List<ProductInfo> youmiTasks = new ArrayList<>();

    /**
     * Formats money with exactly two decimals and at least one integer digit, e.g. 1.5 becomes
     * "1.50" and 0.3 becomes "0.30".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Starts with empty lists; rows appear only after one of the set methods supplies data.
     */
    public TaskListAdapter(Context context, int taskType, OnItemClickListener clickListener) {
        this.context = context;
        this.taskType = taskType;
        this.clickListener = clickListener;
    }

    /**
     * Copies the given beans into the adapter's own list, so later changes to the caller's list
     * are not seen; a null list makes ArrayList.addAll throw NullPointerException.
     */
    public TaskListAdapter(Context context, List<InternalTaskListBean.DataBean> dataBeen, int taskType, OnItemClickListener clickListener) {
        this.context = context;
        internalTasks.clear();
        internalTasks.addAll(dataBeen);
        this.taskType = taskType;
        this.clickListener = clickListener;
    }

    /**
     * Leaves clickListener null, so only branches that check for null are free of click wiring.
     */
    public TaskListAdapter(Context context, int taskType) {
        this.context = context;
        this.taskType = taskType;
    }

    /**
     * Same copy of the beans as the listener constructor, without a listener.
     */
    public TaskListAdapter(Context context, List<InternalTaskListBean.DataBean> dataBeen, int taskType) {
        this.context = context;
        internalTasks.clear();
        internalTasks.addAll(dataBeen);
        this.taskType = taskType;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for its layout params but with attachToRoot false, because
        // the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
        return new TaskViewHolder(view);
    }


    /**
     * 绑定控件
     *
     * @param holder
     * @param position 注意该值从0开始
     */
    @Override
    public void onBindViewHolder(final TaskViewHolder holder, final int position) {
        // Holders are recycled between positions, so each branch sets visibility, text and color
        // again instead of relying on earlier binds; a taskType not among these cases leaves the
        // row as it was last bound.
        switch (taskType) {
            case TasksWallAdapter.TYPE_RUNNING:
                // The position indexes internalTasks directly, which getItemCount keeps in range
                // by counting the same list.
                InternalTaskListBean.DataBean dataBean = internalTasks.get(position);
                Glide.with(context).load(dataBean.getLogoUrl()).into(holder.icon);
                holder.title.setText(dataBean.getTaskName());
                holder.payout.setVisibility(View.GONE);
                // Shows the remaining amount, e.g. an amount of 12 gives "剩余12份".
                holder.text1.setText("剩余" + dataBean.getAmount() + "份");
                holder.status.setText(dataBean.getStatus());
                holder.status.setTextColor(context.getResources().getColor(R.color.ongoing));
                holder.text2.setText(dataBean.getTaskTag());
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(dataBean.getStatus());

                // Guards the only path where a listener may legitimately be absent for this type.
                if (clickListener != null) {
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is captured at bind time and is the value passed to the
                            // listener when the row is tapped.
                            clickListener.onItemClick(v, position);
                        }
                    });
                }
                break;
            // Internal tasks are the only internal branch that shows a payout.
            case TasksWallAdapter.TYPE_INTERNAL:
                dataBean = internalTasks.get(position);
                Glide.with(context).load(dataBean.getLogoUrl()).into(holder.icon);
                holder.title.setText(dataBean.getTaskName());
                holder.payout.setVisibility(View.VISIBLE); // 设置金额
                // The income is concatenated as returned, not passed through decimalFormat, so its
                // digits follow the getter's own text form.
                holder.payout.setText("+" + dataBean.getIncome() + "元");
                holder.text1.setText("剩余" + dataBean.getAmount() + "份");
                holder.status.setText(dataBean.getStatus());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(dataBean.getTaskTag());
                if (clickListener != null) {
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position);
                        }
                    });
                }
                break;
            // Reviewing rows hide the payout and always attach the click handler.
            case TasksWallAdapter.TYPE_REVIEWING:
                dataBean = internalTasks.get(position);
                Glide.with(context).load(dataBean.getLogoUrl()).into(holder.icon);
                holder.title.setText(dataBean.getTaskName());
                holder.payout.setVisibility(View.GONE);
                holder.text1.setText("剩余" + dataBean.getAmount() + "份");
                holder.status.setText(dataBean.getStatus());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(dataBean.getTaskTag());
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(dataBean.getStatus());
                // 设置点击事件
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                    }
                });

                break;
            // Rows with isChecked equal to 2 are greyed and lose their click handler; other rows
            // are reset to white, enabled and clickable, undoing a greyed state a recycled holder
            // may carry.
            case TasksWallAdapter.TYPE_DONE: // 已完成 任务类型为5
                dataBean = internalTasks.get(position);
                Glide.with(context).load(dataBean.getLogoUrl()).into(holder.icon);
                holder.title.setText(dataBean.getTaskName());
                holder.payout.setVisibility(View.GONE);
                holder.text1.setText("剩余" + dataBean.getAmount() + "份");
                holder.status.setText(dataBean.getStatus());
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(dataBean.getTaskTag());
                holder.status.setText("已完成");
                // The later setText wins, so the row shows the bean's status text in the succeed
                // color.
                holder.status.setText(dataBean.getStatus());
                holder.status.setTextColor(context.getResources().getColor(R.color.succeed));
                // 设置背景为灰色
                if (dataBean.getIsChecked() == 2) {
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
                    holder.itemLayout.setOnClickListener(null);
                } else {
                    // 设置点击事件
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.itemLayout.setEnabled(true);
                    holder.itemLayout.setClickable(true);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position);
                        }
                    });
                }

                break;
            // Failed rows use the failed color; the isChecked value 2 decides between a grey
            // disabled row and a white clickable one.
            case TasksWallAdapter.TYPE_FAILED: // 任务类型为6
                dataBean = internalTasks.get(position);
                Glide.with(context).load(dataBean.getLogoUrl()).into(holder.icon);
                holder.title.setText(dataBean.getTaskName());
                holder.payout.setVisibility(View.GONE);
                holder.text1.setText("剩余" + dataBean.getAmount() + "份");
                holder.status.setText(dataBean.getStatus());
                holder.status.setTextColor(context.getResources().getColor(R.color.failed));
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(dataBean.getTaskTag());
                holder.status.setVisibility(View.VISIBLE);

                // 设置背景为灰色不可点击
                if (dataBean.getIsChecked() == 2) {

                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
                    // Disabling and making the layout unclickable stops taps without removing any
                    // handler set by an earlier bind.
                    holder.itemLayout.setEnabled(false);
                    holder.itemLayout.setClickable(false);
                } else {
                    // 设置点击事件
                    holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    holder.itemLayout.setEnabled(true);
                    holder.itemLayout.setClickable(true);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(v, position);
                        }
                    });
                }


                break;
            // DR rows show a money payout derived from the score and hide status and text2.
            case TasksWallAdapter.TYPE_DR: // dr
                DrTaskListBean.TableBean.ValidBean validBean = drTasks.get(position);
                Glide.with(context).load(validBean.getIcon()).into(holder.icon);
                holder.title.setText(validBean.getTitle());
                holder.payout.setVisibility(View.VISIBLE); // 设置金额
                holder.status.setVisibility(View.GONE);
                // This text is replaced two lines later by the money value.
                holder.payout.setText("+" + validBean.getScore() + "分");
                // Converts the score string to money: a score of "10" with a commission rate of
                // 0.3 gives 3.0, formatted as "3.00"; a score that is not a number makes
                // Float.parseFloat throw NumberFormatException.
                String score = decimalFormat.format(Float.parseFloat(validBean.getScore()) * MyApplication.getInstance().getCommissionRate());
                holder.payout.setText("+" + score + "元");

                holder.text1.setText(validBean.getText1());
                holder.text2.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                    }
                });
                break;
            // Rows for youmiTasks add every page reward to the base price before applying the
            // bonus rate.
            case TasksWallAdapter.TYPE_AD: // 有米
                final ProductInfo productInfo = youmiTasks.get(position);
                Glide.with(context).load(productInfo.getIconUrl()).into(holder.icon);
                holder.title.setText(productInfo.getSubtitle());
                holder.payout.setVisibility(View.VISIBLE); // 设置金额
                holder.status.setVisibility(View.GONE);

                PageList pages = productInfo.getExtraData();
                float total = productInfo.getPrice();
                // The null check sits in the loop condition, so a product with no extra data pays
                // just its price.
                for (int i = 0; pages != null && i < pages.size(); i++) {
                    total += pages.getPage(i).getReward();
                }
                // Example: price 1.0 plus two pages of 0.5 each gives 2.0; with a bonus rate of
                // 0.5 this becomes 1.0 and displays as "+1.00元".
                String reward = decimalFormat.format(total * MyApplication.getInstance().getBonusRate());
                holder.payout.setText("+" + reward + "元");

                holder.text2.setText(productInfo.getLinkUrl());
                holder.text2.setVisibility(View.VISIBLE);
                // Uses the product weight as the count of people rewarded today, e.g. 30 gives
                // "今日30人获取奖励".
                holder.text1.setText("今日" + productInfo.getWeight() + "人获取奖励");
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemClick(v, position);
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        // Counts the same list that onBindViewHolder indexes for the current taskType, so every
        // bound position is valid.
        int size = 0;
        switch (taskType) {
            case TasksWallAdapter.TYPE_DR:

                size = drTasks.size();
                break;
            case TasksWallAdapter.TYPE_AD:
                // Logs the list size at error level on every call, which the RecyclerView makes
                // often.
                Log.e("YOUMI", "有米列表有" + (youmiTasks == null ? 0 : youmiTasks.size()));
                size = youmiTasks == null ? 0 : youmiTasks.size();
                break;
            // Every type other than TYPE_DR and TYPE_AD is backed by internalTasks.
            default:
                size = internalTasks.size();
        }
        return size;
    }

    /**
     * 设置DR数据
     *
     * @param validBeen
     */
    public void setDrTasks(List<DrTaskListBean.TableBean.ValidBean> validBeen) {
        // Clears before copying so the new beans replace the old ones rather than being appended;
        // notifyDataSetChanged then rebinds all rows.
        drTasks.clear();
        drTasks.addAll(validBeen);
        notifyDataSetChanged();
    }

    /**
     * 设置内部任务数据
     *
     * @param dataBeanList
     */
    public void setInternalTasks(List<InternalTaskListBean.DataBean> dataBeanList) {
        // Replaces internalTasks with a copy of the given beans and refreshes every row.
        this.internalTasks.clear();
        this.internalTasks.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    /**
     * 设置有米数据
     *
     * @param taskList
     */
    public void setYoumiTasks(List<ProductInfo> taskList) {
        // Same replace-then-notify pattern as the other setters, for the TYPE_AD list.
        youmiTasks.clear();
        youmiTasks.addAll(taskList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflated item_task layout so binding does not search the
     * view tree again.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {

        // 任务图标
        private ImageView icon;
        // 任务名称
        private TextView title;
        // 显示赏金金额
        private TextView payout;
        private TextView caption;
        private TextView hint;
        private TextView text2;
        private TextView text1;
        // 任务状态
        private TextView status;
        /**
         * Receives the click handler and the background color that mark checked rows.
         */
        private FrameLayout itemLayout;

        public TaskViewHolder(View itemView) {
            super(itemView);
            // The casts assume the item_task layout holds these ids with these view types; a
            // mismatch throws ClassCastException when the holder is created.
            icon = (ImageView) itemView.findViewById(R.id.iv_tasks_icon);
            title = (TextView) itemView.findViewById(R.id.tv_tasks_title);
            payout = (TextView) itemView.findViewById(R.id.tv_payout);
            text2 = (TextView) itemView.findViewById(R.id.tv_text2);
            text1 = (TextView) itemView.findViewById(R.id.tv_text1);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_task_item);
        }
    }
}
