/*
 * Reacts to DownloadManager broadcasts: when a download completes, it looks up that download's
 * row, resolves the finished file's local path and launches a view intent typed as an Android
 * package archive, so the system installer opens the file. The path comes from the local URI
 * column on releases after M and from the local filename column otherwise. The file is exposed as
 * a FileProvider content URI from N onward and as a plain file URI before that.
 */
package com.cytalix.tutor.broadcast_receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onReceive(Context context, Intent intent) {
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            DownloadManager.Query query = new DownloadManager.Query();
            // The id extra defaults to 0 here. An id with no matching download gives an empty
            // cursor, so nothing is launched.
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            Cursor c = dm.query(query);
            if(c.moveToFirst()) {
                String downloadFilePath = null;
                String downloadFileLocalUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
                    // A download with no local URI leaves the path null, which skips the install
                    // launch below.
                    if(downloadFileLocalUri!=null){
                        downloadFilePath = Uri.parse(downloadFileLocalUri).getPath();
                    }
                }else{
                    downloadFilePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                }
                if(downloadFilePath!=null){
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    Uri downloadFileUri;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        downloadFileUri = FileProvider.getUriForFile(context, "com.cytalix.tutor.fileprovider", new File(downloadFilePath));
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        downloadFileUri = Uri.fromFile(new File(downloadFilePath));
                    }
                    install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(install);
                }
            }
            // Reached whether or not a row was found, so the cursor is closed on both paths.
            c.close();
        } else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        }
    }
}
