/*
 * Stand-in for the iFlytek cloud speech SDK (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
