/*
 * Empty marker type; implementers become serializable without gaining any methods.
 */
package com.sellarel.cloud.base.controller.module.factory;

import java.io.Serializable;

public interface ProxyMarker extends Serializable {
	
}
