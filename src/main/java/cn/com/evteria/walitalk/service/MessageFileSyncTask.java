/*
 * Moves message attachment files from the app's private "msg" directory to the directory returned
 * by TalkApplication.getMsgDir. For each file it finds the part row whose _data equals the file's
 * absolute path, moves the file with SDCardService.moveFile, and rewrites _data to the new path. A
 * failure on one file is logged, and the loop goes on with the next file.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.TalkApplication.StorageType;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.io.File;

import unnamed.AppLog;

class MessageFileSyncTask extends Thread {
    
    final SDCardService service;
    
    MessageFileSyncTask(final SDCardService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        // initDirs runs before getMsgDir is read inside the loop.
        TalkApplication.getInstance().initDirs(StorageType.STORAGE);
        // 同步消息并文件
        File storagedir = new File(service.getFilesDir(), "msg");
        File[] fileParts = storagedir.listFiles();
        // listFiles returns null when the directory is missing or cannot be read, so there is
        // nothing to move.
        if (fileParts == null) {
            return;
        }
        for (File msg: fileParts) {
            try {
                final Cursor c = service.getContentResolver().query(
                        PartColumns.CONTENT_URI, null, "_data=?",
                        new String[] { msg.getAbsolutePath() }, null);
                try {
                if (c.moveToFirst() && c.getCount() > 0) {
                    final int id = c.getInt(c
                            .getColumnIndex("_id"));
                    final String path = c.getString(c
                            .getColumnIndex("_data"));
                    final File tofile = service.moveFile(
                            new File(path),
                            TalkApplication.getMsgDir());
                    // When moveFile returns null, the row keeps its old path.
                    if (tofile != null) {
                        final ContentValues v = new ContentValues();
                        v.put("_data", tofile.getAbsolutePath());
                        service.getContentResolver().update(
                                PartColumns.CONTENT_URI,
                                v, "_id=?",
                                new String[] { String.valueOf(id) });
                    }
                }
                } finally {
                    // Closing in finally frees the cursor even when the move or the update throws.
                    c.close();
                }
            } catch (final Exception e) {
                AppLog.error("SDCardService",
                        "sync message part from local to sdcard error", e);
            }
        }
    }
}
