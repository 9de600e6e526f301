/*
 * Stand-in for the net.datafans socket client library (not served by any registry here):
 * the state of the client's channel.
 */
package net.datafans.netty.common.constant;

public enum ChannelState {
    CONNECTING, RUNNING, CLOSING, CLOSED
}
