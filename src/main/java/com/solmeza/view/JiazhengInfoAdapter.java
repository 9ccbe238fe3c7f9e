/*
 * Lists service providers, one row per map in a copied list, each with a photo, "provider_name",
 * "description" and a button that opens JiazhengDingdanActivity. Rows are inflated once per
 * position and kept in lmap, but the sizing, image load, texts and click listener are applied
 * after the cache check, so they run on every getView call, cached or not. The button passes the
 * row's "cateid", "cate_name" and "providerid" as string extras.
 */
package com.solmeza.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhlc.R;
import com.solmeza.moduleInterface.JiazhengDingdanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiazhengInfoAdapter extends BaseAdapter{
	HashMap<Integer, View> lmap = new HashMap<Integer, View>(); 
	
	private Context mContext;	
	private List<HashMap<String, String>> list=null;
	private holder viewHolder;
	private int width;
	private Handler handler;

	public JiazhengInfoAdapter(Context context, ArrayList<HashMap<String, String>> mList,Handler h,int width){
		mContext = context;			
		list = new ArrayList<HashMap<String, String>>(mList);
		this.width=width;
		this.handler=h;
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
		
		Typeface iconfont=Typeface.createFromAsset(mContext.getAssets(),"iconfont/iconfont.ttf");; 
		
		View v=null; 
		// convertView is ignored; the cache is keyed by position only.
		if(lmap.get(position)==null){ 
			v = LayoutInflater.from(mContext).inflate(R.layout.simple_list_item_27, null); 
			viewHolder= new holder();
			
			viewHolder.imageView=(ImageView)v.findViewById(R.id.imageView);
			viewHolder.jiazhenginforelative=(RelativeLayout)v.findViewById(R.id.jiazhenginforelative);
			viewHolder.jiazhenginfotext1=(TextView)v.findViewById(R.id.jiazhenginfotext1);
			viewHolder.jiazhenginfotext2=(TextView)v.findViewById(R.id.jiazhenginfotext2);
			viewHolder.button=(Button)v.findViewById(R.id.button);
			
			lmap.put(position, v); 
			v.setTag(viewHolder); 
		}else{ 
			v = lmap.get(position); 
			viewHolder=(holder)v.getTag(); 
		} 	
		
		 // Image and row height are scaled from a 480-wide reference: width 720 gives 187 by 217
		 // px, since 720/480*125 = 187.5 and 720/480*145 = 217.5 are truncated.
		 ViewGroup.LayoutParams para1; 
		 para1 = viewHolder.imageView.getLayoutParams();  
		 para1.width=(int)(width/480f*125);  
		 para1.height=(int)(width/480f*145);   

		 viewHolder.imageView.setLayoutParams(para1);  
		 
		

		 // The row takes the same height as the photo.
		 para1 = viewHolder.jiazhenginforelative.getLayoutParams();
		 para1.height=(int)(width/480f*145);
		 viewHolder.jiazhenginforelative.setLayoutParams(para1); 
		
		 // A new load task starts on each getView call, so a redrawn row starts another load for
		 // the same view.
		 LoadImage(viewHolder.imageView,list.get(position).get("photo"));
		 
		 viewHolder.jiazhenginfotext1.setText(list.get(position).get("provider_name"));
		 viewHolder.jiazhenginfotext2.setText(list.get(position).get("description"));
		 
		 // A fresh listener replaces the old one on each call; the captured position reads the
		 // copied list when clicked.
		 viewHolder.button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					System.out.println("1111111111");
					Intent intent=new Intent(mContext,JiazhengDingdanActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("cateid", list.get(position).get("cateid"));
					bundle.putString("cate_name", list.get(position).get("cate_name"));
					bundle.putString("providerid", list.get(position).get("providerid"));
					
					intent.putExtras(bundle);
					
					mContext.startActivity(intent);
					
				}
		});

		 return v;



	}
	
	
	/**
	 * Hands the view to a new AsyncTaskImageLoad and starts it with the path as its single
	 * parameter.
	 */
	private void LoadImage(ImageView img,String path) {
		AsyncTaskImageLoad async = new AsyncTaskImageLoad(img); 
        async.execute(new String[] {
         path 
        }); 
	}


	
	static class holder{
		ImageView imageView;
		RelativeLayout jiazhenginforelative;
		TextView jiazhenginfotext1;
		TextView jiazhenginfotext2;
		Button button;
	}
	
}
