/*
 * Shows a list of payment methods in a RecyclerView, one row per PayConfig entry, and tracks which
 * row is drawn as selected. onCreateViewHolder inflates a row layout that it looks up by resource
 * name. onBindViewHolder fills the row with the entry's name and keys, fetches its icon over HTTP,
 * and styles it as unselected or selected. A row starts selected when its name matches the
 * PAY_MODEL string saved in shared preferences. A click restores the old selected row's plain
 * look, notifies the registered listener and restyles the clicked row, while the adapter-wide
 * currentViewHolder field carries the selection between binds and clicks.
 */
package com.game.sdk.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class PayAdapter_7723 extends RecyclerView.Adapter<PayAdapter_7723.PayViewHolder>{
    private Context mContext;
    private ArrayList<GamePayResult.PayConfig> mDataset;
    /**
     * This holder is set on bind when a row matches the saved payment method, and again on a
     * click; the next click undoes its selected styling.
     */
    private PayViewHolder currentViewHolder = null;// 上一个点击的Item viewHolder
    /**
     * Preferences file named by Constants.CONFIG, opened once here and read on every bind to find
     * the saved payment method name.
     */
    private SharedPreferences sp = null;

    //添加自己的点击事件
    public interface OnItemClickLitener
    {
        /**
         * Receives the row's item view and the adapter position captured when the row was bound.
         */
        void onItemClick(View view, int position);
    }

    /**
     * When this is null, a click still resets the old selection but does not select the clicked
     * row, and currentViewHolder stays unchanged.
     */
    private OnItemClickLitener mOnItemClickLitener;
    public PayAdapter_7723(Context context, ArrayList<GamePayResult.PayConfig> arrayList){
        mContext = context;
        mDataset = arrayList;
        sp = mContext.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
    }

    @Override
    public PayViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout and the view ids are resolved by name through getIdentifier, so they must
        // exist in the host application's package; getIdentifier returns 0 for a missing name.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        Resources res = mContext.getResources();
        int resId = 0;
        // Both branches resolve the same layout name.
        if (Util.isScreenPORTRAIT(mContext)) {//当前设备竖屏
            resId = res.getIdentifier("item_pay_config_portrait_layout_7723", "layout", mContext.getPackageName());
        } else {
            resId = res.getIdentifier("item_pay_config_portrait_layout_7723", "layout", mContext.getPackageName());
        }
        View v = inflater.inflate(resId, viewGroup, false);
        PayViewHolder viewHolder = new PayViewHolder(v);

        return viewHolder;
    }

    /**
     * 绑定数据，并在此设置ItemView的点击事件
     */
    @Override
    public void onBindViewHolder(final PayViewHolder viewHolder, final int position) {
        // Copies the entry's keys onto the holder, so code holding the selected holder can read
        // them without going back to the dataset.
        viewHolder.parent_key = mDataset.get(position).getParent_key();
        viewHolder.key = mDataset.get(position).getKey();
        viewHolder.clent_flag = mDataset.get(position).getClent_flag();

        viewHolder.textView.setText(mDataset.get(position).getName());
        if (!"".equals(TTWAppService.ttbRecord) && TTWAppService.ttbRecord!=null) {
            if (mDataset.get(position).getName().contains("奇币")) {
            }
        }
        // Fetches the icon asynchronously with 20-second connect, read and write timeouts and tags
        // the request with the context; a failure is only logged and leaves the previous image in
        // place.
        OkHttpUtils.get().url(mDataset.get(position).getIcon()).tag(mContext).build().connTimeOut(20000).readTimeOut(20000).writeTimeOut(20000).execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG",""+e.toString());
            }

            @Override
            public void onResponse(Bitmap response, int id) {
                // A recycled holder can be rebound to another row before the download ends, and
                // this position check stops a late bitmap from landing on the wrong row.
                if (viewHolder.getPosition() == position) { // 这一行还是这个支付方式
                    viewHolder.imageView.setImageBitmap(response);
                }
            }
        });
        // Each bind first applies the unselected look (check icon and name hidden, light stroke,
        // no margins, 7.5dp side and 5dp top and bottom padding), because a recycled holder may
        // still carry selected styling from another row.
        viewHolder.checkIV.setVisibility(View.GONE);
        viewHolder.textView.setVisibility(View.GONE);
        viewHolder.callbackurl = mDataset.get(position).getCallbackurl();
        viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_fbfbfd_line_bg", "drawable", mContext.getPackageName()));
        ViewGroup.LayoutParams params0 = viewHolder.itemLayout.getLayoutParams();
        RelativeLayout.LayoutParams itemParams0 = (RelativeLayout.LayoutParams) params0;
        itemParams0.setMargins(0, 0, 0, 0);// 通过自定义坐标来放置你的控件
        int padding = DensityUtil.dip2px(mContext, 7.5f);
        int padding_ = DensityUtil.dip2px(mContext, 5f);
        int padding_txt = DensityUtil.dip2px(mContext, 10f);
        viewHolder.itemLayout.setPadding(padding, padding_, padding, padding_);
        viewHolder.itemLayout.setLayoutParams(itemParams0);
        // Matches the saved value against the entry's display name, not its key; with nothing
        // saved, the empty default is what gets compared.
        if (sp.getString(Constants.PAY_MODEL, "").equals(mDataset.get(position).getName())) {// 默认选中
            // On the isSwChannel path the selected row only switches to the yellow stroke;
            // otherwise it shows the check icon and name, takes the green stroke, gains 7.5dp side
            // margins and widens its side padding to 10dp.
            if (Util.isSwChannel()) {// 三无渠道，支付方式默认选中色淡黄色
                viewHolder.checkIV.setVisibility(View.GONE);
                viewHolder.textView.setVisibility(View.GONE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_yellow_line_bg", "drawable", mContext.getPackageName()));
            } else {
                viewHolder.checkIV.setVisibility(View.VISIBLE);
                viewHolder.textView.setVisibility(View.VISIBLE);
                viewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
                ViewGroup.LayoutParams params = viewHolder.itemLayout.getLayoutParams();
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) params;
                itemParams.setMargins(DensityUtil.dip2px(mContext, 7.5f), 0, DensityUtil.dip2px(mContext, 7.5f), 0);// 通过自定义坐标来放置你的控件
                viewHolder.itemLayout.setLayoutParams(itemParams);
                viewHolder.itemLayout.setPadding(padding_txt, padding_, padding_txt, padding_);
            }
            // If several entries share the saved name, the last one bound becomes
            // currentViewHolder.
            currentViewHolder = viewHolder;
        }
        //将ViewHolder的点击事件设置到ItemView中
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int padding = DensityUtil.dip2px(mContext, 7.5f);
                int padding_ = DensityUtil.dip2px(mContext, 5f);
                int padding_txt = DensityUtil.dip2px(mContext, 10f);
                // On isSwChannel only the background is reset to white; otherwise the reset runs
                // only if the check icon is visible, which marks the holder as still drawn
                // selected.
                if (null != currentViewHolder) { // 设置之前选中的Item为未选状态
                    if (Util.isSwChannel()) {//三无渠道，支付方式设置为完全白色
                        currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_white_line_bg", "drawable", mContext.getPackageName()));
                    } else {
                        if (currentViewHolder.checkIV.getVisibility() == View.VISIBLE) {//选中
                            currentViewHolder.checkIV.setVisibility(View.GONE);
                            currentViewHolder.textView.setVisibility(View.GONE);
                            currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_fbfbfd_line_bg", "drawable", mContext.getPackageName()));
                            ViewGroup.LayoutParams params0 = currentViewHolder.itemLayout.getLayoutParams();
                            RelativeLayout.LayoutParams itemParams0 = (RelativeLayout.LayoutParams) params0;
                            itemParams0.setMargins(0, 0, 0, 0);// 通过自定义坐标来放置你的控件
                            currentViewHolder.itemLayout.setLayoutParams(itemParams0);
                            currentViewHolder.itemLayout.setPadding(padding, padding_, padding, padding_);
                        }
                    }
                }
                // The listener is notified before the clicked row is restyled as selected.
                if (mOnItemClickLitener != null)
                {
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    currentViewHolder = viewHolder;// 将当前点击的Item置为currentViewHolder
                    if (Util.isSwChannel()) {//三无渠道，支付方式默认选中色淡黄色
                        currentViewHolder.checkIV.setVisibility(View.GONE);
                        currentViewHolder.textView.setVisibility(View.GONE);
                        currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_yellow_line_bg", "drawable", mContext.getPackageName()));
                    } else {
                        currentViewHolder.checkIV.setVisibility(View.VISIBLE);
                        currentViewHolder.textView.setVisibility(View.VISIBLE);
                        currentViewHolder.itemLayout.setBackgroundResource(mContext.getResources().getIdentifier("pay_item_stroke_green_line_bg", "drawable", mContext.getPackageName()));
                        // viewHolder and currentViewHolder are the same object at this point, so
                        // these layout changes apply to the clicked row.
                        ViewGroup.LayoutParams params = viewHolder.itemLayout.getLayoutParams();
                        RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) params;
                        itemParams.setMargins(DensityUtil.dip2px(mContext, 7.5f), 0, DensityUtil.dip2px(mContext, 7.5f), 0);// 通过自定义坐标来放置你的控件
                        viewHolder.itemLayout.setLayoutParams(itemParams);
                        viewHolder.itemLayout.setPadding(padding_txt, padding_, padding_txt, padding_);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the current list, so after setmDataset the count reflects the new list.
        return mDataset.size();
    }


    /**
     * Returns null until a bind, a click or setCurrentViewHolder has set a selection.
     */
    public PayViewHolder getCurrentViewHolder() {
        if (null == currentViewHolder)
            return null;
        return currentViewHolder;
    }

    /**
     * Replacing the holder changes which row the next click deselects, but it does not restyle
     * either row.
     */
    public void setCurrentViewHolder(PayViewHolder currentViewHolder) {
        this.currentViewHolder = currentViewHolder;
    }

    /**
     * Finds its four views by id name, and its string fields start empty until onBindViewHolder
     * copies the entry's keys and callback URL into them.
     */
    public class PayViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView checkIV;
        public ImageView imageView;
        public RelativeLayout itemLayout;
        public String parent_key = "";
        public String key = "";
        public String clent_flag = "";
        public String callbackurl = "";
        public PayViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(mContext.getResources().getIdentifier("payItemTxt", "id", mContext.getPackageName()));
            checkIV = (ImageView) view.findViewById(mContext.getResources().getIdentifier("payItemCB", "id", mContext.getPackageName()));
            imageView = (ImageView) view.findViewById(mContext.getResources().getIdentifier("payItemIcon", "id", mContext.getPackageName()));
            itemLayout = (RelativeLayout) view.findViewById(mContext.getResources().getIdentifier("payItemLayout", "id", mContext.getPackageName()));

        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ArrayList<GamePayResult.PayConfig> getmDataset() {
        return mDataset;
    }

    /**
     * Swaps the backing list without calling any notify method on the adapter.
     */
    public void setmDataset(ArrayList<GamePayResult.PayConfig> mDataset) {
        this.mDataset = mDataset;
    }

    private boolean isOpenDiscount;

    public boolean isOpenDiscount() {
        return isOpenDiscount;
    }

    public void setOpenDiscount(boolean openDiscount) {
        isOpenDiscount = openDiscount;
    }
}
