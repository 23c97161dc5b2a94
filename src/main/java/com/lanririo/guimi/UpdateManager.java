/*
 * Compares the latest version code in ConfigHandler with the installed one; for a higher code that
 * has a download URL, it shows a dialog whose update button opens that URL with ACTION_VIEW.
 */
package com.lanririo.guimi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;

/**
 * Offers the download of a newer version when the global config names one.
 */
public class UpdateManager {
    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkNewVersion() {
        final ConfigHandler config = ConfigHandler.getInstance();
        // With no config loaded, optInt gives 0, so no offer appears while the installed code is 0
        // or more; an AlertDialog also needs an Activity window, hence the last test.
        if (config.getLatestVersionCode() <= Tools.getVersionCode(context) || !StringUtils.isNotEmpty(config.getDownloadUrl())
                || !(context instanceof Activity)) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.core_new_version)
                .setPositiveButton(R.string.core_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is read again at click time, so a config replaced while the
                        // dialog is open decides the target.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getDownloadUrl())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
