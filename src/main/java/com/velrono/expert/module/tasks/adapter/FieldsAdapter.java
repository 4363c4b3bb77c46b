/*
 * Shows one row per form field, each a label plus an EditText whose hint comes from the field, and
 * reports every edit of a row to the TaskCallback with that field's name, label, type and current
 * text. The constructor and setFields copy the given list into the adapter's own list, so later
 * changes to the caller's list are not seen until setFields is called again. Rows are recycled, so
 * each bind resets the input type and swaps the row's text watcher for one tied to the newly bound
 * field.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.expert.R;
import com.velrono.expert.listener.TaskCallback;
import com.velrono.expert.model.databean.InternalDoPanicBuyingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本输入用的adapter
 *
 */
public class FieldsAdapter extends RecyclerView.Adapter {
  private List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean> fields;
  private Context context;
  private TaskCallback listener;

  public FieldsAdapter(Context context, List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean> fields, TaskCallback listener) {
    // The adapter keeps its own list filled from the argument; a null argument makes addAll throw.
    this.fields = new ArrayList<>();
    this.context = context;
    this.fields.clear();
    this.fields.addAll(fields);
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return createFieldViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindField((FieldViewHolder) holder, position);
  }

  public FieldViewHolder createFieldViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_fields, parent, false);

    return new FieldViewHolder(view);
  }

  public void bindField(FieldViewHolder holder, int position) {
    final InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean field = fields.get(position);
    holder.labelText.setText(field.getLabel());
    holder.inputText.setHint(field.getPlaceholder());

    // getName() must not return null here, or equals throws.
    if (field.getName().equals("mobile")) {
      // The field named "mobile" gets the phone keypad; a reused row goes back to the layout's type.
      holder.inputText.setInputType(InputType.TYPE_CLASS_PHONE);
    } else {
      holder.inputText.setInputType(holder.textType);
    }

    //添加ediText改变监听，先移除复用行上一个字段的监听
    holder.inputText.removeTextChangedListener(holder.watcher);
    holder.watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence contentText, int start, int before, int count) {
        // Fires on every change, so the callback gets each partial value; typing "13" reports "1"
        // and then "13" for the same field name.
        listener.onResult(field.getName(), field.getLabel(), field.getType(), contentText.toString());

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    holder.inputText.addTextChangedListener(holder.watcher);
  }

  /**
   * 同步
   *
   * @param fields
   */
  public void setFields(List<InternalDoPanicBuyingBean.DataBean.TaskDetailVoBean.FieldsBean> fields) {
    this.fields.clear();
    this.fields.addAll(fields);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return fields.size();
  }

  class FieldViewHolder extends RecyclerView.ViewHolder {
    TextView labelText;
    EditText inputText;
    TextWatcher watcher;
    /**
     * Input type read once from the inflated layout, so a row that showed a mobile field can be
     * set back to it for other fields.
     */
    int textType;

    public FieldViewHolder(View itemView) {
      super(itemView);
      labelText = itemView.findViewById(R.id.tv_title);
      inputText = itemView.findViewById(R.id.et_content);
      textType = inputText.getInputType();
    }
  }
}
