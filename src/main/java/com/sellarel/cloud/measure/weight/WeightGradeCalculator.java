/*
 * Turns body-composition readings into small integer grade codes, mostly 1 for low, 2 for standard
 * and 3 or higher for high. calculateGrades reads a fixed-position reading array and sends each
 * slot to its own grader, passing age, height or weight from the second array where that table
 * depends on them. Each grader first returns 2 for a reading of zero or below, then compares the
 * reading against bands chosen by sex. classifyCurve stands apart: for weight and body-fat types
 * it computes age-dependent limits from polynomial curves, and for any other type it grades BMI.
 */
package com.sellarel.cloud.measure.weight;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <b>功能描述：</b>体重计分级评估计算器<br/>
 */
public class WeightGradeCalculator {

    /**
     * Three decimals with English symbols always give '.' as the decimal separator, so
     * Float.valueOf can parse the formatted text back. A locale that writes ',' would make that
     * parse throw. DecimalFormat is not thread-safe, which is why both helpers that use this
     * shared instance are synchronized.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.000",
            new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * <p>分别计算各项分级</p>
     *
     * @param detailedInfo 含：体脂百分比、身体脂肪含量、肌肉含量、BMI、身体水分率、骨含量、内脏脂肪评级
     * @param ageAndHeight 0-年龄，1-身高，2-体重
     * @param isMale       性别
     * @return array[]
     */
    public static int[] calculateGrades(float[] detailedInfo, float[] ageAndHeight, boolean isMale) {
        // detailedInfo needs at least 8 entries because index 7 is written, and ageAndHeight needs
        // 3. The result has the same length as detailedInfo, and slot 7 is always 0.
        int[] values = new int[detailedInfo.length];
        // The age is truncated to an int, so 39.9 becomes 39 and stays in the under-40 band.
        values[0] = gradeBodyFat(detailedInfo[0], (int) ageAndHeight[0], isMale);
        values[1] = gradeFatByHeight(detailedInfo[1], ageAndHeight[1], isMale);
        values[2] = gradeMuscle(detailedInfo[2], isMale);
        values[3] = gradeBmi(detailedInfo[3], isMale);
        values[4] = gradeDefault(detailedInfo[4], isMale);
        values[5] = gradeBoneMass(detailedInfo[5], ageAndHeight[2], isMale);
        values[6] = gradeVisceralFat(detailedInfo[6], isMale);
        values[7] = 0;
        return values;
    }

    /**
     * 计算体脂百分比的评分
     * <li>体脂百分比评级因素：年龄</li>
     *
     * @return 1-->偏低，2-->标准，3-->偏高，4-->肥胖，5-->特别肥胖
     */
    public static int gradeBodyFat(float value, int age, boolean isMale) {
        // The starting value 2 is what a missing reading of zero or below returns. Example: a male
        // aged 45 with a value of 20 falls in the 40–59 band, where 18 <= 20 < 23, so the result
        // is 3.
        int result = 2;
        if (value <= 0f) return result;
        if (isMale) {
            // There are three age bands: under 40, 40 to 59, and 60 or over. The cut points rise
            // from one band to the next, from 11/17/22/27 to 12/18/23/28 and then 14/20/25/30.
            if (age < 40) {
                if (value < 11) result = 1;
                else if (value < 17) result = 2;
                else if (value < 22) result = 3;
                else if (value < 27) result = 4;
                else result = 5;
            } else if (age < 60) {
                if (value < 12) result = 1;
                else if (value < 18) result = 2;
                else if (value < 23) result = 3;
                else if (value < 28) result = 4;
                else result = 5;
            } else {
                if (value < 14) result = 1;
                else if (value < 20) result = 2;
                else if (value < 25) result = 3;
                else if (value < 30) result = 4;
                else result = 5;
            }
        } else {
            // The female bands use the same age splits with higher cut points, starting at
            // 21/28/35/40 for ages under 40.
            if (age < 40) {
                if (value < 21) result = 1;
                else if (value < 28) result = 2;
                else if (value < 35) result = 3;
                else if (value < 40) result = 4;
                else result = 5;
            } else if (age < 60) {
                if (value < 22) result = 1;
                else if (value < 29) result = 2;
                else if (value < 36) result = 3;
                else if (value < 41) result = 4;
                else result = 5;
            } else {
                if (value < 23) result = 1;
                else if (value < 30) result = 2;
                else if (value < 37) result = 3;
                else if (value < 42) result = 4;
                else result = 5;
            }
        }
        return result;
    }

    /**
     * 计算肌肉含量评分
     */
    public static int gradeMuscle(float value, boolean isMale) {
        // Only 1, 2 or 3 can come back here. Both ends of the standard band are inclusive, so a
        // male value of 65.0 gives 2 and 65.1 gives 3.
        int result = 2;
        if (value <= 0f) return result;
        if (isMale) {
            if (value >= 55 && value <= 65) result = 2;
            else if (value < 55) result = 1;
            else if (value > 65) result = 3;
        } else {
            if (value >= 45 && value <= 60) result = 2;
            else if (value < 45) result = 1;
            else if (value > 60) result = 3;
        }
        return result;
    }

    /**
     * 计算身体脂肪含量评分
     * <li>身体脂肪含量评级因素：身高</li>
     */
    public static int gradeFatByHeight(float value, double height, boolean isMale) {
        int result = 2;
        if (value <= 0f) return result;
        if (isMale) {
            // The height bands for males are under 160, 160 to 170 inclusive, and above 170. For
            // females they are under 150, 150 to 160 inclusive, and above 160. Example: a male of
            // height 170 is in the middle band, so a value of 50 lies within 44–52.4 and gives 2.
            if (height < 160f) {
                if (value >= 38.5 && value <= 46.5f) result = 2;
                else if (value < 38.5f) result = 1;
                else result = 3;
            } else if (height <= 170f) {
                if (value >= 44f && value <= 52.4f) result = 2;
                else if (value < 44f) result = 1;
                else result = 3;
            } else {
                if (value >= 49.4f && value <= 59.4f) result = 2;
                else if (value < 49.4f) result = 1;
                else result = 3;
            }
        } else {
            if (height < 150f) {
                if (value >= 29.1f && value <= 34.7f) result = 2;
                else if (value < 29.1f) result = 1;
                else result = 3;
            } else if (height <= 160f) {
                if (value >= 32.9f && value <= 37.5f) result = 2;
                else if (value < 32.9f) result = 1;
                else result = 3;
            } else {
                if (value >= 36.5f && value <= 42.5f) result = 2;
                else if (value < 36.5f) result = 1;
                else result = 3;
            }
        }
        return result;
    }

    /**
     * 计算BMI评分
     */
    public static int gradeBmi(float value, boolean isMale) {
        int result = 2;
        if (value <= 0f) return result;
        // The cut points do not depend on sex, and 4 is never returned. A value of exactly 24.0
        // gives 3, and 28 or more gives 5. The BMI branch of classifyCurve repeats these same cut
        // points, so the two must change together.
        if (value < 18.5) result = 1;
        else if (value < 24) result = 2;
        else if (value < 28) result = 3;
        else result = 5;
        return result;
    }

    /**
     * 计算身体水分评分
     */
    public static int gradeDefault(float value, boolean isMale) {
        return 2;
    }

    /**
     * 计算骨含量评分
     * <li>骨含量评级因素：体重 </li>
     */
    public static int gradeBoneMass(float value, float weight, boolean isMale) {
        int result = 2;
        if (value <= 0f) return result;
        if (isMale) {
            // The weight bands for males are under 60, 60 to 75 inclusive, and above 75. For
            // females they are under 45, 45 to 60 inclusive, and above 60. Example: a female
            // weighing 50 is in the 1.9–2.5 band, so a value of 2.6 gives 3.
            if (weight < 60f) {
                if (value >= 2f && value <= 3f) result = 2;
                else if (value < 2f) result = 1;
                else result = 3;
            } else if (weight <= 75f) {
                if (value >= 2.4f && value <= 3.4f) result = 2;
                else if (value < 2.4f) result = 1;
                else result = 3;
            } else {
                if (value >= 2.7f && value <= 3.7f) result = 2;
                else if (value < 2.7f) result = 1;
                else result = 3;
            }
        } else {
            if (weight < 45f) {
                if (value >= 1.5f && value <= 2.1f) result = 2;
                else if (value < 1.5f) result = 1;
                else result = 3;
            } else if (weight <= 60f) {
                if (value >= 1.9f && value <= 2.5f) result = 2;
                else if (value < 1.9f) result = 1;
                else result = 3;
            } else {
                if (value >= 2.2f && value <= 2.8f) result = 2;
                else if (value < 2.2f) result = 1;
                else result = 3;
            }
        }
        return result;
    }

    /**
     * 计算内脏脂肪评分
     */
    public static int gradeVisceralFat(float value, boolean isMale) {
        // A reading of zero or below is treated as missing and graded 2, the same as the other
        // graders do.
        if (value <= 0.0f) return 2;
        // Above 0 up to but not including 10 gives 2. From 10 through 14 inclusive gives 3. Above
        // 14 gives 5.
        if (value < 10) return 2;
        return (value >= 10 && value <= 14) ? 3 : 5;
    }


    /**
     * <b>功能描述：</b>三次函数方程<br/>
     */
    private static synchronized float evaluateCubic(double x, double a, double b, double c, double d) {
        // The result of a·x³ + b·x² + c·x + d is formatted to three decimals and parsed back. This
        // rounds it to the nearest thousandth (DecimalFormat's default rounding is half-even) and
        // narrows it to a float. The method is synchronized because decimalFormat is shared.
        double x2 = Math.pow(x, 2);
        double x3 = Math.pow(x, 3);
        return Float.valueOf(decimalFormat.format(a * x3 + b * x2 + c * x + d));
    }

    /**
     * <b>功能描述：</b>二次函数方程<br/>
     */
    private static synchronized float evaluateQuadratic(double x, double a, double b, double c) {
        // The quadratic is rounded the same way as the cubic helper, and takes the same lock on
        // the class.
        double x2 = Math.pow(x, 2);
        return Float.valueOf(decimalFormat.format(a * x2 + b * x + c));
    }

    /**
     * <b>功能描述：</b>计算当前测量值所对应的曲线分级<br/>
     *
     * @param type   2-->体重，3-->体脂肪含量，其他-->bmi
     * @return 201-->偏低(异常)，1-->偏低，2-->正常，3-->偏高，5-->肥胖，202-->超出上限
     */
    public static int classifyCurve(float weight, boolean isMale, float age, int type, float bmi) {
        // For type 2 there are two limits: below the lower limit returns 201, up to and including
        // the upper limit returns 2, and above it returns 202. For type 3 there are four limits,
        // giving 201, 1, 2, 5 or 202. Any other type ignores weight and age and grades only bmi.
        if (isMale) {//男
            if (type == 2) {//体重
                // The curve used for type 2 changes at age 12 inclusive and again at age 36
                // inclusive.
                if (age <= 12) {
                    double alimitL = evaluateCubic(age, 0.003485, -0.1021, 1.186, 2.52);
                    double alimitH = evaluateCubic(age, 0.00572, -0.1639, 1.849, 4.104);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                } else if (age <= 36) {
                    // Example for a male aged 20: the lower limit is −0.001059·400 + 0.2071·20 +
                    // 5.71 = 9.428, and the upper limit is 14.647. A weight of 12 gives 2, and a
                    // weight of 15 gives 202.
                    double alimitL = evaluateQuadratic(age, -0.001059, 0.2071, 5.71);
                    double alimitH = evaluateQuadratic(age, -0.001395, 0.3111, 8.983);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                } else {
                    double alimitL = evaluateQuadratic(age, -0.0001182, 0.1469, 6.618);
                    double alimitH = evaluateQuadratic(age, 0.002298, 0.02267, 14.64);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                }
            } else if (type == 3) {//体表脂肪
                // For type 3 the curve changes at age 12, with 12 itself taking the second set of
                // curves, unlike the age <= 12 test used for type 2. The checks expect blimitL <
                // alimitL < alimitH < blimitH. A weight exactly at alimitL or alimitH grades 2.
                if (age < 12) {
                    double blimitL = evaluateCubic(age, 0.04012, -1.011, 10.14, -16.99);
                    double alimitL = evaluateCubic(age, 0.05166, -1.3, 13.16, -25.31);
                    double alimitH = evaluateCubic(age, 0.07075, -1.842, 20.25, -47.76);
                    double blimitH = evaluateCubic(age, 0.07371, -2.043, 24.71, -65.19);
                    if (weight < blimitL)
                        return 201;
                    else if (weight < alimitL)
                        return 1;
                    else if (weight <= alimitH)
                        return 2;
                    else if (weight <= blimitH)
                        return 5;
                    else
                        return 202;
                } else {
                    double blimitL = evaluateCubic(age, -0.04163, 1.467, -12.42, 37.14);
                    double alimitL = evaluateCubic(age, -0.004133, -0.32, 15.65, -101.0);
                    double alimitH = evaluateCubic(age, 0.0904, -4.842, 86.88, -450.6);
                    double blimitH = evaluateCubic(age, 0.1587, -8.126, 138.9, -708.6);
                    if (weight < blimitL)
                        return 201;
                    else if (weight < alimitL)
                        return 1;
                    else if (weight <= alimitH)
                        return 2;
                    else if (weight <= blimitH)
                        return 5;
                    else
                        return 202;
                }
            } else {//bmi
                // This uses the same non-positive default and the same cut points as gradeBmi.
                if (bmi <= 0.0f)
                    return 2;
                else {
                    if (bmi < 18.5f)
                        return 1;
                    else if (bmi < 24.0f)
                        return 2;
                    else if (bmi < 28.0f)
                        return 3;
                    else
                        return 5;
                }
            }
        } else {//女
            // The female branches repeat the male structure and boundaries, each with its own
            // coefficients.
            if (type == 2) {
                if (age <= 12) {
                    double alimitL = evaluateCubic(age, 0.002494, -0.0787, 1.013, 2.475);
                    double alimitH = evaluateCubic(age, 0.004199, -0.1272, 1.566, 4.018);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                } else if (age <= 36) {
                    double alimitL = evaluateQuadratic(age, -0.001022, 0.2056, 5.277);
                    double alimitH = evaluateQuadratic(age, -0.0009476, 0.3005, 8.229);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                } else {
                    double alimitL = evaluateQuadratic(age, -0.0002088, 0.1479, 6.316);
                    double alimitH = evaluateQuadratic(age, 0.001045, 0.1349, 11.65);
                    if (weight < alimitL)
                        return 201;
                    else if (weight <= alimitH)
                        return 2;
                    else
                        return 202;
                }
            } else if (type == 3) {
                if (age < 12) {
                    double blimitL = evaluateCubic(age, 0.0481, -1.121, 10.28, -16.19);
                    double alimitL = evaluateCubic(age, 0.03268, -0.6615, 6.379, -3.695);
                    double alimitH = evaluateCubic(age, -0.03761, 1.393, -11.38, 50.56);
                    double blimitH = evaluateCubic(age, -0.1108, 3.519, -30.01, 106.3);
                    if (weight < blimitL)
                        return 201;
                    else if (weight < alimitL)
                        return 1;
                    else if (weight <= alimitH)
                        return 2;
                    else if (weight <= blimitH)
                        return 5;
                    else
                        return 202;
                } else {
                    double blimitL = evaluateCubic(age, 0.0275, -1.675, 33.45, -179.5);
                    double alimitL = evaluateCubic(age, 0.03383, -1.963, 37.71, -194.7);
                    double alimitH = evaluateCubic(age, 0.05104, -2.686, 47.21, -218.5);
                    double blimitH = evaluateCubic(age, 0.06, -3.003, 50.12, -210.9);
                    if (weight < blimitL)
                        return 201;
                    else if (weight < alimitL)
                        return 1;
                    else if (weight <= alimitH)
                        return 2;
                    else if (weight <= blimitH)
                        return 5;
                    else
                        return 202;
                }
            } else {//bmi
                if (bmi <= 0.0f)
                    return 2;
                else {
                    if (bmi < 18.5f)
                        return 1;
                    else if (bmi < 24.0f)
                        return 2;
                    else if (bmi < 28.0f)
                        return 3;
                    else
                        return 5;
                }
            }
        }
    }

}
