/*
 * Lists pending items and lets the user accept or reject one, or open its vcard. onContentReady
 * merges voice message notices and request contacts into favorites, and item positions from
 * SFavoriteList index that list. A click stores the item's verify message in pendingId and opens a
 * dialog whose two listeners get the item. An action tap or button tap reloads the contact by uid
 * and opens its vcard.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.compenents.list.SFavoriteItem;
import cn.com.evteria.walitalk.compenents.list.SFavoriteList;

import java.util.ArrayList;

import unnamed.Contact;
import unnamed.ContactQueries;

public class SActFavorite extends SActBase implements SFavoriteList.OnItemClickListener,
        SFavoriteList.OnItemActionListener, SFavoriteList.OnItemButtonListener {

    /**
     * Must hold the same items, in the same order, as those given to favoriteList, because item
     * positions index it.
     */
    private ArrayList<Contact> favorites;

    private ArrayList<Contact> extraFavorites;

    SFavoriteList favoriteList;
    
    String pendingId;

    /**
     * Gets this activity so that replies can reach favoriteList and pendingId.
     */
    Handler handler = new FavoriteAddHandler(this);

    @Override
    protected void clearContentViews() {
        super.clearContentViews();
        
    }

  
    @Override
    protected void initLayout(boolean isPaused) {
        super.initLayout(false);

        STitleBar titleBar = new STitleBar(this, null, null, clickListener);
        titleBar.addTitle(getResources().getString(R.string.talks_add_favorite_title), "");
        titleBar.addRightButton(getResources().getString(2131296271),
                R.drawable.activity_block_clear);

        headerLayout.addView(titleBar);

        // 内容区
        favoriteList = new SFavoriteList(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1,
                -1);
        contentLayout.addView(favoriteList, lp);

    }

    /**
     * 顶部按钮点击
     */
    private View.OnClickListener clickListener = new FavoriteClearClickListener(this);

    @Override
    public void onContentReady() {
        super.onContentReady();
        // When the notice query returns null, the request contacts alone fill the list; otherwise
        // they are appended after the notices.
        favorites = ContactQueries.getVoiceMessageNotices(this);
        extraFavorites = ContactQueries.getRequestContacts(this);
        if(favorites != null){
        	favorites.addAll(extraFavorites);
        	favoriteList.setItems(favorites);
        }else{
        	favorites = extraFavorites;
        	favoriteList.setItems(extraFavorites);
        }

        // Redraws after new items are set; the listeners are attached afterwards.
        favoriteList.refresh();

        favoriteList.setOnItemClickListener(this);
        favoriteList.setOnItemButtonListener(this);
        favoriteList.setOnItemActionListener(this);
    }

    @Override
    public void onItemClick(SFavoriteItem item) {
        // The row's message text (null for a request contact) picks the accept or reject answer,
        // and both buttons also receive the item.
        pendingId = favorites.get(item.getPosition()).getVerifyMessage();
        // 询问接受或拒绝
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(2131296274));
        // Both answers get the tapped item, and pendingId is already set for them.
        builder.setPositiveButton("同意", new FavoriteSwitchPhoneListener(this, item));
        builder.setNegativeButton("拒绝", new FavoriteRequestClickListener(this, item));
        builder.create().show();
    }

    @Override
    protected void onHidden() {
        super.onHidden();
    }


	@Override
	public void onItemAction(SFavoriteItem item) {
		showVCard(item);
		
	}


	@Override
	public void onButtonClick(SFavoriteItem item) {
		showVCard(item);
	}
	private void showVCard(SFavoriteItem item){
		// Opens the contact found again by uid, not the list entry itself.
		VCardNavigator.start(this, ContactQueries.getContactByUid(this, favorites.get(item.getPosition()).getUid()));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
