/*
 * Runnable that downloads the URL stored under url in one element of a JSON array. URLs ending in
 * .mp3, .mp4, .png, .jpg or .apk, in any letter case, are saved into the receiver's download
 * directory under a name built from the current time in milliseconds. Any other URL goes to the
 * other download overload with a null context. Any failure, including a bad index or a missing url
 * key, is printed and swallowed.
 */
package cn.velvinor.pushservice.client;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

class DownloadTask implements Runnable {
	 private final Context context;
	  private final JSONArray array;
	  private final int index;
	  final BaseReciver receiver;
	  
	  DownloadTask(BaseReciver receiver, Context context, JSONArray array, int index) {
	    this.receiver = receiver;
	    this.context = context;
	    this.array = array;
	    this.index = index;
	  }

		public void run() {
			try {
				FileDownloader downloader = new FileDownloader(context);
		        JSONObject obj = (JSONObject) array.get(index);
		        String strurl = obj.getString("url");
		        if (strurl.toLowerCase().endsWith(".mp3") ||strurl.toLowerCase().endsWith(".mp4") ||strurl.toLowerCase().endsWith(".png") ||strurl.toLowerCase().endsWith(".jpg") ||strurl.toLowerCase().endsWith(".apk"))
		        {
		        	String dir = BaseReciver.getDownloadDir(context);
					int pos = strurl.lastIndexOf('.');
					String ext = "";
					if (pos < strurl.length())
						ext = strurl.substring(pos + 1, strurl.length());
					// Example: a URL ending in song.MP3 at time 1700 is saved as dir + 1700.MP3;
					// the match ignores case, but the extension keeps the URL's own case.
					downloader.download(context, strurl, dir + System.currentTimeMillis() + "." + ext);
		        }
		        else
		        	downloader.download(null, strurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
