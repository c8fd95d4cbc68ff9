/*
 * Lets the user start a new discussion by entering a title and a message and posting them to the
 * server with the shared access token from Data1. The title is checked first, then connectivity is
 * checked, and only then is the request sent. A successful reply stores the new discussion's id,
 * user id and user name in Data1's static fields. The back button, the system back key and a
 * successful post all start Discussion_Room, finish this screen and play the same slide animation.
 * An analytics session is opened in onStart and closed in onStop.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class Discussion extends Activity {

	FrameLayout fl;
	Button Submit,back,edit;
	private EditText message_box;
	private Typeface LT;
	private AlertDialog alertDialog;
	/**
	 * message holds the text that dialog_popup shows, so it must be set before that call. btn
	 * holds the "face" preference, which defaults to empty, and only "1" turns on the back-button
	 * sound.
	 */
	String message = "",btn;
	Activity act;
	EditText title_box;
	RelativeLayout relativelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_discussion);
		act = this;
		SharedPreferences sp=getSharedPreferences("MY", MODE_PRIVATE);
		btn=sp.getString("face","");
		SoundEffects.getInstance().init(this);
		LT = Typeface.createFromAsset(this.getAssets(), "LT.TTF");
		fl =(FrameLayout)findViewById(R.id.rv);	
		// Hands the root frame and a 720 by 1184 reference size to AndroidScreenSize, and
		// onDestroy later releases that frame through closeActivity(fl).
		new AndroidScreenSize(this,fl,720,1184);
	 	
	 	Submit = (Button) findViewById(R.id.Submit);
	 	
	 	title_box = (EditText) findViewById(R.id.Discussion);
	 	
	 	this.message_box = (EditText) findViewById(R.id.message_box);
	 	
	 	relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
	 	
	 	 // Tapping the background area dismisses the keyboard.
	 	 relativelayout.setOnClickListener(new OnClickListener() {
	      	  
				@Override
				public void onClick(View v) {
					hideSoftKeyboard(Discussion.this);
				}
			});
	 	  
	 	 
	 	 	title_box.setTextColor(android.graphics.Color.BLACK);
			title_box.setTypeface(LT);			
			message_box.setTextColor(android.graphics.Color.BLACK);
			message_box.setTypeface(LT);
	 	
	 	Submit.setOnClickListener(new OnClickListener() {
	      	  
			@Override
			public void onClick(View v) {
				  
				  // The title is trimmed, so a title of only spaces counts as empty and shows the
				  // "Please enter title" dialog. The message may be left empty.
				  String Title = title_box.getText().toString().trim();
				  if(Title.equals(""))
				  {
					  message = "Please enter title";
					  dialog_popup();
				  }
				 else if(Data1.Internetcheck(act))
				 {
					 Create_Discussion();
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show();
				 }
			}
		});
	 	
	 	back = (Button) findViewById(R.id.back);
	 	back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sound plays only when the stored preference equals "1", ignoring case.
				if(btn.equalsIgnoreCase("1"))
				{
				SoundEffects.getInstance().playSound(1);
				}
				Intent i = new Intent(Discussion.this,Discussion_Room.class);
				startActivity(i);	
				finish();
				  overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				   // The keyboard is hidden after finish() has been called, and any exception from
				   // doing so is ignored.
				   try
					{
					hideSoftKeyboard(Discussion.this);
					}
					catch(Exception e)
					{
						
					}
			}
		});
	 	
	}
	
	 public void Create_Discussion()
	 {
		 // The modal progress dialog blocks input until the request ends, and both onSuccess and
		 // onFailure cancel it.
		 final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading... ", true);
		 // Both texts are sent untrimmed, so leading and trailing spaces the user typed reach the
		 // server.
		 String d = title_box.getText().toString();
		 String m = message_box.getText().toString();
		 RequestParams params = new RequestParams();
		 params.put("access_token",Data1.access_token);
		 params.put("discussion", d);
		 params.put("discussion_details", m);
		
		    AsyncHttpClient client = new AsyncHttpClient();
		    // Allows the request 10000 ms before it is treated as a failure.
		    client.setTimeout(10000);
		   
		    client.post(Data1.server + "?action=create_new_discussion",params, new AsyncHttpResponseHandler() {
		    	private JSONObject res;
		    	@Override
		    	public void onSuccess(String response_str) {
		    		dialog.cancel();
		    	      try {
		    	    	 res = new JSONObject(response_str);
		    	    	 // Any non-null "Error" key counts as a rejection, whatever its content,
		    	    	 // and the user stays on this screen.
		    	    	 if(!(res.isNull("Error")))
						  {
						    Toast.makeText(getApplicationContext(), "Fill the title field", 300).show();
						  }
		    	    	 else
		    	    	 {
		    	    		// Only the first element of "data" is read. A missing key, an empty
		    	    		// array or a missing field throws, and the catch block shows the
		    	    		// server-not-responding toast.
		    	    		JSONArray info = res.getJSONArray("data");
								Data1.Discussion_id = info.getJSONObject(0).getString("discussion_id");
								Data1.Discussion_user_id = info.getJSONObject(0).getString("discussion_user_id");
								Data1.Discussion_user_name = info.getJSONObject(0).getString("discussion_user_name");
								Toast.makeText(getApplicationContext(), "successfully posted.", 500).show();
								Intent i = new Intent(Discussion.this,Discussion_Room.class);
								startActivity(i);    	
								finish();
								overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 								
		    	    		}
		    	      } 
		    	      catch (Exception e) 
		    	      {
		    	         e.printStackTrace();
		    	         Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		    	      }
		      	   }
		    	
		    	@Override
		    	public void onFailure(Throwable e) { 
		    	    dialog.cancel();
		    	    Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		    	}
		    });
  }
	 
	 @Override
	    protected void onStart() {
	    super.onStart();
	    // Paired with onEndSession in onStop, so each visible period of this screen forms one
	    // session.
	    FlurryAgent.onStartSession(this, Data1.MY_KEY);
	    FlurryAgent.onEvent("Application started");
	  
	    }
	    
	  @Override
	    protected void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	   }
	  
	  @Override 
	  protected void onDestroy()
	     {
	      super.onDestroy();
	      AndroidScreenSize.closeActivity(fl);
	      // Clears the background drawable and the frame reference so that the destroyed
	      // activity's views are not kept alive.
	      relativelayout.setBackgroundDrawable(null);
	      fl = null;
	      System.gc();
	    }
	  
	  /**
	   * Static, so any activity can call it. It hides the keyboard using the window token of
	   * whichever view currently has focus.
	   */
	  public static void hideSoftKeyboard(Activity activity) {
		    InputMethodManager inputMethodManager = 
		        (InputMethodManager) activity.getSystemService(
		            Activity.INPUT_METHOD_SERVICE);
		    // nothing to hide when no view has focus
		    if (activity.getCurrentFocus() == null) {
		        return;
		    }
		    inputMethodManager.hideSoftInputFromWindow(
		        activity.getCurrentFocus().getWindowToken(), 0);
		}
	  
	  
	  
	  void dialog_popup()
		{
	      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	      // A space is prepended to the message text. The OK button has an empty handler and only
	      // closes the dialog.
	      builder.setMessage(" "+message);
	      builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	  	{ public void onClick(DialogInterface dialog, int which)
	  	{
	  		
	  	}
	  	});
	      this.alertDialog = builder.create();
	      WindowManager.LayoutParams wmlp = this.alertDialog.getWindow().getAttributes();
	      // The window animation is set on the dialog's attributes before show() so that it
	      // applies when the dialog opens.
	      wmlp.windowAnimations = R.style.Animations_SmileWindow;
	      this.alertDialog.show();
		}
	  
	@Override
		public void onBackPressed() {

			// super.onBackPressed() already finishes this activity, and Discussion_Room is then
			// started in place of any earlier screen.
			super.onBackPressed();
			Intent i = new Intent(Discussion.this,Discussion_Room.class);
			startActivity(i); 
			finish();
			  overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

		}
}
