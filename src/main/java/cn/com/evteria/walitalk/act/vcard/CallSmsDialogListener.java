/*
 * Acts on a call-or-SMS choice list for the card's contact: item 0 starts a phone call, item 1
 * opens an SMS compose screen, and any other index does nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallSmsDialogListener implements DialogInterface.OnClickListener {
    final ContactActionClickListener owner;
    CallSmsDialogListener(ContactActionClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which==0){
            Uri uri;
            String phoneNumber = owner.contact.contact.getPhoneNumber();
            // strip the China country prefix before dialing
            if(phoneNumber!=null && phoneNumber.startsWith("0086")){
                // Only the call path strips the prefix, so 0086 followed by a local number dials
                // just the local number; the SMS path below keeps the number as stored.
                uri = Uri.parse("tel:" + owner.contact.contact.getPhoneNumber().substring(4));
            }else{
                uri = Uri.parse("tel:" + phoneNumber);
            }
            // ACTION_CALL dials at once rather than showing the dialer, which on Android requires
            // the CALL_PHONE permission.
            Intent itt = new Intent(Intent.ACTION_CALL, uri);
            owner.contact.startActivity(itt);
        }else if(which==1){
            Uri uri = Uri.parse("smsto:" + owner.contact.contact.getPhoneNumber());
            Intent itt = new Intent(Intent.ACTION_SENDTO, uri);
            owner.contact.startActivity(itt);
        }
    }
}
