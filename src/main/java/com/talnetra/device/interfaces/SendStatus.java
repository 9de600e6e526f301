/*
 * Implementers receive a send status passed as an int.
 */
package com.talnetra.device.interfaces;

public interface SendStatus{

	public void setSend(int bSend);	
}
