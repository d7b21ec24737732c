package com.sellarel.mcloud.background.abHelper;

/**
 * Result type of the native Decode.ecgAnalysis.
 */
public class EcgReply {
}
