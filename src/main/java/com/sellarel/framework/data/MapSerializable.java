package com.sellarel.framework.data;

import java.util.Map;

/**
 * Implementers of this interface can populate their information into the
 * supplied Map.
 *
 */
public interface MapSerializable {

	/**
	 * Writes this object's entries into the map the caller supplies.
	 */
	void toMap(Map<String, String> map);

}
