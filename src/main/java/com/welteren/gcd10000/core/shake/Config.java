/*
 * Holds a lookup table from integer device-type codes to model-name strings, filled once in the
 * constructor. getInstance creates one shared Config on its first call and returns that same
 * object afterwards, so the table is built once unless the public constructor is called directly.
 * A code missing from the table gives null from deviceTypeMap.get.
 */
package com.welteren.gcd10000.core.shake;

import java.util.HashMap;
import java.util.Map;

public class Config {
	/**
	 * Public and mutable: any caller holding the shared instance can add, replace or remove
	 * entries, and every other user of that instance sees the change.
	 */
	public Map<Integer, String> deviceTypeMap;
	/**
	 * Null until the first getInstance call; from then on it refers to the same object.
	 */
	private static Config config;
	public Config(){
		deviceTypeMap = new HashMap<>();
		
		// This block covers every code from 20503 to 20535 with no gaps; put on an existing key
		// silently replaces the earlier name, so a new code must not reuse one.
		deviceTypeMap.put(20505,"IPG-7020PSD-A/IRS/AF");
		deviceTypeMap.put(20504,"IPG-7213PAS");
		deviceTypeMap.put(20503,"IPG-7213POS");
		deviceTypeMap.put(20506,"IPG-7030PAD-A/IRS/AF");
		deviceTypeMap.put(20507,"IPG-7113PCS-A/AF");
		deviceTypeMap.put(20508,"IPG-5020PSS");
		deviceTypeMap.put(20509,"IPG-7340POD");
		deviceTypeMap.put(20510,"IPG-7330PAD");
		deviceTypeMap.put(20511,"IPG-6320PSD-SV");
		deviceTypeMap.put(20512,"IPG-6320PSD-A/AF/IRS/SV");
		deviceTypeMap.put(20513,"IPG-5010PHS");
		deviceTypeMap.put(20514,"IPG-5013PAS");
		deviceTypeMap.put(20515,"IPG-5013PCS");
		deviceTypeMap.put(20516,"IPG-7413PAS");
		deviceTypeMap.put(20517,"IPG-7410PBS");
		deviceTypeMap.put(20518,"IPG-6320PSD-A/AF/IRS");
		deviceTypeMap.put(20519,"IPG-7320PSD-T0");
		deviceTypeMap.put(20520,"IPG-7320PSD-T1");
		deviceTypeMap.put(20521,"IPG-7320PSD-T5");
		deviceTypeMap.put(20522,"IPG-7330PSD");
		deviceTypeMap.put(20523,"IPG-7550PSD");
		deviceTypeMap.put(20524,"IPG-5020POS");
		deviceTypeMap.put(20525,"IPG-5010PCS");
		deviceTypeMap.put(20526,"IPG-5010PHS-W");
		deviceTypeMap.put(20527,"IPG-5020PSS-T3");
		deviceTypeMap.put(20528,"IPG-5110PCD");
		deviceTypeMap.put(20529,"IPG-5113PAD");
		deviceTypeMap.put(20530,"IPG-5113PCD");
		deviceTypeMap.put(20531,"IPG-5110PCS");
		deviceTypeMap.put(20532,"IPG-5113PAS");
		deviceTypeMap.put(20533,"IPG-5113PCS");
		deviceTypeMap.put(20534,"IPG-5020PCS");
		deviceTypeMap.put(20535,"IPG-5113PMS");


		// The second block uses two separate ranges, 4110 to 4131 and 9 to 14, which do not
		// overlap the 205xx codes.
		deviceTypeMap.put(4114,"IPD-4001NEA");
		deviceTypeMap.put(4115,"IPD-4002NGA");
		deviceTypeMap.put(9,"AHB-8004HFX");
		deviceTypeMap.put(10,"AHB-8008HFX");
		deviceTypeMap.put(11,"AHB-8016HFX");
		deviceTypeMap.put(12,"AHB-8104HFT");
		deviceTypeMap.put(13,"AHB-8108HFT");
		deviceTypeMap.put(14,"AHB-8116HFT");
		deviceTypeMap.put(4110,"NBD-3916NGT");
		deviceTypeMap.put(4111,"NBD-3932NGT");
		deviceTypeMap.put(4112,"NBD-3908NGT");
		deviceTypeMap.put(4113,"NBD-3916NGT-P8");
		deviceTypeMap.put(4116,"NBD-3908NGT-P8");
		deviceTypeMap.put(4117,"NBD-3916NGT-P16");
		deviceTypeMap.put(4118,"NBD-3932NGT-P8");
		deviceTypeMap.put(4119,"NBD-3932NGT-P16");
		deviceTypeMap.put(4120,"NBD-3916NGF");
		deviceTypeMap.put(4121,"NBD-3936NGF");
		deviceTypeMap.put(4122,"NBD-2204NEJ-P4");
		deviceTypeMap.put(4123,"NBD-2208NEJ-P8");
		deviceTypeMap.put(4124,"NBD-2304NEZ");
		deviceTypeMap.put(4125,"NBD-2308NEZ");
		deviceTypeMap.put(4126,"TH-2104NEJ");
		deviceTypeMap.put(4127,"TH-2108NEJ");
		deviceTypeMap.put(4128,"TH-3916NGT");
		deviceTypeMap.put(4129,"TH-3932NGT");
		deviceTypeMap.put(4130,"TH-3916NGF");
		deviceTypeMap.put(4131,"TH-3932NGF");
		
	}
	public static Config getInstance(){
		if(config == null){
			config = new Config();
		}
		return config;
		
	}
}
