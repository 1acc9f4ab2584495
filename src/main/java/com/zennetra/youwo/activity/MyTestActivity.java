/*
 * Fills a MyListView with twenty identical placeholder rows through a plain ArrayAdapter, inside
 * the big_image_layout view that xUtils injects.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.big_image_layout)
public class MyTestActivity extends TAActivity{
    @ViewInject(R.id.list)
    private MyListView myListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> temps = new ArrayList<String>();
        for (int i = 0; i < 20; i++) {
            temps.add("sdfasfj");
        }
        // Android's simple_list_item_1 renders each string as a single text row.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, temps);
        myListView.setAdapter(adapter);
    }
}
