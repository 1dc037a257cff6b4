/*
 * Stores an outgoing location message and then sends it over XMPP, run as a Runnable. It resolves
 * a thread id for the room, inserts a message row, then inserts a part row tied to it by msg_id
 * that carries the coordinates as text. Only after both inserts succeed does it call onStored,
 * send through service.xmppManager and register the packet id with service.contactSyncer. Each
 * failure is reported once through the optional callback, as a db error before sending or a
 * network error after it.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.Calendar;
import java.util.Map;

class GeoLocSendTask implements Runnable
{
    private final String roomId;
    private final String uid;
    private final String latitude;
    private final String longitude;
    private final MessageCallback callback;
    private final TalkService service;

    GeoLocSendTask(TalkService service, String roomId, String uid, String latitude,
        String longitude, MessageCallback callback)
    {
        this.service = service;
        this.roomId = roomId;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // threadId stays -1 when roomId is null or empty, and that -1 is stored as the message's
        // thread_id.
        int threadId = -1;
        if (!TextUtils.isEmpty(roomId))
        {
            threadId = TalkService.getOrCreateRoomId(service,
                service.getApplicationContext(),
                uid,
                roomId,
                String.valueOf(Calendar.getInstance()
                    .getTimeInMillis()));
        }
        ContentResolver contentResolver = service.getContentResolver();
        // name and nike are copied from this map, which is dereferenced directly, so
        // getContactInfo has to return a non-null map.
        Map<String, String> contactInfo = service.getContactInfo(uid);
        // One Calendar reading stamps both rows, so the message and its part carry the same date.
        Calendar calendar = Calendar.getInstance();
        // 插入信息表
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("type", "0");
        cv.put("read", "1");
        cv.put("status", 1);
        cv.put("contenttype", 7);
        cv.put("name", contactInfo.get("name"));
        cv.put("nike", contactInfo.get("nike"));
        cv.put("date", calendar.getTimeInMillis());
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("thread_id", threadId);
        cv.put("room", roomId);
        Uri result = contentResolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, cv);
        if (null == result)
        {
            if (callback != null)
            {
                callback.onError(null,
                    MessageCallback.ErrorType.db,
                    "geoloc message insert in to db has error");
            }
        }
        else
        {
            // The new message id is the second path segment of the insert URI, for example
            // segments ["x", "17"] give id 17 and stringId "17".
            int id = Integer.parseInt(result.getPathSegments()
                .get(1));
            String stringId = String.valueOf(id);
            // thread_id is read back before cv.clear() so the part row reuses the exact value
            // stored on the message row.
            String thread_id = cv.getAsString("thread_id");
            cv.clear();
            // 插入附件表
            cv.put("text", latitude + "#" + longitude);
            cv.put("msg_id", id);
            cv.put("thread_id", thread_id);
            cv.put("ct", "text/geoloc");
            cv.put("status", 3);
            cv.put("date", calendar.getTimeInMillis());
            Uri insertResult = contentResolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI,
                cv);
            if (insertResult == null)
            {
                if (callback != null)
                {
                    callback.onError(null,
                        MessageCallback.ErrorType.db,
                        "geoloc insert into db has Error");
                }
            }
            else
            {
                if (callback != null)
                {
                    // onStored fires before the network send, so the caller learns both ids even
                    // when sending then fails and onError follows with the same stringId.
                    callback.onStored(stringId, thread_id);
                }
                String packetId = service.xmppManager.sendLocation(uid,
                    latitude,
                    longitude,
                    roomId);
                if (!TextUtils.isEmpty(packetId))
                {
                    service.contactSyncer.addEntry(stringId,
                        packetId,
                        callback);
                }
                else if (callback != null)
                {
                    // A null or empty packet id counts as a failed send; both rows stay in the
                    // provider and only the callback, if present, hears of it.
                    callback.onError(stringId,
                        MessageCallback.ErrorType.network,
                        "geoloc xmpp send fail");
                }
            }
        }
    }
}
