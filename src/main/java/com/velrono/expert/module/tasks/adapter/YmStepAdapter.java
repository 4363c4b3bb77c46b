/*
 * Lists the steps of one ad task. Row 0 is the task itself with its price, and each later row n
 * shows step n-1 from the PageList, so there is one more row than there are steps. Amounts are the
 * stored value times the application's bonus rate, formatted to two decimals. Red marks what is
 * still to do, grey marks finished or later steps. The first type-1 step to be bound is remembered
 * in firstPending, so only that step is highlighted.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.expert.MyApplication;
import com.velrono.expert.R;

import java.text.DecimalFormat;

import app.cache.resource.ItemDetail;
import app.cache.resource.Page;
import app.cache.resource.PageList;

public class YmStepAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemDetail task;
    private PageList steps;
    /**
     * Stored from the constructor argument.
     */
    private int totalPayout=0;
    /**
     * Starts at 3; the constructor raises it when status is 4.
     */
    private int stepSize=3;
    private int status;
    private int firstPending=-1; // 第一个待完成步骤所在的行
    private DecimalFormat moneyFormat=new DecimalFormat("0.00");

    public YmStepAdapter(Context context, ItemDetail task, PageList steps, int totalPayout, int status) {
        this.context = context;
        this.task = task;
        this.steps = steps;
        this.totalPayout = totalPayout;
        this.status=status;
        // With status 4, the loop adds one for each type-2 step before the first type-1 step, then
        // one for that type-1 step, and stops there; steps of other types neither count nor stop
        // the scan. Example: types 2, 2, 1, 2 give 3 + 2 + 1 = 6.
        if(status==4){
            for (int i = 0; i < steps.size(); i++) {
                int type = steps.getPage(i).getType();
                if(type==2) {
                    stepSize++;
                    Log.e("123456","stepSize:"+stepSize);
                }else if(type==1){
                    stepSize++;
                    Log.e("123456","stepSize:"+stepSize);
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStepHolder(parent,viewType);
    }

    public StepHolder createStepHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_step,parent,false);
        StepHolder holder=new StepHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStep((StepHolder) holder,position);
    }

    public void bindStep(StepHolder holder, int position) {
        holder.countView.setVisibility(View.VISIBLE);
        holder.countView.setText(""+(position+1));
        if(position==0){
            holder.descView.setText(task.getName());
            // The header price is the task price times the bonus rate; for example, 2 at a rate of
            // 1.5 formats as "3.00".
            String price=moneyFormat.format(task.getPrice() * MyApplication.getInstance().getBonusRate());

            holder.stateView.setText(price+"元");
            // Status 1 shows the header in red with its price; any other status shows it in grey
            // with the finished text in place of the price.
            if(status==1) {
                holder.countView.setBackgroundResource(R.drawable.bg_red);
                holder.stateView.setBackgroundResource(R.drawable.bg_red);
            }else {
                holder.countView.setBackgroundResource(R.drawable.bg_grey);
                holder.stateView.setBackgroundResource(R.drawable.bg_grey);
                holder.stateView.setText("已完成");
            }
        }else {
            // Steps of type 0 and 2, and type 1 after the first one, are shown grey; the first type 1 step is shown red
            if(steps.getPage(position-1).getType()==0||steps.getPage(position-1).getType()==2||(steps.getPage(position-1).getType()==1&&firstPending!=-1&&firstPending!=position)) {
                Page page = steps.getPage(position - 1);
                holder.descView.setText(page.getText());
                holder.countView.setBackgroundResource(R.drawable.bg_grey);
                holder.stateView.setBackgroundResource(R.drawable.bg_grey);
                if(steps.getPage(position-1).getType()==2){
                    holder.stateView.setText("已完成");
                }else {
                    String price = moneyFormat.format(page.getReward() * MyApplication.getInstance().getBonusRate());
                    holder.stateView.setText(price + "元");
                }
            }else if(steps.getPage(position-1).getType()==1){
                // The first type-1 row to be bound claims firstPending; a later bind of that same
                // row still matches it, so the row stays red after scrolling.
                if(firstPending==-1||firstPending==position) {
                    firstPending = position;
                    Page page = steps.getPage(position - 1);
                    holder.descView.setText(page.getText());
                    holder.countView.setBackgroundResource(R.drawable.bg_red);
                    holder.stateView.setBackgroundResource(R.drawable.bg_red);
                    String price = moneyFormat.format(page.getReward() * MyApplication.getInstance().getBonusRate());
                    holder.stateView.setText(price + "元");
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // One header row plus one row per step; with a null list only the header is shown.
        return steps==null?1:steps.size()+1;
    }

    /**
     * Holds the step number, description and state/amount views of one row.
     */
    class StepHolder extends RecyclerView.ViewHolder{
        private final TextView countView;
        private final TextView descView;
        private final TextView stateView;

        public StepHolder(View itemView){
            super(itemView);
            countView=(TextView)itemView.findViewById(R.id.tv_count);
            descView=(TextView)itemView.findViewById(R.id.tv_task_desc);
            stateView=(TextView)itemView.findViewById(R.id.tv_state);
        }
    }
}
