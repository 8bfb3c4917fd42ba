/*
 * Handles confirming the contact picker: it closes the dialog, then appends each checked contact
 * to the recipients field, separated by semicolons, and skips numbers already present.
 */
package com.velvinor.user;

import android.content.DialogInterface;

import java.util.List;

class ContactSelectListener implements
        android.content.DialogInterface.OnClickListener {
    final RecommendFriendsSMS activity;
    final ContactAdapter adapter;

    ContactSelectListener(RecommendFriendsSMS recommendfriendssms,
            ContactAdapter contactadapter) {
        this.activity = recommendfriendssms;
        adapter = contactadapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.contactDialog.dismiss();
        List list = adapter.getCheckedContacts();
        if (!list.isEmpty()) {
            String text = activity.recipientsEdit.getText().toString();
            for (int i = 0; i < list.size(); i++) {
                Contact contact = (Contact) list.get(i);
                // 已在收件人中的号码不再添加
                if (text != null
                        && (text.indexOf((new StringBuilder("<"))
                                .append(contact.number).append(">").toString()) != -1
                        || (";" + text + ";").indexOf(";" + contact.number + ";") != -1)) {
                    // A number counts as present if it appears as <number> or as a whole
                    // semicolon-separated entry. Wrapping the text in semicolons lets the first
                    // and last entries match too; e.g. "111;222" becomes ";111;222;", which
                    // contains ";222;".
                    continue;
                }
                // A separator is added only when the field already has text that does not end in
                // ';', so "111" plus 222 becomes "111;222".
                if (text != null && !"".equals(text) && !text.endsWith(";")) {
                    text = (new StringBuilder(String.valueOf(text))).append(";")
                            .toString();
                }
                // Named contacts are written as name<number>, which the <number> check above
                // recognises on a later pick.
                if (contact.name != null && !contact.name.equals("")) {
                    text = (new StringBuilder(String.valueOf(text)))
                            .append(contact.name).append("<").append(
                                    contact.number).append(">").toString();
                } else {
                    text = (new StringBuilder(String.valueOf(text)))
                            .append(contact.number).toString();
                }
            }

            activity.recipientsEdit.setText(text);
        }
    }
}
