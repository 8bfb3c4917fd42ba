/*
 * Base class for a two-button confirm dialog with an optional checkbox. The constructor stores the
 * texts and builds the CenteredDialog at once, so subclasses only implement onConfirm and onCancel
 * and then call show. Both buttons dismiss the dialog before calling back with the checkbox state.
 */
package com.velvinor.bookcity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvinor.iyd.menu.CenteredDialog;

public abstract class OptionDialog {

	private Context context;

	CenteredDialog dialog = null;

	private TextView titleView;
	private TextView messageView;
	CheckBox checkBox;
	private Button positiveButton;
	private Button negativeButton;

	private String titleText = "";
	private String messageText = "";
	private String checkText = "";
	/**
	 * Filled from hasCheck and controls only the checkbox's visibility; checkedDefault sets its
	 * initial tick.
	 */
	private boolean checked = false;
	private boolean checkedDefault = false;

	public OptionDialog(Context context, String title, String message, boolean hasCheck, String checkText, boolean checkedDefault) {
		
		this.context = context;
		this.titleText = title;
		this.messageText = message;
		this.checkText = checkText;
		this.checked = hasCheck;
		this.checkedDefault = checkedDefault;
		
		setupViews();
		
	}

	private void setupViews() {

		dialog = new CenteredDialog(context, R.layout.option_dialog,
				R.style.ui_alert_dialog);

		titleView = (TextView) dialog.findViewById(R.id.title);
		messageView = (TextView) dialog.findViewById(R.id.message);
		checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
		positiveButton = (Button) dialog.findViewById(R.id.ok);
		negativeButton = (Button) dialog.findViewById(R.id.cancel);

		// Appending an empty string turns a null text into the word null instead of passing null
		// to setText.
		titleView.setText(titleText + "");
		messageView.setText(messageText + "");
		checkBox.setText(checkText + "");
		checkBox.setChecked(checkedDefault);
		// A hidden checkbox still reports its state, so the callbacks receive checkedDefault when
		// hasCheck is false.
		checkBox.setVisibility(checked ? View.VISIBLE : View.GONE);
		positiveButton.setOnClickListener(new ConfirmClickListener(this));
		negativeButton.setOnClickListener(new OptionCancelClickListener(this));
	}

	public void show() {
		dialog.show();
	}

	public abstract void onConfirm(View view, boolean isChecked);

	public abstract void onCancel(View view, boolean isChecked);
}
