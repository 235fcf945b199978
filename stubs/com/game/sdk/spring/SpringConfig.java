/*
 * The SDK's spring package is Facebook's Rebound under another package name:
 * these classes hand each call to com.facebook.rebound (served on Maven Central).
 */
package com.game.sdk.spring;

public class SpringConfig {
    final com.facebook.rebound.SpringConfig config;

    private SpringConfig(com.facebook.rebound.SpringConfig config) {
        this.config = config;
    }

    public static SpringConfig fromOrigamiTensionAndFriction(double tension, double friction) {
        return new SpringConfig(com.facebook.rebound.SpringConfig.fromOrigamiTensionAndFriction(tension, friction));
    }
}
