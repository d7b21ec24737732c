package com.sellarel.framework.parse;

/**
 * Turns the text of a response into an object.
 */
public interface Parser<T> {

	T parse(String data);

}
