/*
 * Binds a ContactPerson to a row that offers two actions. The button starts
 * NewCentreDetectionActivity for that person, and a tap on the row itself opens
 * ActivityViewFriendDetail. Both listeners are replaced on every fill, so each click acts on the
 * person bound last.
 */
package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.comp.detect.NewCentreDetectionActivity;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

public class ContactActionViewHolder extends BaseViewHolder
{

	private RoundedImageView	headImage;
	private TextView				nameText;
	private TextView				messageText;
	private Button					guaButton;
	/**
	 * The root view and its Context are kept from the constructor so the click listeners built in
	 * fillFromItem can attach to the row and start activities.
	 */
	private View					itemView;
	private Context				context;

	public ContactActionViewHolder( View v )
	{
		super( v );
		itemView = v;
		context = v.getContext();
	}

	@Override
	public void init( View view )
	{
		headImage = (RoundedImageView) view.findViewById( R.id.head );
		nameText = (TextView) view.findViewById( R.id.tv_name );
		guaButton = (Button) view.findViewById( R.id.btn_gegua );
		messageText = (TextView) view.findViewById( R.id.tv_message );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		// Final so the anonymous listeners below can capture this person.
		final ContactPerson person = (ContactPerson) item;

		nameText.setText( person.getDisplayName() );
		messageText.setText( person.getDiscriptionMessage() );

		ImageLoader.getInstance().loadImageDefault(
				person.getDisplayHeadPortraits(), headImage );

		guaButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				NewCentreDetectionActivity.start( context, person );
			}
		} );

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
