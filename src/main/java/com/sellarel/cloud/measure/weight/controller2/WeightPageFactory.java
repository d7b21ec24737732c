/*
 * Chooses the fragment for each page of the weight module. List and stat pages go to
 * WeightInfoFragment while the contact's profile lacks required data, and to the connect or input
 * page once it is complete. Detail pages go straight to the measure and result fragments.
 */
package com.sellarel.cloud.measure.weight.controller2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.weight.WeightConnectFragment;
import com.sellarel.cloud.measure.weight.WeightInfoFragment;
import com.sellarel.cloud.measure.weight.WeightInputFragment;
import com.sellarel.cloud.measure.weight.WeightMeasureFragment;
import com.sellarel.cloud.measure.weight.WeightResultFragment;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightPageFactory extends MeasureProxy<WeightEntity> {
    /**
     * @param measureDevice2 设备
     */
    public WeightPageFactory(MeasureDevice2 measureDevice2) {
        super(measureDevice2);
    }


    @Override
    public MeasureBase createTablePage(Bundle arguments) {
        return createListPage(arguments);
    }

    @Override
    public MeasureBase createListPage(Bundle arguments) {
        // A null Bundle is replaced, so the fragment never gets null arguments from this method.
        if (arguments == null) {
            arguments = new Bundle();
        }
        MeasureBase pageSelection = null;
        if (isProfileIncomplete()) {
            pageSelection = new WeightInfoFragment();
            pageSelection.setArguments(arguments);
        } else {
            pageSelection = new WeightConnectFragment();
            pageSelection.setArguments(arguments);
        }
        return pageSelection;
    }

    /**
     * Returns true unless athleteType is positive, gender is set, height parses to a positive
     * number and birthday is non-empty; with no contact it returns false. Height "0" counts as
     * incomplete, and so does "abc", through the caught NumberFormatException.
     */
    private boolean isProfileIncomplete() {
        boolean incompleted = true;
        ContactPerson profile = getContactPerson();
        // 没有联系人时不要求补充资料
        if (profile == null) {
            return false;
        }
        try {
            if (profile.getAthleteType() != null && profile.getAthleteType() > 0
                    && profile.getGender() != null && !TextUtils.isEmpty(profile.getHeight()) && Float.valueOf(profile.getHeight()) > 0
                    && !TextUtils.isEmpty(profile.getBirthday())
                    ) {
                incompleted = false;
            }
        } catch (Exception e) {
            return incompleted;
        }
        return incompleted;
    }


    @Override
    public MeasureBase createStatPage(Bundle arguments) {
        if (arguments == null) {
            arguments = new Bundle();
        }
        MeasureBase pageSelection = null;
        if (isProfileIncomplete()) {
            pageSelection = new WeightInfoFragment();
            // Unlike createListPage, this puts toinput = true into the arguments for the info
            // page. A complete profile leads to the input page rather than the connect page.
            arguments.putBoolean("toinput", true);
            pageSelection.setArguments(arguments);
        } else {
            pageSelection = new WeightInputFragment();
            pageSelection.setArguments(arguments);
        }
        return pageSelection;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle arguments) {
        // Arguments are passed on unchanged, so a null Bundle stays null here.
        WeightMeasureFragment page = new WeightMeasureFragment();
        page.setArguments(arguments);
        return page;
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle arguments) {
        WeightResultFragment page = new WeightResultFragment();
        page.setArguments(arguments);
        return page;
    }

    @Override
    public Fragment createFragment(Bundle arguments) {
        // Gives no fragment; pages come from the create*Page methods instead.
        return null;
    }

    @Override
    protected String getHelpKey() {
        // Help and tip keys are relative paths starting with a slash, not full addresses.
        return "/wx-page/help/weight/index.html";
    }

    @Override
    protected String getTipKey() {
        return "/knowledge/help/weight/video.html";
    }

    @Override
    protected String getNameKey() {
        return "体脂秤使用流程";
    }
}
