/*
 * Installs a newly downloaded app update when the system reports that the download has finished.
 * The id stored through setDownloadId is the only link to that download. Completion broadcasts for
 * any other id are ignored, and the stored id is cleared once installation starts.
 */
package cn.com.pelrara.zhengzhoupark.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 新版本apk下载完成后安装
 */
public class ApkDownloadComplete extends BroadcastReceiver
{
    static final String TAG = ApkDownloadComplete.class.getSimpleName();

    /**
     * 正在下载的新版本apk的DownloadManager下载id，-1为没有
     */
    private static long downloadId = -1;

    /**
     * Must get the id DownloadManager returned on enqueue before the download finishes. The id is
     * held only in memory, so after a process restart it is -1 and the broadcast is ignored.
     */
    public static void setDownloadId(long id)
    {
        downloadId = id;
    }

    /**
     * 打开系统安装界面安装apk
     */
    public static void installApk(Context context, File file)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because a receiver's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // 只处理新版本的下载，其他下载不管
        if (id == -1 || id != downloadId)
        {
            return;
        }
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null)
        {
            return;
        }
        try
        {
            if (cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
            {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Cleared before installing so a repeated broadcast for the same id does nothing.
                // On failure the id is kept.
                downloadId = -1;
                installApk(context, new File(Uri.parse(localUri).getPath()));
            }
            else
            {
                Log.e(TAG, "[download failed]" + id);
            }
        }
        finally
        {
            cursor.close();
        }
    }
}
