/*
 * Edits one peritoneal dialysis exchange record passed in under "df". The exchange time is taken
 * from the first 14 characters of its measure UID, or the current time if there is none. Date and
 * time pickers change a shared Calendar and refresh the labels. The fluid chooser sets the fluid
 * id directly on the record. On commit, the inject volume and dwell time must both parse. The
 * record then gets a new UID and in-time built from the Calendar and goes back to the activity as
 * its result under "df".
 */
package com.sellarel.cloud.measure.extraneal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sellarel.cloud.measure.extraneal.util.PdFluidUtils;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.databinding.FragmentExtranealInputDetailBinding;
import com.sellarel.mcloud.util.MeasureUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 腹透录入的详细设置：换液时间（日期与时刻）、灌入量、透析液与存留时间。确定后把修改过的记录以"df"交回录入页
 * （{@link ExtranealInputFragment}在onActivityResult中读取时间、灌入量、存留时间与透析液）。
 */
public class ExtranealDetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * These are the UID's first 14 characters, e.g. "20240105083000..." gives 5 Jan 08:30:00.
	 */
	private final SimpleDateFormat uidFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	private FragmentExtranealInputDetailBinding binding;
	private Extraneal record;
	/**
	 * Holds the exchange time being edited; it starts at the current time and is changed only by
	 * the UID parse and the pickers.
	 */
	private final Calendar time = Calendar.getInstance(Locale.getDefault());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_extraneal_input_detail, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Object arg = getArguments() == null ? null : getArguments().getSerializable("df");
		// A missing or wrong-typed argument gives a blank record, so the page still opens with the
		// current time.
		record = arg instanceof Extraneal ? (Extraneal) arg : new Extraneal();
		// Shorter or null UIDs skip parsing; a parse failure also leaves the Calendar at the
		// current time.
		if (record.getMeasureUID() != null && record.getMeasureUID().length() >= 14) {
			try {
				time.setTime(uidFormat.parse(record.getMeasureUID().substring(0, 14)));
			} catch (ParseException e) {
				// keeps now
			}
		}
		// A zero or negative amount is left empty instead of showing "0".
		if (record.getInject() > 0) {
			binding.etInject.setText(String.valueOf(record.getInject()));
		}
		if (record.getStoreTime() > 0) {
			binding.etDuration.setText(String.valueOf(record.getStoreTime()));
		}
		showTime();
		binding.tvExtraneal.setText(PdFluidUtils.getFluidName(record.getExtranealType()));

		binding.rlDate.setOnClickListener(this);
		binding.llTime.setOnClickListener(this);
		binding.llExtraneal.setOnClickListener(this);
		binding.tvCommit.setOnClickListener(this);
	}

	private void showTime() {
		binding.tvDate.setText(dateFormat.format(time.getTime()));
		binding.tvTime.setText(timeFormat.format(time.getTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_date:
			new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are 0-based like Calendar's, so they are passed through
					// unchanged; the hour and minute are kept.
					time.set(year, month, day);
					showTime();
				}
			}, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.ll_time:
			new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					// Only the hour and minute change; the date and seconds are kept.
					time.set(Calendar.HOUR_OF_DAY, hour);
					time.set(Calendar.MINUTE, minute);
					showTime();
				}
			}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
			break;
		case R.id.ll_extraneal:
			final String[] fluids = getResources().getStringArray(R.array.pd_fluid);
			new AlertDialog.Builder(getActivity()).setItems(fluids, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// fluid ids start at 1 (PdFluidUtils)
					record.setExtranealType(which + 1);
					// The label shows the array entry, while the record stores which + 1; picking
					// the first entry, for example, stores id 1.
					binding.tvExtraneal.setText(fluids[which]);
				}
			}).show();
			break;
		case R.id.tv_commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		String inject = binding.etInject.getText().toString().trim();
		String duration = binding.etDuration.getText().toString().trim();
		// Both fields are required; whitespace-only input counts as empty after trim.
		if (TextUtils.isEmpty(inject) || TextUtils.isEmpty(duration)) {
			Toasts.showMessage(getActivity(), getString(R.string.pd_detail_incomplete));
			return;
		}
		try {
			// The inject volume must be a whole number, so "1500" passes and "1500.5" fails, while
			// the dwell time may have decimals like "4.5". On any failure the record is not
			// returned.
			record.setInject(Integer.parseInt(inject));
			record.setStoreTime(Double.parseDouble(duration));
		} catch (NumberFormatException e) {
			Toasts.showMessage(getActivity(), getString(R.string.pd_detail_incomplete));
			return;
		}
		// The UID is rebuilt from the edited time, so a changed date or time also changes the
		// record's UID.
		record.setMeasureUID(MeasureUtil.createMeasureUID(time.getTimeInMillis()));
		// The in-time keeps only the hour and minute, e.g. "08:30".
		record.setInTime(timeFormat.format(time.getTime()));
		Intent data = new Intent();
		// The input page reads the edited record back under the same "df" key.
		data.putExtra("df", record);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
