/*
 * Picks which card activity to open from the contact's type string and starts it, passing the
 * contact as the "contact" extra. Type "3" opens the friend card, "1" or "2" the swap card, and
 * any other type, including null, the search card; a null contact opens the search card with no
 * extra.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import unnamed.Contact;

/**
 * Opens the card screen that matches the contact's type.
 */
public class VCardNavigator {
    public static void start(Context source, Contact contact){
        // This empty Intent is replaced on every path below and only gives the variable a starting
        // value.
        Intent intent = new Intent();
        if(contact!=null){
            String type = contact.getType();
            if("3".equals(type)){
                intent = new Intent(source, SActVCard_Friend.class);
            }else if("1".equals(type) || "2".equals(type)){
                intent = new Intent(source, SActVCard_SwapMobi.class);
            }else{
                intent = new Intent(source, SActVCard_Search.class);
            }
            intent.putExtra("contact", contact);
        }else{
            intent = new Intent(source, SActVCard_Search.class);
        }
        source.startActivity(intent);
    }
    /**
     * source must be an Activity here, or the cast before startActivityForResult throws
     * ClassCastException.
     */
    public static void startForResult(Context source, Contact contact, int requestCode){
        Intent intent = new Intent();
        if(contact!=null){
            String type = contact.getType();
            if("3".equals(type)){
                intent = new Intent(source, SActVCard_Friend.class);
            }else if("1".equals(type) || "2".equals(type)){
                intent = new Intent(source, SActVCard_SwapMobi.class);
            }else{
                // For the search card the caller's requestCode is overridden: both the extra and
                // the code passed to startActivityForResult become 300, so results come back under
                // 300 whatever the caller asked for.
                intent = new Intent(source, SActVCard_Search.class);
                intent.putExtra("requestCode", 300);
                requestCode = 300;
            }
            intent.putExtra("contact", contact);
        }else{
            // With a null contact the caller's requestCode is kept and no requestCode extra is
            // added.
            intent = new Intent(source, SActVCard_Search.class);
        }
        ((Activity) source).startActivityForResult(intent, requestCode);
    }
}
