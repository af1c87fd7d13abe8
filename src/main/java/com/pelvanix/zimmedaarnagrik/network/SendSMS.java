/*
 * Issues a GET request through JParserAdv, off the main thread, to the URL given as the first
 * execute argument, and returns the response string from doInBackground.
 */
package com.pelvanix.zimmedaarnagrik.network;

import android.os.AsyncTask;

import java.util.Map;

public class SendSMS extends AsyncTask<String, Void, String> {
    Map<String, String> map;

    public SendSMS(Map<String, String> map) {
        this.map = map;
    }

    @Override
    protected String doInBackground(String... strings) {

        // Only strings[0] is read; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = strings[0];
        return new JParserAdv().makeHttpRequest(url, "GET", null);
    }
}
