/*
 * Binds a ContactPerson to a row showing avatar, name, description and a checkbox that is made
 * visible here, so the checkbox always shows whether the person is chosen.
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

public class CheckableContactViewHolder extends BaseViewHolder
{

	public RoundedImageView	headImage;
	public TextView			nameText;
	private TextView			messageText;
	public CheckBox			checkBox;

	public CheckableContactViewHolder( View v )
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
		// Visibility is forced on here; ContactViewHolder leaves the checkbox as its layout
		// defines it.
		checkBox.setVisibility(View.VISIBLE);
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
		// The checked state follows isChoosed and is set on every fill, so it replaces whatever
		// state the previously bound item left on this checkbox.
		checkBox.setChecked( ( (ContactPerson) item ).isChoosed() );
	}
}
