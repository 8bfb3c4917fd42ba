package com.velvinor.user;

import com.velvinor.sunshinereader.logo.ServerApi;

public class ActionCodes
{
	public static int	requestTypeA= 0x20;
	public static int	requestTypeB= 8;
	public static int	requestTypeC= 20;
	public static int	requestTypeD= 0x00;
	public static int	requestTypeE= 0x01;
	public static int	requestTypeF= 0x02;
	public static String	serviceId="999000022";
	public static String	suffix="0";
	/**
	 * Request body is the common parameters for actionCode, encoded with the platform default
	 * charset.
	 */
	public static byte[] buildRequest(int actionCode)
	{
		return ServerApi.buildCommonParams(actionCode).getBytes();
	}
	
	/**
	 * The parameter hides the static suffix field. A null or "" suffix gives the same bytes as
	 * buildRequest.
	 */
	public static byte[] buildRequestWithSuffix(int actionCode,String suffix)
	{
		String msg = ServerApi.buildCommonParams(actionCode);
	if(suffix!=null && !suffix.equals(""))
		 msg = msg + suffix;
		return msg.getBytes();
	}
}
