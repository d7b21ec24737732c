/*
 * Lays out a grid of days by time slots: row 0 is a header bound to the calendar, and rows 1 to 3
 * each show one time slot across the seven days starting at the calendar's day. The constructor
 * fills the disabled grid from the schedule once. A cell click passes its row as group and its day
 * as index; the handler clears the selection grid, marks only that cell and refreshes, and
 * getSelection returns that same live array.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.ItemClickHolder;
import com.sellarel.subscribe.holder.TimeSlotHolder;
import com.sellarel.subscribe.holder.WeekCalendarHolder;
import com.sellarel.subscribe.model.ServiceModule;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<ItemClickHolder> {

	private Calendar calendar;
	/**
	 * Indexed [slot][day offset]: slot 0 to 2 matches a schedule duration of 1 to 3, and day
	 * offset 0 is the calendar's own day.
	 */
	private boolean[][] disabled = new boolean[3][7];
	private boolean[][] selection = new boolean[3][7];
	private Context context;

	public CalendarAdapter(Context context, Calendar calendar, List<ServiceModule.ScheduleItem> schedule) {
		this.context = context;
		this.calendar = calendar;
		// 按排班标记从今天起七天内三个时段的格子，当天已过去的时段不标记
		if (schedule != null) {
			for (int i = 0; i < 3; i++) {

				for (int j = 0; j < 7; j++) {
					for (int s = 0; s < schedule.size(); s++) {
						ServiceModule.ScheduleItem schItem = schedule.get(s);
						// The right side turns the day offset into a Calendar day-of-week value
						// from 1 to 7, e.g. Friday (6) with offset 3 gives (6+3-1)%7+1 = 2,
						// Monday.
						if (schItem.duration - 1 == i && schItem.week == (calendar.get(Calendar.DAY_OF_WEEK) + j - 1) % 7 + 1) {
							// True only for offset 0, the calendar's own day.
							if (schItem.week == calendar.get(Calendar.DAY_OF_WEEK)) {
								int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
								// On that day, duration 1 is marked only before 12:00 and duration
								// 2 only before 18:00; any other duration is always marked.
								switch (schItem.duration) {
								case 1:
									if (currentHour < 12) {
										disabled[i][j] = true;
									}
									break;
								case 2:
									if (currentHour < 18) {
										disabled[i][j] = true;
									}
									break;
								default:
									disabled[i][j] = true;
								}
							} else {
								disabled[i][j] = true;
							}
							// Stops at the first schedule entry matching this cell.
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 1;
		}
		return 2;
	}

	@Override
	public ItemClickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ItemClickHolder holder;
		if (viewType == 1) {//日期栏
			View v = LayoutInflater.from(context).inflate(R.layout.face_time_title_item, parent, false);
			holder = new WeekCalendarHolder(v, null);
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.face_time_content_item, parent, false);
			holder = new TimeSlotHolder(v, new ItemClickHolder.OnItemClickListener() {

				@Override
				public void onItemClick(int index, int group) {
					for (int i = 0; i < 3; i++) {
						for (int j = 0; j < 7; j++) {
							if (group == i && index == j) {
								selection[i][j] = true;
							} else {
								selection[i][j] = false;
							}
						}
					}
					notifyDataSetChanged();
				}
			});
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(ItemClickHolder holder, int position) {
		if (position == 0) {
			((WeekCalendarHolder) holder).bindWeek(calendar);
		} else {
			// Positions 1 to 3 read row position-1 of both grids.
			holder.bindSelection(disabled[position - 1], selection[position - 1], position);
		}
	}

	@Override
	public int getItemCount() {
		return 4;
	}

	public boolean[][] getSelection() {
		return selection;
	}
}
