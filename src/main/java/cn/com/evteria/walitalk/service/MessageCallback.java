/*
 * Callback through which the message tasks report stored rows with their thread id, or a failed
 * step tagged with an ErrorType category.
 */
package cn.com.evteria.walitalk.service;

public interface MessageCallback {

	public enum ErrorType {
		network,
		http,
		file,
		xml,
		timeout,
		db,
	}
	
	public void onComplete(String clientUserdata);

	public void onStored(String clientUserdata, String threadId);

	public void onError(String clientUserData, ErrorType type, String errmsg);
}
