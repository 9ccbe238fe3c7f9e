/*
 * Runs a one-item checkout screen: the buyer sets a quantity, can pay part of the price with
 * points, and pays through Alipay. onCreate reads the item's fields from the launching intent's
 * extras and the user's session and point balance from the "ZTX" preferences. It then wires the
 * quantity, points and payment-method controls, and each of these recomputes the subtotal and the
 * amount due from now_price, num and need_integral. The confirm button starts a worker thread that
 * builds the order, gets an order number from AnalyticJson and passes its "data" entry to PayTask.
 * The outcome comes back to the UI thread through mHandler, or through handler when an exception
 * is thrown. num, isusejifen, send_integral and need_integral are shared by the listeners and the
 * order builder, so the order uses the last quantity and points choice made on screen.
 */
package com.solmeza.zhoubianInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.DingdanData;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class Payment2Activity extends Activity {
	private TextView backButton, typeface2, typeface3, paymenttext0,
			paymenttext00, paymenttext01, paymenttext02, paymenttext03,
			paymenttext2, paymenttext3, jifentext1, jifentext2, jifentext21,
			jifentext22, jifentext3;
	private LinearLayout zhifubao, weixin;
	private Button queren;
	private Bundle bundle;
	private SharedPreferences preferences;
	private  String USERID, USER_SESS_ID, USER_SESS_NAME;
	private Typeface iconfont;
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> shangping;
	private DingdanData dingdan;
	private HashMap<String, String> dingdanhao = null;
	/**
	 * Only width is used: it scales the two images against a 480-pixel base.
	 */
	private int width, height;
	// 判断是支付宝还是微信支付
	private boolean iszfb = true;
	private int SEND_DINGDAN_CODE = 0;
	private int SEND_ADDRESS_CODE = 1;
	/**
	 * These are static, so every instance shares them and other classes can read them; each
	 * onCreate overwrites them from preferences.
	 */
	public static String consigneename, address, phone, jifen;
	/**
	 * Scratch amount that every price recompute writes before formatting it.
	 */
	private BigDecimal bg;
	/**
	 * Purchase quantity. It starts at 1, the minus button never takes it below 1, and the plus
	 * button has no upper bound.
	 */
	private int num = 1;
	// 发送多少积分
	private int send_integral = 0;
	// 需要多少积分
	private int need_integral = 0;
	// 是否使用积分
	private boolean isusejifen = false;
	private ImageView imageview, imageview1;
	LinearLayout.LayoutParams FFParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout.LayoutParams FWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	LinearLayout.LayoutParams WWParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.payment2);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		Intent intent = getIntent();
		bundle = intent.getExtras();
		preferences = getSharedPreferences("ZTX", Activity.MODE_PRIVATE);
		USERID = preferences.getString("userid", null);
		USER_SESS_NAME = preferences.getString("sess_name", null);
		// The session id is stored under a key whose name is itself stored under "sess_name", so
		// that name must be read first.
		USER_SESS_ID = preferences.getString(USER_SESS_NAME, null);
		consigneename = preferences.getString("consigneename", null);
		phone = preferences.getString("phone", null);
		address = preferences.getString("address", null);
		// The balance defaults to "0" and must parse as an int, because every points check calls
		// Integer.valueOf(jifen).
		jifen = preferences.getString("userjifen", "0");
		backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(iconfont);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		typeface2 = (TextView) findViewById(R.id.typeface2);
		typeface3 = (TextView) findViewById(R.id.typeface3);
		paymenttext0 = (TextView) findViewById(R.id.paymenttext0);
		paymenttext00 = (TextView) findViewById(R.id.paymenttext00);
		paymenttext01 = (TextView) findViewById(R.id.paymenttext01);
		paymenttext02 = (TextView) findViewById(R.id.paymenttext02);
		paymenttext03 = (TextView) findViewById(R.id.paymenttext03);
		paymenttext2 = (TextView) findViewById(R.id.paymenttext2);
		paymenttext3 = (TextView) findViewById(R.id.paymenttext3);
		imageview = (ImageView) findViewById(R.id.imageview);
		imageview1 = (ImageView) findViewById(R.id.imageview1);

		jifentext1 = (TextView) findViewById(R.id.jifentext1);
		jifentext2 = (TextView) findViewById(R.id.jifentext2);
		jifentext21 = (TextView) findViewById(R.id.jifentext21);
		jifentext22 = (TextView) findViewById(R.id.jifentext22);
		jifentext3 = (TextView) findViewById(R.id.jifentext3);

		zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
		weixin = (LinearLayout) findViewById(R.id.weixin);
		queren = (Button) findViewById(R.id.queren);

		paymenttext01.setTypeface(iconfont);
		typeface2.setTypeface(iconfont);
		paymenttext03.setTypeface(iconfont);
		typeface3.setTypeface(iconfont);
		jifentext2.setTypeface(iconfont);

		// 按屏幕宽度缩放图片尺寸（以480为基准）
		ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
		// For example, a 720-pixel-wide screen gives 60 * 720 / 480 = 90 pixels per side.
		layoutParams.width = (int) (60 * ((float) width / (float) 480));
		layoutParams.height = (int) (60 * ((float) width / (float) 480));
		imageview.setLayoutParams(layoutParams);

		layoutParams = imageview1.getLayoutParams();
		layoutParams.width = (int) (60 * ((float) width / (float) 480));
		layoutParams.height = (int) (60 * ((float) width / (float) 480));
		imageview1.setLayoutParams(layoutParams);
		queren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (iszfb) {
					// The button is disabled before the thread starts so a second tap cannot
					// submit a second order; mHandler and handler both re-enable it.
					queren.setEnabled(false);
					// Fetching the order number and PayTask.pay both block, so they run off the UI
					// thread.
					new Thread() {
						public void run() {
							// 提交订单
							shangping = new ArrayList<HashMap<String, String>>();
							map = new HashMap<String, String>();
							map.put("goods_id", bundle.getString("goods_id"));
							map.put("goods_name", bundle.getString("goods_name"));
							map.put("goods_number", String.valueOf(num));
							map.put("thumb_url", bundle.getString("thumb_url"));
							map.put("goods_price",
									bundle.getString("goods_price"));
							map.put("exchange_rate",
									bundle.getString("exchange_rate"));
							shangping.add(map);
							HashMap<String, String> orderjson = new HashMap<String, String>();
							orderjson.put("total_send_integral",
									String.valueOf(num * send_integral));
							orderjson.put("order_name",
									bundle.getString("order_name"));
							orderjson.put("shop_id",
									bundle.getString("shop_id"));
							orderjson.put("is_integral", isusejifen ? "1"
									: "0");// 1用0不用
							// Amounts are sent in cents. With now_price "10.5", exchange_rate "10"
							// and num 2, need_integral is 105 and the points branch gives
							// round((21.0 - 2.1) * 100) = 1890; without points the amount is 2100.
							orderjson
									.put("money_paid",
											String.valueOf(isusejifen ? Math.round((Double
													.valueOf(bundle
															.getString("now_price"))
													* num - (double) num * need_integral / 100) * 100)
													: Math.round(num
															* Double.valueOf(
																	bundle.getString("now_price"))
																	.doubleValue() * 100)));
							// goods_amount and order_amount both carry the full price in cents,
							// with no points deducted.
							orderjson
									.put("goods_amount",
											String.valueOf(Math.round((double) num
													* Double.valueOf(
															bundle.getString("now_price"))
															.doubleValue() * 100)));
							orderjson.put("my_integral", jifen);
							orderjson.put("pay_type", "alipay");
							orderjson.put("is_delivey", "off");
							orderjson.put("delivery_fee", "0.00");
							orderjson.put("address_id", "");
							orderjson
									.put("order_amount",
											String.valueOf(Math.round((double) num
													* Double.valueOf(
															bundle.getString("now_price"))
															.doubleValue() * 100)));
							orderjson.put("total_integral",
									String.valueOf(num * need_integral));
							orderjson.put("userid", USERID);
							dingdan = new DingdanData(orderjson, shangping);
							// The "data" entry of the returned map is the order string handed to
							// PayTask, and its "payno" entry is forwarded to PayInfoActivity when
							// payment succeeds.
							dingdanhao = AnalyticJson.getOrderNumber(
									Payment2Activity.this, dingdan,
									USER_SESS_NAME, USER_SESS_ID);

							// If dingdanhao is null, the get below throws inside this try, so the
							// failure toast shows and the button is re-enabled.
							try {
								
								PayTask alipay = new PayTask(Payment2Activity.this);
								
								String result = alipay.pay(dingdanhao.get("data"));
								// The result goes through mHandler because views may only be
								// changed on the main thread.
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								mHandler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				} else {
					// The weixin row is hidden below and only its click sets iszfb to false, so
					// this branch runs only if that row is made visible again.
					Toast.makeText(Payment2Activity.this, "微信支付待开发！", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		// typeface3 is the Alipay mark and typeface2 the weixin mark; the chosen row shows xuanze
		// in the app colour and the other shows weixuanze in gray.
		zhifubao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typeface2.setText(R.string.weixuanze);
				typeface2.setTextColor(Color.GRAY);
				typeface3.setText(R.string.xuanze);
				typeface3.setTextColor(getResources().getColor(R.color.appcolor));
				iszfb = true;
			}
		});
		weixin.setVisibility(View.GONE);
		weixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typeface2.setText(R.string.xuanze);
				typeface2.setTextColor(getResources().getColor(R.color.appcolor));
				typeface3.setText(R.string.weixuanze);
				typeface3.setTextColor(Color.GRAY);
				iszfb = false;
			}
		});
		paymenttext01.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The quantity stays at 1 or more, so a tap at 1 changes nothing.
				if (num < 2) {

				} else {
					num--;
					paymenttext02.setText(num + "");
					bg = new BigDecimal(
							num
									* Double.valueOf(
											bundle.getString("now_price"))
											.doubleValue());
					String price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					// The double drops trailing zeros, so a one-digit fraction gets a "0"
					// appended. For example, 18.9 gives fraction text "0.9" (length 3) and shows
					// "￥18.90元", and 21.0 shows "￥21.00元", while 18.95 gives "0.95" and is shown
					// unchanged.
					if (String.valueOf(new BigDecimal(dou - (int) dou).setScale(
							2, BigDecimal.ROUND_HALF_UP).doubleValue())
							.length() == 3) {
						paymenttext2.setText("￥" + price + "0元");
					} else {
						paymenttext2.setText("￥" + price + "元");
					}
					jifentext21.setText(num * send_integral + "积分");
					jifentext22.setText(num * need_integral + "积分");
					// Points that ran short become usable again once they cover the quantity.
					if ("积分不足".equals(jifentext1.getText().toString())
							&& Integer.valueOf(jifen).intValue() >= num * need_integral) {
						// Only the prompt and the clickability come back. isusejifen stays false
						// and the mark stays unselected until the user taps it.
						jifentext1.setText("是否使用积分");
						jifentext2.setClickable(true);
					}
					if (isusejifen) {

						// Each unit is reduced by need_integral / 100 yuan. For example, 10.5 -
						// 1.05 per unit gives 9.45 for a quantity of 1.
						bg = new BigDecimal(
								Double.valueOf(bundle.getString("now_price"))
										.doubleValue()
										* num - (double) num * need_integral / 100);
						price = String.valueOf(bg.setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue());
						dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue();
						if (String.valueOf(
								new BigDecimal(dou - (int) dou).setScale(2,
										BigDecimal.ROUND_HALF_UP).doubleValue())
								.length() == 3) {
							paymenttext3.setText("￥" + price + "0元");
						} else {
							paymenttext3.setText("￥" + price + "元");
						}
					} else {
						// Without points, the amount due is the same as the subtotal.
						paymenttext3.setText(paymenttext2.getText().toString());
					}
				}
			}
		});
		paymenttext03.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				num++;
				paymenttext02.setText(num + "");
				bg = new BigDecimal(
						num
								* Double.valueOf(
										bundle.getString("now_price"))
										.doubleValue());
				String price = String.valueOf(bg.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue());
				double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (String.valueOf(
						new BigDecimal(dou - (int) dou).setScale(2,
								BigDecimal.ROUND_HALF_UP).doubleValue())
						.length() == 3) {
					paymenttext2.setText("￥"
							+ String.valueOf(bg.setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue())
							+ "0元");
				} else {
					paymenttext2.setText("￥"
							+ String.valueOf(bg.setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue())
							+ "元");
				}
				jifentext21.setText(num * send_integral + "积分");
				jifentext22.setText(num * need_integral + "积分");
				// The points must cover every unit, so a larger quantity may leave them short.
				if (Integer.valueOf(jifen).intValue() < num * need_integral) {
					// Points are switched off and the mark is reset, so the amount due below falls
					// back to the full subtotal.
					isusejifen = false;
					jifentext1.setText("积分不足");
					jifentext2.setClickable(false);
					jifentext2.setText(R.string.weixuanze);
					jifentext2.setTextColor(Color.GRAY);
				}
				if (isusejifen) {
					bg = new BigDecimal(
							Double.valueOf(bundle.getString("now_price"))
									.doubleValue()
									* num - (double) num * need_integral / 100);
					price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (String.valueOf(
							new BigDecimal(dou - (int) dou).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue())
							.length() == 3) {
						paymenttext3.setText("￥" + price + "0元");
					} else {
						paymenttext3.setText("￥" + price + "元");
					}
				} else {
					paymenttext3.setText(paymenttext2.getText().toString());
				}

			}
		});
		// The mark's current text is the toggle state, so isusejifen and the text set in each
		// branch must stay in step.
		jifentext2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (getResources().getString(R.string.xuanze).equals(
						jifentext2.getText().toString())) {
					// 判断为使用积分状态
					isusejifen = false;

					jifentext2.setText(R.string.weixuanze);
					jifentext2.setTextColor(Color.GRAY);
					bg = new BigDecimal(Double.valueOf(
							bundle.getString("now_price")).doubleValue()
							* num);
					String price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (String.valueOf(
							new BigDecimal(dou - (int) dou).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue())
							.length() == 3) {
						paymenttext3.setText("￥" + price + "0元");
					} else {
						paymenttext3.setText("￥" + price + "元");
					}
				} else {
					isusejifen = true;

					jifentext2.setText(R.string.xuanze);
					jifentext2.setTextColor(getResources().getColor(R.color.appcolor));
					bg = new BigDecimal(Double.valueOf(
							bundle.getString("now_price")).doubleValue()
							* num - (double) num * need_integral / 100);
					String price = String.valueOf(bg.setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue());
					double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (String.valueOf(
							new BigDecimal(dou - (int) dou).setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue())
							.length() == 3) {
						paymenttext3.setText("￥" + price + "0元");
					} else {
						paymenttext3.setText("￥" + price + "元");
					}
				}
			}
		});
		// The first display uses the raw now_price string, without the two-decimal formatting that
		// later recomputes apply.
		paymenttext00.setText("￥" + bundle.getString("now_price") + "元");
		paymenttext2.setText("￥" + bundle.getString("now_price") + "元");
		paymenttext0.setText(bundle.getString("title"));
		// num is still 1 here, so this is the per-unit value from the extras; the labels and the
		// order multiply it by num.
		send_integral = Integer.valueOf(bundle.getString("send_integral"))
				.intValue()
				* num;
		// The product is truncated to an int. For example, price 10.5 at rate 10 gives 105, while
		// price 0.5 at rate 1 gives 0, which takes the "不可使用积分" branch.
		need_integral = (int) (Double.valueOf(
				bundle.getString("now_price")).doubleValue() * Integer
				.valueOf(bundle.getString("exchange_rate")).intValue());
		jifentext21.setText(send_integral + "积分");
		jifentext22.setText(need_integral + "积分");
		jifentext3.setText(jifen + "积分");
		if (need_integral == 0) {
			isusejifen = false;

			jifentext1.setText("不可使用积分");
			// setOnClickListener makes a view clickable, so this call has to come after the
			// listener is attached to take effect.
			jifentext2.setClickable(false);
			paymenttext3.setText(paymenttext2.getText().toString());

		} else if (Integer.valueOf(jifen).intValue() < need_integral) {
			isusejifen = false;

			jifentext1.setText("积分不足");
			jifentext2.setClickable(false);
			paymenttext3.setText(paymenttext2.getText().toString());
		} else {
			isusejifen = true;
			jifentext1.setText("是否使用积分");

			jifentext2.setClickable(true);
			jifentext2.setText(R.string.xuanze);
			jifentext2.setTextColor(getResources().getColor(R.color.appcolor));
			// Points start selected when the balance covers one unit, so the amount due here is
			// for a quantity of 1.
			bg = new BigDecimal(Double.valueOf(bundle.getString("now_price"))
					.doubleValue()
					- (double) need_integral / 100);
			String price = String.valueOf(bg.setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue());
			double dou = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			if (String.valueOf(
					new BigDecimal(dou - (int) dou).setScale(2,
							BigDecimal.ROUND_HALF_UP).doubleValue()).length() == 3) {
				paymenttext3.setText("￥" + price + "0元");
			} else {
				paymenttext3.setText("￥" + price + "元");
			}

		}

	}

	/**
	 * Built during construction on the main thread, this Handler is bound to the main Looper, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The raw string from PayTask is wrapped in Result before the switch, whatever the
			// message code.
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				queren.setEnabled(true);
				Log.i("bbb", "dingdanhao:" + dingdanhao.get("payno"));
				Toast.makeText(Payment2Activity.this, result.getResult(),
						Toast.LENGTH_SHORT).show();
				// Only the exact text "支付成功" opens PayInfoActivity with the payno; this screen
				// stays open underneath it.
				if ("支付成功".equals(result.getResult())) {
					Intent myIntent = new Intent(Payment2Activity.this,PayInfoActivity.class);
					Bundle mybundle = new Bundle();
					mybundle.putString("payno", dingdanhao.get("payno"));
					myIntent.putExtras(mybundle);
					startActivity(myIntent);
					
				}
				break;
			default:
				break;
			}
		};
	};
	private static final int RQF_PAY = 1;
	/**
	 * Receives code 0 only from the worker thread's catch block.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				queren.setEnabled(true);
				Toast.makeText(Payment2Activity.this, "支付失败！",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push SDK is told when this activity is resumed, matching the stop call in onPause.
		XGPushManager.onActivityStarted(this);
	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After this call, getIntent returns the new intent, but the bundle field still holds the
        // extras read in onCreate.
        setIntent(intent);
        
    }
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
}
