package cn.com.evteria.walitalk.compenents.vcard;

import android.widget.LinearLayout;

/**
 * The constructor is protected and passes a null Context to LinearLayout.
 */
public class SCardButton extends LinearLayout {
    protected SCardButton(){
        super(null);
    }
}
