/*
 * Lists shop orders in one state, given by type, and shows each order's shop logo, name and
 * state-specific details along with a like control and an action button. The like control posts to
 * the server on a worker thread and reports back through the Handler. The Handler receives what 2
 * on success and what 3 when the server refuses or the item was already liked. The pay button
 * sends what 5 with the order id, and the review button opens AccessActivity. Rows are built once
 * per position, stored in lmap and returned unchanged on later requests, and their sizes scale
 * from a 480-pixel-wide design.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.data.CacheSetting;
import com.solmeza.util.HttpUtils;
import com.solmeza.zhoubianInterface.AccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  ListView的adapter，异步加载店铺图片
 */


public class DingdanInfoAdapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context mContext;  //上下文
	private holder h;
	private List<HashMap<String, String>> list;
	private int width;
	private int height;
	private String type;
	private Handler handler;
	/**
	 * Name and value of the session pair added to each like request, plus the user name passed on
	 * to the review screen.
	 */
	private String USER_SESS_NAME;
	private String USER_SESS_ID;
	private String USERNAME;
	public DingdanInfoAdapter(Context mContext, ArrayList<HashMap<String, String>> list,
			int width,int height,String type,Handler handler,String USER_SESS_NAME,String USER_SESS_ID,String USERNAME){
		this.mContext = mContext;
		this.list = new ArrayList<HashMap<String,String>>(list);
		this.width = width;
		this.height = height;
		this.type=type;
		this.handler=handler;
		this.USER_SESS_NAME=USER_SESS_NAME;
		this.USER_SESS_ID=USER_SESS_ID;
		this.USERNAME=USERNAME;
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
	
	public View getView(final int position, View contentView, ViewGroup arg2) {
		View view;
		Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), 
				"iconfont/iconfont.ttf");
		if (null ==lmap.get(position)) {//lmap是否为空，空加载布局，否则else里返回lmap的值
			view = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_16, null);
			h = new holder();
			
			h.imageView=(ImageView) view.findViewById(R.id.imageView);
			h.shangpingtext1=(TextView) view.findViewById(R.id.shangpingtext1);
			h.shangpingtext2=(TextView) view.findViewById(R.id.shangpingtext2);
			h.shangpingtext3=(TextView) view.findViewById(R.id.shangpingtext3);
			h.shangpingrelative=(RelativeLayout) view.findViewById(R.id.shangpingrelative);
			h.zan=(TextView)view.findViewById(R.id.zan);
			h.zan.setTypeface(iconfont);
			
			h.zan.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The label text is the only like state: a request is made only when it equals
					// R.string.zan, and success replaces it with R.string.zanhou, so a second tap
					// takes the else branch and sends 3.
					if(mContext.getResources().getString(R.string.zan).equals(((TextView) v).getText().toString())){
						final TextView zan = (TextView) v;
						// The request runs on its own thread; the label changes on the UI thread.
						new Thread(new Runnable() {
							public void run() {
								Map<String, String> data = new HashMap<String, String>();
								data.put("order_id", list.get(position).get("order_id"));

								// The session name is the key and the session id its value, so the
								// server receives the pair as one form field.
								data.put(USER_SESS_NAME, USER_SESS_ID);
								String returnStr=HttpUtils.submitPostData(data, CacheSetting.gen_url+"shop/Order/clickPraise", "utf-8");
								Log.i("aaa", "zan : "+returnStr);
								try {
									JSONObject json=new JSONObject(returnStr);
									// optInt gives 0 when code is absent, which takes the success
									// branch; a response that is not valid JSON raises
									// JSONException, which is only logged, so in that case the
									// Handler gets neither 2 nor 3.
									if(json.optInt("code")==0){
										handler.post(new Runnable() {
											public void run() {
												zan.setText(R.string.zanhou);
												zan.setTextColor(Color.RED);
											}
										});
										handler.sendEmptyMessage(2);
									}else {
										handler.sendEmptyMessage(3);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}else {
						handler.sendEmptyMessage(3);
					}
				}
			});
			
			h.button=(Button) view.findViewById(R.id.button);
			
			
			ViewGroup.LayoutParams lp = h.imageView.getLayoutParams();
			// Sizes are scaled against a 480-pixel width and truncated to int: with width 720 the
			// factor is 1.5, so the image becomes 202 by 187 and the row height 172.
			lp.width=(int)(135*((float)width/(float)480));
			lp.height=(int)(125*((float)width/(float)480));
			h.imageView.setLayoutParams(lp);
			
			ViewGroup.LayoutParams lp1 = h.shangpingrelative.getLayoutParams();
			lp1.height=(int)(115*((float)width/(float)480));
			h.shangpingrelative.setLayoutParams(lp1);
			
			
			LoadImage(h.imageView, list.get(position).get("shop_logo"));
			h.shangpingtext1.setText(list.get(position).get("shop_name"));
			if("未付款".equals(type)){
				h.shangpingtext2.setText("总价："+list.get(position).get("order_amount")+"元");
				h.shangpingtext3.setText("数量："+list.get(position).get("goods_number"));
				h.button.setClickable(true);
				h.button.setVisibility(View.VISIBLE);
				h.button.setBackgroundResource(R.drawable.bianjikuang32);
				h.button.setText("付款");
			}else if("未消费".equals(type)){
				
				h.shangpingtext2.setText("兑换码："+list.get(position).get("cdkey"));
				h.shangpingtext3.setVisibility(View.INVISIBLE);
				h.button.setClickable(false);
				h.button.setVisibility(View.VISIBLE);
				h.button.setBackgroundColor(Color.parseColor("#00000000"));
				h.button.setText("未使用");
			}else if("已消费".equals(type)){
				h.shangpingtext2.setText("兑换码："+list.get(position).get("cdkey"));
				h.shangpingtext3.setVisibility(View.INVISIBLE);
				h.button.setVisibility(View.VISIBLE);
				// An is_comment of "1" shows the finished label; any other value, including a
				// missing key, shows the review button.
				if("1".equals(list.get(position).get("is_comment"))){
					h.button.setBackgroundColor(Color.parseColor("#00000000"));
					h.button.setClickable(false);
					h.button.setText("已评价");
				}else{
					
					h.button.setBackgroundResource(R.drawable.bianjikuang32);
					h.button.setClickable(true);
					h.button.setText("评价");
				}
				
			}
			h.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if("未付款".equals(type)){
						handler.sendMessage(handler.obtainMessage(5, list.get(position).get("order_id")));
					}else if ("已消费".equals(type)) {
						// Only an is_comment of exactly "0" opens the review screen, so tapping a
						// row that shows the review button because is_comment is missing or holds
						// another value does nothing.
						if("0".equals(list.get(position).get("is_comment"))){
							Intent intent =new Intent(mContext, AccessActivity.class);
							Bundle data=new Bundle();
							data.putString("order_id", list.get(position).get("order_id"));
							data.putString("shop_id",list.get(position).get("shop_id"));
							data.putString("user_name", USERNAME);
							intent.putExtras(data);
							mContext.startActivity(intent);
						}
						
					}
					
					
				}
			});
				
			
			
			lmap.put(position, view);//存入lmap
			view.setTag(h);//绑定View
		}else {
			view = lmap.get(position);//返回lmap里下标为position的版块
			h = (holder) view.getTag();
		}		
		return view;
	}
	static class holder {
		TextView shangpingtext1;
		TextView shangpingtext2;
		TextView shangpingtext3;
		ImageView imageView;
		Button button;
		RelativeLayout shangpingrelative;
		TextView zan;
	}
	
	/**
	 * Creates a new AsyncTaskImageLoad for the given ImageView and executes it with the logo path;
	 * because rows are cached, this runs once per position.
	 */
	private void LoadImage(ImageView img,String path){
		AsyncTaskImageLoad async=new AsyncTaskImageLoad(img);
		async.execute(path);
	}

}
