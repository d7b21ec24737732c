package com.sellarel.mcloud.background.ecgAnalysis;

/**
 * Result type of the native Decode.ecgAnalysisArray.
 */
public class EcgResult {
}
