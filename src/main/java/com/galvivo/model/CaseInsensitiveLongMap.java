/*
 * Lowercases keys on put, so getIgnoreCase, which lowercases its argument, finds them in any case;
 * plain get does not lowercase.
 */
package com.galvivo.model;

import java.util.HashMap;

public class CaseInsensitiveLongMap extends HashMap<String, Long> {
	public Long getIgnoreCase(String key) {
		return (key == null) ? null : super.get(key.toLowerCase());
	}
	@Override
	public Long put(String key, Long value) {
		return super.put(key.toLowerCase(), value);
	}
}
