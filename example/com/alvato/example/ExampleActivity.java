package com.alvato.example;

import android.app.Activity;
import android.os.Bundle;

import com.alvato.andtool.QConnect;

/**
 * A host app's Activity: starts the SDK and asks for the popup.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QConnect.ConnectQ(this, "example-app", "example-secret");
		QConnect.getQConnectInstance().initnewPopAd(this);
	}
}
