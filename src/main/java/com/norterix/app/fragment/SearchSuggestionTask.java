/*
 * Requests suggestion names for one keyword and passes them to the SearchFragment through
 * updateHelperKeys, unless the task was cancelled first. SearchSuggestionManager creates, runs and
 * cancels these tasks. cancel sets a flag that the success callback checks before touching the
 * fragment.
 */
package com.norterix.app.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;

/**
 *
 * 描       述：	任务
 */

class SearchSuggestionTask implements Runnable {

    SearchFragment callback;
    String keyword;
    SearchSuggestionManager owner;
    boolean cancelled = false;

    public SearchSuggestionTask(String Keyword, SearchFragment searchFragment) {
        this.keyword = Keyword;
        this.callback = searchFragment;
    }

    public void setOwner(SearchSuggestionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();

        params.put("Keyword", keyword);

        ApiClient.postApiWithObject("norterix.mapi.v4.associative.search", params, new ApiCallback() {
            @Override
            public void onSuccess(Object responseString, ApiRequest.ApiHead head) {

                // A cancelled task drops its response, so a reply for an old keyword never
                // replaces newer suggestions. This check also keeps the callback that cancel
                // nulled from being used.
                if (cancelled) return;

                try {
                    final ArrayList<String> commodityNames = new ArrayList<String>();

                    JSONArray commodityNamesArray = new JSONObject((String) responseString).optJSONArray("CommodityNames");

                    // A missing or empty "CommodityNames" array still calls updateHelperKeys with
                    // an empty list, so the old suggestions are replaced by none.
                    if (commodityNamesArray != null && commodityNamesArray.length() > 0) {
                        for (int i = 0; i < commodityNamesArray.length(); i++) {
                            String commodityName = commodityNamesArray.optString(i);
                            commodityNames.add(commodityName);
                        }

                        callback.updateHelperKeys(commodityNames);


                    } else {
                        callback.updateHelperKeys(commodityNames);
                    }


                } catch (Exception e) {
                    // Parse errors and failures thrown inside updateHelperKeys are only printed;
                    // the fragment is not told.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Exception e, int errorOptions) {

                // Network errors are only printed, and the current suggestions stay as they were.
                e.printStackTrace();
            }
        });
    }



    public void cancel() {
        cancelled = true;
        callback = null;
    }
}
