/*
 * Finds the rule that fits a measurement reading by testing its value against each rule's bounds.
 * matchRule walks the rule list carried by the reading itself, in list order. It returns the first
 * rule whose test passes, or null when the list is null or empty or nothing matches. As a
 * BaseCache of Rule, its read override returns null.
 */
package com.sellarel.mcloud.rule;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.List;

/**
 * 通过算法根据measureData检索对应的Rule。
 */
public class RuleMatcher extends BaseCache<Rule> {

    @Override
    public List<Rule> read() {
        return null;
    }

    public Rule matchRule(BaseMeasureData data) {

        // Without a rule list there is nothing to match; the message is logged only in debug or
        // test mode.
        if (data.getRulesCollects() == null) {
            if (AppConfig.DEBUG || AppConfig.TEST_MODE)
                Logger.d(getClass().getSimpleName(), "尚未录入规则库，或规则库尚未同步成功。");
            return null;
        }

        List<Rule> rules = data.getRulesCollects();
        for (Rule rule : rules) {
            boolean r1 = false, r2 = false;

            // All four bounds are read for every rule and every reading type, so none may be null,
            // even where a type uses only the first pair.
            double min1 = rule.getMin1().floatValue();
            double max1 = rule.getMax1().floatValue();
            double min2 = rule.getMin2().floatValue();
            double max2 = rule.getMax2().floatValue();

            if (data instanceof BloodPressure) {
                // Both readings go through MeasureUtil.round before comparison, so the bounds
                // apply to the converted values.
                float bp_high = MeasureUtil.round(((BloodPressure) data).getHigh().floatValue()).floatValue();
                float bp_low = MeasureUtil.round(((BloodPressure) data).getLow().floatValue()).floatValue();

                // A bound of 0 means no limit on that side. With min1 at 0 only the upper limit
                // applies, with max1 at 0 only the lower one, and otherwise both ends are
                // inclusive. If both are 0 the first case wins and the test is value <= 0. For
                // example, min1 90, max1 139 and a high of 139 give r1 true.
                if (min1 == 0) {
                    r1 = bp_high <= max1;
                } else if (max1 == 0) {
                    r1 = bp_high >= min1;
                } else {
                    r1 = (bp_high >= min1 && bp_high <= max1);
                }

                // The low reading is combined with r1 using AND when an upper limit is set, but
                // using OR when only min2 is set. With max2 at 0 the rule therefore matches if
                // either the high test passed or low >= min2.
                if (min2 == 0) {
                    r2 = r1 && (bp_low <= max2);
                } else if (max2 == 0) {
                    r2 = r1 || bp_low >= min2;
                } else {
                    r2 = r1 && (bp_low >= min2 && bp_low <= max2);
                }

            } else if (data instanceof BloodOxygen) {
                // A missing oxygen value counts as 0, so it passes any rule whose min1 is 0 and
                // whose max1 is not negative.
                int value = 0;
                if ((((BloodOxygen) data).getOxygen() != null)) {
                    value = ((BloodOxygen) data).getOxygen();
                }
                if (min1 == 0) {
                    r1 = (value <= max1);
                } else if (max1 == 0) {
                    r1 = (value >= min1);
                } else {
                    r1 = (value >= min1 && value <= max1);
                }
            } else if (data instanceof EarTemperature) {
                float value = MeasureUtil.round(((EarTemperature) data).getTemperature().floatValue()).floatValue();
                if (min1 == 0) {
                    r1 = (value <= max1);
                } else if (max1 == 0) {
                    r1 = (value >= min1);
                } else {
                    r1 = (value >= min1 && value <= max1);
                }
            } else if (data instanceof BloodSugar) {
                Float value = ((BloodSugar) data).getSugar();
                // A null sugar value ends the whole search with null, not just the check of this
                // rule.
                if (value == null) {
                    return null;
                } else {
                    value = MeasureUtil.round(value).floatValue();
                    if (min1 == 0) {
                        r1 = (value <= max1);
                    } else if (max1 == 0) {
                        r1 = (value >= min1);
                    } else {
                        r1 = (value >= min1 && value <= max1);
                    }
                }
            }

            // 血压需同时考虑高压与低压的结果
            boolean matched = (data instanceof BloodPressure) ? r2 : r1;
            // Reading types other than the four handled above leave r1 false, so no rule matches
            // them and the loop ends with null.
            if (matched) {
                return rule;
            }
        }
        return null;
    }
}
