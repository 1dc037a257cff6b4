/*
 * Holds the URL, method, body bytes, content type and header list for one outgoing HTTP call.
 * Instances come only from create, which checks the arguments and may return null, and release
 * drops the headers and body afterwards.
 */
package unnamed;

import cn.com.evteria.common.utils.Pair;
import java.util.ArrayList;

public final class HttpRequest {
    public enum HttpMethod { GET, POST, HEAD };

    String url;
    byte[] body;
    HttpMethod method = HttpMethod.GET;
    String contentType;
    ArrayList<Pair<String,String>> headers;

    private HttpRequest(String url, byte[] post, HttpMethod method, String contentType) {
        this.url = url;
        this.method = method;
        if (post != null) {
            // The body is copied, so later edits to the caller's array do not change this request.
            this.body = new byte[post.length];
            System.arraycopy(post, 0, this.body, 0, this.body.length);
            // A request with a body cannot be sent as GET
            if (this.method == HttpMethod.GET)
                this.method = HttpMethod.POST;
        }
        this.contentType = contentType;
    }

    /**
     * Returns null after a warning when url is null or a POST has no body; a POST with data but no
     * content type gets form-urlencoded.
     */
    public static HttpRequest create(String url, HttpMethod method, byte[] post, String contentType) {
        HttpRequest result = null;
        if (url == null) {
            AppLog.warn("URL is null");
        } else if (method == HttpMethod.POST && post == null) {
            AppLog.warn("Http Method is POST but post is null");
        } else {
            if (method == HttpMethod.POST && contentType == null) {
                AppLog.warn("Http Method is POST but ContentType is null set to application/x-www-form-urlencoded");
                contentType = "application/x-www-form-urlencoded";
            }
            result = new HttpRequest(url, post, method, contentType);
        }
        return result;
    }

    public void release() {
        if (headers != null)
            headers.clear();
        // After release both fields are null, so later readers must handle null headers and body.
        headers = null;
        this.body = null;
    }
}
