package com.solmeza.mainInterface;

import com.example.zhlc.R;

/**
 * Registration's first step: the server sends a code to the mobile number, then
 * CertificationActivity checks it in the "register" flow. Back returns to login.
 */
public class RegisterActivity extends LoseActivityActivity {
	public RegisterActivity() {
		layout = R.layout.register;
		path = "main/auth/register";
		type = "register";
	}
}
