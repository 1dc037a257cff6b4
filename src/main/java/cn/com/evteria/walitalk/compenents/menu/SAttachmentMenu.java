package cn.com.evteria.walitalk.compenents.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.act.SActBase;

public class SAttachmentMenu {
    private Context context;
    private PopupWindow popup;
    private GalleryAdapter adapter;
    private Gallery gallery;
    int mode = 0;

    int[] altIconIds = new int[]{
            2130837622,
            2130837623,
            2130837626,
            2130837621,
            2130837624};

    int[] iconIds = new int[]{
            2130837622,
            2130837623,
            2130837625,
            2130837621,
            2130837624};

    AdapterView.OnItemClickListener itemClickListener;

    public SAttachmentMenu(Context context) {
        int menuHeight = SActBase.dpToPx(75);
        this.context = context;
        //表情\拍照
        ImageView emotionIcon = new ImageView(this.context);
        emotionIcon.setImageResource(2130837617);
        emotionIcon.setId(1);
        ImageView cameraIcon = new ImageView(this.context);
        cameraIcon.setImageResource(2130837645);
        cameraIcon.setId(2);

        gallery = new Gallery(this.context);
        adapter = new GalleryAdapter(context);
        gallery.setAdapter(adapter);
        gallery.setBackgroundResource(2130837577);
        gallery.setSpacing(0);
        gallery.setSelection(1073741823);
        gallery.setOnItemClickListener(new AttachmentItemClickListener(this));

        RelativeLayout menu = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams emotionLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emotionLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        RelativeLayout.LayoutParams cameraLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams galleryLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        galleryLp.addRule(RelativeLayout.RIGHT_OF, 1);
        menu.addView(emotionIcon, emotionLp);
        menu.addView(gallery, galleryLp);
        menu.addView(cameraIcon, cameraLp);

        popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, menuHeight);
        popup.setAnimationStyle(0);
        popup.setBackgroundDrawable(context.getResources().getDrawable(2130837667));
        popup.setFocusable(true);
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public void show(View view) {
        if (this.popup != null && !this.popup.isShowing()) {
            this.popup.showAsDropDown(view);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.popup.setOnDismissListener(onDismissListener);
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }

    public class GalleryAdapter extends BaseAdapter {
        private Context context;

        public GalleryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GalleryItemView itemView;
            if (convertView != null) {
                itemView = (GalleryItemView) convertView;
            } else {
                itemView = new GalleryItemView(this.context);
            }
            if (SAttachmentMenu.this.mode == 1) {
                itemView.setIcon(SAttachmentMenu.this.altIconIds[position % SAttachmentMenu.this.altIconIds.length]);
            } else if (SAttachmentMenu.this.mode == 0) {
                itemView.setIcon(SAttachmentMenu.this.iconIds[position % SAttachmentMenu.this.iconIds.length]);
            }
            return itemView;
        }
    }

    public class GalleryItemView extends LinearLayout {
        private ImageView icon;

        public GalleryItemView(Context context) {
            super(context);
            setBackgroundResource(2130837620);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            this.icon = new ImageView(context);
            addView(this.icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setIcon(int i) {
            this.icon.setImageResource(i);
            this.icon.setAdjustViewBounds(true);
        }
    }
}
