package cn.com.evteria.walitalk.compenents.list;

import android.view.View;

class BlockItemClickListener2 implements View.OnClickListener {
    final SBlockListItem owner;

    BlockItemClickListener2(SBlockListItem item) {
        this.owner = item;
    }

    public void onClick(View v) {
        if (this.owner.listener != null) {
            this.owner.listener.onAction();
        }
    }
}
