/*
 * Reacts to the media broadcast forwarded by the receiver. A mount starts MessageFileSyncTask, an
 * unmount switches directories to LOCAL storage and a removal switches them to TEMP, then the
 * service stops itself. moveFile copies a file whole into a directory under the same name and
 * deletes the source.
 */
package cn.com.evteria.walitalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;
import java.io.RandomAccessFile;

public class SDCardService extends Service {
	final File moveFile(final File file, final File dir) {
		File newFile = null;

		// Returns null when the file or the directory is missing, or when any step throws.
		if (file.exists() && dir.exists()) {
			try {
				RandomAccessFile reader = new RandomAccessFile(file, "r");
				byte[] bytes;
				try {
					// The whole file is held in memory, so its length must fit in an int-sized
					// array.
					bytes = new byte[(int) reader.length()];

					reader.read(bytes);
				} finally {
					reader.close();
				}

				newFile = new File(dir, file.getName());
				RandomAccessFile writer = new RandomAccessFile(newFile, "rw");
				try {
					writer.write(bytes);
				} finally {
					writer.close();
				}
				
				file.delete();
			} catch (Exception e) {
				newFile = null;
			}
		}
		
		return newFile;
	}

	public SDCardService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		String action = intent.getAction();
		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			MessageFileSyncTask sdcard = new MessageFileSyncTask(this);
			sdcard.start();
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			TalkApplication.getInstance().initDirs(TalkApplication.StorageType.LOCAL);
		} else if (Intent.ACTION_MEDIA_REMOVED.equals(action)) {
			TalkApplication.getInstance().initDirs(TalkApplication.StorageType.TEMP);
		}
		
		stopSelf();
	}	
}
