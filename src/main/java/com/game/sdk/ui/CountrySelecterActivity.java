package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.CountryBean;
import com.game.sdk.view.indexbar.IndexBar;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 国家和地区区号选择：常用区号在前，其余按拼音分组，右侧索引栏跳到分组。
 * 选中后记为当前区号（网页取用），并以 resultCode 1 带回 name、en、code
 */
public class CountrySelecterActivity extends Activity {
    private static final String OFTEN = "常用";
    private final List<String[]> rows = new ArrayList<String[]>();
    private final List<String> indexs = new ArrayList<String>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getResources().getIdentifier("activity_country_selecter", "layout", getPackageName()));
        findViewById(getViewId("tv_country_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CountryBean country = loadCountryBean();
        for (CountryBean.OftenCodeBean bean : country.getOften_code()) {
            addRow(OFTEN, bean.getCountry(), bean.getEnglish_country(), bean.getMobile_prefix());
        }
        List<CountryBean.AllCodeBean> all = new ArrayList<CountryBean.AllCodeBean>(country.getAll_code());
        Collections.sort(all, new Comparator<CountryBean.AllCodeBean>() {
            @Override
            public int compare(CountryBean.AllCodeBean a, CountryBean.AllCodeBean b) {
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        for (CountryBean.AllCodeBean bean : all) {
            addRow(bean.getBaseIndexTag(), bean.getCountry(), bean.getEnglish_country(), bean.getMobile_prefix());
        }

        listView = (ListView) findViewById(getViewId("lv_country_code"));
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(rows.get(position));
            }
        });
        IndexBar indexBar = (IndexBar) findViewById(getViewId("index_bar_country"));
        indexBar.setIndexs(indexs);
        indexBar.setOnIndexPressedListener(new IndexBar.OnIndexPressedListener() {
            @Override
            public void onIndexPressed(int index, String text) {
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i)[0].equals(text)) {
                        listView.setSelection(i);
                        return;
                    }
                }
            }
        });
    }

    private CountryBean loadCountryBean() {
        try (Reader reader = new InputStreamReader(getAssets().open("bzsdk_country_code.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, CountryBean.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 一行：分组、名称、英文名、区号 */
    private void addRow(String tag, String name, String en, int code) {
        rows.add(new String[]{tag, name, en, String.valueOf(code)});
        if (!indexs.contains(tag)) {
            indexs.add(tag);
        }
    }

    private void choose(String[] row) {
        int code = Integer.parseInt(row[3]);
        TTWAppService.currentCountryCode = code;
        Intent data = new Intent();
        data.putExtra("name", row[1]);
        data.putExtra("en", row[2]);
        data.putExtra("code", code);
        setResult(1, data);
        finish();
    }

    private int getViewId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        getResources().getIdentifier("item_country_code", "layout", getPackageName()), parent, false);
            }
            String[] row = rows.get(position);
            TextView tvIndex = (TextView) convertView.findViewById(getViewId("tv_country_index"));
            tvIndex.setText(row[0]);
            tvIndex.setVisibility(position == 0 || !rows.get(position - 1)[0].equals(row[0]) ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(getViewId("tv_country_name"))).setText(row[1]);
            ((TextView) convertView.findViewById(getViewId("tv_country_code"))).setText("+" + row[3]);
            return convertView;
        }
    }
}
