package com.sydedex.mapapi;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

final class DrawableHelper {
    /**
     * A separate copy of the marker, tinted, for the focused item; a marker that cannot be copied
     * is used as it is.
     */
    Drawable createFocusDrawable(Drawable marker) {
        Drawable.ConstantState state = marker.getConstantState();
        if (state == null) {
            return marker;
        }
        Drawable focused = state.newDrawable().mutate();
        focused.setColorFilter(0xffffa000, PorterDuff.Mode.MULTIPLY);
        return focused;
    }

    static void copyState(Drawable to, Drawable from) {
        to.setState(from.getState());
        to.setLevel(from.getLevel());
    }
}
