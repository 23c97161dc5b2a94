/*
 * Shows a mall goods detail screen. The goods id is read from the launching intent and the detail
 * is requested through CsMallOpenApi. The callback stores the result in goodsDetailInfo and posts
 * message 111 to handler, which calls showGoodsDetail to fill the image pager, title, prices, cart
 * badge and description images. Each description image is loaded from Fresco's main disk cache
 * into a SubsamplingScaleImageView when a cached file exists; otherwise a drawee view loads it
 * first and hands the file over once it is cached. The cart badge is refreshed in onResume and
 * when the buy dialog closes, and that dialog opens only after the detail has arrived.
 */
package com.dortero.csmall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dortero.csmall.R;
import com.dortero.csmall.ui.dialog.CsStagingGoodsBuyDialog;
import com.dortero.csmall.util.CsMallUserInfoHandler;
import com.dortero.csmall.widget.CsMallPagerIndicator;
import com.dortero.csmall.widget.adapter.CsMallPagerAdapter;
import com.dortero.library_csmall_api.CsMallOpenApi;
import com.dortero.library_csmall_api.model.CsMallGoodsDetailInfo;
import com.dortero.netrequest.BaseMallModel;
import com.dortero.netrequest.NrNetMallSubscriber;
import com.dortero.xaa_ui.Utils.FrescoUtils;
import com.dortero.xaa_ui.Utils.UnitUtils;
import com.dortero.xaa_ui.widget.BaseDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CsMallGoodsDetailActivity extends BaseCustomActivity implements View.OnClickListener
{

    ViewPager viewPager;

    CsMallPagerIndicator pagerIndicator;

    //title
    TextView titleText;

    //优惠标签
    TextView couponTipsText;

    //现价
    TextView currentPriceText;

    //原价
    TextView originalPriceText;

    //购物车数量
    TextView cartCountText;

    //加入购物车
    TextView addToCartText;

    //分阶砍价
    TextView stagingPriceText;

    //描述图片
    LinearLayout descImageLayout;

    //原价区域，优惠的时候显示，非优惠隐藏
    RelativeLayout originalPriceLayout;

    //购物车
    RelativeLayout shoppingCartLayout;

    LinearLayout stagingBuyLayout;

    CsMallGoodsDetailInfo goodsDetailInfo;

    CsMallPagerAdapter pagerAdapter;
    private String goodsId = "";
    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that builds
     * the activity. Message 111 is the only one it handles, and it signals that goodsDetailInfo
     * has just been set by the request callback.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 111:
                    // The field is read when the message is handled, so if several responses
                    // arrive, each message shows whatever detail was stored last.
                    showGoodsDetail(goodsDetailInfo);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The order matters: initListeners attaches listeners to views that initViews looks up,
        // and loadData runs last so the views exist when the response is shown.
        initViews();
        initListeners();
        loadData();

    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_csmall_goods_detail;
    }

    @Override
    public void onClick(View v)
    {
        // The three checks are independent ifs, but a view has a single id, so at most one branch
        // runs per click.
        if (v.getId() == R.id.amgd_layout_shopping_cart)
        {
            //到购物车界面
            Intent shoppingCartIntent = CsMallShoppingCartActivity.createIntent(this);
            startActivity(shoppingCartIntent);
        }

        //到购物车弹框
        if (v.getId() == R.id.amgd_tv_add_to_shopping_cart)
        {
            // Type 1 comes from the add-to-cart button and type 2 from the staging buy area; the
            // value is passed to the dialog unchanged.
            showBuyDialog(1);
        }

        //到拼团弹框
        if (v.getId() == R.id.amgd_layout_staging_buy)
        {
            showBuyDialog(2);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //刷新购物车数量
        if (CsMallUserInfoHandler.getInstance().getCartCount() > 0)
        {
            // Counts above 9, meaning two or more digits, get the wider background. For example,
            // 12 uses the multiple background and 5 uses the single one.
            if (CsMallUserInfoHandler.getInstance().getCartCount() > 9)
            {
                cartCountText.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else
            {
                cartCountText.setBackgroundResource(R.drawable.shape_csmall_red_point_single_bg);
            }
            cartCountText.setText("" + CsMallUserInfoHandler.getInstance().getCartCount());
            cartCountText.setVisibility(View.VISIBLE);
        } else
        {
            cartCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the id under the "goods_id" key, which loadData reads back; a null id is stored as
     * is.
     */
    public static Intent createIntent(Context context, String goodsId)
    {
        Intent intent = new Intent(context, CsMallGoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        return intent;
    }

    void initViews()
    {
        toolbar.setRightMode(0);
        toolbar.setTitle("");
        viewPager = (ViewPager) findViewById(R.id.amgd_viewpager);
        pagerIndicator = (CsMallPagerIndicator) findViewById(R.id.amgd_viewpager_indicator);
        originalPriceLayout = (RelativeLayout) findViewById(R.id.amgd_layout_original_price);
        currentPriceText = (TextView) findViewById(R.id.amgd_tv_current_price);
        originalPriceText = (TextView) findViewById(R.id.amgd_tv_original_price);
        titleText = (TextView) findViewById(R.id.amgd_tv_title);
        couponTipsText = (TextView) findViewById(R.id.amgd_tv_coupon_tips);
        cartCountText = (TextView) findViewById(R.id.amgd_tv_shopping_cart_number);
        descImageLayout = (LinearLayout) findViewById(R.id.amgd_layout_desc_image);
        stagingPriceText = (TextView) findViewById(R.id.amgd_tv_staging_price);
        shoppingCartLayout = (RelativeLayout) findViewById(R.id.amgd_layout_shopping_cart);
        //添加到购物车按钮
        addToCartText = (TextView) findViewById(R.id.amgd_tv_add_to_shopping_cart);
        //分阶拼团购买按钮
        stagingBuyLayout = (LinearLayout) findViewById(R.id.amgd_layout_staging_buy);

        // The pager height is 80% of the screen width, truncated by the cast, so a 1080 px wide
        // screen gives 864 px. The cast of the layout params requires the pager's parent to be a
        // RelativeLayout.
        int height = (int) (UnitUtils.getScreenSize(this).x * 0.8);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.height = height;
        viewPager.setLayoutParams(layoutParams);
    }


    void initListeners()
    {
        shoppingCartLayout.setOnClickListener(this);
        addToCartText.setOnClickListener(this);
        stagingBuyLayout.setOnClickListener(this);
    }

    void loadData()
    {
        // Replaces the empty default; this is null if the intent carries no "goods_id" extra.
        goodsId = getIntent().getStringExtra("goods_id");
        CsMallOpenApi.getInstance().getGoodsDetail(goodsId, new NrNetMallSubscriber()
        {
            @Override
            public void onSuccess(BaseMallModel baseModel)
            {
                // The cast assumes the model returned for this request is a CsMallGoodsDetailInfo;
                // any other model type throws ClassCastException here.
                handleGoodsDetail((CsMallGoodsDetailInfo) baseModel);
            }

            @Override
            public void onFailed(int errorCode, String message)
            {
                // Only the server message is shown, with no retry. goodsDetailInfo stays null, so
                // the buy dialog will not open.
                Toast.makeText(CsMallGoodsDetailActivity.this, message, Toast.LENGTH_LONG).show();
            }

            public void handleGoodsDetail(CsMallGoodsDetailInfo goodsDetailInfo)
            {
                // The field is written before the message is sent, so the handler finds it set
                // when it runs.
                CsMallGoodsDetailActivity.this.goodsDetailInfo = goodsDetailInfo;
                CsMallGoodsDetailActivity.this.handler.sendEmptyMessage(111);
            }
        });

    }


    /**
     * Holds the pager pages; the list is reused and cleared at the start of each showGoodsDetail
     * call.
     */
    private List<View> pageViews = new ArrayList<>();

    void showGoodsDetail(CsMallGoodsDetailInfo goodsDetailInfo)
    {
        //显示资源图片
        this.goodsDetailInfo = goodsDetailInfo;
        // Clearing prevents pages from a previous call from being added again to the new adapter.
        pageViews.clear();
        for (String imgUrl : goodsDetailInfo.getResult().getGoods_detail_imgs())
        {
            // Inflated with no parent, so the root of csview_head_image itself is the page and
            // must be a BaseDraweeView.
            BaseDraweeView imageView = (BaseDraweeView) LayoutInflater.from(this).inflate(R.layout.csview_head_image, null);
            imageView.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.gray_place_bg));
            imageView.setImageURI(Uri.parse(imgUrl));
            pageViews.add(imageView);
        }

        pagerAdapter = new CsMallPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Keeps the indicator's highlighted dot in step with the page the user swipes to.
                pagerIndicator.selectPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        // The count is set before selecting page 0, so the first dot is highlighted as soon as the
        // pages appear.
        pagerIndicator.setPageCount(pageViews.size());
        pagerIndicator.selectPage(0);

        //显示标题
        titleText.setText(goodsDetailInfo.getResult().getGoods_name());


        // This stays 0 when parsing fails, for example on a null or non-numeric active price, and
        // that sends the display down the regular-price branch.
        double goodsPrice = 0;
        try
        {
            goodsPrice = Double.parseDouble(goodsDetailInfo.getResult().getActive_goods_price());
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        //活动标签
        if (goodsPrice > 0)
        {
            // In the promotion case, the current price shows the active price and the
            // original-price row shows the regular goods price.
            originalPriceLayout.setVisibility(View.VISIBLE);
            couponTipsText.setVisibility(View.VISIBLE);
            couponTipsText.setText(goodsDetailInfo.getResult().getActive_goods_label());
            currentPriceText.setText("" + goodsDetailInfo.getResult().getActive_goods_price());
            originalPriceText.setText(goodsDetailInfo.getResult().getGoods_price());
        } else
        {
            couponTipsText.setVisibility(View.GONE);
            originalPriceLayout.setVisibility(View.GONE);
            currentPriceText.setText("" + goodsDetailInfo.getResult().getGoods_price());
        }
        // Uses the same more-than-9 rule as onResume, but a one-digit count here gets the mipmap
        // background.
        if (CsMallUserInfoHandler.getInstance().getCartCount() > 0)
        {
            if (CsMallUserInfoHandler.getInstance().getCartCount() > 9)
            {
                cartCountText.setBackgroundResource(R.drawable.shape_csmall_red_point_multiple_bg);
            } else
            {
                cartCountText.setBackgroundResource(R.mipmap.ic_red_csmall_point_bg_normal);
            }
            cartCountText.setVisibility(View.VISIBLE);
            cartCountText.setText("" + CsMallUserInfoHandler.getInstance().getCartCount());
        } else
        {
            cartCountText.setVisibility(View.GONE);
        }

        // The staging price text is always hidden on this screen.
        stagingPriceText.setVisibility(View.GONE);

        // Each description image is appended in list order to descImageLayout; the layout is not
        // cleared first.
        for (int i = 0; i < goodsDetailInfo.getResult().getGoods_desc_imgs().size(); i++)
        {
            View descImageView = createDescImageView(goodsDetailInfo.getResult().getGoods_desc_imgs().get(i));


            descImageLayout.addView(descImageView);
        }

    }


    View createDescImageView(String url)
    {
        // Both the scale view and the drawee view inside this layout are sized by
        // computeImageHeight. Their layout params are cast to RelativeLayout.LayoutParams, so both
        // views must sit directly in a RelativeLayout.
        View descImageView = LayoutInflater.from(this).inflate(R.layout.layout_csmall_single_deep_zoom_picture, null);
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) descImageView.findViewById(R.id.lsdzp_ssiv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subsamplingScaleImageView.getLayoutParams();
        layoutParams.height = computeImageHeight(url);
        subsamplingScaleImageView.setLayoutParams(layoutParams);

        BaseDraweeView baseDraweeView = (BaseDraweeView) descImageView.findViewById(R.id.lsdzp_draweeview);
        RelativeLayout.LayoutParams draweeViewParams = (RelativeLayout.LayoutParams) baseDraweeView.getLayoutParams();
        draweeViewParams.height = computeImageHeight(url);
        baseDraweeView.setLayoutParams(draweeViewParams);

        //获取磁盘缓存

        FileBinaryResource fileBinaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(Uri.parse(url).toString()));
        File cachedImage = null;
        // The lookup uses a SimpleCacheKey built from the URL string; a null resource means
        // nothing is stored under that key.
        if (fileBinaryResource != null)
        {
            cachedImage = fileBinaryResource.getFile();
        }
        //判断磁盘缓存中是否存在
        if (cachedImage != null && cachedImage.exists())
        {
            //文件存在设置给控件，从缓存中读取
            Uri uri = Uri.fromFile(cachedImage);
            // On a cache hit, only the scale view receives the image and the drawee view gets no
            // controller.
            subsamplingScaleImageView.setImage(ImageSource.uri(uri));
        } else//如果不存在重新添加到请求队列
        {
            //图片加载完成后从磁盘缓存中读取
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>()
            {

                @Override
                public void onFinalImageSet(String id, @javax.annotation.Nullable ImageInfo imageInfo, @javax.annotation.Nullable Animatable animatable)
                {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    FileBinaryResource fileBinaryResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(Uri.parse(url).toString()));
                    // The ImageInfo and Animatable arguments may be null and are not used; the
                    // disk cache is queried again by URL.
                    if (fileBinaryResource == null) return; // not on disk (yet): the drawee view shows the image

                    File cachedImage = fileBinaryResource.getFile();
                    //文件存在设置给控件，从缓存中读取
                    Uri uri = Uri.fromFile(cachedImage);
                    // The scale view is fed the cached file; until then, the drawee view loaded by
                    // the controller below is what shows the image.
                    subsamplingScaleImageView.setImage(ImageSource.uri(uri));
                }
            };

            PipelineDraweeControllerBuilder builder = Fresco
                    .newDraweeControllerBuilder()
                    .setControllerListener(controllerListener);

            // The listener is attached before the URI is set and the controller is built, so
            // onFinalImageSet fires for this load.
            DraweeController controller = builder.setUri(Uri.parse(url)).build();
            baseDraweeView.setController(controller);
        }
        return descImageView;

    }


    void showBuyDialog(int type)
    {
        // Before the detail has loaded, or after a failed request, the field is null and the click
        // does nothing.
        if (goodsDetailInfo != null)
        {
            CsStagingGoodsBuyDialog stagingGoodsBuyDialog = new CsStagingGoodsBuyDialog(this, type, goodsDetailInfo);
            stagingGoodsBuyDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // The count is reread after the dialog closes, so a change made inside it
                    // shows at once. Only visibility and text are updated here, not the badge
                    // background.
                    if (CsMallUserInfoHandler.getInstance().getCartCount() > 0)
                    {
                        cartCountText.setVisibility(View.VISIBLE);
                        cartCountText.setText("" + CsMallUserInfoHandler.getInstance().getCartCount());
                    } else
                    {
                        cartCountText.setVisibility(View.GONE);
                    }
                }
            });
            stagingGoodsBuyDialog.showAtBottom();
        }

    }

    /**
     * Scales the screen width by the image aspect ratio taken from the URL's "width" and "height"
     * query parameters. For example, width=750 and height=1500 on a 1080 px wide screen gives
     * 1080*1500/750 = 2160. The parse and the division run inside a try block. A missing parameter
     * makes parseInt throw NumberFormatException, and width=0 throws ArithmeticException; either
     * case falls back to a square with the height equal to the screen width.
     */
    public int computeImageHeight(String url)
    {
        int[] screen = new int[2];
        screen[0] = UnitUtils.getScreenSize(this).x;
        try
        {

            Uri uri = Uri.parse(url);
            String widthStr = uri.getQueryParameter("width");
            String heightStr = uri.getQueryParameter("height");

            int imgWidth = Integer.parseInt(widthStr);
            int imgHeight = Integer.parseInt(heightStr);
            // The multiplication happens before the integer division, so the ratio is not
            // truncated to a whole number first.
            screen[1] = screen[0] * imgHeight / imgWidth;
        } catch (Exception e)
        {
            screen[1] = screen[0];
        }

        return screen[1];
    }
}
