package stubs;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the service's user database: the in-memory state the API stand-in (ApiServer) and
 * the XMPP stand-in share for the life of the process. Users, profiles, friends, uploaded
 * phone-book hashes, temp groups, notes, feedback and files.
 */
public class Store {

    public interface Listener {
        void friendChanged(String toUid, String aboutUid, String change);

        void groupChanged(String gid, String aboutUid, String change);
    }

    public volatile Listener listener;

    /** The client version the stand-in offers; a client older than this is told to upgrade. */
    public volatile String latestVersion = "1.0";

    final Map<String, String> uidByPhone = new HashMap<String, String>();
    final Map<String, String> passwords = new HashMap<String, String>();
    final Map<String, Map<String, String>> profiles = new LinkedHashMap<String, Map<String, String>>();
    final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> phoneHashes = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> requests = new HashMap<String, Set<String>>();
    /** The text of each pending friend request, by "target:requester". */
    final Map<String, String> requestTexts = new HashMap<String, String>();
    final Map<String, List<String>> groups = new HashMap<String, List<String>>();
    final List<String[]> notes = new ArrayList<String[]>();
    final List<String[]> feedback = new ArrayList<String[]>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private int nextId = 10000;

    synchronized String nextId() {
        return String.valueOf(++nextId);
    }

    /** The uid of this phone number, made with a new password on first sight. */
    public synchronized String register(String msisdn, String nickname, String state) {
        String uid = uidByPhone.get(msisdn);
        if (uid == null) {
            uid = nextId();
            uidByPhone.put(msisdn, uid);
            passwords.put(uid, String.valueOf(100000 + new java.util.Random().nextInt(900000)));
            Map<String, String> p = new LinkedHashMap<String, String>();
            p.put("UID", uid);
            p.put("Msisdn", msisdn);
            p.put("IsOpenVerifyFriend", "1");
            profiles.put(uid, p);
        }
        if (nickname != null)
            profiles.get(uid).put("NickName", nickname);
        if (state != null)
            profiles.get(uid).put("State", state);
        return uid;
    }

    public synchronized String passwordOf(String uid) {
        return passwords.get(uid);
    }

    public synchronized List<String> friendsOf(String uid) {
        Set<String> f = friends.get(uid);
        return f == null ? new ArrayList<String>() : new ArrayList<String>(f);
    }

    public synchronized String requestText(String uid, String from) {
        return requestTexts.get(uid + ":" + from);
    }

    /** A friend request from one user to another that waits for the other's answer, with its text. */
    synchronized void addRequest(String uid, String from, String text) {
        set(requests, uid).add(from);
        requestTexts.put(uid + ":" + from, text);
    }

    public synchronized Map<String, String> profileOf(String uid) {
        Map<String, String> p = profiles.get(uid);
        return p == null ? null : new LinkedHashMap<String, String>(p);
    }

    synchronized void setProfile(String uid, String field, String value) {
        profiles.get(uid).put(field, value);
    }

    /** Each feedback received: uid, contact, text. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<String[]>(feedback);
    }

    public synchronized List<String> groupMembers(String gid) {
        List<String> m = groups.get(gid);
        return m == null ? new ArrayList<String>() : new ArrayList<String>(m);
    }

    public synchronized void addFriend(String uid, String other) {
        set(friends, uid).add(other);
        set(friends, other).add(uid);
        set(requests, uid).remove(other);
        set(requests, other).remove(uid);
    }

    public synchronized void removeFriend(String uid, String other) {
        set(friends, uid).remove(other);
        set(friends, other).remove(uid);
    }

    static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null)
            map.put(key, s = new LinkedHashSet<String>());
        return s;
    }

    /** Hex MD5 of "0086" + the 11-digit number, as the app hashes its phone book. */
    public static String phoneHash(String msisdn) {
        String n = msisdn.replaceAll("[^0-9]", "");
        if (n.length() == 11)
            n = "0086" + n;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(n.getBytes("UTF-8")))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
