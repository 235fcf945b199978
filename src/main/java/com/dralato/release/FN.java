package com.dralato.release;

/**
 * 渠道适配器的类名
 */
public interface FN {
    String getFN();
}
