package com.sellarel.cloud.contact.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.ProfileRequestTask;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * 系统通知列表项
 */
public class NotifyMessageViewHolder extends BaseViewHolder
{

	/**
	 * Context of the row view; it supplies resources, the progress dialog and error toasts.
	 */
	private Context			context;
	private LinearLayout	processLayout;
	private ImageView		avatarImage;
	private TextView		nameText;
	private TextView		descriptionText;
	private TextView		statusText;
	private TextView		actionText;
	private Button			acceptButton;
	private Button			refuseButton;

	public NotifyMessageViewHolder( View v )
	{
		super( v );
		context = v.getContext();
	}

	@Override
	public void init( View view )
	{
		processLayout = (LinearLayout) view.findViewById( R.id.ll_process );
		avatarImage = (ImageView) view.findViewById( R.id.image_group_avator );
		nameText = (TextView) view.findViewById( R.id.tv_group_name );
		descriptionText = (TextView) view
				.findViewById( R.id.tv_group_descripton );
		statusText = (TextView) view.findViewById( R.id.tv__action_status );
		actionText = (TextView) view.findViewById( R.id.tv_action );
		acceptButton = (Button) view.findViewById( R.id.btn_accept );
		refuseButton = (Button) view.findViewById( R.id.btn_refuse );
	}

	@Override
	public void fillFromItem( Object item )
	{
		super.fillFromItem( item );
		final NotifyMessage message = (NotifyMessage) item;
		String senderNickname = message.getSenderNickname();
		
		// Types 1 to 6 are group events, 101 to 103 are contact requests, and 110 to 112 are
		// access requests. Any other type leaves the recycled row's views as they were.
		switch ( message.getMessageType() )
		{
		case 1:
		{
			showGroupInvite( message, senderNickname);
		}
		break;
		case 4:
		{
			showKick( message );
		}
		break;
		case 3:
		{
			showJoinRejected( message, senderNickname );
		}
		break;
		case 2:
		{
			showJoinAccepted( message, senderNickname );
		}
		break;
		case 6:
		{
			showDismiss( message );
		}
		break;
		case 5:
		{
			showQuit( message, senderNickname );
		}
		break;
		case 101:
		{
			showFriendRequest( message );
		}
		break;
		case 102:
		{
			showContactApplyAgreed( message );
		}
		break;
		case 103:
		{
			showContactApplyRefused( message );
		}
		break;
		case 110:
		{
			showAccessRequest( message );
		}
		break;
		case 111:
		{
			showRequestAgreed( message );
		}
		break;
		case 112:
		{
			showRequestRejected( message );
		}
		break;
		}
	}

	/**
	 * Access request row. While the request is unanswered it shows accept and refuse buttons; once
	 * answered it shows the outcome label instead.
	 */
	private void showAccessRequest( final NotifyMessage message )
	{

		String uri = message.getSenderImagefile();
		ImageLoader.getInstance().loadCircleImage( uri, avatarImage );

		nameText.setText( R.string.access_request );
		statusText.setVisibility( View.GONE );

		// Reads as sender nickname, then the request phrase, then the permission text.
		// getPermTypeDescription() must return a string resource id.
		String nickname = "";
		nickname += message.getSenderNickname();
		nickname += context.getResources().getString( R.string.your_request );
		nickname += context.getResources().getString(
				message.getPermTypeDescription() );
		descriptionText.setText( nickname );
		// isAcceptInvite() has three states: null means pending, true means accepted and false
		// means refused.
		if ( message.isAcceptInvite() != null )
		{
			actionText.setVisibility( View.VISIBLE );
			processLayout.setVisibility( View.GONE );

			if ( message.isAcceptInvite() )
			{
				actionText.setText( getString( R.string.group_notify_agree ) );
			}
			else
			{
				actionText.setText( getString( R.string.group_notify_refuse ) );
			}
		}
		else
		{
			processLayout.setVisibility( View.VISIBLE );
			actionText.setVisibility( View.GONE );

			// Listeners are rebound on every fill, so a recycled row answers for the message it
			// now holds.
			acceptButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					respondToRequest( true, message );
				}
			} );
			refuseButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					respondToRequest( false, message );
				}
			} );
		}
	}

	/**
	 * Result notice with no actions: a fixed icon, an empty status and the whole sentence in
	 * nameText.
	 */
	private void showRequestAgreed( final NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );

		// Reads as sender nickname, then the agree phrase, then the permission text, then the
		// application word.
		String nickname = "";
		nickname += message.getSenderNickname();
		nickname += context.getResources().getString( R.string.agree_with_you );
		nickname += context.getResources().getString(
				message.getPermTypeDescription() );
		nickname += context.getResources().getString( R.string.application );
		nameText.setText( nickname );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );

	}

	private void showRequestRejected( final NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );

		// Same order as the agreed case, with the rejected phrase in the middle.
		String nickname = "";
		nickname += message.getSenderNickname();
		nickname += context.getResources().getString( R.string.rejected_you );
		nickname += context.getResources().getString(
				message.getPermTypeDescription() );
		nickname += context.getResources().getString( R.string.application );
		nameText.setText( nickname );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	private void showContactApplyAgreed( final NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		// The resource is a format string filled with the sender nickname only.
		nameText.setText( String
				.format( getString( R.string.group_notify_agree_contact_apply ),
						message.getSenderNickname() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	private void showContactApplyRefused( final NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		nameText.setText( String
				.format(
						getString( R.string.group_notify_refuse_contact_apply ),
						message.getSenderNickname() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	private String getString( int id )
	{
		return context.getResources().getString( id );
	}

	private int getColor( int id )
	{
		return context.getResources().getColor( id );
	}

	/**
	 * Group avatar is fetched from a server URL built with the group id.
	 */
	@Deprecated
	private void showGroupInvite( final NotifyMessage message,
			String senderNickname )
	{
		String uri = NetworkClient.formatUrl( "/app/groupImage?groupid=%s",
				new Object[] { message.getGroupId() } );
		ImageLoader.getInstance().loadCircleImage( uri, avatarImage );

		nameText.setText( message.getGroupName() );
		statusText.setVisibility( View.GONE );
		// Description is the sender nickname followed directly by the invite phrase.
		descriptionText.setText( senderNickname
				+ getString( R.string.group_notify_invite_into ) );
		// 判断消息是否已经被处理
		if ( message.isAcceptInvite() != null )
		{
			actionText.setVisibility( View.VISIBLE );
			if ( message.isAcceptInvite() )
			{
				actionText.setText( getString( R.string.group_notify_agree ) );
			}
			else
			{
				actionText.setText( getString( R.string.group_notify_refuse ) );
			}
		}
		else
		{
			actionText.setVisibility( View.GONE );
			acceptButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{

				}
			} );
		}

	}

	@Deprecated
	private void showJoinAccepted( NotifyMessage message, String senderNickname )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		// The format string takes the sender nickname first and the group name second.
		nameText.setText( String.format(
				getString( R.string.group_notify_success_join ),
				senderNickname, message.getGroupName() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	@Deprecated
	private void showJoinRejected( NotifyMessage message, String senderNickname )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		nameText.setText( String.format(
				getString( R.string.group_notify_refuse_join ), senderNickname,
				message.getGroupName() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	@Deprecated
	private void showKick( NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		// Takes only the group name; the sender is not shown.
		nameText.setText( String.format(
				getString( R.string.group_notify_kick ), message.getGroupName() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	@Deprecated
	private void showQuit( NotifyMessage message, String senderNickname )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		// Argument order is sender nickname, then group name.
		nameText.setText( String.format(
				getString( R.string.group_notify_quite ), senderNickname,
				message.getGroupName() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	@Deprecated
	private void showDismiss( NotifyMessage message )
	{
		statusText.setVisibility( View.VISIBLE );
		statusText.setText( "" );
		avatarImage.setImageResource( R.drawable.group_ic_exitgroup );
		descriptionText.setVisibility( View.GONE );
		nameText.setText( String.format(
				getString( R.string.group_notify_dismiss ),
				message.getGroupName() ) );
		nameText.setTextColor( getColor( R.color.shadow_dark ) );
	}

	/**
	 * Friend request row. It follows the same pending and answered rules as the access request
	 * row.
	 */
	private void showFriendRequest( final NotifyMessage message )
	{
		String uri = message.getSenderImagefile();
		ImageLoader.getInstance().loadCircleImage( uri, avatarImage );

		nameText.setText( R.string.friend_request );
		statusText.setVisibility( View.GONE );

		String nickname = "";
		nickname += message.getSenderNickname();
		nickname += context.getResources().getString( R.string.friend_invite );
		descriptionText.setText( nickname );
		// 判断消息是否已经被处理
		if ( message.isAcceptInvite() != null )
		{
			actionText.setVisibility( View.VISIBLE );
			processLayout.setVisibility( View.GONE );

			if ( message.isAcceptInvite() )
			{
				actionText.setText( getString( R.string.group_notify_agree ) );
			}
			else
			{
				actionText.setText( getString( R.string.group_notify_refuse ) );
			}
		}
		else
		{
			processLayout.setVisibility( View.VISIBLE );
			actionText.setVisibility( View.GONE );

			acceptButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					respondToRequest( true, message );
				}
			} );
			refuseButton.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					respondToRequest( false, message );
				}
			} );
		}
	}

	/**
	 * Sends the user's answer for this message id as "Y" to accept or "N" to refuse. With no
	 * current account, the token passed is null.
	 */
	private void respondToRequest( final boolean acceptAll,
			final NotifyMessage clientNotifyMessage )
	{
		Account userinfo = AccountProxy.getInstance().getCurrentAccount();
		String accessToken = null;

		if ( userinfo != null )
		{
			accessToken = userinfo.getAccessToken();
		}

		ProfileRequestTask task = new ProfileRequestTask( accessToken,
				clientNotifyMessage.getMessageId(), acceptAll ? "Y" : "N", null );
		// The progress dialog is shown while the task runs.
		task.setProgressHandler( new CustomDialogProgress( context, context
				.getString( R.string.process_load ) ) );
		task.setCallback( new TaskCallback()
		{

			@Override
			public void onPostExecute( int taskId, TaskResult result )
			{
				super.onPostExecute( taskId, result );
				switch ( result.getErrorCode() )
				{

				case 0:
				{
					// On success both listeners refresh: the contact list and the notification
					// list. Listeners match these exact property names, so renaming either one
					// stops the refresh.
					PropertyCenter.getInstance().firePropertyChange(
							"property_cp_list", null,
							null );
					PropertyCenter.getInstance().firePropertyChange(
							"property_refresh_notify",
							null, null );
				}
					break;

				default:
				{
					// Any non-zero code is passed through to the error toast.
					ErrorDialogHelper.showErrorToast( context,
							12,
							result.getErrorCode() );
				}
					break;
				}

			}
		} );
		task.execute();
	}

}
