/*
 * Maps the eleven raw urinalysis readings to item states of 1 or 2 plus an overall state. Row 0 of
 * the result holds the eleven item states; row 1 holds one overall state, 2 if any item is 2 and 1
 * otherwise. createMeasure in the upload controller stores row 0 with the values and uses row 1's
 * entry as the record's abnormal flag.
 */
package com.sellarel.cloud.measure.urinalysis.service;

public class UrinalysisStateCalculator {

    /**
     * 根据指标原始值算出来尿常规单项指标的正常异常状态值
     *
     * @param originalValues 原始值数组
     * @return 状态值 + 总状态(2维)
     */
    public static int[][] computeStates(int[] originalValues) {
        // The input needs at least 11 entries or ArrayIndexOutOfBoundsException is thrown; extra
        // entries are ignored.
        int[][] exceptionStates = {new int[11], new int[1]};
        exceptionStates[0][0] = stateOfItem0(originalValues[0]);
        exceptionStates[0][1] = stateOfItem1(originalValues[1]);
        exceptionStates[0][2] = stateOfItem2(originalValues[2]);
        exceptionStates[0][3] = stateOfItem3(originalValues[3]);
        exceptionStates[0][4] = stateOfItem4(originalValues[4]);
        exceptionStates[0][5] = stateOfItem5(originalValues[5]);
        exceptionStates[0][6] = stateOfItem6(originalValues[6]);
        exceptionStates[0][7] = stateOfItem7(originalValues[7]);
        exceptionStates[0][8] = stateOfItem8(originalValues[8]);
        exceptionStates[0][9] = stateOfItem9(originalValues[9]);
        exceptionStates[0][10] = stateOfItem10(originalValues[10]);

        // Example: all zeros with index 6 set to 3 gives every item 1 and overall 1; index 6 set
        // to 0 makes item 6 state 2 and overall 2.
        exceptionStates[1][0] = 1;
        for (int index = 0; index < 11; index++) {
            if (exceptionStates[0][index] == 2) {
                exceptionStates[1][0] = 2;
                break;// 找到就不要继续了。
            }
        }
        return exceptionStates;
    }

    public static int stateOfItem0(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem1(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem2(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem3(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem4(int newValue) {
        // Item 4 is always 1, so it never makes the overall state 2.
        return 1;
    }

    public static int stateOfItem5(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem6(int newValue) {
        // Only 1 through 5 give 1; 0, negatives and values above 5 give 2, unlike the other items,
        // where only 0 gives 1.
        return (newValue > 0 && newValue <= 5) ? 1 : 2;
    }

    public static int stateOfItem7(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem8(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem9(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

    public static int stateOfItem10(int newValue) {
        return (newValue == 0) ? 1 : 2;
    }

}
