/*
 * Shows a long toast with a fixed Chinese network-or-other-error message, using the
 * SearchLoadThread owner's context.
 */
package cn.com.evteria.walitalk.act;

import android.widget.Toast;

class NetworkErrorToastRunnable implements Runnable {

    final SearchLoadThread holder;

    NetworkErrorToastRunnable(SearchLoadThread param) {
        holder = param;
    }

    @Override
    public void run() {
        Toast.makeText(holder.owner, "网络或其它异常", Toast.LENGTH_LONG).show();
    }
}
