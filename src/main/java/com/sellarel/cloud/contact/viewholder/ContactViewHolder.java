/*
 * Binds a ContactPerson to a row with avatar, name, description and a checkbox whose checked state
 * follows isChoosed; unlike CheckableContactViewHolder, init never changes the checkbox's
 * visibility.
 */
package com.sellarel.cloud.contact.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.RoundedImageView;

public class ContactViewHolder extends BaseViewHolder
{

	public RoundedImageView	headImage;
	public TextView			nameText;
	private TextView			messageText;
	public CheckBox			checkBox;

	public ContactViewHolder( View v )
	{
		super( v );
	}

	@Override
	public void init( View v )
	{
		headImage = (RoundedImageView) v.findViewById( R.id.head );
		nameText = (TextView) v.findViewById( R.id.tv_name );
		messageText = (TextView) v.findViewById( R.id.tv_message );
		checkBox = (CheckBox) v.findViewById( R.id.cb_check );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		ContactPerson contactPerson = (ContactPerson) item;

		ImageLoader.getInstance().loadImageDefault(
				contactPerson.getDisplayHeadPortraits(), headImage );
		nameText.setText( contactPerson.getDisplayName() );
		messageText.setText( contactPerson.getDiscriptionMessage() );
		// The re-cast gives the same object as contactPerson; setting the state on every fill
		// overwrites what an earlier item left.
		checkBox.setChecked( ( (ContactPerson) item ).isChoosed() );
	}
}
