/*
 * Shows the current user's game vouchers for a payment amount and lets the user pick one usable
 * voucher, or none. onCreate inflates the layout and reads the "money" extra. It can also open the
 * voucher-center web page at once. Each onResume fetches the list from the server and binds it to
 * GameVoucherAdapter, whose rows render usable and unusable vouchers and expand a usage-notes
 * panel. The chosen voucher is not returned through an Intent result: row clicks write its money,
 * code, limit and split flag into static fields on TTWAppService, and the back paths and the
 * confirm button just finish.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameVouvher;
import com.game.sdk.util.Constants;
import com.game.sdk.util.MResource;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameVoucherActivity extends Activity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for inflating rows, resource lookups and starting
     * activities.
     */
    private Context mContext;

    private View tv_back;
    private TextView tvTitle;
    private View tv_toGetVoucher;
    /**
     * Panel shown in place of the list and confirm bar when the server returns no vouchers.
     */
    private View rel_no_voucher;
    private View rel_game_voucher_confirm;
    private ListView lvGameVoucher;
    private Button btnConfirm;

    /**
     * True while the last row tap selected a voucher and false after a deselect, so the back paths
     * know whether the static voucher fields were set during this visit.
     */
    private boolean isSelect = false;
    /**
     * Payment amount from the launching Intent, sent to the server so it can judge which vouchers
     * apply.
     */
    private int money;

    private Map<Integer, List<GameVouvher.Vouvher>> vouvherListData = new HashMap<Integer, List<GameVouvher.Vouvher>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting to a default Configuration before setContentView means the layout is inflated
        // under default settings rather than the user's font scale.
        Resources resources = super.getResources(); //禁止app调整字体大小
        Configuration configuration = new Configuration();
        configuration.setToDefaults ();//设置默认设置
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // 初始化
        mContext = GameVoucherActivity.this;
        // Layout, view ids and drawables are all resolved by type and name at run time instead of
        // through generated R constants, here and throughout the adapter.
        setContentView(MResource.getIdByName(this, "layout", "activity_game_voucher"));
        Intent intent = getIntent();
        // Defaults to 0 when the caller passes no amount.
        money = intent.getIntExtra("money",0);
        tv_back = findViewById(MResource.getIdByName(this, "id", "tv_game_voucher_back"));
        tvTitle = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_head_game_voucher_title"));
        tv_toGetVoucher = findViewById(MResource.getIdByName(this, "id", "iv_to_get_game_voucher"));
        rel_no_voucher = findViewById(MResource.getIdByName(this, "id", "rel_no_voucher"));
        rel_game_voucher_confirm = findViewById(MResource.getIdByName(this, "id", "rel_game_voucher_confirm"));
        lvGameVoucher = (ListView) findViewById(MResource.getIdByName(this, "id", "lv_game_voucher"));
        btnConfirm = (Button) findViewById(MResource.getIdByName(this, "id", "btn_game_voucher_confirm"));

        tv_back.setOnClickListener(this);
        tv_toGetVoucher.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The channel picks the header title and the confirm button's text color and background
        // drawable.
        if(Util.isSwChannel()){
            tvTitle.setText("闪玩充值中心");

            btnConfirm.setTextColor(Color.parseColor("#333333"));
            btnConfirm.setBackgroundResource(MResource.getIdByName(this, "drawable", "shape_corner_20dp_yellow_sel"));
        }else{
            tvTitle.setText("7723充值中心");

            btnConfirm.setTextColor(Color.parseColor("#FFFFFF"));
            btnConfirm.setBackgroundResource(MResource.getIdByName(this, "drawable", "shape_corner_20dp_green_sel"));
        }

        // Page-tracking properties for AppLog; a constant key and value cannot realistically fail,
        // so the JSONException is swallowed.
        JSONObject properties = new JSONObject();
        try {
            properties.put("onGameVoucherActivity", "onGameVoucherActivity");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, properties);
        // When the caller asks for it, the voucher-center web page opens straight away on top of
        // this screen. Because onResume reloads the list, returning from that page shows any newly
        // claimed vouchers.
        boolean getvoucher = intent.getBooleanExtra("getvoucher", false);
        if(getvoucher){
            if(Util.isSwChannel()){
                Intent voucherIntent = new Intent(mContext, GetVoucherWebActivity.class);
                voucherIntent.putExtra("url", Constants.SW_URL_GAME_VOUCHER);
                voucherIntent.putExtra("title", "领券中心");
                // NEW_TASK is set because the start goes through the stored Context field rather
                // than an explicit Activity call.
                voucherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(voucherIntent);
            }else{
                Util.toGetVoucherWebActivity(mContext, "领券中心", Constants.URL_GAME_VOUCHER);
            }
        }
    }

    /**
     * Builds the request from the game id and the logged-in user's uid, SDK uid and token, plus
     * the payment amount. The request sends these as GET parameters and handles the typed
     * GameVouvher response in the callback below.
     */
    private void getGameVoucherList() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("uid",UserManager.getInstance(mContext).getUserInfo().uid);
        params.put("sdk_uid",UserManager.getInstance(mContext).getUserInfo().appuid);
        params.put("token",UserManager.getInstance(mContext).getUserInfo().loginToken);
        params.put("money",money);
        OkhttpRequestUtil.get(this, ServiceInterface.getGameVoucher, params, new TCallback<GameVouvher>(mContext, GameVouvher.class) {

            @Override
            public void onSuccess(final GameVouvher response, int id) {
                // These counts are stored as statics on ChargeActivity. The adapter reads
                // usable_num again to decide which row carries the unusable-voucher header.
                ChargeActivity.usable_num = response.getUsable_num();
                ChargeActivity.receive_num = response.getReceive_num();
                // An empty list hides both the list and the confirm bar and shows the no-voucher
                // panel. Otherwise the reverse, and a fresh adapter is built.
                if (0 == response.getList().size()) {
                    lvGameVoucher.setVisibility(View.GONE);
                    rel_game_voucher_confirm.setVisibility(View.GONE);
                    rel_no_voucher.setVisibility(View.VISIBLE);
                } else {
                    rel_no_voucher.setVisibility(View.GONE);
                    lvGameVoucher.setVisibility(View.VISIBLE);
                    rel_game_voucher_confirm.setVisibility(View.VISIBLE);
                    // A new adapter starts with selectedItem at -1. A voucher chosen on an earlier
                    // visit still shows as selected because getView also matches rows against
                    // TTWAppService.voucherCode.
                    final GameVoucherAdapter adapter = new GameVoucherAdapter(response.getList());
                    lvGameVoucher.setAdapter(adapter);

                    lvGameVoucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only rows whose is_usable is 1 react to taps; taps on unusable
                            // vouchers are ignored entirely.
                            if(response.getList().get(position).getIs_usable() == 1){
                                ImageView ivSelected = (ImageView) view.findViewById(
                                        mContext.getResources().getIdentifier("iv_game_voucher_selectedItem", "id", GameVoucherActivity.this.getPackageName()));
                                View rightLayout = view.findViewById(
                                        mContext.getResources().getIdentifier("rel_game_voucher_right_layout", "id", GameVoucherActivity.this.getPackageName()));
                                // The tick icon's visibility in the tapped row is the toggle
                                // state: hidden means the tap selects, visible means it deselects.
                                if(ivSelected.getVisibility() == View.GONE){
                                    isSelect = true;
                                    rightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_selected_fff7e9", "drawable", GameVoucherActivity.this.getPackageName()));

                                    // These statics carry the choice out of this screen. They hold
                                    // the voucher's value, its code, its minimum payment and its
                                    // split flag.
                                    TTWAppService.voucherMoney = response.getList().get(position).getMoney();
                                    TTWAppService.voucherCode = response.getList().get(position).getCode();
                                    TTWAppService.voucherLimitMoney = response.getList().get(position).getLimit_pay();
                                    TTWAppService.voucherIsSplit = response.getList().get(position).getIs_split();

                                    // Re-rendering after the statics change clears the old row's
                                    // tick and border. That row now matches neither selectedItem
                                    // nor voucherCode, so only the tapped row shows as selected.
                                    adapter.setSelectedItem(position);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // Deselecting updates just this row's views directly and does
                                    // not call notifyDataSetChanged. Resetting voucherCode to ""
                                    // also stops getView from re-marking it.
                                    ivSelected.setVisibility(View.GONE);
                                    rightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff7e9", "drawable", GameVoucherActivity.this.getPackageName()));
                                    isSelect = false;

                                    // Blank values mean no voucher is applied: zero money and
                                    // limit, empty code and split flag.
                                    TTWAppService.voucherMoney = 0;
                                    TTWAppService.voucherCode = "";
                                    TTWAppService.voucherLimitMoney = 0;
                                    TTWAppService.voucherIsSplit = "";
                                    adapter.setSelectedItem(-1);
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void onFaild(final int error_code, final String error_msg) {
                // The server message is shown as a toast. Appending "" turns a null message into
                // the text "null" instead of passing null.
                Util.toastText(mContext, error_msg+"");
            }
        });

    }

    /**
     * The list is fetched on every resume, not once in onCreate, so it is refreshed after the user
     * comes back from the voucher web page.
     */
    public void onResume() {
        super.onResume();
        getGameVoucherList();

        /**
         * 页面统计
         * */
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();

        /**
         * 页面统计
         * */
        MobclickAgent.onPause(this);
    }



    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds voucher rows and remembers the tapped position in selectedItem. It holds the response
     * list itself; the item-click handler indexes the same response list by position, so the two
     * must stay in step.
     */
    class GameVoucherAdapter extends BaseAdapter {
        /**
         * -1 means no row selected by tap in this adapter instance.
         */
        private int selectedItem = -1;
        private List<GameVouvher.Vouvher> myVouvherList = new ArrayList<GameVouvher.Vouvher>();

        public GameVoucherAdapter(List<GameVouvher.Vouvher> myVouvherList) {
            this.myVouvherList = myVouvherList;
        }

        public int getCount() {
            return myVouvherList.size();
        }

        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
        }


        public Object getItem(int position) {
            return myVouvherList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views through ViewHolder and rebinds every field on each call.
         * Recycled rows otherwise keep the colors, ticks and visibility of whatever voucher they
         * showed before.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // Inflating with a null parent skips the ListView's layout params; the holder with all
            // child views is stored as the view tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("item_game_voucher", "layout", GameVoucherActivity.this.getPackageName()), null);
                holder.linVoucherLayout = (LinearLayout) view.findViewById(mContext.getResources().getIdentifier("lin_game_voucher_layout", "id", GameVoucherActivity.this.getPackageName()));
                holder.relVoucherType = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_type", "id", GameVoucherActivity.this.getPackageName()));
                holder.type = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_type", "id", GameVoucherActivity.this.getPackageName()));
                holder.typeFlag = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_type_flag", "id", GameVoucherActivity.this.getPackageName()));
                holder.name = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_name", "id", GameVoucherActivity.this.getPackageName()));
                holder.title = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_title", "id", GameVoucherActivity.this.getPackageName()));
                holder.deadline = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_deadline", "id", GameVoucherActivity.this.getPackageName()));
                holder.price = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_price", "id", GameVoucherActivity.this.getPackageName()));
                holder.price_flag = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_price_flag", "id", GameVoucherActivity.this.getPackageName()));
                holder.ivSelectedItem = (ImageView) view.findViewById(mContext.getResources().getIdentifier("iv_game_voucher_selectedItem", "id", GameVoucherActivity.this.getPackageName()));
                holder.ivHangtag = (ImageView) view.findViewById(mContext.getResources().getIdentifier("iv_game_voucher_hangtag", "id", GameVoucherActivity.this.getPackageName()));
                holder.relHangtag = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_hangtag", "id", GameVoucherActivity.this.getPackageName()));
                holder.relLeftLayout = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_left_layout", "id", GameVoucherActivity.this.getPackageName()));
                holder.relRightLayout = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_right_layout", "id", GameVoucherActivity.this.getPackageName()));
                holder.relHangtagDetail = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("rel_game_voucher_hangtag_detail", "id", GameVoucherActivity.this.getPackageName()));
                holder.hangtag = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_hangtag", "id", GameVoucherActivity.this.getPackageName()));
                holder.hangtag_detail = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_game_voucher_hangtag_detail", "id", GameVoucherActivity.this.getPackageName()));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            vouvherListData.put(position, myVouvherList);
            if (vouvherListData != null && vouvherListData.containsKey(position)) {
                // Usable vouchers get the colored left and right borders. The right border is
                // first reset to its unselected drawable so a recycled row does not keep another
                // row's selected look.
                if (myVouvherList.get(position).getIs_usable() == 1) {
                    holder.relLeftLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_ffac1e", "drawable", GameVoucherActivity.this.getPackageName()));
                    holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff7e9", "drawable", GameVoucherActivity.this.getPackageName()));
                    holder.hangtag.setTextColor(Color.parseColor("#F6AF43"));
                    holder.hangtag_detail.setTextColor(Color.parseColor("#ff999999"));
                    holder.title.setText(myVouvherList.get(position).getName());
                    // Threshold text example: a limit_pay of 100 shows "满100元可用", while 0 or less
                    // shows "无门槛".
                    if(myVouvherList.get(position).getLimit_pay() > 0){
                        holder.name.setText("满" + myVouvherList.get(position).getLimit_pay() + "元可用");
                    }else{
                        holder.name.setText("无门槛");
                    }

                    // A split flag of exactly "1" overrides the threshold text with "余额"; an empty
                    // flag or any other value leaves it as set above.
                    if(!TextUtils.isEmpty(myVouvherList.get(position).getIs_split()) && myVouvherList.get(position).getIs_split().equals("1")){
                        holder.name.setText("余额");
                    }
                    holder.deadline.setText("有期限至" + myVouvherList.get(position).getEnd_time());
                    holder.price.setText(myVouvherList.get(position).getMoney() + "");
                    holder.hangtag_detail.setText("使用说明\n" + myVouvherList.get(position).getInstruc());
                    // Only position 0 shows the usable-voucher header, which works when usable
                    // vouchers come first in the list.
                    if (position == 0) {
                        holder.relVoucherType.setVisibility(View.VISIBLE);
                        holder.type.setVisibility(View.VISIBLE);
                        holder.type.setText("可用代金券");
                    } else {
                        holder.relVoucherType.setVisibility(View.GONE);
                        holder.type.setVisibility(View.GONE);
                        holder.typeFlag.setVisibility(View.GONE);
                    }

                    // A row shows the tick if it is the tapped position or if its code equals the
                    // stored TTWAppService.voucherCode. The second check also restores the
                    // selected border after a reload.
                    if(position == selectedItem){
                        holder.ivSelectedItem.setVisibility(View.VISIBLE);
                    }else{
                        holder.ivSelectedItem.setVisibility(View.GONE);
                    }

                    if(TTWAppService.voucherCode.equals(myVouvherList.get(position).getCode())){
                        holder.ivSelectedItem.setVisibility(View.VISIBLE);
                        holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_selected_fff7e9", "drawable", GameVoucherActivity.this.getPackageName()));
                    }

                    holder.ivHangtag.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_down", "drawable", GameVoucherActivity.this.getPackageName()));
                } else {
                    // Unusable vouchers use gray borders and text and show the same name,
                    // threshold, deadline, price and notes as usable ones.
                    holder.relLeftLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_dddddd", "drawable", GameVoucherActivity.this.getPackageName()));
                    holder.relRightLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_f6f6f6", "drawable", GameVoucherActivity.this.getPackageName()));
                    holder.hangtag.setTextColor(Color.parseColor("#999999"));
                    holder.hangtag_detail.setTextColor(Color.parseColor("#999999"));

                    // The unusable header goes on the row whose index equals the server's usable
                    // count. For example, with usable_num 3 and the usable vouchers first, rows
                    // 0–2 are usable and row 3 gets the "不可用代金券" header.
                    if (position == ChargeActivity.usable_num) {
                        holder.typeFlag.setVisibility(View.VISIBLE);
                        holder.type.setVisibility(View.VISIBLE);
                        holder.type.setText("不可用代金券");
                    } else {
                        holder.typeFlag.setVisibility(View.GONE);
                        holder.type.setVisibility(View.GONE);
                    }

                    holder.title.setText(myVouvherList.get(position).getName());
                    if(myVouvherList.get(position).getLimit_pay() > 0){
                        holder.name.setText("满" + myVouvherList.get(position).getLimit_pay() + "元可用");
                    }else{
                        holder.name.setText("无门槛");
                    }
                    if(!TextUtils.isEmpty(myVouvherList.get(position).getIs_split()) && myVouvherList.get(position).getIs_split().equals("1")){
                        holder.name.setText("余额");
                    }
                    holder.deadline.setText("有期限至" + myVouvherList.get(position).getEnd_time());
                    holder.price.setText(myVouvherList.get(position).getMoney() + "");
                    holder.hangtag_detail.setText("使用说明\n" + myVouvherList.get(position).getInstruc());
                    holder.ivHangtag.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_down", "drawable", GameVoucherActivity.this.getPackageName()));
                }
            }

            // The notes panel is collapsed on every bind, so expanded state is not kept when a row
            // scrolls away and is recycled.
            holder.relHangtagDetail.setVisibility(View.GONE);
            holder.hangtag_detail.setVisibility(View.GONE);
            holder.linVoucherLayout.setBackgroundResource(0);
            // Final locals let the click listener reach this row's views; the listener is replaced
            // on each bind so it always sees the current position.
            final View image = holder.ivHangtag;
            final View text = holder.hangtag_detail;
            final View relHangtagDetailLayout = holder.relHangtagDetail;
            final View linVoucherLayout = holder.linVoucherLayout;
            // Tapping the hang-tag toggles the usage notes, using the notes text's visibility as
            // the state. It swaps the down and up arrow icon in the row's color scheme.
            holder.relHangtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myVouvherList.get(position).getIs_usable() == 1) {
                        if (text.getVisibility() == View.VISIBLE) {
                            image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_down", "drawable", GameVoucherActivity.this.getPackageName()));
                            relHangtagDetailLayout.setVisibility(View.GONE);
                            text.setVisibility(View.GONE);
                            // Only usable rows tint the whole card while expanded, and collapsing
                            // removes that tint again.
                            linVoucherLayout.setBackgroundResource(0);
                        } else {
                            image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_orange_up", "drawable", GameVoucherActivity.this.getPackageName()));
                            relHangtagDetailLayout.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                            linVoucherLayout.setBackgroundResource(mContext.getResources().getIdentifier("shape_circle_border_fff2db2", "drawable", GameVoucherActivity.this.getPackageName()));
                        }
                    } else {
                        // For unusable rows the detail panel's background is cleared each time,
                        // and the card itself is never tinted.
                        relHangtagDetailLayout.setBackgroundResource(0);
                        if (text.getVisibility() == View.VISIBLE) {
                            image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_down", "drawable", GameVoucherActivity.this.getPackageName()));
                            relHangtagDetailLayout.setVisibility(View.GONE);
                            text.setVisibility(View.GONE);
                        } else {
                            image.setBackgroundResource(mContext.getResources().getIdentifier("icon_game_voucher_gray_up", "drawable", GameVoucherActivity.this.getPackageName()));
                            relHangtagDetailLayout.setVisibility(View.VISIBLE);
                            text.setVisibility(View.VISIBLE);
                        }

                    }
                }
            });
            return view;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            LinearLayout linVoucherLayout;
            RelativeLayout relVoucherType;
            TextView type;
            TextView typeFlag;
            TextView title;
            TextView name;
            TextView price;
            TextView price_flag;
            TextView deadline;
            ImageView ivHangtag;
            ImageView ivSelectedItem;
            RelativeLayout relHangtag;
            RelativeLayout relHangtagDetail;
            TextView hangtag;
            RelativeLayout relLeftLayout;
            RelativeLayout relRightLayout;
            TextView hangtag_detail;
        }
    }

    @Override
    public void onClick(View v) {
        // The back control clears the stored voucher money and code only if a selection was made
        // during this visit, then closes. The limit and split fields are left as they are.
        if(v.getId() == tv_back.getId()){
            if(isSelect){
                TTWAppService.voucherMoney = 0;
                TTWAppService.voucherCode = "";
            }
            finish();
        }else if(v.getId() == tv_toGetVoucher.getId()){
            if(Util.isSwChannel()){
                Intent intent = new Intent(mContext, GetVoucherWebActivity.class);
                intent.putExtra("url", Constants.SW_URL_GAME_VOUCHER);
                intent.putExtra("title", "领券中心");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }else{
                Util.toGetVoucherWebActivity(mContext, "领券中心", Constants.URL_GAME_VOUCHER);
            }
        }else if(v.getId() == btnConfirm.getId()){
            // Confirm only closes the screen; the choice is already in the TTWAppService statics
            // from the row click.
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key does the same reset and finish as the back control. Returning true
        // consumes the key release so the default key handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSelect) {
                TTWAppService.voucherMoney = 0;
                TTWAppService.voucherCode = "";
            }
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Default back handling only, without the voucher reset that onClick and onKeyUp perform.
        super.onBackPressed();
    }


}
