/*
 * Shows a grid of chosen pictures followed by a final add tile; each cell has a delete icon that
 * reports its position to the parent Handler. Cells are built once per position and cached in
 * lmap, which nothing in this class empties.
 */
package com.solmeza.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zhlc.R;
import com.solmeza.util.ImageLoad;

import java.util.HashMap;
import java.util.List;

public class DongtaiPicAdapter extends BaseAdapter
{

	private Context mContext;
	private List<CharSequence> list;
    private holder viewHolder;
    HashMap<Integer,View> lmap=new HashMap<Integer, View>();
    private int width;
    private Handler handler;
    public DongtaiPicAdapter(Context context,List<CharSequence> list2,Handler parentHandler,int width)
	{
		mContext = context;
		list = list2;
		this.width=width;
		this.handler=parentHandler;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View v=null;
		if (lmap.get(position)==null)
		{
			v=LayoutInflater.from(mContext).inflate(R.layout.simple_grid_item_5, null);
			viewHolder=new holder();
		    viewHolder.pic=(ImageView) v.findViewById(R.id.pic);
		    viewHolder.delete=(ImageView) v.findViewById(R.id.delete);
			ViewGroup.LayoutParams params = viewHolder.pic.getLayoutParams();
			// Cells are 120 pixels scaled by width / 480, e.g. 180 at width 720.
			params.width=(int) (width/480.0f*120);
			params.height=(int) (width/480.0f*120);
			viewHolder.pic.setLayoutParams(params);
			// The last position is the add tile: its delete icon is hidden and a drawable is shown
			// instead of a loaded image. Every other entry is loaded by URI.
			if (position!=(list.size()-1)) 
			{
				ImageLoad.getInstance().setImageByUri(viewHolder.pic, list.get(position).toString());
			}else 
			{
				viewHolder.delete.setVisibility(View.INVISIBLE);
				viewHolder.pic.setImageResource(R.drawable.tptjk);
			}
			viewHolder.delete.setOnClickListener(new View.OnClickListener()
		    {	    	
				@Override
				public void onClick(View arg0)
				{
						 // Sends what 2 with the position as obj, captured when the cell was
						 // built.
						 handler.sendMessage(handler.obtainMessage(2,position));
				}		
		    });
		    lmap.put(position, v);
		    v.setTag(viewHolder);
		}else 
		{
			v=lmap.get(position);
			viewHolder=(holder) v.getTag();
		}
		
		return v;
	}

	static class holder
	{
		ImageView pic; 
		ImageView delete;	
	}

	
	
}
