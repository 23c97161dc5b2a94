/*
 * Lets the user pick the chat background for one conversation from a default set, the album picker
 * or a camera shot. Each picked image URI is saved in PrefUtils under chatBgKey+"chat_background",
 * flagged with Tools.markChatBgChanged and posted as a ChatBgChangeEvent on EventBus. The activity
 * subscribes to that event itself, so currentBg follows the latest choice and is handed on to the
 * default picker. It registers with EventBus in onCreate and unregisters in onDestroy. The row
 * that applies the background to every chat shows only when the caller passes the global flag.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleChatBgActivity extends BaseActionBarActivity implements View.OnClickListener {
    RelativeLayout defaultBgLayout,albumBgLayout,takePhotoBgLayout,globalBgLayout;

    /**
     * Prefix of the preference key: for key "abc" the background is stored under
     * "abcchat_background".
     */
    String chatBgKey;
    /**
     * Never null after getDataFromIntent; replaced by onBgChangeEvent whenever a ChatBgChangeEvent
     * is posted.
     */
    String currentBg;
    boolean isGlobalBg;

    /**
     * Set by selectPicFromCamera and read in onActivityResult, because the camera result arrives
     * in a later callback.
     */
    File cameraPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any picker can return, so the events this activity posts in
        // onActivityResult also reach onBgChangeEvent.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_single_chat_bg_setting);
        // Must run before initView, which reads isGlobalBg to show or hide the global row.
        getDataFromIntent();
        initTitleBar();
        initView();
        // The callback is empty, so the pickers do not wait for the grant.
        getPermission();
    }

    void getDataFromIntent(){
        chatBgKey=getIntent().getStringExtra("chat_background");
        isGlobalBg=getIntent().getBooleanExtra("bg_globle",false);
        currentBg=getIntent().getStringExtra("current_bg");
        // Normalised to an empty string so the extra forwarded to ChooseDefaultBgActivity is never
        // null.
        if(currentBg==null){
            currentBg="";
        }
    }

    void initTitleBar(){
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("聊天背景");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    void initView(){
        defaultBgLayout= (RelativeLayout) findViewById(R.id.ascbs_choose_default);
        defaultBgLayout.setOnClickListener(this);
        albumBgLayout= (RelativeLayout) findViewById(R.id.ascbs_choose_album);
        albumBgLayout.setOnClickListener(this);
        takePhotoBgLayout= (RelativeLayout) findViewById(R.id.ascbs_choose_take_photo);
        takePhotoBgLayout.setOnClickListener(this);
        globalBgLayout= (RelativeLayout) findViewById(R.id.ascbs_globe_layout);
        globalBgLayout.setOnClickListener(this);

        if(!isGlobalBg){
            globalBgLayout.setVisibility(View.GONE);
        }else{
            globalBgLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // left_view is the title bar's left button, whose listener is set in initTitleBar.
            case R.id.left_view:
                finish();
                break;
            case R.id.ascbs_choose_default:
                // Forwards the key and the current background; the picked result comes back
                // through EventBus rather than onActivityResult.
                Intent intent=new Intent(SingleChatBgActivity.this,ChooseDefaultBgActivity.class);
                intent.putExtra("chat_background",chatBgKey);
                intent.putExtra("current_bg",currentBg);
                startActivity(intent);
                break;
            case R.id.ascbs_choose_album:
                selectPicFromLocal();
                break;
            case R.id.ascbs_choose_take_photo:
                selectPicFromCamera();
                break;
            case R.id.ascbs_globe_layout:
                showBottomDialog();
                break;
        }
    }

    void showBottomDialog(){
        // One-item list shown from the bottom; only position 0 triggers Tools.applyChatBgToAll,
        // and cancel just dismisses.
        ListDialog dialog=new ListDialog.Builder().list(new String[]{"将背景应用到所有聊天场景"}).cancel(getString(R.string.cancel)).cancelCallback(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).listClickCallback(new ListDialog.OnListItemClickListener() {
            @Override
            public void onSelection(BaseDialog dialog, View view, int position) {
                if(position==0){
                    Tools.applyChatBgToAll();
                    dialog.dismiss();
                }
            }
        }).build(this);
        // Gravity and animation are set on the window before show so the dialog opens anchored to
        // the bottom.
        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.DialogAnimationStyle);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers store nothing.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                // 19 matches selectPicFromLocal; only the first URI is used, since the picker was
                // asked for one image.
                case 19:
                    if (data != null) {
                        final ArrayList<Uri> uris = data
                                .getParcelableArrayListExtra("uris");
                        if (uris != null && uris.size() >= 1) {
                                PrefUtils.putString(chatBgKey+"chat_background", uris.get(0).toString());
                                Tools.markChatBgChanged(chatBgKey+"chat_background");
                                EventBus.getDefault().post(new ChatBgChangeEvent(uris.get(0).toString()));
                        }
                    }
                    break;
                // 8192 matches selectPicFromCamera; the photo is compressed into a cache copy
                // first, and a null result shows a failure toast without touching the stored
                // background.
                case 8192:
                    if (cameraPhotoFile != null && cameraPhotoFile.exists()) {
                            Uri uri=Uri.fromFile(cameraPhotoFile);
                            uri = getSmallUriFromUri(uri);
                            if(uri == null){
                                ToastUtil.show(this, "操作失败");
                                return;
                            }
                            PrefUtils.putString(chatBgKey+"chat_background", uri.toString());
                            Tools.markChatBgChanged(chatBgKey+"chat_background");
                            EventBus.getDefault().post(new ChatBgChangeEvent(uri.toString()));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    public void selectPicFromLocal() {
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", 1);
        intent.putExtra("from_bg_setting",true);
        startActivityForResult(intent, 19);
    }

    void getPermission(){
        requestAccess(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    public void selectPicFromCamera() {
        // The photo file lives under the external cache dir, so mounted storage is required.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(
                    this,
                    this.getResources()
                            .getString(R.string.sd_card_does_not_exist),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Unique name from user id plus current millis, e.g. user "42" at 1000 ms gives
        // "421000.jpg".
        cameraPhotoFile = new File(FileUtils.getCacheDir(this, true),
                AccountHandler.getInstance().getLoginUser()
                        .getUserId()
                        + System.currentTimeMillis() + ".jpg");
        try {
            // A creation failure is only logged; the camera intent is still launched.
            if (!cameraPhotoFile.exists())
                cameraPhotoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cameraPhotoFile.getParentFile().mkdirs();
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // With EXTRA_OUTPUT the camera writes the full image to this file, which is why case 8192
        // reads the file and not data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraPhotoFile));
        startActivityForResult(intent, 8192);
    }

    /**
     * Names the compressed copy after the MD5 of the source path, so the same source always maps
     * to the same cache file; any exception yields null.
     */
    private Uri getSmallUriFromUri(Uri uri) {
        Uri tempFile = null;
        try {
            Bitmap bm = null;
            if (bm != null) {
                FileUtils.scanFile(
                        SingleChatBgActivity.this,
                        tempFile.getPath());
            }
            String path = uri.getPath();
            String md5Path = MD5.getMD5(path);
            String curPath = FileUtils.getCacheDir(
                    GuimiApplication.getInstance(), true).getAbsolutePath()
                    + "/" + md5Path + ".jpg";
            tempFile = Tools.compressImage(GuimiApplication.getInstance(),
                    curPath, uri);
        } catch (Exception e) {
        }
        return tempFile;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onBgChangeEvent(ChatBgChangeEvent event){
        // Keeps currentBg in step with every background change posted on EventBus.
        currentBg=event.bgUri;
    }
}
