/*
 * Stand-in for the iFlytek cloud speech SDK (see SpeechSynthesizer).
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
