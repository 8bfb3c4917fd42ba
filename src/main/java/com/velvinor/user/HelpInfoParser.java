package com.velvinor.user;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfoParser
{
	
	public static String helpContent=null;
	public static String helpTitle=null;
    
	/**
	 * Writes shared static fields, stripping "\r". Null input returns false without changing them.
	 */
	public boolean parseHelpInfo(String jsonText)
	{
		if(jsonText==null)return false;
		try
		{
			JSONObject jsonBody=new JSONObject(jsonText);
			JSONObject help=jsonBody.getJSONObject("help");			
			// If "title" is missing, helpContent is already updated while helpTitle keeps its
			// previous value.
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
