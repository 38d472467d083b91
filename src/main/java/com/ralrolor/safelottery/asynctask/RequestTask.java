/*
 * Posts one byte-array request on a background thread, parses the reply into a list and passes it
 * to an optional listener on the UI thread. Set the listener before execute, because onStart fires
 * first, in onPreExecute.
 */
package com.ralrolor.safelottery.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrolor.safelottery.inteface.RequestTaskListener;
import com.ralrolor.safelottery.util.HttpProxyNew;
import com.fenvetix.library.util.LogUtil;
import com.ralrolor.safelottery.util.LotteryUtilParser;

import java.util.ArrayList;

public class RequestTask extends AsyncTask<byte[], Void, ArrayList> {
	private Context context;
	public RequestTaskListener listener;
	
	private ArrayList results;
	
	public RequestTask(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(listener != null){
			listener.onStart();
		}
	}

	
	@Override
	protected ArrayList doInBackground(byte[]... params) {
		return request(params);
	}
	
	private ArrayList request(byte[]... params) {
		try {
			// Only params[0] is posted. If the post or the parse throws, results keeps its initial
			// null and onResult receives null.
			byte[] responses = new HttpProxyNew(context).post(params[0]);
			results = LotteryUtilParser.parseResponse(responses);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log("RequestTask---doInBackground");
		}
		
		return results;
	}
	
	@Override
	protected void onPostExecute(ArrayList list) {
		super.onPostExecute(list);
		
		if(listener != null){
			listener.onResult(list);
		}
	}
}
