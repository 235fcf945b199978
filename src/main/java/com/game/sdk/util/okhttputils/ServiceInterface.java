package com.game.sdk.util.okhttputils;

/**
 * SDK 接口，请求地址为接口域名加接口名
 */
public enum ServiceInterface {
    getIndexCal, getGameTTBText, getGameMsg, postGameHws,
    postGameUserLogin, postGameUserRegister, getGameUserName, getMemberV, getGameVerificationCode,
    postMemberFp, postMemberAl, postMemberOp, postMemberA, getGameUserLogout, isGameBangdingPhone,
    getTrumpetTl, postTrumpetTct, postTrumpetAt, postTrumpetUn, getTrumpetGti, isGameRealName, isUserRealName,
    postUserScreenTime,
    getPayConfig, getPayGd, getGameTTB, postQibiPsd, postIsQibiPsd, getGameVoucher, getGamePayOrder
}
