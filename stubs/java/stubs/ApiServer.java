package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's HTTP API and file server. The API takes a POST of
 * &lt;Request&gt;&lt;MsgType&gt;n&lt;/MsgType&gt;&lt;UID/&gt;&lt;Msisdn/&gt;&lt;ClientVersion/&gt;...&lt;/Request&gt;
 * and answers &lt;Response&gt;&lt;Status/&gt;&lt;Code/&gt;&lt;ResultCode/&gt;&lt;MsgType/&gt;[&lt;ErrMsg/&gt;]&lt;Data&gt;...&lt;/Data&gt;&lt;/Response&gt;,
 * computed from the shared Store. The file service under /file/ takes uploads
 * (?cacheaction=upload|uploadAndDerive) and serves files, avatars at /file/head/UID/W_H.
 */
public class ApiServer {
    private final Store store;
    private final String host;
    private final int xmppPort;

    private ApiServer(Store store, String host, int xmppPort) {
        this.store = store;
        this.host = host;
        this.xmppPort = xmppPort;
    }

    static HttpServer start(Store store, int port, String apiPath, int xmppPort) throws IOException {
        final ApiServer api = new ApiServer(store, "127.0.0.1:" + port, xmppPort);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(apiPath, ex -> api.serve(ex, true));
        server.createContext("/file/", ex -> api.serve(ex, false));
        server.start();
        return server;
    }

    private void serve(HttpExchange ex, boolean isApi) throws IOException {
        byte[] out;
        String type = "text/xml; charset=utf-8";
        int status = 200;
        try {
            byte[] in = readAll(ex.getRequestBody());
            if (isApi) {
                out = answer(in).getBytes(StandardCharsets.UTF_8);
            } else if ("POST".equals(ex.getRequestMethod())) {
                out = upload(ex.getRequestURI().getQuery(), in, ex.getRequestHeaders().getFirst("Content-Type"))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                String path = ex.getRequestURI().getPath().substring("/file/".length());
                String query = ex.getRequestURI().getQuery();
                out = download(path);
                type = query != null && query.contains("targettype=amr") ? "audio/amr" : "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;)
            bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    // ---- XML helpers

    static Element child(Element e, String name) {
        if (e == null)
            return null;
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(n.getNodeName()))
                return (Element) n;
        return null;
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<Element>();
        if (e != null)
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element)
                    l.add((Element) n);
        return l;
    }

    static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String b64(String s) {
        return s == null ? "" : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    static String unb64(String s) {
        return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
    }

    private static String reply(String msgType, int code, String err, String data) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + el("Status", "0") + el("Code", "" + code)
                + el("ResultCode", "" + code) + el("MsgType", msgType) + (err == null ? "" : el("ErrMsg", err)
                + el("ErrorMessage", b64(err))) + "<Data>" + data + "</Data></Response>";
    }

    private String profileXml(Map<String, String> p, String mark) {
        StringBuilder sb = new StringBuilder("<Item>");
        for (String f : new String[] { "UID", "NickName", "Msisdn", "Signature", "Sex", "Birthday", "Email",
                "School", "Company", "Hobby", "Region", "Head" }) {
            String v = p.get(f);
            if (v == null)
                continue;
            if (mark != null && !f.equals("UID") && !f.equals("Head") && !mark.isEmpty() && v.contains(mark))
                v = v.replace(mark, "<b>" + mark + "</b>");
            sb.append(el(f, v));
        }
        return sb.append("</Item>").toString();
    }

    // ---- API

    String answer(byte[] body) throws Exception {
        Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        String type = text(req, "MsgType");
        String uid = text(req, "UID");
        synchronized (store) {
            if (!"1".equals(type) && !"14".equals(type) && (uid == null || store.profiles.get(uid) == null))
                return reply(type, 1, "unknown user", "");
            switch (Integer.parseInt(type)) {
            case 1:
                String phone = text(req, "Msisdn");
                if (phone == null || phone.isEmpty())
                    return reply(type, 1, "no phone number", "");
                return reply(type, 0, null, el("UID", store.register(phone, text(req, "NickName"), text(req, "State"))));
            case 3:
                return reply(type, 0, null, el("SocketAddress", "127.0.0.1:" + xmppPort)
                        + el("Password", store.passwordOf(uid)) + el("FileUploadAddress", "http://" + host + "/file/")
                        + "<UserPrivacySettings>" + el("IsOpenVerifyFriend", store.profiles.get(uid).get("IsOpenVerifyFriend"))
                        + "</UserPrivacySettings>" + el("MsgOfflineNum", "0") + el("TxtMsg", ""));
            case 2:
                for (Element entry : children(child(req, "Contact"))) {
                    String hash = text(entry, "Msisdn_MD5");
                    if ("delete".equals(text(entry, "ChangeType")))
                        Store.set(store.phoneHashes, uid).remove(hash);
                    else
                        Store.set(store.phoneHashes, uid).add(hash);
                }
                return reply(type, 0, null, "");
            case 5:
                for (String f : new String[] { "NickName", "Signature", "Email", "Sex", "School", "Company", "Hobby",
                        "Birthday", "Region" })
                    if (text(req, f) != null)
                        store.setProfile(uid, f, text(req, f));
                return reply(type, 0, null, "");
            case 10:
                store.files.put("head/" + uid, Base64.getMimeDecoder().decode(text(req, "Data")));
                store.setProfile(uid, "Head", "http://" + host + "/file/head/" + uid + "/${weight}_${height}");
                return reply(type, 0, null, el("Head", store.profiles.get(uid).get("Head")));
            case 9:
                return search(type, uid, req);
            case 25:
                StringBuilder sb = new StringBuilder();
                Set<String> hashes = Store.set(store.phoneHashes, uid);
                for (Map<String, String> p : store.profiles.values()) {
                    String other = p.get("UID");
                    if (!other.equals(uid) && !store.friendsOf(uid).contains(other)
                            && hashes.contains(Store.phoneHash(p.get("Msisdn"))))
                        sb.append(profileXml(p, null));
                }
                if (sb.length() == 0)
                    return reply(type, 1, "none", "");
                return reply(type, 0, null, "<PerhanpsFriendList>" + sb + "</PerhanpsFriendList>"
                        + el("Timestamp", "" + System.currentTimeMillis()));
            case 21:
                for (Element change : children(child(req, "ChangeList"))) {
                    String other = text(change, "UID");
                    if (!"AddFriend".equals(text(change, "ChangeAction")) || store.profiles.get(other) == null)
                        return reply(type, 1, "unknown user", "");
                    if ("0".equals(store.profiles.get(other).get("IsOpenVerifyFriend"))) {
                        store.addFriend(uid, other);
                        notifyFriend(other, uid, "add");
                        notifyFriend(uid, other, "add");
                    } else {
                        store.addRequest(other, uid, text(change, "CertificationText"));
                        notifyFriend(other, uid, "add");
                    }
                }
                return reply(type, 0, null, "");
            case 26:
                String other = text(req, "FriendUid");
                if (!store.friendsOf(uid).contains(other))
                    return reply(type, 1, "not a friend", "");
                store.removeFriend(uid, other);
                notifyFriend(other, uid, "remove");
                return reply(type, 0, null, "");
            case 23:
                store.setProfile(uid, "IsOpenVerifyFriend", "0".equals(text(req, "IsOpenVerifyFriend")) ? "0" : "1");
                return reply(type, 0, null, "");
            case 22:
                // Certification is the sender of the add_subscribe presence, the requester; RSUID is
                // empty when the app holds no contact of the requester yet.
                String rs = text(req, "Certification");
                if (!Store.set(store.requests, uid).contains(rs) || !"agree".equals(text(req, "Agreement")))
                    return reply(type, 1, "no such request", "");
                store.addFriend(uid, rs);
                notifyFriend(rs, uid, "add");
                notifyFriend(uid, rs, "add");
                return reply(type, 0, null, "");
            case 17:
                String gid = "g" + store.nextId();
                store.groups.put(gid, new ArrayList<String>(List.of(uid)));
                return reply(type, 0, null, el("Gid", gid));
            case 18:
                return addMembers(type, uid, req);
            case 20:
                List<String> members = store.groups.get(text(req, "Gid"));
                if (members == null)
                    return reply(type, 1, "no such group", "");
                StringBuilder users = new StringBuilder("<UserList>");
                for (String m : members)
                    users.append("<Item>").append(el("UID", m))
                            .append(el("NickName", store.profiles.get(m).get("NickName"))).append("</Item>");
                return reply(type, 0, null, users + "</UserList>");
            case 19:
                String g = text(req, "Gid");
                if (store.groups.get(g) == null || !store.groups.get(g).remove(uid))
                    return reply(type, 1, "not a member", "");
                if (store.listener != null)
                    store.listener.groupChanged(g, uid, "leave");
                return reply(type, 0, null, "");
            case 15:
                String c = text(req, "Comments");
                if (c == null || c.isEmpty())
                    return reply(type, 1, "empty", "");
                store.notes.add(0, new String[] { uid, c, "" + System.currentTimeMillis() / 1000 });
                return reply(type, 0, null, "");
            case 16:
                return notes(type, req);
            case 13:
                String contact = null; // the app sends the typed contact as a second Msisdn, after the user's own
                for (Element e : children(req))
                    if (e.getNodeName().equals("Msisdn"))
                        contact = e.getTextContent();
                store.feedback.add(new String[] { uid, contact, text(req, "Body") });
                return reply(type, 0, null, el("Return", text(req, "Body") == null ? "1" : "0"));
            case 14:
                if (newer(store.latestVersion, text(req, "ClientVersion")))
                    return reply(type, 5170, null, "<ClientVersion>" + el("VersionNumber", store.latestVersion)
                            + el("VersionSize", "" + 1024) + el("VersionDesc", "WaliTalk " + store.latestVersion)
                            + "<DownloadFile>" + el("DownloadPath", "http://" + host + "/file/walitalk-"
                            + store.latestVersion + ".apk") + "</DownloadFile></ClientVersion>");
                return reply(type, 0, null, "");
            default:
                return reply(type, 1, "unknown request type", "");
            }
        }
    }

    private void notifyFriend(String to, String about, String change) {
        if (store.listener != null)
            store.listener.friendChanged(to, about, change);
    }

    static boolean newer(String a, String b) {
        if (b == null)
            return true;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q)
                return p > q;
        }
        return false;
    }

    private String search(String type, String uid, Element req) {
        String cond = unb64(text(req, "QueryCondition"));
        java.util.HashMap<String, String> q = new java.util.HashMap<String, String>();
        for (String pair : cond.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1)
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String all = q.get("Allfields");
        List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : store.profiles.values()) {
            if (p.get("UID").equals(uid))
                continue;
            boolean ok;
            if (all != null) {
                ok = false;
                for (String f : new String[] { "NickName", "Signature", "Email", "School", "Company", "Hobby", "Region" })
                    ok |= p.get(f) != null && p.get(f).contains(all);
            } else {
                ok = !q.isEmpty();
                for (Map.Entry<String, String> c : q.entrySet()) {
                    String k = c.getKey(), v = c.getValue();
                    if (k.equals("MsisdnSuffix"))
                        ok &= p.get("Msisdn").endsWith(v);
                    else if (k.equals("Sex"))
                        ok &= v.equals(p.get("Sex"));
                    else if (k.equals("Onstat") || k.equals("StarSign") || k.equals("Age"))
                        continue;
                    else
                        ok &= p.get(k) != null && p.get(k).contains(v);
                }
            }
            if (ok)
                hits.add(p);
        }
        int per = Integer.parseInt(text(req, "FNumPerPage") == null ? "15" : text(req, "FNumPerPage"));
        int page = text(req, "NextPageNum") == null ? 1 : Integer.parseInt(text(req, "NextPageNum").trim());
        StringBuilder sb = new StringBuilder();
        for (int i = (page - 1) * per; i < Math.min(hits.size(), page * per); i++)
            sb.append(profileXml(hits.get(i), all));
        return reply(type, 0, null, el("TotalNum", "" + hits.size()) + el("CurrentPageNum", "" + page)
                + (sb.length() == 0 ? "" : "<FriendList>" + sb + "</FriendList>"));
    }

    private String addMembers(String type, String uid, Element req) {
        String gid = text(req, "Gid");
        List<String> members = store.groups.get(gid);
        if (members == null || !members.contains(uid))
            return reply(type, 1, "no such group", "");
        StringBuilder sb = new StringBuilder("<AddResultList>");
        for (Element item : children(child(req, "FriendsList"))) {
            String f = text(item, "FriendsUID");
            String status;
            if (store.profiles.get(f) == null)
                status = "unsupport";
            else if (members.contains(f))
                status = "alreadyexists";
            else {
                status = "ok";
                members.add(f);
                if (store.listener != null)
                    store.listener.groupChanged(gid, f, "join");
            }
            sb.append("<Item>").append(el("UID", f)).append(el("AddStatus", status)).append("</Item>");
        }
        return reply(type, 0, null, sb + "</AddResultList>");
    }

    private String notes(String type, Element req) {
        int page = text(req, "Pointer") == null ? 0 : Integer.parseInt(text(req, "Pointer").trim());
        int per = 10;
        StringBuilder sb = new StringBuilder();
        for (int i = page * per; i < Math.min(store.notes.size(), (page + 1) * per); i++) {
            String[] n = store.notes.get(i);
            Map<String, String> p = store.profiles.get(n[0]);
            sb.append("<Item>").append(el("UID", n[0])).append(el("NickName", b64(p.get("NickName"))))
                    .append(el("Msisdn", p.get("Msisdn"))).append(el("Sex", p.get("Sex")))
                    .append(el("Region", p.get("Region"))).append(el("Signature", b64(p.get("Signature"))))
                    .append(el("PublishTime", n[2])).append(el("Comments", b64(n[1])))
                    .append(el("Head", p.get("Head"))).append("</Item>");
        }
        return reply(type, 0, null, el("Pointer", "" + (page + 1))
                + (sb.length() == 0 ? "" : "<commentsList>" + sb + "</commentsList>"));
    }

    // ---- files

    String upload(String query, byte[] body, String contentType) throws IOException {
        String ext = contentType == null ? "bin" : contentType.contains("jpeg") ? "jpg" : contentType.contains("png")
                ? "png" : contentType.contains("amr") ? "amr" : contentType.contains("ilbc") ? "ilbc" : "bin";
        String id = store.nextId();
        String uri = "file/" + id + "." + ext;
        store.files.put(id + "." + ext, body);
        String thumb = "";
        if (query != null && query.contains("cacheaction=uploadAndDerive")) {
            byte[] t = scaled(body, 120, 120);
            if (t != null) {
                store.files.put(id + "_thumb.jpg", t);
                thumb = "file/" + id + "_thumb.jpg";
            }
        }
        if (query != null && query.contains("bussiness=sms"))
            return "0|http://" + host + "/" + uri; // the voice SMS upload reads "status|url"
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + el("vip", host) + el("cacheip", host)
                + el("uri", uri) + el("thumb_uri", thumb) + "</Response>";
    }

    byte[] download(String path) throws IOException {
        synchronized (store) {
            if (path.startsWith("head/")) {
                String[] part = path.split("/");
                byte[] head = store.files.get("head/" + part[1]);
                if (head == null || part.length < 3)
                    return head;
                String[] wh = part[2].split("_");
                return scaled(head, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
            }
            return store.files.get(path);
        }
    }

    /** The image fitted into w x h as JPEG, or null when the bytes are no image. */
    static byte[] scaled(byte[] image, int w, int h) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
        if (src == null)
            return null;
        double f = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
        int tw = Math.max(1, (int) (src.getWidth() * f)), th = Math.max(1, (int) (src.getHeight() * f));
        BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        dst.getGraphics().drawImage(src.getScaledInstance(tw, th, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(dst, "jpg", bo);
        return bo.toByteArray();
    }
}
