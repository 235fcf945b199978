package com.game.sdk.pay;

import android.content.Context;
import android.os.Bundle;

/**
 * 支付宝支付：与微信H5支付一样下单（pay_type 为所选方式的 key），在页面中打开支付宝（alipays:// 交给系统），
 * 回到充值中心时向 callbackurl 查询订单结果
 */
public class AliPay extends H5PayWeixin {

    public AliPay(Context context, Bundle bundle) {
        super(context, bundle);
    }
}
