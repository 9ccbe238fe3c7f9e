/*
 * Binds ChatMsgEntity messages to chat rows, using a left layout when getMsgType is true and a
 * right layout otherwise. getItemViewType and getViewTypeCount report these two kinds, so a
 * recycled row always comes from the matching layout. getView fills each row with the avatar and
 * time, then with either text or a picture, and images load asynchronously. Sizes scale from a
 * screen width against 480 pixels, and refresh swaps in a new list.
 */
package com.solmeza.shequInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.mainInterface.PhotoViewActivity;
import com.solmeza.view.AsyncTaskImageLoad;
import com.solmeza.view.AsyncTaskImageLoad1;
import com.solmeza.view.CircularImage;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private static final String TAG = ChatMsgViewAdapter.class.getSimpleName();

	private List<ChatMsgEntity> data;
	private Context context;
	private LayoutInflater mInflater;
	private int width;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data, int width) {
		this.context = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(context);
		this.width = width;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		ChatMsgEntity entity = data.get(position);

		if (entity.getMsgType()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}

	}

	/**
	 * Must equal the number of ids in IMsgViewType, or the ListView could reuse a row inflated
	 * from the other layout.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatMsgEntity entity = data.get(position);
		boolean isComMsg = entity.getMsgType();

		ViewHolder viewHolder;
		// Views and the holder are built only when there is nothing to recycle. With width 720 the
		// avatar becomes 112 by 112 (75*1.5 truncated) and the picture 180 by 240.
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.cover_user_photo = (CircularImage) convertView.findViewById(R.id.cover_user_photo);
			viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
			ViewGroup.LayoutParams layoutParams = viewHolder.cover_user_photo.getLayoutParams();
			layoutParams.width = (int) (75*(width/480f));
			layoutParams.height = (int) (75*(width/480f));
			viewHolder.cover_user_photo.setLayoutParams(layoutParams);
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			viewHolder.tvimg = (ImageView) convertView.findViewById(R.id.tv_img);
			layoutParams = viewHolder.tvimg.getLayoutParams();
			layoutParams.width = (int) (120*(width/480f));
			layoutParams.height = (int) (160*(width/480f));
			viewHolder.tvimg.setLayoutParams(layoutParams);
			viewHolder.isComMsg = isComMsg;

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The avatar is loaded on every bind, so a recycled row shows this message's sender.
		viewHolder.cover_user_photo.setImageResource(R.drawable.defaultpic);
		LoadImage(viewHolder.cover_user_photo, entity.getPhoto());
		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setVisibility(View.INVISIBLE);
		// A picture of null, empty or the literal text "null" marks a text-only message. Otherwise
		// the loading placeholder is set first, so a recycled row does not keep the previous
		// picture while the new one loads.
		if (entity.getPicture() == null || "".equals(entity.getPicture())||"null".equals(entity.getPicture())) {
			viewHolder.tvimg.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(entity.getText());
		} else {
			viewHolder.tvimg.setImageResource(R.drawable.jiazaizhong);
			LoadImage(viewHolder.tvimg, entity.getPicture());
			viewHolder.tvimg.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
		}
		
		// Set again on every bind and capturing this row's entity, so a recycled view opens the
		// current message's picture. PhotoViewActivity gets a one-item list, its URL under "url0",
		// starting at position 0.
		viewHolder.tvimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("bbb", "entity.getPicture():"+entity.getPicture());
				Intent intent = new Intent(context,PhotoViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("length", 1);
				bundle.putInt("position", 0);
				bundle.putString("url0", entity.getPicture());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public CircularImage cover_user_photo;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView tvimg;
		public boolean isComMsg = true;
	}
	
	/**
	 * Stores the given list itself, not a copy, then redraws from it.
	 */
	public void refresh(List<ChatMsgEntity> mList) {
		this.data = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * The overload is chosen by the argument's declared type: the CircularImage avatar goes
	 * through AsyncTaskImageLoad1 and plain ImageViews through AsyncTaskImageLoad. Each call
	 * starts a new task.
	 */
	private void LoadImage(CircularImage img, String path) {
		AsyncTaskImageLoad1 async = new AsyncTaskImageLoad1(img);
		async.execute(path);
	}
	private void LoadImage(ImageView img, String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img);
		async.execute(path);
	}
}
