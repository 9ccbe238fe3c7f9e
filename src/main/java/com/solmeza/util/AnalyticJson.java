/*
 * Posts form parameters through HttpUtils to endpoints under CacheSetting.gen_url and turns each
 * JSON reply into string maps or into the com.solmeza.data holder objects. Each public method is
 * one blocking request-and-parse: build a parameter map (often with a session name/value pair
 * supplied by the caller), post it, log the raw reply, then read the "code" field and parse only
 * when it is 0. Most methods return null for an empty reply or a non-zero code. A JSONException
 * from a malformed reply is caught and printed, not passed to the caller. No state is shared
 * between calls; getDate is the only helper, used to format comment times.
 */
package com.solmeza.util;

import android.content.Context;
import android.util.Log;

import com.solmeza.data.CacheSetting;
import com.solmeza.data.DingdanData;
import com.solmeza.data.DongtaiData;
import com.solmeza.data.DongtaiinfoData;
import com.solmeza.data.GouwuData;
import com.solmeza.data.HuodongData;
import com.solmeza.data.LinjuData;
import com.solmeza.data.ShangjiaData;
import com.solmeza.data.ShangpingData;
import com.solmeza.data.ShangpingInfoData;
import com.solmeza.data.ShangpuData;
import com.solmeza.data.ShangpuInfoData;
import com.solmeza.data.StratafeeData;
import com.solmeza.data.TiebaData;
import com.solmeza.data.TiebaReplyData;
import com.solmeza.data.XQTZData;
import com.solmeza.data.XiaoxiData;
import com.solmeza.data.ZufangData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and no fields: every call works on its own locals, so concurrent calls share
 * no state inside this class.
 */
public class AnalyticJson {

	/*
	 * 生成商家JSON数据
	 */
	public static ArrayList<HashMap<String, String>> getShangjiaData(Context mComtext){
		// Starts as an empty list rather than null. A successful reply with no shops therefore
		// yields an empty list, which callers can tell apart from the null returned for an empty
		// reply or a non-zero code.
		ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// The request carries one form field, is_delivery set to "on". No page number is sent, so
		// the whole shop/shop/list reply is parsed in one call.
		params.put("is_delivery", "on");
		// CacheSetting.gen_url is the common prefix; every endpoint path in this class is appended
		// to it, so changing the base address there moves all requests together.
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/shop/list", "utf-8");
		Log.i("aaa", "" + returnValue);
		
		// Comparing from the literal side keeps this test from throwing when the reply is null.
		// Only an exactly empty string takes this branch; whitespace or any other text goes on to
		// the JSON parser.
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			map_list = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				// Only this constructor can throw JSONException inside the try, because every
				// later read uses the opt* accessors, which return defaults instead of throwing. A
				// malformed reply therefore skips the whole parse, and the caller receives the
				// list still empty.
				JSONObject shangpinginfo = new JSONObject(returnValue);
				// optInt yields 0 when "code" is absent, so a reply that lacks a code field is
				// treated as a success and parsed.
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					JSONArray jArray = shangpinginfo.optJSONArray("data");
					// optJSONArray returns null when "data" is missing or not an array. The
					// loop is then skipped and an empty list is returned.
					for(int i=0; jArray != null && i < jArray.length(); i++){
						// Each shop becomes one flat map of strings. optString gives "" for absent
						// keys, so every key listed below is present in the map even when the
						// server leaves it out.
						JSONObject json_data = jArray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", json_data.optString("id"));
						map.put("shop_name", json_data.optString("shop_name"));
						map.put("tel", json_data.optString("tel"));
						map.put("shop_username", json_data.optString("shop_username"));
						map.put("shop_password", json_data.optString("shop_password"));
						// Integer fields go through optInt: a missing or non-numeric value becomes
						// "0", and a fractional number is truncated, so 12.7 is stored as "12".
						// The other fields keep the server's text unchanged.
						map.put("integral", String.valueOf(json_data.optInt("integral")));
						map.put("join_fee", json_data.optString("join_fee"));
						map.put("type", String.valueOf(json_data.optInt("type")));
						map.put("status", json_data.optString("status"));
						map.put("create_time", json_data.optString("create_time"));
						map.put("shop_logo", json_data.optString("shop_logo"));
						map.put("shop_image", json_data.optString("shop_image"));
						map.put("mobile", json_data.optString("mobile"));
						map.put("open_time", json_data.optString("open_time"));
						map.put("close_time", json_data.optString("close_time"));
						map.put("address", json_data.optString("address"));
						map.put("longitude", json_data.optString("longitude"));
						map.put("latitude", json_data.optString("latitude"));
						map.put("integral_rate", json_data.optString("integral_rate"));
						map.put("shop_money", json_data.optString("shop_money"));
						map.put("total_money", json_data.optString("total_money"));
						map.put("score", json_data.optString("score"));
						map.put("shop_info", json_data.optString("shop_info"));
						map.put("bank_name", json_data.optString("bank_name"));
						map.put("bank_branch", json_data.optString("bank_branch"));
						map.put("bank_account", json_data.optString("bank_account"));
						map.put("account_name", json_data.optString("account_name"));
						map.put("is_delivery", json_data.optString("is_delivery"));
						map.put("delivery_price", String.valueOf(json_data.optInt("delivery_price")));
						map.put("send_price", String.valueOf(json_data.optInt("send_price")));
						// The map key goods_total is filled from the reply's order_total field;
						// code reading this list must look it up as goods_total.
						map.put("goods_total", String.valueOf(json_data.optInt("order_total")));
						map_list.add(map);
					}
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					// A non-zero code replaces the list with null, the same result as an empty
					// reply, so callers cannot tell the two apart.
					map_list = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return map_list;
		
	}
	
	
	/*
	 * 生成购物主界面JSON数据
	 */
	public static GouwuData getGouwuData(Context mComtext){
		// Three result lists are prepared before the request. They reach GouwuData together in the
		// order flash, ad, recommend, with null in the fourth slot that getTuangouData and
		// getJifenData fill with categories.
		ArrayList<HashMap<String, String>> flash_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> ad_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> recommend_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		GouwuData data = null;
		
		// This request passes null parameters. What that sends depends on HttpUtils.
		returnValue = HttpUtils.submitPostData(null, CacheSetting.gen_url + "shop/index/index", "utf-8");
		Log.i("aaa", returnValue + "");
		
		// An empty reply leaves data null, and the GouwuData construction inside the else branch
		// is skipped entirely.
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					// The three arrays sit inside the "data" object rather than at the top level
					// of the reply, unlike the shop list parsed by getShangjiaData.
					JSONObject jObject = shangpinginfo.optJSONObject("data");
					JSONArray jFlash = jObject.optJSONArray("flash_list");
					JSONArray jAd = jObject.optJSONArray("ad_list");
					JSONArray jRecommend = jObject.optJSONArray("recommend_list");
					
					// Banner entries: id and weight go through optInt and back to strings, so a
					// missing value reads "0", while name, image and url stay raw text.
					for(int i=0; i < jFlash.length(); i++){
						JSONObject json_data = jFlash.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("ad_name", json_data.optString("ad_name"));
						map.put("ad_image", json_data.optString("ad_image"));
						map.put("ad_url", json_data.optString("ad_url"));
						map.put("weight", String.valueOf(json_data.optInt("weight")));
						flash_list.add(map);
					}
					
					// ad_list entries share the banner layout, so the same five keys are stored
					// and the same map readers can serve both lists.
					for(int i=0; i < jAd.length(); i++){
						JSONObject json_data = jAd.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("ad_name", json_data.optString("ad_name"));
						map.put("ad_image", json_data.optString("ad_image"));
						map.put("ad_url", json_data.optString("ad_url"));
						map.put("weight", String.valueOf(json_data.optInt("weight")));
						ad_list.add(map);
					}
					
					// Recommended goods carry several prices read with optDouble. A missing price
					// becomes the string "NaN", and a whole number such as 25 becomes "25.0", so
					// display code must cope with both forms.
					for(int i=0; i < jRecommend.length(); i++){
						JSONObject json_data = jRecommend.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("r_id", String.valueOf(json_data.optInt("r_id")));
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("shop_id", String.valueOf(json_data.optInt("shop_id")));
						map.put("title", json_data.optString("title"));
						map.put("subtitle", json_data.optString("subtitle"));
						map.put("pro_cat_id", json_data.optString("pro_cat_id"));
						map.put("shop_cat_id", json_data.optString("shop_cat_id"));
						map.put("original_price", String.valueOf(json_data.optDouble("original_price")));
						map.put("now_price", String.valueOf(json_data.optDouble("now_price")));
						map.put("group_price", String.valueOf(json_data.optDouble("group_price")));
						map.put("promote_price", String.valueOf(json_data.optDouble("promote_price")));
						map.put("send_integral", String.valueOf(json_data.optInt("send_integral")));
						map.put("weight", String.valueOf(json_data.optInt("weight")));
						map.put("discount", String.valueOf(json_data.optDouble("discount")));
						map.put("sale_total", String.valueOf(json_data.optInt("sale_total")));
						// Flags such as new, hot, promote, group and delivery are kept as the raw
						// strings the server sends; no boolean conversion happens here.
						map.put("new", json_data.optString("new"));
						map.put("hot", json_data.optString("hot"));
						map.put("promote", json_data.optString("promote"));
						map.put("group", json_data.optString("group"));
						map.put("delivery", json_data.optString("delivery"));
						map.put("img_url", json_data.optString("img_url"));
						map.put("thumb_url", json_data.optString("thumb_url"));
						map.put("show_type", json_data.optString("show_type"));
						recommend_list.add(map);
					}
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					// Returning here on a non-zero code skips the GouwuData construction below, so
					// the caller gets null rather than an object with empty lists.
					return null;	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Reached both after a full parse and after a malformed reply; in the second case the
			// three lists are still empty, but a GouwuData object is returned all the same.
			data = new GouwuData(flash_list, ad_list, recommend_list, null);
		}
		
		return data;
		
	}
	
	
	/*
	 * 生成商品json数据
	 */
	public static ArrayList<ShangpingData> getShangpingData(Context mComtext, String id){
		// Gets one ShangpingData per category in the reply; each wraps the category id, its name
		// and the list of its goods maps.
		ArrayList<ShangpingData> shangping = new ArrayList<ShangpingData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("shop_id", id);
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/goods/list", "utf-8");
		
		// The reply is written to the log in 4000-character slices. A 9000-character reply is
		// printed as 0–4000, 4000–8000 and 8000–9000. The loop runs before the empty check, and an
		// empty reply makes zero passes.
		for(int i = 0; i < returnValue.length(); i += 4000){  //循环打印商品列表
			if((i + 4000) <= returnValue.length())
				Log.i("aaa", "" + returnValue.substring(i, i + 4000));
			else{
				Log.i("aaa", "" + returnValue.substring(i, returnValue.length()));
			}
		}		
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			shangping = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				// shop_info is read once from the top level. Its delivery_price, is_delivery,
				// send_price and shop_name are copied into every goods map below, so each row
				// carries the shop's delivery terms alongside the goods fields.
				JSONObject json_info = shangpinginfo.optJSONObject("shop_info");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					JSONArray jArray = shangpinginfo.optJSONArray("data");
					// Each element of data is one category object that holds its own goods_list
					// array.
					for(int i=0; i < jArray.length(); i++){
						// This inner try catches any Exception per category. If reading one
						// category fails, for instance when goods_list is absent, the category is
						// dropped before shangping.add runs and the loop moves on to the next one.
						try{
							ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
							JSONObject json_data = jArray.optJSONObject(i);
							JSONArray jGoods = json_data.optJSONArray("goods_list");
							for(int j = 0; j < jGoods.length(); j++){
								JSONObject jGood = jGoods.optJSONObject(j);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", jGood.optString("id"));
								map.put("shop_id", jGood.optString("shop_id"));
								map.put("shop_cat_id", jGood.optString("shop_cat_id"));
								map.put("title", jGood.optString("title"));
								map.put("subtitle", jGood.optString("subtitle"));
								// Prices and counts are stored with optString, keeping the
								// server's text as is, unlike the optDouble conversion used on the
								// shopping home page.
								map.put("now_price", jGood.optString("now_price"));
								map.put("sale_total", jGood.optString("sale_total"));
								map.put("send_integral", jGood.optString("send_integral"));
								map.put("thumb_url", jGood.optString("thumb_url"));
								map.put("praise", jGood.optString("praise"));
								map.put("shop_cat_id", jGood.optString("shop_cat_id"));
								map.put("exchange_rate", jGood.optString("exchange_rate"));
								map.put("group", jGood.optString("group"));
								map.put("promote", jGood.optString("promote"));
								map.put("group_price", jGood.optString("group_price"));
								map.put("promote_price", jGood.optString("promote_price"));
								map.put("delivery_price", json_info.optString("delivery_price"));
								map.put("is_delivery", json_info.optString("is_delivery"));
								map.put("send_price", json_info.optString("send_price"));
								map.put("shop_name", json_info.optString("shop_name"));
								map_list.add(map);
							}
							// The category id goes through optInt, so a missing id becomes "0";
							// cat_name is stored beside the goods list for display as a section
							// title.
							shangping.add(new ShangpingData(String.valueOf(json_data.optInt("id")), json_data.optString("cat_name"), map_list));
						} catch(Exception ee){
							ee.printStackTrace();
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					// A non-zero code gives null, as an empty reply does; the category loop never
					// runs in that case.
					shangping = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return shangping;
		
	}	

	
	/*
	 * 生成商铺主页JSON数据
	 */
	public static ArrayList<ShangpuData> getShangpuData(Context mComtext, String id, String cat_id){
		// Holds one ShangpuData per shop returned for the requested page; cat_list is filled once
		// and shared by all of them.
		ArrayList<ShangpuData> shangping = new ArrayList<ShangpuData>();
		ArrayList<HashMap<String, String>> cat_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// The id argument is sent as the page number. cat_id is added only when non-null, so a
		// null cat_id sends no category field at all.
		params.put("page", id);
		if(cat_id != null)
			params.put("cat_id", cat_id);
		Log.i("bbb", "page:" + id);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/index/circumShop", "utf-8");

		
		// Same slicing log loop as getShangpingData but with 1000-character slices: a
		// 2500-character reply is logged as 0–1000, 1000–2000 and 2000–2500.
		for(int i = 0; i < returnValue.length(); i += 1000){  //循环打印商品列表
			if((i + 1000) <= returnValue.length())
				Log.i("aaa", "" + returnValue.substring(i, i + 1000));
			else{
				Log.i("aaa", "" + returnValue.substring(i, returnValue.length()));
			}
		}	
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			shangping = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject allinfo = new JSONObject(returnValue);
				int code = allinfo.optInt("code");
				String message = allinfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONObject datainfo = allinfo.optJSONObject("data");
					JSONArray jArray = datainfo.optJSONArray("shop_list");
					JSONArray jCat = datainfo.optJSONArray("cat_list");
					
					// Categories are parsed first because every ShangpuData built below receives
					// this same cat_list object; changing it through one shop changes it for all
					// of them.
					for(int i = 0; jCat != null && i < jCat.length(); i++){
						JSONObject json_data = jCat.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cat_id", String.valueOf(json_data.optInt("cat_id")));
						map.put("cat_name", json_data.optString("cat_name"));
						map.put("icon", json_data.optString("icon"));
						map.put("color", json_data.optString("color"));
						cat_list.add(map);
					}
					
					for(int i=0; i < jArray.length(); i++){
						// A fresh goods list per shop, created outside the inner try so the shop
						// is still added with whatever goods were read before a failure.
						ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
						JSONObject json_data = jArray.optJSONObject(i);
						// Unlike getShangpingData, a failure here abandons only the rest of this
						// shop's goods: the ShangpuData is built after the try, so a shop without
						// goods_list still appears, with an empty goods list. If the third goods
						// entry fails, the first two are kept.
						try{
							JSONArray jGoods = json_data.optJSONArray("goods_list");
							for(int j = 0; j < jGoods.length(); j++){
								JSONObject jGood = jGoods.optJSONObject(j);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("goods_id", String.valueOf(jGood.optInt("goods_id")));
								map.put("title", jGood.optString("title"));
								map.put("original_price", jGood.optString("original_price"));
								map.put("send_integral", jGood.optString("send_integral"));
								map.put("exchange_rate", jGood.optString("exchange_rate"));
								map.put("group", jGood.optString("group"));
								map.put("group_price", jGood.optString("group_price"));
								map.put("promote", jGood.optString("promote"));
								map.put("promote_price", jGood.optString("promote_price"));
								map.put("now_price", jGood.optString("now_price"));
								map.put("thumb_url", jGood.optString("thumb_url"));
								map.put("praise", String.valueOf(jGood.optInt("praise")));
								map_list.add(map);
							}
							
							
						} catch(Exception ee){
							ee.printStackTrace();
						}
						// show_type is converted through optInt, so a missing value becomes "0".
						// Open and close times and the address are set through setters after
						// construction rather than passed to the constructor.
						ShangpuData sd = new ShangpuData(String.valueOf(json_data.optInt("id")), 
								json_data.optString("shop_name"), 
								json_data.optString("shop_logo"), 
								String.valueOf(json_data.optInt("show_type")), map_list ,cat_list);
							sd.setOpen_time(json_data.optString("open_time"));
							sd.setClose_time(json_data.optString("close_time"));
							sd.setAddress(json_data.optString("address"));
						shangping.add(sd);
							
					}
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					shangping = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return shangping;
		
	}
	
	
	/*
	 * 生成商铺信息JSON数据
	 */
	public static ShangpuInfoData getShangpuInfoData(Context mComtext, String id){
		// Stays null unless code is 0. A malformed reply also leaves it null, unlike getGouwuData,
		// which still builds an object after a parse failure.
		ShangpuInfoData shangping = null;
		ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> map_list1 = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("shop_id", id);

		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/shopdetail/shopinfo", "utf-8");
		
		Log.i("aaa", "optShangpuInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			shangping = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");

				if(code == 0){  //json数据返回正常，开始解析
					JSONObject jObject = shangpinginfo.optJSONObject("data");
					// shop_id is normalised through optInt, so a missing id reads "0", while name,
					// logo, mobile and address stay raw strings.
					String shop_id = String.valueOf(jObject.optInt("shop_id"));
					String shop_logo = jObject.optString("shop_logo");
					String shop_name = jObject.optString("shop_name");
					String mobile = jObject.optString("mobile");
					String address = jObject.optString("address");
					JSONArray jArray = jObject.optJSONArray("goods_list");
					for(int i=0; i < jArray.length(); i++){
						JSONObject json_data = jArray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("goods_id", String.valueOf(json_data.optInt("goods_id")));
						map.put("title", String.valueOf(json_data.optString("title")));
						map.put("original_price", json_data.optString("original_price"));
						map.put("now_price", json_data.optString("now_price"));
						map.put("thumb_url", json_data.optString("thumb_url"));
						map.put("sale_total", json_data.optString("sale_total"));
						map.put("praise", json_data.optString("praise"));
						map.put("group_price", json_data.optString("group_price"));
						// Goods are split by their group flag: only the exact string "on" sends a
						// map to map_list1; anything else, including an absent flag read as "",
						// goes to map_list. ShangpuInfoData receives map_list first and map_list1
						// second.
						if("on".equals(json_data.optString("group"))){
							map_list1.add(map);
						}
						else{
							map_list.add(map);
						}
					}
					// comment_total is read after the goods loop and defaults to "0" when absent.
					String comment_total = String.valueOf(jObject.optInt("comment_total"));
					shangping = new ShangpuInfoData(shop_id, shop_name, shop_logo, mobile, address, comment_total, map_list, map_list1);
				}
				else{  //如果json数据返回异常，不生成表中数据
					shangping = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return shangping;
		
	}	
	
	
	/*
	 * 获取商铺评价JSON
	 */
	public static ArrayList<HashMap<String, String>> getPingjiaData(Context mComtext, String page, String id){
		// One map per review on the requested page; a missing data array gives an empty list
		// rather than null.
		ArrayList<HashMap<String, String>> pingjia = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// page selects which page of reviews is fetched and shop_id selects the shop; both are
		// sent as given.
		params.put("page", page);
		params.put("shop_id", id);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/shopdetail/shopcomment", "utf-8");
		
		Log.i("aaa", "optPingjiaData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			pingjia = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");

				if(code == 0){  //json数据返回正常，开始解析
					JSONArray jArray = shangpinginfo.optJSONArray("data");
					for(int i=0; jArray != null && i < jArray.length(); i++){
						JSONObject json_data = jArray.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("shop_id", json_data.optString("shop_id"));
						map.put("user_name", json_data.optString("user_name"));
						map.put("content", json_data.optString("content"));
						map.put("reply", json_data.optString("reply"));
						// add_time is taken as seconds: appending "000" gives the millisecond text
						// getDate parses, so "15" becomes "15000". An empty add_time becomes
						// "000", zero milliseconds. Non-numeric text makes Long.valueOf throw
						// NumberFormatException, which this JSONException catch does not handle,
						// so it reaches the caller. reply_time stays raw.
						map.put("add_time", getDate(json_data.optString("add_time") + "000"));
						map.put("reply_time", json_data.optString("reply_time"));
						pingjia.add(map);
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					pingjia = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return pingjia;
		
	}	
	
	
	/*
	 * 生成团购页JSON数据
	 */
	public static GouwuData getTuangouData(Context mComtext, String page, String cat_id, String type){
		// Three lists for this page: banners, goods and categories. GouwuData receives them with
		// null as its second argument.
		ArrayList<HashMap<String, String>> flash_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> recommend_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> cat_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		GouwuData data = null;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// All three parameters are put even when null; how a null value is sent is left to
		// HttpUtils.
		params.put("page", page);
		params.put("cat_id", cat_id);
		params.put("type", type);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/goods/goodslistbytype", "utf-8");
		Log.i("aaa", returnValue + "");
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					JSONObject jObject = shangpinginfo.optJSONObject("data");
					// Here banners come from ad_list, goods from goods and categories from
					// cat_list, unlike the home page, which reads flash_list and recommend_list.
					JSONArray jFlash = jObject.optJSONArray("ad_list");
					JSONArray jCat = jObject.optJSONArray("cat_list");
					JSONArray jRecommend = jObject.optJSONArray("goods");
					
					for(int i=0; i < jFlash.length(); i++){
						JSONObject json_data = jFlash.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("ad_name", json_data.optString("ad_name"));
						map.put("ad_image", json_data.optString("ad_image"));
						map.put("ad_url", json_data.optString("ad_url"));
						map.put("weight", String.valueOf(json_data.optInt("weight")));
						flash_list.add(map);
					}
					
					for(int i=0; i < jCat.length(); i++){
						JSONObject json_data = jCat.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cat_id", String.valueOf(json_data.optInt("cat_id")));
						map.put("color", json_data.optString("color"));
						map.put("cat_name", json_data.optString("cat_name"));
						map.put("icon", json_data.optString("icon"));
						cat_list.add(map);
					}
					
					for(int i=0; i < jRecommend.length(); i++){
						JSONObject json_data = jRecommend.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						// goods_id is normalised through optInt. Prices go through optDouble, so
						// "19.9" stays "19.9", an integer 20 becomes "20.0", and a missing price
						// becomes "NaN".
						map.put("goods_id", String.valueOf(json_data.optInt("goods_id")));
						map.put("title", json_data.optString("title"));
						map.put("subtitle", json_data.optString("subtitle"));
						map.put("original_price", String.valueOf(json_data.optDouble("original_price")));
						map.put("now_price", String.valueOf(json_data.optDouble("now_price")));
						map.put("send_integral", json_data.optString("send_integral"));
						map.put("praise", json_data.optString("praise"));
						map.put("shop_id", json_data.optString("shop_id"));
						map.put("thumb_url", json_data.optString("thumb_url"));
						map.put("show_type", json_data.optString("show_type"));
						recommend_list.add(map);
					}
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					// A non-zero code returns null at once, skipping the GouwuData construction
					// below.
					return null;	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Categories go into the fourth slot and the second stays null; a malformed reply
			// still reaches this line with all lists empty.
			data = new GouwuData(flash_list, null, recommend_list, cat_list);
		}
		
		return data;
		
	}
	
	
	/*
	 * 生成积分商城JSON数据
	 */
	public static GouwuData getJifenData(Context mComtext, String page, String cat_id){
		// Same three-list layout as getTuangouData, but without a type parameter; the categories
		// parsed here carry no color key.
		ArrayList<HashMap<String, String>> flash_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> recommend_list = new ArrayList<HashMap<String,String>>();
		ArrayList<HashMap<String, String>> cat_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		GouwuData data = null;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("page", page);
		params.put("cat_id", cat_id);
		
		// Only page and cat_id are sent, to the integralgoods path; both are put even when null.
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/goods/integralgoods", "utf-8");
		Log.i("aaa", "getJifenData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);  //解析大json数据
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					JSONObject jObject = shangpinginfo.optJSONObject("data");  //解析中级json数据
					JSONArray jFlash = jObject.optJSONArray("ad_list");
					JSONArray jCat = jObject.optJSONArray("cat_list");
					JSONArray jRecommend = jObject.optJSONArray("goods");
					
					for(int i=0; i < jFlash.length(); i++){  //解析廣告列表
						JSONObject json_data = jFlash.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", String.valueOf(json_data.optInt("id")));
						map.put("ad_name", json_data.optString("ad_name"));
						map.put("ad_image", json_data.optString("ad_image"));
						map.put("ad_url", json_data.optString("ad_url"));
						map.put("weight", String.valueOf(json_data.optInt("weight")));
						flash_list.add(map);
					}
					
					for(int i=0; i < jCat.length(); i++){  //解析分类列表
						JSONObject json_data = jCat.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cat_id", String.valueOf(json_data.optInt("cat_id")));
						map.put("cat_name", json_data.optString("cat_name"));
						map.put("icon", json_data.optString("icon"));
						cat_list.add(map);
					}
					
					for(int i=0; i < jRecommend.length(); i++){ //解析推荐列表
						JSONObject json_data = jRecommend.optJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("goods_id", String.valueOf(json_data.optInt("goods_id")));
						map.put("title", json_data.optString("title"));
						map.put("subtitle", json_data.optString("subtitle"));
						// Unlike getTuangouData, goods here carry no send_integral key, so a
						// lookup of it on these maps returns null.
						map.put("original_price", String.valueOf(json_data.optDouble("original_price")));
						map.put("now_price", String.valueOf(json_data.optDouble("now_price")));
						map.put("praise", json_data.optString("praise"));
						map.put("shop_id", json_data.optString("shop_id"));
						map.put("thumb_url", json_data.optString("thumb_url"));
						map.put("show_type", json_data.optString("show_type"));
						recommend_list.add(map);
					}
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					return null;	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			data = new GouwuData(flash_list, null, recommend_list, cat_list);
		}
		
		return data;
		
	}
	
	
	/*
	 * 生成商品信息JSON数据
	 */
	public static ShangpingInfoData getShangpingInfoData(Context mComtext, String id){
		// package_info collects the package's line items. map collects goods, package note, buying
		// notice and shop fields into one flat map, so keys from all these objects share one
		// namespace.
		ArrayList<HashMap<String, String>> package_info = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		String returnValue;
		ShangpingInfoData data = null;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("goods_id", id);

		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/goods/goodsdetail", "utf-8");
		
		Log.i("aaa", "optShangpingInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);  //解析大json数据
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					JSONObject jData = shangpinginfo.optJSONObject("data");  //解析中级json数据
					// goods and shop are separate objects under data. package_info and buy_notice
					// are nested inside goods and are both optional, each checked for null below.
					JSONObject jGoods = jData.optJSONObject("goods");
					JSONObject jPackage = jGoods.optJSONObject("package_info");
					JSONObject jBuy = jGoods.optJSONObject("buy_notice");
					JSONObject jShop = jData.optJSONObject("shop");
					
					map.put("goods_id", String.valueOf(jGoods.optInt("goods_id")));
					map.put("shop_id", String.valueOf(jGoods.optInt("shop_id")));
					map.put("title", jGoods.optString("title"));
					map.put("original_price", jGoods.optString("original_price"));
					map.put("now_price", jGoods.optString("now_price"));
					map.put("praise", String.valueOf(jGoods.optInt("praise")));
					map.put("thumb_url", jGoods.optString("thumb_url"));
					if(jPackage != null){
						// The package object stores its items under string keys "0", "1", "2" and
						// so on. The loop reads "0" first and keeps fetching the next index until
						// a key is missing, so items after a gap are not read. With keys "0", "1"
						// and "3", two items are kept because the lookup of "2" returns null.
						int i = 1;
						JSONObject j0 = jPackage.optJSONObject("0");
						while(j0 != null){
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("name", j0.optString("name"));
							map1.put("num", j0.optString("num"));
							map1.put("price", j0.optString("price"));
							// The next item is fetched before map1 is added, but map1 already
							// holds the current item's values, so the list still follows key
							// order.
							j0 = jPackage.optJSONObject(String.valueOf(i));
							i ++;
							package_info.add(map1);
						}
						// The info text lives beside the numbered items in the same package object
						// and is stored in the flat map, not in package_info.
						map.put("info", jPackage.optString("info"));
					}
					// Buying-notice fields are set only when buy_notice exists, so validity, time
					// and rule may be absent from the map, and map.get returns null for them.
					if(jBuy != null){
						map.put("validity", jBuy.optString("validity"));
						map.put("time", jBuy.optString("time"));
						map.put("rule", jBuy.optString("rule"));
					}
					map.put("fid", jGoods.optString("fid"));
					map.put("send_integral", jGoods.optString("send_integral"));
					map.put("exchange_rate", jGoods.optString("exchange_rate"));
					map.put("subtitle", jGoods.optString("subtitle"));
					
					// Shop name, address and mobile are merged into the same flat map as the goods
					// fields, under their own keys.
					map.put("shop_name", jShop.optString("shop_name"));
					map.put("address", jShop.optString("address"));
					map.put("mobile", jShop.optString("mobile"));
					
				}
				else{  //如果json数据返回异常，不生成表中数据
					return null;	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Built after the try, so a malformed reply still yields a ShangpingInfoData, with an
			// empty package list and an empty map.
			data = new ShangpingInfoData(package_info, map);
		}
		
		return data;
		
	}
	
	
	
	/*
	 * 生成订单并付款JSON数据
	 */
	public static HashMap<String, String> getOrderNumber(Context mComtext, DingdanData dat, String name, String id){
		// Starts as an empty map. A malformed reply returns it empty, while an empty reply or a
		// non-zero code returns null, so callers must handle all three outcomes.
		HashMap<String, String> map = new HashMap<String, String>();		
		String returnValue;
		
		// submitPostData1 sends the DingdanData order together with the session name and id; how
		// the order is encoded into the request is defined in HttpUtils.
		returnValue = HttpUtils.submitPostData1(dat, CacheSetting.gen_url + "shop/order/addorderinfo", "utf-8", name, id);
		
		Log.i("aaa", "getOrderNumber : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			map = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject dingdaninfo = new JSONObject(returnValue);
				int code = dingdaninfo.optInt("code");
				String message = dingdaninfo.optString("message");
				
				Log.i("aaa", "message : " + message);
				// 订单数据
				if(code == 0){  
					// On success the whole data value is kept as one string. payno is read from
					// the top level beside it, not from inside data.
					map.put("data", dingdaninfo.optString("data"));				
					map.put("payno", dingdaninfo.optString("payno"));
				}
				else{  //如果json数据返回异常，不生成表中数据
					// Any non-zero code discards the map, so the message logged above is the only
					// trace of why the order was refused.
					map = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return map;
		
	}
	
	
	
	/*
	 * 生成地址信息JSON数据
	 */
	public static ArrayList<HashMap<String, String>> getAddressesData(Context mComtext, String userid, String name,
			String id){
		// Empty on success with no addresses, null on an empty reply or a non-zero code.
		ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("userid", userid);
		// The caller supplies both the name and the value of this extra field, the session pair;
		// both are put into the map unchecked.
		params.put(name, id);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "main/userinfo/listaddress", "utf-8");
		
		Log.i("aaa", "optAddressesData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			map_list = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject shangpinginfo = new JSONObject(returnValue);
				int code = shangpinginfo.optInt("code");
				String message = shangpinginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					
					// The addresses sit under the top-level address_list key, not under data; a
					// missing array leaves the list empty rather than null.
					JSONArray jArray = shangpinginfo.optJSONArray("address_list");
					if(jArray != null){
						for(int i=0; i < jArray.length(); i++){
							JSONObject json_data = jArray.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", json_data.optString("id"));
							map.put("userid", json_data.optString("userid"));
							map.put("phone", json_data.optString("phone"));
							map.put("consigneename", json_data.optString("consigneename"));
							map.put("address", json_data.optString("address"));
							// isdefault is copied as the raw string; choosing the default address
							// from it is left to the caller.
							map.put("isdefault", json_data.optString("isdefault"));
							map_list.add(map);
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					map_list = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return map_list;
		
	}	
	
	
/*
 * 发送地址信息JSON数据
 */
public static boolean sendAddressesData(Context mComtext, String userid, String name, String phone,
		String address, String sessName, String sessId){
	ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
	String returnValue;
	// Starts false, so an empty reply, a malformed reply and any non-zero code all report failure.
	// Only code 0 sets it to true; no other field of the reply is read.
	boolean success = false;
	
	Map<String, String> params = new HashMap<String, String>(); //请求参数
	params.put("userid", userid);
	params.put("consigneename", name);
	params.put("phone", phone);
	params.put("address", address);
	// The session pair is added after the address fields and, like them, is sent as given.
	params.put(sessName, sessId);
	
	returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "main/userinfo/addaddress", "utf-8");
	
	Log.i("aaa", "optAddressesData : " + returnValue);
	
	if("".equals(returnValue)){     //json数据为空，不再生成表中数据
		success = false;			
	}
	else{  					  //json不为空，生成表中数据
	
		try {			
			JSONObject shangpinginfo = new JSONObject(returnValue);
			int code = shangpinginfo.optInt("code");
			String message = shangpinginfo.optString("message");
			
			if(code == 0){  //json数据返回正常，开始解析

				success = true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	return success;
	
}


/*
 * 获取订单信息JSON数据
 */
public static ArrayList<HashMap<String, String>> getDingdanInfo(Context mComtext, String page, String userid, String type, 
		String sessName, String sessId){
	// Unlike most methods here, this list is never set to null. An empty reply, a non-zero code
	// and a malformed reply all return it empty, so callers cannot tell these apart from an
	// account with no orders.
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();		
	String returnValue;
	
	Map<String, String> params = new HashMap<String, String>(); //请求参数
	// type, userid and page are sent as given; type is also prefixed to the logged reply.
	params.put("type", type);
	params.put("userid", userid);
	params.put("page", page);
	params.put(sessName, sessId);
	
	returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/order/getorderlist", "utf-8");
	
	Log.i("aaa", type + ":" + returnValue);
	
	// This branch does nothing, leaving the list empty for the return below.
	if("".equals(returnValue)){     //json数据为空，不再生成表中数据
		
	}
	else{  					  //json不为空，生成表中数据
	
		try {			
			JSONObject dingdaninfo = new JSONObject(returnValue);
			int code = dingdaninfo.optInt("code");
			String message = dingdaninfo.optString("message");
			
			if(code == 0){  //json数据返回正常，开始解析
				JSONArray jArray = dingdaninfo.optJSONArray("data");
				for(int i=0; jArray != null && i < jArray.length(); i++){
					JSONObject json_data = jArray.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// All order fields are copied as raw strings, including cdkey and is_comment,
					// with no numeric conversion.
					map.put("order_id", json_data.optString("order_id"));
					map.put("order_amount", json_data.optString("order_amount"));
					map.put("goods_breed", json_data.optString("goods_breed"));
					map.put("shop_id", json_data.optString("shop_id"));
					map.put("cdkey", json_data.optString("cdkey"));
					map.put("is_comment", json_data.optString("is_comment"));
					map.put("shop_name", json_data.optString("shop_name"));
					map.put("shop_logo", json_data.optString("shop_logo"));
					map.put("pay_time", json_data.optString("pay_time"));
					map.put("goods_number", json_data.optString("goods_number"));
					list.add(map);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	return list;
	
}


/*
 * 获取订单(家政服务)信息JSON数据
 */
public static ArrayList<HashMap<String, String>> getDingdanInfo1(Context mComtext, String type, 
		String sessName, String sessId){
	// Filled by whichever type branch runs; it is returned empty when no branch matches or parsing
	// fails.
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();		
	String returnValue;
	
	Map<String, String> params = new HashMap<String, String>(); //请求参数
	// Only the session pair is sent; type is not put in the request but chooses the endpoint
	// below.
	params.put(sessName, sessId);
	
	// type picks one of three endpoints: "hair", "appoint" or "property"; any other value makes no
	// request and returns the empty list. None of the branches checks for an empty reply, but new
	// JSONObject("") throws JSONException, which is caught, so an empty reply also gives an empty
	// list.
	if("hair".equals(type)){  // 获取"我的美发"的内容
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Express/myhair", "utf-8");
		Log.i("aaa", type + ":" + returnValue);
		
		try {			
			JSONObject dingdaninfo = new JSONObject(returnValue);
			int code = dingdaninfo.optInt("code");
			String message = dingdaninfo.optString("message");
			
			if(code == 0){  //json数据返回正常，开始解析
				JSONArray jArray = dingdaninfo.optJSONArray("data");
				for(int i=0; jArray != null && i < jArray.length(); i++){
					JSONObject json_data = jArray.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					
					// Each hair record is flattened together with its express and user sub-objects
					// into one map, so keys from all three live side by side.
					map.put("hairid", json_data.optString("hairid"));   
					map.put("house_code", json_data.optString("house_code"));
					map.put("create_time", json_data.optString("create_time"));
					map.put("del", json_data.optString("del"));										
					
					// express is optional: without it, expressid, express_name and sort are simply
					// absent from the map.
					JSONObject json_express = json_data.optJSONObject("express");
					if(json_express != null){
						map.put("expressid", json_express.optString("expressid"));
						map.put("express_name", json_express.optString("express_name"));
						map.put("sort", json_express.optString("sort"));
					}
					
					JSONObject json_user = json_data.optJSONObject("user");
					map.put("userid", json_user.optString("userid"));
					map.put("mobile", json_user.optString("mobile"));
					map.put("nickname", json_user.optString("nickname"));
					map.put("photo", json_user.optString("photo"));
					map.put("age", json_user.optString("age"));
					map.put("sex", json_user.optString("sex"));
					map.put("birthday", json_user.optString("birthday"));
					map.put("signature", json_user.optString("signature"));
					
					list.add(map);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	else if("appoint".equals(type)){  // 获取"我的预约"的内容
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Housekeep/myappoint", "utf-8");
		Log.i("aaa", type + ":" + returnValue);
		
		try {			
			JSONObject dingdaninfo = new JSONObject(returnValue);
			int code = dingdaninfo.optInt("code");
			String message = dingdaninfo.optString("message");
			
			if(code == 0){  //json数据返回正常，开始解析
				JSONArray jArray = dingdaninfo.optJSONArray("data");
				for(int i=0; i < jArray.length(); i++){
					JSONObject json_data = jArray.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					
					// Appointment records are merged with their category and provider sub-objects
					// into the same map.
					map.put("appointid", json_data.optString("appointid"));   
					map.put("userid", json_data.optString("userid"));
					map.put("mobile", json_data.optString("mobile"));
					map.put("contact_name", json_data.optString("contact_name"));
					map.put("visit_time", json_data.optString("visit_time"));
					map.put("create_time", json_data.optString("create_time"));
					map.put("house_code", json_data.optString("house_code"));
					map.put("message", json_data.optString("message"));
					map.put("del", json_data.optString("del"));										
					
					JSONObject json_category = json_data.optJSONObject("category");
					map.put("cateid", json_category.optString("cateid"));
					map.put("parentid", json_category.optString("parentid"));
					map.put("cate_name", json_category.optString("cate_name"));
					map.put("show", json_category.optString("show"));
					
					JSONObject json_provider = json_data.optJSONObject("provider");
					map.put("providerid", json_provider.optString("providerid"));
					map.put("provider_name", json_provider.optString("provider_name"));
					// The provider's mobile goes under the same key as the appointment's mobile
					// stored earlier, so after this line map.get("mobile") returns the provider's
					// number.
					map.put("mobile", json_provider.optString("mobile"));
					map.put("photo", json_provider.optString("photo"));
					map.put("description", json_provider.optString("description"));					
					
					list.add(map);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	else if("property".equals(type)){  // 获取"我的物业"的内容
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/Property/myappoint", "utf-8");
		Log.i("aaa", type + ":" + returnValue);
		
		try {			
			JSONObject dingdaninfo = new JSONObject(returnValue);
			int code = dingdaninfo.optInt("code");
			String message = dingdaninfo.optString("message");
			
			if(code == 0){  //json数据返回正常，开始解析
				JSONArray jArray = dingdaninfo.optJSONArray("data");
				for(int i=0; i < jArray.length(); i++){
					JSONObject json_data = jArray.optJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					
					// Property appointments stay flat. category is read with optString, which for
					// a nested object gives its JSON text rather than separate fields.
					map.put("appoint", json_data.optString("appoint"));   
					map.put("userid", json_data.optString("userid"));
					map.put("mobile", json_data.optString("mobile"));
					map.put("contact_name", json_data.optString("contact_name"));
					map.put("cateid", json_data.optString("cateid"));
					map.put("visit_time", json_data.optString("visit_time"));
					map.put("create_time", json_data.optString("create_time"));
					map.put("house_code", json_data.optString("house_code"));
					map.put("message", json_data.optString("message"));
					map.put("category", json_data.optString("category"));
					map.put("del", json_data.optString("del"));
					
					list.add(map);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	// Returns the list filled by whichever branch ran, or the empty list.
	return list;
	
}


/*
 * 获取商家相关JSON数据
 */
public static ShangjiaData getShangjiaInfoData(Context mComtext, String id){
	// This method never returns null: the ShangjiaData at the end is built from map_list and
	// shangpurate however the parse went.
	ArrayList<HashMap<String, String>> map_list = new ArrayList<HashMap<String,String>>();
	HashMap<String, String> shangpurate = new HashMap<String, String>();
	String returnValue;
	
	Map<String, String> params = new HashMap<String, String>(); //请求参数
	params.put("shop_id", id);
	
	returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/shopdetail/deliveryshop", "utf-8");
	
	Log.i("aaa", "optShangjiaInfoData : " + returnValue);
	
	// No empty-reply check comes first; an empty string makes the constructor throw JSONException,
	// which leaves both collections empty.
	try{			
		JSONObject shangjiainfo = new JSONObject(returnValue);
		int code = shangjiainfo.optInt("code");
		String message = shangjiainfo.optString("message");
		
		if(code == 0){  //json数据返回正常，开始解析
			JSONObject shangjia = shangjiainfo.optJSONObject("data");
			JSONArray jComment = shangjia.optJSONArray("comment_list");
			shangpurate.put("shop_id", shangjia.optString("shop_id"));
			shangpurate.put("shop_name", shangjia.optString("shop_name"));
			shangpurate.put("shop_logo", shangjia.optString("shop_logo"));
			shangpurate.put("mobile", shangjia.optString("mobile"));
			shangpurate.put("address", shangjia.optString("address"));
			shangpurate.put("delivery_price", shangjia.optString("delivery_price"));
			shangpurate.put("send_price", shangjia.optString("send_price"));
			// The nested lookups are wrapped in a catch of any Exception. If comment_total or
			// delivery_info is missing, optJSONObject returns null and the first failing line ends
			// the block, skipping the lines after it too. With delivery_info present but
			// comment_total absent, none of time, promotion or info is stored.
			try{
				shangpurate.put("comment_total", shangjia.optJSONObject("comment_total").optString("comment_total"));
				shangpurate.put("time", shangjia.optJSONObject("delivery_info").optString("time"));
				shangpurate.put("promotion", shangjia.optJSONObject("delivery_info").optString("promotion"));
				shangpurate.put("info", shangjia.optJSONObject("delivery_info").optString("info"));
			}catch(Exception ee){
				ee.printStackTrace();
			}
			
			// Comments are stored under the display keys shangjiatext1 to shangjiatext4: user
			// name, formatted time, content and reply, in that order.
			for(int i=0; i < jComment.length(); i++){
				JSONObject json_data = jComment.optJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("shangjiatext1", json_data.optString("user_name"));
				// As in getPingjiaData, add_time is treated as seconds and turned into
				// milliseconds by appending three zeros before getDate formats it.
				map.put("shangjiatext2", getDate(json_data.optString("add_time") + "000"));
				map.put("shangjiatext3", json_data.optString("content"));
				map.put("shangjiatext4", json_data.optString("reply"));
				map_list.add(map);
			}
		}
		else{  //如果json数据返回异常，不生成表中数据
			
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	ShangjiaData shangjia = new ShangjiaData(map_list, shangpurate);
	
	return shangjia;

}	
	
	
	private static String getDate(String time) {
		// Formats a millisecond string as year年month月day日, three spaces, then HH:mm.
		// Calendar.getInstance uses the device's default time zone, so the same input can print a
		// different day or hour on another device.
		Calendar c = Calendar.getInstance();
		// Long.valueOf throws NumberFormatException for text that is not a whole number; this
		// helper does not catch it, so the exception goes to the calling parser.
		c.setTimeInMillis(Long.valueOf(time));
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar months start at 0, hence the +1. Month and day are not zero-padded, so month 2
		// and day 5 print as 2月5日.
		String month = String.valueOf((c.get(Calendar.MONTH) + 1));
		String day = String.valueOf(c.get(Calendar.DATE));
		String hour, mins;
		// Hours and minutes below 10 get a leading zero, so 9 and 5 print as 09:05; values of 10
		// and above are used as they are.
		if(c.get(Calendar.HOUR_OF_DAY) < 10)
			hour = String.valueOf("0" + c.get(Calendar.HOUR_OF_DAY));
		else
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		if(c.get(Calendar.MINUTE) < 10)
			mins = String.valueOf("0" + c.get(Calendar.MINUTE));
		else
			mins = String.valueOf(c.get(Calendar.MINUTE));

		// The text is fully joined before it is appended, so the StringBuffer adds no formatting
		// of its own.
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "年" + month + "月" + day
				+ "日" + "   " + hour + ":" + mins);
		return sbBuffer.toString();
	}

	
	
	/*
	 * 获取动态数据
	 */
	public static ArrayList<DongtaiData> getDongtaiData(Context mComtext, boolean isUpdate, 
			String updateid, String useid, String url, String USER_SESS_NAME, String USER_SESS_ID){
		// One DongtaiData per tweet in the reply; null on an empty reply or a non-zero code.
		ArrayList<DongtaiData> datas = new ArrayList<DongtaiData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// isUpdate adds mintweetid set to updateid; otherwise updateid is not sent at all.
		if(isUpdate)
			params.put("mintweetid", updateid);
		params.put("userid", useid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		// url is a path chosen by the caller and appended to gen_url, so this parser serves any
		// endpoint that answers with this tweet layout.
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "optDongtaiData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject dongtaiinfo = new JSONObject(returnValue);
				int code = dongtaiinfo.optInt("code");
				String message = dongtaiinfo.optString("message");

				if(code == 0){  //json数据返回正常，开始解析
					JSONArray dongtaidatas = dongtaiinfo.optJSONArray("data");
					
					// A missing data array gives an empty list, not null.
					if(dongtaidatas != null){
						for(int i = 0; i < dongtaidatas.length(); i++){
							
							// All fields start null for each tweet and are set only when their
							// parent object exists. A tweet without content keeps its text and
							// forward fields null, while a present object with a missing key
							// yields "" from optString.
							String dongtaiid = null;
							String dongtaitext = null;
							String dongtaitime = null;
							String dongtaizan = null;
							String dongtaireply = null;
							String dongtaiuserid = null;
							String dongtainame = null;
							String dongtaiphoto = null;	
							String zhuanfaid = null;
							String zhuanfatext = null;
							String zhuanfauserid = null;
							String zhuanfaname = null;
							String zhuanfaphoto = null;
							String iszan = null;
							List<String> dongtaiimgs = new ArrayList<String>();
							List<String> zhuanfaimgs = new ArrayList<String>();
							List<String> dongtaiimgs1 = new ArrayList<String>();
							List<String> zhuanfaimgs1 = new ArrayList<String>();
							
							JSONObject json_data = dongtaidatas.optJSONObject(i);
							dongtaiid = json_data.optString("tweetid");
							JSONObject json_content = json_data.optJSONObject("content");
							if(json_content != null){
								dongtaitext = json_content.optString("text");
								// thumb and images are kept in separate lists: thumb goes into
								// dongtaiimgs and images into dongtaiimgs1. The forwarded tweet
								// follows the same split, into zhuanfaimgs and zhuanfaimgs1.
								JSONArray dongtaiimages = json_content.optJSONArray("thumb");
								if(dongtaiimages != null)
									for(int j = 0; j < dongtaiimages.length(); j++)
										dongtaiimgs.add(dongtaiimages.optString(j));
								
								JSONArray dongtaiimages1 = json_content.optJSONArray("images");
								if(dongtaiimages1 != null)
									for(int j = 0; j < dongtaiimages1.length(); j++)
										dongtaiimgs1.add(dongtaiimages1.optString(j));
								
								// refer is the embedded tweet this one forwards; only when it is
								// present are the zhuanfa fields filled.
								JSONObject json_refer = json_content.optJSONObject("refer");
								if(json_refer != null){
									zhuanfaid = json_refer.optString("tweetid");
									JSONObject zhuanfa_content = json_refer.optJSONObject("content");
									zhuanfatext = zhuanfa_content.optString("text");
									JSONArray zhuanfaimages = zhuanfa_content.optJSONArray("thumb");
									if(zhuanfaimages != null)
										for(int j = 0; j < zhuanfaimages.length(); j++)
											zhuanfaimgs.add(zhuanfaimages.optString(j));
									
									JSONArray zhuanfaimages1 = zhuanfa_content.optJSONArray("images");
									if(zhuanfaimages1 != null)
										for(int j = 0; j < zhuanfaimages1.length(); j++)
											zhuanfaimgs1.add(zhuanfaimages1.optString(j));
									
									JSONObject zhuanfa_user = json_refer.optJSONObject("user");
									zhuanfauserid = zhuanfa_user.optString("userid");
									zhuanfaname = zhuanfa_user.optString("nickname");
									zhuanfaphoto = zhuanfa_user.optString("photo");
								}
							}
							// Time, counts and is_top are read from the tweet itself, outside the
							// content block, so they are set even when content is missing.
							dongtaitime = json_data.optString("create_time");
							dongtaizan = json_data.optString("top_count");
							dongtaireply = json_data.optString("reply_count");
							iszan = json_data.optString("is_top");
							
							JSONObject dongtai_user = json_data.optJSONObject("user");
							if(dongtai_user != null){
								dongtaiuserid = dongtai_user.optString("userid");
								dongtainame = dongtai_user.optString("nickname");
								dongtaiphoto = dongtai_user.optString("photo");
							}						
							
							// The constructor takes 18 arguments in a fixed order that interleaves
							// own and forwarded fields; any change to DongtaiData's constructor
							// must be matched here position by position.
							datas.add(new DongtaiData(dongtaiid, dongtaitext, zhuanfaid, zhuanfatext, zhuanfauserid,
									zhuanfaname, zhuanfaphoto, dongtaitime, dongtaizan, dongtaireply, 
									dongtaiuserid, dongtainame, dongtaiphoto, iszan, dongtaiimgs,
									zhuanfaimgs, dongtaiimgs1, zhuanfaimgs1));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}	


	
	/*
	 * 获取动态信息JSON数据
	 */
	public static DongtaiinfoData getDongtaiInfoData(Context mComtext, String tweetid,
					String USER_SESS_NAME, String USER_SESS_ID){
		
		// Fields are declared at method scope so the DongtaiinfoData built after the try receives
		// them whether or not parsing reached them.
		String returnValue;
		DongtaiinfoData data = null;
		String dongtaiid = null;
		String dongtaitext = null;
		String dongtaitime = null;
		String dongtaizan = null;
		String dongtaireply = null;
		String dongtaiuserid = null;
		String dongtainame = null;
		String dongtaiphoto = null;	
		String dongtaifollow = null;
		String zhuanfatext = null;
		List<String> dongtaiimgs = new ArrayList<String>();
		List<String> zhuanfaimgs = new ArrayList<String>();
		List<String> dongtaiimgs1 = new ArrayList<String>();
		List<String> zhuanfaimgs1 = new ArrayList<String>();
		ArrayList<HashMap<String, String>> commentdatas = new ArrayList<HashMap<String,String>>();
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("tweetid", tweetid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/tweet/view", "utf-8");
		
		Log.i("aaa", "optDongtaiInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject dongtaiinfo = new JSONObject(returnValue);
				int code = dongtaiinfo.optInt("code");
				String message = dongtaiinfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONObject json_data = dongtaiinfo.optJSONObject("data");
					
					JSONObject json_content = json_data.optJSONObject("content");
					if(json_content != null){
						JSONArray json_images = json_content.optJSONArray("thumb");
						if(json_images != null)
							for(int i = 0; i < json_images.length(); i++)
							dongtaiimgs.add(json_images.optString(i));
						
						JSONArray json_images1 = json_content.optJSONArray("images");
						if(json_images1 != null)
							for(int i = 0; i < json_images1.length(); i++)
							dongtaiimgs1.add(json_images1.optString(i));
						
						dongtaitext = json_content.optString("text");
					}
					
					// refer is looked up only through content; with content absent, json_refer is
					// null and the forwarded text and images stay empty. Only the forwarded text
					// and images are kept, not its id or author.
					JSONObject json_refer = json_content != null ? json_content.optJSONObject("refer") : null;
					if(json_refer != null){						
						JSONObject json_content1 = json_refer.optJSONObject("content");
						if(json_content1 != null){
							zhuanfatext = json_content1.optString("text");
							JSONArray json_images = json_content1.optJSONArray("thumb");
							if(json_images != null)
								for(int i = 0; i < json_images.length(); i++)
								zhuanfaimgs.add(json_images.optString(i));
							
							JSONArray json_images1 = json_content1.optJSONArray("images");
							if(json_images1 != null)
								for(int i = 0; i < json_images1.length(); i++)
								zhuanfaimgs1.add(json_images1.optString(i));
						}
					}
					
					dongtaiid = json_data.optString("tweetid");
					dongtaitime = json_data.optString("create_time");
					dongtaizan = json_data.optString("top_count");
					dongtaireply = json_data.optString("reply_count");	
					
					JSONObject json_user = json_data.optJSONObject("user");
					if(json_user != null){
						dongtaiuserid = json_user.optString("userid");
						dongtainame = json_user.optString("nickname");
						dongtaiphoto = json_user.optString("photo");
						// is_follow is read only here, from the author object, and is passed on as
						// dongtaifollow.
						dongtaifollow = json_user.optString("is_follow");
					}
					
					// Each entry of the replys array becomes one map that merges the reply's own
					// fields with its author's profile fields.
					JSONArray json_replys = json_data.optJSONArray("replys");
					if(json_replys != null)
						for(int i = 0; i < json_replys.length(); i++){
							JSONObject json_reply = json_replys.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("content", json_reply.optString("content"));
							map.put("create_time", json_reply.optString("create_time"));
							map.put("referid", json_reply.optString("referid"));
							map.put("replyid", json_reply.optString("replyid"));
							map.put("tweetid", json_reply.optString("tweetid"));
							
							JSONObject jsonuser = json_reply.optJSONObject("user");
							map.put("birthday", jsonuser.optString("birthday"));
							map.put("nickname", jsonuser.optString("nickname"));
							map.put("photo", jsonuser.optString("photo"));
							map.put("sex", jsonuser.optString("sex"));
							map.put("signature", jsonuser.optString("signature"));
							map.put("userid", jsonuser.optString("userid"));
							
							commentdatas.add(map);
						}
				}
				else{  //如果json数据返回异常，不生成表中数据
					// A non-zero code returns null directly and skips the construction below.
					return null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Built after the try, so a malformed reply yields an object whose strings are all
			// null and whose lists are empty.
			data = new DongtaiinfoData(dongtaiid, dongtaitext, dongtaitime, dongtaizan, dongtaireply, dongtaiuserid,
					dongtainame, dongtaiphoto, dongtaifollow, zhuanfatext,
					dongtaiimgs, zhuanfaimgs, dongtaiimgs1, zhuanfaimgs1, commentdatas);
		}
		
		return data;
		
	}	
	
	
	/*
	 * 获取置顶贴子JSON数据
	 */
	public static ArrayList<HashMap<String, String>> getTopTiebaData(Context mContext, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// Only the session pair is sent; this endpoint takes no page or id.
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/forum/top", "utf-8");
		
		Log.i("aaa", "getTopTiebaData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			list = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject tiebainfo = new JSONObject(returnValue);
				int code = tiebainfo.optInt("code");
				String message = tiebainfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = tiebainfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							JSONObject json_content = json_data.optJSONObject(i);
							// Top posts keep title, counters and author but no content; the body
							// text and images are read only by the other post parsers.
							map.put("title", json_content.optString("title"));
							map.put("postid", json_content.optString("postid"));
							map.put("forumid", json_content.optString("forumid"));
							map.put("create_time", json_content.optString("create_time"));
							map.put("update_time", json_content.optString("update_time"));
							map.put("lastreply_time", json_content.optString("lastreply_time"));
							map.put("view_count", json_content.optString("view_count"));
							map.put("reply_count", json_content.optString("reply_count"));
							map.put("userid", json_content.optString("userid"));
							JSONObject json_user = json_content.optJSONObject("user");
							if(json_user != null){
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
							}
							list.add(map);
						}
					}					
				}
				else{  //如果json数据返回异常，不生成表中数据
					list = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
		
	}	
	
	
	/*
	 * 获取贴吧JSON数据
	 */
	public static ArrayList<TiebaData> getTiebaData(Context mContext, boolean isUpdate, String updateid,
			boolean isPage, String page, String useid, String url, String USER_SESS_NAME, String USER_SESS_ID){
		// One TiebaData per post; null on an empty reply or a non-zero code.
		ArrayList<TiebaData> datas = new ArrayList<TiebaData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// isUpdate sends minpostid, and isPage sends page together with userid. The two flags are
		// independent: with isUpdate false and isPage true, the request holds page, userid and the
		// session pair.
		if(isUpdate)
			params.put("minpostid", updateid);
		if(isPage){
			params.put("page", page);
			params.put("userid", useid);
		}
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "getTiebaData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject tiebainfo = new JSONObject(returnValue);
				int code = tiebainfo.optInt("code");
				String message = tiebainfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = tiebainfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							// Each post becomes a TiebaData that pairs a flat field map with its
							// own list of image strings; text is stored only when content exists.
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							map.put("title", json_content.optString("title"));
							JSONObject json_neirong = json_content.optJSONObject("content");
							if(json_neirong != null){
								map.put("text", json_neirong.optString("text"));
								JSONArray json_img = json_neirong.optJSONArray("images");
								if(json_img != null)
									for(int j = 0; j < json_img.length(); j++)
										list.add(json_img.optString(j));
							}							
							map.put("postid", json_content.optString("postid"));
							map.put("forumid", json_content.optString("forumid"));
							map.put("create_time", json_content.optString("create_time"));
							map.put("update_time", json_content.optString("update_time"));
							map.put("lastreply_time", json_content.optString("lastreply_time"));
							map.put("view_count", json_content.optString("view_count"));
							map.put("reply_count", json_content.optString("reply_count"));
							map.put("userid", json_content.optString("userid"));
							JSONObject json_user = json_content.optJSONObject("user");
							if(json_user != null){
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
							}
							datas.add(new TiebaData(map, list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
	
	/*
	 * 获取贴子具体信息JSON数据
	 */
	public static TiebaData getTieziInfoData(Context mContext, String updateid, String USER_SESS_NAME, String USER_SESS_ID){
		TiebaData data = null;
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("postid", updateid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/forum/view", "utf-8");
		
		Log.i("aaa", "getTieziInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject tiebainfo = new JSONObject(returnValue);
				int code = tiebainfo.optInt("code");
				String message = tiebainfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					// A single post is parsed with the same keys as a list entry, so screens can
					// read either through TiebaData.
					JSONObject json_content = tiebainfo.optJSONObject("data");
					HashMap<String, String> map = new HashMap<String, String>();
					ArrayList<String> list = new ArrayList<String>();
					map.put("title", json_content.optString("title"));
					JSONObject json_neirong = json_content.optJSONObject("content");
					if(json_neirong != null){
						map.put("text", json_neirong.optString("text"));
						JSONArray json_img = json_neirong.optJSONArray("images");
						if(json_img != null)
							for(int j = 0; j < json_img.length(); j++)
								list.add(json_img.optString(j));
					}							
					map.put("postid", json_content.optString("postid"));
					map.put("forumid", json_content.optString("forumid"));
					map.put("create_time", json_content.optString("create_time"));
					map.put("update_time", json_content.optString("update_time"));
					map.put("lastreply_time", json_content.optString("lastreply_time"));
					map.put("view_count", json_content.optString("view_count"));
					map.put("reply_count", json_content.optString("reply_count"));
					map.put("userid", json_content.optString("userid"));
					JSONObject json_user = json_content.optJSONObject("user");
					map.put("nickname", json_user.optString("nickname"));
					map.put("photo", json_user.optString("photo"));
					data = new TiebaData(map, list);
				}
				else{  //如果json数据返回异常，不生成表中数据
					data = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return data;
		
	}
	
	
	/*
	 * 获取贴子评论的JSON数据
	 */
	public static ArrayList<HashMap<String, String>> getReplylistData(Context mContext, String updateid, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<HashMap<String, String>> replylist = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("postid", updateid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/forum/getreply", "utf-8");
		
		Log.i("aaa", "getReplylistData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			replylist = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject replyinfo = new JSONObject(returnValue);
				int code = replyinfo.optInt("code");
				String message = replyinfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = replyinfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i ++){
							JSONObject json_content = json_data.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							// Each reply map keeps postid and referid as raw strings; the author's
							// nickname and photo are added only when a user object is present.
							map.put("postid", json_content.optString("postid"));
							map.put("replyid", json_content.optString("replyid"));
							map.put("content", json_content.optString("content"));
							map.put("referid", json_content.optString("referid"));
							map.put("userid", json_content.optString("userid"));
							map.put("create_time", json_content.optString("create_time"));
							JSONObject json_user = json_content.optJSONObject("user");
							if(json_user != null){
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
							}
							replylist.add(map);
						}
					}					
				}
				else{  //如果json数据返回异常，不生成表中数据
					replylist = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return replylist;
		
	}
	
	
	/*
	 * 获取我的贴子JSON数据
	 */
	public static ArrayList<TiebaData> getMytieziData(Context mContext, String page, String userid, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<TiebaData> datas = new ArrayList<TiebaData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// page and userid are sent only when given.
		if(page != null)
			params.put("page", page);
		if(userid != null)
			params.put("userid", userid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/forum/userposts", "utf-8");
		
		Log.i("aaa", "getMytieziData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject tiebainfo = new JSONObject(returnValue);
				int code = tiebainfo.optInt("code");
				String message = tiebainfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = tiebainfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							// Same post layout as getTiebaData, including the handling of content
							// and images.
							map.put("title", json_content.optString("title"));
							JSONObject json_neirong = json_content.optJSONObject("content");
							if(json_neirong != null){
								map.put("text", json_neirong.optString("text"));
								JSONArray json_img = json_neirong.optJSONArray("images");
								if(json_img != null)
									for(int j = 0; j < json_img.length(); j++)
										list.add(json_img.optString(j));
							}							
							map.put("postid", json_content.optString("postid"));
							map.put("forumid", json_content.optString("forumid"));
							map.put("create_time", json_content.optString("create_time"));
							map.put("update_time", json_content.optString("update_time"));
							map.put("lastreply_time", json_content.optString("lastreply_time"));
							map.put("view_count", json_content.optString("view_count"));
							map.put("reply_count", json_content.optString("reply_count"));
							map.put("userid", json_content.optString("userid"));
							JSONObject json_user = json_content.optJSONObject("user");
							map.put("nickname", json_user.optString("nickname"));
							map.put("photo", json_user.optString("photo"));
							datas.add(new TiebaData(map, list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
	
	/*
	 * 获取我的回复JSON数据
	 */
	public static ArrayList<TiebaReplyData> getMyreplyData(Context mContext, String page, String userid, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<TiebaReplyData> datas = new ArrayList<TiebaReplyData>();
		String returnValue;
		// Declared once outside the loop and reassigned on each pass.
		TiebaData tiebaData = null;
		
		// page and userid are sent when given, as for my posts.
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		if(page != null)
			params.put("page", page);
		if(userid != null)
			params.put("userid", userid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/forum/userreplys", "utf-8");
		
		Log.i("aaa", "getMyreplyData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject tiebainfo = new JSONObject(returnValue);
				int code = tiebainfo.optInt("code");
				String message = tiebainfo.optString("message");				
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = tiebainfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							List<TiebaData> datas2 = new ArrayList<TiebaData>();
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_reply = json_data.optJSONObject(i);
							// Resetting here matters: without it, a reply lacking a post would be
							// paired with the previous reply's post.
							tiebaData = null;
							// A reply whose post object is missing keeps tiebaData null.
							JSONObject json_content = json_reply.optJSONObject("post");
							if(json_content != null){
								map.put("title", json_content.optString("title"));
								JSONObject json_neirong = json_content.optJSONObject("content");
								if(json_neirong != null){
									map.put("text", json_neirong.optString("text"));
									JSONArray json_img = json_neirong.optJSONArray("images");
									if(json_img != null)
										for(int j = 0; j < json_img.length(); j++)
											list.add(json_img.optString(j));
								}							
								map.put("postid", json_content.optString("postid"));
								map.put("forumid", json_content.optString("forumid"));
								map.put("create_time", json_content.optString("create_time"));
								map.put("update_time", json_content.optString("update_time"));
								map.put("lastreply_time", json_content.optString("lastreply_time"));
								map.put("view_count", json_content.optString("view_count"));
								map.put("reply_count", json_content.optString("reply_count"));
								map.put("userid", json_content.optString("userid"));
								JSONObject json_user = json_content.optJSONObject("user");
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
								tiebaData = new TiebaData(map, list);
							}
							// map1 holds the reply itself: ids, content and the replying user's
							// nickname and photo. TiebaReplyData pairs it with the parsed post.
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("replyid", json_reply.optString("replyid"));
							map1.put("postid", json_reply.optString("postid"));
							map1.put("content", json_reply.optString("content"));
							map1.put("referid", json_reply.optString("referid"));
							map1.put("userid", json_reply.optString("userid"));
							JSONObject reply_user = json_reply.optJSONObject("user");
							map1.put("nickname", reply_user.optString("nickname"));
							map1.put("photo", reply_user.optString("photo"));
							datas.add(new TiebaReplyData(map1, tiebaData));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
	
	
	/*
	 * 获取活动信息json数据
	 */
	public static ArrayList<HuodongData> getHuodongData(Context mContext, boolean isUpdate, String updateid,
			String type, boolean isPage, String page, String url, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<HuodongData> datas = new ArrayList<HuodongData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// isUpdate sends mineventid and isPage sends page; url is appended to gen_url as in the
		// other list methods.
		if(isUpdate)
			params.put("mineventid", updateid);
		if(isPage)
			params.put("page", page);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "getHuodongData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject huodonginfo = new JSONObject(returnValue);
				int code = huodonginfo.optInt("code");
				String message = huodonginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = huodonginfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i ++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							
							// Each event is flattened: ids, the organiser's nickname and photo
							// when a user object exists, then title, address, text and schedule
							// fields, with images in a separate list.
							map.put("eventid", json_content.optString("eventid"));
							map.put("typeid", json_content.optString("typeid"));
							map.put("userid", json_content.optString("userid"));
							JSONObject json_user = json_content.optJSONObject("user");
							if(json_user != null){
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
							}							
							map.put("title", json_content.optString("title"));
							map.put("address", json_content.optString("address"));
							JSONObject json_neirong = json_content.optJSONObject("content");
							if(json_neirong != null){
								map.put("text", json_neirong.optString("text"));
								JSONArray json_img = json_neirong.optJSONArray("images");
								if(json_img != null)
									for(int j = 0; j < json_img.length(); j++)
										list.add(json_img.optString(j));
							}
							// Limits, counts and times are kept as raw strings; no comparison such
							// as attend_count against person_limit happens here.
							map.put("person_limit", json_content.optString("person_limit"));
							map.put("attend_count", json_content.optString("attend_count"));
							map.put("start_time", json_content.optString("start_time"));
							map.put("end_time", json_content.optString("end_time"));
							map.put("create_time", json_content.optString("create_time"));
							map.put("update_time", json_content.optString("update_time"));
							map.put("deadline", json_content.optString("deadline"));							
							map.put("is_enroll", json_content.optString("is_enroll"));
							
							datas.add(new HuodongData(map, list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
	
	/*
	 * 获取具体活动信息json数据
	 */
	public static HuodongData getHuodongInfoData(Context mContext, String eventid, String USER_SESS_NAME, String USER_SESS_ID){
		HuodongData data = null;
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("eventid", eventid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/event/view", "utf-8");
		
		Log.i("aaa", "getHuodongInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;			
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject huodonginfo = new JSONObject(returnValue);
				int code = huodonginfo.optInt("code");
				String message = huodonginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					HashMap<String, String> map = new HashMap<String, String>();
					ArrayList<String> list = new ArrayList<String>();
					
					// The single-event view reads the same keys as the list, plus launch_deadline,
					// which the list parser does not store.
					JSONObject json_content = huodonginfo.optJSONObject("data");
					map.put("eventid", json_content.optString("eventid"));
					map.put("typeid", json_content.optString("typeid"));
					map.put("userid", json_content.optString("userid"));
					JSONObject json_user = json_content.optJSONObject("user");
					map.put("nickname", json_user.optString("nickname"));
					map.put("photo", json_user.optString("photo"));
					map.put("title", json_content.optString("title"));
					map.put("address", json_content.optString("address"));
					JSONObject json_neirong = json_content.optJSONObject("content");
					if(json_neirong != null){
						map.put("text", json_neirong.optString("text"));
						JSONArray json_img = json_neirong.optJSONArray("images");
						if(json_img != null)
							for(int j = 0; j < json_img.length(); j++)
								list.add(json_img.optString(j));
					}
					map.put("person_limit", json_content.optString("person_limit"));
					map.put("attend_count", json_content.optString("attend_count"));
					map.put("start_time", json_content.optString("start_time"));
					map.put("end_time", json_content.optString("end_time"));
					map.put("create_time", json_content.optString("create_time"));
					map.put("update_time", json_content.optString("update_time"));
					map.put("deadline", json_content.optString("deadline"));
					map.put("launch_deadline", json_content.optString("launch_deadline"));
					map.put("is_enroll", json_content.optString("is_enroll"));
					
					data = new HuodongData(map, list);
				}
				else{  //如果json数据返回异常，不生成表中数据
					data = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return data;
		
	}
	
	
	/*
	 * 获取邻居json数据
	 */
	public static List<LinjuData> getLinjuData(Context mContext, String page, String useid,
			String issame, String url, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<LinjuData> datas = new ArrayList<LinjuData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		Log.i("ccc", "getLinjuData" + useid + "  page : " +page);
		params.put("page", page);
		if(useid != null)
			params.put("userid", useid);
		// issame is sent under the key sex. userid is sent only when non-null, while page is
		// always put, even when null.
		params.put("sex", issame);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "getLinjuData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject linjuinfo = new JSONObject(returnValue);
				int code = linjuinfo.optInt("code");
				String message = linjuinfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = linjuinfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							
							map.put("userid", json_content.optString("userid"));
							map.put("nickname", json_content.optString("nickname"));
							map.put("photo", json_content.optString("photo"));
							map.put("age", json_content.optString("age"));
							map.put("sex", json_content.optString("sex"));
							map.put("relation", json_content.optString("relation"));
							map.put("birthday", json_content.optString("birthday"));
							map.put("signature", json_content.optString("signature"));
							// lasttweet is optional; when present, its id, time, text and images
							// are folded into the neighbour's map, so tweetid and create_time
							// describe that latest tweet.
							JSONObject json_lasttweet = json_content.optJSONObject("lasttweet");
							if(json_lasttweet != null){
								map.put("tweetid", json_lasttweet.optString("tweetid"));
								map.put("create_time", json_lasttweet.optString("create_time"));
								JSONObject json_neirong = json_lasttweet.optJSONObject("content");
								if(json_neirong != null){
									map.put("text", json_neirong.optString("text"));
									JSONArray json_img = json_neirong.optJSONArray("images");
									if(json_img != null)
										for(int j = 0; j < json_img.length(); j++)
											list.add(json_img.optString(j));
								}
							}
							
							datas.add(new LinjuData(map, list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}

	
	
	/*
	 * 获取个人信息json数据
	 */
	public static HashMap<String, String> getPersonalData(Context mContext, String useid,
			String USER_SESS_NAME, String USER_SESS_ID){
		// Returns null for an empty reply or a non-zero code, but an empty map when code is 0 and
		// data is missing, and also after a malformed reply.
		HashMap<String, String> map = new HashMap<String, String>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("userid", useid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/user/info", "utf-8");
		
		Log.i("aaa", "getpersonalData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			map = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject personalinfo = new JSONObject(returnValue);
				int code = personalinfo.optInt("code");
				String message = personalinfo.optString("message");
				if(code == 0){  //json数据返回正常，开始解析
					JSONObject json_data = personalinfo.optJSONObject("data");
					if(json_data != null){
						// Counts such as tweet_count and friend_count are stored as raw strings
						// with no numeric conversion.
						map.put("userid", json_data.optString("userid"));
						map.put("nickname", json_data.optString("nickname"));
						map.put("photo", json_data.optString("photo"));
						map.put("sex", json_data.optString("sex"));
						map.put("age", json_data.optString("age"));
						map.put("tweet_count", json_data.optString("tweet_count"));
						map.put("post_count", json_data.optString("post_count"));
						map.put("followers_count", json_data.optString("followers_count"));
						map.put("following_count", json_data.optString("following_count"));
						map.put("friend_count", json_data.optString("friend_count"));
						map.put("relation", json_data.optString("relation"));
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					map = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return map;
		
	}

	
	/*
	 * 获取消息json数据
	 */
	public static ArrayList<XiaoxiData> getXiaoxiData(Context mContext,
			String userid, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<XiaoxiData> datas = new ArrayList<XiaoxiData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// userid is sent only when non-null; the session pair is always sent.
		if(userid != null)
			params.put("userid", userid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "sns/chat/pull", "utf-8");
		
		Log.i("aaa", "getXiaoxiData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject xiaoxiinfo = new JSONObject(returnValue);
				int code = xiaoxiinfo.optInt("code");
				String message = xiaoxiinfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = xiaoxiinfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							
							map.put("userid", json_content.optString("userid"));
							JSONObject json_user = json_content.optJSONObject("user");
							map.put("nickname", json_user.optString("nickname"));
							map.put("photo", json_user.optString("photo"));
							map.put("text", json_content.optString("text"));
							// The message image is a single string, stored under the key picture
							// from the reply's image field; the list handed to XiaoxiData stays
							// empty.
							map.put("picture", json_content.optString("image"));
							map.put("create_time", json_content.optString("create_time"));
							
							datas.add(new XiaoxiData(map, list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
	
	/*
	 * 获取详情通知json数据
	 */
	public static ArrayList<XQTZData> getXQTZData(Context mContext,
			boolean isUpdate, String updateid, String url, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<XQTZData> data = new ArrayList<XQTZData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// isUpdate sends minnoticeid set to updateid; url chooses the notice endpoint.
		if(isUpdate)
			params.put("minnoticeid", updateid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "getXQTZData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject xqtzinfo = new JSONObject(returnValue);
				int code = xqtzinfo.optInt("code");
				String message = xqtzinfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = xqtzinfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							
							map.put("noticeid", json_content.optString("noticeid"));
							// is_emergency is copied as the raw string; what counts as urgent is
							// decided by whatever reads the map.
							map.put("is_emergency", json_content.optString("is_emergency"));
							map.put("notice_userid", json_content.optString("notice_userid"));
							map.put("title", json_content.optString("title"));
							JSONObject json_neirong = json_content.optJSONObject("content");
							// text and images are read only when content exists, as in most of
							// the list parsers in this class.
							if(json_neirong != null){
								JSONArray json_img = json_neirong.optJSONArray("images");
								if(json_img != null)
									for(int j = 0; j < json_img.length(); j++)
										list.add(json_img.optString(j));
								map.put("text", json_neirong.optString("text"));
							}
							map.put("notice_time", json_content.optString("notice_time"));
							map.put("effective_time", json_content.optString("effective_time"));
							
							data.add(new XQTZData(map,list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					data = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return data;
		
	}
	
	
	/*
	 * 获取租房json数据
	 */
	public static ArrayList<ZufangData> getZufangData(Context mContext,
			boolean isUpdate, String updateid, String url, String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<ZufangData> data = new ArrayList<ZufangData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		// The refresh bound for rentals is also sent under the key minnoticeid, the same key the
		// notice list uses.
		if(isUpdate)
			params.put("minnoticeid", updateid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + url, "utf-8");
		
		Log.i("aaa", "getZufangData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject zufanginfo = new JSONObject(returnValue);
				int code = zufanginfo.optInt("code");
				String message = zufanginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_data = zufanginfo.optJSONArray("data");
					if(json_data != null){
						for(int i = 0; i < json_data.length(); i++){
							HashMap<String, String> map = new HashMap<String, String>();
							ArrayList<String> list = new ArrayList<String>();
							JSONObject json_content = json_data.optJSONObject(i);
							
							map.put("rentalid", json_content.optString("rentalid"));
							map.put("userid", json_content.optString("userid"));
							// The map key photo holds the poster's avatar from the user object,
							// while the listing's own pictures come from the top-level photo array
							// into the separate list.
							JSONObject json_user = json_content.optJSONObject("user");
							if(json_user != null){
								map.put("nickname", json_user.optString("nickname"));
								map.put("photo", json_user.optString("photo"));
							}							
							map.put("landlord", json_content.optString("landlord"));
							map.put("sex", json_content.optString("sex"));
							map.put("mobile", json_content.optString("mobile"));
							map.put("title", json_content.optString("title"));
							JSONArray json_img = json_content.optJSONArray("photo");
							if(json_img != null)
								for(int j = 0; j < json_img.length(); j++)
									list.add(json_img.optString(j));
							map.put("description", json_content.optString("description"));
							map.put("rent", json_content.optString("rent"));
							map.put("area", json_content.optString("area"));
							map.put("decoration", json_content.optString("decoration"));
							// Room, hall and bathroom counts are read from the apartment object
							// only when it exists; otherwise those keys are absent.
							JSONObject json_apartment = json_content.optJSONObject("apartment");
							if(json_apartment != null){
								map.put("room", json_apartment.optString("room"));
								map.put("hall", json_apartment.optString("hall"));
								map.put("bathroom", json_apartment.optString("bathroom"));
							}
							map.put("floors", json_content.optString("floors"));
							map.put("create_time", json_content.optString("create_time"));
							map.put("update_time", json_content.optString("update_time"));
							
							map.put("invalid", json_content.optString("invalid"));
							
							data.add(new ZufangData(map,list));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					data = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return data;
		
	}
	

	
	/*
	 * 获取具体租房json数据
	 */
	public static ZufangData getZufangInfoData(Context mContext,
			String updateid, String USER_SESS_NAME, String USER_SESS_ID){
		ZufangData data = null;
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("rentalid", updateid);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/RentalHouse/view", "utf-8");
		
		Log.i("aaa", "getZufangInfoData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			data = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject zufanginfo = new JSONObject(returnValue);
				int code = zufanginfo.optInt("code");
				String message = zufanginfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					// The single rental is parsed with the same keys as the list entries. A code
					// of 0 with no data object returns null.
					JSONObject json_content = zufanginfo.optJSONObject("data");
					if(json_content != null){
						HashMap<String, String> map = new HashMap<String, String>();
						ArrayList<String> list = new ArrayList<String>();
						
						map.put("rentalid", json_content.optString("rentalid"));
						map.put("userid", json_content.optString("userid"));
						JSONObject json_user = json_content.optJSONObject("user");
						if(json_user != null){
							map.put("nickname", json_user.optString("nickname"));
							map.put("photo", json_user.optString("photo"));
						}	
						map.put("landlord", json_content.optString("landlord"));
						map.put("sex", json_content.optString("sex"));
						map.put("mobile", json_content.optString("mobile"));
						map.put("title", json_content.optString("title"));
						JSONArray json_img = json_content.optJSONArray("photo");
						if(json_img != null)
							for(int j = 0; j < json_img.length(); j++)
								list.add(json_img.optString(j));
						map.put("description", json_content.optString("description"));
						map.put("rent", json_content.optString("rent"));
						map.put("area", json_content.optString("area"));
						map.put("decoration", json_content.optString("decoration"));
						JSONObject json_apartment = json_content.optJSONObject("apartment");
						if(json_apartment != null){
							map.put("room", json_apartment.optString("room"));
							map.put("hall", json_apartment.optString("hall"));
							map.put("bathroom", json_apartment.optString("bathroom"));
						}
						map.put("floors", json_content.optString("floors"));
						map.put("create_time", json_content.optString("create_time"));
						map.put("update_time", json_content.optString("update_time"));
						
						map.put("invalid", json_content.optString("invalid"));
						
						
						data = new ZufangData(map, list);
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					data = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return data;
		
	}

	
	/*
	 * 获取物业费JSON数据
	 */
	public static ArrayList<StratafeeData> getWuyefeiData(Context mContext, String usermobile,
					String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<StratafeeData> datas = new ArrayList<StratafeeData>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "service/propertyfee/list", "utf-8");
		
		Log.i("aaa", "getWuyefeiData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject wuyefeiinfo = new JSONObject(returnValue);
				int code = wuyefeiinfo.optInt("code");
				String message = wuyefeiinfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					JSONArray json_content = wuyefeiinfo.optJSONArray("data");
					if(json_content != null){
						for(int i = 0; i < json_content.length(); i++){
							JSONObject object = json_content.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							
							// Each fee record is one flat map of raw strings, including the
							// amounts payable and paid and the discount; nothing is summed or
							// converted here.
							map.put("id", object.optString("id"));
							map.put("code", object.optString("code"));
							map.put("communityid", object.optString("communityid"));
							map.put("tower_no", object.optString("tower_no"));
							map.put("house_no", object.optString("house_no"));
							map.put("mobile", object.optString("mobile"));
							map.put("classifyid", object.optString("classifyid"));
							map.put("area", object.optString("area"));
							map.put("pool_area", object.optString("pool_area"));
							map.put("propertyfee_payable", object.optString("propertyfee_payable"));
							map.put("propertyfee_expiration_time", object.optString("propertyfee_expiration_time"));
							map.put("pay_type", object.optString("pay_type"));
							map.put("pay_time", object.optString("pay_time"));
							map.put("pay_status", object.optString("pay_status"));
							map.put("propertyfee_pay", object.optString("propertyfee_pay"));
							map.put("propertyfee_discount", object.optString("propertyfee_discount"));
							map.put("message", object.optString("message"));
							map.put("pay_no", object.optString("pay_no"));
							map.put("nickname", object.optString("nickname"));
							
							// The record's rules array becomes a list of maps, one per rule; a
							// missing rules array gives an empty list rather than null.
							ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String,String>>();
							JSONArray json_rule = object.optJSONArray("rules");
							if(json_rule != null){
								for(int j = 0; j < json_rule.length(); j++){
									JSONObject rule = json_rule.optJSONObject(j);
									HashMap<String, String> map1 = new HashMap<String, String>();
									map1.put("ruleid", rule.optString("ruleid"));
									map1.put("period", rule.optString("period"));
									map1.put("price", rule.optString("price"));
									map1.put("integral", rule.optString("integral"));
									map1.put("type", rule.optString("type"));
									data.add(map1);
								}
							}
							
							// StratafeeData takes the rules list first and the record map second.
							datas.add(new StratafeeData(data, map));
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}

	
	/*
	 * 订单明细
	 */
	public static ArrayList<HashMap<String, String>> getOrderData(Context mContext,
			String order_id,
			String USER_SESS_NAME, String USER_SESS_ID){
		ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String,String>>();
		String returnValue;
		
		Map<String, String> params = new HashMap<String, String>(); //请求参数
		params.put("order_id", order_id);
		params.put(USER_SESS_NAME, USER_SESS_ID);
		
		returnValue = HttpUtils.submitPostData(params, CacheSetting.gen_url + "shop/Order/getOrderInfo", "utf-8");
		
		Log.i("aaa", "getOrderData : " + returnValue);
		
		if("".equals(returnValue)){     //json数据为空，不再生成表中数据
			datas = null;
		}
		else{  					  //json不为空，生成表中数据
		
			try {			
				JSONObject wuyefeiinfo = new JSONObject(returnValue);
				int code = wuyefeiinfo.optInt("code");
				String message = wuyefeiinfo.optString("message");
				
				if(code == 0){  //json数据返回正常，开始解析
					// Order lines sit under the top-level order_info key, not data; each line
					// keeps goods id, name, number, image and price as raw strings.
					JSONArray json_content = wuyefeiinfo.optJSONArray("order_info");
					if(json_content != null){
						for(int i = 0; i < json_content.length(); i++){
							JSONObject object = json_content.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put("order_id", object.optString("order_id"));
							map.put("goods_id", object.optString("goods_id"));
							map.put("goods_name", object.optString("goods_name"));
							map.put("goods_number", object.optString("goods_number"));
							map.put("goods_image", object.optString("goods_image"));
							map.put("goods_price", object.optString("goods_price"));
							
							datas.add(map);
						}
					}
				}
				else{  //如果json数据返回异常，不生成表中数据
					datas = null;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return datas;
		
	}
	
}
