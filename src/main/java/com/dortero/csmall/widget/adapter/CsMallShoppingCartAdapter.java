/*
 * Shows shopping cart entries in one of two modes chosen at construction. Read-only rows have a
 * quantity line and only open goods detail. Editable rows have a selection box, a quantity
 * stepper, long-press delete and sold-out handling. Every edit is sent through CsMallOpenApi, and
 * the local list changes only in the success callback. That callback redraws the list and posts a
 * CsMallUpdateShoppingCartEvent with the new totals; quantity and delete changes also store the
 * cart count. Quantity changes are staged in the static selectedPosition and pendingQuantity
 * fields and sent by commitQuantity.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.DraweeView;
import com.dortero.csmall.R;
import com.dortero.csmall.event.CsMallUpdateShoppingCartEvent;
import com.dortero.csmall.ui.CsMallGoodsDetailActivity;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csmall.widget.CsMallAddReduceView;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallModifyShoppingCartInfo;
import com.dortero.library_csmall_api.model.CsMallShoppingCartListInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.ComDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车列表item
 **/
public class CsMallShoppingCartAdapter extends RecyclerView.Adapter {
    /**
     * Public and static, so it is shared by every instance. commitQuantity reads the list entry at
     * this index, so it must hold a valid position first; with the initial -1 that lookup throws.
     */
    public static int selectedPosition = -1;
    /**
     * commitQuantity resets this to 0 after every call. A value of 0 there, with a positive stored
     * count, only redraws the list.
     */
    public static int pendingQuantity = 0;
    private Context context;
    private List<CsMallShoppingCartListInfo.ResultBean.ListBean> cartItems;
    private boolean readOnly;
    private boolean allSelected = false;

    public CsMallShoppingCartAdapter(boolean readOnly, List<CsMallShoppingCartListInfo.ResultBean.ListBean> cartItems, Context context) {
        this.readOnly = readOnly;
        this.cartItems = cartItems;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Inflates against the parent without attaching, so the parent's layout params apply to the
     * row.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_csmall_new_goods_item, parent, false);
        return new ItemViewHolder(convertView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemViewHolder) holder, position);
    }


    /**
     * Listeners are set again on every bind and capture this bind's position, which is why edits
     * redraw the whole list.
     */
    public void bindItemHolder(final ItemViewHolder holder, final int position) {

        // Long-press delete is offered only in editable mode.
        if (!readOnly) {
            //设置长按事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(position);
                    return true;
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOnly) {//如果是确定购物车列表，只允许跳转到商品详情
                    context.startActivity(CsMallGoodsDetailActivity.createIntent(context, cartItems.get(position).getGoods_id()));
                } else {
                    // An entry whose is_on_sale is "1" opens its detail screen; any other value
                    // offers removal instead.
                    if ("1".equals(cartItems.get(position).getIs_on_sale())) {
                        context.startActivity(CsMallGoodsDetailActivity.createIntent(context, cartItems.get(position).getGoods_id()));
                    } else {
                        confirmRemoveSoldOut(position);
                    }
                }
            }
        });
        fillItemView(position, holder);
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    /**
     * Binds one row for the current mode. Read-only rows show the count as text, while editable
     * rows configure the stepper, the selection box and the sold-out marker.
     */
    void fillItemView(int pos, final ItemViewHolder holder) {
        final CsMallShoppingCartListInfo.ResultBean.ListBean cartItem = cartItems.get(pos);
        if (readOnly) {
            holder.unsaleText.setVisibility(View.GONE);
            holder.selectBox.setVisibility(View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.addReduceView.setVisibility(View.GONE);
            // Read-only rows get a 15dp left margin on the picture by editing its current layout
            // params in place.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.picture.getLayoutParams();
            layoutParams.setMargins(UnitUtils.dpToPx(context, 15), 0, 0, 0);
            holder.picture.setImageURI(Uri.parse(cartItem.getGoods_img()));
            holder.nameText.setText(cartItem.getGoods_name());
            holder.modelText.setText(cartItem.getKey_name());
            holder.priceText.setText("¥" + cartItem.getPrice());
            holder.numText.setText("数量：" + cartItem.getNum());
        } else {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.GONE);
            holder.addReduceView.setVisibility(View.VISIBLE);
            holder.picture.setImageURI(Uri.parse(cartItem.getGoods_img()));
            holder.nameText.setText(cartItem.getGoods_name());
            holder.modelText.setText(cartItem.getKey_name());
            holder.priceText.setText("¥" + cartItem.getPrice());
            holder.numText.setText("数量：" + cartItem.getNum());

            // A count that is not a number falls back to 1, so the stepper still shows a value.
            int newNum;
            try {
                newNum = Integer.parseInt(cartItem.getNum());
            } catch (Exception e) {
                e.printStackTrace();
                newNum = 1;
            }
            // The stepper's maximum is the larger of the current count and the limit. For example,
            // count 5 with limit 3 allows 5, and count 2 with limit 3 allows 3. If either value
            // fails to parse, setMaxNumber is not called.
            try {
                int currentNum = Integer.parseInt(cartItem.getNum());
                int limitNum = Integer.parseInt(cartItem.getLimit_num());
                holder.addReduceView.setMaxNumber(currentNum < limitNum ? limitNum : currentNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.addReduceView.setNumber(newNum);
            // The stepper receives its list position and this adapter along with the starting
            // number.
            holder.addReduceView.setPosition(pos);
            holder.addReduceView.setCartAdapter(this);

            // Off-sale entries make the box INVISIBLE rather than GONE, so it keeps its space
            // while the sold-out text shows.
            if (cartItem.getIs_on_sale().equals("1")) {
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.unsaleText.setVisibility(View.GONE);
            } else {
                holder.selectBox.setVisibility(View.INVISIBLE);
                holder.unsaleText.setVisibility(View.VISIBLE);
            }
            // The box is checked only when is_selected is exactly "1".
            holder.selectBox.setChecked(cartItem.getIs_selected().equals("1"));
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                //点击选择区域，等同点击复选框
                public void onClick(View v) {
                    holder.selectBox.performClick();
                }
            });
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By now the click has already toggled the box, so its new state becomes the
                    // request value: 1 to select, 0 to deselect. The box changes for real only
                    // when a successful request updates is_selected and the list redraws.
                    boolean selected = holder.selectBox.isChecked();
                    int selectedNum = selected ? 1 : 0;
                    //先恢复原选中状态，接口成功后由刷新列表更新
                    holder.selectBox.setChecked(!selected);
                    setItemSelected(pos, selectedNum);
                }
            });
        }
    }


    /**
     * Sends the selection for the entry's sku. On success it stores the choice as the string "1"
     * or "0", redraws and posts the new totals. On failure it only shows the error text, leaving
     * the entry unchanged.
     */
    void setItemSelected(final int pos, final int selected) {
        CsMallOpenApi.getInstance().selectCartItem(selected, cartItems.get(pos).getGoods_sku_id(), new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel model) {
                onModified((CsMallModifyShoppingCartInfo) model);
            }

            @Override
            public void onFailed(int errid, String errtip) {
                Toast.makeText(context, errtip, Toast.LENGTH_LONG).show();
            }

            public void onModified(CsMallModifyShoppingCartInfo data) {
                cartItems.get(pos).setIs_selected(selected + "");
                notifyDataSetChanged();
                //发出购物车更新的通知
                EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent(data.getResult().getTotal_price(),
                        data.getResult().getPeriodic_payment(), data.getResult().getIs_select_all()));
            }
        });
    }

    /**
     * Compares the stored count at selectedPosition with pendingQuantity. For example, stored 2
     * with pending 4 sends an update, and pending 2 sends nothing. Pending 0 redraws, so the
     * stepper shows the stored count again. Integer.parseInt throws if the stored count is not
     * numeric.
     */
    public void commitQuantity() {
        int originalNum = Integer.parseInt(cartItems.get(selectedPosition).getNum());
        int newNum = pendingQuantity;
        if (originalNum > 0 && newNum > 0 && originalNum != newNum) {
            updateQuantity(selectedPosition, originalNum, newNum);
        } else if (originalNum > 0 && newNum == 0) {
            notifyDataSetChanged();
        }
        pendingQuantity = 0;
    }

    /**
     * Sends newNum for the entry's sku. On success it stores newNum, saves the returned total
     * count and posts the totals. On failure it writes oldNum back and redraws, so the stepper
     * returns to the old count.
     */
    public void updateQuantity(final int pos, final int oldNum, final int newNum) {
        CsMallOpenApi.getInstance().updateCartItem(3, cartItems.get(pos).getGoods_sku_id(), newNum, -1, new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel model) {
                onModified((CsMallModifyShoppingCartInfo) model);
            }

            @Override
            public void onFailed(int errid, String errtip) {
                Toast.makeText(context, errtip, Toast.LENGTH_LONG).show();
                CsMallShoppingCartListInfo.ResultBean.ListBean cartItem = cartItems.get(pos);
                cartItem.setNum(oldNum + "");
                notifyDataSetChanged();
            }

            public void onModified(CsMallModifyShoppingCartInfo data) {
                CsMallShoppingCartListInfo.ResultBean.ListBean cartItem = cartItems.get(pos);
                cartItem.setNum(newNum + "");
                notifyDataSetChanged();
                CsMallUserInfoHandler.getInstance().setCartCount(data.getResult().getTotal_count());

                //发出购物车更新的通知
                EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent(data.getResult().getTotal_price(),
                        data.getResult().getPeriodic_payment(), data.getResult().getIs_select_all()));
            }
        });
    }

    /**
     * Asks before deleting; cancel does nothing and confirm goes to removeItem.
     */
    void confirmDelete(final int pos) {
        String delete_msg = "是否要删除当前商品？";
        final ComDialog dlg = new ComDialog(context, "", delete_msg, 0, true);
        dlg.setClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                removeItem(pos);
            }
        });
        dlg.show();
    }

    /**
     * Removes index pos only after the server reports success. Later entries then shift down one
     * place, so the full redraw rebinds every row with its new position.
     */
    void removeItem(final int pos) {
        CsMallOpenApi.getInstance().deleteCartItem(cartItems.get(pos).getGoods_sku_id(), new NrNetMallSubscriber() {
            @Override
            public void onSuccess(BaseMallModel model) {
                onModified((CsMallModifyShoppingCartInfo) model);
            }

            @Override
            public void onFailed(int errid, String errtip) {
                Toast.makeText(context, errtip, Toast.LENGTH_LONG).show();
            }

            public void onModified(CsMallModifyShoppingCartInfo data) {
                cartItems.remove(pos);
                notifyDataSetChanged();

                CsMallUserInfoHandler.getInstance().setCartCount(data.getResult().getTotal_count());
                //发出购物车更新的通知
                EventBus.getDefault().post(new CsMallUpdateShoppingCartEvent(data.getResult().getTotal_price(),
                        data.getResult().getPeriodic_payment(), data.getResult().getIs_select_all()));
            }
        });
    }

    /**
     * 商品已下架，删除
     */
    void confirmRemoveSoldOut(final int pos) {
        String title = "商品已下架";
        String content = "该商品已下架，是否删除";
        String cancelStr = "取消";
        String sureStr = "删除";
        // Uses custom cancel and delete labels; confirming takes the same removeItem path as a
        // long-press delete.
        NoteDialogUtils.showDialog(context, title, content, cancelStr, sureStr, new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                removeItem(pos);
            }
        });
    }

    /**
     * Looks up the goods item views once per holder, using the same ids that the order adapter's
     * bindOrder reads from its item views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView unsaleText;
        private CheckBox selectBox;
        private RelativeLayout selectLayout;
        private DraweeView picture;
        private TextView nameText;
        private TextView modelText;
        private TextView priceText;
        private TextView numText;
        private CsMallAddReduceView addReduceView;

        public ItemViewHolder(View convertView) {
            super(convertView);
            if (convertView != null) {
                unsaleText = (TextView) convertView.findViewById(R.id.angi_tv_unsale);
                selectBox = (CheckBox) convertView.findViewById(R.id.angi_cb_all_select);
                selectLayout = convertView.findViewById(R.id.angi_layout_select);
                picture = (DraweeView) convertView.findViewById(R.id.angi_goods_picture);
                nameText = (TextView) convertView.findViewById(R.id.angi_goods_name);
                modelText = (TextView) convertView.findViewById(R.id.angi_goods_model);
                priceText = (TextView) convertView.findViewById(R.id.angi_goods_price);
                numText = (TextView) convertView.findViewById(R.id.angi_goods_num);
                addReduceView = (CsMallAddReduceView) convertView.findViewById(R.id.angi_add_reduce_view);
            }
        }
    }
}
