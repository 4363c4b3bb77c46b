/*
 * Lists task steps, each row showing the step note followed by a red bold reward amount rendered
 * through Html.fromHtml, and a state badge. The reward is the step score times the application's
 * commission rate, formatted to two decimals. Only steps in state 1 get a clickable, enabled badge
 * that reports its position to the OnItemClickListener; states 0 and 2 show a disabled badge on
 * the bg_grey background. The list is kept by reference, not copied, so its owner can change the
 * contents and call notifyDataSetChanged to refresh.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.model.databean.TaskDetailBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 任务的具体步骤adapter
 *
 */
public class StepAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<TaskDetailBean.StepBean> steps;
  private int selectedIndex;
  private OnItemClickListener listener;

  public StepAdapter(Context context, List<TaskDetailBean.StepBean> steps, OnItemClickListener listener) {
    this.context = context;
    this.steps = steps;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return createStepViewHolder(parent,viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindStep((StepViewHolder) holder,position);
  }

  public StepViewHolder createStepViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_step,parent,false);

    return new StepViewHolder(view);
  }

  public void bindStep(StepViewHolder holder, final int position) {
    TaskDetailBean.StepBean step = steps.get(position);
    //金额转换
    String price = new DecimalFormat("0.00").format(step.getScore()*MyApplication.getInstance().getCommissionRate());
    // The note goes into the HTML string as well, so any markup inside it is rendered rather than
    // shown as text.
    String desc=step.getNote() + "         <font color=\"#ff0000\"><b>+"+price+"元</b></font>";
    holder.descText.setText(Html.fromHtml(desc));
    // A state other than 0, 1 or 2 changes neither the badge look nor its click settings, leaving
    // whatever a recycled row last showed.
    switch (step.getState()) {
      case 0:
        holder.stateText.setBackgroundResource(R.drawable.bg_grey);
        holder.stateText.setText("未达成");
        holder.stateText.setClickable(false);
        holder.stateText.setEnabled(false);
        break;
      // State 1 re-enables a badge disabled by a recycled state 0 or 2 binding.
      case 1:
        holder.stateText.setBackgroundResource(R.drawable.bg_red);
        holder.stateText.setText("可领取");
        holder.stateText.setClickable(true);
        holder.stateText.setEnabled(true);
        holder.stateText.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onItemClick(v,position);
          }
        });
        break;
      case 2:
        holder.stateText.setBackgroundResource(R.drawable.bg_grey);
        holder.stateText.setText("已领取");
        holder.stateText.setClickable(false);
        holder.stateText.setEnabled(false);
        break;
    }
  }

  @Override
  public int getItemCount() {
    return steps.size();
  }

  class StepViewHolder extends RecyclerView.ViewHolder {
    private TextView descText;
    private TextView stateText;

    public StepViewHolder(View itemView) {
      super(itemView);
      descText = (TextView) itemView.findViewById(R.id.tv_task_desc);
      stateText = (TextView) itemView.findViewById(R.id.tv_state);
    }
  }

  public void setSelectedIndex(int index){
    this.selectedIndex = index;
  }
}
