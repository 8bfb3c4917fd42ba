package cn.velvinor.valrifen_apk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velvinor.b.SimDispatcher;
import com.velvinor.sunshinereader.logo.BookCityHelper;
import com.velvinor.user.UserSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient extends PayBinderStub {
	Context context;
	BasicHttpParams httpParams;
	String billingJson;
	
	String payUrl = null;
	int sendDelay = 0;
	
	HttpHost proxyHost = new HttpHost("10.0.0.172", 80);
	PaymentStore cache;
	
	public BillingClient(Context context){
		this.context = context;
		cache = new PaymentStore(context);
		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpConnectionParams.setSoTimeout(httpParams, 30000); 
	}
	
	private String postForm(String url, List nvps ){
		if(BookCityHelper.showInfoOption.getValue()) System.out.println(url);
		if(BookCityHelper.showInfoOption.getValue() && nvps!=null){
			for(int i=0; i<nvps.size(); i++)
				System.out.println(((NameValuePair)nvps.get(i)).getName()+"="+((NameValuePair)nvps.get(i)).getValue());
		}
		String strResult = null;
		
		HttpPost httpRequest = new HttpPost(url);
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			//Proxy
			HttpHost proxy = getProxy(context);
			if(proxy != null)httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
			
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				strResult = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				
				if(BookCityHelper.showInfoOption.getValue()) System.out.println("strResult:"+strResult);
			} 
			else 
			{
				System.out.println("post error "+url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strResult;
	}
	
	private HttpHost getProxy(Context context)
	{
		String wap = getNetworkExtraInfo(context);
		if(wap != null && (wap.indexOf("cmwap") > -1 || wap.indexOf("uniwap") > -1 || wap.indexOf("3gwap") > -1))
		{
			return proxyHost;
		}
		return null;
	}
	
	private String getNetworkExtraInfo(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		String extraInfo = "";
		if(networkInfo!=null && networkInfo.isAvailable())
			extraInfo = networkInfo.getExtraInfo();
		return extraInfo;
	}
	
	private String getApn() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		String extraInfo = null;
		if(networkInfo!=null && networkInfo.isAvailable())
			extraInfo = networkInfo.getExtraInfo();
		
		return extraInfo;
	}
	
	private String fetchPaymentMethods(String accountInfo){
		String merchant_id = null, userId = null, carrier = null;
		try {
			JSONObject aiJsonObj = new JSONObject(accountInfo);
			merchant_id = aiJsonObj.getString("merchant_id");
			userId = aiJsonObj.getString("user_id");
			carrier = aiJsonObj.optString("carrier");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		TelephonyManager manager = 
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = null, operator = null, serialnumber = null;
	    try{
			SimDispatcher sim = new SimDispatcher(context);
			imsi = sim.getSubscriberId();
			operator = manager.getNetworkOperator();
			serialnumber = sim.getSimSerialNumber();
	    }catch(Exception e1){
	    	e1.printStackTrace();
	    }
		
		String resultJson = null;
		try{
			List nvps = new ArrayList();
			nvps.add(new BasicNameValuePair("method", "billing.getPaymentMethod"));
			nvps.add(new BasicNameValuePair("v", "2"));
			
			nvps.add(new BasicNameValuePair("merchant_id", merchant_id));
			nvps.add(new BasicNameValuePair("userId", userId));
		
			if(carrier != null) nvps.add(new BasicNameValuePair("carrier", carrier));
			else nvps.add(new BasicNameValuePair("carrier", ""));
			
			if(imsi != null) nvps.add(new BasicNameValuePair("imsi", imsi));
			else nvps.add(new BasicNameValuePair("imsi", ""));
			
			if(serialnumber != null) nvps.add(new BasicNameValuePair("serialnumber", serialnumber));
			else nvps.add(new BasicNameValuePair("serialnumber", ""));
			
			String apn = getApn();
			if(apn != null) nvps.add(new BasicNameValuePair("apn",apn));
			else nvps.add(new BasicNameValuePair("apn", ""));
			
			if(operator != null)nvps.add(new BasicNameValuePair("operator",operator));
			else nvps.add(new BasicNameValuePair("operator", ""));
			
			nvps.add(new BasicNameValuePair("model", Build.MODEL));
			nvps.add(new BasicNameValuePair("os", "android"));
			nvps.add(new BasicNameValuePair("os_version", Build.VERSION.SDK));
			nvps.add(new BasicNameValuePair("clientVersion", DeviceInfo.getVersionName(context)));
			
			nvps.add(new BasicNameValuePair("brand", android.os.Build.MANUFACTURER));
			nvps.add(new BasicNameValuePair("model_name", android.os.Build.PRODUCT));
			nvps.add(new BasicNameValuePair("imei", DeviceInfo.getImei(context)));
			nvps.add(new BasicNameValuePair("phonenumber", DeviceInfo.getPhoneNumber(context)));
			
			nvps.add(new BasicNameValuePair("bundle_id", "YOUR_BUNDLE_ID"));
			nvps.add(new BasicNameValuePair("upgrade_version", "0.1.8"));
			
			nvps.add(new BasicNameValuePair("channel_type", UserSettings.getChannelType()));
		    nvps.add(new BasicNameValuePair("channel_id", UserSettings.getChannelId()));
			
		    String uri = "http://s.billing.example/mobile/webServer/openBilling";
			String strResult = postForm(uri, nvps);
			
			if( strResult != null ){
				
				resultJson = sortBillingInfo(strResult);
				if( resultJson == null ) resultJson = strResult;
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return resultJson;
	}
	
	private String sortBillingInfo(String json){
		String ret = null;
		try{
			JSONArray billingInfo;
			JSONObject billingJson = new JSONObject(json);
			
			billingInfo = billingJson.getJSONObject("productList").getJSONArray("billingInfo");
			
			int[][] order = new int[billingInfo.length()][2];
			
			for(int i=0; i<billingInfo.length(); i++){
				order[i][0] = i;
				order[i][1] = billingInfo.getJSONObject(i).getInt("order_by");
			}
			
			// selection sort of the entries by "order_by"
			int t1, t2;
			for(int i=0; i<order.length-1; i++){
				int n = i;
				for(int j=i+1; j<order.length; j++){
					if(order[j][1] < order[n][1])
						n = j;
				}
				
				t1 = order[i][0];
				t2 = order[i][1];
				order[i][0] = order[n][0];
				order[i][1] = order[n][1];
				order[n][0] = t1;
				order[n][1] = t2;
			}
			
			JSONArray billingArray = new JSONArray();
			for(int i=0; i<billingInfo.length(); i++){
				JSONObject obj = billingInfo.getJSONObject(order[i][0]);
				billingArray.put(obj);
			}
			
			billingJson.getJSONObject("productList").remove("billingInfo");
			billingJson.getJSONObject("productList").put("billingInfo", billingArray);
			
			ret = billingJson.toString();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	//get default payment method type
	public String getDefaultPayType(){
		if( billingJson == null) return null;
		try {
			String type = new JSONObject(billingJson).getJSONObject("productList").
					getJSONArray("billingInfo").getJSONObject(0).getString("type");
			if( type.equals("sms") ) return "valrifen-0";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public String invoke(String accountInfo){
		
		setBillingJson(cache.getValue(accountInfo));
		
		if(BookCityHelper.showInfoOption.getValue()) System.out.println("getBuffer:");
		if(BookCityHelper.showInfoOption.getValue()) System.out.println("key:"+accountInfo);
		
		String payInfo = null;
		if(billingJson == null){
			String resultJson = fetchPaymentMethods(accountInfo);
			
			setBillingJson(resultJson);
			
			payInfo = buildPayList(billingJson);
			if(payInfo != null){
				cache.putValue(accountInfo, billingJson);
				if(BookCityHelper.showInfoOption.getValue()) System.out.println("putBuffer:");
				if(BookCityHelper.showInfoOption.getValue()) System.out.println("key:"+accountInfo);
			}
		} else{

			payInfo = buildPayList(billingJson);
		}	
		
		return payInfo;
	}
	
	public String getPayUrl(){
		return payUrl;
	}
	
	// asks the pay address (with its query string) for the SMS to send
	public String query(String url){
		return postForm(url, new ArrayList());
	}
	
	public void setBillingJson(String json){
		billingJson = json;
		
		if(billingJson != null){
			try{
				JSONObject billingObj = new JSONObject(billingJson);
				payUrl = billingObj.optString("url");
				sendDelay = billingObj.optInt("sendDelay", 0);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
	
	public int getSendDelay(){
		return sendDelay;
	}
	
	public String getPayType(String id){
		if(id != null){
			
			if( id.startsWith("valrifen") ) return "valrifen";
			if( id.startsWith("alipay") ) return "alipay";
			if( id.startsWith("prepaid_card") ) return "prepaid_card";
			if( id.startsWith("umpay_huafubao") ) return "umpay_huafubao";
			if( id.startsWith("other_prepaid_card") ) return "other_prepaid_card";
		}
		
		return null;
	}
	
	public String findProduct(String id){
		String product = null;
		if(billingJson != null && id != null){
			
			String ids[] = id.split("-");
			
			if(ids!=null && ids.length==2){
			
				try{
					if(ids[0].equals("valrifen")) ids[0] = "sms";
					
					JSONArray billingInfo;
					
					JSONObject billingObj = new JSONObject(billingJson);
					billingInfo = billingObj.getJSONObject("productList").getJSONArray("billingInfo");
					int nIndex = Integer.valueOf(ids[1]);
					for(int i=0; i<billingInfo.length(); i++){
						String type = billingInfo.getJSONObject(i).getString("type");
						if(type.equals(ids[0])){
							product = billingInfo.getJSONObject(i)
									.getJSONArray("product").getJSONObject(nIndex).toString();
							break;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			} else if( id != null && id.equals("prepaid_card")){
			 
				try{
					JSONArray sub = new JSONArray();
					JSONArray billingInfo;
					
					JSONObject billingObj = new JSONObject(billingJson);
					billingInfo = billingObj.getJSONObject("productList").getJSONArray("billingInfo");
					
					for(int i=0; i<billingInfo.length(); i++){
						String type = billingInfo.getJSONObject(i).getString("type");
						if( type.equals("easyown") || 
								type.equals("cucard") || type.equals("ctcard") )
							sub.put(billingInfo.getJSONObject(i));
					}
					
					if(sub.length()>0){
						product = sub.toString();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			} else if( id != null && id.equals("other_prepaid_card")){

				try{
					JSONArray sub = new JSONArray();
					JSONArray billingInfo;
					
					JSONObject billingObj = new JSONObject(billingJson);
					billingInfo = billingObj.getJSONObject("productList").getJSONArray("billingInfo");
					
					for(int i=0; i<billingInfo.length(); i++){
						String type = billingInfo.getJSONObject(i).getString("type");
						if( type.equals("easyown") || 
								type.equals("cucard") || type.equals("ctcard") ||
								type.equals("sms") || type.equals("alipay-mobile") || 
								type.equals("umpay_huafubao") || type.equals("other_prepaid_card"))
							continue;
						
						sub.put(billingInfo.getJSONObject(i));
					}
					
					if(sub.length()>0){
						product = sub.toString();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			} else if( id != null && id.equals("alipay")){

				try{
					JSONArray billingInfo;
					
					JSONObject billingObj = new JSONObject(billingJson);
					billingInfo = billingObj.getJSONObject("productList").getJSONArray("billingInfo");
					
					for(int i=0; i<billingInfo.length(); i++){
						String type = billingInfo.getJSONObject(i).getString("type");
						if(type.equals("alipay-mobile")){
							product = billingInfo.getJSONObject(i).toString();
							break;
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}else if( id != null && id.equals("umpay_huafubao")){

				try{
					JSONArray billingInfo;
					
					JSONObject billingObj = new JSONObject(billingJson);
					billingInfo = billingObj.getJSONObject("productList").getJSONArray("billingInfo");
					
					for(int i=0; i<billingInfo.length(); i++){
						String type = billingInfo.getJSONObject(i).getString("type");
						if(type.equals("umpay_huafubao")){
							product = billingInfo.getJSONObject(i).toString();
							break;
						}
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
		}
		
		return product;
	}
	
	public String buildPayList(String jsonstring){
		String jsonpaylist = null;
		try{
			JSONArray paylist = new JSONArray();
			
			String helpinfo = new JSONObject(jsonstring).getJSONObject("productList").getString("helpInfo");
			JSONArray billingInfo = new JSONObject(jsonstring).getJSONObject("productList").getJSONArray("billingInfo");
			
			boolean addEasyown = false;
			boolean addOtherPrepaidCard = false;
			
			String sms_notice = "";
			for(int i=0; i<billingInfo.length(); i++){
				String type = billingInfo.getJSONObject(i).getString("type");
				
				if( type.equals("alipay-mobile") || type.equals("umpay_huafubao")){
					JSONArray products = billingInfo.getJSONObject(i).getJSONArray("product");
					if(products.length()>0){
						JSONObject nj = new JSONObject();
						
						if(type.equals("alipay-mobile"))
							nj.put("id", "alipay");
						else
							nj.put("id", type);
						nj.put("name", billingInfo.getJSONObject(i).getString("title"));
						if(type.equals("alipay-mobile"))
							nj.put("type", "alipay");
						else
							nj.put("type", type);
						
						nj.put("promo_mode", billingInfo.getJSONObject(i).optInt("promo_mode", 0));
						
						nj.put("price", "");
						paylist.put(nj);
					}
					
				} 
				else if( type.equals("sms") ) {
					JSONArray sub = billingInfo.getJSONObject(i).getJSONArray("product");
					if( sub != null && sub.length()>0 ){
						for(int j=0; j<sub.length(); j++)
							if(sub.getJSONObject(j).getString("notice")!=null 
									&& !sub.getJSONObject(j).getString("notice").equals("")){
								sms_notice = sub.getJSONObject(j).getString("notice");
								break;
							}
					}
					
					for(int j=0; j<sub.length(); j++){
						JSONObject nj = new JSONObject();
						nj.put("id", "valrifen-"+j);
						nj.put("name", sub.getJSONObject(j).getString("title"));
						nj.put("type", "valrifen");
						nj.put("price", sub.getJSONObject(j).getString("price"));
						nj.put("promo_title", sub.getJSONObject(j).getString("promo_title"));
						nj.put("promo_token", sub.getJSONObject(j).getInt("promo_token"));

						for(int k=0; k<sub.getJSONObject(j).getJSONArray("info").length(); k++){
							String carrier = sub.getJSONObject(j).getJSONArray("info").getJSONObject(k).optString("carrier");
							if(carrier!=null && !carrier.equals("")){
								nj.put("carrier", carrier);
								break;
							}
						}
						
						paylist.put(nj);
					}
				} 
				else if( type.equals("other_prepaid_card") ) {
					// no entry of its own; the other card types are grouped below
				}
				else if( type.equals("easyown") || type.equals("cucard") || type.equals("ctcard") ){
					if(!addEasyown){
						JSONObject nj = new JSONObject();
						nj.put("id", "prepaid_card");
						nj.put("name", "话费充值卡");
						nj.put("type", "prepaid_card");
						nj.put("price", "");
						nj.put("promo_mode", billingInfo.getJSONObject(i).optInt("promo_mode", 0));
						paylist.put(nj);
						addEasyown = true;
					}
				}
				else {
					// any other type is listed once as "other_prepaid_card"
					if(!addOtherPrepaidCard){
						JSONObject nj = new JSONObject();
						nj.put("id", "other_prepaid_card");
						nj.put("name", "其他充值卡");
						nj.put("type", "other_prepaid_card");
						nj.put("price", "");
						nj.put("promo_mode", billingInfo.getJSONObject(i).optInt("promo_mode", 0));
						paylist.put(nj);
						addOtherPrepaidCard = true;
					}
				}
			}
			
			JSONObject payJson = new JSONObject().put("list", paylist);
			try{
				payJson.put("smstitle", sms_notice );
				if( helpinfo != null ) payJson.put("title", helpinfo);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			jsonpaylist = payJson.toString(1);
			
			if(BookCityHelper.showInfoOption.getValue()) System.out.println(jsonpaylist);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return jsonpaylist;
	}
}
