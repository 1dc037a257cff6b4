/*
 * Application object that owns the chat connection's life cycle, the storage folders and the
 * status-bar notifications. onCreate starts the talk service, prepares the folders, registers the
 * connectivity and session-status receivers and queues a first reconnect pass. Reconnecting runs
 * as a chain through the shared MessageHandler: reconnect submits ConfigFetcher, which saves the
 * server settings and queues 1256449, whose handling calls connectServer. The login listener
 * queues 1256449 again whenever the session stops. The receivers, fetcher and listener queue their
 * work on that handler, and the static instance is set during onCreate.
 */
package cn.com.evteria.walitalk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.act.SActMore;
import cn.com.evteria.walitalk.act.SActNote;
import cn.com.evteria.walitalk.service.ContactRequestHandler;
import cn.com.evteria.walitalk.service.TalkService;

import java.io.File;
import java.util.HashMap;

import unnamed.ContactQueries;
import unnamed.AppLog;
import unnamed.MessageStore;
import unnamed.TalkDialog;
import unnamed.UserPrefs;

public class TalkApplication extends Application
{
    /**
     * initDirs treats NONE as external storage when it is mounted, STORAGE as external storage in
     * every case, and both LOCAL and TEMP as internal app storage.
     */
    public static enum StorageType
    {
        NONE, STORAGE, LOCAL, TEMP;
    }

    private static TalkApplication instance;
    /**
     * Read by NetworkReceiver: while this is false, a returning network triggers a connect
     * attempt.
     */
    boolean online;
    private TalkDialog dialog = null;
    /**
     * Set by MessageHandler when it builds the authentication-failure dialog.
     */
    TalkDialog alertDialog = null;
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    /**
     * Single dispatcher for every connection, dialog and sound message; the receivers and
     * callbacks here queue their work on it.
     */
    Handler handler = new MessageHandler(this);
    private SActBase currentActivity;
    private StorageType storageMode = StorageType.NONE;
    private static File msgDir;
    private static File headDir;
    private static File attachmentDir;
    /**
     * Null until onCreate creates it.
     */
    public static HashMap<String, Boolean> stateMap = null;

    private ContactRequestHandler messageListener = new TalkNotifier(this);
    private BroadcastReceiver xmppReceiver = new XmppStatusReceiver(this);

    public static TalkApplication getInstance()
    {
        return instance;
    }

    public static File getMsgDir()
    {
        return msgDir;
    }

    public static File getHeadDir()
    {
        return headDir;
    }

    public static File getAttachmentDir()
    {
        return attachmentDir;
    }

    /**
     * Goes through getInstance, so it needs onCreate to have run; 546876 is the id
     * showNotification posts under.
     */
    public static final void cancelNotifications() {
        NotificationManager _noms = ((NotificationManager) TalkApplication.getInstance().getApplicationContext().getSystemService("notification"));
        _noms.cancel(546874);
        _noms.cancel(546875);
        _noms.cancel(546876);
    }

    private void registerXmppReceiver() {
        IntentFilter _filter = new IntentFilter();
        _filter.addAction("cn.com.evteria.walitalk.xmppoffline");
        _filter.addAction("cn.com.evteria.walitalk.xmpponlie");
        registerReceiver(this.xmppReceiver, _filter);
    }

    /**
     * Notification_mode 1 suppresses everything, and only mode 0 plays the sound and posts. Only
     * _act 5 and 6 lead to a notification, and both open SActMore.
     */
    public void showNotification(int _act, String arg) {
        int _flag = UserPrefs.getInstance().getInt("Notification_mode", 0);
        if (1 == _flag) {
            return;
        }
        Intent _snc = null;
        if (_act == 5) {
            String.format(getResources().getString(2131296340), new Object[] { arg});
            _snc = new Intent(this, SActMore.class);
        }
        else if (_act == 6) {
            String.format(getResources().getString(2131296340), new Object[] { arg});
            _snc = new Intent(this, SActMore.class);
        }
        if (_snc != null) {
            _snc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (_flag == 0) {
                playSound(this, R.raw.newmail);
                PendingIntent _pintent = PendingIntent.getActivity(this, 0, _snc, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification _noti = new Notification();
                _noti.icon = R.drawable.statusbar;
                _noti.when = System.currentTimeMillis();
                _noti.flags |= 16;
                // Example: 2 unread messages, 1 pending and 3 text notifications match the first
                // branch, and the ticker counts 2 messages and 4 notifications. Each test queries
                // the counts afresh.
                if (((MessageStore.getUnreadCount(this) > 0) && (ContactQueries.getPendingTotal(this) > 0))
                        || ((MessageStore.getUnreadCount(this) > 0) && (ContactQueries.getTextMessageCount(this) > 0))) {
                    int _total = ContactQueries.getPendingTotal(this);
                    _total += ContactQueries.getTextMessageCount(this);
                    _noti.tickerText = ("您收到" + MessageStore.getUnreadCount(this) + "条消息，" + _total + "条通知");
                    _noti.setLatestEventInfo(this, "瓦力语聊提醒", _noti.tickerText, _pintent);
                }
                else if ((ContactQueries.getTextMessageCount(this) > 0) && (ContactQueries.getPendingTotal(this) > 0)) {
                    int _unreadCount = ContactQueries.getTextMessageCount(this);
                    _unreadCount += ContactQueries.getPendingTotal(this);
                    _noti.tickerText = ("您收到" + _unreadCount + "条通知");
                    _noti.setLatestEventInfo(this, "瓦力语聊提醒", _noti.tickerText, _pintent);
                } else if (ContactQueries.getTextMessageCount(this) > 0) {
                    _noti.tickerText = ("您收到" + ContactQueries.getTextMessageCount(this) + "条通知");
                    _noti.setLatestEventInfo(this, "瓦力语聊提醒", _noti.tickerText, _pintent);
                } else if (ContactQueries.getVoiceMessageCount(this) > 0) {
                    _noti.tickerText = "请求加你为好友";
                    _noti.setLatestEventInfo(this, TalkService.getInstance().getDisplayName(arg), _noti.tickerText, _pintent);
                } else if (ContactQueries.getRequestCount(this) > 0) {
                    _noti.tickerText = "请求互换手机号";
                    _noti.setLatestEventInfo(this, TalkService.getInstance().getDisplayName(arg), _noti.tickerText, _pintent);
                }

                NotificationManager _nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                try {
                    // Posting under one fixed id replaces the previous notification instead of
                    // stacking, and any failure to post is ignored.
                    _nm.notify(546876, _noti);
                } catch (Exception e) {}
            }
        }
    }

    public void playSound(Context ctx, int res) {
        // While a sound message is still queued, further requests are dropped, so a burst of
        // notifications plays one sound.
        if ((handler.hasMessages(12564451))) {
            return;
        }

        Message _msg = handler.obtainMessage(12564451, ctx);
        _msg.arg1 = res;
        handler.sendMessage(_msg);
    }

    /**
     * msgDir follows the mode, but headDir and attachmentDir always use external storage when it
     * is mounted and internal storage otherwise. External paths end in /wali/msg, /wali/head and
     * /wali/attachment under the storage root, and internal ones in /msg, /head and /attachment
     * under getFilesDir. Missing folders are created.
     */
    public void initDirs(StorageType _mode) {
        boolean _avalible = Environment.getExternalStorageState().equals("mounted");
        msgDir = null;
        if (_mode == StorageType.NONE) {
            if (_avalible) {
                msgDir = Environment.getExternalStorageDirectory();
                msgDir = new File(new StringBuilder().append(msgDir.getAbsolutePath()).append("/wali/msg").toString());
                if (msgDir.exists() == false)
                    msgDir.mkdirs();
            }
            else {
                msgDir = new File(getFilesDir() + "/msg");
                if (msgDir.exists() == false)
                    msgDir.mkdirs();
            }
        }
        else if (_mode == StorageType.STORAGE) {
            msgDir = Environment.getExternalStorageDirectory();
            msgDir = new File(new StringBuilder().append(msgDir.getAbsolutePath()).append("/wali/msg").toString());
            if (msgDir.exists() == false)
                msgDir.mkdirs();
        }
        else {
            msgDir = new File(getFilesDir() + "/msg");
            if (msgDir.exists() == false) {
                msgDir.mkdirs();
            }
        }

        headDir = null;

        if (_avalible) {
            headDir = Environment.getExternalStorageDirectory();
            headDir = new File(new StringBuilder().append(headDir.getAbsolutePath()).append("/wali/head").toString());
        }
        else {
            headDir = new File(new StringBuilder().append(getFilesDir()).append("/head").toString());
        }
        if (headDir.exists() == false) {
            headDir.mkdirs();
        }

        attachmentDir = null;

        if (_avalible) {
            attachmentDir = Environment.getExternalStorageDirectory();
            attachmentDir = new File(new StringBuilder().append(attachmentDir.getAbsolutePath()).append("/wali/attachment").toString());
        }
        else {
            attachmentDir = new File(new StringBuilder().append(getFilesDir()).append("/attachment").toString());
        }
        if (attachmentDir.exists() == false)
            attachmentDir.mkdirs();
    }

    public void setCurrentActivity(SActBase _act)
    {
        this.currentActivity = _act;
    }

    /**
     * Going online registers the notification listener with the talk service; going offline only
     * clears the flag.
     */
    public void setOnline(boolean _online) {
        this.online = _online;
        if (_online)
            TalkService.getInstance().addListener(this.messageListener, 0);
    }

    public boolean isNetworkAvailable()
    {
        // True whenever any active network is reported, whether or not it is fully connected.
        NetworkInfo _info = ((ConnectivityManager)getSystemService("connectivity")).getActiveNetworkInfo();
        return _info != null;
    }

    /**
     * Clears both the pending reconnect and connect messages first, so only this call's outcome
     * stays queued. With no network it retries in five seconds, with a saved UID it submits
     * ConfigFetcher, and with no UID nothing further happens.
     */
    public void reconnect()
    {
        handler.removeMessages(12569452);
        handler.removeMessages(1256449);

        ConnectivityManager _conn = (ConnectivityManager)getSystemService("connectivity");
        if (_conn.getActiveNetworkInfo() == null)
            handler.sendEmptyMessageDelayed(12569452, 5000L);
        else if (UserPrefs.getInstance().getString("UID", null) != null)
        {
            TaskQueues.submitTask("http_log", new ConfigFetcher(this), 5);
        }
    }

    /**
     * Returns 0 when there is no service or it is connected, and -1 when a connect attempt is
     * already queued. Otherwise it queues an immediate attempt and returns 0.
     */
    public int checkConnectionState()
    {
        if ((TalkService.getInstance() == null) || (TalkService.getInstance().isConnected()))
            return 0;
        if (handler.hasMessages(1256449))
            return -1;
        handler.removeMessages(1256449);
        handler.sendEmptyMessage(1256449);
        return 0;
    }

    public void dismissDialog()
    {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    final void showToast(String content) {
        Toast.makeText(this, content, 1).show();
    }

    public void clearUiResources()
    {
        AppLog.debug("Clear UI Resource Memory");
        DrawableCache.getInstance().clear();
    }

    /**
     * The guard checks the saved address, not the argument. serverAddress must be host:port: for
     * name:5222, _parts[0] is name and the port is 5222, while a value without a colon or with a
     * non-numeric port throws.
     */
    void connectServer(String serverAddress) {
        if (UserPrefs.getInstance().getString("SocketAddress", null) == null)
            return;

        String[] _parts = serverAddress.split(":");
        String _uid = UserPrefs.getInstance().getString("UID");
        String _passwd = UserPrefs.getInstance().getString("Password");
        if (TextUtils.isEmpty(_passwd)) _passwd = "111111";
        TalkService.getInstance().login(_uid, _passwd, _parts[0], Integer.parseInt(_parts[1]), new ServiceCallback(this));
    }

    @Override
    public void onCreate()
    {

        super.onCreate();
        startService(new Intent(this, TalkService.class));
        initDirs(StorageType.NONE);
        registerXmppReceiver();
        IntentFilter _filter = new IntentFilter();
        _filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Only broadcasts from senders holding ACCESS_NETWORK_STATE reach the network receiver.
        registerReceiver(this.networkReceiver, _filter, "android.permission.ACCESS_NETWORK_STATE", null);
        // Preferences are initialised before the first reconnect pass, queued five seconds later,
        // reads the UID.
        UserPrefs.init(getApplicationContext());
        instance = this;
        handler.sendEmptyMessageDelayed(12569452, 5000L);
        stateMap = new HashMap();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SActNote.clearNotes();
        // Unregistering a receiver that is not registered throws, so each call is wrapped to let
        // the other still run.
        try {
            unregisterReceiver(this.xmppReceiver);
        } catch (Exception e) {
        }
        try {
            if (this.networkReceiver != null)
                unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
        }
    }
}
