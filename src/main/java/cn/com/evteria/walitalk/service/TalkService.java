/*
 * An Android Service that connects an XMPP manager to the app's content provider and to screens
 * registered as listeners. onCreate publishes the instance, registers six listener objects with
 * XmppManager and starts a handler thread. Incoming packets are sorted by type in MessageListener
 * and turned into Runnable tasks on the named TaskQueues "message_recver" and "xmpp_roster".
 * Outgoing sends and resends go to "message_sender" or "message_uploader", and most of them check
 * the login state first. Rooms are rows in the threads table and their members are rows in the
 * thread-user table. Any method that touches xmppManager or handler needs onCreate to have run
 * first.
 */
package cn.com.evteria.walitalk.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.com.evteria.common.utils.BitmapUtils;
import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ContactColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadUserColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadsColumns;
import cn.com.evteria.walitalk.service.MessageCallback.ErrorType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.Base64Codec;
import unnamed.ChannelListener;
import unnamed.ChannelListener.ChangeType;
import unnamed.ChatListener;
import unnamed.ChatMessage;
import unnamed.ChatMessage.FileInfo;
import unnamed.ChatMessage.MessageItem;
import unnamed.ChatMessage.MessageType;
import unnamed.ChatPacket;
import unnamed.ConnectionListener;
import unnamed.IqPacketListener;
import unnamed.LoginResponse;
import unnamed.LoginResponse.ContactType;
import unnamed.LoginResponse.LoginItem;
import unnamed.AppLog;
import unnamed.MessageRequest;
import unnamed.Md5;
import unnamed.PresencePacket;
import unnamed.PresencePacket.PresenceType;
import unnamed.RequestParam;
import unnamed.ResponseListener;
import unnamed.RosterItem;
import unnamed.RosterResult;
import unnamed.StatusListener;
import unnamed.StringCodec;
import unnamed.UserPrefs;
import unnamed.XmppManager;

public class TalkService extends Service {
	/**
	 * Set in onCreate and returned by getInstance, so it stays null until the system has created
	 * the service.
	 */
	private static TalkService instance = null;  		
    /**
     * Assigned only in onCreate. Most public methods call isLoggedIn on it, so using them before
     * creation throws a NullPointerException.
     */
    XmppManager xmppManager;	
    private TalkApplication app;
    
    /**
     * Built in onCreate from this service and a MessageSendCallback wrapping it.
     */
    MessageEchoManager contactSyncer;    
    /**
     * Handlers wrapped with their priority. addListener re-sorts the Vector, and each notify
     * method walks a snapshot in that order and stops at the first handler that returns true, so
     * the order decides which screen consumes an event.
     */
    private Vector<ListenerEntry> listeners = new Vector<ListenerEntry>(10);	
    /**
     * VCard callbacks, all of which are told about every loaded contact. onDestroy clears this
     * list and sets it to null.
     */
    private Vector<VCardCallback> dataListeners = new Vector<VCardCallback>(2);
    private long timeout = 300000;
    Handler handler = null;
    /**
     * Started in onCreate. Its looper backs handler, so messages from postMessage and the echo
     * branch are handled on this thread and not on the main thread.
     */
    HandlerThread handlerThread = new HandlerThread("CallbackThread");
    /**
     * Receives every message sent through handler, including what code 5 from postMessage and
     * 100024 from echo packets carry.
     */
    private Handler.Callback handlerCallback = new ServiceHandlerCallback(this);
    /**
     * These six listener instances are final, so the same objects are registered with XmppManager
     * in onCreate for the whole life of the service.
     */
    private final RosterListener rosterListener = new RosterListener();    
    private final MessageListener messageListener = new MessageListener();
    private final IqListener iqListener = new IqListener();
    private final PresenceListener presenceListener = new PresenceListener();
    private final ReplyListener replyListener = new ReplyListener();
    private final CloseListener closeListener = new CloseListener();

    /**
     * Reads the default display's density and picks between two fixed sizes. For example, density
     * 0.75 gives 48, while 1.0 or 1.5 gives 60.
     */
    public static int getAvatarSize(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Any density at or below 0.75 takes the smaller size, and every higher density shares the
        // larger one.
        if (metrics.density <= 0.75f)
            return 48;
        else
            return 60;
    }
    
    /**
     * Synchronized on the service, so two notifications never run their loops at the same time.
     */
    synchronized void notifyDataListeners(ContactRecord contact) {
        // Iterating a copied array lets a failing listener be removed inside the loop without
        // disturbing the iteration.
        final VCardCallback[] res = dataListeners.toArray(new VCardCallback[0]);
        for(final VCardCallback listener : res) {
        	try {
        		listener.onVCardLoaded(contact);
        	}
        	catch(Exception ex) {
        		// A callback that throws is dropped and does not hear any later load. The loop
        		// goes on with the rest.
        		dataListeners.remove(listener);
        	}
        }
    }            
    
    /**
     * Overwrites the same file with a rounded-corner PNG of its own contents. Errors are printed
     * and not rethrown, so a caller cannot tell whether the file changed.
     */
    public static void saveRoundedPng(File path) {
        Bitmap bm = BitmapFactory.decodeFile(path.getAbsolutePath());
        // The radius argument is fixed at 8 for every avatar this service saves.
        Bitmap after = BitmapUtils.roundCorners(bm, 8);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 70 has no effect on the output.
            after.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.close();
            // Both bitmaps are recycled only on the success path. If compress or close throws,
            // they are left for the garbage collector.
            bm.recycle();
            after.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Offers a voice message to listeners in sorted order until one returns true from
     * handleRequest. A listener that throws is removed and logged, and the loop continues.
     */
    synchronized void notifyVoiceMsgRecv(String url, int playsec, int chatType) {
        final ListenerEntry[] res = listeners.toArray(new ListenerEntry[0]);
        for (final ListenerEntry listener : res) {
            try {
                // A true return means the listener has consumed the event, so listeners later in
                // the order never see it.
                if (listener.listener.handleRequest(url, playsec, chatType)) {
                    break;
                }
            } catch (Exception ex) {
                // Removal touches the Vector and not the snapshot, so the loop in progress still
                // runs to its end.
                listeners.remove(listener);
                AppLog.error("TalkService",
                        "because VoiceMsgRecv happens exception remove it from listener list",
                        ex);
            }
        }
    }

    /**
     * Converts the server message id into the local message row id before notifying. When no row
     * matches, no listener is called at all.
     */
    private synchronized void notifyMessageDelivered(String from, String msgId) {
        final ListenerEntry[] res = listeners.toArray(new ListenerEntry[0]);
        // getIdByMsgId returns null when no row has this msg_id. TextUtils.isEmpty treats that
        // null as empty.
        String id = getIdByMsgId(msgId);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (final ListenerEntry listener : res) {
            try {
                // acceptRequest receives the sender and the local row id. The first listener to
                // return true ends the broadcast.
                if (listener.listener.acceptRequest(from, id)) {
                    return;
                }
            } catch (Exception ex) {
                listeners.remove(listener);
                AppLog.error("TalkService", "broadcast msg delived event error", ex);
            }
        }
    }

    /**
     * Mirrors notifyMessageDelivered for read events and calls rejectRequest in the same
     * first-true-wins order.
     */
    private synchronized void notifyMessageRead(String from, String msgId) {
        final ListenerEntry[] res = listeners.toArray(new ListenerEntry[0]);
        String id = getIdByMsgId(msgId);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        for (final ListenerEntry listener : res) {
            try {
                // Only the local row id is passed on, never the server msgId.
                if (listener.listener.rejectRequest(from, id)) {
                    return;
                }
            } catch (Exception ex) {
                listeners.remove(listener);
                AppLog.error("TalkService", "broadcast msg delived event error", ex);
            }
        }
    }

    /**
     * These static forwarders let helper classes that hold a service reference reach the private
     * and package-level members below.
     */
    static void notifyVoiceMsgRecv(TalkService s, String url, int playsec, int chatType) {
        s.notifyVoiceMsgRecv(url, playsec, chatType);
    }

    static void broadcastDelivered(TalkService s, String from, String msgId) {
        s.notifyMessageDelivered(from, msgId);
    }

    static void broadcastRead(TalkService s, String from, String msgId) {
        s.notifyMessageRead(from, msgId);
    }

    static int getOrCreateRoomId(TalkService s, Context context, String uid, String to, String date) {
        return s.getOrCreateRoomId(context, uid, to, date);
    }

    static int getRoomId(TalkService s, Context context, String gid) {
        return s.getRoomId(context, gid);
    }

    static ArrayList<String> fetchGroupMembers(TalkService s, String gid, String id) {
        return s.fetchGroupMembers(gid, id);
    }

    static void addRoomMembers(TalkService s, int roomId, ArrayList<String> list) {
        s.addRoomMembers(roomId, list);
    }

    static String buildUrl(TalkService s, String host, String path) {
        return s.buildUrl(host, path);
    }

    /**
     * Queues a GeolocSendTask for a received location message at priority 5 on "message_recver".
     * The nickname argument is not passed to the task.
     */
    private void handleSystemMessage(String uid,
                                     String msgId,
                                     String lat, String lon,
                                     String time,
                                     String nickname,
                                     String threadId) {                
    	TaskQueues.submitTask("message_recver", 
    			new GeolocSendTask(this, time, threadId, uid, msgId, lat, lon), 5);
    }

    /**
     * Finds the thread row whose room column equals to, or creates one, and makes sure its members
     * are stored locally. Example: to "g1" with no row leads createRoom to insert one, say id 7,
     * then fetches g1's members and inserts them under thread 7.
     */
    int getOrCreateRoomId(Context context, String uid, String to, String date) {
        Cursor curror = null;
        int roomId = -1;
        try {
            curror = context.getContentResolver().query(
                    ThreadsColumns.CONTENT_URI,
                    new String[] { "_id" }, "room=?",
                    new String[] { to }, null);
            // When several rows match the room, the first row returned wins.
            if (curror.moveToFirst()) {
                roomId = curror.getInt(0);
            }
        } finally {
            if (curror != null)
                curror.close();
        }

        // A new room always gets its member list fetched, because no thread-user rows can exist
        // for it yet.
        if (roomId == -1) {
            roomId = createRoom(context, uid, to, date);
            // The request sent to the API carries to as its Gid, so the members fetched are those
            // of the group named by to.
            ArrayList<String> list = fetchGroupMembers("" + roomId, to);
            if (roomId != -1)
                addRoomMembers(roomId, list);
        } else {
            // When to equals uid, the room is treated as one's own and no membership check or
            // fetch is done.
            if (!to.equals(uid)) {
                if (!isMemberOfRoom("" + roomId, uid)) {
                    ArrayList<String> list = fetchGroupMembers("" + roomId, to);
                    if (roomId != -1)
                        addRoomMembers(roomId, list);
                }
            }
        }
        return roomId;
    }

    /**
     * Returns the _id of the first thread row whose room equals gid, or -1 when none exists. The
     * finally block closes the cursor even on the early return.
     */
    private int getRoomId(Context context, String gid) {
        Cursor ctx = null;
        try {
            ctx = context.getContentResolver().query(
                    ThreadsColumns.CONTENT_URI,
                    new String[] { "_id" }, "room=?",
                    new String[] { gid }, null);
            if (ctx.moveToFirst()) {
                return ctx.getInt(0);
            }
        } finally {
            if (ctx != null)
                ctx.close();
        }
        // The -1 sentinel matches what getOrCreateRoomId starts from, so callers test for it the
        // same way.
        return -1;
    }

    /**
     * Makes a blocking API call for a group's user list and returns the uids in server order. It
     * returns an empty list when the response is null or its code is not 0.
     */
    private ArrayList<String> fetchGroupMembers(String gid, String id) {
        ArrayList<String> list = new ArrayList<String>(20);
        Calendar cal = Calendar.getInstance();
        MessageRequest request = new MessageRequest(getApplicationContext(),
                UserPrefs.getInstance(), 20);
        // Gid carries the id argument, and Timestamp carries the current time in milliseconds as a
        // decimal string.
        request.addExtra(new RequestParam("Gid", id));
        request.addExtra(new RequestParam("Timestamp", ""
                + cal.getTimeInMillis()));
        ApiCall api = new ApiCall(getApplicationContext(), null, request);
        ApiResponse response = api.execute();
        // Only response code 0 is read as success. Any other code returns the empty list without
        // logging.
        if (response != null) {
            if (response.getCode() == 0) {
                RequestParam param = response.getBody().getChild("UserList");
                if (param != null) {
                    ContentValues cv = new ContentValues();
                    for (int i = 0; i < param.size(); i++) {
                        RequestParam p = param.get(i);
                        String uid = p.getString("UID");
                        String uname = p.getString("NickName");
                        // Unknown uids get a local contact with the server nickname, empty fields
                        // and "0" as the last value, and then a vCard request. Known contacts are
                        // not updated.
                        if (ContactRecord.findByUid(getApplicationContext(), uid) == null) {
                            ContactRecord.create(getApplicationContext(), uid,
                                    uname, "", "", "", "0");
                            // fetchVcard sends nothing when XMPP is not logged in, so a contact
                            // created offline keeps only the nickname from this response.
                            getInstance().fetchVcard(uid);
                        }
                        list.add(uid);
                    }
                }
            }
        }
        // Every uid in UserList is returned, whether it was known before or just created.
        // addRoomMembers then skips those already in the room.
        return list;
    }

    /**
     * Hands the voice upload to "message_uploader" at priority 5 without any login check. Results
     * go to callback from the task.
     */
    final void uploadVoice(int rowId, int threadId, String from, String to,
            String roomsign, String localpath, String vname, String chatType, MessageCallback callback) {
    	TaskQueues.submitTask("message_uploader", 
    			new VoiceUploadTask(this, callback, rowId, vname, localpath, chatType, threadId, from, to, roomsign), 5);
    }
    
    /**
     * Queues a generic file upload on the same "message_uploader" queue as voice uploads, also
     * without a login check.
     */
    void queueFileUpload(int rowId, int threadId, String from,
            String localpath, String vname,
            MessageCallback callback) {
    	TaskQueues.submitTask("message_uploader", 
    			new UploadFileTask(this, callback, rowId, vname, localpath, threadId, from), 5);        
    }
    
    /**
     * Inserts a thread-user row for each uid not yet linked to roomId. Example: list [a, b, a]
     * with a already a member inserts only b, and the later duplicate a then finds a count of 1.
     */
    private void addRoomMembers(int roomId, ArrayList<String> list) {                
    	int ucount = 0;
    	Cursor ctx = null;
    	ContentValues cv = new ContentValues();
        for (String contact : list) {
        	// Counting uses CONTENT_URI_2 while inserting uses CONTENT_URI, so the count(*)
        	// projection goes through the second URI.
        	ctx = this.getContentResolver().query(
        			ThreadUserColumns.CONTENT_URI_2, new String[] {
        					"count(*)"
        			}, "thread_id=? and uid=?",
        			new String[] {
        					String.valueOf(roomId), contact
        			}, null);
            if (ctx.moveToFirst()) {
                ucount = ctx.getInt(0);
            } else {
                ucount = 0;
            }
            ctx.close();
            ctx = null;
        	
            // The single ContentValues is cleared before each insert, so no field from an earlier
            // uid can leak into the next row.
            if (ucount == 0) {
            	cv.clear();
                cv.put("thread_id", roomId);
                cv.put("uid", contact);
                this.getContentResolver().insert(ThreadUserColumns.CONTENT_URI, cv);                
            }
        }        
    }

    /**
     * Roster results go to the "xmpp_roster" queue at priority 1. Roster, IQ, presence and vCard
     * work all share that queue, which onDestroy cancels.
     */
    private void syncRoster(RosterResult result) 
    {
    	TaskQueues.submitTask("xmpp_roster", 
    			new RosterReceiver(this, result), 1);
    }          
    
    /**
	 * get TalkService object
	 * 
	 * @return TalkService
	 */
	public static TalkService getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

    /**
     * post message
     * 
     * @param content message
     */
    public void postMessage(String content) {
    	// What code 5 carries is handled by handlerCallback on the callback thread, with the text
    	// in obj. Calling this before onCreate fails because handler is still null.
    	Message msg = handler.obtainMessage(5);
		msg.obj = content;
		handler.sendMessage(msg);
    }
    
    /**
     * add listener, kept sorted by the comparator
     * 
     * @param listener listener
     */
    public void addListener(ContactRequestHandler listener, int priority) {
        // Identity decides duplicates: registering the same handler again is ignored even with a
        // new priority, and the old entry keeps its first priority.
        if (listener != null) {
            for (ListenerEntry p : listeners) {
                if (p.listener == listener) {
                    return;
                }
            }
            listeners.add(new ListenerEntry(listener, priority));
            // Sorting after every add keeps the Vector in the comparator's order, and each notify
            // method relies on that order to decide who sees an event first.
            Collections.sort(listeners, new DescendingUnreadComparator(this));
        }
    }

    /**
     * add data change listener
     * 
     * @param listener listener
     */
    public void addDataListener(VCardCallback listener) {
        // Duplicates are checked with equals through contains, unlike addListener, which compares
        // by identity.
        if (listener != null) {
        	if(!dataListeners.contains(listener))
        		dataListeners.add(listener);
        }
    }

    /**
     * remove listener
     * 
     * @param listener listener
     */
    public void removeListener(ContactRequestHandler listener) {
        // Removes only the first entry holding this exact handler object. The break stops the loop
        // before the Vector's iterator can see the change.
        if (listener != null) {
            for (ListenerEntry p : listeners) {
				if (p.listener == listener) {
                    listeners.remove(p);
                    // Leaving right after remove also avoids a ConcurrentModificationException
                    // from the for-each loop over the Vector.
                    break;
				}
			}
        }
    }

    /**
     * remove data change listener
     * 
     * @param listener listener
     */
    public void removeDataListener(VCardCallback listener) {
        if (listener != null) {
            dataListeners.remove(listener);
        }
    }

    /**
     * xmpp login
     */
    public void login(String user, String pass, String resource, int port, StateListener listener) {
        // An existing login is reported as onStart without starting a new one. This means a caller
        // with other credentials stays on the current session.
        if (xmppManager.isLoggedIn()) {
            // do not connect repeatedly
            if (listener != null) {
                listener.onStart();
            }
            return;
        }

        // A null listener is part of this check, so login refuses to run without someone to report
        // to. In that case onStop is not called either.
        if (user == null || pass == null || resource == null 
        		|| listener == null) {
            AppLog.warn("TalkService", "warning param is null");
            if (listener != null) {
                listener.onStop();
            }
            return;
        }

		// The login itself runs in XmppLoginTask on its own "__xmpp_login__" queue. It reports
		// through listener later, not before this method returns.
		TaskQueues.submitTask("__xmpp_login__", 
				new XmppLoginTask(this, user, pass, resource, port, listener), 5);
    }

    /**
     * sending a file
     */
    public void sendFileAsync(String uid, String filepath, String chatId, MessageCallback callback) {
        // Despite the name, a missing file is reported synchronously, because sendFile calls
        // callback.onError before anything is queued.
        sendFile(uid, filepath, chatId, callback);        
    }

    /**
     * Requires uid, longitude, localpath and callback to be non-null, while chatId may be null. A
     * null argument is only logged, so the callback never hears of it.
     */
    public void sendChatMessage(String uid, String longitude, String localpath,
                                String chatId, MessageCallback callback) {
        if (uid != null && longitude != null && localpath != null && 
        		callback != null) {
            sendChat(uid, longitude, localpath, chatId, callback);
        } else {
            AppLog.warn("TalkService", "warning param is null");
        }
    }

    /**
     * Also requires chatId. remark may be null and is passed through to SendEmojiTask after
     * sendMessage checks login.
     */
    public void sendGroupChatMessage(String uid, String longitude, String localpath,
                                     String chatId, String remark, MessageCallback callback) {
        if (uid != null && longitude != null && localpath != null &&
        		chatId != null && callback != null) {
            sendMessage(uid, longitude, localpath, chatId, remark, callback);
        } else {
            AppLog.warn("TalkService", "warning param is null");
        }
    }

    /**
     * Same checks as sendGroupChatMessage, but queueMessage schedules EmojiSendTask instead of
     * SendEmojiTask.
     */
    public void sendQueuedMessage(String uid, String longitude, String localpath,
                                  String chatId, String remark, MessageCallback callback) {
        if (uid != null && longitude != null && localpath != null &&
        		chatId != null && callback != null) {
            queueMessage(uid, longitude, localpath, chatId, remark, callback);
        } else {
            AppLog.warn("TalkService", "warning param is null");
        }
    }

    /**
     * Requires vname but not chatId. sendGroupChat queues SendVoiceTask without checking the XMPP
     * login.
     */
    public void sendPicture(String uid, String to, String localpath, String vname, 
                            String chatId, String remark, MessageCallback callback) {
        if (uid != null && to != null && localpath != null &&
        	vname != null && callback != null) {
            sendGroupChat(uid, to, localpath, vname, chatId, remark, callback);
        } else {
            AppLog.warn("TalkService", "warning param is null");
        }
    }    

    /**
     * Returns false only when offline. True means that ReadReceiptTask was queued, not that
     * anything has been sent yet.
     */
    public boolean sendRequest(String contactId, String uid) {
		if (!xmppManager.isLoggedIn()) {
            return false;
        }
		TaskQueues.submitTask("message_sender", 
				new ReadReceiptTask(this, contactId, uid), 5);        
        return true;
    }

    /**
     * Sends a subscribe request with no login check, then sets the contact's flag to "1". It
     * returns true even when no contact row has this uid.
     */
    public boolean markContactRead(String uid) {
        if (uid == null) {
            return false;
        }       

        // The presence request goes out before the local update, so a failing update does not stop
        // the request.
        xmppManager.sendSubscribeRequest(uid);
        final ContentValues cv = new ContentValues();
        cv.put("flag", "1");
        TalkService.this.getContentResolver().update(
                ContactColumns.CONTENT_URI, cv, "uid=?",
                new String[]{uid});
        return true;
    }

    /**
     * Unlike markContactRead, this checks the login first and returns false offline, leaving the
     * flag unchanged.
     */
    public boolean markContactUnread(String uid) {
        if (uid == null) {
            return false;
        }

        if (!xmppManager.isLoggedIn()) {
            return false;
        }
        xmppManager.sendUnsubscribeRequest(uid);
        final ContentValues cv = new ContentValues();
        cv.put("flag", "0");
        TalkService.this.getContentResolver().update(
                ContactColumns.CONTENT_URI, cv, "uid=?",
                new String[]{uid});
        return true;
    }

    public void queryContactState(int threadId, MessageCallback callback) {                
    	queryIq(threadId, callback);
    }

    public void queryOnline(int threadId, MessageCallback callback) {
        queryFriendState(threadId, callback);        
    }

    public void queryGroupInfo(int messageId, MessageCallback callback) {
        queryRoomStatus(messageId, callback);        
    }

    public void queryPresence(int threadId, MessageCallback callback) {
        queryGroupState(threadId, callback);        
    }

    public void queryOfflineStatus(int messageId, MessageCallback callback) {
        queryStatus(messageId, callback);       
    }

    /**
     * send a subscribe presence to the contact
     * 
     * @param uid uid
     */
    public boolean subscribeContact(String uid) {
        // A null uid and an offline state both return false without sending, but only the null
        // case is logged.
        if (uid == null) {
            AppLog.warn("TalkService", "warning param is null");
            return false;
        }
        if (!xmppManager.isLoggedIn()) {
            return false;
        }
        xmppManager.sendSubscription(uid, PresenceType.subscribe);        
        return true;
    }

    /**
     * accept the contact's subscription
     * 
     * @param uid uid
     */
    public boolean addContact(String uid) {
        // Accepts a subscription by sending subscribed presence. The local contact row then gets
        // request 0 and cgroup 1.
        if (uid == null) {
            AppLog.warn("TalkService", "warning param is null");
            return false;
        }        
        if (!xmppManager.isLoggedIn()) {
            return false;
        }        
        xmppManager.sendSubscription(uid, PresenceType.subscribed);
        // Exceptions from the update are swallowed, so true is returned once the presence is sent,
        // even if the local row was not changed.
        try {
            final ContentValues values = new ContentValues();
            values.put("request", 0);
            values.put("cgroup", 1);
            TalkService.this.getContentResolver().update(
                    ContactColumns.CONTENT_URI, values, "uid=?",
                    new String[]{uid});
        } catch (Exception e) {}
        return true;
    }

    /**
     * Each call builds and starts a new ContactUploader. The timeout argument is not passed to it.
     */
    public void startSession(long timeout, 
                                ContactUploader.UploadListener listener) {     
        final ContactUploader uploader = new ContactUploader(this, listener);
        uploader.start();        
    }

    /**
     * return the state of xmpp
     * 
     * @return boolean
     */
    public boolean isConnected() {
        return xmppManager.isLoggedIn();
    }

    /**
     * @param uid uid
     * @return boolean
     */
    public boolean fetchVcard(String uid) {
        // True means a status query was issued and returned 0. Offline, the && short-circuits and
        // queryStatus is never called.
        if (uid == null) {
            AppLog.warn("TalkService", "warning param is null");
            return false;
        }
        AppLog.debug("vcard uid == " + uid);
        // AppLog.debug above logs the uid before this check, even for calls that then fail.
        return xmppManager.isLoggedIn() && xmppManager.queryStatus(uid) == 0;
    }

    /**
     * @param threadId thread id
     * @param uid uid
     * @return boolean
     */
    public boolean isMemberOfRoom(String threadId, String uid) {
        // Counts thread-user rows that link uid to threadId. The return inside try still runs the
        // finally, so the cursor is always closed.
        Cursor ctx = null;
        int ucount = 0;
        try {
            ctx = this.getContentResolver().query(
                    ThreadUserColumns.CONTENT_URI_2, new String[] {
                            "count(*)"
                    }, "thread_id=? and uid=?",
                    new String[] {
                            threadId, uid
                    }, null);
            if (ctx.moveToFirst()) {
                ucount = ctx.getInt(0);
                // Any count above zero counts as membership, so duplicate rows still give true.
                if (ucount > 0)
                    return true;
            }
        } finally {
            if (ctx != null)
                ctx.close();
            ctx = null;
        }
        return false;
    }

    /**
     * Queues LoadMessagesTask with limit and uid on its own "__down_user_group__" queue. The
     * context argument is not used.
     */
    public void syncUserGroup(Context context, String uid, String limit) {
        TaskQueues.submitTask("__down_user_group__", 
                new LoadMessagesTask(this, limit, uid), 5);    
	}

    /**
     * Queues ConnectionCheckTask on "message_sender", so it runs in turn with outgoing sends.
     */
    public void loadHistory() {
    	TaskQueues.submitTask("message_sender", 
    			new ConnectionCheckTask(this), 5);
    }
    
    /**
     * stop sevice
     */
    public void shutdown() {
        // Interrupts the callback thread and ignores any failure, then asks the system to stop the
        // service. That leads to onDestroy.
        try {
            handlerThread.interrupt();
        } catch (Exception e) {
            // ignore it
        }
        // stopSelf triggers onDestroy, which cancels the roster queue and empties both listener
        // lists.
        stopSelf();
    }

    /**
     * Used by queryGroupInfo. A null callback makes this do nothing. Offline, the callback gets a
     * network error keyed by the id as a string; online, ResendEmojiTask is queued.
     */
    private void queryRoomStatus(final int threadId, final MessageCallback callback) {
        if (callback != null) {
			if (!xmppManager.isLoggedIn()) {
                callback.onError(String.valueOf(threadId), ErrorType.network, "xmpp disconnect");
            } else {
            	TaskQueues.submitTask("message_sender", 
    					new ResendEmojiTask(this, threadId, callback), 5);                
            }
        }
    }

    /**
     * Used by queryContactState. Unlike the other query helpers, this one queues VoiceResendTask
     * without checking the login or a null callback.
     */
    private void queryIq(final int threadId, final MessageCallback callback) {
    	TaskQueues.submitTask("message_sender", 
				new VoiceResendTask(this, threadId, callback), 5);        
    }

    /**
     * Used by queryOnline. It uses the same offline error path as queryRoomStatus and queues
     * TextResendTask when online.
     */
    private void queryFriendState(final int threadId, final MessageCallback callback) {
        if (callback != null) {
			if (!xmppManager.isLoggedIn()) {
                callback.onError(String.valueOf(threadId), ErrorType.network, "xmpp disconnect");
            } else {
            	TaskQueues.submitTask("message_sender", 
    					new TextResendTask(this, threadId, callback), 5);                
            }
        }
    }

    /**
     * Used by queryPresence. It uses the same offline error path and queues GeolocResendTask when
     * online.
     */
    private void queryGroupState(final int threadId, final MessageCallback callback) {
        if (callback != null) {
			if (!xmppManager.isLoggedIn()) {
                callback.onError(String.valueOf(threadId), ErrorType.network, "xmpp disconnect");
            } else {
            	TaskQueues.submitTask("message_sender", 
    					new GeolocResendTask(this, threadId, callback), 5);                
            }
        }
    }
    
    /**
     * Used by queryOfflineStatus. It queues ImageResendTask without a login or null check, like
     * queryIq.
     */
    private void queryStatus(final int threadId, final MessageCallback callback) {
    	TaskQueues.submitTask("message_sender", 
				new ImageResendTask(this, threadId, callback), 5);        
    }

    String buildUrl(String host, String path) {
        return "http://".concat(host).concat("/").concat(path);
    }

    /**
     * Drops text that is empty after private-use characters and surrounding whitespace are
     * removed. The task receives the original content, not the stripped copy.
     */
    private void handleTextMessage(final String uid, final String msgId, final String content,
                                   final String lon, final String lat, final String time, 
                                   final String nickname, final String threadId) {
        // stripPrivateUse never returns null, so trim is always safe here even when content is
        // null or empty.
        if (!"".equals(stripPrivateUse(content).trim())) {
        	TaskQueues.submitTask("message_recver", 
        			new SendTextTask(this, time, threadId, uid, msgId, lon, lat, content), 5);
        }
    }

    /**
     * Maps a server msg_id to the local _id as a string, or null when no row matches. The cursor
     * is closed on both branches.
     */
    private String getIdByMsgId(String msgId) {
        String mid;
        Cursor ctx = this.getContentResolver().query(
                MessageColumns.CONTENT_URI, new String[]{"_id"}, "msg_id=?",
                new String[]{msgId}, null);
        if (ctx.moveToFirst()) {
            mid = ctx.getString(0);
            ctx.close();
        } else {
            mid = null;
            ctx.close();
        }
        return mid;
    }

    /**
     * Maps roster contact types to stored numbers: friend 1, knowledge 2, temporary 3, strange 5.
     * Any other type, including null, gives 0.
     */
    static int toContactType(ContactType type) {
        int at = 0;
        if (type == ContactType.friend) {
            at = 1;
        } else if (type == ContactType.knowledge) {
            at = 2;
        } else if (type == ContactType.temporary) {
            at = 3;
        }  else if (type == ContactType.strange) {
            at = 5;
        }
        return at;
    }

    public static File buildAvatarFile(String furl, String hurl) {
        URL url;
        File house = null;
        try {
            url = new URL(hurl);
        } catch (MalformedURLException e) {
            return house;
        }

        String path = url.getPath();
        // Only the URL path is hashed, so the same path on two different hosts maps to the same
        // file name.
        String name = Md5.hash(path.getBytes());
        name = furl + "_" + name;
        house = new File(TalkApplication.getHeadDir(), name);
        return house;
    }

    /**
     * Reports a missing file straight to callback with a null id. Otherwise it queues
     * ThumbnailSendTask with the file and its path, with no login check.
     */
    private void sendFile(String uid, String filepath, String chatId, MessageCallback callback) {
        final File file = new File(filepath);
        if (!file.exists()) {
            callback.onError(null, ErrorType.file, "file not exists");
        } else {
        	TaskQueues.submitTask("message_sender", 
        			new ThumbnailSendTask(this, file, callback, chatId, uid, filepath), 5);
        }
    }

    /**
     * Repeats the null checks of sendChatMessage. Offline, the callback gets a network error with
     * a null id; online, GeoLocSendTask is queued.
     */
    private void sendChat(String uid, String longitude, String localpath, 
            String chatId, MessageCallback callback) 
    {
        if (uid == null || longitude == null || localpath == null ||
                callback == null) {
            AppLog.warn("TalkService", "warning param is null");
            return;
        }
        if (!xmppManager.isLoggedIn()) {
            callback.onError(null, ErrorType.network, "xmpp disconnect");
        } else {
        	TaskQueues.submitTask("message_sender", 
        			new GeoLocSendTask(this, chatId, uid, longitude, localpath, callback), 5);
        }
    }

    /**
     * Queues SendVoiceTask on "message_sender" after its null checks and never consults the login
     * state.
     */
    private void sendGroupChat(String uid, String to, String localpath,
                            String vname, String chatId, String remark, 
                            MessageCallback callback) {
        if (uid == null || to == null || localpath == null ||
                vname == null || callback == null) {
            AppLog.warn("TalkService", "warning param is null");
            return;
        }        
        TaskQueues.submitTask("message_sender", 
    			new SendVoiceTask(this, chatId, uid, to, localpath, callback, vname, remark), 5);        
    }

    /**
     * localpath is not part of this null check. The public wrapper has already rejected a null
     * one.
     */
    private void sendMessage(String uid, String longitude, String localpath, 
            String chatId, String remark, MessageCallback callback) {
        if (uid == null || longitude == null ||
                callback == null) {
            AppLog.warn("TalkService", "warning param is null");
            return;
        }
        if (!xmppManager.isLoggedIn()) {
            callback.onError(null, ErrorType.network, "xmpp disconnect");
        } else {
        	TaskQueues.submitTask("message_sender", 
        			new SendEmojiTask(this, remark, uid, localpath, chatId, callback, longitude), 5);            
        }
    }

    /**
     * Same checks and offline error as sendMessage, but queues EmojiSendTask.
     */
    private void queueMessage(String uid, String longitude, String localpath, 
            String chatId, String remark, MessageCallback callback) {
        if (uid == null || longitude == null ||
                callback == null) {
            AppLog.warn("TalkService", "warning param is null");
            return;
        }
        if (!xmppManager.isLoggedIn()) {
            callback.onError(null, ErrorType.network, "xmpp disconnect");
        } else {
        	TaskQueues.submitTask("message_sender", 
        			new EmojiSendTask(this, remark, uid, localpath, chatId, callback, longitude), 5);            
        }
    }

    /**
     * Called for "read" status packets. It queues MarkFailedTask with the server message id and
     * the decoded sender.
     */
    private void sendReadReceipt(String messageId, String uid) {
        TaskQueues.submitTask("message_sender", 
    			new MarkFailedTask(this, messageId, uid), 5);        
    }

    /**
     * Called for "received" status packets. It queues MarkSentTask with the same two arguments.
     */
    private void sendReceipt(String messageId, String uid) {
        TaskQueues.submitTask("message_sender", 
    			new MarkSentTask(this, messageId, uid), 5);        
    }

    /**
     * Queues SendSystemTextTask for syschat and gsyschat text on "message_recver". The nickname is
     * not passed on.
     */
    private void dispatchChatMessage(String uid, String msgId, String content,
                             String lon, String lat, String time, String nickname, String threadId) {
        TaskQueues.submitTask("message_recver", 
    			new SendSystemTextTask(this, time, threadId, uid, msgId, lon, lat, content), 5);
    }

    /**
     * Queues SendCodeEmojiTask for emoji packets with the raw content. The nickname is not passed
     * on.
     */
    private void dispatchGroupMessage(String uid, String msgId, String content, 
                                    String lon, String lat, String time, String nickname, String threadId) {
    	TaskQueues.submitTask("message_recver", 
    			new SendCodeEmojiTask(this, time, threadId, uid, msgId, lon, lat, content), 5);        
    }

    /**
     * ImageSendTask receives the thumbnail URLs before the full image URLs, each pair being
     * primary then alternate. mediaType and accessCode are not passed.
     */
    private void handleImageMessage(final String uid, final String to, final String[] paths,
                                    final String[] thumbs, final String fileSize, final String mediaType,
                                    final String accessCode, final String msgId,
                                    final String time, final String threadId) {
    	TaskQueues.submitTask("message_recver", 
    			new ImageSendTask(this, time, uid, to, thumbs, msgId, threadId, 
    					paths, fileSize), 5);        
    }

    /**
     * VoiceSendTask receives the [host, altHost] pair as paths plus location and media type.
     * vname, fileSize and duration are not passed.
     */
    private void handleAttachmentMessage(final String uid, final String to, final String vname, 
                                         final String[] paths, final String lat, final String lon, 
                                         final String fileSize, final String mediaType, final String duration,
                                         final String msgId, final String time, final String threadId) {
    	TaskQueues.submitTask("message_recver", 
    			new VoiceSendTask(this, msgId, time, uid, to, paths, 
    					threadId, lat, lon, mediaType), 5);        
    }

    /**
     * Added or updated roster items go to RosterUpdater on "xmpp_roster" at priority 1.
     */
    private void syncContacts(Collection<RosterItem> contacts) 
    {
    	TaskQueues.submitTask("xmpp_roster", 
    			new RosterUpdater(this, contacts), 1);        
    }

    /**
     * Queues StrangerUidLoader on the roster queue at the same priority 1.
     */
    final void requestRoster() {
    	TaskQueues.submitTask("xmpp_roster", 
    			new StrangerUidLoader(this), 1);        
    }          

    /**
     * Decodes in_file, crops it around the centre to the dstW:dstH aspect ratio, scales it to
     * exactly dstW x dstH and writes a JPEG at quality 60 to out_file. Returns false when the
     * input cannot be decoded or writing the output throws.
     */
    boolean scaleAndCropImage(File in_file, File out_file, int dstW,
            int dstH) {
        // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
        // returns no bitmap.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Android returns null from a bounds-only decode, so the recycle check below normally
        // finds nothing to recycle.
        Bitmap bmp = BitmapFactory.decodeFile(in_file.getAbsolutePath(), opts);
        opts.inJustDecodeBounds = false;

        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }

        // The first division is done in integers. Example: a 1000x800 source with a 300x300 target
        // gives 1000/300=3 and 800/300=2, so inSampleSize is 2. A dstW or dstH of zero throws
        // ArithmeticException.
        float srcRatio = opts.outWidth / dstW;
        int inSampleSize = (int) Math.min((opts.outHeight / dstH), srcRatio);
        // A source smaller than the target makes the ratio 0, so the sample size is raised to 1 to
        // decode at full size.
        opts.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        Bitmap tempBmp = BitmapFactory.decodeFile(in_file.getAbsolutePath(),
                opts);
        if (tempBmp == null) {
            return false;
        }

        // After a sampled decode, outWidth and outHeight hold the decoded size, and the ratios are
        // now float. In the example the decoded 500x400 gives srcRatio 1.667 and cropRatio 1.333.
        srcRatio = (float) opts.outWidth / dstW;
        float cropRatio = (float) opts.outHeight / dstH;

        int cropX, cropY, cropW, cropH;
        // A relatively wider source keeps its full height and trims the width around the center.
        // In the example cropW=400*300/300=400, cropH=400, cropX=(500-400)/2=50 and cropY=0.
        if (srcRatio > cropRatio) {
            cropW = opts.outHeight * dstW / dstH;
            cropH = opts.outHeight;
            cropX = (opts.outWidth - cropW) / 2;
            cropY = 0;
        } else {
            cropW = opts.outWidth;
            cropH = opts.outWidth * dstH / dstW;
            cropX = 0;
            cropY = (opts.outHeight - cropH) / 2;
        }

        // The crop rectangle always fits inside the decoded bitmap, because the kept side equals
        // the decoded side and the other is no larger.
        Bitmap cropedBmp = Bitmap.createBitmap(tempBmp, cropX, cropY, cropW,
                cropH);

        if (tempBmp != null && !tempBmp.isRecycled())
            tempBmp.recycle();

        // filter=true uses bilinear filtering for the final resize to exactly dstW by dstH.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(cropedBmp, dstW, dstH,
                true);

        if (cropedBmp != null && !cropedBmp.isRecycled()) {
            cropedBmp.recycle();
        }

        FileOutputStream fileOS = null;
        try {
            fileOS = new FileOutputStream(out_file);
            // Quality 60 trades size for detail and is independent of the PNG quality used in
            // saveRoundedPng.
            scaledBmp.compress(Bitmap.CompressFormat.JPEG, 60, fileOS);
            fileOS.flush();
            // The finally block still runs after this return, closing again harmlessly and
            // recycling scaledBmp.
            fileOS.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (fileOS != null) {
                try {
                    fileOS.close();
                } catch (Exception e) {
                }
            }
            if (scaledBmp != null && !scaledBmp.isRecycled()) {
                scaledBmp.recycle();
            }
        }
    }

    /**
     * Inserts a thread row for the room and returns its id.
     */
    private int createRoom(Context context, String uid, String to, String date) {
		// Creates the room's thread row with zero counts and the room key set to to. The uid
		// argument is not stored.
		ContentValues cv = new ContentValues();
		cv.put("date", date);
		cv.put("unread", 0); // 未读消息数目
		cv.put("count", 0);
		cv.put("room", to);
		Uri uri = getContentResolver().insert(ThreadsColumns.CONTENT_URI, cv);
		// The new id is taken from the second path segment of the returned URI. For example, a
		// returned path of /x/7 gives 7. A URI without that segment throws.
		int roomId = Integer.parseInt(uri.getPathSegments().get(1));
		return roomId;
    }
    
    /** Static, like unescape: screens call it while the service may not be running. */
    public static String stripPrivateUse(String in) 
    {
        if(TextUtils.isEmpty(in))
        	return "";
        
    	StringBuffer tmp = new StringBuffer(in.length());
        for (int i = 0; i < in.length(); ++i) {
            int ch = (int) in.charAt(i);
            // Surrogate pairs lie outside this range, so characters beyond the BMP pass through
            // intact.
            if (ch < 0xE001 || ch > 0xEFFF) {
                tmp.append((char) ch);
            }
        }        
        
        return tmp.toString();
    }
    
    /**
     * Text from the HTTP API arrives base64-encoded UTF-8, as vCard fields do.
     */
    public String decodeText(String raw) {
        // Routes through the ReplyListener instance, so null or empty input gives "", as does a
        // failure to build the UTF-8 string.
        return replyListener.decodeUtf8Base64(raw);
    }

    /**
     * Undoes the XML entity escaping of API text, so marks such as "</b>" come back. Static, so a
     * caller holding no service instance can use it.
     */
    public static String unescape(String in) {
        if (TextUtils.isEmpty(in))
            return in;
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". Replacing it first
        // would decode twice.
        return in.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * The contact's nickname, or uid itself when no contact or nickname is stored.
     */
    public String getDisplayName(String uid) {
        // Falls back to uid both when no contact row exists and when the stored nickname is empty.
        ContactRecord contact = ContactRecord.findByUid(this, uid);
        if (contact == null || TextUtils.isEmpty(contact.getNike()))
            return uid;
        return contact.getNike();
    }

    /**
     * Returns a map with the keys "nike" and "name", or null for a null uid. An unknown uid is
     * inserted as a contact with the placeholder nickname and cgroup 0, and then a vCard is
     * requested.
     */
    final Map<String,String> getContactInfo(String uid) {
        if (uid == null) {
            return null;
        }
        final Map<String, String> map = new HashMap<String, String>(2);
        ContentResolver cr = this.getContentResolver();
        final Cursor ctx = cr
                .query(ContactColumns.CONTENT_URI, new String[] {
                        "name", "nike"
                }, "uid=?",
                        new String[] {
                            uid
                        }, null);
        // moveToFirst returns false on an empty cursor. The branch below therefore uses getCount
        // rather than that return value.
        ctx.moveToFirst();
        // In this branch the returned name is null, because the new row has no name column value
        // yet.
        if (ctx.getCount() == 0) {
            map.put("nike", "陌生人");
            map.put("name", null);
            final ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("nike", "陌生人");
            values.put("cgroup", 0);
            cr.insert(ContactColumns.CONTENT_URI, values);
            fetchVcard(uid);
        } else {
            // A stored placeholder or empty nickname triggers a vCard request. The map still
            // returns the stored values for now.
            ctx.moveToFirst();
            String nike = ctx.getString(1);
            if ("陌生人".equals(nike) || TextUtils.isEmpty(nike)) {
                fetchVcard(uid);
            }
            if (TextUtils.isEmpty(nike)) {
            }
            ctx.moveToFirst();
            map.put("nike", ctx.getString(1));
            map.put("name", ctx.getString(0));
        }
        ctx.close();
        return map;
    }

    /**
     * Presence packets are queued as ContactActionTask on the roster queue. The task gets this
     * listener, whose service field leads back to the outer instance.
     */
    class PresenceListener implements StatusListener {
        final TalkService service = TalkService.this;
        public PresenceListener() {
        }

        @Override
        public void onPresenceChanged(PresencePacket reply) {
            TaskQueues.submitTask("xmpp_roster", 
                    new ContactActionTask(this, reply), 1);                      
        }
    }

    /**
     * avatarFile, contact and uid must be set before run. uid is passed to the download as its
     * source, and a download result of 0 counts as success.
     */
    class AvatarSaveTask implements Runnable {
        File avatarFile;
        ContactRecord contact;
        String uid;

        @Override
        public void run() {
            // The download runs in the thread that calls run and blocks it until the transfer
            // ends.
            int error = HttpFileTransfer.download(
                    TalkService.this.getApplicationContext(), uid, avatarFile);
            // On success the image is rounded in place and the contact is saved with head URL uid
            // and head path. Any other result leaves the contact unchanged.
            if (error == 0) {
                saveRoundedPng(avatarFile);
                contact.setHeadUrl(uid);
                contact.setHead(avatarFile.getAbsolutePath());
                contact.update(TalkService.this.getApplicationContext());
            }
        }
    }

    /**
     * 当有消息广播到service时的代理监听器
     */
    private class MessageListener implements ChatListener {

        public MessageListener() {
        }

        /**
         * Picks a handler by packet type. Each branch decodes the sender with StringCodec except
         * system and echo. Unknown types are ignored.
         */
        @Override
        public void onMessage(ChatMessage packet) {
            String from = null;
            String to = null;
            // Status packets carry delivery state: "received" is matched without case, "read" only
            // in lower case. An empty message id is ignored in both cases.
            if (packet.getType() == MessageType.wstatus) {
                String actionType = packet.getStatus();
                if (actionType.equalsIgnoreCase("received")) {
                    from = StringCodec.decode(packet.getFrom());
                    final String messageId = packet.getMsgId();
                    if (!TextUtils.isEmpty(messageId)) {
                        sendReceipt(messageId, from);
                    }
                } else if (actionType.equals("read")) {
                    // Any status other than the two matched ones falls through without action.
                    from = StringCodec.decode(packet.getFrom());
                    final String messageId = packet.getMsgId();
                    if (!TextUtils.isEmpty(messageId)) {
                        sendReadReceipt(messageId, from);
                    }
                }
            } else if (packet.getType() == MessageType.voice
                    || packet.getType() == MessageType.groupvoice) {
                // Voice and group voice take the same path. The receiver is decoded too, so group
                // handling can tell the room apart.
                from = StringCodec.decode(packet.getFrom());
                to = StringCodec.decode(packet.getTo());
                // vname and localpath both read the primary host. The alternate host becomes the
                // second entry of the paths array.
                String vname = packet.getVoiceInfo().getHost();
                String altname = packet.getVoiceInfo().getAltHost();
                String localpath = packet.getVoiceInfo().getHost();
                String lon = "";
                String lan = "";
                if (packet.getBody() != null) {
                    lan = packet.getBody().getLatitude();
                    lon = packet.getBody().getLongitude();
                }
                String voicesize = String.valueOf(packet.getVoiceInfo().getSize());
                String voicetype = packet.getVoiceInfo().getMimeType();
                String duration = packet.getVoiceInfo().getDuration();
                String threadId = packet.getThreadId();
                String time = packet.getTimestamp();
                String messageId = packet.getMsgId();
                String mediaType = "";
                // "ilbc" maps to audio/ilbc. Every other value, null included, falls back to
                // audio/amr.
                if ("ilbc".equals(voicetype)) {
                    mediaType = "audio/ilbc";
                } else if ("amr".equals(voicetype)) {
                    mediaType = "audio/amr";
                } else {
                    mediaType = "audio/amr";
                }
                handleAttachmentMessage(from, to, vname, new String[]{localpath, altname}, lan, lon, voicesize, mediaType, duration, messageId, time, threadId);
                AppLog.info("TalkService", "XMPP-VoiceMessage Recv");                
            } else if (packet.getType() == MessageType.syschat ||
                    packet.getType() == MessageType.gsyschat) {                
                // Content is decoded with StringCodec into bytes read as UTF-8. If the charset is
                // rejected, content stays "".
                from = StringCodec.decode(packet.getFrom());
                String content = "";
                try {
                    content = new String(StringCodec.decodeBytes(packet
                            .getContent()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String lon = "", lan = "";
                if (packet.getBody() != null) {
                    lon = packet.getBody().getLongitude();
                    lan = packet.getBody().getLatitude();
                }
                String time = packet.getTimestamp();
                String nickname = packet.getNickname();
                String messageId = packet.getMsgId();
                String threadId = packet.getThreadId();
                // Unlike chat text, system chat is stored stripped of private-use characters, and
                // it is not dropped when that leaves it empty.
                content = stripPrivateUse(content);
                dispatchChatMessage(from, messageId, content, lon, lan, time,
                        nickname, threadId);
            } else if (packet.getType() == MessageType.attachment || 
                    packet.getType() == MessageType.gattachment) {
                // Attachments only continue when a media type is present, and only types
                // containing "image/" are dispatched. Anything else is dropped silently.
                from = StringCodec.decode(packet.getFrom());
                to = StringCodec.decode(packet.getTo());
                FileInfo fInfo = packet.getFileInfo();
                String threadId = packet.getThreadId();
                String time = packet.getTimestamp();
                String messageId = packet.getMsgId();
                String host = fInfo.getHost();
                String fileSize = String.valueOf(fInfo.getSize());
                String altHost = fInfo.getAltHost();
                String path = fInfo.getPath();
                String mediaType = fInfo.getMimeType();
                String thumbPath = fInfo.getThumbPath();
                if (!TextUtils.isEmpty(mediaType)) {
                    String localpath = 
                        buildUrl(host, path);
                    String altlocalpath = 
                        buildUrl(altHost, path);
                    String altthumbnailpath = 
                        buildUrl(altHost, thumbPath);
                    String thumbnailpath = 
                        buildUrl(host, thumbPath);
                    // The file size is printed to standard output before dispatch.
                    if (mediaType.indexOf("image/") > -1) {
                        System.out.println("fsize = "+fileSize);
                        handleImageMessage(from, to,
                                new String[]{localpath, altlocalpath}, 
                                new String[]{thumbnailpath, altthumbnailpath},
                                fileSize, mediaType, "0", messageId, time, threadId);
                    }
                }
            } else if (packet.getType() == MessageType.geoloc || 
                    packet.getType() == MessageType.ggeoloc) {
                // Location packets pass their message id, coordinates, time, nickname and thread
                // id on to handleSystemMessage.
                from = StringCodec.decode(packet.getFrom());
                String contactId = packet.getMsgId();
                final ChatMessage.MessageBody body = packet.getBody();
                final String nickname = packet.getNickname();
                final String time = packet.getTimestamp();
                final String threadId = packet.getThreadId();
                String lan = body.getLatitude();
                String lon = body.getLongitude();
                handleSystemMessage(from, contactId, lan, lon, time, nickname,
                        threadId);
            } else if (packet.getType() == MessageType.chat ||
                    packet.getType() == MessageType.groupchat) {
                // On an encoding failure the content becomes "", and handleTextMessage then
                // discards the message.
                from = StringCodec.decode(packet.getFrom());
                String content;
                try {
                    content = new String(StringCodec.decodeBytes(packet
                            .getContent()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    content = "";
                }
                String lon = "", lan = "";
                if (packet.getBody() != null) {
                    lon = packet.getBody().getLongitude();
                    lan = packet.getBody().getLatitude();
                }
                String time = packet.getTimestamp();
                // The nickname and the thread id are passed through in that order, under the local
                // names contactUid and timestamp.
                String contactUid = packet.getNickname();
                String contactId = packet.getMsgId();
                String timestamp = packet.getThreadId();
                handleTextMessage(from, contactId,
                        content, lon, lan, time, contactUid, timestamp);
            } else if (packet.getType() == MessageType.emoji || 
                    packet.getType() == MessageType.groupemoji) {
                // Emoji content is passed on raw, without the StringCodec and UTF-8 decoding used
                // for chat text.
                from = StringCodec.decode(packet.getFrom());                
                final String content = packet.getContent();
                String lon = "", lan = "";
                if (packet.getBody() != null) {
                    lon = packet.getBody().getLongitude();
                    lan = packet.getBody().getLatitude();
                }
                String time = packet.getTimestamp();
                String nickname = packet.getNickname();
                String messageId = packet.getMsgId();
                String threadId = packet.getThreadId();
                dispatchGroupMessage(from, messageId, content, lon, lan, time,
                        nickname, threadId);
            } else if (packet.getType() == MessageType.system ) {
                // The items are first queued for insertion whenever they are non-null. Only then
                // is the first item's text sent to the handler with code 5.
                final MessageItem[] res = packet.getItems();
                handleSystemEvents(res);
            	// Null or empty items end here, after handleSystemEvents has already ignored a
            	// null array.
            	if (res == null || res.length == 0) {
            		return;
            	}
            	String message = res[0].getText();
            	postMessage(message);                	
            } else if (packet.getType() == MessageType.echo) {
                // An echo is forwarded as handler message 100024 with the id under "msgid" in its
                // data bundle.
                final String messageId = packet.getMsgId();
                Message msg = handler.obtainMessage(100024);
                msg.getData().putString("msgid", messageId);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * A null array is ignored. Otherwise ContactMessageInserter is queued on "message_recver".
     */
    private void handleSystemEvents(MessageItem[] evts) {
        if (evts != null) {
        	TaskQueues.submitTask("message_recver", 
        			new ContactMessageInserter(this, evts), 5);                  
        }
    }

    /**
     * Applies the items of an IQ contact response to local contacts in order. Types other than
     * remove, temporary and friend are ignored.
     */
    private class IqMessageTask implements Runnable {
        private LoginResponse iqMsg = null;

        public IqMessageTask(LoginResponse iqMsg) {
            this.iqMsg = iqMsg;
        }

        @Override
        public void run() {
            AppLog.debug("IQMsg Recv");
			// Each item is handled by its type. A remove item only sets flag "1" and moves on to
			// the next item.
			for (LoginItem p : iqMsg.getItems()) {
				// Removal keeps the row and marks it, so other data about the contact stays
				// stored.
				if (ContactType.remove == p.getType()) {
					// 如果状态已经设置为待删除,本地库清理自己的数据库
					String uid = StringCodec.decode(p.getUid());
					ContentValues values = new ContentValues();
					values.put("flag", "1");
					TalkService.this
							.getApplicationContext()
							.getContentResolver()
							.update(ContactColumns.CONTENT_URI,
									values,
									"uid=?",
									new String[] {
										uid
									});
					continue;
				}
				
				// A temporary contact is created if missing, with its nickname decoded from Base64
				// content as UTF-8. It is then saved with flag 0 and cgroup "3".
				if(ContactType.temporary == p.getType()) {
				    String uid = StringCodec.decode(p.getUid());			
	                String content = "";
	                if (p.getContent() != null) {
	                    try {
	                        // A null content leaves the nickname "", and so does a charset
	                        // failure.
	                        content = new String(Base64Codec.decode(p
	                                .getContent()), "UTF-8");
	                    } catch (UnsupportedEncodingException e) {
	                        content = "";
	                    }
	                }
	                String cgroup = p.getGroup();
	                String remarks = p.getRemark();
	                String md5 = p.getSign();
	                ContactRecord talkp = ContactRecord.findByUid(getApplicationContext(),
	                        uid);
	                // 如果没有找到联系人，新建一个联系人
	                if (talkp == null) {
	                    talkp = ContactRecord.create(getApplicationContext(), uid, content,
	                            remarks, md5, cgroup, "" + toContactType(p.getType()));
	                    // A newly created contact gets a status query, the same call fetchVcard
	                    // makes.
	                    xmppManager.queryStatus(uid);
	                    // 如果还是没有找到
	                    if (talkp == null) {
	                        AppLog.debug("create contact uid="
	                                + uid + " fail");
	                        // This return ends run, so items after a failed create are not
	                        // processed.
	                        return;
	                    }
	                }
	                // flag 0 undoes the "1" set by a remove item or a roster deletion.
	                talkp.setFlag(0);
                    talkp.setCgroup("" + toContactType(p.getType()));
                    // 保存到数据库中
                    talkp.update(getApplicationContext());
				} else if (ContactType.friend == p.getType()) {
					String remarks = p.getRemark();
					String md5 = p.getSign();
					String cgroup = p.getGroup();
					String uid = StringCodec.decode(p.getUid());
					String content = "";
					if (p.getContent() != null) {
						try {
							content = new String(Base64Codec.decode(p
									.getContent()), "UTF-8");
						} catch (Exception e) {
							content = "";
						}
					}
					ContactRecord talkp = ContactRecord.findByUid(getApplicationContext(),
							uid);
					// Only an existing friend has its fields overwritten. A new friend gets them
					// through create.
					if (talkp != null) {
						talkp.setFlag(0);
						talkp.setMd5(md5);
						talkp.setMsidn(remarks);
						talkp.setSource(cgroup);
						talkp.setNike(content);
						talkp.setCgroup(String.valueOf(toContactType(p
								.getType())));
						talkp.update(getApplicationContext());
					} else {
						// A failed create here is only logged, and the loop goes on with the next
						// item.
						talkp = ContactRecord.create(getApplicationContext(), uid,
								content, remarks, md5, cgroup, ""
										+ toContactType(p.getType()));
						xmppManager.queryStatus(uid);
						if (talkp == null) {
							AppLog.debug("create contact uid="
									+ uid + " fail");
						}
					}
				}
			}
        }
    }

    /**
     * Each IQ response is wrapped in IqMessageTask on the roster queue at priority 1.
     */
    private class IqListener implements IqPacketListener {
        @Override
        public void onIqReceived(final LoginResponse iqMsg) {
        	TaskQueues.submitTask("xmpp_roster", 
        			new IqMessageTask(iqMsg), 1);
        }
    }

    /**
     * Cancels only the "xmpp_roster" queue. Tasks on the message and login queues are left
     * running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancelTask is given a queue name, so every roster, IQ, presence and vCard task shares
        // this one cancel.
        TaskQueues.cancelTask("xmpp_roster");
        if (this.listeners != null) {
            this.listeners.clear();
        }
        if (this.dataListeners != null) {
            this.dataListeners.clear();
            // From here on dataListeners is null, so adding or notifying data listeners after
            // destruction throws.
            this.dataListeners = null;
        }
    }

    /**
     * The order matters: the instance is published first, XmppManager then gets all six listeners,
     * and the handler is built last.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and the helpers that call it see this service from here on.
        instance = this;
        xmppManager = XmppManager.getInstance(this, true);
        xmppManager.addChatListener(this.messageListener);
        xmppManager.addChannelListener(this.rosterListener);
        xmppManager.addIqListener(this.iqListener);
        xmppManager.addResponseListener(this.replyListener);
        xmppManager.addConnectionListener(this.closeListener);
        xmppManager.addStatusListener(this.presenceListener);
        // The thread must be started before getLooper, because getLooper returns null for a thread
        // that has not started.
        handlerThread.start();
        // getLooper waits until the thread's looper is ready, so handler is usable as soon as this
        // line returns.
        handler = new Handler(handlerThread.getLooper(), handlerCallback);
        app = TalkApplication.getInstance();
        contactSyncer = new MessageEchoManager(this, new MessageSendCallback(this));
    }

    /**
     * 当有好友订阅出现广播事件时
     */
    private class RosterListener implements ChannelListener {
        /**
         * Roster results are queued for sync. Add and update changes are queued, and any other
         * change type marks the contacts deleted at once.
         */
        public RosterListener() {
        }

        /**
         * Presence events are left to PresenceListener. This method ignores them.
         */
        @Override
        public void onPresence(PresencePacket res) {
        }

        @Override
        public void onRosterChanged(final RosterResult entries) {
            syncRoster(entries);
        }

        @Override
        public void onContactsChanged(final Collection<RosterItem> entries,
                                final ChangeType type) {
            // Any change type other than add or update is treated as a deletion, and flag "1" is
            // set on each contact's row.
            if (type != ChangeType.add && type != ChangeType.update) {
                for (RosterItem entry : entries) {
                    final String uid = StringCodec
                            .decode(entry.getName());
                    // 如果状态已经设置为待删除,本地库清理自己的数据库
                    final ContentValues values = new ContentValues();
                    values.put("flag", "1");
                    TalkService.this.getContentResolver().update(
                            ContactColumns.CONTENT_URI, values, "uid=?",
                            new String[]{uid});
                }
            } else {
                // Additions and updates go to syncContacts to be queued for RosterUpdater.
                syncContacts(entries);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Queues vCard replies on the roster queue. It also provides the Base64 helper that decodeText
     * relies on.
     */
    class ReplyListener implements ResponseListener {
        final TalkService service = TalkService.this;
        public ReplyListener() {
        }

        /**
         * Null or empty input gives "". A rejected charset leaves the result "" as well, so
         * callers never receive null.
         */
        String decodeUtf8Base64(String src) {
            if (TextUtils.isEmpty(src)) {
                return "";
            }
            
            String ans = "";
            try {
            	final byte[] decoded = Base64Codec.decode(src);
            	ans = new String(decoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return ans;
        }

        @Override
        public void onPacket(ChatPacket vcardReply) {
        	// The task receives this listener, and its service field points back to the outer
        	// instance.
        	TaskQueues.submitTask("xmpp_roster", 
        			new VCardUpdateTask(this, vcardReply), 1);  
        }
    }

    /**
     * On a connection close, the listener drops pending handler messages 100009 and 100016, marks
     * the app offline and broadcasts the offline action.
     */
    private class CloseListener implements ConnectionListener {
        public CloseListener() {
        }

        @Override
        public void onClose() {
            // A normal close is logged as a warning only, and its broadcast carries no extras.
            AppLog.warn("TalkService", "close");
            handler.removeMessages(100009);
            handler.removeMessages(100016);
            final TalkApplication app = TalkApplication.getInstance();
			app.setOnline(false);
            sendBroadcast(new Intent("cn.com.evteria.walitalk.xmppoffline"));
        }

        @Override
        public void onCloseError(final Exception ex) {
            final TalkApplication app = TalkApplication.getInstance();
            app.setOnline(false);
            handler.removeMessages(100009);
            handler.removeMessages(100016);
            final Intent broadcast = new Intent("cn.com.evteria.walitalk.xmppoffline");
        	// The error path adds the exception's class name and message as extras, so receivers
        	// can tell it apart from a normal close.
        	broadcast.putExtra("exception", ex.getClass().getName());
        	broadcast.putExtra("message", ex.getMessage());
            sendBroadcast(broadcast);
            AppLog.error("TalkService", "closeOnError---", ex);
        }
    }    

    /**
     * Pairs a handler with its priority. Equality is by identity, through addListener and
     * removeListener.
     */
    public class ListenerEntry {
        int priority;
        ContactRequestHandler listener;

        public ListenerEntry(ContactRequestHandler listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }
    }
}
