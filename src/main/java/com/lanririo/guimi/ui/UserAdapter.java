/*
 * Backs a list of user rows, advertisement cells and a trailing paging footer. getCount adds one
 * footer row only when at least eight items are held and loading more is enabled. getItemViewType
 * sends the footer index to type 1, items whose dataType is "2" to type 2 and every other item to
 * type 0, and getView switches on that type. onLoading and onNomoreData only change fields that
 * the footer reads on its next draw. fillData binds a user row, and the display mode fixed at
 * construction decides which of the status icon, time and rank badge stay visible.
 */
package com.lanririo.guimi.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

public class UserAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the owner makes to this list appear once the list view asks
     * for rows again.
     */
    private List<UserListItem> items;

    /**
     * 1 hides the status icon and time, 2 hides the status icon and shows time, 3 adds a rank
     * badge; any other value keeps the visibility fillData set earlier.
     */
    private int displayMode;
    /**
     * Default footer text, replaced for good by onNomoreData(String).
     */
    private String noMoreDataText = GuimiApplication.getInstance().getString(R.string.userlist_no_more_data);

    /**
     * Together with the eight-item threshold in getCount, decides whether the footer row exists.
     */
    private boolean loadMoreEnabled = true;

    /**
     * Starts null; the footer checks only for NO_MORE_DATA, so null draws the same as LOADING.
     */
    private LoadingState loadingState;

    /**
     * Mode 1 is the default, which hides status icons and times.
     */
    public UserAdapter(List<UserListItem> items) {
        this(items, 1);

    }

    public UserAdapter(List<UserListItem> items, int displayMode) {
        this.items = items;

        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // Example: 8 items give 9 rows with the footer at index 8; 7 items give 7 rows and no
        // footer, so paging never shows for short lists.
        return items.size() >= 8 && loadMoreEnabled ? items.size() + 1 : items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values getItemViewType returns (0 user, 1 footer, 2 ad), so
        // recycled views are only handed back for rows of the same type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the index one past the last item; it is tested first because items.get
        // would throw there.
        if (position == items.size())
            return 1;
        if ("2".equals(items.get(position).dataType)) {
            return 2;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The footer position yields null rather than an item.
        return position <= items.size() - 1 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because of the view types, a non-null convertView here was built for the same kind of
        // row.
        switch (getItemViewType(position)) {
            case 0:
                final UserListItem item = items.get(position);
                final Userinfo userInfo = item.userInfo;
                ViewHolder holder;
                // A new row stores its ViewHolder as the tag so recycled rows skip the
                // findViewById lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user, parent,false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // The last real item hides its divider; the else branch restores it on recycled
                // rows.
                if (position == items.size() - 1) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                fillData(position, item, holder);
                break;
            //分页选项
            case 1:
                // Footer: NO_MORE_DATA shows noMoreDataText and hides the spinner; any other
                // state, including the initial null, shows the loading string and spinner.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent,false);
                }
                TextView state = (TextView) convertView.findViewById(R.id.state);
                state.setText(loadingState == LoadingState.NO_MORE_DATA ? noMoreDataText : state.getResources().getString(R.string.data_first_page_loading));
                convertView.findViewById(R.id.progress).setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
            //广告cell
            case 2:
                // An ad cell is inflated fresh on every call, whatever convertView holds, and gets
                // a new center-crop hierarchy with a gray placeholder before picUrl is loaded.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_ads_item, null);
                XAADraweeView draweeView = (XAADraweeView) convertView.findViewById(R.id.lai_draweeview);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
                builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                builder.setPlaceholderImage(parent.getContext().getResources().getDrawable(R.drawable.gray_place_bg));
                draweeView.setHierarchy(builder.build());
                draweeView.setImageURI(Uri.parse(items.get(position).adsInfo.picUrl));
                break;
        }

        return convertView;
    }

    /**
     * Only sets the state; the footer text changes when getView next draws it.
     */
    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }

    /**
     * The new text applies to every later footer draw, not just this page.
     */
    public void onNomoreData(String text) {
        noMoreDataText = text;
        onNomoreData();
    }

    /**
     * Name text comes from NicknameRemarkManager given the user's number and nickname. User type 0
     * shows it unchanged with the badge from setVipImg; other types run it through
     * Tools.formatNickname and hide the badge. The color is picked for every type.
     */
    private void fillData(final int position, final UserListItem item, final ViewHolder holder) {
        Userinfo userInfo = item.userInfo;
        String aiaiNum = userInfo.getAiaiNum();
        String remarkName = NicknameRemarkManager.getInstance().getRemarkName(aiaiNum, userInfo.getNickName());
        if (userInfo.getUser_type() == 0) {
            holder.nameText.setText(remarkName);
        } else {
            holder.nameText.setText(Tools.formatNickname(holder.nameText.getContext(), remarkName, userInfo.getUser_type(), userInfo.isVipOrAngel()));
            holder.vipImage.setVisibility(View.GONE);
        }
        int textColor = Tools.getNameColor(holder.nameText.getContext(), userInfo.getUser_type(), userInfo.isVipOrAngel());
        holder.nameText.setTextColor(textColor);
        if (userInfo.getUser_type() == 0)
            setVipImg(userInfo.getIsVip(), holder.vipImage);
        holder.signatureText.setText((TextUtils.isEmpty(userInfo.getSignature()) ? holder.signatureText.getResources().getString(R.string.no_signature) : userInfo.getSignature()));

        // The avatar's tag holds the last thumbnail string, so a recycled row showing the same
        // user skips reloading the image.
        if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(userInfo.getThumbnail())) {
            holder.avatar.setImageURI(Uri.parse(userInfo.getThumbnail()));
            holder.avatar.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
        }
        holder.avatar.setTag(userInfo.getThumbnail());

        // Reset to visible first because a recycled row may have hidden it.
        holder.statusIcon.setVisibility(View.VISIBLE);

        // Only user type 0 with gender 0 or 1 and online status 3, 2 or 7 picks an icon, e.g.
        // gender 1 with status 7 gives ic_fjb_red. Any other gender leaves the icon visible with
        // resource 0, which sets no image.
        int resourceId = 0;
        if (userInfo.getUser_type() == 0) {
            switch (userInfo.getGender()) {
                case 0:
                    switch (userInfo.getOnlineStatus()) {
                        case 3:
                            resourceId = R.drawable.ic_td_green;
                            break;
                        case 2:
                            resourceId = R.drawable.ic_td_gray;
                            break;
                        case 7:
                            resourceId = R.drawable.ic_td_red;
                            break;
                        default:
                            holder.statusIcon.setVisibility(View.GONE);
                    }
                    break;

                case 1:
                    switch (userInfo.getOnlineStatus()) {
                        case 3:
                            resourceId = R.drawable.ic_fjb_green;
                            break;
                        case 2:
                            resourceId = R.drawable.ic_fjb_gray;
                            break;
                        case 7:
                            resourceId = R.drawable.ic_fjb_red;
                            break;
                        default:
                            holder.statusIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }

        holder.statusIcon.setImageResource(resourceId);

        // The user's time string wins; the item's visitedTime is used only when it is empty.
        String timeStr = userInfo.getTime_str();
        if (StringUtils.isNotEmpty(timeStr)) {
            holder.timeText.setText(userInfo.getTime_str());
        } else {
            holder.timeText.setText(item.visitedTime);
        }

        // Runs last, so the display mode overrides the status icon and time visibility set above.
        if (displayMode == 1) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.INVISIBLE);
        } else if (displayMode == 2) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
        } else if (displayMode == 3) {
            // Mode 3: the top three rows show only a medal background with empty text; later rows
            // show a gray circle with the 1-based rank, e.g. position 3 shows "4". The signature
            // is re-anchored right of send_status and below the name, with a 50dp right margin.
            holder.rankText.setVisibility(View.VISIBLE);
            holder.rankText.setText("");

            RelativeLayout.LayoutParams rankParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rankParams.addRule(RelativeLayout.RIGHT_OF, R.id.send_status);
            rankParams.addRule(RelativeLayout.BELOW, holder.nameText.getId());
            rankParams.rightMargin = Tools.dip2px(holder.signatureText.getContext(), 50.0F);
            holder.signatureText.setLayoutParams(rankParams);
            switch (position) {
                case 0:
                    holder.rankText.setBackgroundResource(R.drawable.toplist_1);
                    break;
                case 1:
                    holder.rankText.setBackgroundResource(R.drawable.toplist_2);
                    break;
                case 2:
                    holder.rankText.setBackgroundResource(R.drawable.toplist_3);
                    break;
                default:
                    holder.rankText.setBackgroundResource(R.drawable.bg_toplist_gray_circle);
                    holder.rankText.setText(position + 1 + "");
                    break;
            }
        }
    }

    private void setVipImg(int vipType, XAADraweeView vipImageView) {
        // The badge is visible only when Userinfo.isVipOrAngel(vipType) is true, yet its image
        // request is built for every type.
        vipImageView.setVisibility(Userinfo.isVipOrAngel(vipType) ? View.VISIBLE : View.GONE);

        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(vipType)).build();
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(request);
        // Passing the old controller lets Fresco reuse it instead of building a fresh one for
        // every bind.
        builder = (PipelineDraweeControllerBuilder) builder.setOldController(vipImageView.getController());
        vipImageView.setController(builder.build());
    }

    /**
     * Caches the row's child views; both drawee views get the same hierarchy from
     * FrescoUtils.createScaledHierarchy with argument 3.
     */
    static class ViewHolder {
        public ImageView statusIcon;
        public XAADraweeView avatar;
        public TextView nameText;
        public TextView signatureText;
        public TextView timeText;
        public TextView rankText;
        public View bottomLine;
        public XAADraweeView vipImage;

        public ViewHolder(View view) {
            statusIcon = (ImageView) view.findViewById(R.id.status);
            avatar = (XAADraweeView) view.findViewById(R.id.avatar);
            nameText = (TextView) view.findViewById(R.id.name);
            signatureText = (TextView) view.findViewById(R.id.signature);
            timeText = (TextView) view.findViewById(R.id.timestamp);
            rankText = (TextView) view.findViewById(R.id.liu_tv_rank);
            bottomLine = view.findViewById(R.id.liu_view_bottom_line);
            vipImage = (XAADraweeView) view.findViewById(R.id.liu_img_vip);

            avatar.setHierarchy(FrescoUtils.createScaledHierarchy(avatar.getContext(), 3));
            vipImage.setHierarchy(FrescoUtils.createScaledHierarchy(avatar.getContext(), 3));
        }
    }

    enum LoadingState {
        LOADING, NO_MORE_DATA,
    }
}
