/*
 * Runnable that just calls ContactList1.loadContacts on whichever thread runs it.
 */
package com.velvinor.util;

class ContactList1Loader implements Runnable {
	final ContactList1 contactList1;

	ContactList1Loader(ContactList1 contactList1) {
		this.contactList1 = contactList1;
	}

	@Override
	public void run() {
		contactList1.loadContacts();
	}
}
