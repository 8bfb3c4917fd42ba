/*
 * Feeds a list of Contact objects into a list view as one checkbox per contact, and reports which
 * ones are ticked. The list passed in is held by reference. ContactCheckListener writes the ticked
 * state back into the same Contact objects, so getCheckedContacts sees the user's choices.
 */
package com.velvinor.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ContactAdapter extends BaseAdapter {
    final RecommendFriendsSMS activity;
    private Context context;
    List contacts;

    public ContactAdapter(RecommendFriendsSMS recommendfriendssms,
            Context context1, List list) {
        this.activity = recommendfriendssms;
        context = context1;
        contacts = list;
    }

    /**
     * Returns a new list of the checked contacts in their original order, or an empty list if none
     * are checked.
     */
    public List getCheckedContacts() {
        List temp = new ArrayList();
        Iterator iterator = contacts.iterator();
        do {
            if (!iterator.hasNext())
                break;
            Contact contact = (Contact) iterator.next();
            if (contact.checked)
                temp.add(contact);
        } while (true);
        return temp;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts != null ? (Contact) contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox check;
        if (convertView == null) {
            check = new CheckBox(context);
        } else {
            check = (CheckBox) convertView;
        }
        Contact contact = (Contact) contacts.get(position);
        String disp = "";
        // The label is the number alone when the name is null or empty, otherwise name<number>;
        // e.g. name "Tom" and number "123" gives "Tom<123>".
        if (contact.name == null || contact.name.equals("")) {
            disp = contact.number;
        } else {
            disp = (new StringBuilder(String.valueOf(contact.name))).append(
                    "<").append(contact.number).append(">").toString();
        }
        // The old listener is removed before setChecked, so a recycled checkbox does not write
        // this row's state into the contact it showed before.
        check.setOnCheckedChangeListener(null);
        check.setChecked(contact.checked);
        check.setText(disp);
        check.setOnCheckedChangeListener(new ContactCheckListener(this,
                contact, position));
        return check;
    }
}
