/*
 * Offers two choices before measuring: continue to a measurement or open a download web page.
 * onAttach stores the host MeasureActivity, onCreateView inflates the layout through data binding
 * and wires both buttons, and refreshData builds the same custom action bar as the connection
 * page. onClick sends the cancel icon to onMeasureStart, continue to startMeasure(null), and
 * download to an ACTION_VIEW intent. Measure messages are ignored.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.databinding.DataBindingUtil;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.FragmentDownloadPregnancyBinding;

public class PregnancyDownloadPage extends MeasureBase implements View.OnClickListener {
    /**
     * Set in onCreateView; it is null before the view exists.
     */
    FragmentDownloadPregnancyBinding binding;

    /**
     * Arguments passed through setArguments are kept by the framework when the fragment is
     * recreated, unlike constructor parameters.
     */
    public static PregnancyDownloadPage newInstance(Bundle args) {
        PregnancyDownloadPage fragment = new PregnancyDownloadPage();
        fragment.setArguments(args);
        return fragment;
    }

    private MeasureActivity activity;

    @Override
    protected void refreshData() {
        ActionBar actionbar = activity.getSupportActionBar();
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        // inflate custom small-window for titlebar
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_common, null);
        TextView centerText = (TextView) view.findViewById(R.id.actionbar_title);
        centerText.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        centerText.setText(activity.getModule().getName());

        RelativeLayout leftParent = (RelativeLayout) view.findViewById(R.id.actionbar_left);
        leftParent.setOnClickListener(this);
        ImageView leftImage = (ImageView) view.findViewById(R.id.actionbar_left_img);
        leftImage.setImageResource(R.drawable.personalinformationview_ic_cancel);
        // actionbar setting
        actionbar.setCustomView(view, param);
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayHomeAsUpEnabled(true);
        if (actionbar.getCustomView() != null && actionbar.getCustomView().getParent() != null) {
            ((Toolbar) actionbar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MeasureActivity fails at this cast.
        activity = (MeasureActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Data binding names its fields from the layout ids, so continueButton and downloadButton
        // are the views with ids btn_continue and btn_download checked in onClick.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_download_pregnancy, container, false);
        binding.continueButton.setOnClickListener(this);
        binding.downloadButton.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onMeasureStart() {
        // Finishes the host activity, closing the whole flow.
        getActivity().finish();
    }

    @Override
    public void handleMeasureMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The custom action bar's cancel area arrives here through refreshData's listener.
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.btn_continue:
                activity.startMeasure(null);
                break;
        }
        // Download is checked outside the switch. A view matching neither the switch cases nor
        // this id is ignored.
        if (v.getId() == R.id.btn_download) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.vendor.example/pregnancy"));
            // Any exception from startActivity is caught, for example ActivityNotFoundException
            // when no app can open the URL, so the tap then does nothing.
            try {
                startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }
}
