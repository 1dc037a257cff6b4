package cn.com.evteria.walitalk.compenents.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import cn.com.evteria.walitalk.DrawableCache;
import unnamed.Contact;

/**
 * Group avatar: the heads of the first four members drawn as a 2 x 2 grid. A member without a
 * head gets the shared default head.
 */
public class SGroupHeadView extends View {
	private ArrayList<Drawable> heads = new ArrayList<Drawable>();

	public SGroupHeadView(Context context) {
		super(context);
	}

	public void setMembers(ArrayList<Contact> members) {
		heads.clear();
		for (int i = 0; i < members.size() && i < 4; i++) {
			String path = members.get(i).getAvatarPath();
			Drawable head = path != null ? DrawableCache.getInstance().getDrawable(getContext(), path)
					: DrawableCache.getInstance().getDefaultDrawable(getContext());
			// The cached drawable is shared with other rows, so this view draws its own copy with its
			// own bounds.
			heads.add(head.getConstantState().newDrawable());
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int half = Math.min(getWidth(), getHeight()) / 2;
		for (int i = 0; i < heads.size(); i++) {
			int left = (i % 2) * half, top = (i / 2) * half;
			Drawable head = heads.get(i);
			head.setBounds(left + 1, top + 1, left + half - 1, top + half - 1);
			head.draw(canvas);
		}
	}
}
