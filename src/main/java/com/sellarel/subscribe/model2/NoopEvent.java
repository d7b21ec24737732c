/*
 * Empty class with no fields or methods; any use of it rests on its type alone.
 */
package com.sellarel.subscribe.model2;

public class NoopEvent {
}
