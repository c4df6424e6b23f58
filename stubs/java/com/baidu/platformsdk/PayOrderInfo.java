/*
 * Plain order holder: each setter stores its argument as given, each getter returns it.
 */
package com.baidu.platformsdk;

/** Stand-in for the Baidu SDK's order: the fields that an order carries. */
public class PayOrderInfo {
	private String cooperatorOrderSerial;
	private String productName;
	private long totalPriceCent;
	private int ratio;
	private String extInfo;

	public String getCooperatorOrderSerial() { return cooperatorOrderSerial; }
	public void setCooperatorOrderSerial(String serial) { cooperatorOrderSerial = serial; }
	public String getProductName() { return productName; }
	public void setProductName(String name) { productName = name; }
	public long getTotalPriceCent() { return totalPriceCent; }
	public void setTotalPriceCent(long cents) { totalPriceCent = cents; }
	public int getRatio() { return ratio; }
	public void setRatio(int ratio) { this.ratio = ratio; }
	public String getExtInfo() { return extInfo; }
	public void setExtInfo(String info) { extInfo = info; }
}
