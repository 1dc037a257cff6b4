/*
 * Runnable that shows its stored message as a long toast using SActMore as context; the text is
 * fixed when the runnable is built.
 */
package cn.com.evteria.walitalk.act;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final SActMore more;
    final String message;
    
    ToastRunnable(SActMore param1, String param2) {
        more = param1;
        message = param2;
    }

    @Override
    public void run() {
        Toast.makeText(more,
                        message,
                        Toast.LENGTH_LONG).show();
    }

}
