/*
 * Shows the payment methods from a list of PayConfig entries in a RecyclerView and tracks which
 * one is selected. Binding fills each row's text and keys, loads its icon over the network, and
 * resets the row to a plain white border. It then highlights the row again if its name matches the
 * pay model saved under Constants.PAY_MODEL in SharedPreferences. A click clears the previous
 * row's highlight; when a listener is set, it also reports the position and highlights the clicked
 * row. currentViewHolder holds the selected row for callers. When Util.isSwChannel is true,
 * selection shows a yellow border without the check icon; otherwise it shows a green border with
 * it.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayViewHolder> {
    /**
     * Row currently highlighted. It is set by binding a row whose name matches the saved pay model
     * and by clicks, and stays null until then.
     */
    private PayViewHolder currentViewHolder = null;
    /**
     * Holder most recently bound at position 0.
     */
    private PayViewHolder firstcViewHolder = null;

    private ArrayList<GamePayResult.PayConfig> mDataset;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Read for the saved pay model name on every bind.
     */
    private SharedPreferences sp = null;
    private Context mContext;

    public PayAdapter(Context context, ArrayList<GamePayResult.PayConfig> mDataset) {
        this.mContext = context;
        this.mDataset = mDataset;
        sp = context.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * The row layout is resolved by resource name at runtime, portrait or landscape as
     * Util.isScreenPORTRAIT reports.
     */
    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(
                        mContext.getResources().getIdentifier(
                                Util.isScreenPORTRAIT(mContext) == true ?
                                        "item_pay_config_portrait_layout" : "item_pay_config_landscape_layout",
                                "layout", mContext.getPackageName()),
                        parent, false);

        return new PayViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final PayViewHolder viewHolder, final int position) {
        // The holder copies the config's keys and callbackurl, so callers can read them from the
        // selected holder.
        viewHolder.parent_key = mDataset.get(position).getParent_key();
        viewHolder.key = mDataset.get(position).getKey();
        viewHolder.clent_flag = mDataset.get(position).getClent_flag();
        viewHolder.textView.setText(mDataset.get(position).getName());
        if (!"".equals(TTWAppService.ttbRecord)) {
            if (TTWAppService.ttbRecord != null) {
                mDataset.get(position).getName().contains("奇币");
            }

        }

        // The icon is fetched asynchronously with 20-second timeouts, tagged with mContext, and
        // set on this holder when it arrives.
        OkHttpUtils.get()
                .url(mDataset.get(position).getIcon())
                .tag(mContext)
                .build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, and the row keeps whatever image it already
                        // had.
                        Log.e("TAG", "" + e.toString());
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        viewHolder.imageView.setImageBitmap(response);
                    }
                });

        // Reset to the unselected look first, since holders are reused for other positions and
        // could otherwise keep an earlier highlight.
        viewHolder.checkIV.setVisibility(View.GONE);

        viewHolder.callbackurl = mDataset.get(position).getCallbackurl();
        viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));

        if (position == 0) {
            firstcViewHolder = viewHolder;
        }

        // Matching is by display name. If several rows match, currentViewHolder ends up as the
        // last one bound.
        if (sp.getString(Constants.PAY_MODEL, "").equals(mDataset.get(position).getName())) {
            if (Util.isSwChannel()) {
                viewHolder.checkIV.setVisibility(View.GONE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_yellow_line_bg", "drawable", mContext.getPackageName()));
            } else {
                viewHolder.checkIV.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
            }
            currentViewHolder = viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class PayViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView checkIV;
        public ImageView imageView;
        public RelativeLayout itemLayout;
        public String parent_key = "";
        public String key = "";
        public String clent_flag = "";
        public String callbackurl = "";

        /**
         * Views are looked up by resource name, so the layout must define payItemTxt, payItemCB,
         * payItemIcon and payItemLayout.
         */
        public PayViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
            checkIV = (ImageView) itemView.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
            imageView = (ImageView) itemView.findViewById(mContext.getResources().getIdentifier("payItemIcon", "id", mContext.getPackageName()));
            itemLayout = (RelativeLayout) itemView.findViewById(mContext.getResources().getIdentifier("payItemLayout", "id", mContext.getPackageName()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Util.isSwChannel is true, the previous row's border is reset
                    // regardless. Otherwise it is reset only when that row's check icon is
                    // showing.
                    if (currentViewHolder != null) {
                        if (Util.isSwChannel()) {
                            currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));
                        } else {
                            if (currentViewHolder.checkIV.getVisibility() == View.VISIBLE) {
                                currentViewHolder.checkIV.setVisibility(View.GONE);
                                currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));
                            }
                        }
                    }
                    // Selection moves only when a listener is set; with none, the click clears the
                    // previous highlight and selects nothing. The listener runs before
                    // currentViewHolder changes, so getCurrentViewHolder still returns the old row
                    // inside it.
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener.onItemClick(itemView, getPosition());
                        currentViewHolder = PayViewHolder.this;
                        if (Util.isSwChannel()) {
                            currentViewHolder.checkIV.setVisibility(View.GONE);
                            currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_yellow_line_bg", "drawable", mContext.getPackageName()));
                        } else {
                            currentViewHolder.checkIV.setVisibility(View.VISIBLE);
                            currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns the highlighted row, or null when none has been selected yet.
     */
    public PayViewHolder getCurrentViewHolder() {
        if (currentViewHolder == null) {
            return null;
        } else {
            return currentViewHolder;
        }

    }

    /**
     * Replaces the tracked selection without changing any row's look.
     */
    public void setCurrentViewHolder(PayViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public ArrayList<GamePayResult.PayConfig> getmDataset() {
        return mDataset;
    }

    /**
     * Replaces the list that getItemCount and binding read from.
     */
    public void setmDataset(ArrayList<GamePayResult.PayConfig> mDataset) {
        this.mDataset = mDataset;
    }

    public PayViewHolder getFirstcViewHolder() {
        return firstcViewHolder;
    }

    public void setFirstcViewHolder(PayViewHolder firstcViewHolder) {
        this.firstcViewHolder = firstcViewHolder;
    }

    private boolean isOpenDiscount;

    public boolean isOpenDiscount() {
        return isOpenDiscount;
    }

    public void setOpenDiscount(boolean openDiscount) {
        isOpenDiscount = openDiscount;
    }
}
