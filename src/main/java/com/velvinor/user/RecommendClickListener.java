/*
 * Opens the RecommendFriends screen from the main activity on click, building a new intent each
 * time with no extras and no result requested.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

class RecommendClickListener
  implements View.OnClickListener
{
  final MainActivity activity;

  RecommendClickListener(MainActivity mainActivity)
  {
    activity = mainActivity;
  }

  public void onClick(View v)
  {
    Intent intent = new Intent();
    intent.setClass(activity, RecommendFriends.class);
    activity.startActivity(intent);
  }
}
