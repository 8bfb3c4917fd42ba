/*
 * Keeps a contact's checked flag in step with its checkbox, then stores the contact back at its
 * row position in the adapter's list so getCheckedContacts picks it up.
 */
package com.velvinor.user;

import android.widget.CompoundButton;

class ContactCheckListener implements
        android.widget.CompoundButton.OnCheckedChangeListener {
    final ContactAdapter adapter;
    final Contact contact;
    final int position;

    ContactCheckListener(ContactAdapter contactadapter, Contact contact1,
            int i) {
        this.adapter = contactadapter;
        contact = contact1;
        position = i;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        contact.checked = isChecked;
        adapter.contacts.set(position, contact);
    }
}
