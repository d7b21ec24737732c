/*
 * Describes a module of data columns parsed from a Question validator by parseValueModule. Each
 * ModuleColumn has a format string that getFormatType classifies with the same codes as
 * Question.classifyValidator, except that there is no image case. getDecimalMode, parseIntRange
 * and parseFloatRange build on that code to read num:min-max bounds, and parseEnumMap reads
 * enum:code=label lists. ModuleColumn is a data-binding observable, so setUnit notifies listeners.
 */
package com.sellarel.questionnaire.model;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sellarel.profile.ProfileConstants;

import java.io.Serializable;
import java.util.List;

/**
 * 包含模块名和一组数据列的值模块
 * <p>
 * 包含字段：{@link ValueModule#module}和{@link ValueModule#values}
 */
public class ValueModule implements Serializable {
    /**
     * 所属模块
     */
    @SerializedName("module")
    private String module;

    /**
     * 数据列
     */
    @SerializedName("values")
    private List<ModuleColumn> values;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getModule() {
        return module;
    }

    public List<ModuleColumn> getValues() {
        return values;
    }

    /**
     * A non-static inner class declared inside ValueModule. Its format field drives every parse
     * method below.
     */
    public class ModuleColumn extends android.databinding.BaseObservable implements Serializable {
        @SerializedName("column")
        private String column;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("unit")
        private String unit;
        @SerializedName("format")
        private String format;


        /**
         * 获取格式对应的类型
         *
         * @return 0 num, 1 num:范围, 2 date, 3 checkbox, 4 enum, 5 text及无法识别, 6 mubox, 7 comp, 8 check, 9 record
         */
        public int getFormatType() {
            int type;
            // format must be non-null. Whole-string matching means bare num is code 0 and num:...
            // is code 1, while anything unlisted, including image, falls to 5.
            if (format.matches("num")) {
                type = 0;
            } else if (format.matches("num:(.*)")) {
                type = 1;
            } else if (format.matches("date")) {
                type = 2;
            } else if (format.matches("checkbox")) {
                type = 3;
            } else if (format.matches("enum:(.*)")) {
                type = 4;
            } else if (format.matches("mubox:(.*)")) {
                type = 6;
            } else if (format.matches("text")) {
                type = 5;
            } else if (format.matches("comp:(.*)")) {
                type = 7;
            } else if (format.matches("check:(.*)")) {
                type = 8;
            } else if (format.matches("record:(.*)")) {
                type = 9;
            } else {
                type = 5;
            }
            return type;
        }

        /**
         * 获取数值精度模式
         *
         * @return 带小数点时返回 1（浮点），否则返回 0（整数）；格式不是 num: 范围时返回 -1
         */
        public int getDecimalMode() {
            // Any dot in the format selects float mode. Example: num:1-10 gives 0, num:0.5-9.5
            // gives 1, and date gives -1.
            if (getFormatType() != 1) {
                return -1;
            }
            return format.contains(".") ? 1 : 0;
        }

        /**
         * 获取整型范围
         *
         * @return 返回整型范围[min,max]，非整数模式时返回 null
         */
        public int[] parseIntRange() {
            if (getDecimalMode() == 0) {
                // delete(0, 4) strips the four-character num: prefix, and the rest is split on -
                // into min and max. Example: num:1-10 gives {1, 10}.
                StringBuilder sb = new StringBuilder(format);
                sb.delete(0, 4);
                String[] r = sb.toString().split("-");
                return new int[]{Integer.parseInt(r[0]), Integer.parseInt(r[1])};
            }
            return null;
        }

        /**
         * 获取浮点型范围
         *
         * @return 返回浮点型范围[min,max]，非浮点模式时返回 null
         */
        public float[] parseFloatRange() {
            if (getDecimalMode() == 1) {
                // Parses the same way as parseIntRange, but as floats. Example: num:0.5-9.5 gives
                // {0.5, 9.5}.
                StringBuilder sb = new StringBuilder(format);
                sb.delete(0, 4);
                String[] r = sb.toString().split("-");
                return new float[]{Float.parseFloat(r[0]), Float.parseFloat(r[1])};
            }
            return null;
        }

        /**
         * 获取单选映射表
         *
         * @return 返回 enum 格式的选项映射表，非 enum 格式时返回 null
         */
        public ArrayMap<String, String> parseEnumMap() {
            ArrayMap<String, String> enums = null;
            // Non-enum formats return null rather than an empty map.
            if (getFormatType() != 4) {
                return enums;
            } else {
                enums = new ArrayMap<>();
            }

            StringBuilder sb = new StringBuilder(format);
            // delete(0, 5) strips the five-character enum: prefix, and each comma-separated entry
            // must hold code=label. Example: enum:1=Low,2=High maps 1 to Low and 2 to High.
            sb.delete(0, 5);
            String[] options = sb.toString().split(",");
            String[] mapping;
            for (String option : options) {
                mapping = option.split("=");
                // A repeated code keeps the label from its last occurrence, because put replaces
                // the earlier entry.
                enums.put(mapping[0], mapping[1]);
            }
            return enums;
        }

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }

        public String getColumn() {
            return column;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
            // The change is announced under ProfileConstants.PROFILE_CODE, so only bindings that
            // observe that id refresh when the unit changes.
            notifyPropertyChanged(ProfileConstants.PROFILE_CODE);
        }
    }
}
