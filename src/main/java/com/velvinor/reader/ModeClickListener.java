/*
 * Switches the reader into a note-taking select mode chosen from the user's settings. The mode is
 * stored in the static BookView.noteMode before the view enters select mode and the menu is
 * redrawn. For underline or highlight modes, the user then sees either a one-time tip overlay or a
 * short toast.
 */
package com.velvinor.reader;

import android.view.View;
import android.widget.Toast;

import com.velvinor.readeriyd.BookView;

class ModeClickListener implements View.OnClickListener {
	final ReaderActivity activity;

	ModeClickListener(ReaderActivity outer) {
		this.activity = outer;
	}
	
	public void onClick(View v) {
		// The mode must be set before enterSelectMode and refreshMenu run, so both see the new
		// value.
		BookView.noteMode = activity.settings.getNoteStyleMode();
		ReaderActivity.readerView.enterSelectMode();
		activity.refreshMenu();
		//1：划线模式，2：高亮模式
		if (BookView.noteMode == 1 
				|| BookView.noteMode == 2) {
			// The overlay path hides the menu first so the tip is not covered. It then wires the
			// overlay tap to close it and the checkbox to the help setting. Modes other than 1 and
			// 2 get no message.
			if (true == activity.shouldShowModeTip()) {
				//隐藏菜单栏，显示模式提示层
				ReaderActivity.instance.hideMenu();
				activity.modeTipView.setVisibility(View.VISIBLE);
				activity.modeTipView.setOnClickListener(new CloseOverlayListener(ModeClickListener.this));	
				activity.modeTipCheckBox.setOnCheckedChangeListener(new ModeSwitchListener(ModeClickListener.this));	
			}
			else {
				//只提示进入的模式
				if (BookView.noteMode == 1)
					Toast.makeText(ReaderActivity.instance, "进入划线模式",
							Toast.LENGTH_SHORT).show();
				else 
					Toast.makeText(ReaderActivity.instance, "进入高亮模式",
							Toast.LENGTH_SHORT).show();
			}
		}
	}
}
