package cn.com.evteria.walitalk.service;

/**
 * 获取用户信息回掉方法
 */
public interface VCardCallback {
	/**
	 * 获取到用户信息后的回掉
	 * 
	 * @param contact
	 *            用户信息
	 */
	public void onVCardLoaded(ContactRecord contact);
}
