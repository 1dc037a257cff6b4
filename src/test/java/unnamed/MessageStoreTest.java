package unnamed;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Threads, messages and parts written through the provider and read back through MessageStore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageStoreTest {

	@Test
	public void readsThreadsMessagesAndParts() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserPrefs.init(ctx);
		UserPrefs.getInstance().put("UID", "10001");
		UserPrefs.getInstance().put("NickName", "me");
		ContentValues v = new ContentValues();
		v.put("msg_id", "m1");
		v.put("uid", "20002");
		v.put("nike", "peer");
		v.put("type", "1");
		v.put("contenttype", 0);
		v.put("read", 0);
		v.put("date", "1000");
		ctx.getContentResolver().insert(MessageColumns.CONTENT_URI, v);

		ArrayList<Conversation> threads = MessageStore.getConversations(ctx);
		assertEquals(1, threads.size());
		String threadId = threads.get(0).threadId;
		assertEquals("1", threads.get(0).unreadCount);
		assertEquals(threadId, MessageStore.getThreadId(ctx, "20002"));
		assertEquals("", MessageStore.getPeerId(ctx, threadId)); // a one-to-one thread has no room

		v.put("msg_id", "m2");
		v.put("uid", "20002");
		v.put("type", "0");
		v.put("thread_id", threadId);
		ctx.getContentResolver().insert(MessageColumns.CONTENT_URI, v);
		ArrayList<ChatRow> items = MessageStore.getChatItems(ctx, threadId);
		assertEquals(2, items.size());
		assertEquals("20002", items.get(0).getFromUid());
		assertEquals("0", items.get(0).type);
		assertEquals("10001", items.get(1).senderUid);
		assertEquals("me", items.get(1).getName());

		ContentValues p = new ContentValues();
		p.put("thread_id", threadId);
		p.put("msg_id", String.valueOf(items.get(0).id));
		p.put("ct", "text/plain");
		p.put("text", "hello");
		ctx.getContentResolver().insert(PartColumns.CONTENT_URI, p);
		ImagePart part = MessageStore.getParts(ctx, threadId, String.valueOf(items.get(0).getMessageId())).get(0);
		assertEquals("hello", part.text);

		MessageStore.setMarked(ctx, String.valueOf(items.get(0).id));
		assertTrue(MessageStore.isMarked(ctx, String.valueOf(items.get(0).id)));
	}
}
