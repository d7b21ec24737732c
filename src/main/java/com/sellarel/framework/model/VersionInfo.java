package com.sellarel.framework.model;

/**
 * A version and what comes with it: the version text, its number, where to get it and what
 * changed. The consult screens also pass the account's access token in version.
 */
public class VersionInfo {

    public String version;
    public int versionCode;
    public String url;
    public String description;

    public static VersionInfo create() {
        return new VersionInfo();
    }
}
