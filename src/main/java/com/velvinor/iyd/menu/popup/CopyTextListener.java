/*
 * Copies the text at the selection popup's pageIndex to the clipboard and shows a short
 * confirmation toast.
 */
package com.velvinor.iyd.menu.popup;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.velvinor.reader.ReaderActivity;

class CopyTextListener implements OnClickListener {
	final SelectionPopup owner;
    CopyTextListener(SelectionPopup owner) {
    	this.owner=owner;
	}

	public void onClick(View v) {
		// The popup is closed first; pageIndex stays readable because dismiss only hides the
		// window.
		owner.dismiss();
		ClipboardManager clip = (ClipboardManager) ReaderActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(ReaderActivity.readerView.getPageText(owner.pageIndex));
		Toast.makeText(ReaderActivity.instance, "复制成功！", Toast.LENGTH_SHORT).show();
	}
}
