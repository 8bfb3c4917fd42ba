/*
 * On the affiche screen's reload click, empties the held books and contents, resets the list,
 * requests the first page again and shows the list in place of the error texts.
 */
package com.velvinor.user;

import android.view.View;

import java.util.Vector;

final class AfficheResetListener implements View.OnClickListener {
   final affiche affiche;

   AfficheResetListener(affiche affiche1) {
      super();
      affiche = affiche1;
   }

	@Override
	public void onClick(View view)
	{
		// Emptying books first means a failed reply to the new request finds no books and shows
		// the error panel again.
		if (this.affiche.books != null)
			this.affiche.books.clear();
		this.affiche.contents = new Vector();
		this.affiche.resetList();
		this.affiche.loadFirstPage();
		this.affiche.errorText.setVisibility(View.GONE);
		this.affiche.reloadText.setVisibility(View.GONE);
		this.affiche.listView.setVisibility(View.VISIBLE);
		
	}
}
