package cn.velvinor.valrifen_apk;

import android.os.AsyncTask;

class RequestTask extends AsyncTask<String, Integer, String> {
    final ValrifenActivity activity;

    RequestTask(ValrifenActivity valrifenActivity) {
        this.activity = valrifenActivity;
        return;
    }

    public void onPostExecute(String result) {
        this.activity.handleResponse(result);
        return;
    }

    @Override
	protected String doInBackground(String... params) {
    	return this.activity.sendRequest(params[0]);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
