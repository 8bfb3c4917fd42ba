/*
 * Click handler like the one that opens the bookshelf, but it logs a different tab string, turns
 * off the transition animation and selects shujia_new's tab 0.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.analytics.MobclickAgent;

class OpenBookshelfWithTransitionListener
  implements View.OnClickListener
{
  final UserLogin login;

  OpenBookshelfWithTransitionListener(UserLogin login)
  {
    this.login = login;
  }

  @Override
  public void onClick(View view)
  {
    // Logs the "WhichTab" event with the label held in the string resource.
    MobclickAgent.onEvent(this.login, "WhichTab", this.login.getString(2131361847));
    this.login.finishLogin(false);
    Intent intent = new Intent();
    intent.setClass(this.login, shujia_new.class);
    intent.setFlags(67108864);
    this.login.startActivity(intent);
    // This must come right after startActivity so that the zero enter and exit animations apply to
    // this transition.
    this.login.overridePendingTransition(0, 0);
    // Selects tab 0 through shujia_new's static method, after the activity has been started.
    shujia_new.selectTab(0);
  }
}
