package com.pririzo.game;

/**
 * IMSIs, ICCIDs and slot ids of a phone's two SIM slots, as SimFinalUtil finds them.
 **/
public class DoubleSimInfo {

	public String imsi_1;
	public String imsi_2;
	public String iccid_1;
	public String iccid_2;
	public String sim1_id;
	public String sim2_id;
	/** SimFinalUtil sets it false only where it marks a single-SIM phone. */
	public boolean isDoubleSim = true;

}
