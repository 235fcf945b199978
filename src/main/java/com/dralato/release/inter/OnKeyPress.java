package com.dralato.release.inter;

/**
 * 返回键回调
 */
public interface OnKeyPress {
}
