/*
 * Deprecated serializable contract for building a typed Fragment from a Bundle of arguments.
 */
package com.sellarel.cloud.base.controller.module.page.builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

@Deprecated
public interface FragmentCreator<V extends Fragment> extends Serializable {

	V createFragment(Bundle bundle);

}
