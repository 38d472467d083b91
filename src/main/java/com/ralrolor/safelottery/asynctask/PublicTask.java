/*
 * Generic AsyncTask that hands each stage to listener: onStart and onResult run on the UI thread,
 * and compute runs on the background thread.
 */
package com.ralrolor.safelottery.asynctask;

import android.content.Context;
import android.os.AsyncTask;

public class PublicTask extends AsyncTask<Void, Void, Object> {

	public PublicTaskListener listener;
	
	private Context context;

	public PublicTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null) {
			this.listener.onStart();
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		// Without a listener the result is a plain new Object and no callback runs; set the
		// listener before execute so that onStart is not missed.
		Object result = new Object();

		if (this.listener != null) {
			result = this.listener.compute();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}

	public interface PublicTaskListener {

		public void onStart();
		
		public void onResult(Object result);
		
		public Object compute();
		
	}
}
