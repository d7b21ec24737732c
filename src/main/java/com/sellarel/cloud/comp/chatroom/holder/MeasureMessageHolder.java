/*
 * Renders one chat message that carries a measurement record. init binds the shared views, and it
 * must run before fillFromItem because the show methods write to those fields. fillFromItem sets
 * the post time and clears the extra unit text. It then reads recordType from the parsed chat
 * record and calls one show method per type, which fills labels, values, units and a state icon.
 * The ECG and fetal variants instead look up their own views through itemView and swap which
 * container is visible. Every type also gets a click handler that opens the record's detail page
 * in a web view, with the URL and title passed through TemporaryData.
 */
package com.sellarel.cloud.comp.chatroom.holder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.util.MeasureUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主测量仪器的Holder.
 */
public class MeasureMessageHolder extends ChatMessageHolder {

    // 测量类型
    private TextView typeText;
    // 消息时间
    private TextView timeText;
    /**
     * Record time; the blood sugar, urinary volume and fetal variants append the measure state
     * name after it.
     */
    private TextView measureTimeText;
    // 监测结果图标
    private ImageView resultIcon;
    // 单位1/2
    private TextView unit1Text;
    /**
     * Label of the second value row; unitEn1Text and unitEn2Text hold the unit suffixes of rows
     * one and two.
     */
    private TextView unit2Text;
    private TextView unitEn1Text;
    private TextView unitEn2Text;
    // 单位3
    private TextView unit3Text;
    // 结果1/2
    private TextView value1Text;
    /**
     * Unit shown next to value1Text; only the temperature variant sets it (to ℃).
     */
    private TextView value1UnitText;
    private TextView value2Text;
    /**
     * Extra unit text; cleared on every fill, and set only by the blood sugar and urinary volume
     * variants.
     */
    private TextView tdValueText;
    // 结果3
    private TextView value3Text;
    // 血糖类型
    private TextView bsTypeText;
    // 内容区布局，点击可打开详情页面。
    private LinearLayout contentLayout;
    // 显示详细数据的Layout
    private LinearLayout headerLayout;
    /**
     * Third value row, made visible only by the urinalysis variant.
     */
    private LinearLayout threeLayout;
    /**
     * Holds bsTypeText; hidden by urinalysis and shown by blood sugar and urinary volume.
     */
    private LinearLayout typeLayout;
    /**
     * Kept so showEcg and showFetal can reach views by id outside the bound content view.
     */
    private View itemView;

    public MeasureMessageHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
    }

    @Override
    public void init(View contentView) {
        super.init(contentView);
        timeText = (TextView) contentView.findViewById(R.id.chatting_time_tv);
        typeText = (TextView) contentView.findViewById(R.id.tv_measure_type);
        measureTimeText = (TextView) contentView.findViewById(R.id.tv_measure_time);
        resultIcon = (ImageView) contentView.findViewById(R.id.iv_result_icon);
        headerLayout = (LinearLayout) contentView.findViewById(R.id.ll_2);
        unit1Text = (TextView) contentView.findViewById(R.id.tv_unit_1);
        value1UnitText = (TextView) contentView.findViewById(R.id.tv_value_1_unit);
        unit2Text = (TextView) contentView.findViewById(R.id.tv_unit_2);
        value1Text = (TextView) contentView.findViewById(R.id.tv_value_1);
        unitEn1Text = (TextView) contentView.findViewById(R.id.tv_unit_en_1);
        tdValueText = (TextView) contentView.findViewById(R.id.tv_value_td);
        unitEn2Text = (TextView) contentView.findViewById(R.id.tv_unit_en_2);
        value2Text = (TextView) contentView.findViewById(R.id.tv_value_2);

        typeLayout = (LinearLayout) contentView.findViewById(R.id.ll_type);
        bsTypeText = (TextView) contentView.findViewById(R.id.tv_bs_type);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_chatting_content);
        unit3Text = (TextView) contentView.findViewById(R.id.tv_unit_3);
        threeLayout = (LinearLayout) contentView.findViewById(R.id.ll_three);
        value3Text = (TextView) contentView.findViewById(R.id.tv_value_3);
    }

    @Override
    public void fillFromItem(final Object item) {
        super.fillFromItem(item);
        final Message message = (Message) item;
        // The chat time comes from the message's post time, which is separate from the record time
        // shown in measureTimeText.
        timeText.setText(formatTime(new Date(message.getPostTime())));
        // Cleared first so a unit written by a blood sugar or urinary volume record does not stay
        // on other record types.
        tdValueText.setText(null);
        // An unmatched recordType calls no show method, so only the time, the cleared unit text
        // and the click handler change.
        String recordType = message.parseChatRecord().recordType;

        if (TextUtils.equals(recordType, "oxy")) {
            // 血氧
            showOxygen(message);
        } else if (TextUtils.equals(recordType, "bp")) {
            // 血压
            showBloodPressure(message);
        } else if (TextUtils.equals(recordType, "et")) {
            // 体温
            showTemperature(message);
        } else if (TextUtils.equals(recordType, "bs")) {
            // 血糖
            showBloodSugar(message);
        } else if (TextUtils.equals(recordType, "fh")) {
            // 胎心
            showFetal(message, true);
        } else if (TextUtils.equals(recordType, "fm")) {
            // 多普勒胎动
            showFetal(message, false);
        } else if (TextUtils.equals(recordType, "ua")) {
            // 尿检
            showUrinalysis(message);
        } else if (TextUtils.equals(recordType, "weight")) {
            // 体重
            showWeight(message);
        } else if (TextUtils.equals(recordType, "up")) {
            // 尿量
            showUrinaryUp(message);
        } else if (TextUtils.equals(recordType, "ecg")) {
            // 新一代心电
            showEcg(message);
        }

        // Set for every type; openDetailWebView does nothing when the record has no URL.
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDetailWebView(message);
            }
        });
    }
    /**
     * 显示新一代心电图
     */
    private void showEcg(Message message) {
        // Each container toggle runs only when the view exists in this item layout.
        if (itemView.findViewById(R.id.ecg_chat) != null) {
            itemView.findViewById(R.id.ecg_chat).setVisibility(View.VISIBLE);
        }
        if (itemView.findViewById(R.id.chat_container) != null) {
            itemView.findViewById(R.id.chat_container).setVisibility(View.GONE);
        }
        TextView tv1=(TextView) itemView.findViewById(R.id.tv_hint_1);
        TextView ecgTime=(TextView) itemView.findViewById(R.id.tv_ecg_measure_time);
        TextView tv2=(TextView) itemView.findViewById(R.id.tv_hint_2);
        TextView tvDuration=(TextView) itemView.findViewById(R.id.tv_duration);
        TextView tvEvent=(TextView) itemView.findViewById(R.id.tv_event);
        ImageView ivEcg=(ImageView) itemView.findViewById(R.id.rv_ecg);
        
        // An empty recordValue2 means a waveform share, where recordValue1 is the event text.
        // Otherwise it is a report, and recordValue1 and recordValue2 are the two counts; for
        // example "3" and "5" give "心率失常警报3次:心率失常5次". The report branch leaves the time and event
        // views as they were.
        if (message!=null&&message.parseChatRecord()!=null) {
            //获取到数据
            String event=message.parseChatRecord().recordValue1;
            String duration=message.parseChatRecord().recordValue2;
            String title="";
            if (TextUtils.isEmpty(duration)) {
                //为空，显示波形图
                 tv1.setText("监测时间：");
                 ecgTime.setText(formatDateTime(message.parseChatRecord().recordTime));
                 tv2.setText("时长："+"30s");
                 tvEvent.setText(event);
                 ivEcg.setImageResource(R.drawable.share_ecg_wave_native);
                 title="心电波形图分享";
            }else {
                //不为空,显示分析报告
                 tv1.setText("异常统计：");
                 tv2.setText("心率失常警报"+(event)+"次:心率失常"+(duration)+"次");
                 ivEcg.setImageResource(R.drawable.share_ecg_report_native);
                 title="心电监测报告分享";
            }
            typeText.setText(title);
        }
        
    }

    /**
     * 打开详情页面
     */
    private void openDetailWebView(final Message message) {
        // With a null or empty URL the tap is ignored.
        final String url = message.parseChatRecord().recordURL;
        if (!TextUtils.isEmpty(url)) {
            // URL and title travel through TemporaryData rather than intent extras, so both are
            // saved before the activity is started.
            TemporaryData.save("webview_url", url);
            TemporaryData.save("webview_title", resolveDetailTitle(message));
            Intent browser = new Intent(context, ActivityWebViewContainer.class);
            context.startActivity(browser);
        }
    }

    /**
     * 得到详情页面的标题，link的title为空时按记录类型选取。
     */
    private String resolveDetailTitle(Message message) {
        // A non-empty link title always wins; otherwise the title is picked by record type, with
        // any unlisted type falling back to the generic share string.
        if (TextUtils.isEmpty(message.parseChatLink().linkTitle)) {
            if (TextUtils.equals(message.parseChatRecord().recordType, "oxy")) {
                return CloudApplication.getStringById(R.string.SpO2_single_result_details);
            } else if (TextUtils.equals(message.parseChatRecord().recordType, "bp")) {
                return CloudApplication.getStringById(R.string.BP_single_result_details);
            } else if (TextUtils.equals(message.parseChatRecord().recordType, "ecg")) {
                // Same rule as showEcg: an empty recordValue2 is a waveform segment, and a
                // non-empty one is a report.
                return TextUtils.isEmpty(message.parseChatRecord().recordValue2)
                        ? CloudApplication.getStringById(R.string.ecg_segemnt_details)
                        : CloudApplication.getStringById(R.string.ecg_details);
                // 如果recordvalue2不为空,就是心电报告.
            } else {
                return CloudApplication.getStringById(R.string.check_share);
            }
        } else {
            return message.parseChatLink().linkTitle;
        }

    }

    /**
     * 显示血氧
     */
    private void showOxygen(Message message) {

        String typeString = context.getResources().getString(R.string.blood_oxygen);
        typeText.setText(typeString);

        headerLayout.setVisibility(View.VISIBLE);
        // Full date-time pattern here, whereas the fetal variant shows only the date.
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN));

        unit1Text.setText(context.getResources().getString(R.string.blood_oxygen_saturation));
        // recordValue1 is the saturation (%) and recordValue2 the heart rate (bpm), shown as given
        // without parsing.
        value1Text.setText(message.parseChatRecord().recordValue1);
        unitEn1Text.setText("%");

        unit2Text.setText(context.getResources().getString(R.string.heart_rate));
        value2Text.setText(message.parseChatRecord().recordValue2);
        unitEn2Text.setText("bpm");

        int recordState = message.parseChatRecord().recordState;
        // The state icon is resolved by device type and recordState through MeasureProxies.
        resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.OXY, recordState));
    }

    /**
     * 显示血压
     */
    private void showBloodPressure(Message message) {
        String typeString = context.getResources().getString(R.string.blood_pressure);
        typeText.setText(typeString);

        headerLayout.setVisibility(View.VISIBLE);
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN));

        unit1Text.setText(context.getResources().getString(R.string.systolic_pressure) + "/" + context.getResources().getString(R.string.diastolic_pressure));

        // Both values must parse as floats; a null value or a non-numeric string throws out of
        // fillFromItem, since nothing here catches it.
        Float value1 = Float.valueOf(message.parseChatRecord().recordValue1);
        Float value2 = Float.valueOf(message.parseChatRecord().recordValue2);
        // recordUnit is compared with the character '1', which selects kPa after conversion. Any
        // other value shows mmHg with the fraction truncated by intValue, so 120.7/80.2 displays
        // "120/80".
        if (message.parseChatRecord().recordUnit == '1') {
            final float value1Temp = MeasureUtil.convertPressureToKpa(value1);
            final float value2Temp = MeasureUtil.convertPressureToKpa(value2);

            value1Text.setText(value1Temp + "/" + value2Temp);
            unitEn1Text.setText("kpa");
        } else {
            value1Text.setText(value1.intValue() + "/" + value2.intValue());
            unitEn1Text.setText("mmHg");
        }

        unit2Text.setText(context.getResources().getString(R.string.heart_rate));
        // For blood pressure the heart rate is in recordValue3.
        value2Text.setText(message.parseChatRecord().recordValue3);
        unitEn2Text.setText("bpm");

        int recordState = message.parseChatRecord().recordState;
        resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.BP, recordState));
    }

    /**
     * 显示尿检
     */
    private void showUrinalysis(Message message) {

        String typeString = context.getResources().getString(R.string.urinalysis);
        typeText.setText(typeString);

        headerLayout.setVisibility(View.VISIBLE);
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN));

        threeLayout.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.GONE);
        // Each urinalysis value has the form "code:value[:flag]", and the code is turned into a
        // label through Urinalysis.refMappingName. recordValue2 fills row one, recordValue3 row
        // two and recordValue1 row three. Strings without ':' leave their row untouched.
        if (message.parseChatRecord().recordValue2 != null && message.parseChatRecord().recordValue2.contains(":")) {
            unit1Text.setText(Urinalysis.refMappingName.get(message.parseChatRecord().recordValue2.split(":")[0]));
            value1Text.setText(message.parseChatRecord().recordValue2.split(":")[1]);
            // The colour changes only when a non-empty third part exists, and Integer.parseInt
            // throws if that part is not numeric. Flag 1 gives dark text and any other number
            // orange, so "code:neg:1" shows "neg" in dark text.
            if (message.parseChatRecord().recordValue2.split(":").length >= 3) {
                // value2 0：代表属性的意思,1:代表正常，其他:代表异常
                if (!TextUtils.isEmpty(message.parseChatRecord().recordValue2.split(":")[2])) {
                    if (Integer.parseInt(message.parseChatRecord().recordValue2.split(":")[2]) == 1) {
                        value1Text.setTextColor(Color.parseColor("#1e1e1e"));
                    } else {
                        value1Text.setTextColor(Color.parseColor("#eb7805"));
                    }
                }
            }
        }
        if (message.parseChatRecord().recordValue3 != null && message.parseChatRecord().recordValue3.contains(":")) {
            unit2Text.setText(Urinalysis.refMappingName.get(message.parseChatRecord().recordValue3.split(":")[0]));
            value2Text.setText(message.parseChatRecord().recordValue3.split(":")[1]);
            if (message.parseChatRecord().recordValue3.split(":").length >= 3) {
                if (!TextUtils.isEmpty(message.parseChatRecord().recordValue3.split(":")[2])) {
                    if (Integer.parseInt(message.parseChatRecord().recordValue3.split(":")[2]) == 1) {
                        value2Text.setTextColor(Color.parseColor("#1e1e1e"));
                    } else {
                        value2Text.setTextColor(Color.parseColor("#eb7805"));
                    }
                }

            }
        }
        if (message.parseChatRecord().recordValue1 != null && message.parseChatRecord().recordValue1.contains(":")) {
            unit3Text.setText(Urinalysis.refMappingName.get(message.parseChatRecord().recordValue1.split(":")[0]));
            value3Text.setText(message.parseChatRecord().recordValue1.split(":")[1]);
            if (message.parseChatRecord().recordValue1.split(":").length >= 3) {
                if (!TextUtils.isEmpty(message.parseChatRecord().recordValue1.split(":")[2])) {
                    if (Integer.parseInt(message.parseChatRecord().recordValue1.split(":")[2]) == 1) {
                        value3Text.setTextColor(Color.parseColor("#1e1e1e"));
                    } else {
                        value3Text.setTextColor(Color.parseColor("#eb7805"));
                    }
                }
            }
        }

        int recordState = message.parseChatRecord().recordState;
        resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.URINE, recordState));
    }

    /**
     * 显示体重
     */
    private void showWeight(Message message) {

        String typeString = context.getResources().getString(R.string.weight_body_fat_name);
        typeText.setText(typeString);

        headerLayout.setVisibility(View.VISIBLE);
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN));

        unit1Text.setText(R.string.weight);
        unitEn1Text.setText(R.string.en_kg);
        value1Text.setText(message.parseChatRecord().recordValue1);

        unit2Text.setText("BMI");
        unitEn2Text.setText("");
        final String bmi = message.parseChatRecord().recordValue2;
        // A BMI that is missing, unparseable, zero or negative shows "—"; 22.46 shows "22.5".
        try {
            final float bmiF = Float.valueOf(bmi);
            if (bmiF <= 0) {
                value2Text.setText("—");
            } else {
                String string = formatOneDecimal(bmiF);
                value2Text.setText(string);
            }
        } catch (Exception e) {
            value2Text.setText("—");
        }

        int recordState = message.parseChatRecord().recordState;
        resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.WEIGHT, recordState));
    }

    private String formatOneDecimal(float tem) {
        // Exactly one fraction digit with half-up rounding, using the default locale's separators;
        // 21.25 becomes "21.3" and 20 becomes "20.0".
        DecimalFormat f = new DecimalFormat();
        f.setMinimumFractionDigits(1);
        f.setMaximumFractionDigits(1);
        f.setRoundingMode(RoundingMode.HALF_UP);
        String string = f.format(tem);
        return string;
    }

    /**
     * Shows body temperature with the detail header hidden and the unit in value1UnitText.
     */
    private void showTemperature(Message message) {
        String type = context.getResources().getString(R.string.body_temperature);
        typeText.setText(type);

        headerLayout.setVisibility(View.GONE);
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN));

        value1UnitText.setText("℃");
        unit1Text.setText(context.getResources().getString(R.string.body_temperature));

        try {
            Float v = Float.valueOf(message.parseChatRecord().recordValue1);
            value1Text.setText(MeasureUtil.formatTemperature(v, 2, 4).toString());

        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }

        int recordState = message.parseChatRecord().recordState;
        ImageLoader.getInstance();
        // Unlike the other variants, the state icon is loaded from a URI provided by the
        // temperature module, not set from a resource id.
        ImageLoader.loadImageDefault(MeasureProxies.getModuleByDevice(MeasureDevice2.ET).getRecordStateResourceUri(recordState), resultIcon);
    }

    /**
     * Shows blood sugar: the state name follows the time, the module label appears in the type
     * row, and mmol goes in tdValueText.
     */
    private void showBloodSugar(Message message) {
        String msg = context.getResources().getString(R.string.blood_sugar);
        typeText.setText(msg);

        headerLayout.setVisibility(View.GONE);
        String string = context.getResources().getString(MeasureStateNames.getNameResId(message.parseChatRecord().recordMeasureState));
        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN) + " " + string);

        // Unit label and suffix are blanked because the unit appears in tdValueText instead.
        unitEn1Text.setText(null);
        unit1Text.setText("");

        typeLayout.setVisibility(View.VISIBLE);
        bsTypeText.setText(context.getResources().getString(R.string.module_bloodsugar));
        bsTypeText.setVisibility(View.VISIBLE);

        try {
            final Float v = Float.valueOf(message.parseChatRecord().recordValue1);
            // On a parse failure the exception is only logged and value1Text keeps its previous
            // text.
            value1Text.setText(MeasureUtil.formatBloodSugar(v).toString());
        } catch (final NumberFormatException e) {
            e.printStackTrace();
        }
        tdValueText.setText(R.string.bs_unit_mmol);

        int recordState = message.parseChatRecord().recordState;
        resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.BS, recordState));
    }

    /**
     * Same layout as blood sugar, but the value is shown raw (a null becomes "null" through string
     * concatenation) and the icon is fixed, with no record state.
     */
    private void showUrinaryUp(Message message) {
        String msg = context.getResources().getString(R.string.urina_up);
        typeText.setText(msg);

        headerLayout.setVisibility(View.GONE);

        String string = context.getResources().getString(MeasureStateNames.getNameResId(message.parseChatRecord().recordMeasureState));

        measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_TIME_PATTERN) + " " + string);

        unitEn1Text.setText(null);
        unit1Text.setText("");

        typeLayout.setVisibility(View.VISIBLE);
        bsTypeText.setText(context.getResources().getString(R.string.urina_up));
        bsTypeText.setVisibility(View.VISIBLE);

        value1Text.setText("" + message.parseChatRecord().recordValue1);
        tdValueText.setText(R.string.up_unit);

        resultIcon.setImageResource(R.drawable.jieguo_ic_niaoliang);
    }

    /**
     * 显示胎心或胎动
     */
    private void showFetal(Message message, boolean isHeartRate) {
        // Shows the fetal container and hides the generic chat container, each only when it exists
        // in this layout.
        if (itemView.findViewById(R.id.fetal_container) != null) {
            itemView.findViewById(R.id.fetal_container).setVisibility(View.VISIBLE);
        }
        if (itemView.findViewById(R.id.chat_container) != null) {
            itemView.findViewById(R.id.chat_container).setVisibility(View.GONE);
        }
        TextView tvValue=(TextView) itemView.findViewById(R.id.tv_value_fetal);
        TextView tvHint=(TextView) itemView.findViewById(R.id.tv_hint_fetal);
        TextView tvUnit=(TextView) itemView.findViewById(R.id.tv_unit_fetal);
        TextView tvDuration=(TextView) itemView.findViewById(R.id.tv_continue_time_fetal);
        ImageView ivIcon=(ImageView) itemView.findViewById(R.id.iv_result_icon_fetal);
        
        if (message!=null&&message.parseChatRecord()!=null) {
            //受检时间，应该显示成 日期 + 测量状态
            String string = context.getResources().getString(MeasureStateNames.getNameResId(message.parseChatRecord().recordMeasureState));
            measureTimeText.setText(DateUtils.format(message.parseChatRecord().recordTime, DateUtils.DATE_PATTERN) + " " + string);
            //持续时间
            tvDuration.setText(formatDuration(message.parseChatRecord().valueDuration));
            // isHeartRate chooses the fetal heart labels and icon (FH) or the fetal movement ones
            // (FM). Both show valueAvg with a leading space, and the icon state is fixed at 0
            // rather than read from the record.
            if (isHeartRate) {
                tvHint.setText(context.getResources().getString(R.string.average_fetal_heart_rate));
                tvUnit.setText(" "+context.getString(R.string.heart_rate_unit));
                ivIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.FH, 0));
                typeText.setText(context.getResources().getString(R.string.fetal_heart));
                tvValue.setText(" "+message.parseChatRecord().valueAvg);
            } else {
                tvHint.setText(context.getResources().getString(R.string.average_fetal_movement));
                tvUnit.setText(context.getString(R.string.fetal_move_unit));
                ivIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.FM, 0));
                typeText.setText(context.getString(R.string.module_fetal_movement_doppler));
                tvValue.setText(" "+message.parseChatRecord().valueAvg);
            }
        }
    }

    /**
     * 将秒数转换为 时:分:秒的格式
     */
    @Deprecated
    private String formatDuration(Long second) {
        // Null yields "00:00:00", which differs from the unit-string format used for every other
        // input.
        if (second == null) {
            return "00:00:00";
        }

        String result = "";

        // Splits seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5. That becomes
        // "1"+hour, "02"+min, "05"+second using the localized unit strings.
        int sec = (int) (second % 60);
        int hour = (int) (second / 3600);
        int min = (int) ((second % 3600) / 60);

        // Zero hours and zero minutes are omitted, so 3605 gives the hour part followed directly
        // by "05" and the second unit; seconds are always present and zero-padded.
        if (hour != 0) {
            result += (hour + context.getResources().getString(R.string.hour));
        }
        if (min != 0) {
            if (min < 10) {
                result += ("0" + min + context.getResources().getString(R.string.min));
            } else {
                result += (min + context.getResources().getString(R.string.min));
            }
        }
        if (sec < 10) {
            result += ("0" + sec + context.getResources().getString(R.string.Second));
        } else {
            result += (sec + context.getResources().getString(R.string.Second));
        }
        return result;
    }
    /**
     * 将long型的时间变成MM/dd HH:mm 形式
     */
    private String formatDateTime(long ecgMeasureTime) {
        // A new formatter on each call uses the default locale and time zone; the timestamp is in
        // milliseconds.
        Date date=new Date(ecgMeasureTime);
        SimpleDateFormat sdf=new SimpleDateFormat("MM/dd HH:mm");
       return sdf.format(date);
    }

}
