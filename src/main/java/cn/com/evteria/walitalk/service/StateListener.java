/*
 * Callback pair for being told when something starts and stops.
 */
package cn.com.evteria.walitalk.service;

public interface StateListener {
	public void onStart();
	public void onStop();
}
