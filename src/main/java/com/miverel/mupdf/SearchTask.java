/*
 * Searches page by page, in one direction and off the UI thread, for the text in the search field.
 * A progress dialog appears only if the search outlasts 200 ms. The first page with hits becomes
 * the current SearchResult and the view jumps to it; finding nothing shows a not-found alert.
 */
package com.miverel.mupdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.AsyncTask;

class SearchTask extends AsyncTask<Integer,Integer,SearchResult> {

	final MuPDFActivity activity;
	final SearchProgressDialog progress;
	
	SearchTask(MuPDFActivity activity,SearchProgressDialog progress)
	{
		this.activity=activity;
		this.progress=progress;
	}
	
			protected SearchResult searchInBackground(Integer... params) {
				int index;

				// params[0] is the step. With no current result the search starts on the displayed
				// page itself; after a hit it starts one step past that page, so repeated searches
				// move on.
				if (SearchResult.getCurrent() == null)
					index = MuPDFActivity.mDocView.getDisplayedViewIndex();
				else
					index = SearchResult.getCurrent().pageNumber + params[0];

				// Example: last hit on page 4, step -1: pages 3, 2, 1 and 0 are searched, then
				// index -1 ends the loop with null. Cancellation is checked before each page.
				while (0 <= index && index < MuPDFActivity.core.countPages()
						&& !isCancelled()) {
					// The progress value is the page index about to be searched.
					publishProgress(index);
					RectF[] searchHits = MuPDFActivity.core.searchPage(index,
							activity.mSearchText.getText().toString());

					if (searchHits != null && searchHits.length > 0)
						return new SearchResult(activity.mSearchText
								.getText().toString(), index, searchHits);

					index += params[0];
				}
				return null;
			}

			protected void showResult(SearchResult result) {

				// The dialog is cancelled on both outcomes, before anything else is shown.
				progress.cancel();
				if (result != null) {
					// Ask the ReaderViewto move to the resulting page
					MuPDFActivity.mDocView.setDisplayedViewIndex(result.pageNumber);
					// Make the ReaderView act on the change
					SearchResult.setCurrent(result);
					MuPDFActivity.mDocView.resetupChildren();
				} else {
					activity.mAlertBuilder.setTitle(R.string.text_not_found);
					AlertDialog alert = activity.mAlertBuilder.create();
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss",
							(DialogInterface.OnClickListener) null);
					alert.show();
				}
			}

			protected void updateProgress(Integer... values) {
				super.onProgressUpdate(values);
				progress.setProgress((values[0].intValue()));
			}

			protected SearchResult doInBackground(Integer... params) {
				return searchInBackground(params);
			}

			protected void onCancelled() {
				super.onCancelled();
				progress.cancel();
			}

			protected void onPostExecute(SearchResult result) {
				showResult(result);
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// The show is delayed. A search that ends within 200 ms has already cancelled the
				// dialog, so ShowDialogTask skips showing it.
				activity.mHandler.postDelayed(new ShowDialogTask(this), 200);
			}

			protected void onProgressUpdate(Integer... values) {
				updateProgress(values);
			}
		}
