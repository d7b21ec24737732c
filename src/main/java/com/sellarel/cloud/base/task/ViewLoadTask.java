/*
 * Loads a view from a LoadingView in the background and keeps the load from finishing sooner than
 * minDelay milliseconds. reset runs on the main thread before the load, and onPostLoad receives
 * the view on the main thread after it.
 */
package com.sellarel.cloud.base.task;

import android.os.AsyncTask;
import android.view.View;

import com.sellarel.framework.task.LoadingView;

public class ViewLoadTask extends AsyncTask<Void, Integer, View> {
    LoadingView loader;
    int minDelay;

    public ViewLoadTask(LoadingView loader, int minDelay) {
        this.loader = loader;
        this.minDelay = minDelay;
    }

    @Override
    protected void onPreExecute() {
        loader.reset();
    }

    protected View loadView(Void... params) {
        long tStart = System.currentTimeMillis();
        View loadedView = loader.getView();
        long tEnd = System.currentTimeMillis();
        // Sleeps the remainder, so with minDelay 500 and a getView taking 120 ms it sleeps 380 ms;
        // a load of 500 ms or more does not sleep.
        if (tEnd - tStart < minDelay)
            try {
                Thread.sleep(minDelay - (tEnd - tStart));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        return loadedView;
    }

    protected void deliverView(View view) {
        loader.onPostLoad(view);
    }

    @Override
    protected View doInBackground(Void... voids) {
        return loadView(voids);
    }

    @Override
    protected void onPostExecute(View view) {
        deliverView(view);
    }
}
