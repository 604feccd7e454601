/*
 * Shows the FAQ as a two-line list inside a layout shared with other screens. loadItems reads the
 * string array in pairs, onCreate turns each pair into a row map, and a SimpleAdapter binds the
 * rows to the list.
 */
package com.renlato.android.junowallet.Setting.faq;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FAQ list opened from Support: the questions and answers of R.array.faq (question, answer, ...).
 */
public class FAQActivity extends SherlockFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_per_video);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Setting only DISPLAY_SHOW_CUSTOM replaces every other display flag, so only the custom
        // title bar is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        Localizer.setTextById(this, R.id.tv_title, "faq");

        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (FaqItem item : loadItems()) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", item.getTitle());
            row.put("text", item.getText());
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.partners_table);
        // The "title" and "text" keys go to text1 and text2 of the platform's two-line row, in
        // that order.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"title", "text"}, new int[] {android.R.id.text1, android.R.id.text2}));
        // The layout's empty-list view stays hidden even when the array yields no pairs.
        findViewById(R.id.video_offers_empty_list).setVisibility(View.GONE);
    }

    private List<FaqItem> loadItems() {
        String[] faq = getResources().getStringArray(R.array.faq);
        List<FaqItem> items = new ArrayList<FaqItem>();
        // The test i + 1 < length keeps only whole pairs. Five strings give items at i = 0 and i =
        // 2, and the fifth string is dropped. The position is the pair index i / 2, here 0 and 1.
        for (int i = 0; i + 1 < faq.length; i += 2) {
            items.add(new FaqItem(faq[i], faq[i + 1], i / 2));
        }
        return items;
    }
}
