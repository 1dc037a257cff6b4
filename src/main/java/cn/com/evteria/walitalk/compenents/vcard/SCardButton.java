package cn.com.evteria.walitalk.compenents.vcard;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The constructor is protected and passes the given Context to LinearLayout.
 */
public class SCardButton extends LinearLayout {
    protected SCardButton(Context context){
        super(context);
    }
}
