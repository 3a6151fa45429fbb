/*
 * Stand-in for the uni-app host's JavaScript callback (DCloud's uni-app SDK is served by no registry).
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
