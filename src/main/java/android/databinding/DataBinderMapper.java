/*
 * Resolves Android data binding lookups for the app's layouts. getLayoutId turns a tag string of
 * the form "layout/<name>_0" into an R.layout id, returning 0 for a null or unknown tag.
 * getDataBinder turns that id into a binding object by calling the matching class's static
 * bind(view, bindingComponent), returning null for an unknown id. The class keeps no state between
 * calls, so the only link between the two switches is the set of R.layout constants they both use.
 * The overload that takes a View array returns null for every input.
 */
package android.databinding;

import android.view.View;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityAddKarteContainerBinding;
import com.sellarel.mcloud.databinding.AlarmHintDialogBinding;
import com.sellarel.mcloud.databinding.ActivityBloodPressureTypeSelectBinding;
import com.sellarel.mcloud.databinding.ActivityCheckDetailBinding;
import com.sellarel.mcloud.databinding.ActivityChecklistDetailBinding;
import com.sellarel.mcloud.databinding.ActivityCustomCheckBinding;
import com.sellarel.mcloud.databinding.ActivityCustomCheckAddBinding;
import com.sellarel.mcloud.databinding.ActivityCustomCheckHistoryDetailBinding;
import com.sellarel.mcloud.databinding.ActivityCustomChecktypeBinding;
import com.sellarel.mcloud.databinding.ActivityFoodDetailBinding;
import com.sellarel.mcloud.databinding.ActivityFoodListBinding;
import com.sellarel.mcloud.databinding.ActivityFoodSearchBinding;
import com.sellarel.mcloud.databinding.ActivityForgetpwdBinding;
import com.sellarel.mcloud.databinding.HemodialysisRecipeHistoryDetailBinding;
import com.sellarel.mcloud.databinding.KarteBinding2;
import com.sellarel.mcloud.databinding.FragmentHemodialysisTableBinding;
import com.sellarel.mcloud.databinding.HemodialysisTrendBinding;
import com.sellarel.mcloud.databinding.HomeCentreDetectionBinding;
import com.sellarel.mcloud.databinding.HomepageBinding;
import com.sellarel.mcloud.databinding.HomepageMessageBinding;
import com.sellarel.mcloud.databinding.HomepageTaskBinding;
import com.sellarel.mcloud.databinding.KarteBinding;
import com.sellarel.mcloud.databinding.MainHomeBinding;
import com.sellarel.mcloud.databinding.MainHomepage2Binding;
import com.sellarel.mcloud.databinding.PathologyImgDetailBinding;
import com.sellarel.mcloud.databinding.RecipeInputBinding;
import com.sellarel.mcloud.databinding.AddOthercheckItemBinding;
import com.sellarel.mcloud.databinding.AddOthercheckImgItemBinding;
import com.sellarel.mcloud.databinding.CheckCustomItemBinding;
import com.sellarel.mcloud.databinding.ChecklistDetailItemBinding;
import com.sellarel.mcloud.databinding.ChecklistTableItemBinding;
import com.sellarel.mcloud.databinding.ChecklistTableLabelItemBinding;
import com.sellarel.mcloud.databinding.DatePickNoOneItemBinding;
import com.sellarel.mcloud.databinding.ExpCustomCheckChildItemBinding;
import com.sellarel.mcloud.databinding.ExpCustomCheckGroupItemBinding;
import com.sellarel.mcloud.databinding.FoodDetailItemBinding;
import com.sellarel.mcloud.databinding.ItemChecklistTableItemBinding;
import com.sellarel.mcloud.databinding.ItemHemodialysisTableBinding;
import com.sellarel.mcloud.databinding.ItemMoreDataBinding;
import com.sellarel.mcloud.databinding.ItemNearCheckDateBinding;
import com.sellarel.mcloud.databinding.ItemSavedBinding;
import com.sellarel.mcloud.databinding.ItemSearchContactBinding;
import com.sellarel.mcloud.databinding.ListItemExtranealRecipeBinding;
import com.sellarel.mcloud.databinding.ListItemExtranealRecordBinding;
import com.sellarel.mcloud.databinding.ListItemExtranealTableBinding;
import com.sellarel.mcloud.databinding.ListItemFoodBinding;
import com.sellarel.mcloud.databinding.ListItemFoodCategoryBinding;
import com.sellarel.mcloud.databinding.ListItemHemodialysisRecipeHistoryBinding;
import com.sellarel.mcloud.databinding.ListItemSubExtranealTableBinding;
import com.sellarel.mcloud.databinding.ListPathologyItemBinding;
import com.sellarel.mcloud.databinding.MeasureBottomLayoutBinding;
import com.sellarel.mcloud.databinding.MeasureGuideBinding;
import com.sellarel.mcloud.databinding.NearCheckListBinding;
import com.sellarel.mcloud.databinding.NewCentreDetectionBinding;
import com.sellarel.mcloud.databinding.NewCentreItemBinding;
import com.sellarel.mcloud.databinding.PathologyDetailBinding;
import com.sellarel.mcloud.databinding.RecipeBinding;
import com.sellarel.mcloud.databinding.SearchContactBinding;
import com.sellarel.mcloud.databinding.ActivitySelectUpActivityBinding;
import com.sellarel.mcloud.databinding.FragmentAddFingerKarteBinding;
import com.sellarel.mcloud.databinding.FragmentAddKarteContainerBinding;
import com.sellarel.mcloud.databinding.FragmentAddPathologyBinding;
import com.sellarel.mcloud.databinding.FragmentCheckDetailBinding;
import com.sellarel.mcloud.databinding.FragmentChecklistInputBinding;
import com.sellarel.mcloud.databinding.FragmentChecklistTableBinding;
import com.sellarel.mcloud.databinding.FragmentCustomCheckAddBinding;
import com.sellarel.mcloud.databinding.FragmentCustomCheckBinding;
import com.sellarel.mcloud.databinding.FragmentCustomChecktypeListBinding;
import com.sellarel.mcloud.databinding.FragmentCustomHistoryListBinding;
import com.sellarel.mcloud.databinding.FragmentDownloadPregnancyBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealInputBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealInputDetailBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealRecipeBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealRecordBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealResultBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealResultDetailsBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealTableBinding;
import com.sellarel.mcloud.databinding.FragmentExtranealTrendBinding;
import com.sellarel.mcloud.databinding.FragmentHemodialysisInputBinding;
import com.sellarel.mcloud.databinding.FragmentHemodialysisRecipeBinding;
import com.sellarel.mcloud.databinding.FragmentHemodialysisRecipeHistoryBinding;
import com.sellarel.mcloud.databinding.FragmentHemodialysisResultDetailsBinding;
import com.sellarel.mcloud.databinding.ToolBarHomepageBinding;
import com.sellarel.mcloud.databinding.ToolBarImageBinding;
import com.sellarel.mcloud.databinding.ToolBarImgTxtBinding;
import com.sellarel.mcloud.databinding.ToolBarMainHomeBinding;
import com.sellarel.mcloud.databinding.ToolBarRightImgTxtBinding;
import com.sellarel.mcloud_framework.recharge.RechargeDetailBinding;
import com.sellarel.medication.databinding.ActivityMedicationAddBinding;
import com.sellarel.medication.databinding.ActivityMedicationAddDetailBinding;
import com.sellarel.medication.databinding.ActivityMedicationArchiveBinding;
import com.sellarel.medication.databinding.ActivityMedicationDetailBinding;
import com.sellarel.medication.databinding.ActivityMedicationMainBinding;
import com.sellarel.medication.databinding.ActivityMedicationScanBinding;
import com.sellarel.medication.databinding.ActivityMedicationScanErrorBinding;
import com.sellarel.medication.databinding.ActivityMedicationScanResultBinding;
import com.sellarel.medication.databinding.ActivityMedicationSearchBinding;
import com.sellarel.medication.databinding.ActivitySettingPromptBinding;
import com.sellarel.medication.databinding.FragmentHomeCurrentMedicationBinding;
import com.sellarel.medication.databinding.FragmentHomeHistoryMedicationBinding;
import com.sellarel.medication.databinding.FragmentMedicationAddCommonBinding;
import com.sellarel.profile.binding.ActivityQuestionnaireBinding;
import com.sellarel.profile.binding.ActivityQuestionnaireEditBinding;
import com.sellarel.profile.binding.FragmentQuestionnaireSelectBinding;
import com.sellarel.profile.binding.ItemAddOthercheckBinding;
import com.sellarel.profile.binding.ItemAddOthercheckImgBinding;
import com.sellarel.profile.binding.ItemQuestionnaireBinding;
import com.sellarel.profile.binding.ItemQuestionnaireEditBinding;
import com.sellarel.profile.binding.ItemQuestionnaireEditChecklistBinding;
import com.sellarel.profile.binding.ItemQuestionnaireEditRecordBinding;
import com.sellarel.profile.binding.ItemTipBinding;
import com.sellarel.profile.binding.SearchServiceTiemBinding;
import com.sellarel.profile.binding.ToolBarImgTextTextBinding;
import com.sellarel.subscribe.databinding.ActivityAllMesageBinding;
import com.sellarel.subscribe.databinding.ActivityCouponsBinding;
import com.sellarel.subscribe.databinding.ActivityDoctortalkDetailBinding;
import com.sellarel.subscribe.databinding.ActivityMembershipServiceItemBinding;
import com.sellarel.subscribe.databinding.ActivityServiceBuyBinding;
import com.sellarel.subscribe.databinding.ActivityServiceCloseDownBinding;
import com.sellarel.subscribe.databinding.ActivityServiceDepartmentSearchBinding;
import com.sellarel.subscribe.databinding.ActivityServiceDesBinding;
import com.sellarel.subscribe.databinding.ActivityServiceDescriptionBinding;
import com.sellarel.subscribe.databinding.ActivityServiceIntroBinding;
import com.sellarel.subscribe.databinding.ActivityServiceMenuBinding;
import com.sellarel.subscribe.databinding.ActivityServiceProtocolBinding;
import com.sellarel.subscribe.databinding.ActivityServiceVerificationReasonBinding;
import com.sellarel.subscribe.databinding.ComboServiceItemBinding;
import com.sellarel.subscribe.databinding.CommentBinding;
import com.sellarel.subscribe.databinding.CouponsListItemBinding;
import com.sellarel.subscribe.databinding.DialogDoctorScheduleTableBinding;
import com.sellarel.subscribe.databinding.DialogFaceTimeEffectBinding;
import com.sellarel.subscribe.databinding.DoctorTalkBinding;
import com.sellarel.subscribe.databinding.FaceHistoryItemBinding;
import com.sellarel.subscribe.databinding.FaceTimeContentItemBinding;
import com.sellarel.subscribe.databinding.FaceTimeTitleItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportInOutHospitalRecordItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportInOutHospitalRecordItemItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportOperationRecordItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportTextItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportRecentItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemImageItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportQuestionnaireItemMuboxItemBinding;
import com.sellarel.subscribe.databinding.FollowUpQuestionnaireTextItemBinding;
import com.sellarel.subscribe.databinding.FollowUpWarnDataItemBinding;
import com.sellarel.subscribe.databinding.FoodWebBinding;
import com.sellarel.subscribe.databinding.AllMsgFragmentBinding;
import com.sellarel.subscribe.databinding.CouponsFragmentBinding;
import com.sellarel.subscribe.databinding.DirectFragmentBinding;
import com.sellarel.subscribe.databinding.DoctorTalkBottomSheetBinding;
import com.sellarel.subscribe.databinding.FaceContainerFragmentBinding;
import com.sellarel.subscribe.databinding.FaceHistoryFragmentBinding;
import com.sellarel.subscribe.databinding.FaceServiceDesFragmentBinding;
import com.sellarel.subscribe.databinding.FragmentFoodWebBinding;
import com.sellarel.subscribe.databinding.FragmentMyMsgBinding;
import com.sellarel.subscribe.databinding.FragmentServiceBuyBinding;
import com.sellarel.subscribe.databinding.FragmentServiceDoctorTalkBinding;
import com.sellarel.subscribe.databinding.FragmentServiceFreeHintBinding;
import com.sellarel.subscribe.databinding.FragmentServiceHomeBinding;
import com.sellarel.subscribe.databinding.FragmentServiceHomeRecentBinding;
import com.sellarel.subscribe.databinding.FragmentServiceMenuBinding;
import com.sellarel.subscribe.databinding.FragmentServiceMenuTestBinding;
import com.sellarel.subscribe.databinding.FragmentServiceProjectBinding;
import com.sellarel.subscribe.databinding.FragmentTelBinding;
import com.sellarel.subscribe.databinding.FragmentVisitBinding;
import com.sellarel.subscribe.databinding.FragmentVoiceDialogBinding;
import com.sellarel.subscribe.databinding.FreeBinding;
import com.sellarel.subscribe.databinding.ItemAddPicBinding;
import com.sellarel.subscribe.databinding.ItemAllMsgBinding;
import com.sellarel.subscribe.databinding.ItemCustomUrlBinding;
import com.sellarel.subscribe.databinding.ItemCustomUrlCplBinding;
import com.sellarel.subscribe.databinding.ItemDoctorTalkAtCommentBinding;
import com.sellarel.subscribe.databinding.ItemVoiceBinding;
import com.sellarel.subscribe.databinding.DoctorTalkCommentBinding;
import com.sellarel.subscribe.databinding.DoctorTalkImgBinding;
import com.sellarel.subscribe.databinding.HomepageServiceListBinding;
import com.sellarel.subscribe.databinding.HomepageServiceMenuBinding;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackBinding;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackFaceBinding;
import com.sellarel.subscribe.databinding.LayoutServiceFeedBackTelBinding;
import com.sellarel.subscribe.databinding.MessageContainerBinding;
import com.sellarel.subscribe.databinding.ServiceItemBinding;
import com.sellarel.subscribe.databinding.MessageDetailReplyEcgItemBinding;
import com.sellarel.subscribe.databinding.MessageDetailReplyFlowerItemBinding;
import com.sellarel.subscribe.databinding.MessageDetailReplyItemBinding;
import com.sellarel.subscribe.databinding.MessageDetailReplyLikeItemBinding;
import com.sellarel.subscribe.databinding.MessageListAlertItemBinding;
import com.sellarel.subscribe.databinding.MessageListBroadCastItemBinding;
import com.sellarel.subscribe.databinding.MessageListItemConsultBinding;
import com.sellarel.subscribe.databinding.MessageListItemCustomizedBinding;
import com.sellarel.subscribe.databinding.MessageListItemDialogueBinding;
import com.sellarel.subscribe.databinding.MessageListItemDocTipsBinding;
import com.sellarel.subscribe.databinding.MessageListItemFaceServiceBinding;
import com.sellarel.subscribe.databinding.MessageListItemFollowUpBinding;
import com.sellarel.subscribe.databinding.MessageListItemFoodBinding;
import com.sellarel.subscribe.databinding.MessageListItemMonthlyBinding;
import com.sellarel.subscribe.databinding.MessageListItemSystemBinding;
import com.sellarel.subscribe.databinding.MessageListItemTelBinding;
import com.sellarel.subscribe.databinding.MessageListItemTimeLimitConsultBinding;
import com.sellarel.subscribe.databinding.MessageListItemVisitBinding;
import com.sellarel.subscribe.databinding.MessageListItemWeeklyBinding;
import com.sellarel.subscribe.databinding.MessageProcessBinding;
import com.sellarel.subscribe.databinding.MessageWeeklyDetailItemBinding;
import com.sellarel.subscribe.databinding.PresentFlowerActivityBinding;
import com.sellarel.subscribe.databinding.ServiceDoctorDepartmentBinding;
import com.sellarel.subscribe.databinding.ServiceItemItemBinding;
import com.sellarel.subscribe.databinding.ServiceMembershipBinding;
import com.sellarel.subscribe.databinding.ServiceMenuItemBinding;
import com.sellarel.subscribe.databinding.ServiceProjectBinding;
import com.sellarel.subscribe.databinding.ServiceToolBarImgBinding;
import com.sellarel.subscribe.databinding.SubscribeActivityConsultBinding;
import com.sellarel.subscribe.databinding.MessageDetailActivityBinding;
import com.sellarel.subscribe.databinding.MessageDetailOnlyWebBinding;
import com.sellarel.subscribe.databinding.ServiceDetailActivityBinding;
import com.sellarel.subscribe.databinding.ServiceIntroActivityBinding;
import com.sellarel.subscribe.databinding.WebViewBinding;
import com.sellarel.subscribe.databinding.ImageItemBinding;
import com.sellarel.subscribe.databinding.FragmentServiceListBinding;
import com.sellarel.subscribe.databinding.SearchFragmentBinding;
import com.sellarel.subscribe.databinding.DoctorItemBinding;
import com.sellarel.subscribe.databinding.ListItemFakeBinding;
import com.sellarel.subscribe.databinding.SelectableItemBinding;
import com.sellarel.subscribe.databinding.SubscribeListItemServiceDepartmentBinding;
import com.sellarel.subscribe.databinding.TestBinding;
import com.sellarel.subscribe.databinding.FollowUpReportCoreDataItemBinding;
import com.sellarel.subscribe.databinding.FollowUpReportDataItemBinding;
import com.sellarel.subscribe.databinding.FollowUpChecklistItemBinding;
import com.sellarel.subscribe.databinding.ChecklistItemBinding;

/**
 * Translates between Android layout resource ids, layout tags and binding classes. Each of the two
 * lookup switches below holds 228 cases. Every key comes from com.sellarel.mcloud.R, even when the
 * binding class lives in the medication, profile, subscribe or mcloud_framework packages. The
 * import line for each class decides which class a layout gets. A layout added to one switch but
 * not the other breaks the tag-to-binding chain. If it is listed only in getDataBinder, it can be
 * reached by id but not by tag. If it is listed only in getLayoutId, its tag yields a nonzero id
 * whose binding lookup returns null.
 */
class DataBinderMapper  {
    /**
     * A static final int with a constant initializer is a compile-time constant, so Java copies
     * the value 15 into any class that reads it; such readers must be recompiled after a change
     * here. Nothing in this class reads it.
     */
    final static int TARGET_MIN_SDK = 15;

    /**
     * The class has no instance fields, so any two instances behave identically. Each lookup reads
     * only constants, so calls never affect one another, whatever their order or count.
     */
    public DataBinderMapper() {
    }

    /**
     * Dispatches on layoutId and returns at once from the one matching case, handing view and
     * bindingComponent unchanged to that binding class's static bind. No case falls through to the
     * next, because each ends in a return. An id that matches no case, including 0 from a failed
     * getLayoutId lookup, drops out of the switch to the null at the end. For example,
     * R.layout.fragment_tel selects FragmentTelBinding.bind(view, bindingComponent). The return
     * type is the shared ViewDataBinding base, so a caller needs a cast to reach the fields of a
     * specific binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A Java switch on an int needs every case label to be a compile-time constant, so the
        // R.layout fields must be static final ints for this to compile. If two layout names ever
        // shared one numeric value, the duplicate case label would be a compile error rather than
        // a silent run-time clash.
        switch(layoutId) {
            // Cases here run in alphabetical order by layout name. The tag switch in getLayoutId
            // uses no order, so to check that a layout appears in both places, search by name
            // rather than comparing positions. Case order has no effect on which case matches.
            case R.layout.activity_add_karte_container:
                return ActivityAddKarteContainerBinding.bind(view, bindingComponent);
            // The layout name starts with activity_ but the class name does not:
            // activity_alarm_hint_dialog maps to AlarmHintDialogBinding. When adding or renaming a
            // layout, take the class from the import list, not from the layout name.
            case R.layout.activity_alarm_hint_dialog:
                return AlarmHintDialogBinding.bind(view, bindingComponent);
            // Cases from the subscribe package's binding classes are mixed in among the mcloud
            // ones, sorted only by layout name. The layout and class share the spelling "mesage",
            // so a search for "message" will not find either.
            case R.layout.activity_all_mesage:
                return ActivityAllMesageBinding.bind(view, bindingComponent);
            case R.layout.activity_blood_pressure_type_select:
                return ActivityBloodPressureTypeSelectBinding.bind(view, bindingComponent);
            case R.layout.activity_check_detail:
                return ActivityCheckDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_checklist_detail:
                return ActivityChecklistDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_coupons:
                return ActivityCouponsBinding.bind(view, bindingComponent);
            case R.layout.activity_custom_check:
                return ActivityCustomCheckBinding.bind(view, bindingComponent);
            case R.layout.activity_custom_check_add:
                return ActivityCustomCheckAddBinding.bind(view, bindingComponent);
            case R.layout.activity_custom_check_history_detail:
                return ActivityCustomCheckHistoryDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_custom_checktype:
                return ActivityCustomChecktypeBinding.bind(view, bindingComponent);
            case R.layout.activity_doctortalk_detail:
                return ActivityDoctortalkDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_food_detail:
                return ActivityFoodDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_food_list:
                return ActivityFoodListBinding.bind(view, bindingComponent);
            case R.layout.activity_food_search:
                return ActivityFoodSearchBinding.bind(view, bindingComponent);
            case R.layout.activity_forgetpwd:
                return ActivityForgetpwdBinding.bind(view, bindingComponent);
            // The Activity prefix of the layout name is dropped in the class name:
            // activity_hemodialysis_recipe_history_detail binds
            // HemodialysisRecipeHistoryDetailBinding. The list item for the same data,
            // list_item_hemodialysis_recipe_history, keeps the full prefix in its class name.
            case R.layout.activity_hemodialysis_recipe_history_detail:
                return HemodialysisRecipeHistoryDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_karte:
                return KarteBinding2.bind(view, bindingComponent);
            case R.layout.activity_measure_guide:
                return MeasureGuideBinding.bind(view, bindingComponent);
            // From here to activity_medication_search, each case binds a class from the medication
            // package. They are still keyed by the same R class as the other cases, so a
            // medication layout is found by its R.layout constant like any other.
            case R.layout.activity_medication_add:
                return ActivityMedicationAddBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_add_detail:
                return ActivityMedicationAddDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_archive:
                return ActivityMedicationArchiveBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_detail:
                return ActivityMedicationDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_main:
                return ActivityMedicationMainBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_scan:
                return ActivityMedicationScanBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_scan_error:
                return ActivityMedicationScanErrorBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_scan_result:
                return ActivityMedicationScanResultBinding.bind(view, bindingComponent);
            case R.layout.activity_medication_search:
                return ActivityMedicationSearchBinding.bind(view, bindingComponent);
            // activity_membership_service binds ServiceMembershipBinding, but the next layout,
            // activity_membership_service_item, binds ActivityMembershipServiceItemBinding. The
            // two similar names follow different class-naming patterns, so swapping their bind
            // calls would still compile. Each bind would then receive a view from the other
            // layout.
            case R.layout.activity_membership_service:
                return ServiceMembershipBinding.bind(view, bindingComponent);
            case R.layout.activity_membership_service_item:
                return ActivityMembershipServiceItemBinding.bind(view, bindingComponent);
            case R.layout.activity_near_check_list:
                return NearCheckListBinding.bind(view, bindingComponent);
            // The layout name keeps its own spelling, centredetction, while the class is
            // NewCentreDetectionBinding. A text search for the class name will not find the
            // layout, and the reverse also holds. The same split applies to
            // fragment_home_centredetction below.
            case R.layout.activity_new_centredetction:
                return NewCentreDetectionBinding.bind(view, bindingComponent);
            case R.layout.activity_pathology_detal:
                return PathologyDetailBinding.bind(view, bindingComponent);
            // The questionnaire bindings come from the profile binding package, whose path ends in
            // binding rather than databinding. Moving one of these classes changes only its import
            // line. The case stays keyed by the same layout constant.
            case R.layout.activity_questionnaire:
                return ActivityQuestionnaireBinding.bind(view, bindingComponent);
            case R.layout.activity_questionnaire_edit:
                return ActivityQuestionnaireEditBinding.bind(view, bindingComponent);
            // This binding class comes from com.sellarel.mcloud_framework.recharge, not from a
            // databinding package. It is still keyed by the mcloud R class like every other case
            // here.
            case R.layout.activity_recharge_detail:
                return RechargeDetailBinding.bind(view, bindingComponent);
            case R.layout.activity_recipe:
                return RecipeBinding.bind(view, bindingComponent);
            case R.layout.activity_search_contact:
                return SearchContactBinding.bind(view, bindingComponent);
            case R.layout.activity_select_up_activity:
                return ActivitySelectUpActivityBinding.bind(view, bindingComponent);
            case R.layout.activity_service_buy:
                return ActivityServiceBuyBinding.bind(view, bindingComponent);
            case R.layout.activity_service_close_down:
                return ActivityServiceCloseDownBinding.bind(view, bindingComponent);
            // activity_service_comment binds CommentBinding, a class name that keeps neither the
            // activity nor the service part of the layout name. Its tag in getLayoutId is
            // "layout/activity_service_comment_0".
            case R.layout.activity_service_comment:
                return CommentBinding.bind(view, bindingComponent);
            case R.layout.activity_service_department_search:
                return ActivityServiceDepartmentSearchBinding.bind(view, bindingComponent);
            // The _2 suffix is part of the layout name, but the class ActivityServiceDesBinding
            // drops it. activity_service_description, two lines down, is a separate layout with
            // its own class, ActivityServiceDescriptionBinding. Confusing the two would pass the
            // wrong root view to bind.
            case R.layout.activity_service_des_2:
                return ActivityServiceDesBinding.bind(view, bindingComponent);
            case R.layout.activity_service_description:
                return ActivityServiceDescriptionBinding.bind(view, bindingComponent);
            case R.layout.activity_service_intro:
                return ActivityServiceIntroBinding.bind(view, bindingComponent);
            case R.layout.activity_service_menu:
                return ActivityServiceMenuBinding.bind(view, bindingComponent);
            case R.layout.activity_service_protocol:
                return ActivityServiceProtocolBinding.bind(view, bindingComponent);
            case R.layout.activity_service_verification_reason:
                return ActivityServiceVerificationReasonBinding.bind(view, bindingComponent);
            // activity_setting_prompt binds a class imported from the medication package, even
            // though its name sits among the service layouts in alphabetical order. Its package
            // comes only from the import, not from its position here.
            case R.layout.activity_setting_prompt:
                return ActivitySettingPromptBinding.bind(view, bindingComponent);
            case R.layout.combo_service_item:
                return ComboServiceItemBinding.bind(view, bindingComponent);
            case R.layout.coupons_list_item:
                return CouponsListItemBinding.bind(view, bindingComponent);
            case R.layout.dialog_doctor_schedule_table:
                return DialogDoctorScheduleTableBinding.bind(view, bindingComponent);
            case R.layout.dialog_face_time_effect:
                return DialogFaceTimeEffectBinding.bind(view, bindingComponent);
            case R.layout.face_history_item:
                return FaceHistoryItemBinding.bind(view, bindingComponent);
            case R.layout.face_time_content_item:
                return FaceTimeContentItemBinding.bind(view, bindingComponent);
            case R.layout.face_time_title_item:
                return FaceTimeTitleItemBinding.bind(view, bindingComponent);
            // The follow_up_report layouts bind classes from the subscribe package. The class
            // names shorten the layout names in different ways, so pair them by this switch and
            // not by guessing from the names.
            case R.layout.follow_up_report_core_data_item:
                return FollowUpReportCoreDataItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_item:
                return FollowUpReportDataItemBinding.bind(view, bindingComponent);
            // Two nested checklist layouts sit side by side.
            // follow_up_report_data_list_checklist_item binds FollowUpChecklistItemBinding, and
            // its _item_item child binds the generically named ChecklistItemBinding. A search for
            // ChecklistItemBinding also matches other class names in this list, such as
            // FollowUpChecklistItemBinding.
            case R.layout.follow_up_report_data_list_checklist_item:
                return FollowUpChecklistItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_list_checklist_item_item:
                return ChecklistItemBinding.bind(view, bindingComponent);
            // The outer layout spells in_out with an underscore. The inner layout two lines down
            // spells inout as one word, yet both class names use InOut. Tags in getLayoutId follow
            // the layout spelling, for example
            // "layout/follow_up_report_data_list_inout_hospital_record_item_item_0".
            case R.layout.follow_up_report_data_list_in_out_hospital_record_item:
                return FollowUpReportInOutHospitalRecordItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_list_inout_hospital_record_item_item:
                return FollowUpReportInOutHospitalRecordItemItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_list_operation_record_item:
                return FollowUpReportOperationRecordItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_list_text_item:
                return FollowUpReportTextItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_data_recent_item:
                return FollowUpReportRecentItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_questionnaire_item:
                return FollowUpReportQuestionnaireItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_questionnaire_item_image_item:
                return FollowUpReportQuestionnaireItemImageItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_report_questionnaire_item_mubox_item:
                return FollowUpReportQuestionnaireItemMuboxItemBinding.bind(view, bindingComponent);
            // The class drops the Report part of the layout name:
            // follow_up_report_questionnaire_item_text_item binds
            // FollowUpQuestionnaireTextItemBinding, while its image and mubox siblings above keep
            // FollowUpReport in their class names.
            case R.layout.follow_up_report_questionnaire_item_text_item:
                return FollowUpQuestionnaireTextItemBinding.bind(view, bindingComponent);
            case R.layout.follow_up_warn_data_item:
                return FollowUpWarnDataItemBinding.bind(view, bindingComponent);
            // food_weeb and fragment_food_web are distinct layouts with distinct classes,
            // FoodWebBinding and FragmentFoodWebBinding. A layout name typed in the other spelling
            // finds no R.layout field, so the code does not compile.
            case R.layout.food_weeb:
                return FoodWebBinding.bind(view, bindingComponent);
            case R.layout.fragment_add_finger_karte:
                return FragmentAddFingerKarteBinding.bind(view, bindingComponent);
            case R.layout.fragment_add_karte_container:
                return FragmentAddKarteContainerBinding.bind(view, bindingComponent);
            case R.layout.fragment_add_pathology:
                return FragmentAddPathologyBinding.bind(view, bindingComponent);
            // Some fragment layouts put the word Fragment at the end of the class name.
            // fragment_all_msg binds AllMsgFragmentBinding, and fragment_coupons, fragment_direct
            // and the three fragment_face layouts do the same. Others, such as fragment_my_msg,
            // keep it at the front.
            case R.layout.fragment_all_msg:
                return AllMsgFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_check_detail:
                return FragmentCheckDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_checklist_input:
                return FragmentChecklistInputBinding.bind(view, bindingComponent);
            case R.layout.fragment_checklist_table:
                return FragmentChecklistTableBinding.bind(view, bindingComponent);
            case R.layout.fragment_coupons:
                return CouponsFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_custom_check:
                return FragmentCustomCheckBinding.bind(view, bindingComponent);
            case R.layout.fragment_custom_check_add:
                return FragmentCustomCheckAddBinding.bind(view, bindingComponent);
            case R.layout.fragment_custom_checktype_list:
                return FragmentCustomChecktypeListBinding.bind(view, bindingComponent);
            case R.layout.fragment_custom_history_list:
                return FragmentCustomHistoryListBinding.bind(view, bindingComponent);
            case R.layout.fragment_direct:
                return DirectFragmentBinding.bind(view, bindingComponent);
            // The layout name ends in bottom_sheet_dialog, but the class ends in
            // BottomSheetBinding, with no Fragment prefix or Dialog part. Its tag is
            // "layout/fragment_doctor_talk_bottom_sheet_dialog_0".
            case R.layout.fragment_doctor_talk_bottom_sheet_dialog:
                return DoctorTalkBottomSheetBinding.bind(view, bindingComponent);
            case R.layout.fragment_download_pregnancy:
                return FragmentDownloadPregnancyBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_input:
                return FragmentExtranealInputBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_input_detail:
                return FragmentExtranealInputDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_recipe:
                return FragmentExtranealRecipeBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_record:
                return FragmentExtranealRecordBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_result:
                return FragmentExtranealResultBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_result_details:
                return FragmentExtranealResultDetailsBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_table:
                return FragmentExtranealTableBinding.bind(view, bindingComponent);
            case R.layout.fragment_extraneal_trend:
                return FragmentExtranealTrendBinding.bind(view, bindingComponent);
            case R.layout.fragment_face_container:
                return FaceContainerFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_face_history:
                return FaceHistoryFragmentBinding.bind(view, bindingComponent);
            // The layout spelling serivice is kept in both this case and its tag,
            // "layout/fragment_face_serivice_des_0". The class spells Service normally. Correcting
            // the layout name means changing the case label and the tag string together.
            case R.layout.fragment_face_serivice_des:
                return FaceServiceDesFragmentBinding.bind(view, bindingComponent);
            case R.layout.fragment_food_web:
                return FragmentFoodWebBinding.bind(view, bindingComponent);
            case R.layout.fragment_hemodialysis_input:
                return FragmentHemodialysisInputBinding.bind(view, bindingComponent);
            case R.layout.fragment_hemodialysis_recipe:
                return FragmentHemodialysisRecipeBinding.bind(view, bindingComponent);
            case R.layout.fragment_hemodialysis_recipe_history:
                return FragmentHemodialysisRecipeHistoryBinding.bind(view, bindingComponent);
            case R.layout.fragment_hemodialysis_result_details:
                return FragmentHemodialysisResultDetailsBinding.bind(view, bindingComponent);
            case R.layout.fragment_hemodialysis_table:
                return FragmentHemodialysisTableBinding.bind(view, bindingComponent);
            // Among the hemodialysis fragments, only this one drops Fragment from its class:
            // fragment_hemodialysis_trend binds HemodialysisTrendBinding, while the table, input,
            // recipe and result layouts keep FragmentHemodialysis in their class names.
            case R.layout.fragment_hemodialysis_trend:
                return HemodialysisTrendBinding.bind(view, bindingComponent);
            case R.layout.fragment_home_centredetction:
                return HomeCentreDetectionBinding.bind(view, bindingComponent);
            case R.layout.fragment_home_current_medication:
                return FragmentHomeCurrentMedicationBinding.bind(view, bindingComponent);
            case R.layout.fragment_home_history_medication:
                return FragmentHomeHistoryMedicationBinding.bind(view, bindingComponent);
            // The three fragment_homepage layouts bind classes without the Fragment prefix:
            // HomepageBinding, HomepageMessageBinding and HomepageTaskBinding. The homepage
            // service list and menu item layouts bind HomepageServiceListBinding and
            // HomepageServiceMenuBinding from the subscribe package.
            case R.layout.fragment_homepage:
                return HomepageBinding.bind(view, bindingComponent);
            case R.layout.fragment_homepage_message:
                return HomepageMessageBinding.bind(view, bindingComponent);
            case R.layout.fragment_homepage_task:
                return HomepageTaskBinding.bind(view, bindingComponent);
            // fragment_karte binds to KarteBinding, while activity_karte binds to
            // KarteBinding2.
            case R.layout.fragment_karte:
                return KarteBinding.bind(view, bindingComponent);
            case R.layout.fragment_main_home:
                return MainHomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_main_homepage_2:
                return MainHomepage2Binding.bind(view, bindingComponent);
            case R.layout.fragment_medication_add_common:
                return FragmentMedicationAddCommonBinding.bind(view, bindingComponent);
            case R.layout.fragment_my_msg:
                return FragmentMyMsgBinding.bind(view, bindingComponent);
            // fragment_pathology_img_detal binds PathologyImgDetailBinding. The layout and class
            // spell the last word differently, as with activity_pathology_detal and
            // PathologyDetailBinding above.
            case R.layout.fragment_pathology_img_detal:
                return PathologyImgDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_questionnaire_select:
                return FragmentQuestionnaireSelectBinding.bind(view, bindingComponent);
            case R.layout.fragment_recipe_input:
                return RecipeInputBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_buy:
                return FragmentServiceBuyBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_doctor_talk:
                return FragmentServiceDoctorTalkBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_free_hint:
                return FragmentServiceFreeHintBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_home:
                return FragmentServiceHomeBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_home_recent:
                return FragmentServiceHomeRecentBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_menu:
                return FragmentServiceMenuBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_menu_test:
                return FragmentServiceMenuTestBinding.bind(view, bindingComponent);
            case R.layout.fragment_service_project:
                return FragmentServiceProjectBinding.bind(view, bindingComponent);
            case R.layout.fragment_tel:
                return FragmentTelBinding.bind(view, bindingComponent);
            case R.layout.fragment_visit:
                return FragmentVisitBinding.bind(view, bindingComponent);
            case R.layout.fragment_voice_dialog:
                return FragmentVoiceDialogBinding.bind(view, bindingComponent);
            // Two pairs of look-alike layouts bind classes from different packages.
            // item_add_othercheck and item_add_othercheck_img bind the mcloud
            // AddOthercheckItemBinding and AddOthercheckImgItemBinding. The _questionnaire
            // variants bind the profile package's ItemAddOthercheckBinding and
            // ItemAddOthercheckImgBinding.
            case R.layout.item_add_othercheck:
                return AddOthercheckItemBinding.bind(view, bindingComponent);
            case R.layout.item_add_othercheck_img:
                return AddOthercheckImgItemBinding.bind(view, bindingComponent);
            // This case binds ItemAddOthercheckImgBinding from com.sellarel.profile.binding.
            // Casting the result to the mcloud AddOthercheckImgItemBinding would fail at run time.
            case R.layout.item_add_othercheck_img_questionnaire:
                return ItemAddOthercheckImgBinding.bind(view, bindingComponent);
            // Like its img sibling above, this case returns the profile package's
            // ItemAddOthercheckBinding, not the mcloud AddOthercheckItemBinding bound three cases
            // earlier.
            case R.layout.item_add_othercheck_questionnaire:
                return ItemAddOthercheckBinding.bind(view, bindingComponent);
            case R.layout.item_add_pic:
                return ItemAddPicBinding.bind(view, bindingComponent);
            case R.layout.item_all_msg:
                return ItemAllMsgBinding.bind(view, bindingComponent);
            case R.layout.item_check_custom:
                return CheckCustomItemBinding.bind(view, bindingComponent);
            case R.layout.item_checklist_detail:
                return ChecklistDetailItemBinding.bind(view, bindingComponent);
            case R.layout.item_checklist_table:
                return ChecklistTableItemBinding.bind(view, bindingComponent);
            case R.layout.item_checklist_table_label:
                return ChecklistTableLabelItemBinding.bind(view, bindingComponent);
            case R.layout.item_custom_url:
                return ItemCustomUrlBinding.bind(view, bindingComponent);
            case R.layout.item_custom_url_cpl:
                return ItemCustomUrlCplBinding.bind(view, bindingComponent);
            case R.layout.item_date_pick_no_one:
                return DatePickNoOneItemBinding.bind(view, bindingComponent);
            // item_doctor_talk binds DoctorTalkBinding, dropping the Item prefix, but
            // item_doctor_talk_at_comment just below keeps it in ItemDoctorTalkAtCommentBinding.
            // The comment and img layouts that follow drop it again.
            case R.layout.item_doctor_talk:
                return DoctorTalkBinding.bind(view, bindingComponent);
            case R.layout.item_doctor_talk_at_comment:
                return ItemDoctorTalkAtCommentBinding.bind(view, bindingComponent);
            case R.layout.item_doctor_talk_comment:
                return DoctorTalkCommentBinding.bind(view, bindingComponent);
            case R.layout.item_doctor_talk_img:
                return DoctorTalkImgBinding.bind(view, bindingComponent);
            case R.layout.item_exp_custom_check_child:
                return ExpCustomCheckChildItemBinding.bind(view, bindingComponent);
            case R.layout.item_exp_custom_check_group:
                return ExpCustomCheckGroupItemBinding.bind(view, bindingComponent);
            case R.layout.item_food_detail:
                return FoodDetailItemBinding.bind(view, bindingComponent);
            // item_free binds the short name FreeBinding. Its tag is "layout/item_free_0".
            case R.layout.item_free:
                return FreeBinding.bind(view, bindingComponent);
            case R.layout.item_homepage_service_list:
                return HomepageServiceListBinding.bind(view, bindingComponent);
            case R.layout.item_homepage_service_menu:
                return HomepageServiceMenuBinding.bind(view, bindingComponent);
            // item_item_checklist_table binds ItemChecklistTableItemBinding, while
            // item_checklist_table above binds ChecklistTableItemBinding. The two class names
            // differ only by a leading Item, so check the import and the case label together when
            // editing either one.
            case R.layout.item_item_checklist_table:
                return ItemChecklistTableItemBinding.bind(view, bindingComponent);
            // The item_item_questionnaire_edit layouts bind profile classes that drop the repeated
            // item: item_item_questionnaire_edit_checklist binds
            // ItemQuestionnaireEditChecklistBinding. The class names therefore look like children
            // of item_questionnaire_edit, which binds ItemQuestionnaireEditBinding.
            case R.layout.item_item_questionnaire_edit_checklist:
                return ItemQuestionnaireEditChecklistBinding.bind(view, bindingComponent);
            case R.layout.item_item_questionnaire_edit_record:
                return ItemQuestionnaireEditRecordBinding.bind(view, bindingComponent);
            // The list part of the layout name is dropped: item_list_hemodialysis_table binds
            // ItemHemodialysisTableBinding.
            case R.layout.item_list_hemodialysis_table:
                return ItemHemodialysisTableBinding.bind(view, bindingComponent);
            case R.layout.item_more_data:
                return ItemMoreDataBinding.bind(view, bindingComponent);
            case R.layout.item_near_check_date:
                return ItemNearCheckDateBinding.bind(view, bindingComponent);
            case R.layout.item_questionnaire:
                return ItemQuestionnaireBinding.bind(view, bindingComponent);
            case R.layout.item_questionnaire_edit:
                return ItemQuestionnaireEditBinding.bind(view, bindingComponent);
            case R.layout.item_saved:
                return ItemSavedBinding.bind(view, bindingComponent);
            case R.layout.item_search_contact:
                return ItemSearchContactBinding.bind(view, bindingComponent);
            // item_service_doctor_department binds ServiceDoctorDepartmentBinding. The separate
            // department list layout further down, subscribe_list_item_service_department, binds
            // SubscribeListItemServiceDepartmentBinding.
            case R.layout.item_service_doctor_department:
                return ServiceDoctorDepartmentBinding.bind(view, bindingComponent);
            case R.layout.item_service_project:
                return ServiceProjectBinding.bind(view, bindingComponent);
            case R.layout.item_tip:
                return ItemTipBinding.bind(view, bindingComponent);
            case R.layout.item_voice:
                return ItemVoiceBinding.bind(view, bindingComponent);
            case R.layout.layout_service_feed_back:
                return LayoutServiceFeedBackBinding.bind(view, bindingComponent);
            case R.layout.layout_service_feed_back_face:
                return LayoutServiceFeedBackFaceBinding.bind(view, bindingComponent);
            case R.layout.layout_service_feed_back_tel:
                return LayoutServiceFeedBackTelBinding.bind(view, bindingComponent);
            case R.layout.list_item_extraneal_recipe:
                return ListItemExtranealRecipeBinding.bind(view, bindingComponent);
            case R.layout.list_item_extraneal_record:
                return ListItemExtranealRecordBinding.bind(view, bindingComponent);
            case R.layout.list_item_extraneal_table:
                return ListItemExtranealTableBinding.bind(view, bindingComponent);
            case R.layout.list_item_food:
                return ListItemFoodBinding.bind(view, bindingComponent);
            case R.layout.list_item_food_category:
                return ListItemFoodCategoryBinding.bind(view, bindingComponent);
            case R.layout.list_item_hemodialysis_recipe_history:
                return ListItemHemodialysisRecipeHistoryBinding.bind(view, bindingComponent);
            case R.layout.list_item_sub_extraneal_table:
                return ListItemSubExtranealTableBinding.bind(view, bindingComponent);
            case R.layout.list_pathology_item:
                return ListPathologyItemBinding.bind(view, bindingComponent);
            case R.layout.measure_bottom_layout:
                return MeasureBottomLayoutBinding.bind(view, bindingComponent);
            case R.layout.message_container:
                return MessageContainerBinding.bind(view, bindingComponent);
            // message_detail_item binds ServiceItemBinding, a class name that does not follow from
            // the layout name. service_item_item, further down, binds ServiceItemItemBinding.
            case R.layout.message_detail_item:
                return ServiceItemBinding.bind(view, bindingComponent);
            case R.layout.message_detail_reply_ecg_item:
                return MessageDetailReplyEcgItemBinding.bind(view, bindingComponent);
            case R.layout.message_detail_reply_flower_item:
                return MessageDetailReplyFlowerItemBinding.bind(view, bindingComponent);
            case R.layout.message_detail_reply_item:
                return MessageDetailReplyItemBinding.bind(view, bindingComponent);
            case R.layout.message_detail_reply_like_item:
                return MessageDetailReplyLikeItemBinding.bind(view, bindingComponent);
            // The alert and broad_cast layouts move the Item word in their class names:
            // message_list_item_alert binds MessageListAlertItemBinding. The rest of the
            // message_list_item family keeps MessageListItem as the prefix, for example
            // MessageListItemConsultBinding.
            case R.layout.message_list_item_alert:
                return MessageListAlertItemBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_broad_cast:
                return MessageListBroadCastItemBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_consult:
                return MessageListItemConsultBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_customized:
                return MessageListItemCustomizedBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_dialogue:
                return MessageListItemDialogueBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_doc_tips:
                return MessageListItemDocTipsBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_face_service:
                return MessageListItemFaceServiceBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_follow_up:
                return MessageListItemFollowUpBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_food:
                return MessageListItemFoodBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_monthly:
                return MessageListItemMonthlyBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_system:
                return MessageListItemSystemBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_tel:
                return MessageListItemTelBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_time_limit_consult:
                return MessageListItemTimeLimitConsultBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_visit:
                return MessageListItemVisitBinding.bind(view, bindingComponent);
            case R.layout.message_list_item_weekly:
                return MessageListItemWeeklyBinding.bind(view, bindingComponent);
            case R.layout.message_process:
                return MessageProcessBinding.bind(view, bindingComponent);
            // message_weekly_detail_list_item binds MessageWeeklyDetailItemBinding, dropping the
            // list part.
            case R.layout.message_weekly_detail_list_item:
                return MessageWeeklyDetailItemBinding.bind(view, bindingComponent);
            case R.layout.new_centre_item:
                return NewCentreItemBinding.bind(view, bindingComponent);
            case R.layout.present_flower_activity:
                return PresentFlowerActivityBinding.bind(view, bindingComponent);
            // The layout and class share the spelling tiem, and the class comes from the profile
            // package even though its name reads like a service layout. Its tag is
            // "layout/search_service_tiem_0".
            case R.layout.search_service_tiem:
                return SearchServiceTiemBinding.bind(view, bindingComponent);
            case R.layout.service_item_item:
                return ServiceItemItemBinding.bind(view, bindingComponent);
            case R.layout.service_menu_item:
                return ServiceMenuItemBinding.bind(view, bindingComponent);
            case R.layout.service_tool_bar_img:
                return ServiceToolBarImgBinding.bind(view, bindingComponent);
            case R.layout.subscribe_activity_consult:
                return SubscribeActivityConsultBinding.bind(view, bindingComponent);
            // The subscribe_activity layouts mostly drop the subscribe prefix and move Activity to
            // the end: subscribe_activity_message_detail binds MessageDetailActivityBinding, and
            // subscribe_activity_webview binds WebViewBinding. Only subscribe_activity_consult
            // keeps the full name in SubscribeActivityConsultBinding.
            case R.layout.subscribe_activity_message_detail:
                return MessageDetailActivityBinding.bind(view, bindingComponent);
            case R.layout.subscribe_activity_message_detail_only_web:
                return MessageDetailOnlyWebBinding.bind(view, bindingComponent);
            case R.layout.subscribe_activity_service_detail:
                return ServiceDetailActivityBinding.bind(view, bindingComponent);
            case R.layout.subscribe_activity_service_intro:
                return ServiceIntroActivityBinding.bind(view, bindingComponent);
            case R.layout.subscribe_activity_webview:
                return WebViewBinding.bind(view, bindingComponent);
            // subscribe_attach_normal binds ImageItemBinding, a class name with no part of the
            // layout name. It is easy to confuse with the follow-up ImageItem classes, so pair it
            // by this case only.
            case R.layout.subscribe_attach_normal:
                return ImageItemBinding.bind(view, bindingComponent);
            // subscribe_fragment_main binds FragmentServiceListBinding. A search for main will not
            // find this binding class.
            case R.layout.subscribe_fragment_main:
                return FragmentServiceListBinding.bind(view, bindingComponent);
            case R.layout.subscribe_fragment_search:
                return SearchFragmentBinding.bind(view, bindingComponent);
            case R.layout.subscribe_list_item_doctor:
                return DoctorItemBinding.bind(view, bindingComponent);
            case R.layout.subscribe_list_item_fake:
                return ListItemFakeBinding.bind(view, bindingComponent);
            // subscribe_list_item_service binds SelectableItemBinding, while
            // subscribe_list_item_service_department below keeps the full layout name in its class
            // name.
            case R.layout.subscribe_list_item_service:
                return SelectableItemBinding.bind(view, bindingComponent);
            case R.layout.subscribe_list_item_service_department:
                return SubscribeListItemServiceDepartmentBinding.bind(view, bindingComponent);
            // The layout named test binds TestBinding from the subscribe package. It is looked up
            // like any other layout, through "layout/test_0" in getLayoutId.
            case R.layout.test:
                return TestBinding.bind(view, bindingComponent);
            case R.layout.tool_bar_homepage:
                return ToolBarHomepageBinding.bind(view, bindingComponent);
            case R.layout.tool_bar_image:
                return ToolBarImageBinding.bind(view, bindingComponent);
            // tool_bar_img_text_text binds a class from the profile package. The toolbar cases
            // around it bind mcloud classes, so it is the one toolbar whose import comes from a
            // different package.
            case R.layout.tool_bar_img_text_text:
                return ToolBarImgTextTextBinding.bind(view, bindingComponent);
            case R.layout.tool_bar_img_txt:
                return ToolBarImgTxtBinding.bind(view, bindingComponent);
            case R.layout.tool_bar_main_home:
                return ToolBarMainHomeBinding.bind(view, bindingComponent);
            case R.layout.tool_bar_right_img_txt:
                return ToolBarRightImgTxtBinding.bind(view, bindingComponent);
        }
        // Reached for any id without a case, including 0. With no binding class for such an id,
        // the result is null rather than an exception, so every caller must check for null before
        // using the binding.
        return null;
    }

    /**
     * Takes the same binding component and layout id as the single-view method, but ignores all
     * arguments and returns null for any array, including an empty one. A layout looked up through
     * this overload never gets a binding, even when the single-view lookup has a case for it.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Maps a tag to a layout id by exact string match. Each tag is "layout/" plus the name of the
     * R.layout field it returns, plus "_0". Example: "layout/fragment_tel_0" returns
     * R.layout.fragment_tel, which getDataBinder turns into FragmentTelBinding. A tag differing in
     * case, suffix or whitespace, such as "layout/fragment_tel_1", returns 0.
     */
    int getLayoutId(String tag) {
        // A Java switch on a null String throws NullPointerException, so this early return is what
        // turns a missing tag into the same 0 result as an unknown one.
        if (tag == null) {
            return 0;
        }
        // A String switch compares hashCode first and then equals, so matching is exact and
        // case-sensitive. Case labels must be distinct compile-time constants. A tag listed twice
        // fails to compile, and the order of cases has no effect on the result.
        switch(tag) {
            // Unlike getDataBinder, these cases follow no alphabetical order, so a new tag can go
            // anywhere in the switch. To check for a missing layout, search for its name in both
            // switches.
            case "layout/fragment_face_container_0":
                return R.layout.fragment_face_container;
            case "layout/activity_blood_pressure_type_select_0":
                return R.layout.activity_blood_pressure_type_select;
            case "layout/activity_food_list_0":
                return R.layout.activity_food_list;
            case "layout/fragment_extraneal_input_detail_0":
                return R.layout.fragment_extraneal_input_detail;
            case "layout/subscribe_activity_message_detail_0":
                return R.layout.subscribe_activity_message_detail;
            case "layout/subscribe_list_item_fake_0":
                return R.layout.subscribe_list_item_fake;
            case "layout/list_item_hemodialysis_recipe_history_0":
                return R.layout.list_item_hemodialysis_recipe_history;
            case "layout/message_list_item_tel_0":
                return R.layout.message_list_item_tel;
            case "layout/message_list_item_face_service_0":
                return R.layout.message_list_item_face_service;
            case "layout/fragment_face_history_0":
                return R.layout.fragment_face_history;
            case "layout/activity_all_mesage_0":
                return R.layout.activity_all_mesage;
            case "layout/item_doctor_talk_img_0":
                return R.layout.item_doctor_talk_img;
            case "layout/list_item_extraneal_table_0":
                return R.layout.list_item_extraneal_table;
            case "layout/activity_service_protocol_0":
                return R.layout.activity_service_protocol;
            case "layout/fragment_medication_add_common_0":
                return R.layout.fragment_medication_add_common;
            case "layout/item_item_questionnaire_edit_record_0":
                return R.layout.item_item_questionnaire_edit_record;
            case "layout/follow_up_warn_data_item_0":
                return R.layout.follow_up_warn_data_item;
            case "layout/activity_setting_prompt_0":
                return R.layout.activity_setting_prompt;
            case "layout/activity_service_description_0":
                return R.layout.activity_service_description;
            case "layout/list_item_food_category_0":
                return R.layout.list_item_food_category;
            case "layout/fragment_service_project_0":
                return R.layout.fragment_service_project;
            case "layout/activity_custom_check_history_detail_0":
                return R.layout.activity_custom_check_history_detail;
            case "layout/activity_membership_service_0":
                return R.layout.activity_membership_service;
            case "layout/item_checklist_table_label_0":
                return R.layout.item_checklist_table_label;
            case "layout/item_free_0":
                return R.layout.item_free;
            case "layout/fragment_check_detail_0":
                return R.layout.fragment_check_detail;
            case "layout/item_check_custom_0":
                return R.layout.item_check_custom;
            case "layout/activity_recipe_0":
                return R.layout.activity_recipe;
            case "layout/subscribe_activity_service_detail_0":
                return R.layout.subscribe_activity_service_detail;
            case "layout/activity_check_detail_0":
                return R.layout.activity_check_detail;
            // The _questionnaire tag selects the profile package's img binding by way of
            // getDataBinder. The plain "layout/item_add_othercheck_img_0", at the end of this
            // switch, selects the mcloud one.
            case "layout/item_add_othercheck_img_questionnaire_0":
                return R.layout.item_add_othercheck_img_questionnaire;
            case "layout/fragment_extraneal_input_0":
                return R.layout.fragment_extraneal_input;
            case "layout/fragment_extraneal_recipe_0":
                return R.layout.fragment_extraneal_recipe;
            case "layout/fragment_extraneal_record_0":
                return R.layout.fragment_extraneal_record;
            case "layout/message_detail_reply_item_0":
                return R.layout.message_detail_reply_item;
            case "layout/activity_coupons_0":
                return R.layout.activity_coupons;
            // This tag leads to KarteBinding2, and "layout/fragment_karte_0" further down leads to
            // KarteBinding.
            case "layout/activity_karte_0":
                return R.layout.activity_karte;
            case "layout/message_list_item_customized_0":
                return R.layout.message_list_item_customized;
            case "layout/message_list_item_broad_cast_0":
                return R.layout.message_list_item_broad_cast;
            case "layout/activity_medication_archive_0":
                return R.layout.activity_medication_archive;
            case "layout/fragment_homepage_0":
                return R.layout.fragment_homepage;
            case "layout/fragment_all_msg_0":
                return R.layout.fragment_all_msg;
            case "layout/item_doctor_talk_at_comment_0":
                return R.layout.item_doctor_talk_at_comment;
            case "layout/tool_bar_homepage_0":
                return R.layout.tool_bar_homepage;
            case "layout/tool_bar_image_0":
                return R.layout.tool_bar_image;
            case "layout/service_item_item_0":
                return R.layout.service_item_item;
            case "layout/item_add_othercheck_questionnaire_0":
                return R.layout.item_add_othercheck_questionnaire;
            case "layout/tool_bar_main_home_0":
                return R.layout.tool_bar_main_home;
            case "layout/message_list_item_monthly_0":
                return R.layout.message_list_item_monthly;
            case "layout/activity_add_karte_container_0":
                return R.layout.activity_add_karte_container;
            // The tag keeps the one-word inout spelling of its layout. Writing in_out here would
            // match no case and return 0.
            case "layout/follow_up_report_data_list_inout_hospital_record_item_item_0":
                return R.layout.follow_up_report_data_list_inout_hospital_record_item_item;
            case "layout/message_list_item_time_limit_consult_0":
                return R.layout.message_list_item_time_limit_consult;
            case "layout/activity_food_search_0":
                return R.layout.activity_food_search;
            case "layout/fragment_download_pregnancy_0":
                return R.layout.fragment_download_pregnancy;
            case "layout/face_history_item_0":
                return R.layout.face_history_item;
            case "layout/activity_service_buy_0":
                return R.layout.activity_service_buy;
            case "layout/fragment_custom_history_list_0":
                return R.layout.fragment_custom_history_list;
            case "layout/message_list_item_alert_0":
                return R.layout.message_list_item_alert;
            case "layout/message_list_item_doc_tips_0":
                return R.layout.message_list_item_doc_tips;
            case "layout/fragment_hemodialysis_recipe_0":
                return R.layout.fragment_hemodialysis_recipe;
            case "layout/fragment_extraneal_result_0":
                return R.layout.fragment_extraneal_result;
            case "layout/follow_up_report_data_recent_item_0":
                return R.layout.follow_up_report_data_recent_item;
            case "layout/message_weekly_detail_list_item_0":
                return R.layout.message_weekly_detail_list_item;
            case "layout/activity_questionnaire_edit_0":
                return R.layout.activity_questionnaire_edit;
            case "layout/activity_food_detail_0":
                return R.layout.activity_food_detail;
            case "layout/activity_search_contact_0":
                return R.layout.activity_search_contact;
            case "layout/activity_forgetpwd_0":
                return R.layout.activity_forgetpwd;
            case "layout/layout_service_feed_back_0":
                return R.layout.layout_service_feed_back;
            case "layout/list_item_food_0":
                return R.layout.list_item_food;
            case "layout/combo_service_item_0":
                return R.layout.combo_service_item;
            case "layout/item_homepage_service_list_0":
                return R.layout.item_homepage_service_list;
            case "layout/item_homepage_service_menu_0":
                return R.layout.item_homepage_service_menu;
            case "layout/fragment_pathology_img_detal_0":
                return R.layout.fragment_pathology_img_detal;
            case "layout/fragment_visit_0":
                return R.layout.fragment_visit;
            case "layout/activity_select_up_activity_0":
                return R.layout.activity_select_up_activity;
            case "layout/fragment_checklist_input_0":
                return R.layout.fragment_checklist_input;
            case "layout/tool_bar_img_text_text_0":
                return R.layout.tool_bar_img_text_text;
            case "layout/activity_measure_guide_0":
                return R.layout.activity_measure_guide;
            case "layout/fragment_service_doctor_talk_0":
                return R.layout.fragment_service_doctor_talk;
            case "layout/fragment_extraneal_table_0":
                return R.layout.fragment_extraneal_table;
            case "layout/activity_medication_scan_result_0":
                return R.layout.activity_medication_scan_result;
            case "layout/subscribe_list_item_service_0":
                return R.layout.subscribe_list_item_service;
            // The "_2" belongs to the layout name and the final "_0" is the tag suffix. Stripping
            // the tag at its first underscore-and-digit would therefore give the wrong name. The
            // full string must be matched exactly, as this switch does. fragment_main_homepage_2_0
            // below has the same shape.
            case "layout/activity_service_des_2_0":
                return R.layout.activity_service_des_2;
            case "layout/fragment_main_home_0":
                return R.layout.fragment_main_home;
            case "layout/follow_up_report_data_list_checklist_item_0":
                return R.layout.follow_up_report_data_list_checklist_item;
            case "layout/fragment_service_free_hint_0":
                return R.layout.fragment_service_free_hint;
            case "layout/activity_pathology_detal_0":
                return R.layout.activity_pathology_detal;
            case "layout/fragment_add_finger_karte_0":
                return R.layout.fragment_add_finger_karte;
            case "layout/list_pathology_item_0":
                return R.layout.list_pathology_item;
            case "layout/follow_up_report_questionnaire_item_text_item_0":
                return R.layout.follow_up_report_questionnaire_item_text_item;
            case "layout/tool_bar_img_txt_0":
                return R.layout.tool_bar_img_txt;
            case "layout/fragment_main_homepage_2_0":
                return R.layout.fragment_main_homepage_2;
            case "layout/item_all_msg_0":
                return R.layout.item_all_msg;
            case "layout/fragment_hemodialysis_recipe_history_0":
                return R.layout.fragment_hemodialysis_recipe_history;
            case "layout/fragment_service_home_0":
                return R.layout.fragment_service_home;
            case "layout/fragment_questionnaire_select_0":
                return R.layout.fragment_questionnaire_select;
            case "layout/activity_near_check_list_0":
                return R.layout.activity_near_check_list;
            case "layout/present_flower_activity_0":
                return R.layout.present_flower_activity;
            case "layout/message_detail_reply_ecg_item_0":
                return R.layout.message_detail_reply_ecg_item;
            // The tag resolves to the layout whose binding lives in the framework recharge
            // package. The tag itself has the same form as every other one.
            case "layout/activity_recharge_detail_0":
                return R.layout.activity_recharge_detail;
            case "layout/fragment_tel_0":
                return R.layout.fragment_tel;
            case "layout/fragment_service_menu_0":
                return R.layout.fragment_service_menu;
            case "layout/fragment_service_home_recent_0":
                return R.layout.fragment_service_home_recent;
            case "layout/message_list_item_consult_0":
                return R.layout.message_list_item_consult;
            case "layout/fragment_hemodialysis_result_details_0":
                return R.layout.fragment_hemodialysis_result_details;
            case "layout/activity_medication_search_0":
                return R.layout.activity_medication_search;
            case "layout/face_time_title_item_0":
                return R.layout.face_time_title_item;
            case "layout/item_service_project_0":
                return R.layout.item_service_project;
            case "layout/activity_service_menu_0":
                return R.layout.activity_service_menu;
            case "layout/activity_service_intro_0":
                return R.layout.activity_service_intro;
            case "layout/item_more_data_0":
                return R.layout.item_more_data;
            case "layout/fragment_extraneal_trend_0":
                return R.layout.fragment_extraneal_trend;
            case "layout/follow_up_report_questionnaire_item_0":
                return R.layout.follow_up_report_questionnaire_item;
            case "layout/message_detail_reply_like_item_0":
                return R.layout.message_detail_reply_like_item;
            case "layout/activity_medication_detail_0":
                return R.layout.activity_medication_detail;
            case "layout/follow_up_report_questionnaire_item_image_item_0":
                return R.layout.follow_up_report_questionnaire_item_image_item;
            case "layout/follow_up_report_data_list_in_out_hospital_record_item_0":
                return R.layout.follow_up_report_data_list_in_out_hospital_record_item;
            case "layout/tool_bar_right_img_txt_0":
                return R.layout.tool_bar_right_img_txt;
            case "layout/follow_up_report_data_list_text_item_0":
                return R.layout.follow_up_report_data_list_text_item;
            case "layout/item_add_pic_0":
                return R.layout.item_add_pic;
            case "layout/layout_service_feed_back_tel_0":
                return R.layout.layout_service_feed_back_tel;
            case "layout/item_food_detail_0":
                return R.layout.item_food_detail;
            case "layout/fragment_checklist_table_0":
                return R.layout.fragment_checklist_table;
            case "layout/message_list_item_follow_up_0":
                return R.layout.message_list_item_follow_up;
            case "layout/dialog_face_time_effect_0":
                return R.layout.dialog_face_time_effect;
            case "layout/fragment_voice_dialog_0":
                return R.layout.fragment_voice_dialog;
            case "layout/item_item_checklist_table_0":
                return R.layout.item_item_checklist_table;
            case "layout/follow_up_report_core_data_item_0":
                return R.layout.follow_up_report_core_data_item;
            case "layout/fragment_coupons_0":
                return R.layout.fragment_coupons;
            case "layout/follow_up_report_questionnaire_item_mubox_item_0":
                return R.layout.follow_up_report_questionnaire_item_mubox_item;
            case "layout/item_exp_custom_check_group_0":
                return R.layout.item_exp_custom_check_group;
            case "layout/fragment_custom_checktype_list_0":
                return R.layout.fragment_custom_checktype_list;
            case "layout/activity_medication_add_0":
                return R.layout.activity_medication_add;
            case "layout/message_list_item_system_0":
                return R.layout.message_list_item_system;
            case "layout/item_questionnaire_0":
                return R.layout.item_questionnaire;
            case "layout/activity_service_verification_reason_0":
                return R.layout.activity_service_verification_reason;
            case "layout/fragment_face_serivice_des_0":
                return R.layout.fragment_face_serivice_des;
            case "layout/message_list_item_visit_0":
                return R.layout.message_list_item_visit;
            case "layout/subscribe_activity_message_detail_only_web_0":
                return R.layout.subscribe_activity_message_detail_only_web;
            case "layout/subscribe_fragment_search_0":
                return R.layout.subscribe_fragment_search;
            case "layout/activity_alarm_hint_dialog_0":
                return R.layout.activity_alarm_hint_dialog;
            case "layout/fragment_home_centredetction_0":
                return R.layout.fragment_home_centredetction;
            case "layout/activity_questionnaire_0":
                return R.layout.activity_questionnaire;
            case "layout/fragment_service_buy_0":
                return R.layout.fragment_service_buy;
            case "layout/fragment_homepage_task_0":
                return R.layout.fragment_homepage_task;
            case "layout/fragment_hemodialysis_input_0":
                return R.layout.fragment_hemodialysis_input;
            case "layout/item_custom_url_cpl_0":
                return R.layout.item_custom_url_cpl;
            case "layout/subscribe_attach_normal_0":
                return R.layout.subscribe_attach_normal;
            case "layout/follow_up_report_data_item_0":
                return R.layout.follow_up_report_data_item;
            case "layout/activity_membership_service_item_0":
                return R.layout.activity_membership_service_item;
            case "layout/message_list_item_dialogue_0":
                return R.layout.message_list_item_dialogue;
            case "layout/item_doctor_talk_0":
                return R.layout.item_doctor_talk;
            case "layout/item_exp_custom_check_child_0":
                return R.layout.item_exp_custom_check_child;
            case "layout/activity_doctortalk_detail_0":
                return R.layout.activity_doctortalk_detail;
            case "layout/new_centre_item_0":
                return R.layout.new_centre_item;
            case "layout/activity_medication_scan_error_0":
                return R.layout.activity_medication_scan_error;
            case "layout/fragment_custom_check_add_0":
                return R.layout.fragment_custom_check_add;
            case "layout/item_add_othercheck_0":
                return R.layout.item_add_othercheck;
            case "layout/service_menu_item_0":
                return R.layout.service_menu_item;
            // The shortest tag in the switch, "layout/test_0", resolves to R.layout.test.
            case "layout/test_0":
                return R.layout.test;
            case "layout/dialog_doctor_schedule_table_0":
                return R.layout.dialog_doctor_schedule_table;
            case "layout/item_item_questionnaire_edit_checklist_0":
                return R.layout.item_item_questionnaire_edit_checklist;
            case "layout/list_item_extraneal_recipe_0":
                return R.layout.list_item_extraneal_recipe;
            case "layout/list_item_extraneal_record_0":
                return R.layout.list_item_extraneal_record;
            case "layout/fragment_home_history_medication_0":
                return R.layout.fragment_home_history_medication;
            case "layout/activity_new_centredetction_0":
                return R.layout.activity_new_centredetction;
            case "layout/item_date_pick_no_one_0":
                return R.layout.item_date_pick_no_one;
            case "layout/service_tool_bar_img_0":
                return R.layout.service_tool_bar_img;
            case "layout/item_voice_0":
                return R.layout.item_voice;
            case "layout/fragment_extraneal_result_details_0":
                return R.layout.fragment_extraneal_result_details;
            case "layout/item_custom_url_0":
                return R.layout.item_custom_url;
            case "layout/item_doctor_talk_comment_0":
                return R.layout.item_doctor_talk_comment;
            case "layout/message_list_item_food_0":
                return R.layout.message_list_item_food;
            case "layout/coupons_list_item_0":
                return R.layout.coupons_list_item;
            case "layout/subscribe_list_item_service_department_0":
                return R.layout.subscribe_list_item_service_department;
            case "layout/search_service_tiem_0":
                return R.layout.search_service_tiem;
            case "layout/fragment_food_web_0":
                return R.layout.fragment_food_web;
            // This tag resolves to message_detail_item, which getDataBinder binds with
            // ServiceItemBinding. Do not confuse it with "layout/service_item_item_0", which leads
            // to ServiceItemItemBinding.
            case "layout/message_detail_item_0":
                return R.layout.message_detail_item;
            case "layout/activity_custom_check_add_0":
                return R.layout.activity_custom_check_add;
            case "layout/fragment_home_current_medication_0":
                return R.layout.fragment_home_current_medication;
            case "layout/activity_checklist_detail_0":
                return R.layout.activity_checklist_detail;
            case "layout/item_tip_0":
                return R.layout.item_tip;
            case "layout/fragment_hemodialysis_table_0":
                return R.layout.fragment_hemodialysis_table;
            case "layout/subscribe_activity_consult_0":
                return R.layout.subscribe_activity_consult;
            case "layout/item_near_check_date_0":
                return R.layout.item_near_check_date;
            case "layout/item_list_hemodialysis_table_0":
                return R.layout.item_list_hemodialysis_table;
            case "layout/fragment_my_msg_0":
                return R.layout.fragment_my_msg;
            case "layout/fragment_service_menu_test_0":
                return R.layout.fragment_service_menu_test;
            case "layout/subscribe_fragment_main_0":
                return R.layout.subscribe_fragment_main;
            case "layout/fragment_homepage_message_0":
                return R.layout.fragment_homepage_message;
            case "layout/activity_medication_main_0":
                return R.layout.activity_medication_main;
            case "layout/item_checklist_table_0":
                return R.layout.item_checklist_table;
            case "layout/follow_up_report_data_list_checklist_item_item_0":
                return R.layout.follow_up_report_data_list_checklist_item_item;
            case "layout/activity_service_comment_0":
                return R.layout.activity_service_comment;
            case "layout/follow_up_report_data_list_operation_record_item_0":
                return R.layout.follow_up_report_data_list_operation_record_item;
            case "layout/subscribe_activity_service_intro_0":
                return R.layout.subscribe_activity_service_intro;
            case "layout/fragment_add_karte_container_0":
                return R.layout.fragment_add_karte_container;
            // The tag keeps the food_weeb spelling. "layout/fragment_food_web_0" is a separate
            // entry leading to a different layout and binding.
            case "layout/food_weeb_0":
                return R.layout.food_weeb;
            case "layout/face_time_content_item_0":
                return R.layout.face_time_content_item;
            case "layout/subscribe_activity_webview_0":
                return R.layout.subscribe_activity_webview;
            case "layout/subscribe_list_item_doctor_0":
                return R.layout.subscribe_list_item_doctor;
            case "layout/activity_medication_scan_0":
                return R.layout.activity_medication_scan;
            case "layout/measure_bottom_layout_0":
                return R.layout.measure_bottom_layout;
            case "layout/fragment_add_pathology_0":
                return R.layout.fragment_add_pathology;
            case "layout/item_questionnaire_edit_0":
                return R.layout.item_questionnaire_edit;
            case "layout/activity_service_department_search_0":
                return R.layout.activity_service_department_search;
            case "layout/fragment_hemodialysis_trend_0":
                return R.layout.fragment_hemodialysis_trend;
            case "layout/message_process_0":
                return R.layout.message_process;
            case "layout/activity_hemodialysis_recipe_history_detail_0":
                return R.layout.activity_hemodialysis_recipe_history_detail;
            case "layout/activity_custom_checktype_0":
                return R.layout.activity_custom_checktype;
            case "layout/activity_service_close_down_0":
                return R.layout.activity_service_close_down;
            case "layout/item_service_doctor_department_0":
                return R.layout.item_service_doctor_department;
            case "layout/list_item_sub_extraneal_table_0":
                return R.layout.list_item_sub_extraneal_table;
            case "layout/activity_medication_add_detail_0":
                return R.layout.activity_medication_add_detail;
            case "layout/message_list_item_weekly_0":
                return R.layout.message_list_item_weekly;
            case "layout/layout_service_feed_back_face_0":
                return R.layout.layout_service_feed_back_face;
            case "layout/fragment_custom_check_0":
                return R.layout.fragment_custom_check;
            case "layout/activity_custom_check_0":
                return R.layout.activity_custom_check;
            case "layout/fragment_direct_0":
                return R.layout.fragment_direct;
            case "layout/fragment_karte_0":
                return R.layout.fragment_karte;
            case "layout/message_container_0":
                return R.layout.message_container;
            case "layout/fragment_doctor_talk_bottom_sheet_dialog_0":
                return R.layout.fragment_doctor_talk_bottom_sheet_dialog;
            case "layout/item_checklist_detail_0":
                return R.layout.item_checklist_detail;
            case "layout/item_search_contact_0":
                return R.layout.item_search_contact;
            case "layout/message_detail_reply_flower_item_0":
                return R.layout.message_detail_reply_flower_item;
            case "layout/item_saved_0":
                return R.layout.item_saved;
            case "layout/fragment_recipe_input_0":
                return R.layout.fragment_recipe_input;
            // This plain img tag resolves to the mcloud layout item_add_othercheck_img, while the
            // _questionnaire tag near the top of the switch resolves to a separate layout. The two
            // ids lead to different binding classes in different packages.
            case "layout/item_add_othercheck_img_0":
                return R.layout.item_add_othercheck_img;
        }
        // Returned for any tag with no case. An unknown tag and a null tag both give 0, which
        // matches no case in getDataBinder, so the chained lookup ends in null.
        return 0;
    }
}
