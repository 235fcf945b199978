package com.dralato.release;

/**
 * 游戏交给框架的回调
 */
public interface ICallback {
}
