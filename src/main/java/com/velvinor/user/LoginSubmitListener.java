/*
 * Checks the trimmed account and password before logging in, and shows one alert for the first
 * rule the input breaks; only input that passes every check reaches doLogin.
 */
package com.velvinor.user;

import android.view.View;

class LoginSubmitListener
		implements View.OnClickListener
{
	final UserLogin userLogin;

	LoginSubmitListener(UserLogin userlogin)
	{
		super();
		this.userLogin = userlogin;
	}

	@Override
	public void onClick(View view)
	{
		// The nested tests work out as follows: an empty password with an account gives the
		// password alert, a password with no account gives the account alert, and both empty gives
		// the combined alert.
		if ((userLogin.passwordInput.getText().toString().trim().length() != 0)
				|| (userLogin.accountInput.getText().toString().trim().length() <= 0))
		{
			if ((userLogin.passwordInput.getText().toString().trim().length() <= 0)
					|| (userLogin.accountInput.getText().toString().trim()
							.length() != 0))
			{
				if ((userLogin.passwordInput.getText().toString().trim()
						.length() != 0)
						|| (userLogin.accountInput.getText().toString().trim()
								.length() != 0))
				{
					// A password under 4 characters fails here. For example, account "x" with
					// password "abc" passes the empty checks above but gets the length alert.
					if ((userLogin.passwordInput.getText().toString().trim()
							.length() < 4)
							|| (userLogin.accountInput.getText().toString()
									.trim().length() < 1))
					{

						DialogUtil.showReturnAlert(userLogin, "",
								"用户名至少输入1位！\n密码要输入至少四位！");
					}
					else
					{
						userLogin.doLogin();
					}
					return;
				}
				DialogUtil.showReturnAlert(userLogin, "", "用户名和密码不能为空");
			}
			else
			{
				DialogUtil.showReturnAlert(userLogin, "", "用户名不能为空");
			}
		}
		else
		{
			DialogUtil.showReturnAlert(userLogin, "", "密码不能为空");
		}
	}
}
