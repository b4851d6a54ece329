package app.core;

import led.data.Node;

/**
 * What a controller is built beneath; every ExecutionContext is one.
 */
public interface Controller extends Node {
}
