// Stand-in for the Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot): not the SDK. It keeps the
// code id, user id, media extra and orientation the app sets.
package com.bytedance.sdk.openadsdk;

/**
 * Unlike Pangle's AdSlot, which has getters such as getCodeId, this stub exposes only
 * getMediaExtra; its other values stay in package-private fields.
 */
public final class AdSlot {

    final String codeId;
    final String userId;
    final String mediaExtra;
    final int orientation;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        userId = b.userId;
        mediaExtra = b.mediaExtra;
        orientation = b.orientation;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    @Override
    public String toString() {
        return "AdSlot{codeId=" + codeId + ", userId=" + userId + ", mediaExtra=" + mediaExtra
                + ", orientation=" + orientation + "}";
    }

    public static class Builder {
        private String codeId;
        private String userId;
        private String mediaExtra;
        private int orientation;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setUserID(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
