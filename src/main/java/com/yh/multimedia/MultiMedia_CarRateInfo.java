/*
 * Mutable holder for a car rate value and a direction flag, which defaults to forward.
 */
package com.yh.multimedia;

public class MultiMedia_CarRateInfo {

	public double iCarRate = 0;
	public boolean bDirForward = true;
}
