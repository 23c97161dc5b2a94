/*
 * Lists the shipping addresses in a RecyclerView, highlights the selected one, and turns taps into
 * actions on the host Activity. A tap on a non-default address sends a manageAddress request for
 * it; after success, or at once when the address is already default, the adapter posts a
 * CsMallAddressManageEvent and finishes the Activity. A long press opens a bottom OK/cancel dialog
 * that sends a delete request; on success the row is removed and a CsMallAddressDeleteEvent is
 * posted. The flag isRequesting and selectedPosition are shared by these listeners and by binding.
 * The context must be an Activity, because it is cast to one for finish and
 * startActivityForResult.
 */
package com.dortero.csmall.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallAddressDeleteEvent;
import com.dortero.csmall.event.CsMallAddressManageEvent;
import com.dortero.csmall.ui.CsMallAddressAddActivity;
import com.dortero.csmall.ui.dialog.CsMallOkCancelDialog;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallAddressListInfo;
import com.dortero.library_csmall_api.model.CsMallAddressManageInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用收货地址管理适配器
 */
public class CsMallAddressManageAdapter extends RecyclerView.Adapter {

    /**
     * Set when a tap sends its request and cleared only on failure; while it is set, taps only
     * post the event and finish, and the delete confirmation sends nothing.
     */
    Boolean isRequesting = false;
    List<CsMallAddressListInfo.ResultBean.ListBean> addressList = new ArrayList<>();
    /**
     * Starts at -1; bindItemData adopts the first bound row whose is_default is "1" while it is
     * still negative, and taps and deletes move it.
     */
    public int selectedPosition = -1;//当前配置收货地址变量，为-1时表示没有默认地址
    Context context;

    /**
     * The given list is stored by reference, so the rows removed after a delete are also removed
     * from the caller's list.
     */
    public CsMallAddressManageAdapter(Context context, List<CsMallAddressListInfo.ResultBean.ListBean> addressList) {
        this.context = context;
        this.addressList = addressList;
    }

    /**
     * 创建布局
     *
     * @param parent
     * @param viewType
     * @return
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_csmall_address_manage, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * 配置Item布局
     *
     * @param holder
     * @param position
     */
    public void setupItemView(CsMallAddressManageAdapter.ItemViewHolder holder, int position) {
        // p is captured by the click listeners, so they act on the position this row had when it
        // was bound; notifyDataSetChanged rebinds the rows so the captured positions stay current.
        final int p = position;

        bindItemData(holder, p);

        //配置单击响应
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CsMallAddressListInfo.ResultBean.ListBean currentItem = addressList.get(p);
                if (currentItem != null) {
                    // An address whose is_default is already "1", or a tap while a request is
                    // pending, skips the network call and goes straight to the event and finish
                    // below.
                    if (!isRequesting && !currentItem.getIs_default().equals("1")) {
                        //请求并设置默认
                        selectedPosition = p;
                        isRequesting = true;

                        // The tapped row is highlighted at once, before the request answers; on
                        // failure the highlight stays on it and only the flag is cleared.
                        notifyDataSetChanged();
                        CsMallOpenApi.getInstance().manageAddress(2,
                                currentItem.getConsignee(),
                                currentItem.getMobile(),
                                currentItem.getProvince(),
                                currentItem.getCity(),
                                currentItem.getDistrict(),
                                currentItem.getAddress(),
                                1,
                                currentItem.getAddress_id(), new NrNetMallSubscriber() {
                                    @Override
                                    public void onSuccess(BaseMallModel result) {
                                        handleSuccess((CsMallAddressManageInfo) result);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        isRequesting = false;
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    // On success the chosen address is posted to subscribers and
                                    // the Activity closes, so isRequesting needs no reset on this
                                    // path.
                                    public void handleSuccess(CsMallAddressManageInfo thisModel) {
                                        EventBus.getDefault().post(new CsMallAddressManageEvent(currentItem));
                                        ((Activity) context).finish();
                                    }
                                });
                    } else {
                        EventBus.getDefault().post(new CsMallAddressManageEvent(currentItem));
                        ((Activity) context).finish();
                    }
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CsMallAddressListInfo.ResultBean.ListBean currentItem = addressList.get(p);
                if (currentItem != null) {
                    CsMallOkCancelDialog dialog = new CsMallOkCancelDialog(context);
                    dialog.setOkButton("删除当前地址信息", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //确定后执行方法
                            if (!isRequesting) {
                                //当前查删除
                                CsMallOpenApi.getInstance().manageAddress(3, "", "", "", "", "", "", 0, currentItem.getAddress_id(), new NrNetMallSubscriber() {
                                    @Override
                                    public void onSuccess(BaseMallModel result) {
                                        handleSuccess((CsMallAddressManageInfo) result);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }

                                    public void handleSuccess(CsMallAddressManageInfo thisModel) {
                                        // Worked example with selectedPosition 3: deleting p 1
                                        // moves it to 2, deleting p 3 sets it to -1, and deleting
                                        // p 5 leaves it at 3.
                                        addressList.remove(p);
                                        if (p <= selectedPosition) {
                                            // the highlight stays on its address, or goes with it
                                            selectedPosition = p == selectedPosition ? -1 : selectedPosition - 1;
                                        }
                                        // A full rebind is needed after the removal because every
                                        // later row's listener captured its old position.
                                        notifyDataSetChanged();
                                        EventBus.getDefault().post(new CsMallAddressDeleteEvent(currentItem));
                                    }
                                });
                            }
                            // The dialog closes right after the request is sent, without waiting
                            // for the reply; when a request is pending it closes without deleting.
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消相应
                            dialog.dismiss();
                        }
                    });
                    // The dialog is placed at the bottom of the screen with the
                    // CsDialogAnimationStyle animation.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);//dialog显示在底部
                    window.setWindowAnimations(R.style.CsDialogAnimationStyle);
                    dialog.show();
                }
                // Returning true consumes the long press, so it does not also trigger the row's
                // click listener.
                return true;
            }
        });
    }

    protected void bindItemData(CsMallAddressManageAdapter.ItemViewHolder holder, int position) {
        CsMallAddressListInfo.ResultBean.ListBean resultBean = addressList.get(position);
        // Adoption happens during binding, so the default row counts as selected only once it has
        // been bound; a later "1" row is ignored while one is already selected.
        if (selectedPosition < 0 && resultBean.getIs_default().equals("1")) {
            selectedPosition = position;
        }
        // The region parts and the street address are joined with no separators.
        String addr = resultBean.getProvince() + resultBean.getCity() + resultBean.getDistrict() + resultBean.getAddress();
        holder.nameText.setText(resultBean.getConsignee());
        holder.telText.setText(resultBean.getMobile());
        holder.addressText.setText(addr);

        if (position == selectedPosition) {
            holder.nameText.setTextColor(Color.parseColor("#e123a1"));
            holder.telText.setTextColor(Color.parseColor("#e123a1"));
            holder.addressText.setTextColor(Color.parseColor("#e123a1"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#444444"));
            holder.telText.setTextColor(Color.parseColor("#444444"));
            holder.addressText.setTextColor(Color.parseColor("#444444"));
        }

        // The edit icon opens CsMallAddressAddActivity in modify mode with this address under
        // "address_info", using request code 1.
        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CsMallAddressAddActivity.class);
                intent.putExtra("is_address_modify", true);
                intent.putExtra("address_info", addressList.get(position));
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder can be cast safely because onCreateViewHolder only creates ItemViewHolder
        // instances.
        setupItemView((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView telText;
        TextView addressText;
        ImageView editImage;

        RelativeLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.iam_name);
            telText = itemView.findViewById(R.id.iam_tel);
            addressText = itemView.findViewById(R.id.iam_address);
            editImage = itemView.findViewById(R.id.iam_img);
            itemLayout = itemView.findViewById(R.id.iam_layout);
        }
    }
}
