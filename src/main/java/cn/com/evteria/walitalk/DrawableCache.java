/*
 * Process-wide cache of drawables decoded from file paths, with one lazily loaded fallback image
 * for paths that fail to decode.
 */
package cn.com.evteria.walitalk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.WeakHashMap;

public class DrawableCache {

	private static DrawableCache instance = null;
	private Drawable defaultDrawable;
	/**
	 * Weak keys let the garbage collector drop an entry once no other code holds the same path
	 * string, so a cache hit is not guaranteed.
	 */
	private WeakHashMap<String, Drawable> drawableCache = new WeakHashMap<String,Drawable>( 20 );

	public static DrawableCache getInstance() {
		if ( instance == null ) {
			instance = new DrawableCache();
		}
		return instance;
	}

	public DrawableCache() {
	}

	public Drawable getDefaultDrawable(Context context) {
		if (defaultDrawable == null) {
			defaultDrawable = context.getResources().getDrawable(R.drawable.s_widgetbg_message_head);
		}
		return defaultDrawable;
	}

	public Drawable getDrawable( Context context, String url ) {
		Drawable _res = drawableCache.get( url );
		if(_res == null){
			_res = BitmapDrawable.createFromPath(url);
			// Only successful decodes are cached; a path that fails returns the default drawable
			// and is decoded again on the next call.
			if(_res != null)
				drawableCache.put( url, _res );
			else {
				_res = getDefaultDrawable(context);
			}
		}
		return _res;
	}

	public void clear() {
		drawableCache.clear();
		System.gc();
	}

}
