/*
 * RecyclerView adapter that lists either withdrawal (payout) records or income records using one
 * shared row layout. The type passed to the constructor chooses which kind, once. Callers push
 * data through setPayoutData or setIncomeData, which copy it into the adapter's own list and
 * refresh. getItemCount and bindItem then read only the list that matches the type. Each row shows
 * title, date, amount and a status tag, coloured by status or by sign, plus an icon loaded with
 * Glide.
 */
package com.velrono.expert.module.Setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.expert.R;
import com.velrono.expert.model.databean.IncomeRecordBean;
import com.velrono.expert.model.databean.PayoutRecordBean;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {
    /**
     * Values for the constructor's type argument; any other value gives zero rows and binds
     * nothing.
     */
    public static final int TYPE_PAYOUT = 0;
    public static final int TYPE_INCOME = 1;
    private Context context;
    /**
     * Fixed at construction; selects both the list counted in getItemCount and the branch taken in
     * bindItem.
     */
    private int type;
    /**
     * Both lists belong to the adapter and are refilled in place by the setters, so the caller's
     * list object is never stored.
     */
    private List<PayoutRecordBean.DataBean> payoutList = new ArrayList<>();
    private List<IncomeRecordBean.DataBean> incomeList = new ArrayList<>();

    public RecordAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * viewType is ignored: every row, payout or income, inflates item_record, not attached to the
     * parent, so the RecyclerView can add it itself.
     */
    public RecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(RecordViewHolder holder, int position) {
        switch (type) {
            case TYPE_PAYOUT:
                // Payout amount text is the income value followed by 元, so a value of 50 shows as
                // "50元".
                PayoutRecordBean.DataBean payoutData = payoutList.get(position);
                holder.title.setText(payoutData.getWithdrawName());
                holder.date.setText(payoutData.getWithdrawTime());
                holder.tag.setText(payoutData.getStatus());
                holder.money.setText(payoutData.getIncome() + "元");
                // statusType picks the colour for tag and amount: 1 the ongoing colour, 2 and 3
                // the same succeed colour, 4 red; other values set no colour.
                switch (payoutData.getStatusType()) {
                    case 1:
                        holder.money.setTextColor(context.getResources().getColor(R.color.ongoing));
                        holder.tag.setTextColor(context.getResources().getColor(R.color.ongoing));
                        break;
                    case 2:
                        holder.tag.setTextColor(context.getResources().getColor(R.color.succeed));
                        holder.money.setTextColor(context.getResources().getColor(R.color.succeed));
                        break;
                    case 3:
                        holder.tag.setTextColor(context.getResources().getColor(R.color.succeed));
                        holder.money.setTextColor(context.getResources().getColor(R.color.succeed));
                        break;
                    case 4:
                        holder.tag.setTextColor(context.getResources().getColor(R.color.task_detail_red));
                        holder.money.setTextColor(context.getResources().getColor(R.color.task_detail_red));
                        break;
                }
                // withdrawType values 1, 2 and 3 map to the phone, Alipay and WeChat icons; other
                // values load nothing into the icon.
                switch (payoutData.getWithdrawType()) {
                    case 1:
                        Glide.with(context).load(R.mipmap.phone).into(holder.icon);
                        break;
                    case 2:
                        Glide.with(context).load(R.mipmap.alipay).into(holder.icon);
                        break;
                    case 3:
                        Glide.with(context).load(R.mipmap.icon_wechat).into(holder.icon);
                        break;
                }

                break;
            case TYPE_INCOME:
                IncomeRecordBean.DataBean incomeData = incomeList.get(position);
                holder.title.setText(incomeData.getTaskName());
                holder.date.setText(incomeData.getIncomeTime());
                // Only flag 1 counts as an increase, with a "+" sign, the succeed colour and the
                // balance-increased tag. Every other flag shows "-", red and the balance-decreased
                // tag, so flag 0 with income 3 gives "-3元".
                if (incomeData.getFlag() == 1) {
                    holder.money.setText("+" + incomeData.getIncome() + "元");
                    holder.money.setTextColor(context.getResources().getColor(R.color.succeed));
                    holder.tag.setText("余额增加");
                    holder.tag.setTextColor(context.getResources().getColor(R.color.succeed));
                } else {
                    holder.money.setText("-" + incomeData.getIncome() + "元");
                    holder.money.setTextColor(context.getResources().getColor(R.color.task_detail_red));
                    holder.tag.setTextColor(context.getResources().getColor(R.color.task_detail_red));
                    holder.tag.setText("余额减少");
                }
                // Income icons come from the record's logo URL, not from a bundled resource.
                Glide.with(context).load(incomeData.getLogoUrl()).into(holder.icon);
                break;
        }
    }

    /**
     * Replaces the payout rows with a copy of list and redraws everything; list must not be null,
     * because addAll would throw.
     */
    public void setPayoutData(List<PayoutRecordBean.DataBean> list) {
        payoutList.clear();
        payoutList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Income counterpart of setPayoutData; filling the list that does not match the adapter's type
     * changes nothing on screen.
     */
    public void setIncomeData(List<IncomeRecordBean.DataBean> list) {
        incomeList.clear();
        incomeList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int size = 0;
        switch (type) {
            case TYPE_PAYOUT:
                size = payoutList.size();
                break;
            case TYPE_INCOME:
                size = incomeList.size();
                break;
        }
        return size;
    }


    /**
     * Holds the five row views, looked up once for each inflated item_record, so binding does not
     * repeat findViewById.
     */
    class RecordViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView date;
        TextView money;
        TextView tag;

        public RecordViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
            money = itemView.findViewById(R.id.tv_money);
            tag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
