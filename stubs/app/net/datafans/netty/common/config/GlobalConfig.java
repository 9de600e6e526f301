/*
 * Stand-in for the net.datafans socket client library (not served by any registry here):
 * the frame decoder settings a client may fill in. This stand-in frames on the 0x7E flag
 * (see CommonClient), so these values are only kept.
 */
package net.datafans.netty.common.config;

public class GlobalConfig {

    public static class FrameDecoder {
        private int offset;
        private int length;
        private int adjustment;

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setAdjustment(int adjustment) {
            this.adjustment = adjustment;
        }
    }
}
