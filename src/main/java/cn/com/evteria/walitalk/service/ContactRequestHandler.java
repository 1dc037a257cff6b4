/*
 * Contract for handling, accepting and rejecting contact requests, each returning a boolean
 * result.
 */
package cn.com.evteria.walitalk.service;

public interface ContactRequestHandler {
	public boolean handleRequest(String peer, int what, int timeout);
	public boolean acceptRequest(final String uid, final String sender);
	public boolean rejectRequest(final String uid, final String sender);
}
