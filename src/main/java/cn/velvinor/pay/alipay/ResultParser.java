package cn.velvinor.pay.alipay;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splits an Alipay answer such as "resultStatus={9000};memo={};result={...}" into a JSON object:
 * the text is cut at each separator and each piece at its first "=". Values keep their braces
 * and quotes.
 */
class ResultParser {
	static JSONObject parse(String text, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		String[] pieces = text.split(Pattern.quote(separator));
		for (int i = 0; i < pieces.length; i++) {
			int pos = pieces[i].indexOf('=');
			if (pos > 0)
				json.put(pieces[i].substring(0, pos), pieces[i].substring(pos + 1));
		}
		return json;
	}
}
