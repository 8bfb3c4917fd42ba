/*
 * Stores the text typed into inputText through UserSettings.setVersionNum, then closes
 * sousuoTestCode.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.EditText;

import com.velvinor.user.UserSettings;

class SaveKeywordClick implements View.OnClickListener {
	private final EditText inputText;
	final sousuoTestCode activity;
	SaveKeywordClick(final sousuoTestCode code, final EditText text) {activity = code; inputText = text;}
	@Override
	public void onClick(View v) {
		String newVersionNum = inputText.getText().toString();
		// An empty field leaves the stored value unchanged, but the activity still closes.
		if (newVersionNum != null && !newVersionNum.equals("")) {
			UserSettings.setVersionNum(newVersionNum);
		}
		activity.finish();
	}
}
