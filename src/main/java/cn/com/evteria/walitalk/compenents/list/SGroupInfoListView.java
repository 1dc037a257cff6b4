/*
 * Shows a list of contacts as SGroupInfoItem rows. setItems stores the contact list, and the inner
 * adapter reads that list on every count, item and view request, so it always sees the list that
 * is current. initAdapter creates and attaches the adapter, and it must run before getInfoAdapter
 * can return one. Each row is built from the stored contact, or from the contact fetched again by
 * uid when that lookup finds one.
 */
package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cn.com.evteria.walitalk.DrawableCache;
import unnamed.Contact;
import unnamed.ContactQueries;

public class SGroupInfoListView extends ListView {
	private ArrayList<Contact> items = new ArrayList<Contact>();
	private GroupInfoAdapter adapter;
	
	OnItemClickListener itemClickListener;
	OnItemLongClickListener itemLongClickListener;
	private Context context;
	public SGroupInfoListView(Context context) {
		super(context);
		this.context = context;
		setDivider(getResources().getDrawable(2130837673));
		setCacheColorHint(0);
	}
	
	public void initAdapter() {
		adapter = null;
		adapter = new GroupInfoAdapter();
		this.setAdapter(adapter);
	}
	
	public interface OnItemClickListener {
		public void onItemClick(SGroupInfoItem item);
	}
	
	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	public interface OnItemLongClickListener {
		public void onItemLongClick(SGroupInfoItem item);
	}
	
	public void setItemLongClickListener(OnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}
	
	public void setItems(ArrayList<Contact> items) {
		this.items = items;
	}
	
	public GroupInfoAdapter getInfoAdapter() {
		return adapter;
	}
	
	public class GroupInfoAdapter extends BaseAdapter {
		SGroupInfoListView getListView() {
			return SGroupInfoListView.this;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new row and does not reuse convertView, so each returned row
			// carries its own tag and listeners.
			SGroupInfoItem item = new SGroupInfoItem(context);
			
			Contact contact  = items.get(position);
			Contact cpContact = ContactQueries.getContactByUid(context,contact.getUid());
			// When the lookup by uid finds a contact, that copy replaces the listed one for the
			// tag, avatar and title. The list itself keeps the old object.
			if(cpContact!=null)contact = cpContact;
			item.setTag(contact);
			
			Drawable avatarDrawable = null;
			String avatarPath = contact.getAvatarPath();
			if(null!=avatarPath){
				avatarDrawable =  DrawableCache.getInstance().getDrawable(context, 
						contact.getAvatarPath());
			}
			item.setIconDrawable(avatarDrawable);
			// The remark name is used whenever it is non-null, even if it is empty. Only a null
			// remark falls back to the nickname.
			String title = contact.getRemarkName()==null?contact.getNickName():contact.getRemarkName();
			item.setTitle(title);
			item.setFocusable(false);
			item.setClickable(false);
			// Taps on the icon and taps on the row get separate listeners, and each listener is
			// given the adapter and this row.
			item.getIconView().setOnClickListener(new GroupInfoItemClickListener(this,item));
			item.setOnClickListener(new GroupInfoItemRemoveListener(this,item));
			return item;
		}
	}
}
