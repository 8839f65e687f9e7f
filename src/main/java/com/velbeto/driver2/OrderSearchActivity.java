/*
 * Fills the search box with today's date as yyyyMMdd and sends its text to RPCHelper.ordersearch,
 * which fills the list and the result line; one RPCHelper serves both search buttons.
 */
package com.velbeto.driver2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velbeto.driver2.helper.RPCHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the driver's orders of a day (yyyyMMdd) or of that day's month (yyyyMM), with the done
 * and cancelled counts.
 */
public class OrderSearchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_search);

		final EditText order_search_text = (EditText) findViewById(R.id.order_search_text);
		final ListView list = (ListView) findViewById(R.id.order_serach_list);
		final TextView textSearchResult = (TextView) findViewById(R.id.textSearchResult);
		final RPCHelper rpc = new RPCHelper(this);

		// SimpleDateFormat uses the device's default time zone, so near midnight the prefilled day
		// follows local time.
		order_search_text.setText(new SimpleDateFormat("yyyyMMdd").format(new Date()));

		findViewById(R.id.order_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rpc.ordersearch(order_search_text.getText().toString(), list, textSearchResult);
			}
		});

		findViewById(R.id.buttonMonth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = order_search_text.getText().toString();
				// The month button keeps the first six characters, so yyyyMMdd becomes yyyyMM;
				// text shorter than six is sent as is, which keeps substring from throwing.
				rpc.ordersearch(date.length() < 6 ? date : date.substring(0, 6), list, textSearchResult);
			}
		});

		findViewById(R.id.order_search_menubtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
