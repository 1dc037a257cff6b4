/*
 * Tracks sent messages that are waiting for an echo, keyed by message key. addEntry records each
 * one with its creation time and, if no timer runs, starts a one-second timer that runs
 * HeartbeatTimerTask. confirmEntry reports and drops a matching entry, expireEntries reports and
 * drops stale ones, and both stop the timer once the list is empty. All list access is
 * synchronized on the manager.
 */
package cn.com.evteria.walitalk.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

import unnamed.AppLog;

final class MessageEchoManager {
	private TalkService service;
	private EchoListener listener;
	private Timer timer;
	private ArrayList<EchoEntry> entries = new ArrayList<EchoEntry>(10);
	
	public class EchoEntry {
		String key;
		String peer;
		MessageCallback callback;
		
		long createdAt;
		
		public EchoEntry(String peer, String key, MessageCallback callback) {
			this.key = key;
			this.peer = peer;
			this.callback = callback;
			
			createdAt = System.currentTimeMillis();
		}
	}
	
	public interface EchoListener {
		void onEchoTimeout(final String peer, final String key, MessageCallback callback);
		void onEchoConfirmed(final String peer, final String key, MessageCallback callback);
	}

	public MessageEchoManager(TalkService service, EchoListener listener) {
		this.service = service;
		this.listener = listener;
	}
	
	private void startTimer() {
		stopTimer();
		
		timer = new Timer();
		timer.schedule(new HeartbeatTimerTask(this), 1000, 1000);
	}
	
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public synchronized void expireEntries() {
		long current = System.currentTimeMillis();
		Iterator<EchoEntry> it = entries.iterator();
		EchoEntry entry;
		
		while (it.hasNext()) {
			entry = it.next();
			// The age must be strictly over 15000 ms: an entry made at t=0 survives a check at
			// t=15000 and expires at the next tick. A listener exception is printed and the entry
			// is still removed.
			if (current - entry.createdAt > 15000) {
				try {
					listener.onEchoTimeout(entry.peer, entry.key, entry.callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				it.remove();
			}
		}
		
		if (entries.size() == 0) {
			stopTimer();
		}
	}
	
	public synchronized void confirmEntry(String key) {		
		Iterator<EchoEntry> it = entries.iterator();
		EchoEntry entry;
		
		while (it.hasNext()) {
			entry = it.next();
			// Only the first entry with this key is confirmed per call.
			if (key.equals(entry.key)) {
				try {
					listener.onEchoConfirmed(entry.peer, entry.key, entry.callback);
				} catch (Exception e) {
					AppLog.error("MessageEchoManager", "", e);
				}
				
				it.remove();
				break;
			}
		}

		if (entries.size() == 0) {
			stopTimer();
		}
	}
	
	public synchronized void addEntry(String peer, String key, MessageCallback callback) {
		entries.add(new EchoEntry(peer, key, callback));

		if (timer == null) {
			startTimer();
		}
	}
}
