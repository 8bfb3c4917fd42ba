/*
 * Passes taps on the popup grid to the owning GridPopup, which makes the tapped position the
 * selected one.
 */
package com.velvinor.bookcity;

import android.view.View;
import android.widget.AdapterView;

class GridPopupItemClickListener implements AdapterView.OnItemClickListener {

	final GridPopup owner;
	GridPopupItemClickListener(GridPopup owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		owner.onItemSelected(adapterView, view, position, id);
	}

}
