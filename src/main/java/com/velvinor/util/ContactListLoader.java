/*
 * Runnable wrapper that calls ContactList.loadContacts on whatever thread executes it, adding no
 * locking of its own.
 */
package com.velvinor.util;

/**
 * 異步処理「通信録情報取得」を実行する。
 */
class ContactListLoader implements Runnable {

	final ContactList contactList;

	ContactListLoader(ContactList contactList) {
		this.contactList = contactList;
	}

	@Override
	public void run() {
		contactList.loadContacts();
	}
}
