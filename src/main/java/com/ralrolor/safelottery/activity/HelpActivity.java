package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The main screen's "more" tab: the plays that have rules, each opening HelpDetailActivity with
 * its "kind".
 */
public class HelpActivity extends BaseActivity {

	static final int[] KINDS = { 21, 24, 25 };

	static final String[] TITLES = { "竞彩足球", "冠军", "冠亚军" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TITLES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpActivity.this, HelpDetailActivity.class);
				intent.putExtra("kind", KINDS[position]);
				startActivity(intent);
			}
		});
		setContentView(listView);
	}
}
