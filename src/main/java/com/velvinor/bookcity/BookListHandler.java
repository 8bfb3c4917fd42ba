/*
 * Handles messages that set one list item's download state and then redraw the list: msg.what is
 * the item index and arg1 picks the state.
 */
package com.velvinor.bookcity;

class BookListHandler extends android.os.Handler {
		final BookCityListAdapter adapter;

		BookListHandler(BookCityListAdapter adapter) {
			super();
			this.adapter = adapter;
		}
		public void handleMessage(android.os.Message msg) {
			try {
				if(msg.arg1 == 1){
					// Index 0 and out-of-range indexes are skipped; an arg1 of 1 gives state 2,
					// and anything else gives state 3.
					if(msg.what > 0 && msg.what < adapter.items.size()) {
						((BookCityItem) adapter.items.elementAt(msg.what)).downloadState = 2;
					}
				}else {
					if(msg.what > 0 && msg.what < adapter.items.size()) {
						((BookCityItem) adapter.items.elementAt(msg.what)).downloadState = 3;
					}
				}
				adapter.notifyDataSetChanged();	
				
			} catch (Exception e) {				
			}				
		}
	};
