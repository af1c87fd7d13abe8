/*
 * Opens the user's mail app with a prefilled message. The background step only passes the strings
 * through, so the intent starts in onPostExecute on the main thread.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import de.cketti.mailto.EmailIntentBuilder;

/**
 * Hands a mail (subject, body) to support over to the user's mail app.
 */
public class SendMailTask extends AsyncTask<String, Void, String[]> {

    private final Activity activity;

    public SendMailTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] doInBackground(String... mail) {
        return mail;
    }

    @Override
    protected void onPostExecute(String[] mail) {
        // mail[0] is the subject and mail[1] the body, so execute must get at least two strings.
        // start returns false when no app handles the mail intent.
        boolean started = EmailIntentBuilder.from(activity)
                .to("support@contact.example")
                .subject(mail[0])
                .body(mail[1])
                .start();
        if (!started) Toast.makeText(activity, "No e-mail app found", Toast.LENGTH_SHORT).show();
    }
}
