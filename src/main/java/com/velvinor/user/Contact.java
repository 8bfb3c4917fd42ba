/*
 * Plain record for one contact row: its name, its number and whether it is checked.
 */
package com.velvinor.user;

class Contact {
    final RecommendFriendsSMS activity;
    boolean checked;
    String name;
    String number;

    Contact(RecommendFriendsSMS recommendfriendssms) {
    	 activity = recommendfriendssms;
    }
}
