package unnamed;

import java.io.Serializable;

/**
 * One part of a chat message (text, voice, image, emoji or location), a row of the parts table:
 * path is "_data", thumbnailPath "_data2", url/url2 the web addresses of the file and thumbnail.
 */
public class ImagePart implements Serializable {
	private static final long serialVersionUID = 1L;

	public String threadId, msgId, contentType, text, url, url2, status, date, duration, size;
	public String path, localPath, thumbnailPath, thumbPath, title;
}
