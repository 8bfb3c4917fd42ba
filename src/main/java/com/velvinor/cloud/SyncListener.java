/*
 * Declares a callback taking a shelf record with action, type and id codes.
 */
package com.velvinor.cloud;

public interface SyncListener {
	void onItemChanged(ShelfDataRecord item, int action, int item_type, int item_id);
}
