/*
 * Builds form-style request bodies for a book-store server and turns its JSON replies into the
 * app's model objects. Every build method starts from buildCommonParams, which writes a numeric
 * tag plus user, channel, device and screen fields read from UserSettings, Build and the logo
 * screen settings. Each build method then appends its own key=value pairs, joined by "&" and
 * written as given without encoding, and returns the string's bytes. Each parse method returns
 * null for null input or for a JSON error, which it catches and prints. parseLoginResult also
 * writes the login values it finds into UserSettings. The static bookStore value is shared by
 * every request.
 */
package com.velvinor.sunshinereader.logo;

import android.telephony.TelephonyManager;

import com.velvinor.reader.zlibrary.ui.android.library.ZLAndroidApplication;
import com.velvinor.user.UserSettings;
import com.velvinor.user.DeviceUtils;
import com.miverel.sunshinereader.logo.logo;
import com.velvinor.b.SimDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	
	/**
	 * These defaults are public and non-final, so any caller can change them at run time for every
	 * later user of this class.
	 */
	public static int PageSize = 32;
	
	/**
	 * Sent as the tag of the phone info request, and the only response tag for which
	 * parseLoginResult reads user data.
	 */
	public static int USER_TAG = 8;
	
	public static int DEFAULT_LISTLENGTH = 20;
	
	/**
	 * Tag shared by the sort list, book list and default book list requests. They are told apart
	 * by their optType of "getsort" or "getbook".
	 */
	public static int BOOK_LIST_TYPE = 133;
	
	public static int TYPE_NOMAL = 1;
	/**
	 * Sent as the tag, not as a type field, by buildClassListRequest and buildItemListRequest.
	 */
	public static int TYPE_BOOKCOUNT = 2;
	
	public static String DefaultStr = "0";
	
	public static String appId = "037000120";
	
	/**
	 * Appended last by buildCommonParams. While it stays empty, every body's common part ends with
	 * "bookStore=" and no value.
	 */
	public static String bookStore="";
	
	/**
	 * Passes the text unchanged to parseBookPage, so both names give the same result and the same
	 * null cases.
	 */
	public static CategoryResult parseBookPageResult(String result){
		return parseBookPage(result);
	}
	
	/**
	 * Keys are written in a fixed order, with no "&" before the first key or after the last. Every
	 * caller must therefore add "&" before its own first key. For example, tag 15 gives a body
	 * that starts "tag=15&version=" and ends "&bookStore=". Each getter is called again on every
	 * build, so a changed setting shows up in the next request.
	 */
	public static String buildCommonParams(int tag){
		StringBuffer sb = new StringBuffer();
		// Build.VERSION.SDK is the API level as a string, and "other" is always sent empty, just
		// before the clientVersion pair.
		sb.append("tag").append("=").append(tag).append("&")//
		  .append("version").append("=").append(UserSettings.getVersionNum()).append("&")
		  .append("user").append("=").append(UserSettings.getUserName()).append("&")
		  .append("apn").append("=").append(BookCityHelper.getNetworkType()).append("&")
		  .append("channel_type").append("=").append(UserSettings.getChannelType()).append("&")
		  .append("channel_id").append("=").append(UserSettings.getChannelId()).append("&")
		  .append("appid").append("=").append(UserSettings.getProductType()).append("&")
		  .append("model_name").append("=").append(android.os.Build.PRODUCT).append("&")
		  .append("brand").append("=").append(android.os.Build.MANUFACTURER).append("&")
		  .append("model").append("=").append(android.os.Build.MODEL).append("&")
		  .append("os").append("=").append("android").append("&")
		  .append("os_version").append("=").append(android.os.Build.VERSION.SDK).append("&")
		  .append("screenW").append("=").append(screenWidth()).append("&")
		  .append("screenH").append("=").append(screenHeight()).append("&")
		  .append("picType").append("=").append("jpg").append("&")
		  .append("other").append("=").append("").append("")
		  .append("&clientVersion=" + DeviceUtils.getAppVersionName(ZLAndroidApplication.getInstance())).append("&")
		  .append("bookStore").append("=").append(bookStore);
		return sb.toString();
	}
	

	/**
	 * Reads the stored width setting as it stands; nothing is measured or scaled here.
	 */
	public static int screenWidth(){
		return logo.screenWidthSetting.getValue();
	}
	
	/**
	 * Reads the stored height setting in the same way as screenWidth.
	 */
	public static int screenHeight(){
		return logo.screenHeightSetting.getValue();
	}
	
	/**
	 * Common params <br>
	 * optType [0]<br>
	 * tag [15]<br>
	 * recomID [0]<br>
	 * pageIndex<br>
	 * pageNum<br>
	 */
	public static byte[] buildRecommendRequest(int pageIndex, int pageNum){
		StringBuffer sb = new StringBuffer();
		// Uses the same tag 15 as buildRecommendPageRequest, but with optType 0 and recomID 0. For
		// example, pageIndex 2 and pageNum 20 end the body with
		// "&optType=0&recomID=0&pageIndex=2&pageNum=20".
		sb.append(buildCommonParams(15)).append("&")//
		  .append("optType").append("=").append(0).append("&")
		  .append("recomID").append("=").append(0).append("&")
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageNum);
		
		// String.getBytes() with no argument uses the platform default charset, which is UTF-8 on
		// Android.
		return sb.toString().getBytes();
	}
	
	/**
	 * The caller chooses the tag. deviceId is always last and comes from UserSettings.getImei().
	 */
	public static byte[] buildPagedRequest(int tag, int pageIndex, int pageNum){
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(tag)).append("&")
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageNum).append("&")
		  .append("deviceId").append("=").append(UserSettings.getImei());
		return sb.toString().getBytes();
	}
	
	/**
	 * book sort list request 
	 */
	public static byte[] buildSortListRequest(){
		StringBuffer sb = new StringBuffer();
		// Always asks for the first page with up to 100 sorts. No paging is offered to the caller.
		sb.append(buildCommonParams(BOOK_LIST_TYPE)).append("&")
		  .append("optType").append("=").append("getsort").append("&")
		  .append("pageIndex").append("=").append(0).append("&")
		  .append("pageNum").append("=").append(100);

		return sb.toString().getBytes();
	}
	
	/**
	 * pageSum is sent under the key pageNum, and id under sortType.
	 */
	public static byte[] buildSortPageRequest(int pageIndex, int pageSum, int id, int tag){
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(tag)).append("&")
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageSum).append("&")
		  .append("sortType").append("=").append(id);
		return sb.toString().getBytes();
	}
	
	/**
	 * Unlike most requests, the page size goes out as ItemSum, and SortType and classID use
	 * capital letters. optType 1 marks the class-filtered form of the request that
	 * buildItemListRequest sends with optType 0.
	 */
	public static byte[] buildClassListRequest(int start, int pageSum,int SortType, int topId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(TYPE_BOOKCOUNT)).append("&")
		  .append("optType").append("=").append(1).append("&")
		  .append("pageIndex").append("=").append(start).append("&")
		  .append("ItemSum").append("=").append(pageSum).append("&")
		  .append("SortType").append("=").append(SortType).append("&")
		  .append("classID").append("=").append(topId);
		return sb.toString().getBytes();
	}
	
	/**
	 * Same tag and keys as buildClassListRequest, but with optType 0 and no SortType or classID.
	 */
	public static byte[] buildItemListRequest(int start, int pageSum){
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(TYPE_BOOKCOUNT)).append("&")
		  .append("optType").append("=").append(0).append("&")
		  .append("pageIndex").append("=").append(start).append("&")
		  .append("ItemSum").append("=").append(pageSum);
		return sb.toString().getBytes();
	}
	
	/**
	 * topId is sent as recomID and type as SortType. With optType 1 this is the paged form of
	 * buildRecommendRequest.
	 */
	public static byte[] buildRecommendPageRequest(int start, int pageSum, int type, int topId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(15)).append("&") //
		  .append("optType").append("=").append(1).append("&")
		  .append("recomID").append("=").append(topId).append("&")
		  .append("pageIndex").append("=").append(start).append("&")
		  .append("pageNum").append("=").append(pageSum).append("&")
		  .append("SortType").append("=").append(type);
		
		return sb.toString().getBytes();
	}
	
	/**
	 * book search request
	 */
	public static byte[] buildBookSearchRequest(int pageIndex, int pageSize, int optType, int searchType, String content){
		StringBuffer sb = new StringBuffer();
		// Tag 3. searchType goes out under the key sortType. content is appended raw, so any "&"
		// or "=" in the search text becomes part of the body's structure.
		sb.append(buildCommonParams(3)).append("&")//
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageSize).append("&")
		  .append("optType").append("=").append(optType).append("&")
		  .append("sortType").append("=").append(searchType).append("&")
		  .append("content").append("=").append(content);
		  	
		return sb.toString().getBytes();
	}
	
	/**
	 * Common params <br>
	 * optType: "getbook"<br>
	 * tag: BOOK_LIST_TYPE<br>
	 * pageIndex<br>
	 * pageNum<br>
	 * sortId<br>
	 * topId<br>
	 */
	public static byte[] buildBookListRequest(int pageIndex, int pageNum, int sortId, int topId){
		StringBuffer sb = new StringBuffer();
		
		sb.append(buildCommonParams(BOOK_LIST_TYPE)).append("&")
		  .append("optType").append("=").append("getbook").append("&")
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageNum).append("&")
		  .append("sortId").append("=").append(sortId).append("&")
		  .append("topId").append("=").append(topId);
		return sb.toString().getBytes();
	}
	
	/**
	 * Same request as buildBookListRequest(0, 10, -1, -1), plus a topIndex=0 pair that
	 * buildBookListRequest never sends.
	 */
	public static byte[] buildDefaultBookListRequest(){
		int sortId = -1;
		int topId = -1;
		int topIndex = 0;
		int pageIndex = 0;
		int pageSize = 10;
		StringBuffer sb = new StringBuffer();
		sb.append(buildCommonParams(BOOK_LIST_TYPE)).append("&")
		  .append("optType").append("=").append("getbook").append("&")
		  .append("pageIndex").append("=").append(pageIndex).append("&")
		  .append("pageNum").append("=").append(pageSize).append("&")
		  .append("sortId").append("=").append(sortId).append("&")
		  .append("topId").append("=").append(topId).append("&")
		  .append("topIndex").append("=").append(topIndex);

		return sb.toString().getBytes();
	}
	
	public static byte[] buildPhoneInfoRequest(){
		TelephonyManager tm = (TelephonyManager) ZLAndroidApplication.getInstance().getSystemService("phone");
		SimDispatcher ph = new SimDispatcher(ZLAndroidApplication.getInstance());
		// getSimSerialNumber is called twice, for the test and for the value. A null result
		// becomes an empty serialnumber value rather than the text "null".
		String sn = ph.getSimSerialNumber() == null ? "" : ph.getSimSerialNumber();
		
		StringBuffer sb = new StringBuffer();
		// imsi
		sb.append(buildCommonParams(USER_TAG)).append("&")//
			.append("type").append("=").append(0).append("&")
			.append("imsi").append("=").append(UserSettings.getSimId()).append("&")
			.append("imei").append("=").append(UserSettings.getImei()).append("&")
			.append("serialnumber").append("=").append(sn);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildAdvertRequest(){
		StringBuffer sb = new StringBuffer();
		// Tag 104. The common part is written without a trailing "&", so the next line supplies
		// it.
		sb.append(buildCommonParams(104));
		
		JSONArray ja = new JSONArray();
		ja.put("advImg");
		// The req value is JSON array text, so the body ends with &req=["advImg"].
		sb.append("&").append("req=").append(ja.toString());
		return sb.toString().getBytes();
	}
	
	public static byte[] buildLoginRequest(String phoneNumber, String password, String smsCode){
		StringBuffer sb = new StringBuffer();
		// Tag 113. The SMS code goes out under the key token, and all three values are appended
		// raw.
		sb.append(buildCommonParams(113));
		sb.append("&").append("identify").append("=").append(phoneNumber)
		  .append("&").append("password").append("=").append(password)
		  .append("&").append("token").append("=").append(smsCode);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildSimpleRequest(){
		StringBuffer sb = new StringBuffer();
		// Tag 114, with nothing beyond the common fields.
		sb.append(buildCommonParams(114));
		return sb.toString().getBytes();
	}
	
	public static byte[] buildOrderConfirmRequest(String bookId, String chapters, String orderNo){
		// Passes an empty device_token and a null confirmMode, so the body has "device_token="
		// with no value and no confirmMode pair.
		return buildOrderConfirmRequest(bookId, chapters, orderNo, "", null);
	}
	
	public static byte[] buildOrderConfirmRequest(String bookId, String chapters,
			String orderNo,String device_token,String confirmMode) {
		/*取得imsi,serialNumber*/
		SimDispatcher ss = new SimDispatcher(ZLAndroidApplication.getInstance());
		String imsi;
		// Each SimDispatcher getter is called twice, once for the null test and once for the
		// value. A null becomes "" so that the body never holds the text "null" for imsi.
		if(null==ss.getSubscriberId())
		{
			imsi="";
		}
		else
		{
			imsi=ss.getSubscriberId();
		}
		
		String serialNumber;
		if(null==ss.getSimSerialNumber())
		{
			serialNumber="";
		}
		else
		{
			serialNumber=ss.getSimSerialNumber();
		}
	
		StringBuffer sb = new StringBuffer();
		// Tag 157. smsCenter is always empty and fileType is always "0". chapters goes out as
		// packOrder, orderNo as dedChapters, and transid comes from UserSettings.getProductId().
		sb.append(buildCommonParams(157));
		sb.append("&").append("smsCenter").append("=")
		.append("").append("&").append("imsi").append("=")
		.append(imsi).append("&").append("serialnumber").append("=")
		.append(serialNumber).append("&").append("resourceId").append("=")
		.append(bookId).append("&").append("fileType").append("=")
		.append("0").append("&").append("packOrder").append("=")
		.append(chapters).append("&").append("dedChapters").append("=").append(orderNo).append("&")
		.append("transid").append("=")
		.append(UserSettings.getProductId());
		// StringBuffer.append(String) writes "null" for a null argument, so a null device_token is
		// sent as the text "null".
		sb.append("&device_token=").append(device_token);
		System.out.println("confirmMode:"+confirmMode);
		// Only the exact text "confirm" adds the confirmMode pair. null, "" or any other value
		// leaves it out.
		if(confirmMode!=null&&confirmMode.equals("confirm")){
			sb.append("&confirmMode=confirm");
		}
		// merchant_id comes from BookCityHelper.getAppKey(). withoutCount=true is always the last
		// common trailer.
		sb.append("&merchant_id=").append(BookCityHelper.getAppKey());
		sb.append("&withoutCount=true");
		
		return sb.toString().getBytes();
		
	}
	public static byte[] buildChapterOrderRequest(String bookId, String chapterId,
			String orderNo,String device_token,String confirmMode) {
		/*取得imsi,serialNumber*/
		SimDispatcher ss = new SimDispatcher(ZLAndroidApplication.getInstance());
		String imsi;
		// The same null-to-empty handling as buildOrderConfirmRequest, again with each getter
		// called twice.
		if(null==ss.getSubscriberId())
		{
			imsi="";
		}
		else
		{
			imsi=ss.getSubscriberId();
		}
		
		String serialNumber;
		if(null==ss.getSimSerialNumber())
		{
			serialNumber="";
		}
		else
		{
			serialNumber=ss.getSimSerialNumber();
		}
	
		StringBuffer sb = new StringBuffer();
		// Tag 159. It sends chapterId where the order confirm request sends packOrder. orderNo
		// still goes out as dedChapters.
		sb.append(buildCommonParams(159));
		sb.append("&").append("smsCenter").append("=")
		.append("").append("&").append("imsi").append("=")
		.append(imsi).append("&").append("serialnumber").append("=")
		.append(serialNumber).append("&").append("resourceId").append("=")
		.append(bookId).append("&").append("fileType").append("=")
		.append("0").append("&").append("chapterId").append("=")
		.append(chapterId).append("&").append("dedChapters").append("=")
		.append(orderNo).append("&")
		.append("transid").append("=")
		.append(UserSettings.getProductId());
		sb.append("&device_token=").append(device_token);
		sb.append("&merchant_id=").append(BookCityHelper.getAppKey());
		sb.append("&withoutCount=true");
		System.out.println("confirmMode:"+confirmMode);
		// Here confirmMode is appended after withoutCount. It is added only for the exact value
		// "confirm".
		if(confirmMode!=null&&confirmMode.equals("confirm")){
			sb.append("&confirmMode=confirm");
		}
		
		return sb.toString().getBytes();
		
	}
	public static byte[] buildBookQueryRequest(String[] bookIds){
		StringBuffer sb = new StringBuffer();
		// Tag 72. A null bookIds array still sends queryData=[].
		sb.append(buildCommonParams(72));
		
		JSONArray ja = new JSONArray();
		if (bookIds != null){
			// Each id is wrapped in its own object. For example, {"a","b"} gives
			// queryData=[{"bookId":"a"},{"bookId":"b"}]. An element whose put throws is printed
			// and skipped, so the array can be shorter than the input.
			for (int i = 0; i < bookIds.length; i++){
				try {
					JSONObject jo = new JSONObject();
					jo.put("bookId", bookIds[i]);
					ja.put(jo);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		
		sb.append("&").append("queryData=").append(ja.toString());
		return sb.toString().getBytes();
	}
	
	public static byte[] buildSendMobilesRequest(String[] mobiles){
		StringBuffer sb = new StringBuffer();
		// Tag 121. mobiles must not be null, because its length is read without a check.
		sb.append(buildCommonParams(121));
		
		JSONArray ja = new JSONArray();
		// Numbers keep their order. For example, {"1","2"} is sent as mobiles=["1","2"].
		for (int i = 0; i < mobiles.length; i++){
			ja.put(mobiles[i]);
		}
		
		sb.append("&").append("mobiles=").append(ja.toString());
		return sb.toString().getBytes();
	}
	
	public static byte[] buildShareRequest(String[] shareTo, String content, String fileId){
		StringBuffer sb = new StringBuffer();
		// Tag 115. shareTo must not be null. content and fileId are appended raw after the JSON
		// array.
		sb.append(buildCommonParams(115));
		
		JSONArray ja = new JSONArray();
		for (int i = 0; i < shareTo.length; i++){
			ja.put(shareTo[i]);
		}

		sb.append("&").append("shareTo").append("=").append(ja.toString())
		.append("&").append("content").append("=").append(content)
		.append("&").append("fileId").append("=").append(fileId);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildResourceIdRequest(String resourceId){
		StringBuffer sb = new StringBuffer();
		// Tag 41. The key is spelled resourceID, unlike the resourceId used by the other requests.
		sb.append(buildCommonParams(41));
		sb.append("&").append("resourceID").append("=").append(resourceId);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildDeviceUuidRequest(String resourceIds){
		StringBuffer sb = new StringBuffer();
		// Tag 55. The single string becomes a one-element JSON array, so "x" is sent as
		// dedeUuid=["x"].
		sb.append(buildCommonParams(55));
		
		JSONArray ja = new JSONArray();
		ja.put(resourceIds);

		sb.append("&").append("dedeUuid").append("=").append(ja.toString());
		return sb.toString().getBytes();
	}
	
	public static byte[] buildUuidRequest(String uuidArray){
		StringBuffer sb = new StringBuffer();
		// Tag 106. uuidArray is appended exactly as given, so the caller must already have built
		// its text.
		sb.append(buildCommonParams(106));
		
		sb.append("&").append("uuid").append("=").append(uuidArray);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildUuidQueryRequest(String uuid){
		StringBuffer sb = new StringBuffer();
		// Tag 9, with one uuid appended raw.
		sb.append(buildCommonParams(9));
		
		sb.append("&").append("uuid").append("=").append(uuid);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildResourceDetailRequest(String resourceIds){
		StringBuffer sb = new StringBuffer();
		// Tag 107. The whole resourceIds string goes out as one resourceId value.
		sb.append(buildCommonParams(107));
		
		sb.append("&").append("resourceId").append("=").append(resourceIds);
		return sb.toString().getBytes();
	}

	public static byte[] buildSubCategoryRequest(String ancId){
		StringBuffer sb = new StringBuffer();
		// Tag 124. ancId is sent under the key pid.
		sb.append(buildCommonParams(124));
		
		sb.append("&").append("pid").append("=").append(ancId);
		return sb.toString().getBytes();
	}

	public static byte[] buildPagedResourceRequest(String resourceId, int page, int pageSize){
		StringBuffer sb = new StringBuffer();
		// Tag 45, the same tag as buildCachedPageRequest, which differs only by adding a trailing
		// cacheId pair.
		sb.append(buildCommonParams(45));
		
		sb.append("&").append("pageIndex").append("=").append(page)
		  .append("&").append("pageNum").append("=").append(pageSize)
		  .append("&").append("resourceId").append("=").append(resourceId);
		return sb.toString().getBytes();
	}
	

	public static byte[] buildCachedPageRequest(String cacheId, String resourceId, int page, int pageSize){
		StringBuffer sb = new StringBuffer();
		// Identical to buildPagedResourceRequest except for the final cacheId pair.
		sb.append(buildCommonParams(45));
		
		sb.append("&").append("pageIndex").append("=").append(page)
		  .append("&").append("pageNum").append("=").append(pageSize)
		  .append("&").append("resourceId").append("=").append(resourceId)
		  .append("&").append("cacheId").append("=").append(cacheId);
		  
		return sb.toString().getBytes();
	}
	
	public static byte[] buildOrderDetailRequest(String orderId){
		StringBuffer sb = new StringBuffer();
		// Tag 78, with the order id appended raw.
		sb.append(buildCommonParams(78));
		sb.append("&").append("orderId").append("=").append(orderId);
		return sb.toString().getBytes();
	}
	
	public static byte[] buildSubscribeRequest(String resourceId){
		StringBuffer sb = new StringBuffer();
		// Tag 77. The full body, including the common user fields, is printed to standard output
		// before it is returned.
		sb.append(buildCommonParams(77));
		sb.append("&").append("resourceId").append("=").append(resourceId);
		
		System.out.println("dinggou:"+sb.toString());
		return sb.toString().getBytes();
	}
	
	public static byte[] buildCardPayRequest(int payId, String cardSerialNumber, String cardPwd){
		StringBuffer sb = new StringBuffer();
		// Tag 33. payId goes out as pid and cardType is always "easyown". The card number and
		// password are appended raw.
		sb.append(buildCommonParams(33));
		sb.append("&").append("pid").append("=").append(payId);
		sb.append("&").append("cardType").append("=").append("easyown");
		sb.append("&").append("cardNum").append("=").append(cardSerialNumber);
		sb.append("&").append("cardPwd").append("=").append(cardPwd);
		return sb.toString().getBytes();
	}
	
	/**
	 * The result is all or nothing. Any missing required key, whether top-level or in any book,
	 * lands in the catch and makes the whole result null. Only webview and feeType are optional.
	 */
	public static CategoryResult parseBookPage(String result){
		CategoryResult page;
		if (result == null){
			page = null;
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				page = new CategoryResult();
				// Without a webview object the name stays null. With one, optString gives "" when
				// url is absent.
				JSONObject webview = jo.optJSONObject("webview");
				if (webview == null){
					page.name = null;
				} else {
					page.name = webview.optString("url");
				}
				// page is the page count and total the current page, as the list screens read them.
				page.page = jo.getInt("pageSum");
				page.total = jo.getInt("pageIndex");
				// getJSONArray throws when "book" is missing, so that case reaches the catch
				// rather than the null branch.
				JSONArray ja = jo.getJSONArray("book");
				if (ja == null){
					page = null;
				} else {
					BookInfo[] books = new BookInfo[ja.length()];
					for (int i = 0; i < books.length; i++){
						books[i] = new BookInfo();
						books[i].bookName = ((JSONObject) ja.get(i)).getString("bookName");
						books[i].bookAuthor = ((JSONObject) ja.get(i)).getString("bookAuthor");
						books[i].bookId = ((JSONObject) ja.get(i)).getString("bookID");
						books[i].bookCategory = ((JSONObject) ja.get(i)).getString("bookCategory");
						books[i].summary = ((JSONObject) ja.get(i)).getString("summary");
						books[i].starLevel = ((JSONObject) ja.get(i)).getInt("starLevel");
						books[i].previewUrl = ((JSONObject) ja.get(i)).getString("previewUrl");
						books[i].updateTime = ((JSONObject) ja.get(i)).getString("updateTime");
						// packSum arrives as a string and is parsed. A non-numeric value such as
						// "12a" throws, and the whole page becomes null.
						books[i].packSum = Integer.valueOf(((JSONObject) ja.get(i)).getString("packSum"));
						// getJSONObject throws when lastChapter is absent, so in this method every
						// book must carry it. parseBookDetail, by contrast, reads it with opt.
						JSONObject lastChapter = ((JSONObject) ja.get(i)).getJSONObject("lastChapter");
						if (lastChapter != null){
							books[i].lastChapterName = lastChapter.getString("cName");
						}
						books[i].fee = ((JSONObject) ja.get(i)).getString("fee");
						books[i].downNum = ((JSONObject) ja.get(i)).getInt("downNum");
						books[i].ticketsNum = ((JSONObject) ja.get(i)).getInt("ticketsNum");
						books[i].status = ((JSONObject) ja.get(i)).getString("status");
						books[i].commentSize = ((JSONObject) ja.get(i)).getInt("commentSize");
						books[i].incipit = ((JSONObject) ja.get(i)).getString("incipit");
						// optInt gives 0 when feeType is missing or not numeric. It is the only
						// book field allowed to be absent.
						books[i].feeType = ((JSONObject) ja.get(i)).optInt("feeType");
					}
					page.items = books;
				}
			} catch (Exception e){
				e.printStackTrace();
				page = null;
			}
		}
		return page;
	}
	
	/**
	 * Returns a BookList whose chapter array keeps the server's order. Any missing required key on
	 * any chapter gives null for the whole page.
	 */
	public static BookList parseChapterPage(String result){
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo == null){
				return null;
			}
			JSONArray ja = jo.getJSONArray("chapter");
			BookList page = new BookList();
			page.pageSum = jo.getInt("pageSum");
			page.pageIndex = jo.getInt("pageIndex");
			// optString gives "" when md5 is absent, so md5 is never null here.
			page.md5 = jo.optString("md5");
			BookItem[] chapters = new BookItem[ja.length()];
			for (int i = 0; i < chapters.length; i++){
				chapters[i] = new BookItem();
				// Chapter fields go into BookItem slots by position: cId to title, cName to
				// author, order to wordCount, isFree to status and packOrder to score.
				chapters[i].title = ((JSONObject) ja.get(i)).getString("cId");
				chapters[i].author = ((JSONObject) ja.get(i)).getString("cName");
				chapters[i].wordCount = ((JSONObject) ja.get(i)).getInt("order");
				chapters[i].status = ((JSONObject) ja.get(i)).getInt("isFree");
				chapters[i].score = ((JSONObject) ja.get(i)).getInt("packOrder");
				// Only a non-numeric price falls back to 0. A missing price throws JSONException,
				// which this inner catch does not handle, so the outer catch returns null.
				try {
					chapters[i].rating = Float.parseFloat(((JSONObject) ja.get(i)).getString("price"));
				} catch (NumberFormatException e){
					chapters[i].rating = 0.0F;
					e.printStackTrace();
				}
			}
			page.chapters = chapters;
			return page;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Book fields come from the "book" object, while chapterMd5, feetype and similarRecommBook are
	 * read from the top level. The comments and similarRecommBook arrays are both required, so a
	 * reply without either gives null.
	 */
	public static BookInfo parseBookDetail(String result){
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo == null){
				return null;
			}
			BookInfo book;
			JSONObject bo = jo.getJSONObject("book");
			if (bo != null){
				book = new BookInfo();
				book.bookName = bo.getString("bookName");
				book.bookAuthor = bo.getString("bookAuthor");
				book.bookId = bo.getString("bookID");
				book.bookCategory = bo.getString("bookCategory");
				book.summary = bo.getString("summary");
				book.starLevel = bo.getInt("starLevel");
				book.previewUrl = bo.getString("previewUrl");
				book.updateTime = bo.getString("updateTime");
				book.copyRight = bo.getString("copyRight");
				book.incipit = bo.getString("incipit");
				book.chapterMd5 = jo.optString("chapterMd5");
				try {
					// commentSize arrives as a string. A non-numeric value such as "n/a" becomes 0
					// instead of failing the whole book.
					book.commentSize = Integer.parseInt(bo.getString("commentSize"));
				} catch (Exception e){
					book.commentSize = 0;
					e.printStackTrace();
				}
				// Unlike commentSize, packSum has no fallback, so a non-numeric value makes the
				// method return null.
				book.packSum = Integer.valueOf(bo.getString("packSum"));
				JSONObject lastChapter = bo.optJSONObject("lastChapter");
				if (lastChapter != null){
					book.lastChapterName = lastChapter.getString("cName");
				}
				book.ticketsNum = bo.getInt("ticketsNum");
				book.status = bo.getString("status");
				book.categoryId = bo.getString("bookRecommendID");
				book.category = bo.getString("bookCategory");
				
				// comments are joined as "nickName:content" lines
				String comments = "";
				// For example, [{nickName:"a",content:"x"},{nickName:"b",content:"y"}] gives
				// "a:x\nb:y\n". An empty array leaves book.comments unset.
				JSONArray cja = bo.getJSONArray("comments");
				if (cja != null){
					for (int i = 0; i < cja.length(); i++){
						comments = comments + ((JSONObject) cja.get(i)).getString("nickName") + ":"
								+ ((JSONObject) cja.get(i)).getString("content") + "\n";
					}
					if (!comments.equals("")){
						book.comments = comments;
					}
				}
				
				JSONArray sja = jo.getJSONArray("similarRecommBook");
				// An empty array leaves every similar* array unset. Otherwise all twelve arrays
				// have the same length and share index i per book.
				if (sja != null && sja.length() > 0){
					book.similarBookIds = new String[sja.length()];
					book.similarBookNames = new String[sja.length()];
					book.similarPreviewUrls = new String[sja.length()];
					book.similarAuthors = new String[sja.length()];
					book.similarCategories = new String[sja.length()];
					book.similarStatuses = new String[sja.length()];
					book.similarStarLevels = new String[sja.length()];
					book.similarIncipits = new String[sja.length()];
					book.similarCommentSizes = new int[sja.length()];
					book.similarDownNums = new int[sja.length()];
					book.similarTicketsNums = new int[sja.length()];
					book.similarFees = new String[sja.length()];
					for (int i = 0; i < sja.length(); i++){
						book.similarBookIds[i] = ((JSONObject) sja.get(i)).getString("bookID");
						book.similarBookNames[i] = ((JSONObject) sja.get(i)).getString("bookName");
						book.similarPreviewUrls[i] = ((JSONObject) sja.get(i)).getString("previewUrl");
						book.similarAuthors[i] = ((JSONObject) sja.get(i)).getString("bookAuthor");
						book.similarCategories[i] = ((JSONObject) sja.get(i)).getString("bookCategory");
						book.similarStatuses[i] = ((JSONObject) sja.get(i)).getString("status");
						// starLevel is kept as a string here, while the main book reads it with
						// getInt.
						book.similarStarLevels[i] = ((JSONObject) sja.get(i)).getString("starLevel");
						book.similarIncipits[i] = ((JSONObject) sja.get(i)).getString("incipit");
						book.similarCommentSizes[i] = ((JSONObject) sja.get(i)).getInt("commentSize");
						book.similarDownNums[i] = ((JSONObject) sja.get(i)).getInt("downNum");
						book.similarTicketsNums[i] = ((JSONObject) sja.get(i)).getInt("ticketsNum");
						book.similarFees[i] = ((JSONObject) sja.get(i)).getString("fee");
					}
				}
			} else {
				book = null;
			}
			if (book != null){
				// The key is lowercase feetype, and it is read from the top level. optInt gives 0
				// when it is absent.
				book.feeType = jo.optInt("feetype");
			}
			return book;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Sorts go into newBooks and tops into hotBooks. Each entry keeps sortName as name and sortID
	 * as index. Both arrays are required.
	 */
	public static CatalogResult parseSortsAndTops(String result){
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("sorts");
			CatalogResult page = new CatalogResult();
			// pageSum is read as a string and parsed, while pageIndex is read as an int. A numeric
			// pageSum still works because getString converts it to text.
			page.page = Integer.valueOf(jo.getString("pageSum"));
			page.total = jo.getInt("pageIndex");
			ChapterInfo[] sorts = new ChapterInfo[ja.length()];
			for (int i = 0; i < sorts.length; i++){
				sorts[i] = new ChapterInfo();
				sorts[i].name = ((JSONObject) ja.get(i)).getString("sortName");
				sorts[i].index = ((JSONObject) ja.get(i)).getInt("sortID");
			}
			page.newBooks = sorts;
			JSONArray tja = jo.getJSONArray("tops");
			ChapterInfo[] tops = new ChapterInfo[tja.length()];
			for (int i = 0; i < tops.length; i++){
				tops[i] = new ChapterInfo();
				tops[i].name = ((JSONObject) tja.get(i)).getString("sortName");
				tops[i].index = ((JSONObject) tja.get(i)).getInt("sortID");
			}
			page.hotBooks = tops;
			return page;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Each recommend entry maps recomName to name, recomId to index and parentId to size. Entries
	 * go into newBooks in server order.
	 */
	public static CatalogResult parseRecommendList(String result){
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("recommend");
			CatalogResult page = new CatalogResult();
			page.page = Integer.valueOf(jo.getString("pageSum"));
			page.total = jo.getInt("pageIndex");
			ChapterInfo[] items = new ChapterInfo[ja.length()];
			for (int i = 0; i < items.length; i++){
				items[i] = new ChapterInfo();
				items[i].name = ((JSONObject) ja.get(i)).getString("recomName");
				items[i].index = ((JSONObject) ja.get(i)).getInt("recomId");
				items[i].size = ((JSONObject) ja.get(i)).getInt("parentId");
			}
			page.newBooks = items;
			return page;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Each bookClass entry maps sortName to name, sortID to index, pid to size and url to url. All
	 * four are required on every entry.
	 */
	public static CatalogResult parseBookClasses(String result){
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("bookClass");
			CatalogResult page = new CatalogResult();
			page.page = Integer.valueOf(jo.getString("pageSum"));
			page.total = jo.getInt("pageIndex");
			ChapterInfo[] items = new ChapterInfo[ja.length()];
			for (int i = 0; i < items.length; i++){
				items[i] = new ChapterInfo();
				items[i].name = ((JSONObject) ja.get(i)).getString("sortName");
				items[i].index = ((JSONObject) ja.get(i)).getInt("sortID");
				items[i].size = ((JSONObject) ja.get(i)).getInt("pid");
				items[i].url = ((JSONObject) ja.get(i)).getString("url");
			}
			page.newBooks = items;
			return page;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * flag and tag are required. msg and rechargeType fall back to "" through optString.
	 */
	public static Ranking parseRechargeResult(String result) {
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo != null){
				Ranking rcr = new Ranking();
				rcr.rank = jo.getInt("flag");
				rcr.score = jo.getInt("tag");
				rcr.bookName = jo.optString("msg");
				rcr.author = jo.optString("rechargeType");
				return rcr;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same mapping as parseRechargeResult, but msg is required and author is never set.
	 */
	public static Ranking parseTagResult(String result) {
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo != null){
				Ranking rcr = new Ranking();
				rcr.rank = jo.getInt("flag");
				rcr.score = jo.getInt("tag");
				rcr.bookName = jo.getString("msg");
				return rcr;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Every key is required. They map by position: number to count, num_recomment to position,
	 * num_share to updateTime and num_mention to readCount.
	 */
	public static ShelfEntry parseCountResult(String result) {
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo != null){
				ShelfEntry cr = new ShelfEntry();
				cr.id = jo.getInt("flag");
				cr.count = jo.getInt("number");
				cr.name = jo.getString("msg");
				cr.position = jo.getInt("num_recomment");
				cr.updateTime = jo.getInt("num_share");
				cr.readCount = jo.getInt("num_mention");
				return cr;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Only the lowercase key feetype is read. It is required, so a reply without it gives null.
	 */
	public static ResultCode parseFeeType(String result) {
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo != null){
				ResultCode _result = new ResultCode();
				_result.code = jo.getInt("feetype");
				return _result;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * remain goes to total. Each order maps fee to id, uuid to name and summary to description.
	 * Every order must also carry a chapter array.
	 */
	public static GroupList parseOrders(String result) {
		if (result == null){
			return null;
		}
		
		try {
			GroupList olr = new GroupList();
			JSONObject jo = new JSONObject(result);
			olr.total = jo.getInt("remain");
			JSONArray ja = jo.getJSONArray("orders");
			olr.groups = new BookGroup[ja.length()];
			for (int i = 0; i < olr.groups.length; i++){
				JSONObject jobj = ja.getJSONObject(i);
				olr.groups[i] = new BookGroup();
				olr.groups[i].id = jobj.getInt("fee");
				olr.groups[i].name = jobj.getString("uuid");
				olr.groups[i].description = jobj.getString("summary");
				
				JSONArray catja = jobj.getJSONArray("chapter");
				if (catja != null){
					olr.groups[i].books = new BookItem[catja.length()];
					// Only cId, cName, order and isFree are read per chapter. The score and rating
					// slots filled by parseChapterPage stay unset here.
					for (int j = 0; j < catja.length(); j++){
						olr.groups[i].books[j] = new BookItem();
						olr.groups[i].books[j].title = catja.getJSONObject(j).getString("cId");
						olr.groups[i].books[j].author = catja.getJSONObject(j).getString("cName");
						olr.groups[i].books[j].wordCount = catja.getJSONObject(j).getInt("order");
						olr.groups[i].books[j].status = catja.getJSONObject(j).getInt("isFree");
					}
				}
			}
			
			return olr;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static MessageInfo parseSubscribeResult(String result) {
		// The raw reply is printed before the null check, so a null reply prints
		// "dinggou_book:null".
		System.out.println("dinggou_book:"+result);
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			MessageInfo or = null;
			if (jo != null){
				// flag and msg are required. price defaults to 0, and orderId, url and priceStr
				// default to "".
				or = new MessageInfo();
				or.type = jo.getInt("flag");
				or.title = jo.getString("msg");
				or.count = jo.optInt("price");
				or.date = jo.optString("orderId");
				or.url = jo.optString("url");
				or.content = jo.optString("priceStr");
			}
			
			return or;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}

	public static TagInfo parseNoNetSpaceUsers(String result) {
		if (result == null){
			return null;
		}
		
		try {
			JSONObject jo = new JSONObject(result);
			if (jo != null){
				TagInfo ass = new TagInfo();
				ass.id = jo.getInt("flag");
				ass.name = jo.getString("msg");
				
				// The user list is optional. When it is absent, labels stays unset rather than
				// becoming an empty array.
				JSONArray ul = jo.optJSONArray("notNetSpaceUser");
				if (ul != null){
					ass.labels = new String[ul.length()];
					for (int i = 0; i < ul.length(); i++){
						ass.labels[i] = ul.getString(i);
					}
				}
				return ass;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * A reply with an empty keywords array gives a zero-length array, not null. A missing array or
	 * a bad entry gives null.
	 */
	public static String[] parseKeywords(String result){
		if (result != null){
			try {
				JSONObject jo = new JSONObject(result);
				if (jo != null){
					JSONArray ja = jo.getJSONArray("keywords");
					String[] strs = new String[ja.length()];
					for (int i = 0; i < strs.length; i++){
						strs[i] = ja.getString(i);
					}
					
					return strs;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Both flag and msg are required. A reply missing either gives null rather than a partial
	 * result.
	 */
	public static SimpleResult parseStatusResult(String result){
		if (result != null){
			try {
				JSONObject jo = new JSONObject(result);
				if (jo != null){
					SimpleResult ah = new SimpleResult();
					ah.code = jo.getInt("flag");
					ah.message = jo.getString("msg");
					
					return ah;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null for null or unparseable input, a missing "tag", or a missing required user
	 * field. Otherwise returns a BookLink, filled only for USER_TAG. As a side effect it writes
	 * cookie, activation, monthly and registration values into UserSettings.
	 */
	public static BookLink parseLoginResult(String result) {
		BookLink ui = null;
		String islogin = null;
		if (result != null){
			JSONObject jo;
			try {
				jo = new JSONObject(result);
			} catch (Exception e){
				e.printStackTrace();
				jo = null;
			}
			if (jo != null){
				String userId = null;
				String uuid = null;
				String pwd = null;
				try {
					// a response with another tag still yields a BookLink without user data
					if (jo.getInt("tag") == USER_TAG){
						// cookie and tmpPwd are both read before either is saved. If either is
						// missing, neither is written, and the error is ignored.
						try{
						String cookie=jo.getString("cookie");
						String tmpPwd = jo.getString("tmpPwd");
						UserSettings.setCookie(cookie);
						UserSettings.setTempPassword(tmpPwd);
						}catch(Exception e){
						}
						
						// miverelUser, its userId, uuid and pwd, the top-level isSetPwd and
						// regChannel are all required. If any is missing, the outer catch returns
						// null, but settings already written above stay written.
						JSONObject sj = jo.getJSONObject("miverelUser");
						userId=sj.getString("userId");
						uuid=sj.getString("uuid");
						islogin=jo.getString("isSetPwd");
						pwd=sj.getString("pwd");
						
						try{
							// 1 stores "true" and any other number stores "false". A missing or
							// non-numeric value prints the error and leaves the stored state
							// unchanged.
							int activeStatus = jo.getInt("activeStatus");
							if(activeStatus == 1){
								UserSettings.setActivationState("true");
							}else{
								UserSettings.setActivationState("false");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						try{
							// Same rule as activeStatus: 1 gives "true", other numbers give
							// "false", and a missing value changes nothing.
							int monthStatus = jo.getInt("monthStatus");
							if(monthStatus == 1){
								UserSettings.setMonthly("true");
							}else{
								UserSettings.setMonthly("false");
							}
						}catch(JSONException e){
							e.printStackTrace();
						}
						try{
							String activeHelp = jo.getString("activeHelp");
							// Only texts longer than one character replace the stored message. ""
							// or a single character keeps the old one.
							if(activeHelp!=null&&activeHelp.length()>1){
								UserSettings.setActivationMessage(activeHelp);
							}
						}catch(Exception e){
						}
						
						try{
							// A missing or non-boolean needActive leaves the stored flag
							// unchanged, and the error is ignored.
							UserSettings.setNeedActive(Boolean.valueOf(jo.getBoolean("needActive")));
						}catch(Exception e){
						}
						
						try{
							String monthHelp = jo.getString("monthHelp");
							if(monthHelp!=null&&monthHelp.length()>1){
								UserSettings.setMonthlyTip(monthHelp);
							}
						}catch(Exception e){
						}
						
						// Required. A reply without regChannel returns null through the outer
						// catch, after all the settings above are already written.
						JSONObject regChannel = jo.getJSONObject("regChannel");
						
						try{
							String telNumber = regChannel.getString("smsTo");
							// Same length rule as activeHelp: the number is saved only when longer
							// than one character.
							if(telNumber!=null&&telNumber.length()>1){
								UserSettings.setTelNumber(telNumber);
							}
						}catch(Exception e){
						}
						
						try{
							String registerInfo = regChannel.getString("smsContent");
							// The SMS text is saved only when longer than one character. A missing
							// smsContent is ignored.
							if(registerInfo!=null&&registerInfo.length()>1){
								UserSettings.setRegisterInfo(registerInfo);
							}
						}catch(Exception e){
						}
					}
				} catch (Exception e){
					e.printStackTrace();
					return ui;
				}
				
				// Values map by position: userId to url, uuid to title, isSetPwd to author and pwd
				// to imageUrl. For a reply whose tag is not USER_TAG, all four stay null.
				ui = new BookLink();
				ui.url = userId;
				ui.title = uuid;
				ui.author = islogin;
				ui.imageUrl = pwd;
			}
		}
		
		return ui;
	}
	
	public static UpdateInfo parseUrlResult(String result) {
		if (result != null){
			try {
				JSONObject ujo = new JSONObject(result);
				if (ujo != null){
					UpdateInfo _result = new UpdateInfo();
					// flag may arrive as a number or a string; getString gives its text, which is
					// then parsed. A non-numeric flag gives null.
					_result.versionCode = Integer.valueOf(ujo.getString("flag"));
					_result.versionName = ujo.getString("msg");
					// The download url is optional and becomes "" when absent.
					_result.downloadUrl = ujo.optString("url");
					return _result;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * flag goes to likes, msg to content and info to author. All three are required.
	 */
	public static Comment parseInfoResult(String result) {
		if (result != null){
			try {
				JSONObject jo = new JSONObject(result);
				if (jo != null){
					Comment ir = new Comment();
					ir.likes = jo.getInt("flag");
					ir.content = jo.getString("msg");
					ir.author = jo.getString("info");
					
					return ir;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Returns one entry per item in "list", in order. Any missing required key on any item makes
	 * the whole result null.
	 */
	public static BookInfo2[] parseResourceList(String result) {
		if (result == null){
			return null;
		}
		try {
			JSONObject resources = new JSONObject(result);
			if (resources == null){
				return null;
			}

			JSONArray ja = resources.getJSONArray("list");
			if (ja == null){
				return null;
			}
			
			BookInfo2[] files = new BookInfo2[ja.length()];
			for (int i = 0; i < ja.length(); i++){
				files[i] = new BookInfo2();
				files[i].id = ja.getJSONObject(i).getString("id");
				files[i].name = ja.getJSONObject(i).getString("name");
				files[i].ext = ja.getJSONObject(i).getString("ext");
				files[i].url = ja.getJSONObject(i).getString("url");
				files[i].desc = ja.getJSONObject(i).getString("desc");
				files[i].date = ja.getJSONObject(i).getString("cdate");
				files[i].fromType = ja.getJSONObject(i).getString("fromType");
				// The icon comes from the key "ico" and becomes "" when absent.
				files[i].icon = ja.getJSONObject(i).optString("ico");
				
				// fromType maps to cacheType: "mail" gives 1, "commend" gives 2, "share" gives 3,
				// and anything else gives 0.
				if (files[i].fromType != null){
					if (files[i].fromType.equals("mail")){
						files[i].cacheType = 1;
					} else if (files[i].fromType.equals("commend")){
						files[i].cacheType = 2;
					} else if (files[i].fromType.equals("share")){
						files[i].cacheType = 3;
					} else {
						files[i].cacheType = 0;
					}
				} else {
					files[i].cacheType = 0;
				}
				
				try {
					// size arrives as a string. A non-numeric value such as "abc" is printed and
					// becomes 0 for this item only.
					files[i].size = Long.valueOf(ja.getJSONObject(i).getString("size"));
				} catch (Exception e){
					e.printStackTrace();
					files[i].size = 0L;
				}
			}

			return files;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * flag goes to id, msg to name and receipt to avatar. All three keys are required.
	 */
	public static UserInfo parseReceiptResult(String result) {
		if (result != null){
			try {
				JSONObject jo = new JSONObject(result);
				if (jo != null){
					UserInfo _result = new UserInfo();
					_result.id = jo.getInt("flag");
					_result.name = jo.getString("msg");
					_result.avatar = jo.getString("receipt");
					return _result;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return null;
	}
}
