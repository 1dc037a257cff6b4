/*
 * Keeps one process-wide client for a chat server: getInstance creates a single manager, and login
 * opens a fresh secure connection, authenticates, then registers packet handlers that are each
 * built with this manager. The send methods build chat, file, voice, location, status, presence
 * and blacklist packets, address users as userId@serviceName, and push them through the current
 * connection, catching and dropping any exception from sendPacket. Each sender first checks that a
 * connection exists and is connected, so a call made before login or after a drop sends nothing
 * and returns null or nothing. The listener lists are plain ArrayLists whose add methods skip
 * listeners already present.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.com.evteria.XMPPManager.event.LoginListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class XmppManager {
    private static XmppManager instance;

    private Context context;
    private ConnectionConfig connectionConfig;

    /**
     * Replaced on every connect call and null before the first one; all senders read it, so they
     * always act on the most recent connection.
     */
    XmppConnection connection;
    /**
     * Username, password, host and port are stored only after connection.login returns without
     * throwing.
     */
    String username;
    String password;
    String host;
    int port;
    
    /**
     * Holds at most one pending one-shot ping timer; schedulePing and cancelPing are the only
     * places that replace or clear it.
     */
    private Timer pingTimer;

    List<StatusListener> statusListeners = new ArrayList<StatusListener>();
    List<MessageListener> messageListeners = new ArrayList<MessageListener>();
    List<ChatListener> chatListeners = new ArrayList<ChatListener>();
    List<RosterListener> rosterListeners = new ArrayList<RosterListener>();
    List<LoginListener> loginListeners = new ArrayList<LoginListener>();
    List<ChannelListener> channelListeners = new ArrayList<ChannelListener>();
    List<ResponseListener> responseListeners = new ArrayList<ResponseListener>();
    List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    
    /**
     * A single handler built at construction and reused across reconnects; connect and login also
     * route their NestedExceptions to its onError.
     */
    private ConnectionCallback conListener = new ConnectionEventHandler(this);


    /**
     * Sets the static debug flag on XmppConnection, so it applies to every connection this process
     * creates, not only this manager's.
     */
    private XmppManager(Context context, boolean debug) {
        XmppConnection.debug = debug;
        this.context = context;
    }

    /**
     * Lazy creation without synchronization; once the instance exists, later calls return it and
     * ignore both the context and the debug argument.
     */
    public static XmppManager getInstance(Context context, boolean debug) {
        if (instance == null) {
            instance = new XmppManager(context, debug);
        }
        return instance;
    }

    private boolean connect(String host, int port) {
        // The previous connection is closed quietly, then cleared, so that if config setup or the
        // constructor throws, connection stays null instead of holding the previous one.
        if (connection != null) {
            connection.close();
        }
        connection = null;
        // A new config is built on every call: secure, with the shared debug flag, and reconnect
        // on because shouldReconnect always returns true.
        connectionConfig = new ConnectionConfig(host, port);
        connectionConfig.setSecure(true);
        connectionConfig.setDebug(XmppConnection.debug);
        connectionConfig.setReconnect(shouldReconnect());

        connection = new XmppConnection(connectionConfig);
        try {
            connection.connect();
            // The callback is attached only after connect() succeeds; a failed connect reports
            // through conListener.onError directly and returns false.
            connection.addConnectionCallback(conListener);
            return true;
        }
        catch (NestedException e) {
            conListener.onError(e);
        }
        return false;
    }

    private void schedulePing() {
        cancelPing();
        pingTimer = new Timer();
        // A single delay makes the timer run PingTimerTask once after 120000 ms (two minutes);
        // another ping is scheduled only when sendPing completes a send.
        pingTimer.schedule(new PingTimerTask(this), 120000L);
    }

    final void cancelPing() {
    	if(this.pingTimer != null) {
    		// Timer.cancel discards any task still scheduled, and nulling the field makes repeat
    		// calls do nothing.
    		this.pingTimer.cancel();
    		this.pingTimer=null;
    	}
    }

    private boolean shouldReconnect() {
        return true;
    }

    /**
     * Returns 0 on success and -1 when connecting fails, login throws, or no roster comes back.
     * The argument named resource is passed to connect as the host. If the new connection already
     * reports being authenticated, handler registration is skipped and 0 is returned.
     */
    public int login(String username, String password, String resource, int port) {

        if (!connect(resource, port)) {
            return -1;
        }

        try {
            if (!connection.isAuthenticated()) {
                connection.login(username, password, "android_1.0");
                this.username = username;
                this.password = password;

                this.host = resource;
                this.port = port;
                
                // Stops a ping timer left over from an earlier session before handlers are set up
                // on the new connection.
                cancelPing();

                // 注册服务器消息处理
                PacketClassFilter filter = new PacketClassFilter(ChatMessage.class);
                // Each listener is paired with a filter: ChatMessage, LoginResponse, PingPacket
                // and ChatPacket are matched by class, and TimeoutHandler is matched by a
                // ResponseWaiter.
                connection.addPacketListener(new MessageHandler(this), filter);

                PacketClassFilter loginFilter = new PacketClassFilter(LoginResponse.class);
                connection.addPacketListener(new LoginResultHandler(this), loginFilter);

            	PacketClassFilter pingFilter = new PacketClassFilter(PingPacket.class);
            	connection.addPacketListener(new PingHandler(this),pingFilter );
            	ResponseWaiter responseWaiter = new ResponseWaiter(this);
            	connection.addPacketListener(new TimeoutHandler(this), responseWaiter);
            	FilterWrapper channelFilter = new FilterWrapper(new PacketClassFilter(ChatPacket.class));
            	ChatPacketHandler chatHandler = new ChatPacketHandler(this);
            	connection.addPacketListener(chatHandler, channelFilter);

                // 获取联系人处理
                RosterResult roster = getRoster();
                if (roster != null){
                	// 手动模式
                	roster.setConnectMode(RosterResult.ConnectMode.manual);
                	roster.setReadyHandler(new ChannelReadyHandler(this, roster));
                }
                else{
                	// Credentials and handlers stay registered on this path even though login
                	// reports failure.
                	return -1;
                }

            }
        }
        catch (NestedException e) {
            conListener.onError(e);
            return -1;
        }
        return 0;
    }

    /**
     * Returns the generated packet id, or null when userId or chat is blank or there is no
     * connected connection; the id is returned even if sendPacket throws.
     */
    public String sendMessage(String userId, String chat, ChatMessage.MessageType type, String title, String description, String extra) {
    	if (userId == null || userId.trim().length() == 0)
    		return null;
    	if (chat == null || chat.trim().length() ==0)
    		return null;
        if (connection == null || !connection.isConnected()) {
            return null;
        }

        ChatMessage msg = new ChatMessage();

        // The id is userId followed by the current epoch millis: user "u1" at 1000 ms gives
        // "u11000". Two calls for the same user within one millisecond produce the same id.
        String packetId = String.valueOf(userId + Calendar.getInstance().getTimeInMillis());
        msg.setPacketId(packetId);
        msg.setFrom(connection.getResource());
        msg.setTo(userId + "@" + connection.getServiceName());
        msg.setContent(chat);
        // A null type leaves the message's default type; an empty extra is not set.
        if (type != null) {
        	msg.setType(type);
        }
        if (!TextUtils.isEmpty(extra))
        	msg.setExtra(extra);
        ChatMessage.MessageBody body = new ChatMessage.MessageBody();
        // A body is always attached, with title and description filled in only when non-empty.
        msg.setBody(body);
        if (title != null && title.length() > 0)
        	msg.getBody().setTitle(title);
        if (description != null && description.length() > 0)
        	msg.getBody().setDescription(description);
        try {
			connection.sendPacket(msg);
		} catch (Exception e) {
		};
        return packetId;
    }
    
    /**
     * Unlike sendMessage, userId is not checked here; a null userId becomes the text "null" in
     * both the id and the address.
     */
    public String sendFile(String userId, String title, String type, String path, String fileName, String digest, String hash, long size, long playTime, String fromId) {
        if (connection == null || !connection.isConnected()) {
            return null;
        }

        ChatMessage msg = new ChatMessage();

        String packetId = String.valueOf(userId + Calendar.getInstance().getTimeInMillis());
        msg.setPacketId(packetId);
        msg.setTo(userId + "@" + connection.getServiceName());
        msg.setFrom(connection.getResource());
        // A blank fromId marks a one-to-one attachment; otherwise the group type is used and
        // fromId travels in extra.
        if (StringCodec.isEmpty(fromId))
        	msg.setType(ChatMessage.MessageType.attachment);
        else{
        	msg.setType(ChatMessage.MessageType.gattachment);
        	msg.setExtra(fromId);
        }
        ChatMessage.FileInfo fileInfo = new ChatMessage.FileInfo();
        fileInfo.setName(title);
        fileInfo.setType(type);
        fileInfo.setDigest(digest);
        fileInfo.setHash(hash);
        fileInfo.setSize(size);
        fileInfo.setDuration(playTime);
        fileInfo.setPath(path);
        fileInfo.setFileName(fileName);
        msg.setFileInfo(fileInfo);
        
        try {
			connection.sendPacket(msg);
		} catch (Exception e) {
		};
        return packetId;
    }
    
    /**
     * Returns null when userId is blank, there is no connection, or any of path, fileName,
     * fileSize, playTime or digest is empty; in that case nothing is sent even though the message
     * was already built.
     */
    public String sendVoice(String userId, String title, String description, String path, String fileName, String fileSize, String playTime, String digest, String fromId){
    	if (userId == null || userId.trim().length() == 0)
    		return null;
        if (connection == null || !connection.isConnected()) {
            return null;
        }

        ChatMessage msg = new ChatMessage();

        String packetId = String.valueOf(userId + Calendar.getInstance().getTimeInMillis());
        msg.setPacketId(packetId);
        msg.setTo(userId + "@" + connection.getServiceName());
        msg.setFrom(connection.getResource());
        if (StringCodec.isEmpty(fromId))
        	msg.setType(ChatMessage.MessageType.voice);
        else{
        	msg.setType(ChatMessage.MessageType.groupvoice);
        	msg.setExtra(fromId);
        }
        ChatMessage.MessageBody body = new ChatMessage.MessageBody();
        msg.setBody(body);
        if (title != null && title.length() > 0)
        	msg.getBody().setTitle(title);
        if (description != null && description.length() > 0)
        	msg.getBody().setDescription(description);
        
        //音频文件信息
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName) 
        		|| TextUtils.isEmpty(fileSize) || TextUtils.isEmpty(playTime)
        		|| TextUtils.isEmpty(digest)) {
			return null;
		}
        ChatMessage.VoiceInfo voiceInfo = new ChatMessage.VoiceInfo();
        // Arguments map to VoiceInfo by position: path to name, fileName to type, fileSize to
        // duration and playTime to hash.
        voiceInfo.setName(path);
        voiceInfo.setType(fileName);
        // Long.parseLong runs outside the try, so a non-numeric fileSize throws
        // NumberFormatException to the caller.
        voiceInfo.setDuration(Long.parseLong(fileSize));
        voiceInfo.setHash(playTime);
        voiceInfo.setDigest(digest);
        msg.setVoiceInfo(voiceInfo);

        try {
			connection.sendPacket(msg);
		} catch (Exception e) {
		}
        
        return packetId;
    }
    
    public void sendPing(){
    	if (connection != null && connection.isConnected()){
    		// Logged at error level, so it appears even when lower log levels are filtered out.
    		Log.e("XMPPManager", "Send Ping Packet");
    		PingPacket msg = new PingPacket();
    		msg.setFrom(connection.getResource());
    		msg.setTo(connection.getServiceName());
            try {
				connection.sendPacket(msg);
				// Rescheduling only follows a send that did not throw, so a failed send leaves no
				// ping timer pending.
				schedulePing();
			} catch (Exception e) {};
    	}
    }

    public void addStatusListener(StatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void addChannelListener(ChannelListener listener) {
        if (!channelListeners.contains(listener)) {
            channelListeners.add(listener);
        }
    }

    public void addChatListener(ChatListener listener) {
        if (!chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public void addResponseListener(ResponseListener listener) {
        if (!responseListeners.contains(listener)) {
            responseListeners.add(listener);
        }
    }

    public void addRosterListener(RosterListener listener) {
        if (!rosterListeners.contains(listener)) {
            rosterListeners.add(listener);
        }
    }

    public void addMessageListener(MessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * The listener is stored in loginListeners.
     */
    public void addIqListener(IqPacketListener listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * Sends one set-action blacklist query with a single address; sendUnsubscribeRequest builds
     * the same query with remove set.
     */
    public void sendSubscribeRequest(String userId) {
        if (connection == null || !connection.isConnected()) {
            return;
        }
        ArrayList<String> jids = new ArrayList<String>();
        jids.add(userId + "@" + connection.getServiceName());
        PrivacyBlacklistQuery iq = new PrivacyBlacklistQuery();
        iq.setFrom(connection.getResource());
        iq.setAction(PacketType.RosterAction.set);
        iq.setJids(jids);
        try {
			connection.sendPacket(iq);
		} catch (Exception e) {};
    }
    
    public void sendSubscription(String userId,
            PresencePacket.PresenceType type) {
        if (connection == null || !connection.isConnected()) {
            return;
        }

        PresencePacket packet = new PresencePacket(type);
        // Only temp_subscribe, subscribe and subscribed are sent; any other type returns without
        // sending. Only subscribe carries a from address.
        if (PresencePacket.PresenceType.temp_subscribe == type){
        	packet.setTo(userId + "@" + connection.getServiceName());
        }
        else if (PresencePacket.PresenceType.subscribe == type){
        	packet.setFrom(connection.getResource());
        	packet.setTo(userId + "@" + connection.getServiceName());
        }
        else if (PresencePacket.PresenceType.subscribed == type){
        	packet.setTo(userId + "@" + connection.getServiceName());
        }
        else{
        	return;
        }
        packet.setType(type);
        try {
			connection.sendPacket((Packet) packet);
		} catch (Exception e) {};
    }
    
    public void sendEcho(String tryToken, String acceptorJid){
        if (connection == null || !connection.isConnected()) {
            return;
        }
        
        PresencePacket packet = new PresencePacket(PresencePacket.PresenceType.echo);
        packet.setTo(acceptorJid + "@" + connection.getServiceName());
        // The caller's token becomes the packet id, so a reply can be matched to it.
        packet.setPacketId(tryToken);
        try {
			connection.sendPacket((Packet) packet);
		} catch (Exception e) {};
    }

    /**
     * The caller supplies the packet id, and nothing is returned; the message type is wstatus.
     */
    public void sendStatus(String jid,
    		                 String id,
    		                 String statusIcon,
    		                 String statusText) {
    	if (connection == null || !connection.isConnected()) {
    		return;
    	}
    	ChatMessage msg = new ChatMessage();
    	msg.setPacketId(id);
    	msg.setTo(jid + "@" + connection.getServiceName());
    	msg.setFrom(connection.getResource());
    	msg.setType(ChatMessage.MessageType.wstatus);
    	msg.setStatusText(statusText);
    	msg.setStatusIcon(statusIcon);

    	try {
    		connection.sendPacket(msg);
    	} catch (Exception e) {};
    }
    
    /**
     * Returns null unless the connection is authenticated; every successful call notifies all
     * channel listeners, even when the roster has not changed.
     */
    public RosterResult getRoster(){
    	RosterResult roster = null;
    	if (connection != null && connection.isAuthenticated()){
    		roster = connection.getRoster();
    		for (ChannelListener listener : channelListeners){
    			listener.onRosterChanged(roster);
    		}
    	}
    	return roster;
    }
    
    public String sendLocation(String userId, String title, String description, String fromId) {
        if (connection == null || !connection.isConnected()) {
            return null;
        }

        ChatMessage msg = new ChatMessage();

        String packetId = String.valueOf(userId + Calendar.getInstance().getTimeInMillis());
        msg.setPacketId(packetId);
        msg.setTo(userId + "@" + connection.getServiceName());
        msg.setFrom(connection.getResource());
        // A blank fromId sends a one-to-one location; otherwise the group type is used with fromId
        // in extra.
        if (StringCodec.isEmpty(fromId))
        	msg.setType(ChatMessage.MessageType.geoloc);
        else{
        	msg.setType(ChatMessage.MessageType.ggeoloc);
        	msg.setExtra(fromId);
        }
        ChatMessage.MessageBody body = new ChatMessage.MessageBody();
        msg.setBody(body);
        if (title != null && title.length() > 0)
        	msg.getBody().setTitle(title);
        if (description != null && description.length() > 0)
        	msg.getBody().setDescription(description);
        
        try {
			connection.sendPacket(msg);
		} catch (Exception e) {
		};
        return packetId;
    }

    public void sendUnsubscribeRequest(String userId) {
        if (connection == null || !connection.isConnected()) {
            return;
        }
        ArrayList<String> jids = new ArrayList<String>();
        jids.add(userId + "@" + connection.getServiceName());
        PrivacyBlacklistQuery iq = new PrivacyBlacklistQuery();
        iq.setFrom(connection.getResource());
        iq.setAction(PacketType.RosterAction.set);
        iq.setJids(jids);
        iq.setRemove(true);
        try {
			connection.sendPacket(iq);
		} catch (Exception e) {};
    }

    /**
     * Returns -1 when not connected; otherwise returns whatever connection.getPresence reports for
     * that jid.
     */
    public int queryStatus(String jid) {
        if (connection == null || !connection.isConnected()) {
            return -1;
        }
        
        return connection.getPresence(jid);
    }
    
    public boolean isLoggedIn() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * Implements every callback with an empty body, so registering it ignores connect, error and
     * close events.
     */
    class EmptyConnectionListener implements ConnectionCallback {
        @Override
        public void onConnected() {

        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onClosed() {
        }
    }
}
