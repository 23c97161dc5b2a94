/*
 * Supplies the item count, views and binding for a RecyclerView feed of user photos through the
 * IRecyclerViewIntermediary interface, so the adapter that owns it calls getViewHolder and
 * populateViewHolder. Each bind sizes the photo to the fixed column width and loads it with
 * Fresco. It also fills the name, VIP badge and follow count from the item's Userinfo. Tapping the
 * photo or name opens UserInfoActivity, and tapping the heart sends a follow request. Its
 * GuanZhuHandler then edits the same photoList entry and asks the adapter given to setAdapter to
 * redraw the row, so setAdapter must be called before any follow succeeds.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.VipUtils;
import com.lanririo.guimi.vo.IdPhotoInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class IdPhotoIntermediary implements IRecyclerViewIntermediary {
    /**
     * Random height ratios keyed by list position, static so every instance shares them; once a
     * position gets a ratio it keeps it, so a rebound item keeps the same height.
     */
    private static final SparseArray<Double> ratioCache = new SparseArray();
    private final Random random;
    private UserProcessor userProcessor;
    public Context context;
    public List<IdPhotoInfo> photoList;
    /*item的宽度*/
    public int itemWidth;
    /**
     * Set through setAdapter; only GuanZhuHandler uses it, to redraw a row after a follow
     * succeeds.
     */
    private RecyclerView.Adapter adapter;
    private Map<Integer, Point> pointCache = new Hashtable();

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * photoList is kept by reference, so later changes the caller makes to that list show up in
     * getItemCount and in binding.
     */
    public IdPhotoIntermediary(Context context, List photoList, int itemWidth) {
        this.context = context;
        this.photoList = photoList;
        this.itemWidth = itemWidth;
        this.random = new Random();
        this.userProcessor = new UserProcessor(context);
    }

    @Override
    public int getItemCount() {
        return this.photoList.size();
    }

    @Override
    public Object getItem(int i) {
        return this.photoList.get(i);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_id_photo, parent, false);
        return new ViewHolder(view, this.context);
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindContentView((ViewHolder) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item reports the same view type, so all rows share one holder layout.
        return 7898;
    }

    /**
     * Wires three click listeners and fills the row. The listeners capture position at bind time
     * and read photoList.get(position) only when clicked, so the list must not shift under a bound
     * row without a rebind.
     */
    private void bindContentView(final ViewHolder holder, final int position) {
        /**
         * 点击图片
         */
        holder.photoView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra(UserInfoActivity.EXTRA_USERINFO, photoList.get(position).userinfo);
                        context.startActivity(intent);


                    }
                }
        );

        /**
         * 点击名字
         */
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.EXTRA_USERINFO, photoList.get(position).userinfo);
                context.startActivity(intent);


            }
        });

        // Follow flow: an incomplete account is sent to checkInfoComplete, and following one's own
        // number shows a message. Otherwise, the first tap ever (tracked by the has_attention
        // preference) shows a guide dialog instead of following.
        holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(context);
                } else if (StringUtils.isNotEmpty(photoList.get(position).userinfo.getAiaiNum()) && photoList.get(position).userinfo.getAiaiNum().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
                    Utils.showMessage((Activity) context, GuimiApplication.getInstance().getString(R.string.id_you_cant_follow_youself));
                } else {


                    // Once the guide has been seen, an already-followed user stops here with a
                    // toast and a blocked user with a dialog. Only when neither applies is
                    // followUser sent, with a GuanZhuHandler bound to this position.
                    if (PrefUtils.getBoolean("has_attention", false)) {

                        if (photoList.get(position).userinfo.getIsFollow() == 1) {
                            Toast.makeText(context, GuimiApplication.getInstance().getString(R.string.id_cant_focus_on_yourself), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (photoList.get(position).userinfo.getIsBlock() == 1) {
                            ComDialog comDialog = new ComDialog(context, "", GuimiApplication.getInstance().getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow), 1, false);
                            comDialog.show();
                            return;
                        }
                        userProcessor.followUser(new GuanZhuHandler(position), AccountHandler.getInstance().getAccessToken(), photoList.get(position).userinfo.getAiaiNum());


                    } else {

                        // The flag is stored before the dialog shows, so when the dialog's button
                        // re-clicks this view, the tap reaches the follow branch above instead of
                        // showing the guide again.
                        PrefUtils.putBoolean("has_attention", true);
                        String followTip = holder.favouriteIcon.getContext().getString(R.string.follow_tip);
                        GuideDialog dialog = new GuideDialog(context, followTip);
                        final View fview = view;
                        dialog.setListener(new GuideDialog.onButtonClickListener() {
                            @Override
                            public void onButtonClick() {
                                fview.performClick();
                            }
                        });
                        dialog.show();
                    }


                }


            }
        });


        resetImageSize(holder.photoView, position);
        Userinfo userinfo = photoList.get(position).userinfo;
        VipUtils.showVipIcon(this.photoList.get(position).userinfo.getIsVip(), this.photoList.get(position).userinfo.getGender(), holder.vipView);
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(userinfo.getAiaiNum(), userinfo.getNickName()));
        holder.favouriteNum.setText(Tools.formatCount(photoList.get(position).userinfo.getFollowNum()));
        // The heart icon reflects isFollow, which GuanZhuHandler sets to 1 on success before the
        // row is redrawn.
        if (this.photoList.get(position).userinfo.getIsFollow() == 1) {
            holder.favouriteIcon.setImageResource(R.drawable.user_icon_faverite_selected_new);
        } else {
            holder.favouriteIcon.setImageResource(R.drawable.user_icon_faverite_normal_new);
        }

    }

    /**
     * Sets the view to itemWidth wide, scales the height to the image's aspect ratio, then
     * requests a decode at that size. Example: itemWidth 360 with a 1080x1440 image gives ratio
     * 1/3 and height 480. When either dimension is 0, the height falls back to itemWidth times the
     * position's cached random ratio, e.g. between 360 and 540 for itemWidth 360.
     */
    public void resetImageSize(XAADraweeView draweeView, int position) {
        Point size = Tools.getImageSize(this.photoList.get(position).photoSrc);
        //宽度是一样的，高度等比缩放
        int resizeHeight;
        if (size.x != 0 && size.y != 0) {
            double ratio = (double) itemWidth / (double) size.x;
            resizeHeight = (int) ((double) size.y * ratio);
        } else {
            resizeHeight = (int) ((double) itemWidth * getPositionRatio(position));
        }
        // Assumes the photo view sits in a RelativeLayout; any other parent type fails this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        if (position == 1) {
            LogUtils.log("IdPhotoAdapter", "position为：-----------" + position + "  Ratio为:" + getPositionRatio(position));

        }
        layoutParams.width = itemWidth;
        layoutParams.height = resizeHeight;
        draweeView.setLayoutParams(layoutParams);

        // ResizeOptions makes Fresco decode at the displayed size instead of full resolution.
        // Passing the old controller lets Fresco reuse it when the view is rebound.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.photoList.get(position).photoSrc)).setResizeOptions(new ResizeOptions(itemWidth, resizeHeight)).setAutoRotateEnabled(true).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();

        draweeView.setController(controller);

    }

    /**
     * 0.0 is the missing-entry default. getRandomHeightRatio never returns it, since its smallest
     * value is 1.0, so it can mark an absent ratio.
     */
    private double getPositionRatio(int position) {
        Double ratio = ratioCache.get(position, 0.0);
        if (ratio == 0.0) {
            ratio = getRandomHeightRatio();
            ratioCache.append(position, ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble lies in [0,1), so the result lies in [1.0,1.5); for example, 0.4 gives 1.2.
        return random.nextDouble() / 2.0 + 1.0;
    }

    /**
     * Handles the followUser response for one position. On ret 0 with a result field, it adds one
     * to the follow count, sets isFollow, redraws the row and shows a tip once per logged-in
     * account. Otherwise it shows errormsg when that field is present.
     */
    class GuanZhuHandler extends JsonHttpResponseHandler {
        int position;

        public GuanZhuHandler(int position) {
            this.position = position;
        }


        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            try {
                int errorCode;
                if (jsonObject.has("ret") && jsonObject.getInt("ret") == 0) {
                    if (jsonObject.has("result")) {
                        errorCode = jsonObject.getInt("ret");
                        if (errorCode == 0) {
                            if (jsonObject.has("result")) {
                                // followNum is a string. A non-integer value makes parseInt throw
                                // before either setter runs, so the catch below absorbs it and the
                                // item stays unchanged.
                                photoList.get(position).userinfo.setFollowNum("" + (Integer.parseInt(photoList.get(position).userinfo.getFollowNum()) + 1));
                                photoList.get(position).userinfo.setIsFollow(1);
                                // The adapter row notified is one past the list index.
                                adapter.notifyItemChanged(position + 1);

                                /**
                                 * 首次关注成功时提示一次
                                 */

                                if (!PrefUtils.getBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", false)) {
                                    ToastUtil.show(context, context.getString(R.string.attention_success_tip));
                                    PrefUtils.putBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", true);

                                }
                            }

                        } else if (jsonObject.has("errormsg")) {
                            ToastUtil.show(context, jsonObject.getString("errormsg"));
                        }

                    }
                } else if (jsonObject.has("errormsg")) {
                    Utils.showMessage((Activity) context, jsonObject.getString("errormsg"));
                }

            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows the HTTP status code, then lets the superclass run its own failure handling.
            Toast.makeText(context, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, throwable);
        }

    }

    /**
     * Looks up the row's child views once per holder and sets the Fresco hierarchies for the photo
     * placeholder and the scaled VIP badge.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        XAADraweeView photoView;
        LinearLayout favouriteLayout;
        ImageView favouriteIcon;
        TextView favouriteNum;
        XAADraweeView vipView;
        TextView nameText;
        RelativeLayout nameLayout;

        public ViewHolder(View view, Context context) {
            super(view);
            photoView = (XAADraweeView) view.findViewById(R.id.liip_photo);
            favouriteLayout = (LinearLayout) view.findViewById(R.id.liip_favourite_layout);
            favouriteIcon = (ImageView) view.findViewById(R.id.liip_img_favourite);
            favouriteNum = (TextView) view.findViewById(R.id.liip_favourite_num);
            vipView = (XAADraweeView) view.findViewById(R.id.liip_img_vip);
            nameText = (TextView) view.findViewById(R.id.liip_name_tv);
            nameLayout = (RelativeLayout) view.findViewById(R.id.liip_name_layout);


            photoView.setHierarchy(FrescoUtils.createPlaceholderHierarchy(context, R.drawable.shape_feeds_list_zan_bg));
            vipView.setHierarchy(FrescoUtils.createScaledHierarchy(context, 3));


        }
    }
}
