package cn.com.evteria.walitalk.compenents.exp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

/**
 * Paged emoticon picker popup. Page p shows the items p * PAGE_SIZE .. of R.array.expressionStr,
 * each drawn from the asset "item.png" as in the chat list; a horizontal fling turns the page.
 */
public class ExpressionPanel extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private static final int PAGE_SIZE = 8;
    private Context context;
    private String[] items;
    private ViewFlipper flipper;
    private PopupWindow popup;
    private GestureDetector detector;

    public ExpressionPanel(Context context) {
        this.context = context;
        items = context.getResources().getStringArray(R.array.expressionStr);
        detector = new GestureDetector(context, this);
        flipper = new ViewFlipper(context);
        for (int i = 0; i < getPageCount(); i++) {
            GridView page = new GridView(context);
            page.setNumColumns(PAGE_SIZE / 2);
            page.setAdapter(new PageAdapter(i));
            page.setOnTouchListener(this);
            flipper.addView(page);
        }
        popup = new PopupWindow(flipper, ViewGroup.LayoutParams.MATCH_PARENT, SActBase.dpToPx(130));
        popup.setBackgroundDrawable(context.getResources().getDrawable(2130837667));
        popup.setFocusable(true);
    }

    public void attach(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    public void showAt(View anchor) {
        if (!popup.isShowing()) {
            popup.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public int getPageCount() {
        return (items.length + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public AdapterView getPage(int page) {
        return (AdapterView) flipper.getChildAt(page);
    }

    public ListAdapter getPageAdapter(int page) {
        return ((GridView) flipper.getChildAt(page)).getAdapter();
    }

    /**
     * The detector sees every touch on a page; a fling is consumed so it does not also pick an
     * item.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        if (velocityX < 0) {
            flipper.showNext();
        } else {
            flipper.showPrevious();
        }
        return true;
    }

    class PageAdapter extends BaseAdapter {
        private int page;

        PageAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return Math.min(PAGE_SIZE, items.length - page * PAGE_SIZE);
        }

        @Override
        public Object getItem(int position) {
            return items[page * PAGE_SIZE + position];
        }

        @Override
        public long getItemId(int position) {
            return page * PAGE_SIZE + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
            view.setLayoutParams(new AbsListView.LayoutParams(SActBase.dpToPx(48), SActBase.dpToPx(48)));
            InputStream in = null;
            try {
                in = context.getAssets().open(getItem(position) + ".png");
                view.setImageDrawable(BitmapDrawable.createFromStream(in, ""));
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return view;
        }
    }
}
