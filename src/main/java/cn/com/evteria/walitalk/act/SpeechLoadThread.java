/*
 * Background thread that reloads the chat activity's message items, passing true.
 */
package cn.com.evteria.walitalk.act;

class SpeechLoadThread extends Thread {
	final SActSpeech speech;

	SpeechLoadThread(SActSpeech speech) {
		this.speech = speech;
	}
	public void run() {
		speech.reloadChatItems(true);
	}
}
