package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import cn.com.evteria.walitalk.R;

import unnamed.Contact;
import unnamed.ContactQueries;

/**
 * List of pending friend requests and voice notices. A row tap asks to accept or reject, and the
 * avatar and the row button open the card; positions index into the list given to setItems.
 */
public class SFavoriteList extends ListView {
    private ArrayList<Contact> items = new ArrayList<Contact>();
    private FavoriteAdapter adapter;
    OnItemClickListener itemClickListener;
    OnItemActionListener itemActionListener;
    OnItemButtonListener itemButtonListener;

    public SFavoriteList(Context context) {
        super(context);
        setDivider(getResources().getDrawable(R.drawable.widget_list_item_divider));
        setCacheColorHint(0);
        adapter = new FavoriteAdapter();
        setAdapter(adapter);
    }

    public void setItems(ArrayList<Contact> items) {
        this.items = items;
    }

    /**
     * Reloads the notices and requests from the provider into the same list, so the owner's
     * positions stay in step.
     */
    public void refresh() {
        items.clear();
        items.addAll(ContactQueries.getVoiceMessageNotices(getContext()));
        items.addAll(ContactQueries.getRequestContacts(getContext()));
        adapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnItemButtonListener(OnItemButtonListener listener) {
        this.itemButtonListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(SFavoriteItem item);
    }

    public interface OnItemActionListener {
        void onItemAction(SFavoriteItem item);
    }

    public interface OnItemButtonListener {
        void onButtonClick(SFavoriteItem item);
    }

    public class FavoriteAdapter extends BaseAdapter {
        SFavoriteList getListView() {
            return SFavoriteList.this;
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
            SFavoriteItem item = convertView == null ? new SFavoriteItem(getContext()) : (SFavoriteItem) convertView;
            item.setContact(items.get(position), position);
            item.getAvatar().setOnClickListener(new FavoriteItemOpenListener(this, item));
            item.setOnClickListener(new FavoriteItemRemoveListener(this, item));
            item.getButton().setOnClickListener(new FavoriteItemSelectListener(this, item));
            return item;
        }
    }
}
