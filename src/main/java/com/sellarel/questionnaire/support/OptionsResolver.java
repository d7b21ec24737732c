/*
 * Maps a questionnaire profile code and a check-item code to a fixed list of answer choices stored
 * as Android string-array resources. OptionWheelViewHolder calls getOptions each time a row is
 * clicked. A non-null array opens a wheel picker. A null result leaves the row as free-text entry.
 */
package com.sellarel.questionnaire.support;

import android.content.Context;
import android.content.res.Resources;

import com.sellarel.profile.R;

public class OptionsResolver {

    /**
     * Returns the string array for the pair, or null when no choices are defined for it. Some
     * profiles ignore checkItemId entirely: PPDKT, CMV, YGLDB, PPDPS, DBYX, IFXKT, BKV, CGSX,
     * GRAD1 and GRAD2. Example: profile RT with item KET returns the same array as BLD, while RT
     * with an unlisted item falls to the inner default and returns null.
     */
    public static String[] getOptions(Context context, String profileId, String checkItemId){
        String[] options = null;
        Resources res = context.getResources();
        // Both codes are matched case-sensitively. A null profileId throws NullPointerException
        // from this String switch, and a null checkItemId does the same in any branch that has an
        // inner switch.
        switch (profileId) {
            case "RT":// 尿常规
                switch (checkItemId){
                    case "BLD":
                    case "PRO":
                    case "BIL":
                    case "UBG":
                    case "NIT":
                    case "GLU1":
                    case "LE":
                    case "TUR":
                    case "KET":
                        options = res.getStringArray(R.array.check_list_rt_rules_bld_questionnaire);
                        break;
                    case "COL":
                        options = res.getStringArray(R.array.check_list_rt_rules_col_questionnaire);
                        break;
                    default:
                        break;
                }
                break;
            case "BT": //血型
                switch (checkItemId) {
                    case "ABO"://血型ABO
                        options = context.getResources().getStringArray(R.array.check_list_bt_rules_abo_questionnaire);
                        break;
                    case "RH"://Rh
                        options = context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                        break;
                    default:
                        break;
                }
                break;
            case "FR"://粪常规
                switch (checkItemId) {
                    case "COLOR":
                        options = context.getResources().getStringArray(R.array.check_list_fr_rules_color_questionnaire);
                        break;
                    case "CHARACTER":
                        options = context.getResources().getStringArray(R.array.check_list_fr_rules_character_questionnaire);
                        break;
                    case "PC":
                    case "BLOOD":
                    // The trailing hyphen is part of the code matched here.
                    case "MUCUS-":
                    case "PUS":
                    case "DDTF":
                    case "RBC1":
                    case "WBC":
                        options = context.getResources().getStringArray(R.array.check_list_fr_rules_blood_questionnaire);
                        break;
                    case "OB":
                        options = context.getResources().getStringArray(R.array.check_list_fr_rules_ob_questionnaire);
                        break;
                }
                // FR has no default branch, so any other item code leaves options null.
                break;
            case "PPDKT":
            case "CMV":
            case "YGLDB":
                options = context.getResources().getStringArray(R.array.check_list_ppdkt_rules_questionnaire);
                break;
            case "PPDPS":
                options = context.getResources().getStringArray(R.array.check_list_ppdps_rules_questionnaire);
                break;
            case "DBYX":
                options = context.getResources().getStringArray(R.array.check_list_dbyx_rules_questionnaire);
                break;
            case "IFXKT":
                options = context.getResources().getStringArray(R.array.check_list_ifxkt_rules_questionnaire);
                break;
            case "BKV":
                options = context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                break;
            case "ARC":
                switch (checkItemId) {
                    case "EF":
                        options=context.getResources().getStringArray(R.array.ef_item_questionnaire);
                        break;
                    case "DF":
                        options=context.getResources().getStringArray(R.array.df_item_questionnaire);
                        break;
                    case "RIV":
                        options=context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                        break;
                    default:
                        break;
                }
                break;
            case "CGSX":
                options=context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                break;
            case "GRAD1":
            case "GRAD2":
                options=context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                break;
            // HBS inverts the usual pattern. The five listed items fall through to break and get
            // null, so they stay free text. Every other item gets the negative/positive choices.
            case "HBS":
                switch (checkItemId){
                    case "HBSAG":
                    case "HBSAB":
                    case "HBEAG":
                    case "HBEAB":
                    case "HBCAB":
                        break;
                    default:
                        options=context.getResources().getStringArray(R.array.select_item_negative_positive_questionnaire);
                }
                break;
            default:
            // Unknown profiles return null, so the caller falls back to typed input.
            options=null;
                break;
        }
        return options;
    }
}
