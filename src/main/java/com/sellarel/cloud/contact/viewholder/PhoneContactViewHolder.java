/*
 * Binds a phone address-book entry to a row whose action label depends on getMaxType and runs that
 * action on tap. For type 0 it starts ActivityCreateFriend for a number, asking in a dialog when
 * there are several. For type 1 it looks the number up with AccountNetworkTasks.searchAccount,
 * builds a ContactPerson from the JSON reply and opens ActivityApplyFriendDetail. Type 2 shows a
 * disabled label and any other type hides it. In each case the first number of the matching type
 * is shown as the message line.
 */
package com.sellarel.cloud.contact.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.contact.ActivityApplyFriendDetail;
import com.sellarel.cloud.contact.ActivityCreateFriend;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContactViewHolder extends BaseViewHolder
{
	private TextView		nameText;
	private TextView		messageText;
	private TextView		operationText;

	/**
	 * Kept so resources, strings and activity starts are reachable from the listeners and the
	 * helper methods.
	 */
	private View			itemView;
	private Context		context;

	public PhoneContactViewHolder( View v )
	{
		super( v );
		itemView = v;
		context = itemView.getContext();
	}

	@Override
	public void init( View view )
	{
		nameText = (TextView) view.findViewById( R.id.tv_name );
		messageText = (TextView) view.findViewById( R.id.tv_message );
		operationText = (TextView) view.findViewById( R.id.tv_operation );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		final PhoneContact contact = (PhoneContact) item;

		nameText.setText( contact.getDisplayName() );

		// Starts empty on every fill, so when the matching type has no numbers the message line is
		// cleared instead of keeping the previous item's text.
		StringBuilder phoneStringBuilder = new StringBuilder();
		switch ( contact.getMaxType() )
		{
		// Cases 0 and 1 enable the label in light blue, case 2 shows it disabled in light gray,
		// and the default hides it. Each case reads numbers with getPhonesOfType of its own type,
		// while the default uses -1.
		case 0:
		{
			operationText.setVisibility( View.VISIBLE );
			operationText.setEnabled( true );
			operationText.setTextColor( context.getResources().getColor(
					R.color.font_measure_title_lightblue ) );
			operationText
					.setText( context
							.getString( R.string.contact_action_create_short ) );

			List<String> phones;
			// Only the first number is shown; a null or empty list leaves the message empty.
			if ( ( phones = contact.getPhonesOfType( 0 ) ) != null
					&& phones.size() > 0 )
			{
				phoneStringBuilder.append( phones.get( 0 ) );
			}

			messageText.setText( phoneStringBuilder.toString() );
		}
			break;
		case 1:
		{
			operationText.setVisibility( View.VISIBLE );
			operationText.setEnabled( true );
			operationText.setTextColor( context.getResources().getColor(
					R.color.font_measure_title_lightblue ) );
			operationText
					.setText( context
							.getString( R.string.contact_action_add_short ) );

			List<String> phones;
			if ( ( phones = contact.getPhonesOfType( 1 ) ) != null
					&& phones.size() > 0 )
			{
				phoneStringBuilder.append( phones.get( 0 ) );
			}

			messageText.setText( phoneStringBuilder.toString() );
		}
			break;
		case 2:
		{
			operationText.setVisibility( View.VISIBLE );
			operationText
					.setText( context
							.getString( R.string.contact_action_added_short ) );
			// A disabled view does not fire its click listener, so this "added" label cannot be
			// tapped.
			operationText.setEnabled( false );
			operationText.setTextColor( context.getResources().getColor(
					R.color.font_measure_title_lightgray ) );

			List<String> phones;
			if ( ( phones = contact.getPhonesOfType( 2 ) ) != null
					&& phones.size() > 0 )
			{
				phoneStringBuilder.append( phones.get( 0 ) );
			}

			messageText.setText( phoneStringBuilder.toString() );
		}
			break;
		default:
		{
			// GONE hides the label and frees its space, so the listener set below cannot be
			// reached for this row.
			operationText.setVisibility( View.GONE );
			List<String> phones;
			if ( ( phones = contact
					.getPhonesOfType( -1 ) ) != null
					&& phones.size() > 0 )
			{
				phoneStringBuilder.append( phones.get( 0 ) );
			}

			messageText.setText( phoneStringBuilder.toString() );
		}
			break;
		}

		// getMaxType is read again at click time rather than captured during fill. Only types 0
		// and 1 have an action; any other type does nothing on tap.
		operationText.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{

				switch ( contact.getMaxType() )
				{
				case 0:
				{
					inviteContact( contact );
				}
					break;
				case 1:
				{
					// Only the first type-1 number is used; with none, the tap does nothing.
					List<String> phones;
					if ( ( phones = contact
							.getPhonesOfType( 1 ) ) != null
							&& phones.size() > 0 )
					{
						String number = phones.get( 0 );
						applyFriend( number );
					}
				}
					break;
				}
			}
		} );

	}

	/**
	 * With more than one type-0 number, asks in a list dialog which one to use; otherwise starts
	 * ActivityCreateFriend directly with the first. For example, numbers [a, b] give two items,
	 * and picking the second starts it with b and the display name.
	 */
	private void inviteContact( final PhoneContact contact )
	{
		List<String> numbers = contact
				.getPhonesOfType( 0 );

		if ( numbers.size() > 1 )
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder( context );
			dialog.setTitle( String.format(
					context.getString( R.string.invite_number ),
					contact.getDisplayName() ) );

			// Copied into a final array so the dialog listener can map the tapped index to a
			// number.
			final String numbers_array[] = new String[numbers.size()];
			numbers.toArray( numbers_array );

			dialog.setItems( numbers_array, new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					String select_number = numbers_array[which];

					ActivityCreateFriend.start( context, select_number,
							contact.getDisplayName() );
					dialog.dismiss();
				}
			} );
			// A null listener means Cancel only closes the dialog.
			dialog.setNegativeButton( context.getResources().getString(
					R.string.action_cancel ), null );
			dialog.show();

		}
		else
		{
			ActivityCreateFriend.start( context, numbers.get( 0 ),
					contact.getDisplayName() );
		}
	}

	/**
	 * 从网络获取该用户详情
	 * 
	 * @param number
	 */
	private void applyFriend( String number )
	{

		// A CustomDialogProgress showing the ongoing string is passed along with the search, and
		// the person is built only when the callback delivers the result.
		AccountNetworkTasks.searchAccount( context, number, null,
				new CustomDialogProgress( context,
						context.getString( R.string.ongoing ) ),
				new TaskCallback()
				{

					@Override
					public void onPostExecute( int taskId, TaskResult result )
					{
						super.onPostExecute( taskId, result );
						// Only error code 0 is handled; any other code ends here with nothing
						// opened.
						switch ( result.getErrorCode() )
						{
						case 0:
						{
							ContactPerson contactPerson = new ContactPerson();

							// On success the result is cast to JsonTaskResult to reach the reply
							// object.
							JsonTaskResult jWrapper = (JsonTaskResult) result;
							JSONObject json = jWrapper.getJsonObject();
							try
							{
								// Each field is copied only when its key is present and not JSON
								// null, so missing keys leave the ContactPerson defaults in place.
								if ( json.has( "username" )
										&& !json
												.isNull( "username" ) )
								{
									contactPerson
											.setUsername( json
													.getString( "username" ) );
								}
								if ( json.has( "phone" )
										&& !json
												.isNull( "phone" ) )
								{
									contactPerson.setPhone( json
											.getString( "phone" ) );
								}
								if ( json.has( "weight" )
										&& !json
												.isNull( "weight" ) )
								{
									contactPerson.setWeight( json
											.getString( "weight" ) );
								}
								// A yyyy-MM-dd birthday is turned into an age with
								// DateUtils.calculateAge and stored as an int; on a ParseException
								// the date is null and is still passed on.
								if ( json.has( "birthday" )
										&& !json
												.isNull( "birthday" ) )
								{
									SimpleDateFormat myFmt2 = new SimpleDateFormat( "yyyy-MM-dd" );
									Date date;
									try
									{
										date = myFmt2
												.parse( json
														.getString( "birthday" ) );
									}
									catch ( ParseException e )
									{
										date = null;
										e.printStackTrace();
									}
									long age = DateUtils.calculateAge( date );
									contactPerson
											.setAge( ( (int) age ) );
								}
								if ( json.has( "nickname" )
										&& !json
												.isNull( "nickname" ) )
								{
									contactPerson
											.setNickname( json
													.getString( "nickname" ) );
								}
								if ( json.has( "email" )
										&& !json
												.isNull( "email" ) )
								{
									contactPerson.setEmail( json
											.getString( "email" ) );
								}
								if ( json.has( "location" )
										&& !json
												.isNull( "location" ) )
								{
									contactPerson
											.setLocation( json
													.getString( "location" ) );
								}
								if ( json.has( "imagefile" )
										&& !json
												.isNull( "imagefile" ) )
								{
									contactPerson
											.setHeadPortraits( json
													.getString( "imagefile" ) );
								}
								if ( json.has( "gender" )
										&& !json
												.isNull( "gender" ) )
								{
									// Gender is true only when the value equals this literal
									// exactly; any other string gives false.
									if ( json
											.getString(
													"gender" )
											.equals( "男" ) )
									{
										contactPerson.setGender( true );
									}
									else
									{
										contactPerson.setGender( false );
									}
								}
								// The reply's tall key fills the person's height.
								if ( json.has( "tall" )
										&& !json.isNull( "tall" ) )
								{
									contactPerson.setHeight( json
											.getString( "tall" ) );
								}
							}
							catch ( JSONException e )
							{
								// A JSONException stops copying at the failing field, but the
								// partly filled person is still opened below.
								e.printStackTrace();
							}
							// Opens the apply screen with whichever fields were copied.
							ActivityApplyFriendDetail.start( context,
									contactPerson );
						}
							break;
						default:
							break;
						}
					}
				} );

	}
}
