/*
 * Handles taps on a friend card's title bar: the large-view and icon taps open the head page, but
 * only when the friend has an avatar, and the other taps do nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;

class FriendPageTitleListener implements SCardPageTitle.CardActionListener {
	final SActVCard_Friend friend;
	
	
	FriendPageTitleListener(SActVCard_Friend paramVCard_Friend) {
		this.friend = paramVCard_Friend;
	}

	@Override
	public void onViewLargeClick() {
		if (this.friend.avatar != null)
			this.friend.openHeadPage();
	}

	@Override
	public void onTitleClick() {
	}

	@Override
	public void onSubtitleClick() {
	}

	@Override
	public void onIconClick() {
		if (this.friend.avatar != null)
			this.friend.openHeadPage();
	}

	@Override
	public void onExtraClick() {
	}
}
