/*
 * Holds display strings built by prefixing a localized resource label to a fixed version suffix,
 * or by reading a unit label from resources. Every field is initialized when the class is first
 * touched, through CloudApplication.getStringById. So Constants must not be loaded before the
 * main-process onCreate sets the instance, or class initialization fails.
 */
package com.sellarel;

import com.sellarel.mcloud.R;

/**
 * Tool for constant system.
 */
public final class Constants {

    @Deprecated
    public static final String PUBLISH_DATE_FOR_TESTOR = CloudApplication.getStringById(R.string.current_version) + "4.0.2.9";
    @Deprecated
    public static final String PUBLISH_DATE = CloudApplication.getStringById(R.string.current_version) + "4.0.2";

    /**
     * Each entry joins the same version label resource with its own suffix; for example, the blood
     * sugar entry ends in V2.1 and the urinalysis entry ends in AE2.
     */
    public static final String V_BLOODOXYGEN = CloudApplication.getStringById(R.string.constans_version) + "V2.0";
    public static final String V_BLOODPRESSURE = CloudApplication.getStringById(R.string.constans_version) + "V2.0";
    public static final String V_BLOODSUGAR = CloudApplication.getStringById(R.string.constans_version) + "V2.1";
    public static final String V_BLOODEARTEMP = CloudApplication.getStringById(R.string.constans_version) + "V2.0";
    public static final String V_BLOODFETAL = CloudApplication.getStringById(R.string.constans_version) + "V2.0";
    public static final String V_URINALYSIS = CloudApplication.getStringById(R.string.constans_version) + "AE2";
    public static final String V_BLOOD_BBT = CloudApplication.getStringById(R.string.constans_version) + "VAE1";
    public static final String UNIT_ch_CM = CloudApplication.getStringById(R.string.cm);
    public static final String UNIT_ch_KG = CloudApplication.getStringById(R.string.kg);
    public static final String UNIT_ch_DAY = CloudApplication.getStringById(R.string.with_child_day);


}
