/*
 * Signs a user in with a username and a password. The connect button checks that both trimmed
 * fields are non-blank and that a connection is available, then Login posts them to the server. On
 * success the access token, user name and email from the first "data" entry go into Data1 fields
 * and the Data1.log preferences, and Play_Button_Screen replaces this screen. Validation and
 * server errors both go through dialog_popup, which shows the current message field, so message
 * must be set just before each call. Back, the back key and forgot-password each start another
 * activity and finish this one.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class Email_Login extends Activity {

	private EditText username;
	private EditText password;
	Button connect;
	Button cancel;
	private TextView forgot_pwd;
	private Typeface LT;
	private Activity act ;
	private AlertDialog alertDialog;
    /**
     * Text shown by dialog_popup; each caller sets it right before calling.
     */
    private String message="";
    private String btn;
	private Button back;
    private RelativeLayout relativelayout;
    FrameLayout fl;
	boolean bemail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_login);
		SharedPreferences Btn_logs = getSharedPreferences("MY", MODE_PRIVATE);
		// Click sounds play only when the "face" preference in "MY" equals "1", ignoring case.
		btn = Btn_logs.getString("face", "");
		SoundEffects.getInstance().init(Email_Login.this);
		LT = Typeface.createFromAsset(getAssets(),"LT.TTF");
		
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl,720,1184);
		
		act = Email_Login.this;
		relativelayout= (RelativeLayout) findViewById(R.id.relativelayout);
		username = (EditText) findViewById(R.id.Username);
		password = (EditText) findViewById(R.id.Password);
		forgot_pwd = (TextView) findViewById(R.id.forgot_pwd);
		// Tapping the background hides the soft keyboard.
		relativelayout.setOnClickListener(new View.OnClickListener(){
   		 public void onClick(View v) {
   			hideSoftKeyboard(Email_Login.this);

   		 }
   	 });
		
		connect=(Button)findViewById(R.id.connect);
         back=(Button) findViewById(R.id.back);
      
        password.setTextColor(Color.BLACK);
        password.setTypeface(LT);
        username.setTextColor(Color.BLACK);
        username.setTypeface(LT);
        
        forgot_pwd.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View view) 
    		{
    			
    			if(btn.equalsIgnoreCase("1"))
	               {
	            	   SoundEffects.getInstance().playSound(1);
	               }
    			
    			Intent i = new Intent(Email_Login.this,Forget_Password.class);
    	    	startActivity(i);
    	    	finish();
    	    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    		}
    	});
		
		
		connect.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
              	if(btn.equalsIgnoreCase("1"))
	               {
	            	   SoundEffects.getInstance().playSound(1);
	               }
                  // Input made only of spaces counts as empty; when both fields are empty, the
                  // username prompt wins. Login itself sends the untrimmed text.
                  if(username.getText().toString().trim().equals("") && password.getText().toString().trim().equals(""))
                  {
                  	message="Please enter username";
                      dialog_popup();
                  }
                  else if(username.getText().toString().trim().equals(""))
                  {
                  	message="Please enter username";
                      dialog_popup();
                  }
                  else if(password.getText().toString().trim().equals(""))
                  {
                  	message="Please enter password";
                      dialog_popup();
                  }
                
                  else{
                	  if(Data1.Internetcheck(act)){
                		  Login();
                	  
                	  }else{
                		  
                		    Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show();
                		  
                	  }
                  }
              }
         });
		
		
		
		
         back.setOnClickListener(new View.OnClickListener() {

             @Override
             public void onClick(View view) {
            	 if(btn.equalsIgnoreCase("1"))
	               {
	            	   SoundEffects.getInstance().playSound(1);
	               }
            	   Intent i = new Intent(Email_Login.this,Initial_Login.class);
      	    	startActivity(i);
      	    	finish();
      	    	
      	    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            	   
             }
        });
         
         
         
	}

	
	
	
public void Login()
{

	// Final so that both response callbacks can cancel it.
	final ProgressDialog dialog = ProgressDialog.show(act, "", "Loading... ", true);
	
		
		String p = password.getText().toString();
		String um = username.getText().toString();
		
		
		
		
        RequestParams params = new RequestParams();
        params.put("uname", um);
        params.put("pass", p);
		
       

       

 AsyncHttpClient client = new AsyncHttpClient();
 client.setTimeout(10000);
client.post(Data1.server + "?action=fb_register_or_common_login", params,new AsyncHttpResponseHandler() {
 	
 	private JSONObject res;

 
        @Override
        public void onSuccess(String response_str) {
             Log.v("request succesfull", "response = " + response_str);
             dialog.cancel();
             try {
					
					res = new JSONObject(response_str);
					
					// A missing or null "Error" key means success. The user fields come from
					// element 0 of "data", and an empty array throws, which ends in the catch
					// block's toast.
					if(res.isNull("Error"))
    					   {
						
						
						JSONArray info = res.getJSONArray("data");
  	        			 
			  	        Data1.access_token = info.getJSONObject(0).getString("access_token");
			  	      
			  	        Data1.user_name = info.getJSONObject(0).getString("user_name");
			  	      
			  	        Data1.user_email = info.getJSONObject(0).getString("email");
			  	      Data1.Accountsetting=true;
			  	      
			            // commit writes synchronously. Data1.log must already hold a preferences
			            // object, because this file never sets it.
			            SharedPreferences.Editor   logeditor=Data1.log.edit();
			            logeditor.putString("Accesstoken",Data1.access_token);
			            logeditor.putString("user_name", Data1.user_name);
			            logeditor.putString("user_email", Data1.user_email);
			            logeditor.putBoolean("accountsettingvalue",Data1.Accountsetting);
			            logeditor.commit();
			  	      
			            
			  	      Intent i = new Intent(Email_Login.this,Play_Button_Screen.class);
			  	    	startActivity(i);
			  	    	finish();
			  	    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			            
			           
					   }else
					   {
						   
						   // Only this exact error text, ignoring case, means bad credentials; any
						   // other "Error" value is reported as "User not registered".
						   if(res.getString("Error").equalsIgnoreCase("Incorrect Username or Password")){
		  					
		  					message="Username or Password is incorrect";
				        	dialog_popup();
		  				}else{		  					
		  					message="User not registered";
				        	dialog_popup();
		  					
		  				}
					   }
            
   			 } catch (Exception e) {
   		             e.printStackTrace();
		             Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
   			 
   		     }
        }
 
        @Override
        public void onFailure(Throwable throwable) {
        	// Network errors and the 10000 ms timeout end here with a generic toast.
        	dialog.cancel();
                
               Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
        }
    });

 
}

@Override
protected void onStart() {
	super.onStart();
		FlurryAgent.onStartSession(Email_Login.this, Data1.MY_KEY);
    FlurryAgent.onEvent("Application started");
    
}

@Override
protected void onStop() {
	super.onStop();
	FlurryAgent.onEndSession(this);
	}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Releases the screen-size handling and the root background, then drops the layout reference.
	AndroidScreenSize.closeActivity(fl);
	relativelayout.setBackgroundDrawable(null);
	fl = null;
	System.gc();
	}

/**
 * Hides the keyboard only when some view has focus, because the window token comes from that
 * focused view.
 */
public static void hideSoftKeyboard(Activity activity) {
    InputMethodManager inputMethodManager = 
        (InputMethodManager) activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE);
    if (activity.getCurrentFocus() != null)
        inputMethodManager.hideSoftInputFromWindow(
            activity.getCurrentFocus().getWindowToken(), 0);
}



/**
 * Builds a new dialog on each call from the current message; OK does nothing beyond closing it,
 * and the dialog can still be cancelled.
 */
void dialog_popup(){
	
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(" "+message);
    builder.setPositiveButton("OK",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
        	  
          }
        });

	    alertDialog = builder.create();
	    alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
	    alertDialog.show();
	
}

@Override
public void onBackPressed() {
	// super.onBackPressed finishes this activity; Initial_Login is then started so that back
	// always leads to it.
	super.onBackPressed();
	Intent i = new Intent(Email_Login.this,Initial_Login.class);
	startActivity(i);
	finish();
	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	
}




}
