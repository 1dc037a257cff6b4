/*
 * Shows an animated loading screen and drives sign-in to the talk service before moving on.
 * onCreate either starts the login path (checkLogin, then TalkService.loadHistory) or, when Wi-Fi
 * is off and the mobile link is a WAP type, only shows a blocking dialog. checkLogin chooses
 * between a full LoginThread and a plain reconnect. LoginThread registers if no UID is stored,
 * then logs in, and hands the final socket login to TalkService with a LoginStateCallback.
 * Outcomes are reported by posting codes (1000, 1001, 1006, 10017) to the LoadingHandler field.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.common.utils.NetworkUtils;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.animcomp.AnimatedImage;
import cn.com.evteria.walitalk.service.TalkService;

import unnamed.ApiCall;
import unnamed.ApiResponse;
import unnamed.AppLog;
import unnamed.MessageRequest;
import unnamed.RequestParam;
import unnamed.UserPrefs;

public class SActLoading extends SActBase{
	
	/**
	 * Thread that waits code milliseconds and then asks TalkService to start a session. The
	 * session result comes back through a LoadingCallback that wraps this Connector.
	 */
	public class Connector extends Thread {
		final SActLoading loading = SActLoading.this;
		/**
		 * Delay in milliseconds, passed straight to sleep, so 0 connects at once. A negative value
		 * makes sleep throw IllegalArgumentException, which the catch does not cover, so the
		 * thread ends without connecting.
		 */
		int code;
		boolean flag;
		public Connector(int code,boolean flag){
			this.code = code;
			this.flag = flag;
		}
		public void connect(){
			// Runs on whatever thread calls it. From run() that is this Connector's own thread,
			// not the UI thread.
			TalkService.getInstance().startSession(0,new LoadingCallback(this));
		}
		@Override
		public void run() {
			try {
				// An interrupt only cuts the wait short: the catch falls through, so connect()
				// still runs.
				sleep(code);
			} catch (InterruptedException e) {
			}
			connect();
		}
	}
	
	/**
	 * Italic white "Loading" label, created in initLayout and centered over the animated band.
	 */
	TextView  loadingText;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Three cases. Wi-Fi on leads to the login path. Wi-Fi off on a link that is neither
		// mobile WAP nor CT WAP takes the same path. Wi-Fi off on a WAP link only shows the
		// dialog, and neither login nor history loading starts here.
		if(!NetworkUtils.isWifiEnabled(SActLoading.this)){
			if(!(NetworkUtils.isMobileWap(getApplicationContext())||NetworkUtils.isCtWap(getApplicationContext()))){
				// With force false, a LoginThread runs only if no UID is stored. loadHistory is
				// called straight away, because checkLogin returns as soon as it has started a
				// thread or posted a message.
				checkLogin(false);
				TalkService.getInstance().loadHistory();
			}else{
				// Non-cancelable, so the back key or an outside tap cannot close it. What happens
				// next is up to the single button's CancelTalkServiceClickListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(2131296290))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(2131296349),new CancelTalkServiceClickListener(this));
				builder.create().show();
			}
		}else{
			checkLogin(false);
			TalkService.getInstance().loadHistory();
		}
	}
	protected void initLayout(boolean createActionBar) {
		super.initLayout(createActionBar);  
		// Vertical, so the scenery block, logo and name image stack top to bottom in the order
		// they are added below.
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Holds the sliding background, with the cloud layer added after it so the clouds, plane
		// and star draw on top.
		RelativeLayout layout_outer = new RelativeLayout(this);
		
		final ImageView background = new ImageView(this);
		background.setBackgroundResource(2130837639);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    params.topMargin = dpToPx(30);
		layout_outer.addView(background, params);

		//Animation
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Slides the background left by half the screen width, then jumps back. On a 1080 px wide
        // screen it moves from 0 to -540 px over 40 s at constant speed, repeating forever (repeat
        // count -1 is INFINITE).
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,  -dm.widthPixels/2,  0,  0
                );
        translateAnimation.setDuration(40000);
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        background.startAnimation(translateAnimation);
        
        final ImageView cloud1 = new ImageView(this);
        cloud1.setBackgroundResource(2130837638);
        final ImageView cloud2 = new ImageView(this);
        cloud2.setBackgroundResource(2130837638);
        
        // Both clouds move from 0 to -(width + 50) px at a fixed 30 dp vertical offset. With width
        // 1080 that is a 1130 px drift, 50 px more than the screen, so a cloud aligned to the
        // right edge of a screen-wide layer ends 50 px past the left edge.
        TranslateAnimation translateAnimation_cloud1 = new TranslateAnimation(
                0,  -(dm.widthPixels+50),  dpToPx(30),  dpToPx(30)
                );
        translateAnimation_cloud1.setDuration(20000);
        translateAnimation_cloud1.setRepeatCount(-1);
        translateAnimation_cloud1.setRepeatMode(Animation.RESTART);
        translateAnimation_cloud1.setInterpolator(new LinearInterpolator());
        TranslateAnimation translateAnimation_cloud2 = new TranslateAnimation(
                0,  -(dm.widthPixels+50),  dpToPx(30),  dpToPx(30)
                );
        translateAnimation_cloud2.setDuration(30000);
        translateAnimation_cloud2.setRepeatCount(-1);
        translateAnimation_cloud2.setRepeatMode(Animation.RESTART);
        translateAnimation_cloud2.setInterpolator(new LinearInterpolator());
        // The animations are crossed: cloud1 gets the 30 s one and cloud2 the 20 s one. The two
        // clouds therefore drift at different speeds and separate over time.
        cloud1.startAnimation(translateAnimation_cloud2);
        cloud2.startAnimation(translateAnimation_cloud1);
        
        RelativeLayout.LayoutParams  params_cloud1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params_cloud1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params_cloud1.setMargins(0, dpToPx(40), 0, 0);
        RelativeLayout.LayoutParams  params_cloud2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params_cloud2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // cloud2 starts 30 dp lower than cloud1 and 30 dp in from the right edge, offsetting the
        // two clouds.
        params_cloud2.setMargins(0, dpToPx(70),  dpToPx(30), 0);
        
		final ImageView aeroplane =new ImageView(this);
		aeroplane.setBackgroundResource(2130837635);
		RelativeLayout.LayoutParams paramsae = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsae.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Plane and star are placed by left margins (240 dp and 160 dp) and carry no animation.
		paramsae.setMargins(dpToPx(240), dpToPx(70), 0, 0);
		
		
		final ImageView star =new ImageView(this);
		star.setBackgroundResource(2130837636);
		RelativeLayout.LayoutParams paramsr = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		paramsr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsr.setMargins(dpToPx(160), dpToPx(40), 0, 0);
		
		
		RelativeLayout layout_cloud = new RelativeLayout(this);
		layout_cloud.addView(cloud1,params_cloud1);
		layout_cloud.addView(cloud2,params_cloud2);
		layout_cloud.addView(aeroplane,paramsae);
		layout_cloud.addView(star,paramsr);
		// Added after the background image, so this whole layer is drawn above it.
		layout_outer.addView(layout_cloud);
		LinearLayout.LayoutParams params_outer = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT,	LayoutParams.WRAP_CONTENT);
		
		headerLayout.addView(layout_outer, params_outer);
		//Logo
		final ImageView yycIcon = new ImageView(this);
		yycIcon.setBackgroundResource(2130837696);
		LinearLayout.LayoutParams params_yyc = new LinearLayout.LayoutParams
				(	LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
		params_yyc.gravity=Gravity.CENTER_HORIZONTAL;
		headerLayout.addView(yycIcon,params_yyc);
		//name
        ImageView yycName = new ImageView(this);
        yycName.setBackgroundResource(2130837697);
        LinearLayout.LayoutParams params_name = new LinearLayout.LayoutParams
				(	LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
        params_name.gravity=Gravity.CENTER_HORIZONTAL;
        params_name.topMargin = dpToPx(20);
        headerLayout.addView(yycName,params_name);
		
		//content layout
        FrameLayout contentLayout2 = new FrameLayout(this);
        LinearLayout backgroundLayout = new LinearLayout(this);
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
      //background Animation
        AnimatedImage backgroundAnimation = new AnimatedImage(SActLoading.this, 2130837639, dpToPx(30),dpToPx(330), 10000);
        LinearLayout.LayoutParams params_bg = new LinearLayout.LayoutParams
				(	LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(backgroundAnimation.getView(), params_bg);
        backgroundAnimation.start();
        
        AnimatedImage cloudyAnimation = new AnimatedImage(SActLoading.this, 2130837638, dpToPx(250),-5, 10000);
        LinearLayout.LayoutParams params_cloudy = new LinearLayout.LayoutParams
				(	LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(cloudyAnimation.getView(), params_cloudy);
        cloudyAnimation.start();
        
        contentLayout2.addView(backgroundLayout,new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
      
 
        loadingText = new TextView(this);
        loadingText.setId(1);
        // Italic "Loading" from HTML plus four plain spaces. They are joined as a styled
        // CharSequence so the italics survive.
        loadingText.setText(TextUtils.concat(Html.fromHtml("<i>" + "Loading" + "</i>"), "    "));
        loadingText.setTextSize(24);
        loadingText.setTextColor(Color.WHITE);
        Paint paint = new Paint();
        int left = (int) paint.measureText("Loading");
        int leftPadding = (screenWidth - left) / 2 ;
        FrameLayout.LayoutParams at=new FrameLayout.LayoutParams
				(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        at.gravity =Gravity.CENTER;
        contentLayout2.addView(loadingText,at);
        
        // The handler field is set when the activity object is built, before any lifecycle call,
        // so it is non-null here. onPause drops this code if it is still pending.
        handler.sendEmptyMessage(1006);
        
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
        clp.gravity = Gravity.CENTER;
		contentLayout.addView(contentLayout2, clp);
		
		ImageView bottomBar = new ImageView(this);
		bottomBar.setImageResource(2130837633);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.addView(bottomBar);
	}
	
	
	int state = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is swallowed while loading
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Non-cancelable two-button dialog. The positive button runs CancelLoadingClickListener and
	 * the negative one LoadingFinishClickListener; each listener gets this activity.
	 */
	final void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(2131296289))
				.setCancelable(false)
				.setPositiveButton(getResources().getString(2131296350),new CancelLoadingClickListener(this))
				.setNegativeButton(getResources().getString(2131296351),new LoadingFinishClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	@Override
	protected void clearContentViews() {
		super.clearContentViews();
	}
	
    /**
     * Receives the codes this class posts: 1000 after a failed registration, 1001 after a failed
     * login request, 1006 from initLayout and 10017 from checkLogin.
     */
    Handler handler = new LoadingHandler(this);

	@Override
	protected void onPause() {
		// Only codes 1006 to 1010 are cleared. Codes 1000, 1001 and 10017 stay queued and can
		// still be delivered.
		handler.removeMessages(1006);
		handler.removeMessages(1007);
		handler.removeMessages(1008);
		handler.removeMessages(1009);
		handler.removeMessages(1010);
		super.onPause();
	}
	

	/**
	 * Runs the registration and login requests one after another off the UI thread. Each execute()
	 * returns its response for the next step to read.
	 */
	class LoginThread extends Thread{
		final SActLoading loading = SActLoading.this;
		public void run(){
			UserPrefs userPrefs = UserPrefs.getInstance();
			// Registration happens only when no UID is stored. Request type 1 carries the stored
			// State and NickName as extras.
			if(TextUtils.isEmpty(userPrefs.getString("UID"))){
				MessageRequest request = new MessageRequest(SActLoading.this, userPrefs,1);
				
				RequestParam DuserState = new RequestParam("State", userPrefs.getString("State"));
				request.addExtra(DuserState);
				
				String nickname = userPrefs.getString("NickName");
				RequestParam DuserNick = new RequestParam("NickName",nickname);
				request.addExtra(DuserNick);
				
				ApiCall op = new ApiCall(SActLoading.this, null, request);
				ApiResponse response = op.execute();
				// A null response or any non-zero code posts 1000 and returns, so the login step
				// below never runs after a failed registration.
				if(response == null){
					handler.sendEmptyMessage(1000);
					return;
				}
				if(response.getCode()!=0){
					AppLog.log("SActLoading","Status="+response.getStatus()+"   ErrMsg="+response.getErrMsg());
					handler.sendEmptyMessage(1000);
					return ;
				}
		    	// On success the UID from the response is saved through edit, putString and apply.
		    	// The login request is then built from UserPrefs.getInstance(), the same store
		    	// just written.
		    	RequestParam params = response.getData();
				String uid = params.getString("UID");
				UserPrefs newPrefs = UserPrefs.getInstance();
				newPrefs.edit();
				newPrefs.putString("UID", uid);
				newPrefs.apply();
			}
			// Request type 3, whose response chooses the branch. A null response or code 1 posts
			// 1001. Code 0 stores the connection details and logs in. Any other code posts
			// nothing.
			MessageRequest loginReq = new MessageRequest(SActLoading.this, UserPrefs.getInstance(),3);
			ApiCall op = new ApiCall(SActLoading.this, null, loginReq);
			ApiResponse response = op.execute();
			if(response != null){
				if(1== response.getCode()){
					handler.sendEmptyMessage(1001);
				} else if(response.getCode() == 0){
					RequestParam params = response.getData();
					String Address = params.getString("SocketAddress");
			    	String Password = params.getString("Password");
			    	String fileUploadAddress = params.getString("FileUploadAddress");
			    	RequestParam priv = params.getChild("UserPrivacySettings");
			    	String verifyValue;
			    	// verifyValue is "0" only when the UserPrivacySettings child exists and its
			    	// IsOpenVerifyFriend is exactly "0". A missing child or any other value ("1",
			    	// empty, null) gives "1".
			    	if(priv != null&&"0".equals(priv.getString("IsOpenVerifyFriend"))){
			    		verifyValue = "0";
			    	} else{
			    		verifyValue = "1";
			    	}
			    	if(TextUtils.isEmpty(Password)){
			    		Password="111111";
			    	}
			    	UserPrefs loginPrefs = UserPrefs.getInstance();
			    	
			    	loginPrefs.putString("SocketAddress", Address);
			    	loginPrefs.putString("Password", Password);
			    	loginPrefs.putString("FileUploadAddress", fileUploadAddress);
			    	loginPrefs.putString("IsOpenVerifyFriend", verifyValue);
			    	// All four values are committed before being read back below, so the login
			    	// uses the socket address just stored.
			    	loginPrefs.commit();
			    	response.getData().getString("MsgOfflineNum");
					response.getData().getString("TxtMsg");
			    	UserPrefs prefs =  UserPrefs.getInstance();
			    	String uid=prefs.getString("UID");
			    	String address = prefs.getString("SocketAddress");
					String[] addressSplit = address.split(":");
			    	if(addressSplit!=null&&addressSplit.length>1){
			    		int port = Integer.parseInt(addressSplit[1]);
			    		String addr = addressSplit[0];
			    		// The login outcome arrives through LoginStateCallback, which wraps this
			    		// thread.
			    		TalkService.getInstance().login(uid, Password, addr, port, new LoginStateCallback(this));
			    	}
				}
			} else {
				handler.sendEmptyMessage(1001);
			}
		}
	}

	/**
	 * With force true, a fresh LoginThread starts whenever the service is disconnected, even if a
	 * UID is stored. Otherwise a stored UID means a reconnect through TalkApplication. Both the
	 * reconnect path and the already-connected path post 10017 after 1500 ms, without waiting for
	 * a result.
	 */
	void checkLogin(boolean force) {
		TalkService ts = TalkService.getInstance();
		boolean connected = ts.isConnected();
		if(!connected){
			UserPrefs userPrefs = UserPrefs.getInstance();
			if(TextUtils.isEmpty(userPrefs.getString("UID")) || force){
				new LoginThread().start();
			} else {
				TalkApplication.getInstance().reconnect();
				handler.sendEmptyMessageDelayed(10017, 1500);
			}
		} else handler.sendEmptyMessageDelayed(10017, 1500);
	}	
}
