package com.sellarel.cloud.base;

import com.sellarel.mcloud.BaseActivity;

/**
 * Base of the screens that ask for run-time permissions (location, storage, camera) as they
 * need them; the set-up steps are those of BaseActivity.
 */
public class BasePermissionActivity extends BaseActivity {
}
