/*
 * Shows a friend row with a circular avatar loaded through ImageLoader.loadCircleImage, plus name
 * and description, and opens ActivityViewFriendDetail for that person when the row is tapped.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

public class FriendViewHolder extends BaseViewHolder
{

	private ImageView	headImage;
	private TextView	nameText;
	private TextView	messageText;
	private View		itemView;
	private Context	context;

	public FriendViewHolder( View v )
	{
		super( v );
		itemView = v;
		// The Context is taken from the row view once, so the click listener can start the detail
		// screen.
		context = itemView.getContext();
	}

	@Override
	public void init( View view )
	{
		headImage = (ImageView) view.findViewById( R.id.riv_headport );
		nameText = (TextView) view.findViewById( R.id.tv_name );
		messageText = (TextView) view.findViewById( R.id.tv_message );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		final ContactPerson person = (ContactPerson) item;

		ImageLoader.loadCircleImage( person
				.getDisplayHeadPortraits(), headImage );
		nameText.setText( person.getDisplayName() );
		messageText.setText( person.getDiscriptionMessage() );
		// A new listener is set on each fill, replacing the old one, so a tap always opens the
		// person bound last.
		itemView.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				ActivityViewFriendDetail.start( context, person );
			}
		} );
	}
}
