/*
 * A demo screen that pairs a selectable tag strip with a pull-to-refresh list of text rows. Each
 * string in the tags array becomes a Tag, and tapping a tag toggles it. obtainTags and obtainAll
 * take a View so they can serve as click handlers, and they read the tags and the selected tags
 * back out. The list starts with five rows added after the view is posted, and each refreshing
 * pull adds five more rows at the top or at the bottom. TextAdapter reads its items list, which
 * the activity code changes directly before sending notifications.
 */
package com.sellarel.cloud.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DevSActivity extends AppCompatActivity
{

	private TagView tagView;
	/**
	 * Each string is turned into one Tag in onCreate, and the last string is long enough to test
	 * how the strip wraps or truncates.
	 */
	private String[] tags = new String[] { "first", "second", "aa", "first.firstfirstfirfirst.firstfirstfirstfirstfirstfirstfirstfirstfirsfirst.firstfirstfirstfirstfirstfirstfirtfirstfirstfirstfirst", "asd" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_dev2);

		tagView = (TagView) findViewById(R.id.tag_view);

		for (String t : tags)
		{
			// Every tag gets the id 0, so tags can only be told apart by their text and position,
			// not by id.
			tagView.addTag(new Tag(0, t));
		}

		tagView.setOnTagClickListener(new OnTagClickListener()
		{

			@Override
			public boolean onTagClick(Tag tag, int index)
			{
				// A click only flips the tag's selected state, and the listener returns true for
				// every tag.
				tag.toggle();
				return true;
			}
		});
		// Selection is switched on after the listener is in place, and obtainTags and obtainAll
		// read the selection back later.
		tagView.setSelectable(true);

		final PullToRefreshRecyclerView pulltorefresh = (PullToRefreshRecyclerView) findViewById(R.id.pull_to_refresh_recycler_view);
		final TextAdapter adapter = new TextAdapter();
		pulltorefresh.getRefreshableView().setAdapter(adapter);
		pulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
		// RecyclerView lays out no rows until it has both an adapter and a layout manager, so the
		// order of these two calls does not matter.
		pulltorefresh.getRefreshableView().setLayoutManager(new LinearLayoutManager(getBaseContext()));

		// Posting defers seeding until the view's queued UI work runs, and each insert reports its
		// own index from 0 to 4 so the rows arrive as individual insertions.
		pulltorefresh.post(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < 5; i++)
				{
					adapter.items.add("con=>" + i);
					adapter.notifyItemInserted(i);
				}
			}
		});

		// Both refresh callbacks are empty, so any loading in this screen is driven by onPullEvent
		// below.
		pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView)
			{
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView)
			{
			}
		});
		pulltorefresh.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>()
		{
			@Override
			public void onPullEvent(PullToRefreshBase<RecyclerView> refreshView, PullToRefreshBase.State event, PullToRefreshBase.Mode direction)
			{
				// The label is rewritten on every pull state change, so it always shows the time
				// of the latest event.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(formatLastUpdated());
				// Adding at index 0 five times reverses the order: after one pull the top rows
				// read con=>4, con=>3, con=>2, con=>1, con=>0, with the older rows below them.
				if (event == PullToRefreshBase.State.REFRESHING && direction == PullToRefreshBase.Mode.PULL_FROM_START)
				{
					pulltorefresh.post(new Runnable()
					{
						@Override
						public void run()
						{
							for (int i = 0; i < 5; i++)
							{
								adapter.items.add(0, "con=>" + i);
							}
							// The whole list shifts when rows are prepended, so a full data-set
							// change is reported instead of per-row insertions.
							adapter.notifyDataSetChanged();
						}
					});
				}

				// Pulling from the end appends con=>0 through con=>4 after the existing rows, in
				// ascending order.
				if (event == PullToRefreshBase.State.REFRESHING && direction == PullToRefreshBase.Mode.PULL_FROM_END)
				{
					pulltorefresh.post(new Runnable()
					{
						@Override
						public void run()
						{
							for (int i = 0; i < 5; i++)
							{
								adapter.items.add("con=>" + i);
							}
							adapter.notifyDataSetChanged();
						}
					});
				}
				// This runs synchronously for every pull event, before the posted runnables add
				// their rows.
				refreshView.onRefreshComplete();
			}
		});

	}

	/**
	 * Formats the current time with DateUtils.FULL_PATTERN and inserts it into the last_updated
	 * string resource, which is used as a format.
	 */
	private String formatLastUpdated()
	{
		String lastUpdated = DateUtils.format(System.currentTimeMillis(), DateUtils.FULL_PATTERN);
		return String.format(getResources().getString(R.string.last_updated), lastUpdated);
	}

	public void obtainTags(View view)
	{
		List<Tag> list = tagView.getSelectedTags();
		// The selected tags are logged through Logger's error-level call, tagged with the
		// activity's simple class name.
		Logger.e(getClass().getSimpleName(), Arrays.toString(list.toArray()));
	}

	public void obtainAll(View view)
	{
		TextView text = (TextView) findViewById(R.id.tv_show);
		// tv_show gets all tags on the first line and the selected tags on the second line.
		text.setText(Arrays.toString(tagView.getTags().toArray()));
		text.append("\n");

		text.append(Arrays.toString(tagView.getSelectedTags().toArray()));
	}

	/**
	 * A non-static inner class, so it uses the activity's base context, and its items list is
	 * edited by the activity, which sends the notifications itself.
	 */
	class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{

		ArrayList<String> items = new ArrayList<>();

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// ViewHolder is abstract, so an empty anonymous subclass wraps a bare TextView that
			// has no layout params; the toString override only delegates.
			return new RecyclerView.ViewHolder(new TextView(getBaseContext()))
			{
				@Override
				public String toString()
				{
					return super.toString();
				}
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			((TextView) holder.itemView).setTextColor(Color.BLACK);
			((TextView) holder.itemView).setText(items.get(position));
		}

		@Override
		public int getItemCount()
		{
			// The count always tracks items directly, so any change to items must be followed by a
			// notify call before the next layout.
			return items.size();
		}
	}
}
