/*
 * Observable booking form state. setStatus, setName, setContent and setRemark store the value and
 * call notifyPropertyChanged with the matching BR id, so bound views refresh.
 */
package com.sellarel.subscribe.model;

import android.databinding.BaseObservable;

import com.sellarel.subscribe.BR;

import java.io.Serializable;

/**
 * 预约单信息
 */
public class SubscribeInfo extends BaseObservable implements Serializable {
    private int status;
    private String name;
    private String content;
    private String remark;
    private String note;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        notifyPropertyChanged(BR.status);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(BR.name);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {

        this.content = content;
        // Each new content value is printed to standard output before the change notification.
        System.out.println(">>>" + content);
        notifyPropertyChanged(BR.content);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        notifyPropertyChanged(BR.remark);
    }

    /**
     * note is stored without a notification and has no getter, so bound views never see it.
     */
    public void setNote(String note) {
        this.note = note;
    }
}
