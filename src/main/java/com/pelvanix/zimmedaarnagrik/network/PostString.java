/*
 * Sends a caller-supplied JSON array to the complaint-insertion endpoint through
 * StringURLConnection, off the main thread. It then hands the reply string to the OnResponse
 * callback on the main thread. The payload and the callback are both given at construction, before
 * the task is executed.
 */
package com.pelvanix.zimmedaarnagrik.network;

import android.os.AsyncTask;

import org.json.JSONArray;

public class PostString extends AsyncTask<Void, Void, String> {
    private JSONArray jsonArray;
    private OnResponse onResponse;

    public PostString(JSONArray jsonArray, OnResponse onResponse) {
        this.jsonArray = jsonArray;
        this.onResponse = onResponse;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String url = RestManager.url("https://service-host.example//JSK_SERVICE_MOBILE/api//Complaint/InsertNewComplaint");
        return new StringURLConnection().makeHttpRequest(url, jsonArray);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A reply longer than four characters counts as success and is passed on whole; a
        // four-character reply goes to onFail, while a five-character one goes to onSuccess.
        if(s.length() > 4)
            onResponse.onSuccess(s);
        else
            onResponse.onFail();
    }
    public interface  OnResponse{
        void onSuccess(String msg);
        void onFail();
    }
}
