/*
 * Shows one shop's products grouped by category in tabs, tallies the quantity and money chosen,
 * and passes the order on to PaymentActivity. onCreate wires the views, starts a background thread
 * that loads product data through AnalyticJson for the bundle's "id", and registers a receiver for
 * "com.solmeza.tab" broadcasts. The loaded list reaches the UI thread as handler message 2, which
 * fills the public static per-product arrays and builds one ListView per category inside a
 * TabView2. Each broadcast adds to the static per-category totals num1 and value1 and posts
 * message 1, which redraws the count, the total and the free-delivery text. The launching intent's
 * extras bundle is kept, and delivery fields are added to it before each onward activity starts.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.ShangpingData;
import com.solmeza.mainInterface.LoginActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.GameView;
import com.solmeza.view.ShoppingAdapter;
import com.solmeza.view.TabView2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**周边 商家的（商品）选择
 */
public class AmbitusOption22 extends Activity{
	
	private TabView2 tabView;
	/**
	 * Re-read from shared preferences in every onResume, so a login finished in LoginActivity
	 * counts as soon as this screen resumes.
	 */
	private boolean USERLOGIN;
	
	private RelativeLayout gameviewrelative,dianpurelative;
	private TextView backText1,backText2;
	private TextView  number;
	private TextView price;
	private TextView chooseok;
	private LinearLayout tablinear;
	private TextView shangpuname,shangpingname;
	private TextView backButton;
	private Typeface iconfont;
	
	private String[] shangping_names;
	/**
	 * Name of the tab last shown. It starts as "333", is set by handler messages 0 and 2, and the
	 * pingbi toggle reopens this tab after rebuilding the lists.
	 */
	public static String tag = "333";
	private boolean thread = true;
	private ArrayList<ShangpingData> shangping_list;
	private HashMap<String,String> map;
	/**
	 * Quantity chosen per category index, with one slot per loaded category. chooseok sums it to
	 * decide whether anything was picked; it stays null until the loader thread has data.
	 */
	public static int[] num1;
	/**
	 * Money chosen per category index; each broadcast adds num*price rounded to two decimals.
	 */
	public static double[] value1;
	/**
	 * Product attributes indexed first by category and then by product, in tab order, rebuilt by
	 * handler message 2.
	 */
	public static ArrayList<String[]> list_names,list_ids,list_prices,list_urls,list_rates,list_integrals;
	public static ArrayList<int[]> list_nums;
	/**
	 * Index, within its own category, of the product whose id equals the bundle's "goods_id"; -1
	 * when there is no match.
	 */
	private int recommend_id = -1;
	private String recommend_name = null;
	private ShoppingAdapter adapter;
	/**
	 * Delivery fee passed to PaymentActivity. Message 2 takes it from the first product, and
	 * message 1 sets it to "0.00" once the total reaches send_price.
	 */
	private String delivery_price = "0.00";
	/**
	 * Flipped by backText2 before the tab lists are rebuilt.
	 */
	public static boolean isPingbi = false;
	private String is_delivery = "off";

	private TabReciver tabreceiver;
	private int height;
	
	private int width;
	
	private Bundle bundle;
	
	/**
	 * 商家的（商品）选择 界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shoppingoption22);
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
       
		Intent intent = getIntent();
		bundle = intent.getExtras();
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"); 
		gameviewrelative = (RelativeLayout) findViewById(R.id.gameviewrelative);
		dianpurelative = (RelativeLayout) findViewById(R.id.dianpurelative);
		backText1 = (TextView) findViewById(R.id.backText1);
		backText2 = (TextView) findViewById(R.id.backText2);
		number = (TextView) findViewById(R.id.number);
		price = (TextView) findViewById(R.id.price);
		chooseok = (TextView) findViewById(R.id.chooseok);
		tablinear = (LinearLayout) findViewById(R.id.tablinearlayout);
		chooseok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (USERLOGIN) {
					// Total quantity over all categories; 0 means nothing was chosen, so no
					// payment screen opens.
					int q=0;
					for (int i = 0; i < AmbitusOption22.num1.length; i++) {
						q = q+AmbitusOption22.num1[i];
					}
					if (q == 0) {
						Toast.makeText(AmbitusOption22.this, "您还没有选择商品哦！", Toast.LENGTH_SHORT).show();
					}else {
						// Both known modes put the same extras; any other value of
						// is_waimai_or_zhoubian, or none, does nothing.
						if ("waimai".equals(bundle.getString("is_waimai_or_zhoubian"))) {
							Intent intent = new Intent(AmbitusOption22.this, PaymentActivity.class);
							//记录配送信息
							bundle.putString("delivery_price", delivery_price);
							bundle.putString("is_delivery", is_delivery);
							// The order name is the shop_name stored on the first product of the
							// first category.
							bundle.putString("order_name", shangping_list.get(0).getShangping().get(0).get("shop_name"));
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}else if ("zhoubian".equals(bundle.getString("is_waimai_or_zhoubian"))) { //周边
							Intent intent = new Intent(AmbitusOption22.this, PaymentActivity.class);
							bundle.putString("delivery_price", delivery_price);
							bundle.putString("is_delivery", is_delivery);
							bundle.putString("order_name", shangping_list.get(0).getShangping().get(0).get("shop_name"));
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					}
				}else {
					// The positive button, labelled 取消, only closes the dialog; the negative one,
					// labelled 登录, opens LoginActivity.
					new AlertDialog.Builder(AmbitusOption22.this).setTitle("提示").setMessage("您还未登录！")
					.setPositiveButton("取消", null)
					.setNegativeButton("登录", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(AmbitusOption22.this, LoginActivity.class);
							startActivity(intent);
						}
					}).show();
				}
			}
		});
		shangpuname = (TextView) findViewById(R.id.shangpuname);
		shangpuname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AmbitusOption22.this, ShangjiaActivity.class);
				// Passes the delivery flag taken from the first loaded product on to
				// ShangjiaActivity.
				bundle.putString("is_delivery", is_delivery);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		});
		shangpingname = (TextView) findViewById(R.id.shangpingname);
		backButton = (TextView) findViewById(R.id.backButton);
		
		// This 100x100 view stays centred until message 2 hides gameviewrelative and shows
		// dianpurelative.
		GameView gameView = new GameView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		gameviewrelative.addView(gameView, lp);
		
		dianpurelative.setVisibility(View.INVISIBLE);
		
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AmbitusOption22.this.finish();
			}
		});
		
		backText2.setTypeface(iconfont);
		backText2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing to rebuild until the loader has delivered categories.
				if (shangping_list == null || shangping_list.size() == 0) {
					return;
				}
				// The label shows which state comes next: pingbi switches isPingbi on, and any
				// other text switches it off.
				if (backText2.getText().toString().equals(getResources().getString(R.string.pingbi))) {
					backText2.setText(R.string.bupingbi);
					isPingbi = true;
					for (int i = 0; i < shangping_list.size(); i++) {
						// Both branches rebuild every tab with fresh adapters; the first tab gets
						// false as the last argument and the rest get true.
						if (i == 0) {
							tabView.updateView(shangping_names[i], getListView(shangping_list.get(i).getShangping(), i),false);
						}else {
							tabView.updateView(shangping_names[i], getListView(shangping_list.get(i).getShangping(), i),true);
						}
					}
				}else {
					backText2.setText(R.string.pingbi);
					isPingbi = false;
					for (int i = 0; i < shangping_list.size(); i++) {
						if (i == 0) {
							tabView.updateView(shangping_names[i], getListView(shangping_list.get(i).getShangping(), i),false);
						}else {
							tabView.updateView(shangping_names[i], getListView(shangping_list.get(i).getShangping(), i),true);
						}
					}
				}
				tabView.showTab(tag);
				
			}
		});
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs off the UI thread, so the result reaches the views only through the
					// handler.
					Thread.sleep(100);
					shangping_list = AnalyticJson.getShangpingData(AmbitusOption22.this, bundle.getString("id"));
					// On a null result no message is sent, so the loading view stays and num1
					// stays null.
					if (shangping_list != null) {
						// Totals are sized to the category count, matching the id values
						// broadcasts use.
						num1 = new int[shangping_list.size()];
						value1 = new double[shangping_list.size()];
						for (int i = 0; i < shangping_list.size(); i++) {
							num1[i] = 0;
							value1[i] = 0.0;
						}
						handler.sendMessage(handler.obtainMessage(2, shangping_list));
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
		
		tabreceiver = new TabReciver();
		IntentFilter initFilter = new IntentFilter();
		initFilter.addAction("com.solmeza.tab");
		registerReceiver(tabreceiver, initFilter);
	}
	
	private class TabReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent arg1) {
			// Broadcast extras are "num", "id" (a category index) and "price". Input is dropped
			// before loading finishes, when id is out of range, or when price or num*price is not
			// finite.
			Bundle extras = arg1.getExtras();
			if (extras == null || AmbitusOption22.num1 == null || AmbitusOption22.value1 == null) {
				return;
			}
			int num = extras.getInt("num");
			int id = extras.getInt("id");
			double price = extras.getDouble("price");
			if (id < 0 || id >= AmbitusOption22.num1.length || id >= AmbitusOption22.value1.length) {
				return;
			}
			if (Double.isNaN(price) || Double.isInfinite(price) || Double.isInfinite(num * price)) {
				return;
			}
			// For example, num 3 and price 1.5 give 4.5, so 3 is added to num1[id] and 4.50 to
			// value1[id]; a negative num lowers both.
			BigDecimal bg = new BigDecimal(num * price);
			AmbitusOption22.num1[id] = AmbitusOption22.num1[id] + num;
			AmbitusOption22.value1[id] = AmbitusOption22.value1[id] + bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			
			// Message 1 carries the string "333" as the tab name to show, then recomputes the
			// totals.
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "333";
			handler.sendMessage(msg);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the "ZTX" preferences and the "islogin" key, defaulting to not logged in.
		USERLOGIN = getSharedPreferences("ZTX", MODE_PRIVATE).getBoolean("islogin", false);
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only getIntent changes here; the bundle field read in onCreate keeps its old extras.
		setIntent(intent);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		thread = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(tabreceiver);
	}
	
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Fill-width, wrap-height parameters used when the TabView2 is added to tablinear.
	 */
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Message 0 carries a tab name, which becomes the shared tag and the title text.
				tag = (String) msg.obj;
				tabView.showTab(tag);
				shangpingname.setText(tag);
				break;
			case 1:
				String name = (String) msg.obj;
				tabView.showTab(name);
				int num = 0;
				double value = 0.0;
				// Sums every category. The double sum goes to BigDecimal so the text shows exactly
				// two decimals.
				for (int i = 0; i < num1.length; i++) {
					num = num + num1[i];
					value = value + value1[i];
				}
				BigDecimal bg = new BigDecimal(value);
				number.setText(String.valueOf(num));
				// Delivery rules come from the first product of the first category.
				if ("on".equals(shangping_list.get(0).getShangping().get(0).get("is_delivery"))) {
					//配送
					BigDecimal bg1 = new BigDecimal(Double.valueOf(shangping_list.get(0).getShangping().get(0).get("send_price")) - value);
					// With send_price "20" and value 12.5, the remainder 7.5 shows "￥12.50
					// 还需7.50免配送费"; with value 25 it is -5, so "￥25.00 免配送费" shows and the fee
					// becomes "0.00".
					if (Double.valueOf(shangping_list.get(0).getShangping().get(0).get("send_price")) - value > 0) {
						price.setText("￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " 还需" + bg1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "免配送费");
						delivery_price = shangping_list.get(0).getShangping().get(0).get("delivery_price");
					}else {
						price.setText("￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " 免配送费");
						delivery_price = "0.00";
					}
				}else {
					//不支持配送
					price.setText("￥" + bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + " 不支持配送");
				}
				break;
			case 2:
				gameviewrelative.setVisibility(View.GONE);
				dianpurelative.setVisibility(View.VISIBLE);
				
				// Precondition: the first category has at least one product, since several reads
				// below use the element at index 0 of both levels.
				ArrayList<ShangpingData> list = (ArrayList<ShangpingData>) msg.obj;
				if (list == null || list.size() == 0) {
					return;
				}
				shangping_names = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					shangping_names[i] = list.get(i).getCat_name();
				}
				
				list_nums = new ArrayList<int[]>();
				for (int i = 0; i < list.size(); i++) {
					// A new int array starts at zero, so each product's count starts empty.
					int[]q = new int[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = 0;
					}
					list_nums.add(q);
				}
				list_names = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = list.get(i).getShangping().get(j).get("title");
					}
					list_names.add(q);
				}
				list_prices = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						// Price priority is group_price when group is "on", then promote_price
						// when promote is "on", otherwise now_price.
						if ("on".equals(list.get(i).getShangping().get(j).get("group"))) {
							q[j] = list.get(i).getShangping().get(j).get("group_price");
						}else if ("on".equals(list.get(i).getShangping().get(j).get("promote"))) {
							q[j] = list.get(i).getShangping().get(j).get("promote_price");
						}else {
							q[j] = list.get(i).getShangping().get(j).get("now_price");
						}
					}
					list_prices.add(q);
				}
				list_ids = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = list.get(i).getShangping().get(j).get("id");
						// When several products share goods_id, the last match wins. This must run
						// before getListView, which reads recommend_id and recommend_name.
						if (bundle.getString("goods_id") != null) {
							if (bundle.getString("goods_id").equals(list.get(i).getShangping().get(j).get("id"))) {
								recommend_id = j;
								recommend_name = list.get(i).getCat_name();
							}
						}
					}
					list_ids.add(q);
				}
				list_urls = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = list.get(i).getShangping().get(j).get("thumb_url");
					}
					list_urls.add(q);
				}
				list_rates = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = list.get(i).getShangping().get(j).get("exchange_rate");
					}
					list_rates.add(q);
				}
				list_integrals = new ArrayList<String[]>();
				for (int i = 0; i < list.size(); i++) {
					String[]q = new String[list.get(i).getShangping().size()];
					for (int j = 0; j < list.get(i).getShangping().size(); j++) {
						q[j] = list.get(i).getShangping().get(j).get("send_integral");
					}
					list_integrals.add(q);
				}
				
				shangpuname.setTypeface(iconfont);
				Log.i("ccc", "shangping :" + list.size());
				// Falls back to the bundle's shop_name when the first product has none or an empty
				// one.
				if (list.get(0).getShangping().get(0).get("shop_name") != null && !"".equals(list.get(0).getShangping().get(0).get("shop_name"))) {
					backText1.setText(list.get(0).getShangping().get(0).get("shop_name"));
				}else {
					backText1.setText(bundle.getString("shop_name"));
				}
				if ("on".equals(list.get(0).getShangping().get(0).get("is_delivery"))) {
					// Starting text for an empty selection, before any broadcast arrives.
					price.setText("￥0.00" + "  还需" + list.get(0).getShangping().get(0).get("send_price") + "免配送费");
				}else {
					price.setText("￥0.00" + "  不支持配送");
				}
				delivery_price = list.get(0).getShangping().get(0).get("delivery_price");
				is_delivery = list.get(0).getShangping().get(0).get("is_delivery");
				//TabView2的实用方法
				tabView = new TabView2(AmbitusOption22.this, handler,1);
				for (int i = 0; i < list.size(); i++) {
					tabView.addTab(shangping_names[i], list.get(i).getCat_name(), getListView(list.get(i).getShangping(), i));
				}
				tablinear.addView(tabView,FWParams);
				// Opens the recommended product's category when one matched, otherwise the first
				// category. Any exception here is ignored, leaving the tabs as added.
				try {
					
					if (recommend_name != null) {
						tag = recommend_name;
						tabView.showTab(recommend_name);
						shangpingname.setText(recommend_name);
					}else {
						tag = shangping_names[0];
						tabView.showTab(shangping_names[0]);
						shangpingname.setText(shangping_names[0]);
					}
				} catch (Exception e) {
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds one category's list with the argument id as its category index. The adapter field is
	 * overwritten on each call, so it holds the last adapter built.
	 */
	private View getListView(ArrayList<HashMap<String, String>> list,int id){
		ListView listView = new ListView(AmbitusOption22.this);
		listView.setDivider(getResources().getDrawable(R.color.qianhuise));
		listView.setDividerHeight(3);
		listView.setFadingEdgeLength(0);
		adapter = new ShoppingAdapter(AmbitusOption22.this, list, id,width,height,bundle.getString("goods_id"),bundle.getString("isjifen"),bundle.getString("jifen"));
		listView.setAdapter(adapter);
		// Scrolls to the recommended row only inside the category that holds it, because
		// recommend_id is an index within that category.
		if (recommend_id >= 0 && recommend_name != null && recommend_name.equals(shangping_names[id])) {
			listView.setSelection(recommend_id);
		}
		return listView;
	}
	
	/**
	 * Same as getListView, except that no goods_id reaches the adapter and recommend_id is applied
	 * whatever the category.
	 */
	private View getListView1(ArrayList<HashMap<String, String>> list,int id){
		ListView listView = new ListView(AmbitusOption22.this);
		listView.setDivider(getResources().getDrawable(R.color.qianhuise));
		listView.setDividerHeight(3);
		listView.setFadingEdgeLength(0);
		adapter = new ShoppingAdapter(AmbitusOption22.this, list, id,width,height,null,bundle.getString("isjifen"),bundle.getString("jifen"));
		listView.setAdapter(adapter);
		if (recommend_id >= 0) {
			listView.setSelection(recommend_id);
		}
		return listView;
	}
	
}
