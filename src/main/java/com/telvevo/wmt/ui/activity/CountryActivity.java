/*
 * Lets the user pick a dialing code from a searchable list grouped by letter. initData parses the
 * country_code_list resource into CountrySortModel entries with pinyin keys, sorts them with
 * CountryComparator and copies them into showList. Each edit of the search box rebuilds showList
 * from allCountryList, and the adapter always renders showList. A click sets the static
 * Constants.COUNTRYNUMBER and closes the screen without setting any activity result.
 */
package com.telvevo.wmt.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.base.BaseActivity;
import com.telvevo.wmt.ui.Tools.CharacterParserUtil;
import com.telvevo.wmt.ui.Tools.Constants;
import com.telvevo.wmt.ui.Tools.CountryComparator;
import com.telvevo.wmt.ui.Tools.CountrySortModel;
import com.telvevo.wmt.ui.Tools.GetCountryNameSort;
import com.telvevo.wmt.utils.UIHelper;
import com.telvevo.wmt.utils.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家或地区的电话区号；选中后写入 Constants.COUNTRYNUMBER 并返回。
 */
public class CountryActivity extends BaseActivity {

    private EditText et_country_search;
    private ListView lv_country;
    /**
     * Filled once in initData and not changed afterwards; every search starts from it.
     */
    private final List<CountrySortModel> allCountryList = new ArrayList<>();
    /**
     * Backs the adapter and the click handler alike, so a clicked index always refers to the row
     * on screen.
     */
    private final List<CountrySortModel> showList = new ArrayList<>();
    private final GetCountryNameSort countryNameSort = new GetCountryNameSort();
    private CountryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    protected void initView() {
        UIHelper.setTitle(this, "选择国家或地区");
        et_country_search = (EditText) findViewById(R.id.et_country_search);
        lv_country = (ListView) findViewById(R.id.lv_country);
        // Created here because initData calls notifyDataSetChanged on it, so initView has to run
        // first.
        adapter = new CountryAdapter();
        lv_country.setAdapter(adapter);
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads showList, not allCountryList, so the code comes from the filtered row the
                // user tapped.
                Constants.COUNTRYNUMBER = showList.get(position).countryNumber;
                finish();
            }
        });
        et_country_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a key of only spaces restores the full list.
                String key = s.toString().trim();
                showList.clear();
                if (TextUtils.isEmpty(key)) {
                    showList.addAll(allCountryList);
                } else {
                    // Results are copied into showList, so the full list stays intact for the next
                    // search.
                    showList.addAll(countryNameSort.search(key, allCountryList));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        CharacterParserUtil parser = CharacterParserUtil.getInstance();
        // 每项为 "国家名*区号"
        String[] countries = getResources().getStringArray(R.array.country_code_list);
        for (String item : countries) {
            // The asterisk is escaped because split takes a regex. Each item must contain one, or
            // parts[1] below throws ArrayIndexOutOfBoundsException.
            String[] parts = item.split("\\*");
            String name = parts[0];
            // 逐字转拼音：全拼是各字拼音相连，简拼取各字拼音的首字母
            StringBuilder whole = new StringBuilder();
            StringBuilder simple = new StringBuilder();
            // Example: for a two-character name read zhong and guo, whole becomes zhongguo and
            // simple becomes zg. A char with no pinyin is kept as itself, so it adds itself to
            // whole and to simple.
            for (char c : name.toCharArray()) {
                String spell = parser.getSelling(String.valueOf(c));
                whole.append(spell);
                if (spell.length() > 0) {
                    simple.append(spell.charAt(0));
                }
            }
            String sortKey = whole.toString();
            // The code gets a leading plus, so a stored 86 shows as +86.
            CountrySortModel model = new CountrySortModel(name, "+" + parts[1], sortKey);
            String letter = countryNameSort.getSortLetterBySortKey(sortKey);
            // The letter comes from the pinyin key first and falls back to the raw name only when
            // that gives null.
            model.sortLetters = letter != null ? letter : countryNameSort.getSortLetter(name);
            model.sortToken.chName = name;
            model.sortToken.wholeSpell = sortKey;
            model.sortToken.simpleSpell = simple.toString();
            allCountryList.add(model);
        }
        // Sorted before showList is filled, so the unfiltered list and the letter headers in
        // getView follow the comparator's order.
        Collections.sort(allCountryList, new CountryComparator());
        showList.addAll(allCountryList);
        adapter.notifyDataSetChanged();
    }

    private class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showList.size();
        }

        @Override
        public Object getItem(int position) {
            return showList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get receives convertView so a row can be reused, which means every field
            // below is set on each call.
            ViewHolder holder = ViewHolder.get(CountryActivity.this, convertView, parent, R.layout.item_country);
            CountrySortModel model = showList.get(position);
            TextView tv_country_letter = holder.getTextView(R.id.tv_country_letter);
            TextView tv_country_name = holder.getTextView(R.id.tv_country_name);
            TextView tv_country_number = holder.getTextView(R.id.tv_country_number);
            // 每组第一项显示首字母
            boolean first = position == 0 || !model.sortLetters.equals(showList.get(position - 1).sortLetters);
            // Visibility is set in both directions because a reused row may still show the header
            // from an earlier position. Example: letters A, A, B show the header on rows 0 and 2.
            tv_country_letter.setVisibility(first ? View.VISIBLE : View.GONE);
            tv_country_letter.setText(model.sortLetters);
            tv_country_name.setText(model.countryName);
            tv_country_number.setText(model.countryNumber);
            return holder.getConvertView();
        }
    }
}
