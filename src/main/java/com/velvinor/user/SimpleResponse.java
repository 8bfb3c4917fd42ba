package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

public class  SimpleResponse {
	
	public String	flag;
	public String	msg;

	/**
	 * Both keys are required. An integer flag is stored as text, for example 1 becomes "1".
	 */
	public boolean parseSimpleResponse(String jsonText)
	{
		if(jsonText==null)return false;
		try
		{
			JSONObject jsonBody=new JSONObject(jsonText);
			this.msg=jsonBody.getString("msg");
			this.flag=String.valueOf(jsonBody.getInt("flag"));
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}


}
