/*
 * Handles the confirm button of a field-editing dialog: reads the input, checks it by a rule
 * chosen by the field type code, and then restores the old text, shows a toast, or hands the value
 * to SActVCard_Set.updateFieldAsync. Codes 1, 5, 6 and 7 need non-blank text, code 3 needs an
 * email shape, and any other code does nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class EditDialogClickListener implements DialogInterface.OnClickListener {
   EditDialogClickListener(SActVCard_Set act, EditText et, int t, TextView tv, String o) {
      activity = act;
      inputField = et;
      type = t;
      valueView = tv;
      originalValue = o;
   }
   final SActVCard_Set activity;
   final EditText inputField;
   final int type;
   final TextView valueView;
   final String originalValue;

   @Override
   public void onClick(DialogInterface arg0, int arg1) {
      String name = inputField.getText().toString();
      // cases are field type codes
      switch (type) {
         case 1:
            // Whitespace-only input puts originalValue back in the view and sends no update; codes
            // 5, 6 and 7 repeat this check.
            if (name == null || name.trim().length() == 0) {
               valueView.setText(originalValue);
               return;
            }//if
            
            activity.updateFieldAsync(name, 1, valueView, name);
            break;
            
         case 3:
            String email = name.trim();
            if (!email.matches("^([a-zA-Z0-9\\_])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
               Toast.makeText(activity, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
               return;
            }//if

            activity.updateFieldAsync(name, 3, valueView, name);
            break;
            
         case 5:
            if (name == null || name.trim().length() == 0) {
               valueView.setText(originalValue);
               return;
            }//if
            
            activity.updateFieldAsync(name, 5, valueView, name);
            break;
            
         case 6:
            if (name == null || name.trim().length() == 0) {
               valueView.setText(originalValue);
               return;
            }//if
            
            activity.updateFieldAsync(name, 6, valueView, name);
            break;
            
         case 7:
            if (name == null || name.trim().length() == 0) {
               valueView.setText(originalValue);
               return;
            }//if
            
            activity.updateFieldAsync(name, 7, valueView, name);
            break;
            
         default:
            break;
      }
   }

}
