/*
 * Maps between fluid ids and names from the pd_fluid string array, which both methods read again
 * from the application resources on every call.
 */
package com.sellarel.cloud.measure.extraneal.util;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.R;

/**
 * @ClassName: PdFluidUtils
 * @Description: 腹透通用方法管理器
 */
public class PdFluidUtils {


    /**
     * 根据腹透液的id,获取腹透液的名称，id越界时返回"--"
     */
    public static String getFluidName(int fluidId){
        String[] pdFluids = CloudApplication.getApplicationInstance().getResources().getStringArray(R.array.pd_fluid);
        // Ids are 1-based, so id 1 maps to element 0, while id 0, negative ids or ids above the
        // array length all give "--".
        int index = fluidId - 1;
        return index>=0&&index<pdFluids.length?pdFluids[index]:"--";
    }

    /**
     * 根据腹透液的名称，返回腹透液在列表中的下标，未找到时返回-1
     */
    public static int findFluidIndex(String fluidName) {
        String[] pdFluids = CloudApplication.getApplicationInstance().getResources().getStringArray(R.array.pd_fluid);
        int result = -1;
        // Returns the 0-based position of the first exact match, which is one less than the id
        // getFluidName expects; a null or unknown name never matches and gives -1.
        for (int i = 0; i < pdFluids.length; i++) {
            if (pdFluids[i].equals(fluidName)) {
                result = i;
                break;
            }
        }
        return result;
    }

}
