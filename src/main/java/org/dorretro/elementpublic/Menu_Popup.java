/*
 * Shows an in-game pause menu as a transparent activity over GameScreen, with tiles for feedback,
 * settings, discussion, help, a player portfolio fetched from the server, and a sound toggle. The
 * sound state is the "face" string in the "MY" preferences, where "1" means sound on; it decides
 * whether click sounds play, which icon the sound tile shows, and whether MyService music runs.
 * Every close path sets pausevalue, hides GameScreen's backdrop, swaps GameScreen.pause's image
 * and finishes. GameScreen.pause is made unclickable while the popup is open and is given back 450
 * ms after closing.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu_Popup extends Activity{
	LinearLayout feedback,player_portfolio,sound,discussion_room,help;
	private LinearLayout Setting;
	Activity act;
	FrameLayout fl;
	/**
	 * Per-tile gates checked in the click handlers. onResume clears them while returning from a
	 * sub-screen and sets them again 950 ms later, so taps in that window do nothing.
	 */
	boolean playerport=true,helpp=true,setting=true,discussion=true,feedbackk=true;
	private RelativeLayout relativelayout;
	Button back;
    /**
     * Static flags. ppvalue is set when opening the portfolio or the discussion room, and locvalue
     * when opening settings with sound off; nothing here clears them.
     */
    static boolean ppvalue=false;
    static boolean locvalue=false;
    /**
     * True when onPause stopped the music, which tells onResume to restart it.
     */
    private boolean musicStopped=false;
    /**
     * Set by every close path, so the onPause that runs while the popup finishes does not stop the
     * music as if leaving for another screen.
     */
    protected boolean pausevalue=false;
	Dialog dialog2;
	Typeface LT;
	SharedPreferences sharedPreferences;
	/**
	 * Cached "face" value, reread in onCreate, onPause, onResume, Setting and the sound toggle, so
	 * it follows the latest save.
	 */
	private String btn;
	private Button pause11;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_pop_up);
		act=this;
		fl=(FrameLayout)findViewById(R.id.rv);
		// Hands the root frame layout to AndroidScreenSize with 720 and 1184; onDestroy releases
		// it again through closeActivity.
		new AndroidScreenSize(this, fl, 720, 1184);
		sharedPreferences=getSharedPreferences("MY", MODE_PRIVATE);
		btn=sharedPreferences.getString("face", "1");
		LT=Typeface.createFromAsset(getAssets(), "LT.TTF");
		SoundEffects.getInstance().init(this);
		// A colour of 0 is fully transparent, so the game screen stays visible behind the popup.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		relativelayout=(RelativeLayout)findViewById(R.id.relativelayout);
		back=(Button)findViewById(R.id.pause11);
		feedback=(LinearLayout)findViewById(R.id.ll1);
		player_portfolio=(LinearLayout)findViewById(R.id.ll3);
		discussion_room=(LinearLayout)findViewById(R.id.ll2);
		Setting=(LinearLayout)findViewById(R.id.ll4);
		
		sound=(LinearLayout)findViewById(R.id.ll5);
		
		// Both buttons start unclickable. The popup's back button becomes visible and clickable
		// only 450 ms after creation, through the runnable below.
		back.setClickable(false);
		GameScreen.pause.setClickable(false);
		
		btn=sharedPreferences.getString("face", "1");
		// The icon shows the action the tile offers: with sound on ("1") it shows the "off" image.
		if(btn.equalsIgnoreCase("1")){
			sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_off);
		}
		else{
			sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_on);	
		}
		help=(LinearLayout)findViewById(R.id.ll6);
		Handler h=new Handler();
		h.postDelayed(new Runnable() 
		{	@Override
			public void run() {
				back.setVisibility(View.VISIBLE);
				back.setClickable(true);
			}
		}, 450);
		

		// Tapping relativelayout closes the popup. The click sound plays first, while btn still
		// says the sound is on, and then finish runs with the slide animation.
		relativelayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(btn.equalsIgnoreCase("1")){
				SoundEffects.getInstance().playSound(1);}
				PathRendererView11.magnifierbool=true;
				pausevalue=true;GameScreen.pause.setBackgroundResource(R.drawable.pt_new_menu_off);
				back.setVisibility(View.INVISIBLE);
				// Any exception from hiding GameScreen's backdrop is swallowed, so closing goes on
				// whatever that call throws.
				try{
				GameScreen.rlayoutbackground.setVisibility(View.GONE);
				}catch (Exception e) {
				}
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// This path makes pause clickable at once and again after 450 ms. The back-button
				// path below keeps it off until the delay.
				GameScreen.pause.setClickable(true);
				Handler h=new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						GameScreen.pause.setClickable(true);
					}
				}, 450);
			}
		});
			
	 	// Same close sequence as the backdrop tap, except GameScreen.pause stays unclickable until
	 	// 450 ms after finishing.
	 	back.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					back.setVisibility(View.INVISIBLE);
					GameScreen.pause.setClickable(false);
					try{
					GameScreen.rlayoutbackground.setVisibility(View.GONE);
					}catch (Exception e) {
					}
					back.setVisibility(View.INVISIBLE);
					pausevalue=true;GameScreen.pause.setBackgroundResource(R.drawable.pt_new_menu_off);
					if(btn.equalsIgnoreCase("1")){
					SoundEffects.getInstance().playSound(1);}
					PathRendererView11.magnifierbool=true;finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					Handler h=new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							GameScreen.pause.setClickable(true);
						}
					}, 450);
				}
			});
 		
		feedback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// feedbackk is false during onResume's 950 ms return window, so a tap then is
				// ignored.
				if(feedbackk)
				{
					if(btn.equalsIgnoreCase("1"))
					SoundEffects.getInstance().playSound(1);
					Intent i=new Intent(Menu_Popup.this,Feedback.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		
		Setting.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(setting)
				{
					// Rereads the preference because the sound tile may have changed it. With
					// sound off, no click plays and locvalue is set instead.
					btn=sharedPreferences.getString("face", "1");
					if(btn.equalsIgnoreCase("1")){
					SoundEffects.getInstance().playSound(1);}else{
						locvalue=true;
					}
					Intent i=new Intent(Menu_Popup.this,Setting.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		sound.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{    
				// The click plays from the old state, so turning sound off still clicks and
				// turning it on is silent.
				if(btn.equalsIgnoreCase("1")){
				SoundEffects.getInstance().playSound(1);}
			
				
			    // Reads the preference afresh, flips "1" to "0" or "0" to "1", and saves it with
			    // commit before swapping the icon.
			    SharedPreferences sharedPreferences=getSharedPreferences("MY", MODE_PRIVATE);
			    btn=sharedPreferences.getString("face", "1");
			   
				 if (btn.equalsIgnoreCase("1")) 
				   			{
					SavePreferences("face","0");
					 // Turning sound off always stops MyService. Turning it on starts the service
					 // again only when Data1.player_portfolio is true.
					 stopService(new Intent(Menu_Popup.this,MyService.class));
					    
					    sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_on);
					    
				   			}
				   			else
				   			{
				   			SavePreferences("face","1");
				   		sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_off);
						    	if(Data1.player_portfolio)
						    	{
						    		startService(new Intent(Menu_Popup.this,MyService.class));
						    	}
				   			}
			}
		});
		
		player_portfolio.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				  if(playerport)
				   {
					if(btn.equalsIgnoreCase("1")){
						SoundEffects.getInstance().playSound(1);}
					// ppvalue is set before the network check, so it stays set even when the check
					// fails.
					ppvalue=true;
					     // Without a connection, only a toast shows and nothing is fetched.
					     if(Data1.Internetcheck(act)){
					    	 PlayerPortfolio(); 
					     }
					     else{
					    	  Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show(); 
					         } 
				   }
			}	
		});
		discussion_room.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(discussion)
				{
					if(btn.equalsIgnoreCase("1")){
						SoundEffects.getInstance().playSound(1);}
					ppvalue=true; 
					Intent n=new Intent(Menu_Popup.this,Discussion_Room.class);
					startActivity(n);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);			
				}
			}
		});
		
		
		
		help.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(helpp)
				{
					if(btn.equalsIgnoreCase("1")){
						SoundEffects.getInstance().playSound(1);}
					Intent h=new Intent(Menu_Popup.this,Help.class);
					startActivity(h);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});	
	}
	    

	    
		/**
		 * Writes one string into the "MY" preferences. commit is synchronous, so a read right
		 * afterwards sees the new value.
		 */
		public void SavePreferences(String key, String value) 
		{
			SharedPreferences sharedPreferences=getSharedPreferences("MY", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		}
		
		/**
		 * Shows a progress dialog and POSTs access_token to Data1.server with action=portfolio,
		 * using an 8000 ms timeout. The dialog is cancelled first on both success and failure, and
		 * then the reply is handled.
		 */
		public void PlayerPortfolio() 
		{
		 final ProgressDialog dialog = ProgressDialog.show(Menu_Popup.this, "", "Loading... ", true);
		 
			RequestParams params=new RequestParams();
			  params.put("access_token",Data1.access_token);
			  AsyncHttpClient client=new AsyncHttpClient();
	  		  client.setTimeout(8000);
	  		  
	  		client.post(Data1.server + "?action=portfolio",params,new AsyncHttpResponseHandler(){
		        // When the response returned by REST has Http response code '200'
		        private JSONObject res;
				@Override
				public void onSuccess(String response_str) 
		        {
					dialog.cancel();
					try 
					{
						res=new JSONObject(response_str);
						// isNull is true when "Error" is missing or JSON null. Only such a reply
						// fills the portfolio fields; any other reply still opens
						// Player_Portfolio, with Norecord set to true.
						if(res.isNull("Error"))
						{
							JSONArray info=res.getJSONArray("data");
							// Every value is read from the first element of "data". An empty array
							// throws, which ends in the toast with no screen opened.
							Data1.Last_Compound_score=info.getJSONObject(0).getString("Last_Compound_score");
							Data1.Last_Compound_name=info.getJSONObject(0).getString("Last_Compound_name");
							Data1.Total_scores=info.getJSONObject(0).getString("Total_scores");
							Data1.Compound_with_max_elements=info.getJSONObject(0).getString("Compound_with_max_elements");

							Play_Button_Screen.Norecord=false;
							
							JSONArray hs=info.getJSONObject(0).getJSONArray("Highest_scores");
							// The lists are replaced rather than appended to, so repeated fetches
							// do not pile up. With two Highest_scores entries, each list holds two
							// items in reply order, and Data1.scores and compound_name keep the
							// last entry.
							Data1.COMPOUND_SCORE=new ArrayList<String>();Data1.COMPOUND_NAME=new ArrayList<String>();
							
							for(int i=0;i<hs.length();i++)
							{
								Data1.scores=hs.getJSONObject(i).getString("scores");
								Data1.compound_name=hs.getJSONObject(i).getString("compound_name");
								
								Data1.COMPOUND_SCORE.add(Data1.scores);
								Data1.COMPOUND_NAME.add(Data1.compound_name);
							}
							
							Intent l=new Intent(Menu_Popup.this,Player_Portfolio.class);
							startActivity(l);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else
						{
							Intent l=new Intent(Menu_Popup.this,Player_Portfolio.class);
							startActivity(l);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							Play_Button_Screen.Norecord=true;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
					}
		        }
		        // When the response returned by REST has Http response code other than '200'
		        @Override
				public void onFailure(Throwable error) 
		       {
		        	dialog.cancel();
		        	
		        	Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		         } 
		    });
		}
		/**
		 * Runs both when leaving for a sub-screen and when the popup finishes. Only the first case
		 * (pausevalue false) stops music, and only with sound on; that stop is recorded in
		 * musicStopped.
		 */
		@Override
		protected void onPause() {
			super.onPause();
         	btn=sharedPreferences.getString("face", "1");
					    if (!pausevalue) 
			   {
					    if (btn.equalsIgnoreCase("1") ) 
						   {musicStopped=true;
				    	   stopService(new Intent(Menu_Popup.this,MyService.class));
					    } 
					    else  if (btn.equalsIgnoreCase("0")) 
					    {
					    	musicStopped=false;	
					    }
			   }
		}
		@Override
		protected void onResume()
		{
			super.onResume();
			// Returning from a sub-screen: lock the menu items, then close the popup shortly after
			if(Data1.fromhelp==1||Data1.fromdiscussion==1||Data1.fromportfolio==1||Data1.fromsetting==1||Data1.fromfeedback==1)
			{Handler hh = new Handler();
			
			// Locks every tile while returning from a sub-screen, so no second screen can be
			// opened before the popup closes.
			playerport=false;
			helpp=false;
		    setting=false;
		    discussion=false;
			 feedbackk=false;
			 feedback.setEnabled(false);
			 feedback.setClickable(false);
			 Setting.setEnabled(false);
			player_portfolio.setEnabled(false);
			discussion_room.setEnabled(false);
            help.setEnabled(false);
            Setting.setClickable(false);
			 player_portfolio.setClickable(false);
             discussion_room.setClickable(false);
             help.setClickable(false); 
             // Both runnables use the same 950 ms delay on one handler, so they run in posting
             // order. The first clears the Data1.from* flags and closes the popup, using the
             // in_right/out_left animation. The second then re-enables the tiles and sets
             // magnifierbool.
             hh.postDelayed(new Runnable() {
     			
     			@Override
     			public void run() {
     				
     				
     				Data1.fromhelp=0;
     				Data1.fromdiscussion=0;
     				Data1.fromportfolio=0;
     				Data1.fromsetting=0;         
     					  Data1.fromfeedback=0;   			
     					back.setVisibility(View.INVISIBLE);
     					
     					try{
     					GameScreen.rlayoutbackground.setVisibility(View.GONE);
     					}catch (Exception e) {
     					}
     					back.setVisibility(View.INVISIBLE);
     					pausevalue=true;GameScreen.pause.setBackgroundResource(R.drawable.pt_new_menu_off);
     					if(btn.equalsIgnoreCase("1")){
     					SoundEffects.getInstance().playSound(1);}
     					finish();
     					overridePendingTransition(R.anim.in_right, R.anim.out_left);
     				 }
     			}, 950);
     			hh.postDelayed(new Runnable() 
     			{
     				
     				@Override
     				public void run() 
     				{  
     					feedback.setEnabled(true);
     					feedback.setClickable(true);
     				     Setting.setEnabled(true);
     					 player_portfolio.setEnabled(true);
     					discussion_room.setEnabled(true);
     		            help.setEnabled(true);
     				    Setting.setClickable(true);
     					 player_portfolio.setClickable(true);
     		             discussion_room.setClickable(true);
     		             help.setClickable(true);
     		             playerport=true;
    					 helpp=true;
    					 setting=true;
    					 discussion=true;
    					 feedbackk=true; 
     				PathRendererView11.magnifierbool=true;
     				}
     			}, 950);	
			}
			
			// Cleared after the return check, so a later onPause treats leaving as a trip to a
			// sub-screen again.
			pausevalue=false;
			
			btn=sharedPreferences.getString("face", "1");
			 if (btn.equalsIgnoreCase("1")) 
			   { sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_off);}
					    else {
					    	// With sound off the service is stopped here as well, which covers a
					    	// toggle made inside a sub-screen.
					    	stopService(new Intent(Menu_Popup.this,MyService.class));
						    sound.setBackgroundResource(R.drawable.pt_new_menu_popup_sound_on);
					    }
			
			// Restarts music only if onPause stopped it, sound is still on, and
			// Data1.player_portfolio is true. For example, leaving for Help with sound on stops
			// the music, and returning starts it again.
			if(musicStopped)
			{
				musicStopped=false;
				if (btn.equalsIgnoreCase("1")) 
				   {
					if(Data1.player_portfolio)
					{
					startService(new Intent(Menu_Popup.this, MyService.class));
					}
				   } 
				 else  if (btn.equalsIgnoreCase("0")) 
						    {
					     stopService(new Intent(Menu_Popup.this,MyService.class));
						    }
				
			}
		}
  
		  
     
		 @Override
		  protected void onStart() 
		  {
		  	super.onStart();
		  	
		  	 // Opens one Flurry session per start/stop pair and logs "Application started" on
		  	 // every start of this popup.
		  	 FlurryAgent.onStartSession(this, Data1.MY_KEY);
		   FlurryAgent.onEvent("Application started");
		  }
		  @Override
		  protected void onStop() 
		  {
		  	super.onStop();
		  	
		  	FlurryAgent.onEndSession(this);
		  }


		  @Override
			protected void onDestroy() {
		  	super.onDestroy();
		  	// Releases what AndroidScreenSize took in onCreate, then drops the background drawable
		  	// and the fl reference before requesting a garbage collection.
		  	AndroidScreenSize.closeActivity(fl);
		  	relativelayout.setBackgroundDrawable(null);
		    fl=null;
		    System.gc();
		  }
		
		@Override
		public void onBackPressed() {
			// super already finishes the activity. The steps after it repeat the back-button close
			// sequence, including keeping GameScreen.pause unclickable for 450 ms.
			super.onBackPressed();
			back.setVisibility(View.INVISIBLE);
			try{
			GameScreen.rlayoutbackground.setVisibility(View.GONE);
			}catch (Exception e) {
			}
			GameScreen.pause.setClickable(false);

			back.setVisibility(View.INVISIBLE);
			pausevalue=true;GameScreen.pause.setBackgroundResource(R.drawable.pt_new_menu_off);
			if(btn.equalsIgnoreCase("1")){
			SoundEffects.getInstance().playSound(1);}
			PathRendererView11.magnifierbool=true;
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			Handler h=new Handler();
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					GameScreen.pause.setClickable(true);
				}
			}, 450);
	  	
		}
}
