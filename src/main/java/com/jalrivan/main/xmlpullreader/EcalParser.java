/*
 * Loads an XML asset and turns it into calendar entries for a listener. doInBackground reads the
 * named asset into a UTF-8 string off the main thread. onPostExecute parses that string with
 * XmlEcalParser and reports either the entries or an error. As an Observer, update hands
 * ready-made data straight to the same listener. The listener must be set through onFinish before
 * execute or update runs.
 */
package com.jalrivan.main.xmlpullreader;

import android.os.AsyncTask;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.xmlpullreader.XmlEcalParser.EcalEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class EcalParser extends AsyncTask<String, Void, String> implements Observer {
	private XmlEcalParser xmlParser = new XmlEcalParser();
	private OnTaskCompleted onComplete;
	/**
	 * Static, so every instance overwrites and shares the latest result.
	 */
	private static ArrayList<EcalEntry> feed;
	public EcalParser() {}
	public interface OnTaskCompleted{
		void onTaskCompleted(ArrayList<EcalEntry> entry);//implement onTaskCompleted method 
		void onError();
	}
	public void onFinish(OnTaskCompleted listener) {
		onComplete=listener;
	}
	@Override
	protected String doInBackground(String... filename) {
		try {
			InputStream is = Application.shared().getBaseContext().getAssets().open(filename[0]);
			
			// The buffer is sized from available(), and the file is taken in with a single read
			// call.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			
			return new String(buffer, "UTF-8");
		} catch(IOException e) {
			e.printStackTrace();
			// onPostExecute reports the error for a null result
			return null;
		}
	}
	// Parses the loaded XML and notifies the listener.
	@Override
	protected void onPostExecute(String result) {
		if(result != null) {
			try {
				feed = xmlParser.parse(new StringReader(result));
				onComplete.onTaskCompleted(feed); // call your UI here
			} catch (Exception e) {
				// Parse failures of any kind are reported through onError rather than thrown.
				e.printStackTrace();
				onComplete.onError();
			}
		} else {
			onComplete.onError();
		}
	}
	@Override
	public void update(Observable observable, Object data) {
		// The cast is unchecked, so the observed object must notify with an ArrayList of
		// EcalEntry.
		feed = (ArrayList<EcalEntry>)data;
		onComplete.onTaskCompleted(feed); // call your UI here
	}
}
