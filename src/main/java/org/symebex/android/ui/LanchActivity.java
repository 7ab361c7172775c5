package org.symebex.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import org.symebex.android.R;
import org.symebex.android.utils.AppPrefs;
import org.symebex.android.utils.Logger;

public class LanchActivity extends Activity {
	 int retryCount = 0;
	    @SuppressLint("HandlerLeak")
		Handler handler = new LaunchHandler(this);

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.mymain2);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        Logger.info("LanchActivity", "onResume");
	        
	        findViewById(R.id.tips).setVisibility(View.INVISIBLE);
	        String loginId = AppPrefs.loadUserInfo(this);
	        Logger.info("LanchActivity", "ID:"+loginId);
	        // This runs on every resume, not only the first. A null or empty stored user id starts
	        // LaunchCheckRunnable on a new thread; otherwise MainActivity is opened directly and this
	        // screen finishes, so back from MainActivity leaves the app.
	        if(loginId==null||loginId.equals("")){
	            new Thread(new LaunchCheckRunnable(LanchActivity.this)).start();
	        } else {
	            Intent i = new Intent(this,MainActivity.class);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            startActivity(i);
	            finish();
	        }

	    }

	}
