/*
 * Fills a section header from a String key: three marker characters map to fixed labels and any
 * other key is shown as it is.
 */
package com.sellarel.cloud.contact.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

public class ViewHolderClassifyFriend extends BaseViewHolder
{
	private TextView name;

	public ViewHolderClassifyFriend( View v )
	{
		super( v );
	}

	/**
	 * These labels are looked up once, through CloudApplication, when the class is initialised,
	 * not on each fill.
	 */
	public static final String	TAG_DESCRIPTION_CARE			= CloudApplication
																	.getStringById( R.string.contact_special_interest );
	public static final String	TAG_DESCRIPTION_UNSYNCHROED	= CloudApplication
																	.getStringById( R.string.contact_unsynchronized );

	@Override
	public void init( View view )
	{
		name = (TextView) view.findViewById( R.id.name );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		String classifyType = (String) item;
		// Marker keys: "!" shows TAG_DESCRIPTION_CARE, "\" shows TAG_DESCRIPTION_UNSYNCHROED and
		// "[" shows "#". A key such as "A" is displayed as "A", and a null item reaches the last
		// branch.
		if ( TextUtils.equals( classifyType, String.valueOf( '!' ) ) )
		{
			name.setText( TAG_DESCRIPTION_CARE );
		}
		else if ( TextUtils.equals( classifyType, String
				.valueOf( '\\' ) ) )
		{
			name.setText( TAG_DESCRIPTION_UNSYNCHROED );

		}
		else if ( TextUtils.equals( classifyType, String.valueOf( '[' ) ) )
		{
			name.setText( "#" );

		}
		else
		{
			name.setText( classifyType );
		}
	}
}
