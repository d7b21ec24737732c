/*
 * Plain holder for check records, as one flat list and as grouped sublists.
 */
package com.sellarel.cloud.archive.query;

import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.util.List;

public class CheckListFactorGroup {

    public List<CheckListFactor> factors;
    public List<List<CheckListFactor>> groupedFactors;


}
