/*
 * Renders a payment screen as a LinearLayout. It takes an order bundle, shows the pay channels,
 * vouchers, a server-side discount and bean deductions, and starts the chosen channel's payment.
 * After construction, setBundle must be called before the view is shown, because initData,
 * getPayGd and the pay flow all read the bundle's "money" and "productname". Showing the view
 * loads the discount config once and the coin and bean balance on every call, and each response
 * feeds initData and updateMoney, which recompute the totals into on-screen text. Balances, the
 * chosen voucher and voucher counts live in static fields of TTWAppService and ChargeActivity, so
 * other screens and later calls share them.
 */
package com.game.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameVouvher;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button, the pay button, the two balance views and
 * the card entry row; onClick tells them apart by comparing view ids.
 */
public class PayDialogView_7723 extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView moneyTxt, remainderTxt, commodityTxt;
    private TextView gameVoucherTxt, sumMoneyTxt, sumMoneyQibi, userNameTxt;
    private RecyclerView recyclerView;
    private Button payBtn;
    private ImageView payBackBtn;
    /**
     * Static, so every instance shares one listener; the back button reports cancellation through
     * it, and any exception it throws, including a null listener, is caught there.
     */
    public static OnPaymentListener paymentListener;
    private PayAdapter_7723 mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Order amount in yuan, copied from the bundle's "money" int in initData and sent as the
     * "money" parameter when vouchers are loaded.
     */
    private float sumMoney;
    private View viewShengQianKa, viewQiDou, viewQiBi, viewNormalMoney, linQibiRemainder, linDiscount, linVoucher;
    private View viewInfo, viewBestPay;
    private Switch switchQiDou, switchDiscount;

    private TextView tvTitle, tvDisconutMoney, tvDisconut, tvBeansName, tvBeansMoneyTxt;
    /**
     * isOpenDiscount and isOpenQuDou mirror the discount and bean switches; showVorucher and
     * showBeans come from the discount config; hasReadGd and hasReadVoucher make getPayGd and
     * getGameVoucherList run at most once per instance.
     */
    private boolean isOpenDiscount = false, showVorucher = false, hasReadGd = false, showBeans = false, isOpenQuDou = false, hasReadVoucher = false;
    /**
     * Ratio passed with the amount to Util.getDiscountMoney; stays 1 until the discount config
     * returns a nonzero discount id.
     */
    private float discountRatio = 1;
    /**
     * Payable yuan after discount, voucher and beans; written into the bundle under DISCOUNT_AMOUT
     * when paying.
     */
    private float discountAmount;
    /**
     * discountAmountFen is built as getDiscountMoney(100, amount); sqkurl stays empty until the
     * config returns a card URL, and the card row is only made visible when it is not empty.
     */
    private String discountAmountFen, sqkurl = "";
    /**
     * Coin amount for the discounted total, derived from TTWAppService.ttbrate; used directly as
     * the coin cost when the discount is on.
     */
    private float discountAmountTtb;
    /**
     * Server discount id from the config, passed on to the channel handlers under DISCOUNT_ID.
     */
    private int discountId;

    /**
     * Usable voucher with the largest money found by getGameVoucherList; null until the list
     * loads, or when no usable voucher is in it.
     */
    private GameVouvher.Vouvher maxVoucher = null;
    /**
     * "-1" means no best voucher code has been recorded yet, "" means the list loaded with nothing
     * usable, and any other value is the best voucher's code; initData compares it with the
     * selected code to decide whether to hide the best-pay badge.
     */
    private String maxVoucherCode = "-1";

    private float rPayMoney;

    /**
     * Only inflates and binds views; the order data arrives later through setBundle.
     */
    public PayDialogView_7723(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order parameters. The pay flow adds key, callbackurl and the discount and bean fields to
     * this same object before handing it to a channel handler.
     */
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Stores the bundle and then redraws; it must not be null, because initData reads
     * "productname" and "money" from it whenever the user is logged in.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
        initData();
    }

    /**
     * The layout is looked up by name at runtime, so the host package must contain
     * "pay_portrait_layout" and every id used in initWidget; getIdentifier returns 0 for a missing
     * name.
     */
    private void init(Context context) {
        this.mContext = context;
        Util.isScreenPORTRAIT(mContext);
        int layoutId = mContext.getResources().getIdentifier("pay_portrait_layout", "layout", mContext.getPackageName());
        LayoutInflater.from(mContext).inflate(layoutId, this);
        initWidget();
    }

    /**
     * Finds each child by resource name, routes clicks, styles the title and pay button per
     * channel, and attaches the channel adapter and both switch listeners.
     */
    @SuppressLint("NewApi")
    private void initWidget() {
        viewShengQianKa = findViewById(mContext.getResources().getIdentifier("line_shengqianka", "id", mContext.getPackageName()));
        viewBestPay = findViewById(mContext.getResources().getIdentifier("line_best_pay", "id", mContext.getPackageName()));
        switchQiDou = (Switch) findViewById(mContext.getResources().getIdentifier("switch_qidou", "id", mContext.getPackageName()));
        tvBeansName = (TextView) findViewById(mContext.getResources().getIdentifier("tv_beans_name", "id", mContext.getPackageName()));
        tvBeansMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("tvBeansMoneyTxt", "id", mContext.getPackageName()));
        viewQiDou = findViewById(mContext.getResources().getIdentifier("view_qidou", "id", mContext.getPackageName()));
        moneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("moneyTxt", "id", mContext.getPackageName()));
        viewQiBi = findViewById(mContext.getResources().getIdentifier("view_qibi", "id", mContext.getPackageName()));
        viewNormalMoney = findViewById(mContext.getResources().getIdentifier("view_normal_money", "id", mContext.getPackageName()));
        switchDiscount = (Switch) findViewById(mContext.getResources().getIdentifier("switch_discount", "id", mContext.getPackageName()));
        tvDisconutMoney = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut_money", "id", mContext.getPackageName()));
        tvDisconut = (TextView) findViewById(mContext.getResources().getIdentifier("tv_disconut", "id", mContext.getPackageName()));
        tvTitle = (TextView) findViewById(mContext.getResources().getIdentifier("tv_pay_title", "id", mContext.getPackageName()));
        payBackBtn = (ImageView) findViewById(mContext.getResources().getIdentifier("payBackBtn", "id", mContext.getPackageName()));
        userNameTxt = (TextView) findViewById(mContext.getResources().getIdentifier("userNameTxt", "id", mContext.getPackageName()));
        linQibiRemainder = findViewById(mContext.getResources().getIdentifier("lin_qibi_remainder", "id", mContext.getPackageName()));
        viewInfo = findViewById(mContext.getResources().getIdentifier("view_info", "id", mContext.getPackageName()));
        linDiscount = findViewById(mContext.getResources().getIdentifier("lin_discount", "id", mContext.getPackageName()));
        linVoucher = findViewById(mContext.getResources().getIdentifier("lin_voucher", "id", mContext.getPackageName()));
        remainderTxt = (TextView) findViewById(mContext.getResources().getIdentifier("remainderTxt", "id", mContext.getPackageName()));
        commodityTxt = (TextView) findViewById(mContext.getResources().getIdentifier("commodityTxt", "id", mContext.getPackageName()));
        gameVoucherTxt = (TextView) findViewById(mContext.getResources().getIdentifier("gameVoucherTxt", "id", mContext.getPackageName()));
        sumMoneyTxt = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyTxt", "id", mContext.getPackageName()));
        sumMoneyQibi = (TextView) findViewById(mContext.getResources().getIdentifier("sumMoneyQibi", "id", mContext.getPackageName()));
        recyclerView = (RecyclerView) findViewById(mContext.getResources().getIdentifier("recyclerView", "id", mContext.getPackageName()));
        payBtn = (Button) findViewById(mContext.getResources().getIdentifier("payBtn", "id", mContext.getPackageName()));
        recyclerView.setVisibility(VISIBLE);

        // These five views go to onClick; gameVoucherTxt gets its own listener in initData.
        remainderTxt.setOnClickListener(this);
        payBackBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
        linQibiRemainder.setOnClickListener(this);
        viewShengQianKa.setOnClickListener(this);

        TTWAppService.channels.size();

        // On the Sw channel the pay button gets a yellow background with dark text; other channels
        // get white text. getPayGd later gives the button a green background whether the config
        // load succeeds or fails.
        if (Util.isSwChannel()) {
            tvTitle.setText("示例充值中心");
            payBtn.setTextColor(Color.parseColor("#333333"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_corner_20dp_yellow_sel", "drawable", mContext.getPackageName()));
        } else {
            if (Util.isCommonChannel()) {
                tvTitle.setText("充值中心");
            } else {
                tvTitle.setText("Demo充值中心");
            }
            payBtn.setTextColor(Color.parseColor("#FFFFFF"));
            payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_999999", "drawable", mContext.getPackageName()));
        }

        // Horizontal list created with reverseLayout true and laid out right-to-left; the position
        // saved under PAY_POSITION is scrolled to further down.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter and the click handler below both use the shared TTWAppService.channels list,
        // and the handler indexes it by adapter position, so the two must stay in step.
        mAdapter = new PayAdapter_7723(mContext, TTWAppService.channels);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new PayAdapter_7723.OnItemClickLitener() {

            // On channels other than Sw, a tap toggles the item's check mark and label, then shows
            // the coin total when the channel key contains "ttb" and the yuan total otherwise;
            // with the discount on, the coin total is refreshed from discountAmountTtb.
            @Override
            public void onItemClick(View view, int position) {
                View imageView = view.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
                TextView textView = (TextView) view.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
                if (!Util.isSwChannel()) {
                    if (imageView.getVisibility() == View.GONE) {
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    } else if (imageView.getVisibility() == View.VISIBLE) {
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }

                    String key = TTWAppService.channels.get(position).getParent_key();
                    if (key.contains("ttb")) {
                        viewQiBi.setVisibility(VISIBLE);
                        viewNormalMoney.setVisibility(GONE);
                        if (isOpenDiscount) {
                            sumMoneyQibi.setText(discountAmountTtb + "");
                        }
                    } else {
                        viewQiBi.setVisibility(GONE);
                        viewNormalMoney.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // At startup, the pay-method label that onClick last saved decides which total is shown: a
        // label containing 奇币 selects the coin total.
        SharedPreferences preferences = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        if (preferences.getString(Constants.PAY_MODEL, "").contains("奇币")) {
            viewQiBi.setVisibility(VISIBLE);
            viewNormalMoney.setVisibility(GONE);
        } else {
            viewQiBi.setVisibility(GONE);
            viewNormalMoney.setVisibility(VISIBLE);
        }
        recyclerView.smoothScrollToPosition(preferences.getInt(Constants.PAY_POSITION, 0));

        switchDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Toggling the discount tells the adapter, recomputes the totals and, when turned off,
            // hides the best-pay badge.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenDiscount = isChecked;
                mAdapter.setOpenDiscount(isOpenDiscount);
                updateMoney();

                if (!isChecked) {
                    viewBestPay.setVisibility(View.GONE);
                }
            }
        });

        switchQiDou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            // Toggling beans recomputes the totals; turning it off also hides the best-pay badge
            // and puts the full bean count back into the label.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOpenQuDou = isChecked;
                updateMoney();

                if (!isChecked) {
                    viewBestPay.setVisibility(View.GONE);
                    tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");
                }
            }
        });
    }

    /**
     * Recomputes payable totals into sumMoneyTxt and sumMoneyQibi. onClick later parses
     * sumMoneyTxt back for coin payments, so this text is part of the payment input. Needs a
     * non-null bundle.
     */
    public void updateMoney() {
        // Discount branch: the voucher row is hidden here and shown again below only if the config
        // lets vouchers combine with the discount.
        if (isOpenDiscount) {
            linVoucher.setVisibility(View.GONE);
            tvDisconut.setVisibility(VISIBLE);
            tvDisconutMoney.setVisibility(VISIBLE);

            // When vouchers can't combine with the discount, the shared voucher selection is
            // cleared so no voucher goes with the payment; since voucherCode has just been
            // emptied, the label falls back to the usable or receivable counts.
            if (!showVorucher) {
                TTWAppService.voucherMoney = 0;
                TTWAppService.voucherCode = "";
                TTWAppService.voucherLimitMoney = 0;
                TTWAppService.voucherIsSplit = "";

                if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                    if (ChargeActivity.usable_num != 0) {
                        gameVoucherTxt.setText(ChargeActivity.usable_num + "张可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else if (ChargeActivity.receive_num != 0) {
                        gameVoucherTxt.setText(ChargeActivity.receive_num + "张可领取");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else {
                        gameVoucherTxt.setText("暂无可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
            // Voucher combined with discount: the voucher is taken off first, floored at 0, and
            // the ratio is applied after. Example: money 30 with a 10 voucher leaves 20 for
            // getDiscountMoney; a 50 voucher leaves 0.
            if (showVorucher) {
                linVoucher.setVisibility(View.VISIBLE);
                int payMoney = bundle.getInt("money");
                if (TTWAppService.voucherMoney != 0) {
                    if (payMoney >= TTWAppService.voucherMoney) {
                        payMoney -= TTWAppService.voucherMoney;
                    } else {
                        payMoney = 0;
                    }
                }
                discountAmount = Util.getDiscountMoney(payMoney, discountRatio);
                // The fen and coin values follow from the discounted amount, and the saving label
                // shows the amount before discount minus the discounted amount, through
                // getDiscountMoney_Subtract.
                discountAmountFen = "" + Util.getDiscountMoney(100, discountAmount);
                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(payMoney, discountAmount) + "元");
            } else {
                // Same steps without a voucher, starting from the full bundle money.
                int payMoney = bundle.getInt("money");
                discountAmount = Util.getDiscountMoney(payMoney, discountRatio);
                discountAmountFen = "" + Util.getDiscountMoney(100, discountAmount);

                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(payMoney, discountAmount) + "元");
            }

            sumMoneyTxt.setText(discountAmount + "");
            sumMoneyQibi.setText(discountAmountTtb + "");

            // If the amount has three or more decimal digits, the method stops. With beans on, it
            // first turns the bean switch off; the switch listener then reruns updateMoney without
            // beans. A toast says the bean count must be whole.
            if (!isMoneyTrue(discountAmount)) {
                if (isOpenQuDou && TTWAppService.beans > 0) {
                    switchQiDou.setChecked(false);
                    tvBeansMoneyTxt.setText("");
                    tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");
                    Toast.makeText(mContext, "奇豆使用数量必须是整数才行", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // One bean counts as 0.01 yuan here (beans / 100f). If the amount covers every bean,
            // all of them are spent: 6.0 yuan and 250 beans gives 600 >= 250, so 2.5 is
            // subtracted. Otherwise the beans cover the whole amount, the label shows the count
            // from getDiscountMoney(amount, 100f), and the amount becomes 0.
            if (isOpenQuDou && TTWAppService.beans > 0) {
                if (discountAmount * 100 >= TTWAppService.beans) {
                    discountAmount = Util.getDiscountMoney_Subtract(discountAmount, TTWAppService.beans / 100f);
                    tvBeansMoneyTxt.setText("-￥" + TTWAppService.beans / 100f + "元");
                    tvBeansName.setText("奇豆（本次消耗" + TTWAppService.beans + "个）");
                } else {
                    tvBeansMoneyTxt.setText("-￥" + discountAmount + "元");
                    tvBeansName.setText("奇豆（本次消耗" + Util.getDiscountMoney(discountAmount, 100f) + "个）");
                    discountAmount = 0;
                }
                // Fen and coin values are rebuilt from the amount after beans, so the bundle later
                // carries the reduced figures.
                discountAmountFen = "" + Util.getDiscountMoney(100, discountAmount);
                discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                sumMoneyTxt.setText(discountAmount + "");
                sumMoneyQibi.setText(discountAmountTtb + "");
            } else {
                tvBeansMoneyTxt.setText("");
            }
        } else {
            // No discount: the discount texts become INVISIBLE and keep their space; the voucher
            // row is shown on every channel except the common one.
            tvDisconut.setVisibility(INVISIBLE);
            tvDisconutMoney.setVisibility(INVISIBLE);
            if (!(Util.isCommonChannel())) {
                linVoucher.setVisibility(VISIBLE);
            }
            // Voucher taken off with a floor of zero, as in the discount branch: 30 with a 10
            // voucher gives 20.0.
            float sum = bundle.getInt("money");
            if (TTWAppService.voucherMoney != 0) {
                if (sum >= TTWAppService.voucherMoney) {
                    sum -= TTWAppService.voucherMoney;
                } else {
                    sum = 0;
                }
            }

            // Same precision guard as the discount branch, and it likewise turns beans off before
            // returning.
            if (!isMoneyTrue(sum)) {
                if (isOpenQuDou && TTWAppService.beans > 0) {
                    switchQiDou.setChecked(false);
                    tvBeansMoneyTxt.setText("");
                    tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");
                    Toast.makeText(mContext, "奇豆使用数量必须是整数才行", Toast.LENGTH_LONG).show();
                }
                return;
            }

            // Same bean rule on the undiscounted sum. Here the coin total is computed only once,
            // at the end, with getDiscountMoney(sum, ttbrate).
            if (isOpenQuDou && TTWAppService.beans > 0) {
                if (sum * 100 >= TTWAppService.beans) {
                    sum = Util.getDiscountMoney_Subtract(sum, TTWAppService.beans / 100f);
                    tvBeansMoneyTxt.setText("-￥" + TTWAppService.beans / 100f + "元");
                    tvBeansName.setText("奇豆（本次消耗" + TTWAppService.beans + "个）");
                } else {
                    tvBeansMoneyTxt.setText("-￥" + sum + "元");
                    tvBeansName.setText("奇豆（本次消耗" + Util.getDiscountMoney(sum, 100f) + "个）");
                    sum = 0;
                }
            } else {
                tvBeansMoneyTxt.setText("");
            }

            sumMoneyTxt.setText(sum + "");
            sumMoneyQibi.setText(Util.getDiscountMoney(sum, TTWAppService.ttbrate) + "");
        }
    }

    /**
     * Fills in the user, balance, product and voucher labels and recomputes totals; does nothing
     * unless logged in. It runs from setBundle, after each balance load and after a best voucher
     * is chosen, so it must tolerate repeated calls; hasReadVoucher keeps getGameVoucherList from
     * looping back into it.
     */
    private void initData() {
        if (UserManager.getInstance(mContext).checkLogin()) {
            tvBeansName.setText("奇豆（" + TTWAppService.beans + "个）");
            userNameTxt.setText(UserManager.getInstance(mContext).getUserInfo().username);
            // Refreshes whether a coin payment password exists; the answer arrives later in
            // TTWAppService.isHasPsd and is read when paying with coins.
            postHasPsd();
            remainderTxt.setText("余额：" + TTWAppService.ttb + "奇币");
            commodityTxt.setText(bundle.getString("productname"));
            // With no voucher selected, the label shows the counts. Otherwise it shows the
            // selected voucher: "无门槛减Y" when the limit is 0, else "满X减Y", with a split suffix when
            // isSplit is "1".
            if (TextUtils.isEmpty(TTWAppService.voucherCode)) {
                if (ChargeActivity.usable_num != 0) {
                    gameVoucherTxt.setText(ChargeActivity.usable_num + "张可用");
                    gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                } else if (ChargeActivity.receive_num != 0) {
                    gameVoucherTxt.setText(ChargeActivity.receive_num + "张可领取");
                    gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                } else {
                    gameVoucherTxt.setText("暂无可用");
                    gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                }
            } else {
                if (TTWAppService.voucherLimitMoney == 0) {
                    gameVoucherTxt.setText("无门槛减" + TTWAppService.voucherMoney);
                } else {
                    gameVoucherTxt.setText("满" + TTWAppService.voucherLimitMoney + "减" + TTWAppService.voucherMoney);
                }
                if (!TextUtils.isEmpty(TTWAppService.voucherIsSplit) && TTWAppService.voucherIsSplit.equals("1")) {
                    gameVoucherTxt.setText(gameVoucherTxt.getText().toString() + "(可拆分)");
                }
                gameVoucherTxt.setTextColor(Color.parseColor("#333333"));
            }

            // Hides the best-pay badge once the selected voucher differs from the best one; while
            // maxVoucherCode is still "-1", no comparison is made.
            if (maxVoucher != null) {
                if (!maxVoucher.getCode().equals(TTWAppService.voucherCode)) {
                    viewBestPay.setVisibility(View.GONE);
                }
            } else {
                if (!"-1".equals(maxVoucherCode) && !maxVoucherCode.equals(TTWAppService.voucherCode))
                    viewBestPay.setVisibility(View.GONE);
            }
            // Opens the voucher list with the order amount. When nothing is usable but some can be
            // received, it adds "getvoucher". FLAG_ACTIVITY_NEW_TASK lets the start work from a
            // non-Activity context.
            gameVoucherTxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GameVoucherActivity.class);
                    intent.putExtra("url", "");
                    intent.putExtra("money", bundle.getInt("money"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ChargeActivity.usable_num == 0 && ChargeActivity.receive_num > 0) {
                        intent.putExtra("getvoucher", true);
                    }
                    mContext.startActivity(intent);

                }
            });
            // sumMoney is set before getGameVoucherList because that request sends it as "money".
            sumMoney = bundle.getInt("money");
            getGameVoucherList();
            moneyTxt.setText("¥" + sumMoney + "元");
            updateMoney();
        }// end if check login
    }

    /**
     * Asks the server whether a coin password is set and stores the flag globally; on failure the
     * flag becomes "0", so a coin payment then goes straight to QibiPay without the password
     * dialog.
     */
    private void postHasPsd() {
        Map<String, Object> params = new HashMap<>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.post(mContext, ServiceInterface.postQibiPsd, params,
                new TCallback<GamePayResult>(mContext, GamePayResult.class) {

                    @Override
                    public void onSuccess(GamePayResult gd, int id) {
                        TTWAppService.isHasPsd = gd.getIsset();
                    }

                    @Override
                    public void onFaild(int errCode, String errMsg) {
                        TTWAppService.isHasPsd = "0";
                    }
                });
    }

    /**
     * Every click first needs network and a bundle. The card and balance checks are separate ifs,
     * while back and pay share one if-else chain.
     */
    @Override
    public void onClick(View view) {
        if (!Util.isNetWorkConneted(mContext)) {
            Util.toastText(mContext, "网络连接错误，请检查当前网络状态！");
            return;
        }

        if (bundle == null) {
            Util.toastText(mContext, "支付bundle不能为空！");
            return;
        }
        // The card entry opens a full-screen web page at the URL from the discount config.
        if (view.getId() == viewShengQianKa.getId()) {
            Intent intent = new Intent(mContext, SdkFullWebActivity.class);
            intent.putExtra("url", sqkurl);
            mContext.startActivity(intent);
        }

        // Either balance view opens the coin top-up page when logged in; otherwise a toast asks
        // the user to log in again.
        if (view.getId() == remainderTxt.getId() || view.getId() == linQibiRemainder.getId()) {
            if (UserManager.getInstance(mContext).checkLogin() && UserManager.getInstance(mContext).getUserInfo() != null) {
                Util.toFloatWebActivity(mContext, "奇币充值", Constants.URL_Chong_Zhi);
            } else {
                Util.toastText(mContext, "账号已掉线,请重新登录!");
            }
        }

        // Back: reports code 2 with the order money to the static listener and swallows any
        // exception, so closing still goes ahead. It then logs a cancel event and finishes the
        // host; mContext must be an Activity, or the cast throws ClassCastException.
        if (view.getId() == payBackBtn.getId()) {
            PaymentErrorMsg err = new PaymentErrorMsg();
            err.code = 2;
            err.msg = "支付取消";
            err.money = bundle.getInt("money");
            try {
                paymentListener.paymentError(err);
            } catch (Exception e) {
            }

            JSONObject jsonObject = new JSONObject();
            try {
                // gameId is added as an int only when the game id is not empty, because
                // Integer.parseInt cannot read an empty string.
                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                    jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                }
                jsonObject.put("gameName", Util.getCurrentApplicationName(mContext));
                jsonObject.put("productName", bundle.getString("productname"));
                jsonObject.put("money", bundle.getInt("money") + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppLog.onEventV3("onEventChargeCancel", jsonObject);
            ((Activity) mContext).finish();
        } else if (view.getId() == payBtn.getId()) {
            // Paying needs a selected channel, and the discount config request must have finished,
            // whether it succeeded or failed, so the totals already reflect any discount.
            if (mAdapter.getCurrentViewHolder() == null) {
                Util.toastText(mContext, "请选择要支付的方式！");
                return;
            }
            if (!isHasReadGdInfo) {
                Toast.makeText(mContext, "数据加载中，请稍等......", Toast.LENGTH_LONG).show();
                return;
            }

            // Disabled while the real-name request runs. Each path in both callbacks turns it back
            // on, either just before an early return or at the end of onSuccess.
            payBtn.setEnabled(false);
            String parent_key = mAdapter.getCurrentViewHolder().parent_key;
            String key = mAdapter.getCurrentViewHolder().key;
            final String clentFlag = mAdapter.getCurrentViewHolder().clent_flag;
            int position = mAdapter.getCurrentViewHolder().getPosition();
            String payModel = mAdapter.getCurrentViewHolder().textView.getText()
                    .toString();

            String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
            TTWAppService.callbackUrl = callbackurl;
            // Key and callbackurl go into the bundle for the channel handler. The label and
            // position are saved with commit, which writes synchronously, so the next open
            // restores the same channel and total view.
            bundle.putString("key", key);
            bundle.putString("callbackurl", callbackurl);
            SharedPreferences preferences = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(Constants.PAY_MODEL, payModel);
            editor.putInt(Constants.PAY_POSITION, position);
            editor.commit();

            Map<String, String> map = new HashMap<>();
            map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
            map.put("gameName", Util.getCurrentApplicationName(mContext));
            map.put("productName", bundle.getString("productname"));
            map.put("money", bundle.getInt("money") + "");
            MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

            UserInfo info = UserManager.getInstance(mContext).getUserInfo();

            Map<String, Object> params = new HashMap<>();
            params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
            params.put("username", info.username);
            params.put("flag", "2");
            // If the real-name check returns is_auth "1", a RealNameDialog is shown and no payment
            // starts on this tap.
            OkhttpRequestUtil.get(mContext, ServiceInterface.isGameRealName, params, new TCallback<GameRealName>(mContext, GameRealName.class) {

                @Override
                public void onSuccess(final GameRealName gameRealName, int id) {
                    if ("1".equals(gameRealName.getIs_auth())) {
                        int themeId = mContext.getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", mContext.getPackageName());
                        RealNameDialog dialog = new RealNameDialog(mContext, "2", gameRealName.getIs_skip(), gameRealName.getWeb(), gameRealName.getAuth_text(), UserManager.getInstance(mContext).getUserInfo().loginToken, themeId);
                        dialog.show();
                    } else {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                            }
                            jsonObject.put("gameName", Util.getCurrentApplicationName(mContext));
                            jsonObject.put("productName", bundle.getString("productname"));
                            jsonObject.put("money", bundle.getInt("money") + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppLog.onEventV3("onEventChargeGame", jsonObject);

                        // Discount and bean state computed by updateMoney is copied into the
                        // bundle so the channel handler sees the final totals.
                        bundle.putBoolean(Constants.IS_OPEN_DISCOUNT, isOpenDiscount);
                        bundle.putBoolean(Constants.IS_OPEN_BEANS, isOpenQuDou);
                        bundle.putInt(Constants.DISCOUNT_ID, discountId);
                        bundle.putFloat(Constants.DISCOUNT_AMOUT, discountAmount);
                        bundle.putString(Constants.DISCOUNT_AMOUT_FEN, discountAmountFen);
                        bundle.putFloat(Constants.DISCOUNT_AMOUT_TTB, discountAmountTtb);

                        // Checks the discounted amount against the decimal-precision rule once
                        // more before any handler is created.
                        if (isOpenDiscount && !isMoneyTrue(discountAmount)) {
                            payBtn.setEnabled(true);
                            Toast.makeText(mContext, "支付金额错误", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // clent_flag "1" sends every parent key to H5Pay; otherwise the parent key
                        // picks the handler, and an unknown key creates none. Handlers are created
                        // and not stored.
                        if ("1".equals(clentFlag)) {// H5
                            H5Pay h5Pay = new H5Pay(mContext, bundle);
                        } else {// SDK
                            switch (parent_key) {
                                case "alipay":
                                    AliPay aliPay = new AliPay(mContext, bundle);
                                    break;
                                case "wxpay":
                                    if (Util.isSwChannel()) {
                                        H5PayWeixin weixin = new H5PayWeixin(mContext, bundle); // H5微信支付
                                    } else {
                                        // Outside the Sw channel, this route needs the
                                        // com.tencent.mm package installed; if it is missing, a
                                        // toast is shown and no handler is created.
                                        boolean flag = Util.checkPackage(mContext, "com.tencent.mm");// 检测是否已经安装apk
                                        if (flag) {
                                            H5PayWeixin weixin = new H5PayWeixin(mContext, bundle); // H5微信支付
                                        } else {
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            payBtn.setEnabled(true);
                                            return;
                                        }
                                    }
                                    break;
                                case "nowpay":
                                    if (Util.isSwChannel()) {
                                        NowPay nowPay = new NowPay(mContext, bundle);
                                    } else {
                                        // For nowpay, the installed-app check applies only when
                                        // the key contains "weixin".
                                        if (key.contains("weixin") && !Util.checkPackage(mContext, "com.tencent.mm")) { // 对nowpay包装的WX进行检测，其它不检测
                                            Util.toastText(mContext, "您未安装微信客户端");
                                            payBtn.setEnabled(true);
                                            return;
                                        }
                                        NowPay nowPay = new NowPay(mContext, bundle);
                                    }
                                    break;
                                case "ttb":
                                    // Coin cost is discountAmountTtb with the discount on;
                                    // otherwise it is the sumMoneyTxt text times ttbrate, e.g.
                                    // "20.0" at rate 10 gives 200, which must not exceed the
                                    // balance TTWAppService.ttb.
                                    float money = 0;
                                    if (isOpenDiscount) { // 使用折扣
                                        money = discountAmountTtb;
                                    } else { // 没使用折扣
                                        money = Float.valueOf(sumMoneyTxt.getText().toString()).floatValue() * TTWAppService.ttbrate;
                                    }
                                    if (money > TTWAppService.ttb) { // 折算完之后，奇币不足
                                        Util.toastText(mContext, "貌似奇币不足！快去充值吧，骚年!");
                                        payBtn.setEnabled(true);
                                        return;
                                    }
                                    // A password flag of "1" shows QibiPayDialog; any other value
                                    // goes straight to QibiPay. The key listener returns false, so
                                    // keys, back included, keep their default handling.
                                    if ("1".equals(TTWAppService.isHasPsd)) {
                                        int themeId = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                        QibiPayDialog qibiPayDialog = new QibiPayDialog(mContext, themeId, bundle);
                                        qibiPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                            @Override
                                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                                return false;
                                            }
                                        });
                                        qibiPayDialog.show();
                                    } else {
                                        QibiPay qibiPay = new QibiPay(mContext, bundle);
                                    }
                                    break;

                            }
                        }

                    }

                    payBtn.setEnabled(true);
                }

                @Override
                public void onFaild(int errCode, String errMsg) {
                    try {
                        Util.toastText(mContext, "" + errMsg);
                    } catch (Exception e) {
                    }
                    payBtn.setEnabled(true);
                }
            });
        }
    }

    /**
     * Each call scrolls to the saved channel, loads the discount config on the first call only,
     * and reloads coin and bean balances. It reads the logged-in user, and getPayGd reads the
     * bundle, so both must exist by the first call.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (recyclerView != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
            recyclerView.smoothScrollToPosition(preferences.getInt(Constants.PAY_POSITION, 0));
        }

        if (!hasReadGd) { // 获取打折信息
            hasReadGd = true;
            getPayGd();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("username", UserManager.getInstance(mContext).getUserInfo().username);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameTTB, params,
                new TCallback<GamePayResult>(mContext, GamePayResult.class) {

                    // Stores the balance and bean count globally and shows the bean row only when
                    // the config allows beans and the count is above 0; setChecked fires the bean
                    // listener when the state changes, and initData then redraws.
                    @Override
                    public void onSuccess(GamePayResult gamePayResult, int id) {
                        TTWAppService.ttb = gamePayResult.getTtb();
                        TTWAppService.beans = gamePayResult.getBeans();
                        if (showBeans && TTWAppService.beans > 0) {
                            viewQiDou.setVisibility(View.VISIBLE);
                            switchQiDou.setChecked(true);
                        } else {
                            viewQiDou.setVisibility(View.GONE);
                            switchQiDou.setChecked(false);
                        }
                        initData();

                        // When TTWAppService.isContinuePay contains "2", it is reset to "1" and
                        // the onClick channel dispatch reruns for the current selection. It skips
                        // the real-name check and leaves the pay button alone, and it does not
                        // write the discount fields, so the bundle keeps those from the earlier
                        // pay tap.
                        if (TTWAppService.isContinuePay.contains("2")) {
                            TTWAppService.isContinuePay = "1";

                            String parent_key = mAdapter.getCurrentViewHolder().parent_key;
                            String key = mAdapter.getCurrentViewHolder().key;
                            final String clentFlag = mAdapter.getCurrentViewHolder().clent_flag;
                            int position = mAdapter.getCurrentViewHolder().getPosition();
                            String payModel = mAdapter.getCurrentViewHolder().textView.getText()
                                    .toString();

                            String callbackurl = mAdapter.getCurrentViewHolder().callbackurl;
                            TTWAppService.callbackUrl = callbackurl;
                            bundle.putString("key", key);
                            bundle.putString("callbackurl", callbackurl);
                            SharedPreferences preferences = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(Constants.PAY_MODEL, payModel);
                            editor.putInt(Constants.PAY_POSITION, position);
                            editor.commit();

                            Map<String, String> map = new HashMap<>();
                            map.put("gameId", TTWAppService.getGameId(TTWSDKManager.mContext));
                            map.put("gameName", Util.getCurrentApplicationName(mContext));
                            map.put("productName", bundle.getString("productname"));
                            map.put("money", bundle.getInt("money") + "");
                            MobclickAgent.onEvent(mContext, "onEventChargeGame", map);

                            if ("1".equals(clentFlag)) {// H5
                                H5Pay h5Pay = new H5Pay(mContext, bundle);
                            } else {// SDK
                                switch (parent_key) {
                                    case "alipay":
                                        AliPay aliPay = new AliPay(mContext, bundle);
                                        break;
                                    case "wxpay":
                                        if (Util.isSwChannel()) {
                                            H5PayWeixin weixin = new H5PayWeixin(mContext, bundle); // H5微信支付
                                        } else {
                                            boolean flag = Util.checkPackage(mContext, "com.tencent.mm");// 检测是否已经安装apk
                                            if (flag) {
                                                H5PayWeixin weixin = new H5PayWeixin(mContext, bundle); // H5微信支付
                                            } else {
                                                Util.toastText(mContext, "您未安装微信客户端");
                                                return;
                                            }
                                        }
                                        break;
                                    case "nowpay":
                                        if (Util.isSwChannel()) {
                                            NowPay nowPay = new NowPay(mContext, bundle);
                                        } else {
                                            if (key.contains("weixin") && !Util.checkPackage(mContext, "com.tencent.mm")) { // 对nowpay包装的WX进行检测，其它不检测
                                                Util.toastText(mContext, "您未安装微信客户端");
                                                return;
                                            }
                                            NowPay nowPay = new NowPay(mContext, bundle);
                                        }
                                        break;
                                    case "ttb":
                                        float money = 0;
                                        if (isOpenDiscount) { // 使用折扣
                                            money = discountAmountTtb;
                                        } else { // 没使用折扣
                                            money = Float.valueOf(sumMoneyTxt.getText().toString()).floatValue() * TTWAppService.ttbrate;
                                        }
                                        if (money > TTWAppService.ttb) { // 折算完之后，奇币不足
                                            Util.toastText(mContext, "貌似奇币不足！快去充值吧，骚年!");
                                            return;
                                        }
                                        if (TTWAppService.isHasPsd.contains("1")) {
                                            int themeId = mContext.getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", mContext.getPackageName());
                                            QibiPayDialog qibiPayDialog = new QibiPayDialog(mContext, themeId, bundle);
                                            qibiPayDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                                @Override
                                                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                                                    return false;
                                                }
                                            });
                                            qibiPayDialog.show();
                                        } else {
                                            QibiPay qibiPay = new QibiPay(mContext, bundle);
                                        }
                                        break;

                                }
                            }
                        }
                    }

                    @Override
                    public void onFaild(int errCode, String errMsg) {

                    }
                });
    }

    private String getCurrentApplicationName(Context context) {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Set once the discount config request ends, whether it succeeded or failed; onClick refuses
     * to pay until then.
     */
    private boolean isHasReadGdInfo = false;

    /**
     * Loads the discount config for the order amount; setVisibility calls it only once per
     * instance.
     */
    private void getPayGd() {
        final int money = bundle.getInt("money");

        Map<String, Object> params = new HashMap<>();
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("amount", money);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getPayGd, params, new TCallback<GamePayResult>(mContext, GamePayResult.class) {

            @Override
            public void onSuccess(GamePayResult gd, int id) {
                Log.e("demosdk__", " get gd onSuccess");
                // The green pay button shows that the config has arrived.
                payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_23ba6f", "drawable", mContext.getPackageName()));
                isHasReadGdInfo = true;
                mAdapter.setOpenDiscount(true);
                sqkurl = gd.getSqkurl();
                if (!TextUtils.isEmpty(sqkurl)) {
                    viewShengQianKa.setVisibility(View.VISIBLE);
                }
                // is_voucher 1 lets vouchers combine with the discount, and isbeans 1 allows bean
                // deduction; any other value turns each off.
                if (1 == gd.getIs_voucher()) {
                    showVorucher = true;
                } else {
                    showVorucher = false;
                }
                if (1 == gd.getIsbeans()) {
                    showBeans = true;
                } else {
                    showBeans = false;
                }
                if (showBeans && TTWAppService.beans > 0) {
                    viewQiDou.setVisibility(View.VISIBLE);
                    switchQiDou.setChecked(true);
                } else {
                    viewQiDou.setVisibility(View.GONE);
                    switchQiDou.setChecked(false);
                }

                // A nonzero discount id turns the discount on with the server's ratio. Otherwise
                // isOpenDiscount keeps its previous value, and when it is false the method returns
                // after the list refresh.
                if (gd.getDiscount_id() != 0) {
                    discountId = gd.getDiscount_id();
                    isOpenDiscount = true;
                    discountRatio = gd.getRatio();
                }
                recyclerView.setVisibility(VISIBLE);
                mAdapter.notifyDataSetChanged();

                if (!isOpenDiscount) {
                    return;
                }

                linVoucher.setVisibility(View.GONE);
                // With vouchers allowed, the discount is computed locally from money and ratio so
                // that updateMoney can later take a voucher off first; otherwise the server's
                // amount, fen, coin and saving values are used as given.
                if (showVorucher) {
                    linVoucher.setVisibility(View.VISIBLE);
                    discountAmount = Util.getDiscountMoney(money, discountRatio);
                    discountAmountFen = "" + Util.getDiscountMoney(100, discountAmount);
                    discountAmountTtb = Util.getDiscountMoney(TTWAppService.ttbrate, discountAmount);
                    tvDisconutMoney.setText("-￥" + Util.getDiscountMoney_Subtract(money, discountAmount) + "元");
                } else {
                    discountAmount = gd.getAmount();
                    discountAmountFen = gd.getAmount_fen();
                    discountAmountTtb = gd.getAmount_ttb();
                    tvDisconutMoney.setText("-￥" + gd.getDiscount_amount() + "元");
                }

                sumMoneyTxt.setText(discountAmount + "");
                sumMoneyQibi.setText(discountAmountTtb + "");

                tvDisconut.setText(gd.getDiscount_tips());
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(VISIBLE);
                linDiscount.setVisibility(View.VISIBLE);
                // setChecked(true) fires the discount listener only when the switch was off; that
                // listener calls updateMoney, which recomputes these values.
                switchDiscount.setChecked(true);
            }

            // On failure no discount is applied, but the pay button is unlocked.
            @Override
            public void onFaild(int errCode, String errMsg) {
                recyclerView.setVisibility(VISIBLE);
                payBtn.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_rightbottom_23ba6f", "drawable", mContext.getPackageName()));
                isHasReadGdInfo = true;
            }
        });
    }

    /**
     * Logs getDiscountMoney at a ratio of 0.01 for every integer from 1 to 99,999.
     */
    public void logDiscountMoney() {
        for (int i = 1; i < 100000; i++) {
            Log.e("money_", "" + Util.getDiscountMoney(i, 0.01f));
        }
    }

    /**
     * Loads the vouchers for the order amount once. It takes the first usable voucher and replaces
     * it only with a strictly larger one, so ties keep the earliest. If the count is above 0 but
     * no item has is_usable 1, no voucher is chosen.
     */
    private void getGameVoucherList() {
        if (hasReadVoucher) {
            return;
        }
        hasReadVoucher = true;
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("uid", UserManager.getInstance(mContext).getUserInfo().uid);
        params.put("sdk_uid", UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token", UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("money", sumMoney);
        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameVoucher, params, new TCallback<GameVouvher>(mContext, GameVouvher.class) {

            @Override
            public void onSuccess(GameVouvher gameVouvher, int id) {
                // Counts go into ChargeActivity statics, which initData, updateMoney and the
                // voucher click handler read.
                ChargeActivity.usable_num = gameVouvher.getUsable_num();
                ChargeActivity.receive_num = gameVouvher.getReceive_num();

                if (gameVouvher.getUsable_num() > 0) {
                    List<GameVouvher.Vouvher> vouvherList = gameVouvher.getList();
                    for (GameVouvher.Vouvher vouvher : vouvherList) {
                        if (maxVoucher == null && vouvher.getIs_usable() == 1) {
                            maxVoucher = vouvher;
                        }

                        if (vouvher.getIs_usable() == 1 && maxVoucher != null && vouvher.getMoney() > maxVoucher.getMoney()) {
                            maxVoucher = vouvher;
                        }
                    }

                    if (maxVoucher != null) {
                        if (maxVoucher.getLimit_pay() == 0) {
                            gameVoucherTxt.setText("无门槛减" + maxVoucher.getMoney());
                        } else {
                            gameVoucherTxt.setText("满" + maxVoucher.getLimit_pay() + "减" + maxVoucher.getMoney());
                        }
                        if (!TextUtils.isEmpty(maxVoucher.getIs_split()) && maxVoucher.getIs_split().equals("1")) {
                            gameVoucherTxt.setText(gameVoucherTxt.getText().toString() + "(可拆分)");
                        }
                        gameVoucherTxt.setTextColor(Color.parseColor("#333333"));

                        // The best voucher becomes the global selection, then initData redraws the
                        // totals with it; the hasReadVoucher flag makes its nested call here
                        // return at once.
                        TTWAppService.voucherMoney = maxVoucher.getMoney();
                        TTWAppService.voucherCode = maxVoucher.getCode();
                        TTWAppService.voucherLimitMoney = maxVoucher.getLimit_pay();
                        TTWAppService.voucherIsSplit = maxVoucher.getIs_split();
                        maxVoucherCode = maxVoucher.getCode();
                        initData();
                    }
                } else {
                    // "" records that the list loaded with nothing usable, which stops initData
                    // treating the best code as unknown.
                    maxVoucherCode = "";
                    if (gameVouvher.getReceive_num() > 0) {
                        gameVoucherTxt.setText(gameVouvher.getReceive_num() + "张可领取");
                        gameVoucherTxt.setTextColor(Color.parseColor("#FF6600"));
                    } else {
                        gameVoucherTxt.setText("暂无可用");
                        gameVoucherTxt.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }

            @Override
            public void onFaild(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 检测小数点后是否有三位及以上，有的话支付失败
     *
     * @param f
     * @return
     */
    public boolean isMoneyTrue(float f) {
        // Uses the float's string form: 12.5f gives "12.5" and passes, 12.345f gives "12.345" with
        // three digits after the point and fails, and text with no point passes.
        String msg = String.valueOf(f);
        int start = msg.indexOf(".");
        if (start != -1) {
            if ((msg.length() - start - 1) >= 3) {
                System.out.println("money 的值小数点后有三位");
                return false;
            }
        }

        return true;
    }
}
