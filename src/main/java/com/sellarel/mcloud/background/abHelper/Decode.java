/*
 * Declares static native methods from the "measure" library, which the static initializer loads
 * once, so the first use of the class fails if the library cannot be loaded. The Java side holds
 * no state; every result comes from native code.
 */
package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.ecgAnalysis.EcgResult;

public class Decode {
	public final static int OUT_SAMPLE_RATE = 44100;
	public final static int INPUT_SAMPLE_RATE = 4000;

	static {
		System.loadLibrary("measure");

	}

	public native static byte[] hoffmanCompression(byte nSrc);

	public native static byte[] hoffmanDecompression(byte nSrc);

	public native static int[] getSend(int nCommand, int nProType);

	public native static Reply[] decode(byte[] dd, int nProType, int tag);

	public native static int analysis(int recvLen, int nBloodThr, int nNoiseThr,
                                      int nAlgLen);

	public native static int[] zeroPhaseFilter(int[] aArr);

	public native static double[] biasedXcorr(double[] a, double[] b);
	
	public native static int[] handleShift(int[] a);

	public native static void hoffmanInit();
	
	public native static int ecgInit(int nAlgLen);

	public native static EcgResult ecgAnalysisArray(int max,byte[] dd, int nProType, int tag);

	public native static EcgReply ecgAnalysis(int len,int order);
	
	public native static int ecgReset(int tag);
	
	public native static int ecgUninit(int tag);
	
	/**
	 * Returns a long that fhapDeal and fhapFree take as their handle argument.
	 */
	public native static long fhapNew();
	
	public native static double[] fhapDeal(long pfhap, double dd);
	
	public native static void fhapFree(long pfhap);
	
	public native static void fhapResample(double[] srcData,double []destData);
}
