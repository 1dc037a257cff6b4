package cn.com.evteria.walitalk.compenents.menu;

import android.view.View;
import android.widget.AdapterView;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    final SAttachmentMenu attachmentMenu;

    AttachmentItemClickListener(SAttachmentMenu attachmentMenu) {
        this.attachmentMenu = attachmentMenu;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.attachmentMenu.itemClickListener != null) {
            this.attachmentMenu.itemClickListener.onItemClick(adapterView, view, this.attachmentMenu.mode == 1 ? position % this.attachmentMenu.altIconIds.length : position % this.attachmentMenu.iconIds.length, id);
        }
    }
}
