/*
 * Callback contract for handing over one record as string key-value pairs.
 */
package com.velbeto.driver2.interfaces;

import java.util.Map;

public interface ReturnOrderList {
	void push(Map<String, String> map);
}
