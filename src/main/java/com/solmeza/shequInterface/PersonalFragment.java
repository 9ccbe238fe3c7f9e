/*
 * Has no view of its own. Creating its view starts CommunityPersonalActivity and returns an empty
 * FrameLayout to fill the centre frame. The lists are static, so every screen that reads them sees
 * the same instances, whichever fragment object exists.
 */
package com.solmeza.shequInterface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmeza.data.DongtaiData;
import com.solmeza.data.HuodongData;
import com.solmeza.data.LinjuData;
import com.solmeza.data.TiebaData;
import com.solmeza.personalcenterInterface.CommunityPersonalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The community's "me" section. The page itself is CommunityPersonalActivity, which this section
 * opens; the lists here are the ones that PersonalInfoActivity shows and refreshes.
 */
public class PersonalFragment extends Fragment {
	/**
	 * Created empty once per process and kept across instances of this fragment.
	 */
	public static List<LinjuData> guanzhulist = new ArrayList<LinjuData>(), fensilist = new ArrayList<LinjuData>();
	public static ArrayList<DongtaiData> dongtaidatas = new ArrayList<DongtaiData>();
	public static ArrayList<HuodongData> huodongdatas = new ArrayList<HuodongData>();
	public static ArrayList<TiebaData> tiebadatas = new ArrayList<TiebaData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs each time the view is created, so showing this section again opens the activity
		// again.
		startActivity(new Intent(getActivity(), CommunityPersonalActivity.class));
		return new FrameLayout(getActivity());
	}
}
