package com.sellarel.media.bean;

/**
 * One sound to play: a raw resource of the app, or a file path or URL when no resource is set.
 */
public class Media {

    private int resourceId;
    private String path;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
