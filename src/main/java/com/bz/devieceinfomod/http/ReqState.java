package com.bz.devieceinfomod.http;

/**
 * 请求的状态，HttpCache 按地址记录
 */
public enum ReqState {
}
