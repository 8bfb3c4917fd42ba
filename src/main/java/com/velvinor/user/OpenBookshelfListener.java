/*
 * Click handler that logs a "WhichTab" analytics event, closes the login activity with
 * finishLogin(false), starts shujia_new with flag 67108864 and selects its tab 1.
 */
package com.velvinor.user;

import android.content.Intent;
import android.view.View;

import com.velvinor.bookcity.shujia_new;
import com.umeng.analytics.MobclickAgent;

class OpenBookshelfListener
  implements View.OnClickListener
{
  final UserLogin login;

  OpenBookshelfListener(UserLogin login)
  {
    this.login = login;
  }

  @Override
  public void onClick(View view)
  {
    MobclickAgent.onEvent(this.login, "WhichTab", this.login.getString(2131361848));
    this.login.finishLogin(false);
    Intent intent = new Intent();
    intent.setClass(this.login, shujia_new.class);
    // The flag value is set directly, which replaces any flags already on the intent.
    intent.setFlags(67108864);
    this.login.startActivity(intent);
    // selectTab is a static call made as soon as startActivity returns.
    shujia_new.selectTab(1);
  }
}
