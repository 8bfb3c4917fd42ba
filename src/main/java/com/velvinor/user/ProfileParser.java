package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser
{
	
	public static String helpContent=null;
	public static String helpTitle=null;
    
	/**
	 * Results go into static fields shared by all instances. Null input returns false and leaves
	 * them untouched.
	 */
	public boolean parseHelp(String jsonText)
	{
		if(jsonText==null)return false;
		try
		{
			JSONObject jsonBody=new JSONObject(jsonText);
			JSONObject help=jsonBody.getJSONObject("help");			
			// Content is set before the title, so a missing "title" returns false with helpContent
			// already replaced.
			helpContent=help.getString("content").replaceAll("\r", "");
			helpTitle=help.getString("title").replaceAll("\r", "");
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
