/*
 * Turns a field type code into a server field name and passes the value, view and original text to
 * SActVCard_Set.saveField. Codes 1 to 8 map to NickName, Signature, Email, Sex, School, Company,
 * Hobby and Birthday; any other code does nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.widget.TextView;

class SetFieldRunnable implements Runnable {
   final SActVCard_Set activity;
   /**
    * Matches the codes EditDialogClickListener checks, e.g. 5 selects "School".
    */
   final int fieldType;
   final String value;
   final TextView valueView;
   final String originalValue;
   SetFieldRunnable(SActVCard_Set act, int field, String newV, TextView tv, String orig) {
      activity = act;
      fieldType = field;
      value = newV;
      valueView = tv;
      originalValue = orig;
   }
   @Override
   public void run() {
      switch (fieldType) {
      case 1:
         activity.saveField("NickName", value, valueView, originalValue);
         break;
         
      case 2:
         activity.saveField("Signature", value, valueView, originalValue);
         break;
         
      case 3:
         activity.saveField("Email", value, valueView, originalValue);
         break;
         
      case 4:
         activity.saveField("Sex", value, valueView, originalValue);
         break;
         
      case 5:
         activity.saveField("School", value, valueView, originalValue);
         break;
         
      case 6:
         activity.saveField("Company", value, valueView, originalValue);
         break;
         
      case 7:
         activity.saveField("Hobby", value, valueView, originalValue);
         break;
         
      case 8:
         activity.saveField("Birthday", value, valueView, originalValue);
         break;
         
      default:
         break;
      }
   }
}
