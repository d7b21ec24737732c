/*
 * Shows a list of today's assignments as rows in a list view. setAssignments replaces the
 * adapter's own list and refreshes the view. getView inflates a row only when no recycled one is
 * given, keeps its child views in a TaskViewHolder stored as the row's tag, hides the divider on
 * the last row, then binds the item. Binding shows or hides the progress counter by type, sets the
 * texts, icon and colours, and cuts the tip to two lines once layout has run.
 */
package com.sellarel.cloud.assignment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日任务Adapter
 */
@Deprecated
public class AdapterTaskToday extends BaseAdapter {

	private Context context;
	/**
	 * The adapter owns this list: setAssignments copies elements into it, while getAssignments
	 * hands out the live list, so edits made through it show only after notifyDataSetChanged.
	 */
	private List<Assignment> assignments = new ArrayList<Assignment>();

	public AdapterTaskToday(Context context) {
		this.context = context;
	}

	public List<Assignment> getAssignments() {
		return assignments;
	}

	@Override
	public int getCount() {
		return this.assignments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.assignments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when setAssignments reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already carries its holder as its tag, so only new rows are inflated and
		// looked up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_today_task, null);
			convertView.setTag(new TaskViewHolder(convertView));
		}
		// The divider is set on every call because a recycled row may have been the last one
		// before; with 3 items, position 2 hides it and positions 0 and 1 show it.
		convertView.findViewById(R.id.divider).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
		((TaskViewHolder) convertView.getTag()).bindAssignment(getItem(position));
		return convertView;
	}

	public void setAssignments(List<Assignment> assignments) {
		// Clearing first means null or empty input leaves the adapter empty rather than keeping
		// old rows; notifyDataSetChanged runs in both branches so the list redraws either way.
		this.assignments.clear();

		if (assignments == null || assignments.size() == 0) {
			Log.e(getClass().getSimpleName(), "传入的内容为空，请及时校验");
		} else {
			for (Assignment assignment : assignments) {
				Log.i("tasklog", "adapter update:" + assignment.getName() + ">" + assignment.getId());
			}
			this.assignments.addAll(assignments);
			onListUpdated();
		}
		notifyDataSetChanged();
	}

	private void onListUpdated() {

	}

	/**
	 * Caching the child views here means findViewById runs once per inflated row rather than once
	 * per bind.
	 */
	private class TaskViewHolder {
		ImageView picView;
		TextView nameView, countView, contentView;
		LinearLayout layout;
		View divider;

		private TaskViewHolder(View itemView) {
			bindViews(itemView);
		}

		private void bindViews(View itemView) {
			picView = (ImageView) itemView.findViewById(R.id.iv_task_pic);
			nameView = (TextView) itemView.findViewById(R.id.tv_task_name);
			countView = (TextView) itemView.findViewById(R.id.tv_task_count);
			contentView = (TextView) itemView.findViewById(R.id.tv_task_content);
			layout = (LinearLayout) itemView.findViewById(R.id.ll_list_item_preg_today_task);
			divider = itemView.findViewById(R.id.divider);
		}

		private void bindAssignment(Object item) {
			// Anything that is not an Assignment returns early, so the row keeps whatever the
			// previous bind put in it.
			if (item == null || !(item instanceof Assignment)) {
				return;
			}

			Assignment assignment = (Assignment) item;
			// These types and subtypes have no progress counter, so it is hidden; for example
			// subtype "dose" hides it, while another task shows progress over total, such as
			// "2/5".
			if (TextUtils.equals(assignment.getSubType(), "pregend")
					|| TextUtils.equals(assignment.getSubType(), "dispensing")
					|| TextUtils.equals(assignment.getSubType(), "dose")
					|| TextUtils.equals(assignment.getType(), "ask")
					|| TextUtils.equals(assignment.getSubType(), "up")
					|| TextUtils.equals(assignment.getType(), "visit")
					|| TextUtils.equals(assignment.getSubType(), "df")) {
				countView.setVisibility(View.GONE);
			} else {
				countView.setVisibility(View.VISIBLE);
			}
			nameView.setText(assignment.getName());
			countView.setText(assignment.getProgress() + "/" + assignment.getProgressTotal());
			final String tip = assignment.getTip();
			contentView.setText(tip);
			// The line count is only known after layout, so the cut waits for the next global
			// layout pass.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					// Removing itself first keeps this to one pass per bind; the text check below
					// skips the cut when the row was rebound to another tip before layout ran.
					contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// Truncate the tip to two lines with an ellipsis
					if (TextUtils.equals(contentView.getText(), tip) && contentView.getLineCount() > 2) {
						try {
							// getLineEnd is zero-based, so index 1 is the end of the second line.
							// Example: if that line ends at index 40, the tip keeps characters
							// 0–38 plus "...". The catch covers a null layout or an index past the
							// tip's length.
							int lineEndIndex = contentView.getLayout().getLineEnd(1);
							String newStr = tip.subSequence(0, lineEndIndex - 1) + "...";
							contentView.setText(newStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
			picView.setImageResource(assignment.getIconResourceId(context));

			// Colours are set in both branches because a recycled row keeps the colours of the
			// item it showed before.
			if (assignment.isFinished()) {
				setFinishedColors();
			} else {
				setNormalColors();
				if (assignment.getPrior() > 0) {
				}
			}

		}

		public void setFinishedColors() {
			nameView.setTextColor(context.getResources().getColor(R.color.task_finish_color));
			countView.setTextColor(context.getResources().getColor(R.color.task_finish_color));
			contentView.setTextColor(context.getResources().getColor(R.color.task_finish_color));
		}

		public void setNormalColors() {
			nameView.setTextColor(context.getResources().getColor(R.color.bg_black));
			countView.setTextColor(context.getResources().getColor(R.color.bg_black));
			contentView.setTextColor(context.getResources().getColor(R.color.task_normal_color));
		}
	}
}
