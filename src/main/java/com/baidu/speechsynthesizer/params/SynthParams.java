/*
 * Holds the synthesis request parameters as a string map limited to a fixed set of keys, with
 * defaults for lan, aue and cod; the request code reads the map directly through getValues.
 */
package com.baidu.speechsynthesizer.params;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SynthParams {
	
	private HashMap<String, String> values = new HashMap<String, String>();
	
	Set<String> allowedKeys = new HashSet<String>();
	
	public SynthParams() {
		allowedKeys.add("pdt");
		allowedKeys.add("lan");
		allowedKeys.add("cod");
		allowedKeys.add("spd");
		allowedKeys.add("pit");
		allowedKeys.add("vol");
		allowedKeys.add("aue");
		allowedKeys.add("rate");
		allowedKeys.add("per");
		allowedKeys.add("num");
		allowedKeys.add("en");
		allowedKeys.add("sty");
		allowedKeys.add("bcg");
		allowedKeys.add("ter");
		allowedKeys.add("puc");
		
		values.put("lan", "ZH");
		values.put("aue", "3");
		values.put("cod", "2");
	}
	
	private boolean isAllowedKey(String key) {
		return allowedKeys.contains(key);
	}
	
	private boolean isValidValue(String value) {
		if (value.length() <= 0 || value.length() > 64) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns 0 when stored, 1 for a key outside the allowed set and 2 for an empty or
	 * over-64-character value; rejected calls leave the map unchanged.
	 */
	public int setParam(String key, String value) {
		if (!isAllowedKey(key)) {
			return 1;
		}
		if (!isValidValue(value)) {
			return 2;
		}
		values.put(key, value);
		return 0;
	}
	
	public Map<String, String> getValues() {
		return values;
	}
}
