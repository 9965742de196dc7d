/*
 * Keeps at most one suggestion task for a SearchFragment. Each search cancels and forgets every
 * queued task before starting a new one, and a cancelled task drops its late response. release
 * does the same and also drops the fragment reference.
 */
package com.norterix.app.fragment;

import java.util.LinkedList;
import java.util.Queue;

/**
 *
 * 描       述：	任务管家
 */

class SearchSuggestionManager {

    SearchFragment callback;
    Queue<SearchSuggestionTask> tasks = new LinkedList<>();

    public SearchSuggestionManager(SearchFragment searchFragment) {
        this.callback = searchFragment;
    }


    public void search(String keyword) {

        if (tasks.size() > 0) {

            for (SearchSuggestionTask task : tasks) {
                task.cancel();
            }
            tasks.clear();
        }

        SearchSuggestionTask task = new SearchSuggestionTask(keyword, callback);
        task.setOwner(this);
        tasks.add(task);
        // run is called directly here. It only sends the request, and the reply arrives later
        // through the callback.
        task.run();
    }



    public void cancelAll() {

        for (SearchSuggestionTask task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }




    public void release() {
        for (SearchSuggestionTask task : tasks) {
            task.cancel();
        }
        callback = null;
        tasks.clear();
    }

}
