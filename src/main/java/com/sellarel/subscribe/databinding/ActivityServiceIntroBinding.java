/*
 * Shows a SubscribeService on the service intro screen: its flower count, its comment count, and a
 * follow button whose text and background depend on the subscribed and applying flags. setTeam
 * registers the model as observed local field 0 and marks it dirty, and onChangeTeam turns the
 * model's property notifications into bits of mDirtyFlags. executeBindings takes and clears those
 * bits under lock, recomputes only the values whose masks match, and writes them to tvFollow,
 * tvTeamHospital and tvTeamName. The other fields expose views found once in the constructor; this
 * code never writes to them.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class ActivityServiceIntroBinding extends
		android.databinding.ViewDataBinding {

	private static final IncludedLayouts sIncludes = null;
	/**
	 * Gives slots 4–27 by view id; slots 1–3 (tvFollow, tvTeamName, tvTeamHospital) and the root
	 * at slot 0 are found by their tags.
	 */
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	static {
		sViewsWithIds.put(R.id.scroller, 4);
		sViewsWithIds.put(R.id.ll_info_all, 5);
		sViewsWithIds.put(R.id.rl_header, 6);
		sViewsWithIds.put(R.id.rl_team_icon, 7);
		sViewsWithIds.put(R.id.iv_team_icon, 8);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.iv_hot, 9);
		sViewsWithIds.put(R.id.tv_team_name, 10);
		sViewsWithIds.put(R.id.tv_team_hospital, 11);
		sViewsWithIds.put(R.id.tv_team_good_at_hint, 12);
		sViewsWithIds.put(R.id.tv_team_good_at_content, 13);
		sViewsWithIds.put(R.id.tv_team_breif_hint, 14);
		sViewsWithIds.put(R.id.tv_brief, 15);
		sViewsWithIds.put(R.id.tv_team_project_hint, 16);
		sViewsWithIds.put(R.id.rv_service_items, 17);
		sViewsWithIds.put(R.id.tv_team_free, 18);
		sViewsWithIds.put(R.id.rlv_free_content, 19);
		sViewsWithIds.put(R.id.tv_team_data, 20);
		sViewsWithIds.put(R.id.tv_team_data_content, 21);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_price, 22);
		sViewsWithIds.put(R.id.tv_team_price, 23);
		sViewsWithIds.put(R.id.toolbar_layout, 24);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.iv_back, 25);
		sViewsWithIds.put(R.id.toolbar_title, 26);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.iv_focuse, 27);
	}

	// views
	public final android.widget.TextView tvFollow;
	public final android.widget.ImageView ivBack;
	public final android.widget.ImageView ivFocus;
	public final android.widget.ImageView ivHot;
	public final android.widget.ImageView ivTeamIcon;
	public final android.widget.LinearLayout llInfoAll;
	public final android.widget.LinearLayout llPrice;
	private final android.widget.FrameLayout rootLayout;
	public final android.widget.RelativeLayout rlHeader;
	public final android.widget.RelativeLayout rlTeamIcon;
	public final FullRecyclerView rlvFreeContent;
	public final RecyclerView rvServiceItems;
	public final NestedScrollView scroller;
	public final android.widget.RelativeLayout toolbarLayout;
	public final android.widget.TextView toolbarTitle;
	public final android.widget.TextView tvTeamHospital;
	public final android.widget.TextView tvTeamName;
	public final android.widget.TextView tvBrief;
	public final android.widget.TextView tvTeamBriefHint;
	public final android.widget.TextView tvTeamDataContent;
	public final android.widget.TextView tvTeamDataHint;
	public final android.widget.TextView tvTeamFree;
	public final android.widget.TextView tvTeamGoodAtContent;
	public final android.widget.TextView tvTeamGoodAtHint;
	public final android.widget.TextView tvTeamDataTitle;
	public final android.widget.TextView tvTeamNameHint;
	public final android.widget.TextView tvTeamPrice;
	public final android.widget.TextView tvTeamProjectHint;
	// variables
	private SubscribeService mTeam;

	public ActivityServiceIntroBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// There are 28 slots, 0 to 27, and each cast below must match the widget placed at that
		// slot.
		final Object[] bindings = mapBindings(bindingComponent, root, 28, sIncludes,
				sViewsWithIds);
		this.tvFollow = (android.widget.TextView) bindings[1];
		this.tvFollow.setTag(null);
		this.ivBack = (android.widget.ImageView) bindings[25];
		this.ivFocus = (android.widget.ImageView) bindings[27];
		this.ivHot = (android.widget.ImageView) bindings[9];
		this.ivTeamIcon = (android.widget.ImageView) bindings[8];
		this.llInfoAll = (android.widget.LinearLayout) bindings[5];
		this.llPrice = (android.widget.LinearLayout) bindings[22];
		this.rootLayout = (android.widget.FrameLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.rlHeader = (android.widget.RelativeLayout) bindings[6];
		this.rlTeamIcon = (android.widget.RelativeLayout) bindings[7];
		this.rlvFreeContent = (FullRecyclerView) bindings[19];
		this.rvServiceItems = (RecyclerView) bindings[17];
		this.scroller = (NestedScrollView) bindings[4];
		this.toolbarLayout = (android.widget.RelativeLayout) bindings[24];
		this.toolbarTitle = (android.widget.TextView) bindings[26];
		this.tvTeamHospital = (android.widget.TextView) bindings[3];
		this.tvTeamHospital.setTag(null);
		this.tvTeamName = (android.widget.TextView) bindings[2];
		this.tvTeamName.setTag(null);
		this.tvBrief = (android.widget.TextView) bindings[15];
		this.tvTeamBriefHint = (android.widget.TextView) bindings[14];
		this.tvTeamDataContent = (android.widget.TextView) bindings[20];
		this.tvTeamDataHint = (android.widget.TextView) bindings[21];
		this.tvTeamFree = (android.widget.TextView) bindings[18];
		this.tvTeamGoodAtContent = (android.widget.TextView) bindings[13];
		this.tvTeamGoodAtHint = (android.widget.TextView) bindings[12];
		this.tvTeamDataTitle = (android.widget.TextView) bindings[11];
		this.tvTeamNameHint = (android.widget.TextView) bindings[10];
		this.tvTeamPrice = (android.widget.TextView) bindings[23];
		this.tvTeamProjectHint = (android.widget.TextView) bindings[16];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// 0x10 is part of all three view masks (0x13, 0x19, 0x15), so the next pass rewrites
			// every bound view.
			mDirtyFlags = 0x10L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null team is allowed: both counts show "0", the follow text becomes the blank string
	 * resource and the background team_ic_follow. Property 76 is announced to this binding's own
	 * listeners before the rebind is requested.
	 */
	public void setTeam(SubscribeService Team) {
		updateRegistration(0, Team);
		this.mTeam = Team;
		synchronized (this) {
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(76);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeTeam((SubscribeService) object, fieldId);
		}
		return false;
	}

	/**
	 * Id 85 sets 0x2 (follow button), 19 sets 0x4 (tvTeamName), 40 sets 0x8 (tvTeamHospital), and
	 * 0 sets 0x1 (all of them). Unlisted ids return false. Applying has no bit of its own; it is
	 * reread only when the follow group is dirty.
	 */
	private boolean onChangeTeam(SubscribeService Team, int fieldId) {
		switch (fieldId) {
		case 0: {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		case 19: {
			synchronized (this) {
				mDirtyFlags |= 0x4L;
			}
			return true;
		}
		case 40: {
			synchronized (this) {
				mDirtyFlags |= 0x8L;
			}
			return true;
		}
		case 85: {
			synchronized (this) {
				mDirtyFlags |= 0x2L;
			}
			return true;
		}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		// Taking and zeroing the flags under one lock keeps a change made during this pass from
		// being lost.
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		boolean teamSubscribedBoolean = false;
		int teamCommentCountInt = 0;
		android.graphics.drawable.Drawable viewFollowViewAndroidGraphicsDrawableDrawableFromAttr = null;
		java.lang.String teamFlowerCountString = null;
		java.lang.String viewFollowViewGetResourcesGetStringRIdCancelFollowAndroi = null;
		java.lang.String viewFollowViewAndTeamSubscribedViewFollowViewGetResourc = null;
		com.sellarel.subscribe.model.SubscribeService Team = mTeam;
		java.lang.String teamCommentCountStringInt = null;
		int teamFlowerCountInt = 0;
		boolean teamApplyingBoolean = false;

		if ((0x1fL & dirtyFlags) != 0) {

			if (((dirtyFlags & 0x13L) != 0)) {

				if (Team != null) {
					// read Team.subscribed
					teamSubscribedBoolean = Team.isSubscribed();
				}

				// 0x20 and 0x200 mark the not-subscribed case, and only in that case is applying
				// read below; for a subscribed team it stays false.
				if (((dirtyFlags & 0x13L) != 0)) {
					if (teamSubscribedBoolean) {
						dirtyFlags |= 0x40L;
						dirtyFlags |= 0x400L;
					} else {
						dirtyFlags |= 0x20L;
						dirtyFlags |= 0x200L;
					}
				}
			}
			if (((dirtyFlags & 0x19L) != 0)) {

				if (Team != null) {
					// read Team.flowerCount
					teamFlowerCountInt = Team.getFlowerCount();
				}

				// read Team.flowerCount + ""
				teamFlowerCountString = String.valueOf(teamFlowerCountInt);
			}
			if (((dirtyFlags & 0x15L) != 0)) {

				if (Team != null) {
					// read Team.commentCount
					teamCommentCountInt = Team.getCommentCount();
				}

				// read Team.commentCount + ""
				teamCommentCountStringInt = String.valueOf(teamCommentCountInt);
			}
			if (((dirtyFlags & 0x220L) != 0)) {

				if (Team != null) {
					// read Team.applying
					teamApplyingBoolean = Team.isApplying();
				}

				if (((dirtyFlags & 0x20L) != 0)) {
					if (teamApplyingBoolean) {
						dirtyFlags |= 0x100L;
					} else {
						dirtyFlags |= 0x80L;
					}
				}
				if (((dirtyFlags & 0x200L) != 0)) {
					if (teamApplyingBoolean) {
						dirtyFlags |= 0x1000L;
					} else {
						dirtyFlags |= 0x800L;
					}
				}

				// This is the text candidate for an unsubscribed team. It is built from tvFollow's
				// resources, so it follows that view's configuration.
				if (((dirtyFlags & 0x20L) != 0)) {

					// read Team.applying ? @string/msg_call_ing : @string/blank
					viewFollowViewAndTeamSubscribedViewFollowViewGetResourc = teamApplyingBoolean ? tvFollow
							.getResources().getString(
									com.sellarel.mcloud.R.string.msg_call_ing)
							: tvFollow.getResources().getString(
									R.string.blank);
				}
				if (((dirtyFlags & 0x200L) != 0)) {

					// read Team.applying ? @drawable/follow_intro_undo_normal
					// : @drawable/team_ic_follow
					viewFollowViewAndroidGraphicsDrawableDrawableFromAttr = teamApplyingBoolean ? getDrawableFromResource(
							tvFollow, R.drawable.follow_intro_undo_normal)
							: getDrawableFromResource(
									tvFollow, R.drawable.team_ic_follow);
				}
			}
		}
		// Subscribed wins: cancel_follow with follow_intro_undo_normal. Otherwise the
		// applying-based candidates are used; for example, subscribed false and applying true
		// gives msg_call_ing with follow_intro_undo_normal, and both false gives blank with
		// team_ic_follow. Text and background are written together, so the button's label and look
		// change in the same pass.
		if ((0x13L & dirtyFlags) != 0) {

			// read Team.subscribed ? @string/cancel_follow : (Team.applying ?
			// @string/msg_call_ing : @string/blank)
			viewFollowViewGetResourcesGetStringRIdCancelFollowAndroi = teamSubscribedBoolean ? tvFollow
					.getResources().getString(com.sellarel.subscribe.R.string.cancel_follow)
					: viewFollowViewAndTeamSubscribedViewFollowViewGetResourc;
			// read Team.subscribed ? @drawable/follow_intro_undo_normal :
			// (Team.applying ? @drawable/follow_intro_undo_normal :
			// @drawable/team_ic_follow)
			viewFollowViewAndroidGraphicsDrawableDrawableFromAttr = teamSubscribedBoolean ? getDrawableFromResource(
					tvFollow, R.drawable.follow_intro_undo_normal)
					: viewFollowViewAndroidGraphicsDrawableDrawableFromAttr;

			TextViewBindingAdapter.setText(this.tvFollow,
					viewFollowViewGetResourcesGetStringRIdCancelFollowAndroi);
			ViewBindingAdapter.setBackground(
					this.tvFollow,
					viewFollowViewAndroidGraphicsDrawableDrawableFromAttr);
		}
		if ((0x19L & dirtyFlags) != 0) {

			// tvTeamHospital receives the flower count as text, and tvTeamName the comment count.
			TextViewBindingAdapter.setText(this.tvTeamHospital, teamFlowerCountString);
		}
		if ((0x15L & dirtyFlags) != 0) {

			TextViewBindingAdapter.setText(this.tvTeamName, teamCommentCountStringInt);
		}
	}

	// dirty flag
	private long mDirtyFlags = -1L;

	/**
	 * Only a root tagged with this layout's name is accepted; any other tag, including null,
	 * throws with the tag in the message.
	 */
	public static ActivityServiceIntroBinding bind(View view, DataBindingComponent bindingComponent) {
		// view tag
		final Object tag = view.getTag();
		if ("layout/activity_service_intro_0".equals(tag)) {
			return new ActivityServiceIntroBinding(bindingComponent, view);
		}
		throw new RuntimeException("view tag isn't correct on view:" + tag);
	}

}
