// Stand-in for the Pangle ad SDK's constants (com.bytedance.sdk.openadsdk.TTAdConstant): not the SDK. Only the
// scene the app passes when it shows a rewarded video.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
