package unnamed;

/**
 * One chat row of the speech screen, read from the messages table by MessageStore. The "type"
 * column (0 sent, 1 received) is the direction; "contenttype" (0 text, 1 voice, 3 emoji, 4 image,
 * 5 system, 7 location) is the type.
 */
public class ChatRow {
	public int id;
	public String threadId;
	public String senderUid;
	public String type;
	public String contentType;
	public String direction;
	public String timestamp;
	public String info;
	public String progress;
	public String extra;
	public int loadingState;
	public String remoteId;
	public String sysRead;
	private String name, nick, latitude, longitude, peerId, audioPath, audioUrl;

	public void setId(int id) { this.id = id; }
	public void setMsgId(String v) { remoteId = v; }
	public void setThreadId(String v) { threadId = v; }
	public void setUid(String v) { senderUid = v; }
	public void setName(String v) { name = v; }
	public void setNick(String v) { nick = v; }
	public void setRead(String v) { extra = v; }
	public void setType(String v) { direction = v; }
	public void setContentType(String v) { contentType = v; type = v; }
	public void setStatus(String v) { progress = v; }
	public void setDate(String v) { timestamp = v; }
	public void setLatitude(String v) { latitude = v; }
	public void setLongitude(String v) { longitude = v; }
	public void setPeerId(String v) { peerId = v; }

	public int getLocalMsgId() { return id; }
	public int getMessageId() { return id; }
	public String getMsgId() { return remoteId; }
	public String getFromUid() { return senderUid; }
	public String getName() { return nick != null ? nick : name; }
	public String getSenderFlag() { return direction; }
	public String getDirection() { return direction; }
	public String getLatitude() { return latitude; }
	public String getLongitude() { return longitude; }
	public String getAudioPath() { return audioPath; }
	public String getAudioUrl() { return audioUrl; }
}
