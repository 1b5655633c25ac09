// Stand-in for the ad SDK's AdSlot, which no registry serves: what one ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;
    int width;
    int height;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * The deep-link flag is dropped here, while the real builder keeps it in the slot.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
