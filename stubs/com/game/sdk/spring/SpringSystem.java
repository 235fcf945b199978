/*
 * The SDK's spring package is Facebook's Rebound under another package name:
 * these classes hand each call to com.facebook.rebound (served on Maven Central).
 */
package com.game.sdk.spring;

public class SpringSystem {
    private final com.facebook.rebound.SpringSystem system;

    private SpringSystem(com.facebook.rebound.SpringSystem system) {
        this.system = system;
    }

    public static SpringSystem create() {
        return new SpringSystem(com.facebook.rebound.SpringSystem.create());
    }

    public Spring createSpring() {
        return new Spring(system.createSpring());
    }
}
