/*
 * Lists the user's discussions from the server in a ListView inside a pull-to-refresh scroll view,
 * and opens a discussion's comments when its row is tapped. onResume and the pull gesture both
 * call Get_All_Discussion. That method posts the access token, rebuilds the parallel Data1 lists
 * DISCUSSIONID, DISCUSSION and COMMENTCOUNT, reattaches the adapter and stretches the ListView to
 * its full content height. CompoundsBaseAdapter reads those lists directly by index, so the three
 * must stay the same length. A row tap stores the position and id in Data1, and GETLISTOFCOMMENT
 * loads that discussion's comments before starting Discussion_Answer.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Discussion_Room extends Activity {
 
 
	private Activity act;
	/**
	 * Pull-to-refresh wrapper around the scroll view that holds the list; every fetch ends with
	 * onRefreshComplete on it.
	 */
	PullToRefreshScrollView sv;
	ScrollView gsv;
	private ListView listview;
	private CompoundsBaseAdapter adapter;
	/**
	 * Progress dialog of the most recent fetch; each non-pulled request replaces it, so the
	 * callbacks cancel whichever one was shown last.
	 */
	ProgressDialog dialog;
	private Typeface LT;
	/**
	 * Shared holder that each getView call reassigns; each row keeps its own holder in its view
	 * tag, so this field only points at the last row bound.
	 */
	ViewHolder holder;
	private AlertDialog alertDialog;
	RelativeLayout relativelayout;
	ListAdapter listAdapter;
	Button back;
	/**
	 * Static, set in onCreate and cleared in onDestroy after AndroidScreenSize.closeActivity
	 * releases it.
	 */
	static FrameLayout fl;
	/**
	 * The "face" value from the "MY" preferences; click sounds play only when it equals "1",
	 * ignoring case, and the empty default means no sound.
	 */
	private String btn;
	  Dialog dialog2;
	  /**
	   * True when the fetch came from the pull gesture, whose own indicator shows progress, so
	   * Get_All_Discussion then skips the blocking dialog; onResume resets it to false.
	   */
	  boolean pulled=false;
	  private Button edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_discussion_room);
		act = this;
		
		// Read once in onCreate, so a change to the preference while this activity exists is not
		// seen until it is created again.
		SharedPreferences Btn_logs = getSharedPreferences("MY", MODE_PRIVATE);
		btn = Btn_logs.getString("face", "");
		SoundEffects.getInstance().init(Discussion_Room.this);
		
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl,720,1184);
		
		relativelayout= (RelativeLayout) findViewById(R.id.relativelayout);
		edit = (Button) findViewById(R.id.edit);
		back=(Button) findViewById(R.id.back);
		listview = (ListView)findViewById(R.id.listView1);
		LT = Typeface.createFromAsset(getAssets(),"LT.TTF");
		sv = (PullToRefreshScrollView) findViewById(R.id.prsv_discussion_room);
		sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{

		    @Override
		    public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
		    {
		    	if(Data1.Internetcheck(act)){
					pulled=true;
					Get_All_Discussion();
		    	}else{
		    		Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show();
		    	}
		    }
		});

		// Inner scroll view of the pull-to-refresh wrapper; onWindowFocusChanged resets its scroll
		// position.
		gsv = sv.getRefreshableView();
		// getCount dereferences Data1.DISCUSSIONID, so that list must already exist when the
		// ListView first asks the adapter for its count.
		adapter=new CompoundsBaseAdapter();
		listview.setAdapter(adapter);
		
	
		
	
		
		back.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {
              if(btn.equalsIgnoreCase("1"))
	               {
	            	   SoundEffects.getInstance().playSound(1);
	               }
        	   
        	     
              
              
        	   // Sets the shared Data1.fromdiscussion flag before finishing, for whichever screen
        	   // reads it; onBackPressed and No_discussion set the same flag.
        	   Data1.fromdiscussion=1;
        	   Discussion_Room.this.finish();
        	   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	   
        	   
           }
      });
		edit.setOnClickListener(new View.OnClickListener() {

	           @Override
	           public void onClick(View v) {
	              if(btn.equalsIgnoreCase("1"))
		               {
		            	   SoundEffects.getInstance().playSound(1);
		               }
	        	   // Finishes this screen after opening Discussion, so coming back creates a new
	        	   // instance, whose onResume fetches the list again.
	        	   Intent i = new Intent(Discussion_Room.this,Discussion.class);
		  	    	startActivity(i);
		  	    	Discussion_Room.this.finish();
		  	    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	        	  
	           }
	      });
	
		

		
	}
	 
@Override
public void onWindowFocusChanged(boolean hasFocus) {
	if (hasFocus) {
		// Scrolling back to the top each time the window regains focus, for example after a dialog
		// closes, keeps the list at its first row.
		sv.getRefreshableView().scrollBy(0, 0);   
		sv.getRefreshableView().scrollTo(0, 0);   
		}
	super.onWindowFocusChanged(hasFocus);
}
 @Override
protected void onResume() {
	 
	 super.onResume();
	 // Every resume builds a new adapter and fetches with pulled false, so a progress dialog
	 // blocks the screen until the response arrives.
	 adapter=new CompoundsBaseAdapter();
	 if(Data1.Internetcheck(act)){
			pulled=false;
			Get_All_Discussion();
    	}else{
    		Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show();
    	}
	
	
	
}
 /**
  * Called when the server's "log" value contains "No_discussion". The dialog cannot be cancelled,
  * so OK is the only way out, and OK closes this screen. Data1.fromdiscussion is set only while
  * Menu_Popup.ppvalue is true, and that flag is then cleared.
  */
 void No_discussion(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("You have no discussion yet!");
	    builder.setPositiveButton("OK",
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
	        	  if(btn.equalsIgnoreCase("1"))
		               {
		            	   SoundEffects.getInstance().playSound(1);
		               }
	        	  if( Menu_Popup.ppvalue){
						
	        			  Data1.fromdiscussion=1;
	        	   
	                    Menu_Popup.ppvalue=false;
					}
	        	  Discussion_Room.this.finish();
	        	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	        		  
	          }
	        });

		    alertDialog = builder.create();
		    alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		    alertDialog.show();
		    alertDialog.setCancelable(false);	
	
	}
	    
	/**
	 * Fetches every discussion for Data1.access_token and fills the shared lists that the adapter
	 * reads. Both callbacks end the pull-to-refresh animation, so a pull never stays spinning
	 * after a response or a failure.
	 */
	public void Get_All_Discussion()
	{
		
		if(!pulled){
		dialog = ProgressDialog.show(act, "", "Loading... ", true);
		dialog.setCancelable(false);
		}
		
		RequestParams params = new RequestParams();
		params.put("access_token", Data1.access_token);
		
		    AsyncHttpClient client = new AsyncHttpClient();
		    // After 10000 ms without a response the request ends in onFailure.
		    client.setTimeout(10000);
		    client.post(Data1.server + "?action=get_all_discussions", params, new AsyncHttpResponseHandler() {
		    	
		    private JSONObject res;
		    
		   
				@Override
		        public void onSuccess(String response_str) {
		        	
		        	Log.v("request succesfull", "response = " + response_str);
		        	
		        		
		        		
		        	     // Exceptions from cancel are swallowed so that the response is still
		        	     // parsed.
		        	     if(!pulled){
								try{
									dialog.cancel();
									} 
								catch (Exception e ) {}
							}
		        		try {
		        			
		        			res = new JSONObject(response_str);
		        			
		        			// A missing or null "log" key means success, with the rows under
		        			// "data"; otherwise only a "log" text containing "No_discussion"
		        			// triggers a reaction, and any other value just ends the refresh.
		        			if(res.isNull("log"))
		        			{
		        			
		        			
		        			JSONArray info = res.getJSONArray("data");
		        			
		        			
		        			     
		        			// New lists replace the old ones, so a refresh never appends
		        			// duplicates. Index i in all three lists describes the same
		        			// discussion; a "data" array of 2 entries gives three lists of size 2.
		        			Data1.DISCUSSIONID = new ArrayList<String>(); 
		        			Data1.DISCUSSION= new ArrayList<String>(); 
		        			Data1.COMMENTCOUNT= new ArrayList<String>(); 
		        			for(int i=0;i<info.length();i++){
		        				
		        				// The single Data1 fields are overwritten on every pass and end up
		        				// holding the last entry's values.
		        				Data1.discussion_id = info.getJSONObject(i).getString("discussion_id");
		        				Data1.discussion = info.getJSONObject(i).getString("discussion");
		        				Data1.comments_count = info.getJSONObject(i).getString("comments_count");
		        				
		        				Data1.DISCUSSIONID.add(Data1.discussion_id);
		        				Data1.DISCUSSION.add(Data1.discussion);
		        				Data1.COMMENTCOUNT.add(Data1.comments_count);
		        				
		        				
		        				
		        			}
		        			
		        			// Setting the adapter again makes the ListView re-read the counts of
		        			// the rebuilt lists.
		        			listview.setAdapter(adapter);
		        			
		        			// Size the list to its full content height so it scrolls inside the pull-to-refresh view
		        			if(Data1.DISCUSSIONID.size()>0){
		        			listAdapter = listview.getAdapter();  
		                	
		                	int totalHeight = 0;
		                	
		                	for (int i = 0; i < listAdapter.getCount(); i++) {
		                	
		                            // Each row is inflated fresh with a null convertView and
		                            // measured with measure(0, 0), meaning an unspecified size,
		                            // which gives its natural height. These throwaway rows also go
		                            // through getView's holder and listener setup.
		                            View listItem = listAdapter.getView(i, null, listview);
		                	
		                            listItem.measure(0, 0);
		                	
		                            totalHeight += listItem.getMeasuredHeight();
		                            
		                        }
		        			
		                	
		                
		                	ViewGroup.LayoutParams params = listview.getLayoutParams();
		                	// Adds one divider between each pair of rows; three rows of 100 px
		                	// with a divider height of 2 give 300 + 2 × 2 = 304. With zero
		                	// discussions this block is skipped and the old height stays.
		                	params.height = totalHeight + (listview.getDividerHeight() * (adapter.getCount() - 1));
		                	listview.setLayoutParams(params);
	
		                	listview.requestLayout();
		                	
		                	
		                	
		                	
		        		}
		        		}else if(res.getString("log").contains("No_discussion"))
				        	{
		        		
		        			No_discussion();
		        			
				        	}
		        		}
		        		
		                     
		        			 catch (Exception e) {
		        				
		        				e.printStackTrace();
		        				Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		        				
		        			 }
		        			
		        			// Runs after both a successful parse and an exception, including for
		        			// fetches that did not come from a pull.
		        			sv.onRefreshComplete();
		
		        }
				
				
				
				
		 
		        @Override
		        public void onFailure(Throwable throwable) {
		        	dialog.cancel();
		                Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		                sv.onRefreshComplete();
		              
		            
		        }
		    });
}
	
	/**
	 * Loads the comments of Data1.discussid, which the row click sets first. Unlike
	 * Get_All_Discussion, it always shows a progress dialog.
	 */
	public void GETLISTOFCOMMENT()
	{
		
	dialog = ProgressDialog.show(act, "", "Loading... ", true);
	
		RequestParams params = new RequestParams();
		params.put("access_token", Data1.access_token);
		params.put("discussion_id", Data1.discussid);
		
		    AsyncHttpClient client = new AsyncHttpClient();
		    client.setTimeout(10000);
		    client.post(Data1.server + "?action=get_discussion_comments", params, new AsyncHttpResponseHandler() {
		    	
		    private JSONObject res;
		    
		   
				@Override
		        public void onSuccess(String response_str) {
		        	
		        	Log.v("request succesfull", "response = " + response_str);
		        	
		        		dialog.cancel();
		        		
		        		try {
		        			res = new JSONObject(response_str);
		        			
		        			// Success means no "Error" key; "data" is one object holding the
		        			// discussion's header fields and a "comments" array.
		        			if(res.isNull("Error"))
		        			{
		        			JSONObject info = res.getJSONObject("data");
		        			
		        			
		        			     
		        			Data1.newdiscussionusername= info.getString("discussion_user_name");
		        			Data1.newdiscussion= info.getString("discussion");
		        			Data1.newdate= info.getString("Date");
		        			Data1.newdiscussion_detail = info.getString("discussion_details");
		        			
		        			
		        			JSONArray hs= info.getJSONArray("comments");
		        			
		        			// Parallel lists rebuilt from scratch, where index j of each belongs
		        			// to the same comment; they are complete before Discussion_Answer is
		        			// started.
		        			Data1.NEWCOMMENT = new ArrayList<String>(); 
		        			Data1.NEWDISCUSSIONUSERNAME = new ArrayList<String>();
		        			Data1.NEWMAPDATE= new ArrayList<String>(); 
		        			for(int j=0;j<hs.length();j++){
		        				
		        				Data1.newComment = hs.getJSONObject(j).getString("Comment");
		        				Data1.newdiscussionUserName = hs.getJSONObject(j).getString("discussion_user_name");
		        				Data1.newmapDate = hs.getJSONObject(j).getString("Date");
		        				
		        				
		        				Data1.NEWCOMMENT.add(Data1.newComment);
		        				Data1.NEWDISCUSSIONUSERNAME.add(Data1.newdiscussionUserName);
		        				Data1.NEWMAPDATE.add(Data1.newmapDate);	
		        				
		        				
		        			}
		        			
		        			
		        			// This screen is not finished, so going back from Discussion_Answer
		        			// returns here, and onResume fetches the list again.
		        			Intent i=new Intent(Discussion_Room.this,Discussion_Answer.class);
			        		startActivity(i);
			        		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		        			
		        					        			
		        		}else
				        	{
		        			
		        			// Any "Error" value gets the same generic toast.
		        			Toast.makeText(Discussion_Room.this, "Error", 300).show();
				        	}
		        		}
		                    
		        			 catch (Exception e) {
		        				
		        				e.printStackTrace();
		        				Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		        			 }
		               
				
				
				
		        }
		 
		        @Override
		        public void onFailure(Throwable throwable) {
		        	dialog.cancel();
		                Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
		              
		        }
		    });
}
	@Override
  	protected void onStart() {
  		super.onStart();
  		  		// The Flurry session follows onStart and onStop, and an event is logged on every
  		  		// start.
  		  		FlurryAgent.onStartSession(Discussion_Room.this, Data1.MY_KEY);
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
  		// Releases the screen-size handling, the root background and the static layout reference
  		// when the activity ends.
  		AndroidScreenSize.closeActivity(fl);
  		relativelayout.setBackgroundDrawable(null);
  		fl = null;
  		System.gc();
  	}
  	@Override
  	public void onBackPressed() {
  		// super.onBackPressed already finishes the activity; the rest repeats the back button's
  		// sound, flag and slide animation.
  		super.onBackPressed();
  		 if(btn.equalsIgnoreCase("1"))
       {
    	   SoundEffects.getInstance().playSound(1);
       }
 	     
       
       
 	   Data1.fromdiscussion=1;
 	   Discussion_Room.this.finish();
 	   overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  	}
/**
 * Holds no data of its own: count and row text come straight from the Data1 lists, so any rebuild
 * of them shows up on the next layout.
 */
class CompoundsBaseAdapter extends BaseAdapter
{
	LayoutInflater mInflater;
	
	
	
	public CompoundsBaseAdapter() 
	{
		mInflater = (LayoutInflater)Discussion_Room.this.getSystemService(LAYOUT_INFLATER_SERVICE);
	}
	public int getCount()
	{
		
				return Data1.DISCUSSIONID.size();
			
		
	}

	/**
	 * Returns the position itself rather than the discussion, so callers get no data from getItem.
	 */
	public Object getItem(int position)
	{
		
		return position;
	}

	public long getItemId(int position)
	{
		
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		
		if (convertView == null)
		{
			// Only a newly inflated row gets a holder, the reduced background alpha and a click
			// listener; a recycled row reuses what is stored in its tag.
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pt_discussion_room_list_item, null);
			holder.discussion = (TextView)convertView.findViewById(R.id.tv1);
			holder.comment = (TextView)convertView.findViewById(R.id.tv2);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout1);
			holder.layout.getBackground().setAlpha(42);
			
			holder.discussion.setTag(holder);
			holder.comment.setTag(holder);
			
			
			holder.layout.setOnClickListener(new View.OnClickListener()
        	{
        		public void onClick(View view) 
        		{
        			
        			// The tap stores the row's position and its discussion id in Data1, then
        			// fetches the comments only if a connection is available.
        			Data1.position= position;
        			Data1.discussid = Data1.DISCUSSIONID.get(Data1.position);
        			  if(Data1.Internetcheck(act)){
        				  
        				  GETLISTOFCOMMENT();
        			    	
        			    	}else{
        			    		    Toast.makeText(getApplicationContext(), "Check your Network Connection ", 500).show();
        			    	}
        			
        			
        		}
        	});
			
			
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder and both text views take the bound position as their id.
		holder.id =  position;
		holder.discussion.setId(position);
		holder.comment.setId(position);
	    
		holder.discussion.setText(Data1.DISCUSSION.get(position));
		
		// The count arrives as a string, so "1" gives "1 comment", while "0" or "12" get the
		// plural "comments".
		if(Data1.COMMENTCOUNT.get(position).equalsIgnoreCase("1")){
			holder.comment.setText(Data1.COMMENTCOUNT.get(position) + " comment");
			
		}
		else{
			
			holder.comment.setText(Data1.COMMENTCOUNT.get(position) + " comments");
		}
		
	
		
		
		// Color and typeface are applied again on every bind, so recycled rows always match.
		holder.discussion.setTextColor(Color.WHITE);
		holder.discussion.setTypeface(LT);

		holder.comment.setTextColor(Color.WHITE);
		holder.comment.setTypeface(LT);

		
		
	
    
		return convertView;
	}
	
}



/**
 * Caches one row's text views and container so that binding skips findViewById; id holds the
 * position most recently bound.
 */
class ViewHolder
{
	TextView discussion,comment;
	LinearLayout layout;
	
	int id;
}








}
