/*
 * Shows a monitoring assignment's web page in a CloudWebView and keeps the host toolbar title in
 * step with it. The assignment arrives as a Serializable argument in onAttach, is saved under
 * "webview_task" and read back in onActivityCreated, which then loads its URL. Pages can retitle
 * the toolbar through the "setTitle" JavaScript handler, which onCreateView registers before any
 * URL is loaded.
 */
package com.sellarel.cloud.assignment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

/**
 *
 * 监测任务的H5页面展示
 *
 */
public class AssignmentWebFragment extends BaseFragment {
    private CloudWebView webView;
    private Assignment assignment;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without the "key_assignment" argument there is nothing to show, so the host activity is
        // finished instead.
        if (getArguments() == null || !getArguments().containsKey("key_assignment")) {
            getActivity().finish();
            return;
        }

        assignment = (Assignment) getArguments().getSerializable("key_assignment");
    }

    @Override
    protected void refreshData() {
        // The title view belongs to the activity's layout, not this fragment's, so it may be
        // absent; a null assignment gives an empty title.
        TextView tv = (TextView) getActivity().findViewById(R.id.toolbar_title);
        if (tv != null)
            tv.setText(assignment == null ? "" : assignment.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, null);
        webView = (CloudWebView) view.findViewById(R.id.webview);
        final TextView title = (TextView) getActivity().findViewById(R.id.toolbar_title);
        webView.registerHandler("setTitle", new JsHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                // The handler only sets text and never answers through callback; title was looked
                // up once, when the view was created.
                if (title != null) {
                    title.setText(data);
                }
            }
        });
        refreshData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored assignment replaces the one read from the arguments in onAttach.
        if (savedInstanceState != null) {
            assignment = (Assignment) savedInstanceState.getSerializable("webview_task");
        }

        if (assignment != null) {
            webView.loadUrl(assignment.getUrl());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("webview_task", assignment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is assigned only in onCreateView, so it stays null if no view was created.
        if (webView != null) {
            webView.destroy();
        }
    }
}
