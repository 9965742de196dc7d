/*
 * Inflates the chat layout as the fragment's view and relays each onResume to an optional listener
 * the host sets. The listener is held by a strong reference until replaced, and only resumes after
 * it is set are reported.
 */
package com.norterix.huanxin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norterix.app.R;

/**
 * The customer-service chat page under its title bar (R.id.title_bar); the host hears when it is
 * shown through OnFragmentResume.
 */
public class EChatFragment extends Fragment {

    public interface OnFragmentResume {
        void onResume();
    }

    private OnFragmentResume onFragmentResume;

    public void setOnFragmentResumeListener(OnFragmentResume onFragmentResume) {
        this.onFragmentResume = onFragmentResume;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_echat, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check lets the fragment resume with no listener set.
        if (onFragmentResume != null) {
            onFragmentResume.onResume();
        }
    }
}
