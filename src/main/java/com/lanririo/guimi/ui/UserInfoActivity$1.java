package com.lanririo.guimi.ui;

import android.os.Message;

class UserInfoActivity$1 extends UserInfoActivity.AduioPlayHandler {
    final UserInfoActivity outerActivity;

    UserInfoActivity$1(UserInfoActivity outerActivity) {
        outerActivity.super();
        this.outerActivity = outerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 65536://语音播放完成
                outerActivity.stopAudioPlayAnimation();
                outerActivity.isAudioPlaying = false;
                break;
            case 65537:
                outerActivity.startAudioPlayAnimation();
                outerActivity.isAudioPlaying = false;
                break;

        }
    }
}
