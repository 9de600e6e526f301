/*
 * Implementers expose a result and a message, both as strings.
 */
package com.talnetra.device.interfaces;

public interface IModel {
	public String getMsg();
	public String getRes();
}
