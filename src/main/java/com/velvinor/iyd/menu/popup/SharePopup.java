/*
 * Action menu for an existing note, placed the same way as SelectionPopup but with five icons and
 * no bookmark icon; each listener acts on pageIndex. One instance lives in a static field and is
 * set up for a page either by showAtPosition or by getInstanceForPage. shareNote builds a share
 * text from the page text, the stored remark and the book name. showNoteEditor edits the remark
 * through MenuSaveNoteListener.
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

public class SharePopup {

	/**
	 * Shared by getInstance and getInstanceForPage; it is created once and never cleared in this
	 * class.
	 */
	private static SharePopup instance = null;
	private PopupWindow popupWindow = null;

	private final ImageView noteIcon;
	private final ImageView shareIcon;
	private final ImageView searchIcon;
	private final ImageView copyIcon;
	private final ImageView deleteIcon;

	private final ImageView iconTop;
	private final ImageView iconBottom;
	/**
	 * The page for every action; shareNote takes its page as a parameter instead, and
	 * ShareNoteListener passes in this field.
	 */
	int pageIndex;

	private SharePopup() {
		LayoutInflater mInflater = (LayoutInflater) MenuManager.activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.popup_menu_share_selection,
				null);

		noteIcon = (ImageView) view.findViewById(R.id.note_icon);
		shareIcon = (ImageView) view.findViewById(R.id.share_icon);
		searchIcon = (ImageView) view.findViewById(R.id.search_icon);
		copyIcon = (ImageView) view.findViewById(R.id.copy_icon);
		deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
		iconTop = noteIcon;
		iconBottom = deleteIcon;

		noteIcon.setOnClickListener(new ShareNoteEditListener(this));
		shareIcon.setOnClickListener(new ShareNoteListener(this));
		searchIcon.setOnClickListener(new MenuSearchWebListener(this));
		copyIcon.setOnClickListener(new MenuCopyTextListener(this));
		deleteIcon.setOnClickListener(new MenuRemoveMarkListener(this));

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.SelectionPopupAnimation);
	}

	public static SharePopup getInstance() {
		if (instance == null) {
			instance = new SharePopup();
		}
		return instance;
	}

	/**
	 * Same lazy creation as getInstance, but it also sets pageIndex, so the actions can run
	 * without the window being shown.
	 */
	public static SharePopup getInstanceForPage(int pageIndex) {
		if (instance == null) {
			instance = new SharePopup();
		}
		instance.pageIndex = pageIndex;
		return instance;
	}

	public void showAtPosition(int pageIndex, int x, int y) {
		this.pageIndex = pageIndex;
		// A window that is already showing keeps its place; only pageIndex is replaced.
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			int gravity;
			int _x, _y;
			int h = ReaderActivity.instance.getWindowManager().getDefaultDisplay().getHeight();
			// Upper half of the screen: show below the point, otherwise above it
			if (y < (h / 2)) {
				gravity = Gravity.TOP | Gravity.LEFT;
				_x = x - 90;
				_y = y + 15;
				iconTop.setBackgroundResource(R.drawable.bookmark_selectiontop);
				iconBottom
						.setBackgroundResource(R.drawable.bookmark_selectionbottom);
			} else {
				gravity = Gravity.BOTTOM | Gravity.LEFT;
				_x = x - 90;
				// Example with h = 1280 and a touch at (300, 1000): the lower half is chosen, and
				// the window's bottom edge sits 1280 - 1000 + 40 = 320 px above the screen bottom,
				// with its left edge at 210.
				_y = h - y + 40;
				iconTop.setBackgroundResource(R.drawable.bookmark_selectiontop_flipped);
				iconBottom.setBackgroundResource(R.drawable.bookmark_selectionbottom_flipped);
			}
			popupWindow.showAtLocation((View) MenuManager.activity.findViewById(MenuManager.anchorId),
					gravity, _x, _y);
		}
	}

	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * The page text must be non-empty, since charAt(length - 1) throws on an empty string.
	 */
	public void shareNote(int pageIndex) {
		String text = ReaderActivity.readerView.getPageText(pageIndex);
		// Example: page text "abc" with remark "ok" gives "abc\n", then the labelled remark
		// followed by a newline, then the source line with the book name and fixed tags.
		if ('\n' != text.charAt(text.length() - 1)) {
			text += "\n";
		}
		String note = BookmarkDb.getInstance().getRemark(pageIndex);
		if (note != null && note.length() > 0) {
			text += "[注]：" + note;
			// Each part gets a trailing newline only if it lacks one, so a remark that already
			// ends in a newline produces no blank line.
			if ('\n' != text.charAt(text.length() - 1)) {
				text += "\n";
			}
		}
		text += "摘自#" + ReaderActivity.readerView.getBookName() + "# "
				+ "#墨页书摘#@墨页官方微博 @Inkpage_app  ";
		// The composed text and the activity are passed on, with null as the last argument.
		com.umeng.api.a.l.a(ReaderActivity.instance, text, null);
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
		// Prefilled the same way as SelectionPopup's editor: an existing remark with the cursor at
		// its end, otherwise a hint.
		String value = BookmarkDb.getInstance().getRemark(pageIndex);
		if (value != null && value.length() > 0) {
			edit.setText(value);
			edit.setSelection(value.length());
		} else {
			edit.setHint("请输入批注，不超过200字");
		}
		edit.setVisibility(View.VISIBLE);
		// This save handler reloads the pages instead of reopening the book, as the selection
		// popup's save does.
		apply.setOnClickListener(new MenuSaveNoteListener(this, dlg, edit));
		cancel.setOnClickListener(new MenuCancelListener(this, dlg));
		dlg.show();
	}

}
