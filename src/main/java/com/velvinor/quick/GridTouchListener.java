/*
 * Turns touches on order-list rows into selection and actions on the shared host activity. A press
 * moves the radio check to the touched row and turns it red. A release clears the colour and, by
 * the row index, pays, opens the input view or shows an alert.
 */
package com.velvinor.quick;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import org.json.JSONObject;

class GridTouchListener implements View.OnTouchListener {
	final OrderListAdapter host;

	GridTouchListener(OrderListAdapter os) {
		this.host = os;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// item views are created with ids offset by 100
		int index = v.getId() - 100;
		// Set on every event, so the pay check below always sees the row being released.
		this.host.activity.selectedPos = index;
		if (event.getAction() == 0) {
			// Radio buttons use the bare index as their view id, unlike the rows; -1 means none is
			// checked yet.
			if (this.host.activity.checkedIndex != -1) {
				RadioButton checked = (RadioButton) this.host.activity
						.findViewById(this.host.activity.checkedIndex);
				if (checked != null) {
					checked.setChecked(false);
				}
			}
			this.host.activity.checkedIndex = index;
			RadioButton newChecked = (RadioButton) this.host.activity
					.findViewById(index);
			if (newChecked != null) {
				newChecked.setChecked(true);
			}
			v.setBackgroundColor(Color.RED);
			return false;
		} else if (event.getAction() != 1) {
			return false;
		} else {
			v.setBackgroundColor(0);
			// Example with singleCount 3 and smsCount 2: indices 0 to 2 pay, 3 and 4 open the
			// input view, and 5 and up show an alert.
			if (index >= this.host.activity.singleCount
					+ this.host.activity.smsCount) {
				try {
					// A malformed item JSON or a missing title or desc is swallowed by the catch,
					// so no alert appears.
					JSONObject jobj = new JSONObject(
							this.host.activity.itemJsons[index]);
					fufei.showAlert(this.host.activity,
							jobj.getString("title"), jobj.getString("desc"));
				} catch (Exception e) {
				}
			} else if (index < this.host.activity.singleCount
					|| index >= this.host.activity.singleCount
							+ this.host.activity.smsCount) {
				// Pays only when selectedPos lies in [0, smsCount + singleCount), as the pay button does.
				if (this.host.activity.selectedPos < this.host.activity.smsCount
						|| this.host.activity.selectedPos >= this.host.activity.smsCount
								+ this.host.activity.singleCount) {
					if (this.host.activity.selectedPos >= 0
							&& this.host.activity.selectedPos < this.host.activity.smsCount) {
						this.host.activity.proceedPayment();
					}
				} else {
					this.host.activity.proceedPayment();
				}
			} else if (index == this.host.activity.singleCount) {
				this.host.activity.showInputView();
			} else {
				this.host.activity.showInputView();
			}
			return false;
		}
	}
}
