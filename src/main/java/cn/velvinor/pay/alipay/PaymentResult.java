/*
 * Reads a success flag from a payment response: ResultParser.parse splits the response on
 * semicolons, the result field is split again on ampersands, and isSuccess reports whether the
 * success value is true.
 */
package cn.velvinor.pay.alipay;

import org.json.JSONObject;

public class PaymentResult {

	String response;
	PaymentResult(String response)
	{
		this.response = response;
	}

	String parseSuccess()
	{
		try {
			JSONObject jsonResponse = ResultParser.parse(response, ";");
			String result = jsonResponse.getString("result");
			// Drops the first and last character of result before splitting; a result shorter than
			// two characters throws here and parseSuccess returns null.
			JSONObject jsonResult = ResultParser.parse(result.substring(1, result.length()-1), "&");
			result = jsonResult.getString("success");
			result = result.replace("\"", "");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	boolean isSuccess()
	{
		String str = parseSuccess();
		if (str == null)
			return false;
		if (str.equalsIgnoreCase("true"))
			return true;
		return false;
	}
}
