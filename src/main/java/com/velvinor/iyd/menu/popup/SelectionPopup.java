/*
 * Floating action menu shown at a point on a reader page, with six icons whose listeners each act
 * on the note at pageIndex. One instance is kept in a static field. showAtPosition records
 * pageIndex and places the window, and the listeners read owner.pageIndex, which dismiss leaves
 * unchanged. The note editor dialog opened from here saves through SaveNoteListener and cancels
 * through CancelDialogListener.
 */
package com.velvinor.iyd.menu.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinor.reader.R;
import com.velvinor.reader.ReaderActivity;
import com.velvinor.iyd.menu.CenteredDialog;
import com.velvinor.iyd.menu.MenuManager;
import com.velvinor.iyd.notes.BookmarkDb;

public class SelectionPopup {

	/**
	 * Created on the first getInstance call and reused afterwards; nothing in this class clears
	 * it.
	 */
	private static SelectionPopup instance = null;
	private PopupWindow popupWindow = null;

	private final ImageView bookmarkIcon;
	private final ImageView noteIcon;
	private final ImageView shareIcon;
	private final ImageView searchIcon;
	private final ImageView copyIcon;
	private final ImageView deleteIcon;

	/**
	 * The two end icons; showAtPosition switches their backgrounds between normal and flipped
	 * drawables to match the side the window opens on.
	 */
	private final ImageView iconTop;
	private final ImageView iconBottom;
	/**
	 * The page the current actions apply to. It is set by showAtPosition and read by all six
	 * listeners and by showNoteEditor.
	 */
	int pageIndex;

	private SelectionPopup() {
		LayoutInflater mInflater = (LayoutInflater) MenuManager.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popup_menu_text_selection, null);

		bookmarkIcon = (ImageView) view.findViewById(R.id.bookmark_icon);
		noteIcon = (ImageView) view.findViewById(R.id.note_icon);
		shareIcon = (ImageView) view.findViewById(R.id.share_icon);
		searchIcon = (ImageView) view.findViewById(R.id.search_icon);
		copyIcon = (ImageView) view.findViewById(R.id.copy_icon);
		deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
		iconTop = bookmarkIcon;
		iconBottom = deleteIcon;

		bookmarkIcon.setOnClickListener(new AddBookmarkListener(this));
		noteIcon.setOnClickListener(new NoteEditListener(this));
		shareIcon.setOnClickListener(new ShareListener(this));
		searchIcon.setOnClickListener(new SearchWebListener(this));
		copyIcon.setOnClickListener(new CopyTextListener(this));
		deleteIcon.setOnClickListener(new RemoveMarkListener(this));

		// Focusable, so the window takes input while it is open; the background drawable together
		// with outside-touchable lets a touch outside close it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.SelectionPopupAnimation);
	}

	/**
	 * Lazily builds the single instance, inflating its views from MenuManager.activity as it
	 * stands at that first call.
	 */
	public static SelectionPopup getInstance() {
		if (instance == null) {
			instance = new SelectionPopup();
		}
		return instance;
	}

	public void showAtPosition(int pageIndex, int x, int y) {
		this.pageIndex = pageIndex;
		// If the window is already showing, only pageIndex changes and the window stays where it
		// is.
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			int gravity;
			int _x, _y;
			int w = x;
			int h = ReaderActivity.instance.getWindowManager().getDefaultDisplay().getHeight();
			System.out.println("devuser (" + w + "," + y + ")" + "  h:" + h);
			// Upper half of the screen: show below the point, otherwise above it
			if (y < (h / 2)) {
				gravity = Gravity.TOP | Gravity.LEFT;
				_x = x - 90;
				_y = y + 15;
				iconTop.setBackgroundResource(R.drawable.bookmark_selectiontop);
				iconBottom.setBackgroundResource(R.drawable.bookmark_selectionbottom);
			} else {
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				_x = x - 90;
				// Example with h = 1280: a touch at (300, 400) opens with its top-left corner at
				// (210, 415). A touch at (300, 1000) opens with its bottom edge 1280 - 1000 + 40 =
				// 320 px above the screen bottom, again 210 px from the left.
				_y = h - y + 40;
				iconTop.setBackgroundResource(R.drawable.bookmark_selectiontop_flipped);
				iconBottom.setBackgroundResource(R.drawable.bookmark_selectionbottom_flipped);
			}
			popupWindow.showAtLocation((View) MenuManager.activity.findViewById(MenuManager.anchorId), gravity, _x, _y);
		}
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public final void showNoteEditor() {
		CenteredDialog dlg = new CenteredDialog(ReaderActivity.instance,
				R.layout.dialog_text_input, R.style.NoteDialog);
		TextView title = (TextView) dlg.findViewById(R.id.title);
		TextView content = (TextView) dlg.findViewById(R.id.content);
		Button apply = (Button) dlg.findViewById(R.id.apply_button);
		Button cancel = (Button) dlg.findViewById(R.id.cancel_button);
		title.setText("批注");
		content.setVisibility(View.GONE);
		apply.setText("保存");
		EditText edit = (EditText) dlg.findViewById(R.id.text_field);
		// An existing remark is loaded with the cursor placed after its last character; when there
		// is none, only the hint appears.
		String value = BookmarkDb.getInstance().getRemark(pageIndex);
		if (value != null && value.length() > 0) {
			edit.setText(value);
			edit.setSelection(value.length());
		} else {
			edit.setHint("请输入批注，不超过200字");
		}
		edit.setVisibility(View.VISIBLE);
		// Both buttons receive the dialog so either one can close it; the save handler reads the
		// EditText when it is pressed, not at this point.
		apply.setOnClickListener(new SaveNoteListener(this, dlg, edit));
		cancel.setOnClickListener(new CancelDialogListener(this, dlg));
		dlg.show();
	}

}
