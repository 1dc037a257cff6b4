package cn.com.evteria.walitalk.act.vcard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;
import cn.com.evteria.walitalk.service.HttpFileTransfer;
import cn.com.evteria.walitalk.service.TalkService;

import java.io.File;

/**
 * Fetches a card's avatar off the UI thread for the profile handlers. It is written beside the
 * avatar and renamed once whole and rounded, so a screen never reads half a file. Only a download
 * that returns 0 replaces the title icon, set back on the handler's thread.
 */
class AvatarDownloadThread extends Thread {
    final Handler handler;
    final Context context;
    final String url;
    final File file;
    final SCardPageTitle title;

    AvatarDownloadThread(Handler handler, Context context, String url, File file, SCardPageTitle title) {
        this.handler = handler;
        this.context = context;
        this.url = url;
        this.file = file;
        this.title = title;
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".part");
        if (HttpFileTransfer.download(context, url, part) == 0) {
            TalkService.saveRoundedPng(part);
            part.renameTo(file);
            final Drawable icon = BitmapDrawable.createFromPath(file.getAbsolutePath());
            handler.post(new Runnable() {
                public void run() {
                    title.setIcon(icon);
                }
            });
        }
    }
}
