package cn.velvinor.valrifen_apk;

import android.app.Activity;
import android.content.Context;

public class ApkFetcher {
	private Activity activity;

	public ApkFetcher(Activity activity) {
		this.activity = activity;
	}

	private boolean downloadApk(Context context, String fpSour, String fpDest) {
		try {
			ApkDownloader downloader = new ApkDownloader(this.activity);
			return downloader.download(context, fpSour, fpDest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String fetchApk(String source) {
		String dest = this.activity.getCacheDir().getAbsolutePath() + "/"
				+ "valrifen.apk";
		if (source != null) {
			downloadApk(this.activity, source, dest);
			return dest;
		}
		return null;
	}
}
