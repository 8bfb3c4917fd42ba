package com.velvinor.util;

import android.app.Activity;
import android.content.Intent;

import com.velvinor.sunshinereader.logo.ServerApi;
import com.velvinor.util.net.net_activity;

/**
 * Builds requests for net_activity, the generic "please wait" request screen. Its reply comes
 * back to the caller's onActivityResult with result code 1 and the reply bytes in "data".
 */
public class NetRequestUtil {

	/** The app's main server address, which picks the operation by the request's tag. */
	public static final String SERVER_URL = "http://server.example/mobile/singlebook/android/3.1";

	/**
	 * The common parameters for the tag plus two pairs, e.g. ("14", "content", c, "nickname", n)
	 * gives "tag=14&...&content=c&nickname=n". Values are appended as given (see
	 * ServerApi.buildCommonParams).
	 */
	public static byte[] buildPostData(String tag, String key1, String value1, String key2, String value2) {
		StringBuffer sb = new StringBuffer();
		sb.append(ServerApi.buildCommonParams(Integer.parseInt(tag)));
		sb.append("&").append(key1).append("=").append(value1);
		sb.append("&").append(key2).append("=").append(value2);
		return sb.toString().getBytes();
	}

	/** An intent that makes net_activity POST the body to the main server. */
	public static Intent buildNetIntent(Activity activity, byte[] postData) {
		Intent intent = new Intent(activity, net_activity.class);
		intent.putExtra("url", SERVER_URL);
		intent.putExtra("postdata", postData);
		return intent;
	}
}
