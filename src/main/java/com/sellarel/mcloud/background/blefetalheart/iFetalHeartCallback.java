package com.sellarel.mcloud.background.blefetalheart;

/**
 * FHHeartRateProcesser passes the full rate and its truncation, e.g. 142.7 and 142.
 */
public interface iFetalHeartCallback {

	/**
	 * 
 * @param avgFetalHeart 胎心小数位
 * @param fetalHeart 胎心整数位
	 */
	void onFetalHeart(double avgFetalHeart,int fetalHeart);
}
