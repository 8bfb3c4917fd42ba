/*
 * Submits a vote while tickets remain, and otherwise just closes the ballot screen.
 */
package com.velvinor.bookcity;

import android.view.View;

class VoteBallotSubmitListener implements View.OnClickListener {
	final VoteBallot ballot;

	VoteBallotSubmitListener(VoteBallot ballot) {
		this.ballot = ballot;
	}
	
	public void onClick(View v) {
		if (ballot.ticketSum > 0) {
			ballot.submitVote();
		} else {
			ballot.finish();
		}

	}

}
