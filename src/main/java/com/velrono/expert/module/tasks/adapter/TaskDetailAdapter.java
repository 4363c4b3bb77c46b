/*
 * Builds a task detail page as exactly four fixed rows, head, intro, step list and footer, where
 * each position equals its view type. The content comes from setters: setTaskDetail and
 * setValidBean feed most rows and trigger a full rebind, while setImageUrl and setTitle only store
 * values that appear at the next rebind. Only MODE_DR fills the rows; any other mode hides the
 * intro container and leaves the other rows as inflated. Claiming a step's reward reports a click
 * through DRSdk, then sends an ad callback and on its reply marks a step claimed and rebinds
 * everything.
 */
package com.velrono.expert.module.tasks.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrono.expert.MyApplication;
import com.velrono.expert.R;
import com.velrono.expert.listener.OnItemClickListener;
import com.velrono.expert.model.databean.DrTaskListBean;
import com.velrono.expert.model.databean.TaskDetailBean;
import com.velrono.expert.util.AppUtils;
import com.sellevo.dr.rmtj.http.DRCallback;
import com.sellevo.dr.rmtj.sdk.DRSdk;
import com.sellevo.dr.rmtj.util.DRParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.cache.resource.ItemDetail;
import app.cache.resource.ProductInfo;

public class TaskDetailAdapter extends RecyclerView.Adapter {

  /**
   * Any mode other than MODE_DR behaves like MODE_OTHER, since the binds only test for MODE_DR.
   */
  public static final int MODE_DR = 0;
  public static final int MODE_OTHER = 1;
  private static final String TAG = "DrTaskDetailAdapter";
  private static final int TYPE_HEAD = 0;
  private static final int TYPE_INTRO = 1;
  private static final int TYPE_STEPS = 2;
  private static final int TYPE_FOOTER = 3;
  private Context context;
  private LayoutInflater inflater;
  /**
   * Owned list shared by reference with each StepAdapter built in bindSteps; setSteps refills it
   * in place so the nested adapter sees the new steps.
   */
  private List<TaskDetailBean.StepBean> steps;
  private DrTaskListBean.TableBean.ValidBean validBean;
  private ItemDetail dataSource;
  private String imageUrl;        //图片
  private String title;         //标题
  private String description;       //描述
  private int mode;
  private ProductInfo loader;
  private TaskDetailBean taskDetail;
  /**
   * Null until the steps row is first bound in MODE_DR, and replaced by a new instance on each
   * rebind of that row.
   */
  private StepAdapter stepAdapter;

  public TaskDetailAdapter(Context context,int mode){
    this.steps = new ArrayList<>();
    this.context = context;
    this.mode = mode;
    inflater = LayoutInflater.from(context);
  }

  public TaskDetailAdapter(Context context, int mode, ProductInfo loader){
    this.steps = new ArrayList<>();
    this.context = context;
    this.mode = mode;
    this.loader = loader;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Stays null for an unknown view type, which getItemViewType never yields since positions 0 to
    // 3 map to types 0 to 3.
    RecyclerView.ViewHolder viewHolder = null;
    switch (viewType) {
      case TYPE_HEAD:
        View head = inflater.inflate(R.layout.layout_task_detail_head, parent, false);
        viewHolder = new HeadViewHolder(head);
        break;
      case TYPE_INTRO:
        View intro = inflater.inflate(R.layout.layout_drtask_intro, parent, false);
        viewHolder = new IntroViewHolder(intro);
        break;
      case TYPE_STEPS:
        View steps = inflater.inflate(R.layout.layout_stepslist, parent, false);
        viewHolder = new StepsViewHolder(steps);
        break;
      case TYPE_FOOTER:
        View footer = inflater.inflate(R.layout.layout_drtask_footer, parent, false);
        viewHolder = new FooterViewHolder(footer);
        break;

    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Both the holder class and the position must match; because positions and types coincide,
    // this holds for every row here.
    if (holder instanceof HeadViewHolder && position == TYPE_HEAD) {
      bindHead((HeadViewHolder) holder);
    } else if (holder instanceof IntroViewHolder && position == TYPE_INTRO) {
      bindIntro((IntroViewHolder) holder);
    } else if (holder instanceof StepsViewHolder && position == TYPE_STEPS) {
      bindSteps((StepsViewHolder) holder);
    } else if (holder instanceof FooterViewHolder && position == TYPE_FOOTER) {
      bindFooter((FooterViewHolder) holder);
    }

  }

  private void bindFooter(FooterViewHolder holder) {
    //判断任务模式以及判断数据是否为空
    if (mode == MODE_DR) {
      // The footer stays unbound until both taskDetail and validBean are set.
      if (taskDetail != null && validBean != null) {
        holder.intro.setText(validBean.getIntro());

        Glide.with(context).load(taskDetail.getImage1()).into(holder.image1);
        Glide.with(context).load(taskDetail.getImage3()).into(holder.image3);
        Glide.with(context).load(taskDetail.getImage2()).into(holder.image2);
      }
    }
  }

  private void bindIntro(IntroViewHolder holder) {
    if (mode == MODE_DR) {
      if (taskDetail != null) {
        holder.idText.setText(taskDetail.getGameuid());
        holder.nameText.setText(taskDetail.getName());
        holder.coinText.setText(taskDetail.getGlob());
        // Same amount as the head row: total times commission rate, two decimals; a total of 100
        // at rate 0.5 shows "50.00" in the label.
        String total = new DecimalFormat("0.00").format(taskDetail.getTotal() * MyApplication.getInstance().getCommissionRate());
        holder.totalText.setText("全部任务奖励： "+total+"元");
      }
    } else {
      // Outside MODE_DR only the container is hidden; the row still takes position 1.
      holder.container.setVisibility(View.GONE);
    }
  }

  private void bindHead(HeadViewHolder holder) {
    //判断任务模式以及判断数据是否为空
    if (mode == MODE_DR) {
      // In MODE_DR validBean must already be set when this row binds, since getText2 is read
      // without a null check; imageUrl and title come from setters that do not trigger a rebind.
      Glide.with(context).load(imageUrl).into(holder.icon);
      holder.titleText.setText(title);
      holder.introText.setText(validBean.getText2());
      holder.introText.setFocusable(true);
      holder.introText.setFocusableInTouchMode(true);

      if (taskDetail != null) {
        String total = new DecimalFormat("0.00").format(taskDetail.getTotal() * MyApplication.getInstance().getCommissionRate());
        holder.payoutText.setText(total+"元");
        // A psize of 35 shows "35Mb"; the value is appended as is, with no unit conversion.
        holder.sizeText.setText(taskDetail.getPsize() + "Mb");
      }
    }

  }

  /**
   * 调用sdk上报广告回调
   */
  private void reportAdExposure() {
    // Builds the same parameter set as claimReward but takes step from taskDetail.getStep()
    // instead of a position, then logs and toasts whatever message the callback returns.
    DRParams params = new DRParams();
    params.put("type", 8);
    params.put("adid", validBean.getAdid());
    params.put("process_name", validBean.getProcess_name());
    params.put("status", taskDetail.getStatus());
    params.put("current", taskDetail.getCurrent());
    params.put("step", taskDetail.getStep());
    params.put("state", taskDetail.getStatus());
    DRSdk.onAdCallback(params, MyApplication.getAppContext(), new DRCallback() {
      @Override
      public void callback(String message) {
        Log.e(TAG, message);
        AppUtils.showToast(message);
      }
    });
  }

  private void bindSteps(StepsViewHolder holder) {
    //判断任务模式
    if (mode == MODE_DR) {
      // A fresh StepAdapter is made on every bind of this row, each wrapping the same steps list;
      // a click first reports the ad click, then starts the reward claim for that step's position.
      stepAdapter = new StepAdapter(context,steps , new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          reportAdClick();
          claimReward(position);
        }
      });
      holder.stepList.setAdapter(stepAdapter);
      holder.stepList.setLayoutManager(new LinearLayoutManager(context));
    }

  }

  /**
   * 点击上报
   */
  private void reportAdClick() {
    // Sends type 8 with the valid bean's cid and adid, passing the adapter's context.
    DRParams params = new DRParams();
    params.put("type", 8);
    params.put("cid", validBean.getCid());
    params.put("adid", validBean.getAdid());
    DRSdk.onAdClicked(params, context);
    Log.e(TAG, "onAdClick 进行上报");
  }

  /**
   * 领取奖励
   */
  private void claimReward(int position) {
    // current is read before the request and used later inside the callback, while position picks
    // the step whose state is sent.
    final int current = taskDetail.getCurrent();
    final DRParams params = new DRParams();
    params.put("type", 8);
    params.put("adid", validBean.getAdid());
    params.put("process_name", validBean.getProcess_name());
    params.put("status", taskDetail.getStatus());
    params.put("current", taskDetail.getCurrent());
    // Requires taskDetail and validBean to be set and taskDetail.getStep() to have an entry at
    // position, or the calls here throw.
    params.put("step", position);
    params.put("state", taskDetail.getStep().get(position).getState());
    DRSdk.onAdCallback(params, context, new DRCallback() {
      @Override
      public void callback(String message) {
        Log.i(TAG, message);
        AppUtils.showToast("已领取奖励");
        // Sets state 2, which StepAdapter shows as a disabled badge, then rebinds all four rows,
        // which rebuilds the step list adapter.
        taskDetail.getStep().get(current).setState(2);
        notifyDataSetChanged();
      }
    });
  }

  @Override
  public int getItemCount() {
    // Fixed at four regardless of data, so every row is created even before any setter has run.
    return 4;
  }

  @Override
  public int getItemViewType(int position) {
    int itemViewType = 0;
    switch (position) {
      case TYPE_HEAD:
        itemViewType = TYPE_HEAD;
        break;
      case TYPE_INTRO:
        itemViewType = TYPE_INTRO;
        break;
      case TYPE_STEPS:
        itemViewType = TYPE_STEPS;
        break;
      case TYPE_FOOTER:
        itemViewType=TYPE_FOOTER;
        break;
      default:
        itemViewType = super.getItemViewType(position);
        break;
    }
    return itemViewType;
  }

  class HeadViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView titleText;
    TextView payoutText;
    TextView sizeText;
    TextView introText;

    public HeadViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.iv_tasks_icon);
      titleText = (TextView) itemView.findViewById(R.id.tv_tasks_title);
      payoutText = (TextView) itemView.findViewById(R.id.tv_payout);
      sizeText = (TextView) itemView.findViewById(R.id.tv_size);
      introText = (TextView) itemView.findViewById(R.id.tv_intro);
    }
  }

  class StepsViewHolder extends RecyclerView.ViewHolder {
    RecyclerView stepList;

    public StepsViewHolder(View itemView) {
      super(itemView);
      stepList = itemView.findViewById(R.id.rv_stepslist);
    }
  }

  class IntroViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout container;
    private TextView idText;
    private TextView nameText;
    private TextView coinText;
    private TextView totalText;

    public IntroViewHolder(View itemView) {
      super(itemView);
      container = (LinearLayout) itemView.findViewById(R.id.ll_task_intro);
      idText = (TextView) itemView.findViewById(R.id.tv_id);
      nameText = (TextView) itemView.findViewById(R.id.tv_name);
      coinText = (TextView) itemView.findViewById(R.id.tv_coin);
      totalText = (TextView) itemView.findViewById(R.id.tv_total);

    }
  }

  class FooterViewHolder extends RecyclerView.ViewHolder {
    private TextView intro;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;

    public FooterViewHolder(View itemView) {
      super(itemView);
      intro =  itemView.findViewById(R.id.tv_intro);
      image1 =  itemView.findViewById(R.id.iv_1);
      image2 =  itemView.findViewById(R.id.iv_2);
      image3 =  itemView.findViewById(R.id.iv_3);

    }
  }

  /**
   * 设置任务的具体步骤
   *
   * @param steps
   */
  public void setSteps(List<TaskDetailBean.StepBean> steps) {
    // Precondition: the steps row must have been bound in MODE_DR and taskDetail set, since
    // stepAdapter and taskDetail are dereferenced here; only the nested list is refreshed, not
    // this adapter.
    this.steps.clear();
    this.steps.addAll(steps);
    stepAdapter.setSelectedIndex(taskDetail.getCurrent());
    stepAdapter.notifyDataSetChanged();
  }

  public void setTaskDetail(TaskDetailBean taskDetail) {
    this.taskDetail = taskDetail;
    notifyDataSetChanged();
  }

  public void setValidBean(DrTaskListBean.TableBean.ValidBean validBean){
    this.validBean = validBean;
    notifyDataSetChanged();
  }

  public void setDataSource(ItemDetail detail) {
    this.dataSource = detail;
    notifyDataSetChanged();
  }

  /**
   * Does not notify; the new URL appears only after another call triggers a rebind, such as
   * setTaskDetail.
   */
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;

  }

  public void setTitle(String title) {
    this.title = title;

  }

  public void setDescription(String description) {
    this.description = description;
  }

}
