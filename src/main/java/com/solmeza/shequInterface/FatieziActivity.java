package com.solmeza.shequInterface;

import com.example.zhlc.R;

/**
 * Writing a forum post: its text and pictures, as a tweet is written, posted to the forum; the
 * forum list then refreshes on "com.solmeza.tiezi".
 */
public class FatieziActivity extends FadongtaiActivity {
	public FatieziActivity() {
		layout = R.layout.fatiezi;
		path = "sns/forum/add";
		action = "com.solmeza.tiezi";
	}
}
