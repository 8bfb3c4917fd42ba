package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

public class  LoginResponse {
	
	public String	cookie;
	public String	loginName;
	public String	userId;
	public String	msg;
	public int		flag;


	public boolean parseLoginResponse(String jsonText)
	{
		if(jsonText==null)return false;
		try
		{
			JSONObject jsonBody=new JSONObject(jsonText);
			// flag and msg are required. cookie, userId and loginName are read only when flag is
			// 1, otherwise they keep earlier values.
			this.flag=jsonBody.getInt("flag");
			this.msg=jsonBody.getString("msg");
			if(this.flag==1)
			{
				this.cookie=jsonBody.getString("cookie");
				this.userId=jsonBody.getString("userId");
				this.loginName=jsonBody.getString("loginName");
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}


}
