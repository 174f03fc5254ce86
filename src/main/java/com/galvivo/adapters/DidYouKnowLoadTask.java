/*
 * Runs a background task whose background step does nothing. Its only effect is the call to
 * refreshContent on the owner after completion, which AsyncTask runs on the UI thread.
 */
package com.galvivo.adapters;

import android.os.AsyncTask;

class DidYouKnowLoadTask extends AsyncTask<Void, Integer, Void> {
    final AssistantListHolderDidyouknow owner;

    DidYouKnowLoadTask(AssistantListHolderDidyouknow owner) {
        this.owner = owner;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override protected Void doInBackground(Void... unused) {
        return null;
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        owner.refreshContent();
    }
}
