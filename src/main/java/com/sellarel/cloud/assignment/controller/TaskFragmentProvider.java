/*
 * Supplies the fragment for task detail pages: each call builds a new AssignmentWebFragment that
 * takes the given bundle as its arguments.
 */
package com.sellarel.cloud.assignment.controller;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.assignment.AssignmentWebFragment;
import com.sellarel.cloud.base.controller.module.page.builder.FragmentCreator;

public class TaskFragmentProvider implements FragmentCreator<Fragment> {

	@Override
	public Fragment createFragment(Bundle bundle) {
		AssignmentWebFragment assignmentWebFragment = new AssignmentWebFragment();
		assignmentWebFragment.setArguments(bundle);
		return assignmentWebFragment;
	}

}
