/*
 * Checkbox listener for the explorer's third option. It stores the new state, and if that leaves
 * all three option flags off, it shows a toast and checks the box again, so at least one option
 * stays on.
 */
package com.velvinor.util;

import android.widget.CompoundButton;
import android.widget.Toast;

class ThirdOptionListener implements CompoundButton.OnCheckedChangeListener{

	final FileSelectedExplorer explorer;
	
	ThirdOptionListener(FileSelectedExplorer explorer){
		this.explorer = explorer;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		explorer.thirdOptionChecked = isChecked;
		//至少保证一项
		if(!explorer.firstOptionChecked && !explorer.secondOptionChecked && !explorer.thirdOptionChecked){
			Toast.makeText(explorer, "至少保留一项", Toast.LENGTH_SHORT).show();
			buttonView.setChecked(true);
			explorer.thirdOptionChecked = true;
		}
	}

}
