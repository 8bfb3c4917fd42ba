/*
 * Pay button handler for fufei: in card-input mode it checks both card fields before submitting;
 * otherwise it routes the selected list index to an info alert, the card input view or a payment.
 */
package com.velvinor.quick;

import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

class PayButtonListener implements View.OnClickListener
{
	final fufei activity;

	PayButtonListener(final fufei activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View arg0)
	{
		if (activity.inputMode)
		{
			// The serial number is checked first, so an empty serial is reported even when the
			// password is empty too.
			if (!(activity.cardNumberEdit.getText().toString() == null
					|| activity.cardNumberEdit.getText().toString().equals("")))
				{
				if (!(activity.cardPwdEdit.getText().toString() == null
							|| activity.cardPwdEdit.getText().toString().equals("")))
					activity.submitCard();
				else
					{
					Toast.makeText(activity, "充值卡密码不能为空", Toast.LENGTH_SHORT)
							.show();
					}
				}
			else
				{
				Toast.makeText(activity, "充值卡序列号不能为空", Toast.LENGTH_SHORT)
						.show();
				}
		}
		else
		{
				// Ranges follow singleCount, smsCount and easyownCount in turn; e.g. with 2, 3 and
				// 1, index 6 or more shows an alert, 5 opens card input, 0 to 4 pays, and a
				// negative index does nothing.
				if (activity.checkedIndex >= activity.singleCount+activity.smsCount+activity.easyownCount)
				{
					try
					{
						// A parse error or a missing title or desc is swallowed, so no alert
						// appears.
						final JSONObject json = new JSONObject(activity.itemJsons[activity.checkedIndex]);
						fufei.showAlert(activity, json.getString("title"),
								json.getString("desc"));
					}
					catch (final Exception e)
					{
					}
				}
				else if (activity.checkedIndex >= activity.singleCount+activity.smsCount
						&& activity.checkedIndex < activity.singleCount+activity.smsCount+activity.easyownCount)
				{
					activity.showInputView();
				}
				else if (activity.checkedIndex >= 0
						&& activity.checkedIndex < activity.singleCount+activity.smsCount+activity.easyownCount)
				{
					activity.proceedPayment();
				}
		}
	}

}
