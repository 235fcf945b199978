/*
 * The SDK's spring package is Facebook's Rebound under another package name:
 * these classes hand each call to com.facebook.rebound (served on Maven Central).
 */
package com.game.sdk.spring;

public class Spring {
    private final com.facebook.rebound.Spring spring;

    Spring(com.facebook.rebound.Spring spring) {
        this.spring = spring;
    }

    public Spring setSpringConfig(SpringConfig config) {
        spring.setSpringConfig(config.config);
        return this;
    }

    public Spring addListener(final SimpleSpringListener listener) {
        spring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring updated) {
                listener.onSpringUpdate(Spring.this);
            }
        });
        return this;
    }

    public double getCurrentValue() {
        return spring.getCurrentValue();
    }

    public Spring setCurrentValue(double value) {
        spring.setCurrentValue(value);
        return this;
    }

    public Spring setEndValue(double value) {
        spring.setEndValue(value);
        return this;
    }

    public void destroy() {
        spring.destroy();
    }
}
