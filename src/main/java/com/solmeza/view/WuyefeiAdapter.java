/*
 * Binds one list row per fee record, with a spinner of payment rules, a paid or unpaid layout and
 * a body that can be collapsed. getView fills the labels from the record's data_info map, builds
 * the spinner labels from its rules_list, and picks the layout from pay_status. The per-position
 * state array remembers which rows a header tap collapsed, so reused views are restored to match.
 * The pay button packs the chosen rule into a map and posts it to the handler as message 1, and
 * the handler's owner does the rest.
 */
package com.solmeza.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.StratafeeData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Both the item and the id are the position: getItem returns the position, not the StratafeeData,
 * so callers must index their own list.
 */
public class WuyefeiAdapter extends BaseAdapter {

	private Context mContext;
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private ArrayList<StratafeeData> list;
	private int width;
	private Handler handler;
	private boolean[] state;
	private int paytype=0;
	private String price;//物业费单价

	public WuyefeiAdapter(Context context,
			ArrayList<StratafeeData> stratdata_list, Handler handler) {
		this.mContext = context;
		// Copied so later changes to the caller's list cannot change getCount() and leave it out
		// of step with the state array.
		this.list = new ArrayList<StratafeeData>(stratdata_list);
		this.handler = handler; 
		// The flags belong to this adapter instance; the array is sized once here and never
		// resized with the list.
		state = new boolean[list.size()];
		for (int i = 0; i < state.length; i++) {
			state[i] = false;
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(),
				"iconfont/iconfont.ttf");
		// convertView is reused when given, so every text, visibility and listener must be set
		// again on each call; anything left unset keeps the previous row's value.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_29, null);
		}
		final View itemView = view;
		final TextView wuyefeitext1 = (TextView) itemView
				.findViewById(R.id.wyftext1);
		final TextView wuyefeitext2 = (TextView) itemView
				.findViewById(R.id.wyftext2);
		final TextView wuyefeitext3 = (TextView) itemView
				.findViewById(R.id.wyftext3);
		final TextView wuyefeitext4 = (TextView) itemView
				.findViewById(R.id.wyftext4);
		final TextView wuyefeitext5 = (TextView) itemView
				.findViewById(R.id.wyftext5);
		final TextView wuyefeitext6 = (TextView) itemView
				.findViewById(R.id.wyftext6);
		final Spinner spinner = (Spinner) itemView.findViewById(R.id.spinner);
		final Button jiaofei = (Button) itemView.findViewById(R.id.jiaofei);
		final RelativeLayout wuyerelative1 = (RelativeLayout) itemView
				.findViewById(R.id.wuyerelative1);
		final RelativeLayout wuyerelative2 = (RelativeLayout) itemView
				.findViewById(R.id.wuyerelative2);
		final RelativeLayout wuyerelative3 = (RelativeLayout) itemView
				.findViewById(R.id.wuyerelative3);

		wuyefeitext1.setText((CharSequence) list.get(position).getData_info()
				.get("nickname"));
		wuyefeitext3.setText(list.get(position).getData_info().get("tower_no")
				+ "栋" + list.get(position).getData_info().get("house_no") + "室");
		wuyefeitext4.setTypeface(iconfont);
		wuyefeitext5.setText("应付："
				+ list.get(position).getData_info().get("propertyfee_payable")
				+ ".00元");
		// The field price is shared by all rows and only serves the labels set while binding; the
		// listeners below read the pressed row's own spinner choice and that rule's price.
		price = list.get(position).getData_info().get("propertyfee_payable");
		wuyefeitext6.setText("优惠："
				+ list.get(position).getData_info().get("propertyfee_discount")
				+ "元");
		// One label per rule, in rules_list order, so a spinner position indexes the same rule in
		// the listeners below. Example: type "month", period "6", integral "60" gives
		// "6个月（共赠送60积分）". A type other than "year" or "month" leaves its entry null.
		String[] period = new String[list.get(position).getRules_list().size()];
		for (int i = 0; i < period.length; i++) {
			if ("year".equals(list.get(position).getRules_list().get(i)
					.get("type"))) {
				period[i] = list.get(position).getRules_list().get(i)
						.get("period")
						+ "年（共赠送"
						+ list.get(position).getRules_list().get(i)
								.get("integral") + "积分）";
			} else if ("month".equals(list.get(position)
					.getRules_list().get(i).get("type"))) {
				period[i] = list.get(position).getRules_list().get(i)
						.get("period")
						+ "个月（共赠送"
						+ list.get(position).getRules_list().get(i)
								.get("integral") + "积分）";
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				R.layout.spinnertext, period);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Android's Spinner also reports its initial selection once the adapter is set, so labels
		// 4 and 5 set above can be replaced by rule 0's text and price after the row is laid out.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int pos, long arg3) {
				paytype=pos;
				wuyefeitext4.setText(period[paytype]);
			    wuyefeitext5.setText("应付："
						+ list.get(position).getRules_list().get(pos)
								.get("price") + ".00元");
			    price=list.get(position).getRules_list().get(pos)
								.get("price");
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {

			}
		});
		
		// The last three characters of pay are cut off before parsing, so "300.00" becomes 300. A
		// value shorter than three characters, or one that is not numeric after the cut, makes the
		// later Integer.valueOf calls throw.
		final String pay=list.get(position).getData_info().get("propertyfee_pay");
		
		// pay_status "1" shows the paid layout and "0" the unpaid one. Any other value sets none
		// of these widgets, so a reused view keeps the previous row's layout. The expiry time is
		// in seconds, so "000" is appended to give getDate milliseconds.
		if("1".equals(list.get(position).getData_info().get("pay_status"))){
			spinner.setVisibility(View.GONE);
			wuyefeitext2.setText(getDate(list.get(position).getData_info().get("propertyfee_expiration_time")+"000")+"（已缴费）");
			wuyefeitext5.setVisibility(View.GONE);
			wuyefeitext6.setVisibility(View.GONE);
			wuyefeitext4.setText("物业费为："+price+"元");
			jiaofei.setText("已缴费");
			jiaofei.setClickable(false);
		}else if("0".equals(list.get(position).getData_info().get("pay_status"))){
			spinner.setVisibility(View.VISIBLE);
			wuyefeitext2.setText(getDate(list.get(position).getData_info().get("propertyfee_expiration_time")+"000")+"（已欠费）");
			wuyefeitext5.setVisibility(View.VISIBLE);
			wuyefeitext6.setVisibility(View.VISIBLE);
			wuyefeitext4.setText(R.string.wuyejiaofei);
			jiaofei.setText("缴费");
			jiaofei.setClickable(true);
		}
		
		// Applied after the pay-status branch so that a collapsed row stays collapsed even though
		// that branch may have just made labels 5 and 6 visible.
		int rowVisibility = state[position] ? View.GONE : View.VISIBLE;
		wuyefeitext3.setVisibility(rowVisibility);
		wuyerelative2.setVisibility(rowVisibility);
		wuyerelative3.setVisibility(rowVisibility);
		if (state[position]) {
			wuyefeitext5.setVisibility(View.GONE);
			wuyefeitext6.setVisibility(View.GONE);
		}

		// Tapping the header toggles state[position]. Expanding decides paid or unpaid again by
		// comparing the paid amount with the selected rule's price, not by pay_status. Example:
		// pay "300.00" against price "360" gives 300 < 360, so the unpaid layout is shown.
		wuyerelative1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!state[position]) {
					wuyefeitext3.setVisibility(View.GONE);
					wuyerelative2.setVisibility(View.GONE);
					wuyefeitext5.setVisibility(View.GONE);
					wuyefeitext6.setVisibility(View.GONE);
					wuyerelative3.setVisibility(View.GONE);
					state[position] = true;
				} else {
					wuyefeitext3.setVisibility(View.VISIBLE);
					wuyerelative2.setVisibility(View.VISIBLE);
					String price = list.get(position).getRules_list().get(spinner.getSelectedItemPosition()).get("price");
					if(Integer.valueOf(pay.substring(0, pay.length()-3))>=Integer.valueOf(price)){
						spinner.setVisibility(View.GONE);
						wuyefeitext5.setVisibility(View.GONE);
						wuyefeitext6.setVisibility(View.GONE);
						wuyefeitext4.setText("物业费为："+price+"元");
						jiaofei.setText("已缴费");
						jiaofei.setClickable(false);
					}else{
						spinner.setVisibility(View.VISIBLE);
						wuyefeitext5.setVisibility(View.VISIBLE);
						wuyefeitext6.setVisibility(View.VISIBLE);
						wuyefeitext4.setText(R.string.wuyejiaofei);
						jiaofei.setText("缴费");
						jiaofei.setClickable(true);
					}
					wuyerelative3.setVisibility(View.VISIBLE);
					state[position] = false;
				}
			}
		});

		// setOnClickListener makes the button clickable again after setClickable(false) above, so
		// the label check inside is what stops a paid row from sending a request.
		jiaofei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("缴费".equals(jiaofei.getText().toString()))
				{
				// These locals shadow the fields and come from this row's spinner at the moment of
				// the tap, so the map describes the rule the row is showing.
				int paytype = spinner.getSelectedItemPosition();
				String price = list.get(position).getRules_list().get(paytype).get("price");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", list.get(position).getData_info().get("id"));
				map.put("period", list.get(position).getRules_list()
						.get(paytype).get("period"));
				map.put("propertyfeetype", list.get(position)
						.getRules_list().get(paytype).get("type"));
				map.put("ruleid", list.get(position).getRules_list()
						.get(paytype).get("ruleid"));
				// The price sent is the rule's price minus the amount already paid: rule price 360
				// with pay "300.00" sends "60".
				map.put("price", String.valueOf(Integer.valueOf(price)-Integer.valueOf(pay.substring(0, pay.length()-3))));
				map.put("integral", list.get(position)
						.getRules_list().get(paytype).get("integral"));
				// Sent as what 1 with the map as obj; the receiver reads the keys id, period,
				// propertyfeetype, ruleid, price and integral.
				handler.sendMessage(handler.obtainMessage(1, map));
			}
		}
		});
		return view;

	}
	
	/**
	 * Turns a millisecond timestamp string into year and month in the default calendar and time
	 * zone. Calendar.MONTH is zero-based, hence the +1, so January's 0 prints as "1". A
	 * non-numeric string makes Long.valueOf throw.
	 */
	private String getDate(String timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Long.valueOf(timestamp));
		String years = String.valueOf(c.get(Calendar.YEAR));
		String months = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour;
		String M;
		if (c.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		} else
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		if (c.get(Calendar.MINUTE) < 10) {
			M = String.valueOf("0" + c.get(Calendar.MINUTE));
		} else {
			M = String.valueOf(c.get(Calendar.MINUTE));
		}
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(years + "年" + months + "月");
		return sbBuffer.toString();
	}
}
