/*
 * Shows a checkout screen for the goods whose ids, names, prices, counts and point rates sit in
 * static arrays of AmbitusOption22, and pays for them through Alipay. onCreate reads the session
 * and contact data from the "ZTX" preferences. It sums the price into value, draws one row per
 * goods item with a count above zero, and adds up the points earned (send_integral) and the points
 * that can offset the price (need_integral). It then decides whether points may be used. The
 * confirm button builds a DingdanData order on a worker thread, gets an order string through
 * AnalyticJson and runs PayTask. The result comes back to the main thread through mHandler or
 * handler. A chosen address returns through onActivityResult and fills the public static contact
 * fields that the order reads.
 */
package com.solmeza.zhoubianInterface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solmeza.data.DingdanData;
import com.solmeza.mainInterface.LoginActivity;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class PaymentActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private int width;// 获取屏幕分辨率的宽度;
	private int height;// 获取屏幕分辨率的高度;
	private SharedPreferences preferences;
	private String USERID;
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private boolean USERLOGIN;
	/**
	 * These contact and points fields are static, so they outlive this activity instance. onCreate
	 * loads consigneename, phone and jifen. address and address_id are set only after an address
	 * comes back in onActivityResult.
	 */
	public static String consigneename; // 收货人姓名
	public static String phone; // 收货电话
	public static String address;// 配送地址
	public static String address_id;// 配送地址ID
	public static String jifen;// 总积分

	private TextView backButton;// 返回按钮
	private Typeface iconfont;

	private Button queren;// 确定支付按钮

	private LinearLayout morendizhi;// 默认地址容器

	private TextView tianxiedizhi;// 填写地址
	private TextView paymenttext1;// 运费
	private TextView paymenttext2;// 总价
	private TextView paymenttext3; // 优惠后总价
	private TextView typeface1; // 选择默认收货地址
	private TextView typeface2; // 选择微信
	private TextView typeface3; // 选择支付宝
	private TextView jifentext1; // 积分是否可用抵钱
	private TextView jifentext2; // 是否使用积分
	private TextView jifentext3; // 用户积分
	private TextView jifentext21; // 赠送..积分
	private TextView jifentext22; // 使用..积分

	private ImageView imageview; // 微信图片
	private ImageView imageview1; // 支付宝图片

	private LinearLayout zhifubao; // 支付宝

	private LinearLayout weixin; // 微信

	private View peisongline;

	private LinearLayout shangpings; // 已选商品

	private RelativeLayout chooseaddress; // 选择收货地址

	private RelativeLayout peisong; // 配送时间

	private DingdanData dingdan;

	private ArrayList<HashMap<String, String>> shangping;
	private HashMap<String, String> map;
	/**
	 * The worker thread in the confirm handler writes this map, and mHandler reads it later. The
	 * order string sits under "data" and the payment number under "payno".
	 */
	private HashMap<String, String> dingdanhao = null;

	/**
	 * Starts true, and the WeChat row is hidden, so Alipay is the payment path unless the weixin
	 * listener runs.
	 */
	private boolean iszfb = true; // 是否是支付宝支付
	private Bundle bundle; // 商品详情传过来的信息包
	private int SEND_DINGDAN_CODE = 0; // 订单请求码
	/**
	 * This request code is shared by every path that opens SelectAddressActivity; onActivityResult
	 * matches on it.
	 */
	private int SEND_ADDRESS_CODE = 1; // 配送地址返回码
	private int send_integral = 0; // 购买此商品可得积分
	/**
	 * This counts points, and 100 points take one currency unit off the price, as in value -
	 * need_integral / 100.0.
	 */
	private int need_integral = 0; // 购买此商品共需积分
	/**
	 * The total in currency units: the value1 sum plus the delivery fee when delivery is on.
	 * Amounts sent to the server are this value times 100, rounded to an int.
	 */
	private double value = 0; // 商品总钱数
	/**
	 * Sent to the server as is_integral, and it picks which formula sets money_paid.
	 */
	private String is_integral = "0"; // 是否使用了积分 0-未使用，1-已使用

	private static final int RQF_PAY = 1;

	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT); // Fill,Fill
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // Fill,wrap
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // wrap,wrap

	private BigDecimal bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.payment);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;

		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

		Intent intent = this.getIntent();
		bundle = intent.getExtras();

		preferences = this.getSharedPreferences("ZTX", MODE_PRIVATE);
		USERID = preferences.getString("userid", null); // 获得用户ID
		USER_SESS_NAME = preferences.getString("sess_name", null); // 获得sess_name
		// The session id is stored under a key that equals the session name value read on the line
		// above, so the order of these two reads matters.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null); // 获得sess_id
		USERLOGIN = preferences.getBoolean("islogin", false); // 判断是否登录成功

		consigneename = preferences.getString("consigneename", null); // 收货人姓名
		phone = preferences.getString("phone", null); // 收货电话
		// Defaults to "0" so that the later Integer.valueOf(jifen) still gets a number when
		// nothing is stored.
		jifen = preferences.getString("userjifen", "0"); // 获得用户积分

		// 到微信开放平台申请到的APP_ID
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		// The WeChat API must be registered before handleIntent is called at the end of onCreate
		// and in onNewIntent.
		api.registerApp(APP_ID);

		try {
			// The loop runs over the length of num1 but reads value1. Any exception here is
			// printed, and value keeps whatever was summed before it.
			for(int i=0;i<AmbitusOption22.num1.length;i++){
				value+=AmbitusOption22.value1[i];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		backButton = (TextView) findViewById(R.id.backButton);	//返回按钮
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tianxiedizhi = (TextView) findViewById(R.id.tianxiedizhi);

		typeface1 = (TextView) findViewById(R.id.typeface1);
		typeface2 = (TextView) findViewById(R.id.typeface2);
		typeface3 = (TextView) findViewById(R.id.typeface3);

		paymenttext1 = (TextView) findViewById(R.id.paymenttext1);
		paymenttext2 = (TextView) findViewById(R.id.paymenttext2);
		paymenttext3 = (TextView) findViewById(R.id.paymenttext3);

		imageview = (ImageView) findViewById(R.id.imageview);
		imageview1 = (ImageView) findViewById(R.id.imageview1);

		jifentext1 = (TextView) findViewById(R.id.jifentext1);
		jifentext2 = (TextView) findViewById(R.id.jifentext2);
		jifentext21 = (TextView) findViewById(R.id.jifentext21);
		jifentext22 = (TextView) findViewById(R.id.jifentext22);
		jifentext3 = (TextView) findViewById(R.id.jifentext3);

		morendizhi = (LinearLayout) findViewById(R.id.morendizhi); // 默认地址容器
		shangpings = (LinearLayout) findViewById(R.id.shangpings); // 已选商品容器
		zhifubao = (LinearLayout) findViewById(R.id.zhifubao); // 支付宝
		weixin = (LinearLayout) findViewById(R.id.weixin);
		queren = (Button) findViewById(R.id.queren); // 确定支付按钮
		chooseaddress = (RelativeLayout) findViewById(R.id.chooseaddress); // 选择收货地址
		peisong = (RelativeLayout) findViewById(R.id.peisong); // 配送时间
		peisongline = findViewById(R.id.peisongline);

		typeface1.setTypeface(iconfont);
		typeface2.setTypeface(iconfont);
		typeface3.setTypeface(iconfont);
		jifentext2.setTypeface(iconfont);

		// 支付图标大小
		ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
		// Scales a 60 px base from a 480 px wide screen. For example, width 720 gives 60 * 1.5 =
		// 90 px.
		layoutParams.width = (int) (60 * (width / 480.0f));
		layoutParams.height = (int) (60 * (width / 480.0f));
		imageview.setLayoutParams(layoutParams);

		layoutParams = imageview1.getLayoutParams();
		layoutParams.width = (int) (60 * (width / 480.0f));
		layoutParams.height = (int) (60 * (width / 480.0f));
		imageview1.setLayoutParams(layoutParams);

		tianxiedizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(PaymentActivity.this,
						SelectAddressActivity.class), SEND_ADDRESS_CODE);
			}
		});

		typeface1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(PaymentActivity.this,
						SelectAddressActivity.class), SEND_ADDRESS_CODE);
			}
		});

		queren.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Payment needs a session name, a session id and the login flag. Otherwise the
				// login dialog is shown.
				if (USER_SESS_NAME != null && USER_SESS_ID != null
						&& USERLOGIN == true) { // 登录成功
					if (iszfb == true) { // 为支付宝支付

						// An address is required only when delivery is "on"; pickup orders skip
						// this check.
						if ((address_id != null && address != null
										&& phone != null && consigneename != null)
								|| !"on".equals(bundle.getString("is_delivery"))) {
							// Blocks a second order while this one is running. mHandler or handler
							// turns the button back on.
							queren.setEnabled(false);
							// Building the order, fetching the order number and PayTask.pay all
							// wait on remote work, so they run off the main thread. The results
							// are posted back through the handlers.
							new Thread() { // 使用线程
								public void run() {
									// Rebuilds the chosen goods list on each click, from the same
									// static arrays and with the same count > 0 filter that drew
									// the rows in onCreate.
									shangping = new ArrayList<HashMap<String, String>>(); // 已选商品列表
									for (int i = 0; i < AmbitusOption22.list_nums
											.size(); i++) {
										for (int j = 0; j < AmbitusOption22.list_nums
												.get(i).length; j++) {
											if (AmbitusOption22.list_nums.get(i)[j] > 0) {
												map = new HashMap<String, String>();
												map.put("goods_id",
														AmbitusOption22.list_ids
																.get(i)[j]);
												map.put("goods_name",
														AmbitusOption22.list_names
																.get(i)[j]);
												map.put("goods_number",
														String.valueOf(AmbitusOption22.list_nums
																.get(i)[j]));
												map.put("goods_image",
														AmbitusOption22.list_urls
																.get(i)[j]);
												map.put("goods_price",
														AmbitusOption22.list_prices
																.get(i)[j]);
												map.put("exchange_rate",
														AmbitusOption22.list_rates
																.get(i)[j]);

												shangping.add(map);
											}
										}
									}

									HashMap<String, String> order_goods = new HashMap<String, String>();
									order_goods.put("total_send_integral",
											String.valueOf(send_integral)); // 购买此商品共赠送的积分
									order_goods.put("order_name",
											bundle.getString("order_name"));
									order_goods.put("shop_id",
											bundle.getString("id"));
									order_goods.put("is_integral", is_integral);

									// Amounts are sent in hundredths. For example, value 12.5 with
									// 300 points used gives round((12.5 - 3.0) * 100) = 950;
									// without points it gives 1250.
									order_goods
											.put("money_paid",
													String.valueOf("0"
															.equals(is_integral) ? (int) Math.round(value * 100)
															: (int) Math.round((value - need_integral / 100.0) * 100)));
									// goods_amount and order_amount are both the full value,
									// delivery fee included, before any points are taken off.
									order_goods.put("goods_amount",
											String.valueOf((int) Math.round(value * 100)));
									order_goods.put("my_integral", jifen);
									order_goods.put("pay_type", "alipay");
									order_goods.put("is_delivey",
											bundle.getString("is_delivery"));
									order_goods.put("delivery_fee",
											bundle.getString("delivery_price"));
									order_goods.put("address_id", address_id);
									order_goods.put("order_amount",
											String.valueOf((int) Math.round(value * 100)));
									order_goods.put("total_integral",
											String.valueOf(need_integral));
									order_goods.put("userid", USERID);

									dingdan = new DingdanData(order_goods,
											shangping); // 由以上信息生成dingdan

									// The call sits outside the try below, so an exception from it
									// is not turned into the failure toast.
									dingdanhao = AnalyticJson.getOrderNumber(
											PaymentActivity.this, dingdan,
											USER_SESS_NAME, USER_SESS_ID); // 得到订单号

									try {
										PayTask alipay = new PayTask(
												PaymentActivity.this);
										// pay takes the server's order string and blocks until the
										// Alipay flow returns its result string.
										String result = alipay.pay(dingdanhao.get("data"));
										Message msg = new Message();
										msg.what = RQF_PAY;
										msg.obj = result;
										mHandler.sendMessage(msg);
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception from PayTask turns the button back on and
										// shows the failure toast through handler.
										handler.sendEmptyMessage(0);
									}
								}
							}.start();

						} else {
							Toast.makeText(PaymentActivity.this, "请选择配送地址", Toast.LENGTH_SHORT).show();
						}
					} else { // 微信支付

						// Selecting WeChat only shows a toast; no order is built.
						Toast.makeText(PaymentActivity.this,
								"微信支付待开发！", Toast.LENGTH_SHORT)
								.show();
					}
				} else { // 未登录
					// The positive button, labelled as cancel, has no listener and just closes the
					// dialog. The negative button opens LoginActivity.
					new AlertDialog.Builder(PaymentActivity.this).setTitle("提示")
							.setMessage("您还未登录！")
							.setPositiveButton("取消", null)
							.setNegativeButton("登录",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0,
												int arg1) {
											startActivity(new Intent(
													PaymentActivity.this,
													LoginActivity.class));
										}
									}).show();
				}
			}
		}); // 支付按钮的点击事件

		zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two payment choices are kept exclusive by swapping the checked and unchecked
				// icon strings and setting iszfb.
				typeface2.setText(R.string.weixuanze);
				typeface2.setTextColor(Color.GRAY);
				typeface3.setText(R.string.xuanze);
				typeface3.setTextColor(getResources().getColor(R.color.appcolor));
				iszfb = true;
			}
		});
		weixin.setVisibility(View.GONE);
		weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				typeface2.setText(R.string.xuanze);
				typeface2.setTextColor(getResources().getColor(R.color.appcolor));
				typeface3.setText(R.string.weixuanze);
				typeface3.setTextColor(Color.GRAY);
				iszfb = false;
			}
		});

		// Toggles the use of points. The current state is read from the icon text: if it equals
		// the selected string, points are turned off; otherwise they are turned on.
		jifentext2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getResources().getString(R.string.xuanze).equals(
						jifentext2.getText().toString())) {
					jifentext2.setText(R.string.weixuanze);
					jifentext2.setTextColor(Color.GRAY);
					// Building the BigDecimal from the double carries its binary error, and
					// setScale(2, HALF_UP) then rounds to cents.
					bg = new BigDecimal(value);
					String price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					String priceend = String.valueOf(new BigDecimal(dou
							- (int) dou).setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue());
					// A fraction that prints with one digit gets a trailing zero. For example,
					// 12.5 gives a fraction "0.5" of length 3, so it shows "12.50"; 12.0 shows
					// "12.00"; 12.34 gives "0.34", so it shows as is.
					if (priceend.length() == 3)
						paymenttext3.setText("￥" + price + "0元");
					else
						paymenttext3.setText("￥" + price + "元");
					jifentext22.setText("0积分");
					is_integral = "0";
				} else {
					jifentext2.setText(R.string.xuanze);
					jifentext2.setTextColor(getResources().getColor(
							R.color.appcolor));
					// Takes need_integral / 100.0 off the total. For example, 300 points on 12.5
					// gives 9.50.
					bg = new BigDecimal(value - need_integral / 100.0);
					String price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					String priceend = String.valueOf(new BigDecimal(dou
							- (int) dou).setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue());
					if (priceend.length() == 3)
						paymenttext3.setText("￥" + price + "0元");
					else
						paymenttext3.setText("￥" + price + "元");
					jifentext22.setText(need_integral + "积分");
					is_integral = "1";
				}
			}
		});

		// 默认地址添加
		tianxiedizhi.setVisibility(View.GONE);
		morendizhi.setVisibility(View.VISIBLE);
		View view1 = LayoutInflater.from(PaymentActivity.this).inflate(
				R.layout.oneaddress, null);
		TextView text1 = (TextView) view1.findViewById(R.id.text1); // 收货人
		TextView text2 = (TextView) view1.findViewById(R.id.text2); // 收货电话
		TextView text3 = (TextView) view1.findViewById(R.id.text3); // 地址
		TextView view = (TextView) view1.findViewById(R.id.text4); // 默认地址

		text1.setTextColor(Color.GRAY);
		text1.setText(consigneename);
		text2.setTextColor(Color.GRAY);
		text2.setText(phone);
		text3.setTextColor(Color.GRAY);
		text3.setText("请选择收货地址");
		morendizhi.removeAllViews();
		morendizhi.addView(view1, FWParams);

		// 添加商品
		if (AmbitusOption22.list_nums != null
				&& AmbitusOption22.list_nums.size() > 0) {
			for (int i = 0; i < AmbitusOption22.list_nums.size(); i++) {
				for (int j = 0; j < AmbitusOption22.list_nums.get(i).length; j++) {
					if (AmbitusOption22.list_nums.get(i)[j] > 0) {
						View shangpingview = LayoutInflater.from(
								PaymentActivity.this).inflate(
								R.layout.choosedshoppings, null);
						shangpingview.setPadding(
								(int) (15 * (width / 480f)),
								(int) (15 * (width / 480f)),
								(int) (15 * (width / 480f)),
								(int) (15 * (width / 480f)));
						TextView choosedtext1 = (TextView) shangpingview
								.findViewById(R.id.choosedtext1);
						TextView choosedtext2 = (TextView) shangpingview
								.findViewById(R.id.choosedtext2);
						TextView choosedtext3 = (TextView) shangpingview
								.findViewById(R.id.choosedtext3);
						choosedtext1
								.setText(AmbitusOption22.list_names.get(i)[j]);
						choosedtext2
								.setText(AmbitusOption22.list_prices.get(i)[j]
										+ "元");
						choosedtext3.setText(AmbitusOption22.list_nums.get(i)[j]
								+ "份");
						shangpings.addView(shangpingview, FWParams);
						// A divider under each row, 1.5 px per 480 px of width, cut to an int. For
						// example, width 720 gives 2 px.
						View view2 = new View(PaymentActivity.this);
						view2.setBackgroundColor(Color.parseColor("#e5e5e5"));
						view2.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								(int) (1.5 * (width / 480f))));
						shangpings.addView(view2);

						// Points earned are the item's integral times its count, with an empty
						// string read as 0. For example, "5" times 3 gives 15.
						send_integral += Integer
								.valueOf((!"".equals(AmbitusOption22.list_integrals
										.get(i)[j])) ? AmbitusOption22.list_integrals
										.get(i)[j] : "0")
								* AmbitusOption22.list_nums.get(i)[j];

						// If the bundle marks points mode "on" for this goods_id, the bundle's
						// fixed jifen times the count is used instead of the rate formula.
						if ("on".equals(bundle.getString("isjifen"))
								&& AmbitusOption22.list_ids.get(i)[j]
										.equals(bundle.getString("goods_id"))) {
							need_integral += Integer.valueOf(bundle
									.getString("jifen"))
									* AmbitusOption22.list_nums.get(i)[j];
						} else {
							// rate × price × count, cut to an int after multiplying. For example,
							// "2" × "9.9" × 3 = 59.4, which gives 59.
							need_integral += (int) (Integer
									.valueOf((
											!"".equals(AmbitusOption22.list_rates
													.get(i)[j])) ? AmbitusOption22.list_rates
											.get(i)[j]
											: "0")
									* Double.valueOf((
											!"".equals(AmbitusOption22.list_prices
													.get(i)[j])) ? AmbitusOption22.list_prices
											.get(i)[j]
											: "0") * AmbitusOption22.list_nums
									.get(i)[j]);
						}
					}
				}
			}
		}

		// The delivery fee is added to value only after the goods loop, so every total shown or
		// sent includes it.
		if ("on".equals(bundle.getString("is_delivery"))) {
			paymenttext1.setText(bundle.getString("delivery_price") + "元");
			value += Double.valueOf(bundle.getString("delivery_price"));
		} else {
			chooseaddress.setVisibility(View.GONE);
			peisong.setVisibility(View.GONE);
			peisongline.setVisibility(View.GONE);
			paymenttext1.setText("￥0.00元");
		}
		jifentext3.setText(jifen + "积分");
		jifentext21.setText(send_integral + "积分");
		jifentext22.setText(need_integral + "积分");
		bg = new BigDecimal(value);
		String price = String.valueOf(bg.setScale(2, BigDecimal.ROUND_HALF_UP)
				.doubleValue());
		double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String priceend = String.valueOf(new BigDecimal(dou - (int) dou)
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		if (priceend.length() == 3)
			paymenttext2.setText("￥" + price + "0元");
		else
			paymenttext2.setText("￥" + price + "元");
		// There are three cases. With no points needed, points can't be used. With too few points,
		// they are blocked and 0 is shown. Otherwise points are preselected and is_integral
		// becomes "1", which matches the state the jifentext2 toggle expects.
		if (need_integral == 0) {
			jifentext1.setText("不可使用积分");
			jifentext2.setClickable(false);
			paymenttext3.setText(paymenttext2.getText().toString());
		} else {
			if (Integer.valueOf(jifen) < need_integral) {
				jifentext1.setText("积分不足");
				jifentext2.setClickable(false);
				paymenttext3.setText(paymenttext2.getText().toString());
				jifentext22.setText("0积分");
			} else {
				jifentext1.setText("是否使用积分");
				jifentext2.setClickable(true);
				jifentext2.setText(R.string.xuanze);
				jifentext2.setTextColor(getResources().getColor(
						R.color.appcolor));
				bg = new BigDecimal(value - need_integral / 100.0);
				price = String.valueOf(bg.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue());
				dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				priceend = String.valueOf(new BigDecimal(dou - (int) dou)
						.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				if (priceend.length() == 3)
					paymenttext3.setText("￥" + price + "0元");
				else
					paymenttext3.setText("￥" + price + "元");
				is_integral = "1";
			}
		}

		// Lets the WeChat SDK handle a callback intent that started this activity.
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent, not the one that first started
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report to the push service in pairs.
		XGPushManager.onActivityStarted(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are accepted and ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Shows only the numeric WeChat error code from the response.
		int result = resp.errCode;

		Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Result resultObj = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				queren.setEnabled(true);
				Toast.makeText(PaymentActivity.this, resultObj.getResult(), Toast.LENGTH_SHORT).show();

				// Only this exact success text opens PayInfoActivity, which gets the payno from
				// the map filled on the worker thread.
				if("支付成功".equals(resultObj.getResult())){
					Intent intent = new Intent(PaymentActivity.this, PayInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("payno", dingdanhao.get("payno"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
				break;
			}
		};
	};

	/**
	 * Takes only what 0, sent when PayTask throws, and turns the button back on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				queren.setEnabled(true);
				Toast.makeText(PaymentActivity.this, "支付失败！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SEND_ADDRESS_CODE) { // 返回配送地址页面
			// -1 is Activity.RESULT_OK; a cancelled pick leaves the current address view as it is.
			if (resultCode == -1) {
				Bundle bundle = data.getExtras();
				String rec = bundle.getString("consigneename");
				String rep = bundle.getString("phone");
				String rea = bundle.getString("address");
				// The view is redrawn only when all three extras are present.
				if (rec != null && rep != null && rea != null) {
					tianxiedizhi.setVisibility(View.GONE);
					morendizhi.setVisibility(View.VISIBLE);
					View view = LayoutInflater.from(PaymentActivity.this)
							.inflate(R.layout.oneaddress, null);
					TextView text1 = (TextView) view.findViewById(R.id.text1); // 收货人
					TextView text2 = (TextView) view.findViewById(R.id.text2); // 收货电话
					TextView text3 = (TextView) view.findViewById(R.id.text3); // 地址
					TextView view1 = (TextView) view.findViewById(R.id.text4); // 默认地址

					text1.setTextColor(Color.GRAY);
					text1.setText(rec);
					text2.setTextColor(Color.GRAY);
					text2.setText(rep);
					text3.setTextColor(Color.GRAY);
					text3.setText("[默认]" + rea);
					morendizhi.removeAllViews();
					morendizhi.addView(view, FWParams);

					// The static fields that the order reads are reloaded from the "ZTX"
					// preferences, not from the returned extras.
					consigneename = preferences.getString("consigneename", null);
					phone = preferences.getString("phone", null);
					address = preferences.getString("address", null);
					address_id = preferences.getString("address_id", null);
				}
			}
		}
	}

	/**
	 * Has the public void (View) signature that a layout's android:onClick attribute needs. The
	 * chooseaddress id opens the same address picker.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.chooseaddress:
			startActivityForResult(new Intent(PaymentActivity.this,
					SelectAddressActivity.class), SEND_ADDRESS_CODE);
			break;
		default:
			break;
		}
	}
}
