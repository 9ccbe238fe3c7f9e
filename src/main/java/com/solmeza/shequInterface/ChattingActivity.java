/*
 * Runs a one-to-one chat screen with another user whose id, nickname, photo and relation arrive in
 * the launching intent's extras. A one-second timer task polls the server off the main thread and
 * hands each batch to the main-thread handler, which appends incoming rows, stores them through
 * the database helper and broadcasts a chat update. Outgoing text is shown and stored at once,
 * then posted on a worker thread. Pictures chosen in the picker activity are uploaded from
 * onActivityResult and appear only after the server answers with code 0. Stored history is paged
 * into the top of the list: five rows at creation, then up to ten per pull-to-refresh.
 */
package com.solmeza.shequInterface;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhlc.R;
import com.tencent.android.tpush.XGPushManager;
import com.solmeza.data.CacheSetting;
import com.solmeza.data.ChattingData;
import com.solmeza.data.XiaoxiData;
import com.solmeza.mainInterface.WelcomeActivity;
import com.solmeza.personalcenterInterface.SelectPicPopupWindow;
import com.solmeza.util.AnalyticJson;
import com.solmeza.util.HttpUtils;
import com.solmeza.view.GridViewFaceAdapter;
import com.solmeza.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChattingActivity extends Activity implements XListView.IXListViewListener{
	private TextView backButton;
	private Button send;
	private TextView chatname;
	private TextView biaoqing,backText1;
	private TextView xiangji;
	private EditText xiaoxiedit;
	private XListView chattinglist;
	private GridView mGridView;
	/**
	 * Rows the adapter draws. New messages are appended at the end, and stored history is inserted
	 * at index 0, so older rows sit above newer ones.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	private ChatMsgViewAdapter mAdapter;
	private ArrayList<XiaoxiData> xiaoxidatas;
	private Bundle bundle;
	private GridViewFaceAdapter mGVFaceAdapter;
	private InputMethodManager imm ;
	private Handler mHandler;
	/**
	 * Snapshot of stored history for this partner, read once in onCreate; onRefresh pages through
	 * this same list, so rows stored after onCreate are not in it.
	 */
	private ArrayList<ChattingData> chattingdata;
	/**
	 * Static, so every instance shares it; onCreate resets it to 0. It counts the rows of
	 * chattingdata already copied into mDataArrays and is the start index of the next page.
	 */
	private static int itemnum = 0;
	private String USER_SESS_NAME,USER_SESS_ID,USERID,USERNAME,USERPHOTO;
	/**
	 * Request code for the picture picker; onActivityResult acts only on results carrying it.
	 */
	private int SEND_MESSAGE_CODE = 1;
	/**
	 * Face tags; changeText takes the drawable for tag i from mGVFaceAdapter.getItemId(i), so this
	 * order must stay aligned with the adapter's order.
	 */
	private String[] mImageName = new String[] { "[微笑]", "[憋嘴]", "[色]", "[发呆]",
			"[得意]", "[流泪]", "[害羞]", "[闭嘴]", "[睡]", "[大哭]", "[尴尬]", "[发怒]",
			"[调皮]", "[呲牙]", "[惊讶]", "[难过]", "[酷]", "[冷汗]", "[抓狂]", "[吐]",
			"[偷笑]", "[愉快]", "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]", "[流汗]",
			"[憨笑]", "[悠闲]", "[奋斗]", "[咒骂]", "[疑问]", "[嘘]", "[晕]", "[疯了]",
			"[衰]", "[骷髅]", "[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[鼓掌]", "[糗大了]",
			"[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]", "[委屈]", "[快哭了]",
			"[阴险]", "[亲亲]", "[吓]", "[可怜]", "[菜刀]", "[西瓜]", "[啤酒]", "[篮球]",
			"[乒乓]", "[咖啡]", "[米饭]", "[猪头]", "[玫瑰]", "[凋谢]", "[爱心]", "[心碎]",
			"[蛋糕]", "[闪电]", "[炸弹]", "[刀]", "[足球]", "[瓢虫]", "[便便]", "[夜晚]",
			"[太阳]", "[礼物]", "[拥抱]", "[强]", "[弱]", "[握手]", "[和平]", "[佩服]",
			"[勾引]", "[拳头]", "[藐视]", "[爱你]", "[NO]", "[OK]", "[相爱]", "[飞吻]",
			"[跳跳]", "[颤抖]", "[怄火]", "[转圈]", "[磕头]", "[回头]", "[跳绳]", "[挥手]",
			"[激动]", "[献吻]", "[左太极]", "[右太极]" };
	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views: what 1 carries polled incoming messages, 2 means no more history, 3 carries the
	 * server echo of an uploaded picture, 4 reports a failed text send.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
					xiaoxidatas = (ArrayList<XiaoxiData>) msg.obj;
					// A null or empty poll result changes nothing.
					if(xiaoxidatas!=null&&xiaoxidatas.size()>0){
						for(int i = 0 ; i < xiaoxidatas.size() ; i++){
							ChatMsgEntity entity = new ChatMsgEntity();
							entity.setDate(getDate());
							entity.setName(xiaoxidatas.get(i).getMap().get("nickname"));
							// true marks a message from the other party, matching how history rows
							// with mark 0 are shown.
							entity.setMsgType(true);
							entity.setText(changeText(xiaoxidatas.get(i).getMap().get("text")));
							entity.setPicture(xiaoxidatas.get(i).getMap().get("picture"));
							entity.setPhoto(xiaoxidatas.get(i).getMap().get("photo"));
							mDataArrays.add(entity);
							Log.i("bbb", ""+xiaoxidatas.get(i).getMap().get("nickname"));
							Log.i("bbb", ""+xiaoxidatas.get(i).getMap().get("picture"));
							Log.i("bbb", ""+xiaoxidatas.get(i).getMap().get("text"));
							// The adapter is notified and the list scrolled to the bottom once per
							// received row, not once per batch.
							mAdapter.notifyDataSetChanged();
							chattinglist.setSelection(chattinglist.getCount() - 1);
							// Stored with mark 0, the value the history loaders read back as the
							// other party's message; partner fields come from the extras, own
							// fields from preferences.
							WelcomeActivity.dbHelperService.setChattingData(new ChattingData(bundle.getString("userid"),bundle.getString("nickname"),bundle.getString("photo"),USERID,USERNAME,USERPHOTO,bundle.getString("relation"),0,xiaoxidatas.get(i).getMap().get("text"),xiaoxidatas.get(i).getMap().get("picture"),getDate()));
							WelcomeActivity.dbHelperService.setUserid(bundle.getString("userid"));
							Intent intent = new Intent();
							intent.setAction("com.solmeza.chatting");
							// One broadcast with this action is sent for each received row.
							sendBroadcast(intent);
						}
					}
			}else if(msg.what ==2){
				Toast.makeText(ChattingActivity.this, "数据已全部加载！", 0).show();
			}else if(msg.what ==4){
				Toast.makeText(ChattingActivity.this, "发送失败，请检查网络！", 0).show();
			}else if(msg.what==3){
				// Built in onActivityResult; nickname and photo are present only when the response
				// held a user object, otherwise these gets return null.
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setDate(getDate());
				entity.setName(map.get("nickname"));
				// false marks a message sent by this user.
				entity.setMsgType(false);
				entity.setText(null);
				entity.setPicture(map.get("image"));
				entity.setPhoto(map.get("photo"));
				mDataArrays.add(entity);
				mAdapter.notifyDataSetChanged();
				xiaoxiedit.setText("");
				chattinglist.setSelection(chattinglist.getCount() - 1);
				// Stored with mark 1 and empty text; the picture value is the image string
				// returned by the server.
				WelcomeActivity.dbHelperService.setChattingData(new ChattingData(bundle.getString("userid"),bundle.getString("nickname"),bundle.getString("photo"),USERID,USERNAME,USERPHOTO,bundle.getString("relation"),1,"",map.get("image"),getDate()));
			}
		}
	};
	private int height,width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.chattingroom);
		DisplayMetrics dm = new DisplayMetrics();
		  getWindowManager().getDefaultDisplay().getMetrics(dm);
		   // Screen width is handed to ChatMsgViewAdapter when it is built.
		   width = dm.widthPixels;
		   height = dm.heightPixels;
		Intent intent = getIntent();
		// Every later bundle.getString reads from these extras, so the screen depends on the
		// launching intent carrying them.
		bundle = intent.getExtras();
		Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		SharedPreferences preferences = 
    			getSharedPreferences("ZTX", 0);
    	// Own id, name and photo come from the ZTX preferences; each is null if never saved.
    	USERID = preferences.getString("userid", 
    			null);	
    	USERNAME = preferences.getString("username", 
    			null);
    	USERPHOTO = preferences.getString("userphoto", 
    			null);
    USER_SESS_NAME = preferences.getString("sess_name", 
    				null);	
			// The session value is stored under a key whose name is itself stored under sess_name;
			// this name/value pair is added to every request's POST parameters.
			USER_SESS_ID = preferences.getString(USER_SESS_NAME, 
    			null);
			imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			backButton = (TextView)findViewById(R.id.backButton);
			backText1 = (TextView)findViewById(R.id.backText1);
			chatname = (TextView)findViewById(R.id.chatname);
			xiaoxiedit = (EditText)findViewById(R.id.xiaoxiedit);
			send = (Button)findViewById(R.id.send);
			biaoqing = (TextView)findViewById(R.id.biaoqing);
			xiangji = (TextView)findViewById(R.id.xiangji);
			chattinglist = (XListView)findViewById(R.id.chattinglist);
			backButton.setTypeface(iconfont);
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			// Opens the partner's profile screen, passing on the same extras.
			backText1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChattingActivity.this, UserDataActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			biaoqing.setTypeface(iconfont);
			xiangji.setTypeface(iconfont);
			biaoqing.setOnClickListener(faceClickListener);
			xiangji.setOnClickListener(cameraClickListener);
			mGVFaceAdapter = new GridViewFaceAdapter(this);
			mGridView = (GridView) findViewById(R.id.tweet_pub_faces);
			mGridView.setAdapter(mGVFaceAdapter);
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Tapping a face inserts its tag text at the cursor with an ImageSpan over the whole
			// tag, so the box shows a 50x50 picture while its text still holds the bracketed tag;
			// on send, toString yields the tag and changeText renders it again.
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SpannableString ss = new SpannableString(view.getTag()
							.toString());
					// The face cell's view tag holds the tag text, and the adapter's item id is
					// used as the drawable resource id.
					Drawable d = getResources().getDrawable(
							(int) mGVFaceAdapter.getItemId(position));
					d.setBounds(0, 0, 50, 50);
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
					ss.setSpan(span, 0, view.getTag().toString().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					xiaoxiedit.getText().insert(
							xiaoxiedit.getSelectionStart(), ss);
				}
			});
			chatname.setText("与"+bundle.getString("nickname")+"聊天中");
			send.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Declared final so the worker thread below can read it.
					final String contString = xiaoxiedit.getText().toString();
					// Empty input only shows a toast; nothing is stored or posted.
					if(contString.length() > 0)
					{
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setDate(getDate());
						entity.setName(USERNAME);
						entity.setMsgType(false);
						entity.setText(changeText(contString));
						entity.setPicture("");
						entity.setPhoto(USERPHOTO);
						mDataArrays.add(entity);
						mAdapter.notifyDataSetChanged();
						xiaoxiedit.setText("");
						chattinglist.setSelection(chattinglist.getCount() - 1);
						// Stored with mark 1 before the network post, so the row stays in local
						// history even if the send then fails.
						WelcomeActivity.dbHelperService.setChattingData(new ChattingData(bundle.getString("userid"),bundle.getString("nickname"),bundle.getString("photo"),USERID,USERNAME,USERPHOTO,bundle.getString("relation"),1,contString,"",getDate()));
						// The HTTP post runs on a separate thread because a network call on the
						// main thread would block the UI. A reply other than code 0 is reported
						// by message 4.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								WelcomeActivity.dbHelperService.setUserid(bundle.getString("userid"));
								params.put("userid", bundle.getString("userid"));
								params.put("text", contString);
								params.put(USER_SESS_NAME, USER_SESS_ID);
								String returnValue = HttpUtils.submitPostData(
										params,
										CacheSetting.gen_url + "sns/chat/push", "utf-8");
								Log.i("aaa", "xiaoxi : " + returnValue);
								try {
									JSONObject json_data = new JSONObject(returnValue);
									// Code 0 ends the thread silently; any other code, or a reply
									// that fails to parse, falls through to message 4.
									if (json_data.optInt("code") == 0) {
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(4);
							}
						}).start();
					}else{
						Toast.makeText(ChattingActivity.this, "请输入聊天内容！", 0).show();
					}
				}
				
			});
			// Each loaded row is inserted at index 0, so element 0 of this list ends up lowest on
			// screen; the code thus reads the list as newest first.
			chattingdata = WelcomeActivity.dbHelperService.getChattingData(bundle.getString("userid"));
			itemnum = 0;
			// Both branches load min(size, 5) rows: 12 stored rows give rows 0 to 4 and itemnum 5;
			// 3 stored rows give all three and itemnum 3.
			if(chattingdata.size()>5){
				for(int i = itemnum;i<chattingdata.size()&&i<5;i++){
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(chattingdata.get(i).getChattime());
					// Mark 0 is the other party's message and takes the partner's name and photo;
					// any other mark uses this user's.
					if(chattingdata.get(i).getMark()==0){
						entity.setName(chattingdata.get(i).getNickname());
						entity.setMsgType(true);
						entity.setPhoto(chattingdata.get(i).getPhoto());
						entity.setPicture(chattingdata.get(i).getPicture());
					}else{
						entity.setName(chattingdata.get(i).getMynickname());
						entity.setMsgType(false);
						entity.setPhoto(chattingdata.get(i).getMyphoto());
						entity.setPicture(chattingdata.get(i).getPicture());
					}
					entity.setText(changeText(chattingdata.get(i).getText()));
					mDataArrays.add(0, entity);
					itemnum = itemnum + 1;
				}
			}else{
				for(int i = itemnum;i<chattingdata.size();i++){
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(chattingdata.get(i).getChattime());
					if(chattingdata.get(i).getMark()==0){
						entity.setName(chattingdata.get(i).getNickname());
						entity.setMsgType(true);
						entity.setPhoto(chattingdata.get(i).getPhoto());
						entity.setPicture(chattingdata.get(i).getPicture());
					}else{
						entity.setName(chattingdata.get(i).getMynickname());
						entity.setMsgType(false);
						entity.setPhoto(chattingdata.get(i).getMyphoto());
						entity.setPicture(chattingdata.get(i).getPicture());
					}
					entity.setText(changeText(chattingdata.get(i).getText()));
					mDataArrays.add(0, entity);
					itemnum = itemnum + 1;
				}
			}
			// The adapter is built only after the first history page is in mDataArrays.
			mAdapter = new ChatMsgViewAdapter(ChattingActivity.this, mDataArrays,width);
			chattinglist.setAdapter(mAdapter);
			chattinglist.setSelection(chattinglist.getCount() - 1);
			// The footer pull is enabled, but onLoadMore only stops its spinner.
			chattinglist.setPullLoadEnable(true);
			chattinglist.setXListViewListener(this);
			// Plain main-thread handler used to delay the refresh and load-more runnables.
			mHandler = new Handler();
			chattinglist.setSelector(new ColorDrawable(Color.TRANSPARENT));
			xiaoxiedit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showIMM();
					chattinglist.setSelection(chattinglist.getCount() - 1);
				}
			});
		// Polling starts only here, after mAdapter and chattinglist exist, since message 1 uses
		// both; it runs at once and then every 1000 ms.
		timer.schedule(task, 0, 1000);  
	}
	/**
	 * Sizes the list to the full height of all rows so it needs no scrolling of its own. For
	 * example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(XListView listView) {   
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
   
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            listItem.measure(0, 0); // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度   
        }   
   
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }  
	/**
	 * Scans for each '[' and the next ']' after it; when the bracketed text equals a face tag,
	 * that range gets an ImageSpan. For "a[OK]b[zz]", "[OK]" at 1..4 is spanned, the scan resumes
	 * at 5, "[zz]" matches no tag, and the next search from 10 finds no '[' and stops.
	 */
	private SpannableString changeText(String str) {
		SpannableString spannableString = new SpannableString(str);
		int position = 0;
		int start_index_key = 0;
		int end_index_key = 0;
		while (true) {
			start_index_key = str.indexOf("[", position);
			// The search for ']' starts at the '[' just found; when no '[' is left the condition
			// below fails and the loop ends.
			end_index_key = str.indexOf("]", start_index_key);
			if (start_index_key != -1 && end_index_key != -1) {
				for (int i = 0; i < mImageName.length; i++) {
					if (mImageName[i].equals(str.substring(start_index_key, end_index_key + 1))) {
						Drawable d = getResources().getDrawable(
								(int) mGVFaceAdapter.getItemId(i));
						d.setBounds(0, 0, 50, 50);
						ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
						spannableString.setSpan(span, start_index_key,
								end_index_key + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						break;
					}
				}
				// The scan always resumes after the ']', whether or not a tag matched.
				position = end_index_key + 1;
			} else {
				break;
			}
		}
		return spannableString;
	}
	/**
	 * Only requestCode SEND_MESSAGE_CODE with resultCode 0 and non-null data starts an upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == SEND_MESSAGE_CODE){
			if(resultCode == 0){
				if(data != null){
					final Bundle b = data.getExtras();
					// The type extra picks the source: "photohraph" sends the single string from
					// the data extra, "photoroom" sends the checkList char-sequence list; any
					// other type sends only the trailing entry.
					final String type = b.getString("type");
					new Thread(new Runnable() {						
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();
							WelcomeActivity.dbHelperService.setUserid(bundle.getString("userid"));
							params.put("userid", bundle.getString("userid"));
							params.put(USER_SESS_NAME, USER_SESS_ID);
							List<CharSequence> list = new ArrayList<CharSequence>();
							if("photohraph".equals(type)){
								list.add(b.getString("data"));
							}else if("photoroom".equals(type)){
								ArrayList<CharSequence> checkList = data.getCharSequenceArrayListExtra("checkList");
								list.addAll(0, checkList);
							}
							// "default" is always added after the chosen entries before the list
							// goes to submitPostData2.
							list.add("default");
							String returnValue = HttpUtils
									.submitPostData2(params, false, list, CacheSetting.gen_url + "sns/chat/push", "utf-8");
							Log.i("aaa", "xiaoxi : " + returnValue);
							try {
								JSONObject json_data = new JSONObject(returnValue);
								int code = json_data
										.optInt("code");
								// Only code 0 shows the picture; other codes and parse errors show
								// nothing, unlike a failed text send, which raises message 4.
								if (code == 0) {
									HashMap<String, String> map = new HashMap<String,String>();
									map.put("text", json_data.optJSONObject("data").optString("text"));
									map.put("image", json_data.optJSONObject("data").optString("image"));
									map.put("create_time", json_data.optJSONObject("data").optString("create_time"));
									JSONObject json_user = json_data.optJSONObject("data").optJSONObject("user");
									if (json_user != null) {
										map.put("userid", json_user.optString("userid"));
										map.put("nickname", json_user.optString("nickname"));
										map.put("photo", json_user.optString("photo"));
									}
									// The view work is passed to the main thread as message 3,
									// since views may only change there.
									handler.sendMessage(handler.obtainMessage(3,map));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Scales the whole bitmap to the requested size with a matrix. A 200x100 image asked for
	 * 100x100 gets scale factors 0.5 and 1.0 and comes back 100x100, with filtering on.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,  
            double newHeight) {  
        // 获取这个图片的宽和高  
        float width = bgimage.getWidth();  
        float height = bgimage.getHeight();  
        // 创建操作图片用的matrix对象  
        Matrix matrix = new Matrix();  
        // 计算宽高缩放率  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 缩放图片动作  
        matrix.postScale(scaleWidth, scaleHeight);  
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,  
                (int) height, matrix, true);  
        return bitmap;  
    }  
	/**
	 * Toggles between the face panel and the keyboard.
	 */
	private OnClickListener faceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showOrHideIMM();
		}

	};
	/**
	 * Opens the picture picker; its answer comes back through onActivityResult under
	 * SEND_MESSAGE_CODE.
	 */
	private OnClickListener cameraClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(ChattingActivity.this,
					SelectPicPopupWindow.class), SEND_MESSAGE_CODE);
			chattinglist.setSelection(chattinglist.getCount() - 1);
		}

	};

	/**
	 * Setting the tag forces the else branch of showOrHideIMM, so tapping the input box always
	 * hides the faces and shows the keyboard.
	 */
	private void showIMM() {
		biaoqing.setTag(1);
		showOrHideIMM();
	}

	private void showFace() {
		biaoqing.setText(R.string.keyboard);
		biaoqing.setTag(1);
		mGridView.setVisibility(View.VISIBLE);
		chattinglist.setSelection(chattinglist.getCount() - 1);
	}

	private void hideFace() {
		biaoqing.setText(R.string.biaoqing);
		biaoqing.setTag(null);
		mGridView.setVisibility(View.GONE);
	}
	/**
	 * The face button's tag records panel state: null means the panel is hidden, so the keyboard
	 * is hidden and the faces shown; non-null means it is shown, so the faces are hidden and the
	 * keyboard shown.
	 */
	private void showOrHideIMM() {
		if (biaoqing.getTag() == null) {
			imm.hideSoftInputFromWindow(biaoqing.getWindowToken(), 0);
			showFace();
		} else {
			hideFace();
			imm.showSoftInput(xiaoxiedit, 0);
			chattinglist.setSelection(chattinglist.getCount() - 1);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The push library is told when this screen starts and, in onPause, when it stops.
		XGPushManager.onActivityStarted(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the timer stops polling when the screen is no longer visible. A Timer cannot
		// be restarted, so onRestart creates a new one when the user returns.
		if (timer != null) {  
            timer.cancel();  
            timer = null;
            task = null;
        } 
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The null check keeps a restart from scheduling a second timer while one is still live.
		if (timer == null) {
			timer = new Timer(true);
			task = newPollTask();
			timer.schedule(task, 0, 1000);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only getIntent is updated; fields read from the old extras in onCreate keep their
		// values.
		setIntent(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	/**
	 * A daemon timer, so its thread does not keep the process alive. Field initialisers run in
	 * declaration order during construction, before onCreate.
	 */
	private Timer timer = new Timer(true); 
	private TimerTask task = newPollTask(); 
	private TimerTask newPollTask() {
		return new TimerTask() { 
	  public void run() { 
		  	// This runs on the timer thread and hands its own list to the main-thread handler
		  	// inside the message, which does the drawing.
		  	ArrayList<XiaoxiData> datas = AnalyticJson.getXiaoxiData(ChattingActivity.this,bundle.getString("userid"),USER_SESS_NAME,USER_SESS_ID);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = datas;
			handler.sendMessage(msg);
	  } 
		};
	}
	/**
	 * Builds "year-month-day hour:minute", with hour and minute padded to two digits and month and
	 * day unpadded: month 3, day 5, 9:07 gives "-3-5 09:07" after the year.
	 */
	private String getDate() {        
		Calendar c = Calendar.getInstance();
		 
		String year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1.
		String month = String.valueOf(c.get(Calendar.MONTH)+1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour;
		if(c.get(Calendar.HOUR_OF_DAY)<10){
			hour = String.valueOf("0"+c.get(Calendar.HOUR_OF_DAY));
		}else{
			hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		}
		String mins;
		if(c.get(Calendar.MINUTE)<10){
			mins = String.valueOf("0"+c.get(Calendar.MINUTE));
		}else{
			mins = String.valueOf(c.get(Calendar.MINUTE));
		}
			
		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);          
		return sbBuffer.toString();
	}        
	/**
	 * Ends both the header refresh and the footer load indicators.
	 */
	private void onLoad() {
		chattinglist.stopRefresh();
		chattinglist.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Holds the count before this page, because itemnum grows inside the loop and
				// would otherwise move the temp+10 bound.
				int temp = itemnum;
				if(chattingdata.size()>itemnum+10){
					for(int i = itemnum;i<chattingdata.size()&&i<temp+10;i++){
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setDate(chattingdata.get(i).getChattime());
						entity.setPicture(chattingdata.get(i).getPicture());
						if(chattingdata.get(i).getMark()==0){
							entity.setName(chattingdata.get(i).getNickname());
							entity.setMsgType(true);
							entity.setPhoto(chattingdata.get(i).getPhoto());
						}else{
							entity.setName(chattingdata.get(i).getMynickname());
							entity.setMsgType(false);
							entity.setPhoto(chattingdata.get(i).getMyphoto());
						}
						entity.setText(changeText(chattingdata.get(i).getText()));
						mDataArrays.add(0, entity);
						itemnum = itemnum + 1;
					}
				}else if(chattingdata.size()>itemnum){
					for(int i = itemnum;i<chattingdata.size();i++){
						ChatMsgEntity entity = new ChatMsgEntity();
						entity.setDate(chattingdata.get(i).getChattime());
						entity.setPicture(chattingdata.get(i).getPicture());
						if(chattingdata.get(i).getMark()==0){
							entity.setName(chattingdata.get(i).getNickname());
							entity.setMsgType(true);
							entity.setPhoto(chattingdata.get(i).getPhoto());
						}else{
							entity.setName(chattingdata.get(i).getMynickname());
							entity.setMsgType(false);
							entity.setPhoto(chattingdata.get(i).getMyphoto());
						}
						entity.setText(changeText(chattingdata.get(i).getText()));
						mDataArrays.add(0, entity);
						itemnum = itemnum + 1;
					}
				}else{
					handler.sendEmptyMessage(2);
				}
				mAdapter.refresh(mDataArrays);
				// The selection is counted back from the end by the number of history rows present
				// before this page, so the newly prepended rows sit above it.
				chattinglist.setSelection(chattinglist.getCount()-temp-1);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Loads no data; it only ends the footer spinner after 100 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 100);
	}
}
