package unnamed;

/**
 * A message of any kind the app exchanges: text, emoji, voice, attachment, location, receipts,
 * system notices and the server's echo.
 */
public class ChatMessage extends Packet {
    public enum MessageType {
        chat, groupchat, emoji, groupemoji, voice, groupvoice, attachment, gattachment, geoloc,
        ggeoloc, syschat, gsyschat, wstatus, system, echo
    }

    private MessageType type = MessageType.chat;
    private String content;
    private String extra;
    private String statusIcon;
    private String statusText;
    private MessageBody body;
    private FileInfo fileInfo;
    private VoiceInfo voiceInfo;
    String timestamp;
    String nickname;
    MessageItem[] items;

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getMsgId() {
        return getPacketId();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The room of a group message. */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getThreadId() {
        return extra;
    }

    /** "received" or "read" in a wstatus receipt. */
    public void setStatusIcon(String statusIcon) {
        this.statusIcon = statusIcon;
    }

    public String getStatus() {
        return statusIcon;
    }

    /** The type name of the message a receipt is for. */
    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public VoiceInfo getVoiceInfo() {
        return voiceInfo;
    }

    public void setVoiceInfo(VoiceInfo voiceInfo) {
        this.voiceInfo = voiceInfo;
    }

    /** Seconds since the epoch at which the server took the message. */
    public String getTimestamp() {
        return timestamp;
    }

    public String getNickname() {
        return nickname;
    }

    public MessageItem[] getItems() {
        return items;
    }

    @Override
    String toStanza() {
        StringBuilder sb = new StringBuilder("<message").append(attrs()).append(attr("type", type))
                .append(attr("thread", extra)).append(attr("ts", timestamp)).append(attr("nick", nickname))
                .append(attr("status", statusIcon)).append(attr("statustext", statusText));
        if (body != null)
            sb.append(attr("lat", body.title)).append(attr("lon", body.description));
        sb.append('>');
        if (content != null)
            sb.append("<body>").append(esc(content)).append("</body>");
        if (fileInfo != null)
            sb.append("<file").append(attr("name", fileInfo.name)).append(attr("type", fileInfo.type))
                    .append(attr("path", fileInfo.path)).append(attr("filename", fileInfo.fileName))
                    .append(attr("hash", fileInfo.hash)).append(attr("digest", fileInfo.digest))
                    .append(attr("size", fileInfo.size)).append(attr("duration", fileInfo.duration)).append("/>");
        if (voiceInfo != null)
            sb.append("<voice").append(attr("name", voiceInfo.name)).append(attr("type", voiceInfo.type))
                    .append(attr("hash", voiceInfo.hash)).append(attr("digest", voiceInfo.digest))
                    .append(attr("duration", voiceInfo.duration)).append("/>");
        if (items != null)
            for (MessageItem item : items)
                sb.append("<item").append(attr("user", item.user)).append(attr("content", item.content))
                        .append(attr("text", item.text)).append("/>");
        return sb.append("</message>").toString();
    }

    /** Location of a message: latitude as title, longitude as description. */
    public static class MessageBody {
        String title;
        String description;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLatitude() {
            return title;
        }

        public String getLongitude() {
            return description;
        }
    }

    /** An uploaded image: host, alternate host, path, thumbnail path and MIME type. */
    public static class FileInfo {
        String name;
        String type;
        String path;
        String fileName;
        String hash;
        String digest;
        long size;
        long duration;

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getHost() {
            return name;
        }

        public String getAltHost() {
            return type;
        }

        public String getPath() {
            return path;
        }

        public String getThumbPath() {
            return fileName;
        }

        public String getMimeType() {
            return hash;
        }

        public long getSize() {
            return size;
        }
    }

    /** An uploaded voice clip: two URLs, size, codec ("amr"/"ilbc") and play length in seconds. */
    public static class VoiceInfo {
        String name;
        String type;
        String hash;
        String digest;
        long duration;

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getHost() {
            return name;
        }

        public String getAltHost() {
            return type;
        }

        public String getMimeType() {
            return hash;
        }

        public long getSize() {
            return duration;
        }

        public String getDuration() {
            return digest;
        }
    }

    /** One entry of a system message. */
    public static class MessageItem {
        String user;
        String content;
        String text;

        public String getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public String getText() {
            return text;
        }
    }
}
