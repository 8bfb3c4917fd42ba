/*
 * Closes the ballot screen when its view is clicked.
 */
package com.velvinor.bookcity;

import android.view.View;

class VoteBallotCloseListener implements View.OnClickListener {
	final VoteBallot ballot;

	VoteBallotCloseListener(VoteBallot ballot) {
		this.ballot = ballot;
	}
	
	public void onClick(View v) {
		ballot.finish();
	}

}
