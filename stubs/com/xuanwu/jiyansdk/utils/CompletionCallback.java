/*
 * Stand-in for the Jiyan SDK's result callback.
 */
package com.xuanwu.jiyansdk.utils;

public interface CompletionCallback {
    <T> void handler(T result, JiYanException e);
}
