/*
 * Holds a single integer constant for the profile package.
 */
package com.sellarel.profile;

public class ProfileConstants {

    public static final int PROFILE_CODE = 93;

}
