/*
 * The SDK's spring package is Facebook's Rebound under another package name:
 * these classes hand each call to com.facebook.rebound (served on Maven Central).
 */
package com.game.sdk.spring;

public class SimpleSpringListener {
    public void onSpringUpdate(Spring spring) {
    }
}
