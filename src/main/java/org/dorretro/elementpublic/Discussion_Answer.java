/*
 * An Android screen that shows one discussion's heading and its list of comments, and lets the
 * user post a new comment. onCreate fills the header and list from static fields on Data1. A pull
 * gesture calls PULLTOREFRESH, which asks the server for the discussion, rebuilds the
 * Data1.NEWCOMMENT, NEWDISCUSSIONUSERNAME and NEWMAPDATE lists and redraws. Submit calls
 * SENDCOMMENT, which posts the text and, on success, calls PULLTOREFRESH. The pulled flag is
 * shared by both paths and decides whether a progress dialog is used and whether the text box is
 * cleared after reloading.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TextWatcher so the activity can watch its own comment box and switch the Submit
 * button between its two states.
 */
public class Discussion_Answer extends Activity implements TextWatcher {

	private ListView listview;
	private TextView comment, name, discussiondetail, date;
	private CompoundsBaseAdapter adapter;
	Button back;
	String discussion = "";
	private EditText edittext;
	private Button Submit,edit;
	ScrollView gsv;
	PullToRefreshScrollView sv;
	ProgressDialog dialog;
	private LinearLayout relativeLayout11;
	private RelativeLayout relativelayout;
	ListAdapter listAdapter;
	
	/**
	 * Holds the "face" preference; only the value "1", in any letter case, turns on the click
	 * sound for leaving the screen.
	 */
	private String btn;
	/**
	 * Shared by every getView call and overwritten each time, so it is only meaningful inside the
	 * getView call that just set it.
	 */
	ViewHolder holder;
	private Typeface LT;
	FrameLayout fl;
	Activity act;
	/**
	 * True when a reload came from the pull gesture and false when it came from Submit;
	 * SENDCOMMENT and PULLTOREFRESH both branch on it.
	 */
	boolean  pulled =false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_discussion_answer);
		act = this;
       SharedPreferences sb = getSharedPreferences("MY", MODE_PRIVATE);
        // A missing preference reads as "", so the sound stays off by default.
        btn = sb.getString("face", ""); 
        // Initialised before any button can call playSound.
        SoundEffects.getInstance().init(this);
        
        fl = (FrameLayout)findViewById(R.id.rv);
		// The helper is given the root frame and two fixed dimensions; onDestroy releases it with
		// closeActivity on the same frame.
		new AndroidScreenSize(this, fl, 720, 1184);
		relativelayout =  (RelativeLayout)findViewById(R.id.relativelayout);
		back = (Button) findViewById(R.id.back);
		comment = (TextView) findViewById(R.id.text1);
		discussiondetail  = (TextView) findViewById(R.id.text4);
		name = (TextView) findViewById(R.id.text2);
		date = (TextView) findViewById(R.id.text3);
		relativeLayout11 = (LinearLayout) findViewById(R.id.relativeLayout11);
		
		Submit =(Button) findViewById(R.id.Submit1);
		listview = (ListView) findViewById(R.id.listView1);
		sv = (PullToRefreshScrollView) findViewById(R.id.prsv_discussion_room);
		edittext = (EditText) findViewById(R.id.edittext);
		// Puts the cursor after any text already in the box.
		edittext.setSelection(edittext.getText().length(),edittext.getText().length());
        // From here on, every edit reaches onTextChanged, which enables or disables Submit.
        edittext.addTextChangedListener(this);
		relativelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				hideSoftKeyboard(Discussion_Answer.this);
			}
		});
		
		LT = Typeface.createFromAsset(getAssets(), "LT.TTF");
		
		// Drawable alpha runs from 0 to 255, so 42 leaves the panel background about one sixth
		// opaque.
		relativeLayout11.getBackground().setAlpha(42);
		
		sv.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
               // The flag is set only when a network is available, so a failed check leaves pulled
               // unchanged.
               if(Data1.Internetcheck(act))
               {
            	   pulled =true;
            	   PULLTOREFRESH();
               }else{
            	   Toast.makeText(getApplicationContext(),"Check your Network Connection " , 500).show();
               }
            }
        });

		// The inner ScrollView; onWindowFocusChanged scrolls the same view.
		gsv = sv.getRefreshableView();
		
		name.setText("Posted by:  "+Data1.newdiscussionusername);
		comment.setText(Data1.newdiscussion);
		
		// GONE rather than INVISIBLE, so an empty detail line takes no space in the layout.
		if (Data1.newdiscussion_detail.equalsIgnoreCase("")) {
			discussiondetail.setVisibility(View.GONE);
		} else {
			discussiondetail.setText("" + Data1.newdiscussion_detail);
			discussiondetail.setVisibility(View.VISIBLE);
		}
		
		date.setText("Date: "+Data1.newdate);
		
		name.setTextColor(Color.WHITE);
		name.setTypeface(LT);
		discussiondetail.setTextColor(Color.WHITE);
		discussiondetail.setTypeface(LT);
		comment.setTextColor(Color.WHITE);
		comment.setTypeface(LT,Typeface.BOLD);
		date.setTextColor(Color.WHITE);
		date.setTypeface(LT);
		// Returning true consumes every touch on the list, so rows get no clicks and no scrolling
		// of their own; scrolling is left to the outer pull-to-refresh view.
		listview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				edittext.clearFocus();
				listview.requestFocus();
				hideSoftKeyboard(Discussion_Answer.this);
				return true;
			}
		});
		adapter = new CompoundsBaseAdapter();
		listview.setAdapter(adapter);
		
		// Stretch the list to the full height of its rows so it fits inside the scroll view
		if (Data1.NEWCOMMENT.size() > 0) {
			 // The list sits inside a scroll view, so it is given a fixed height equal to all its
			 // rows. Each row is measured with unspecified size (0, 0) to get its natural height.
			 // For example, three rows of 100 px with 2 px dividers give 300 + 2 × (3 − 1) = 304
			 // px.
			 listAdapter = listview.getAdapter();
			int totalHeight = 0;
			for (int i = 0; i < listAdapter
					.getCount(); i++) {
				View listItem = listAdapter.getView(i, null,
						listview);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listview
					.getLayoutParams();
			params.height = totalHeight
					+ (listview.getDividerHeight() * (adapter
							.getCount() - 1));
			listview.setLayoutParams(params);
			listview.requestLayout();
		}
 
		listview.setSelection(Data1.NEWCOMMENT.size());
		
		Submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text is ignored without any message.
				if (!edittext.getText().toString().trim().equals("")) {
					if (Data1.Internetcheck(act)) {
						// Marks this as a submit, so SENDCOMMENT shows a blocking dialog and the
						// reload that follows clears the text box.
						pulled = false;
						SENDCOMMENT();
					} else {
						 Toast.makeText(getApplicationContext(),"Check your Network Connection " , 500).show();
					}
				}
			}
		});
		
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1") ) {
					SoundEffects.getInstance().playSound(1);
				}
				
				// The custom slide animation is set right after finish so it replaces the default
				// exit transition.
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			
			}
		});
	
	}
	/**
	 * Each time the window gains focus, the inner scroll view is moved back to the top.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    if (hasFocus) {
	       sv.getRefreshableView().scrollBy(0, 0);
	       sv.getRefreshableView().scrollTo(0, 0);
	    }
	    super.onWindowFocusChanged(hasFocus);
	}	
	/**
	 * Posts the access token and discussion id to the get_discussion_comments action and rebuilds
	 * the header and list from the reply. It is called by the pull gesture and after a successful
	 * post.
	 */
	public void PULLTOREFRESH() {
		RequestParams params = new RequestParams();
		params.put("access_token", Data1.access_token);
		params.put("discussion_id", Data1.discussid);
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds, so ten seconds.
		client.setTimeout(10000);
		client.post(Data1.server + "?action=get_discussion_comments", params,

				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response_str) {

						Log.v("request succesfull", "response = " + response_str);
						JSONObject res;
						try {

							res = new JSONObject(response_str);
							// isNull is true when "Error" is missing or JSON null, and both count
							// as success.
							if (res.isNull("Error")) {
								
									JSONObject info = res.getJSONObject("data");
									Data1.newdiscussionusername = info
											.getString("discussion_user_name");
									Data1.newdiscussion = info
											.getString("discussion");
									Data1.newdate = info.getString("Date");
									Data1.newdiscussion_detail= info.getString("discussion_details");
									JSONArray hs = info.getJSONArray("comments");

									// New lists replace the old ones, so comments are replaced,
									// not appended. All three lists are filled in the same loop,
									// so they stay the same length as the adapter requires; two
									// comments give three lists of size two.
									Data1.NEWCOMMENT = new ArrayList<String>();
									Data1.NEWDISCUSSIONUSERNAME = new ArrayList<String>();
									Data1.NEWMAPDATE = new ArrayList<String>();
									for (int j = 0; j < hs.length(); j++) {
										Data1.newComment = hs.getJSONObject(j)
												.getString("Comment");
										Data1.newdiscussionUserName = hs.getJSONObject(
												j).getString(
												"discussion_user_name");
										Data1.newmapDate = hs.getJSONObject(j).getString(
												"Date");

										Data1.NEWCOMMENT.add(Data1.newComment);
										Data1.NEWDISCUSSIONUSERNAME
												.add(Data1.newdiscussionUserName);
										Data1.NEWMAPDATE.add(Data1.newmapDate);
									}
									
									name.setText("Posted by:  "+Data1.newdiscussionusername);
									comment.setText(Data1.newdiscussion);
									date.setText("Date: "+Data1.newdate);
									if (Data1.newdiscussion_detail
											.equalsIgnoreCase("")) {
										discussiondetail.setVisibility(View.GONE);
									} else {
										discussiondetail
												.setVisibility(View.VISIBLE);
										discussiondetail.setText(""
												+ Data1.newdiscussion_detail);
									}
									// Setting the adapter again makes the list rebuild its rows
									// from the new lists.
									listview.setAdapter(adapter);
					
									// Repeats the height calculation from onCreate because the
									// number of rows may have changed.
									if (Data1.NEWCOMMENT.size() > 0) {
										 listAdapter = listview.getAdapter();
										int totalHeight = 0;
										for (int i = 0; i < listAdapter
												.getCount(); i++) {
											View listItem = listAdapter.getView(i,
													null, listview);
											listItem.measure(0, 0);
											totalHeight += listItem.getMeasuredHeight();
										}

										ViewGroup.LayoutParams params = listview
												.getLayoutParams();
										params.height = totalHeight
												+ (listview.getDividerHeight() * (adapter
														.getCount() - 1));
										listview.setLayoutParams(params);
										listview.requestLayout();
									}
									
									listview.setSelection(Data1.NEWCOMMENT.size());
									// Only a reload started by Submit clears the box; a pull keeps
									// the user's draft.
									if (!pulled)
										edittext.setText("");
							} else {
								Toast.makeText(
										Discussion_Answer.this,
										"Error", 300)
										.show();
							}

						} catch (Exception e) {
							e.printStackTrace();

							Toast.makeText(
									Discussion_Answer.this,
									"Server not responding.Please try again later.",
									500).show();
						}
						// Runs after both success and a caught error, so the refresh spinner
						// always stops, then the list returns to its first row and takes focus.
						sv.onRefreshComplete();
						listview.setSelection(0);

						listview.setFocusable(true);
						listview.requestFocus();
						
					}

					@Override
					public void onFailure(Throwable error) {
						// Guards the case where no dialog has ever been shown, as when only pull
						// reloads have run.
						if (dialog != null)
							dialog.cancel();
						Toast.makeText(
								Discussion_Answer.this,
								"Server not responding.Please try again later.",
								500).show();
						sv.onRefreshComplete();
					}
				});

	}
	/**
	 * Posts the typed text as "discussion" to the comments_posted_on_discussion action. On success
	 * it appends the returned comments to the Data1 Add lists, then reloads the discussion through
	 * PULLTOREFRESH.
	 */
	public void SENDCOMMENT() {
		if(!pulled){
			// Not cancelable, so the user waits until onSuccess or onFailure closes it.
			dialog = ProgressDialog.show(this, "", "Loading... ", true);
				dialog.setCancelable(false);
		}
				RequestParams params = new RequestParams();
				params.put("access_token", Data1.access_token);
				params.put("discussion_id", Data1.discussid);
				// Appending "" turns the Editable into a String; the text is sent untrimmed even
				// though the emptiness check trimmed it.
				params.put("discussion", edittext.getText() + "");
				AsyncHttpClient client = new AsyncHttpClient();
				client.setTimeout(10000);
				client.post(Data1.server + "?action=comments_posted_on_discussion", params,

						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response_str) {

								Log.v("request succesfull", "response = " + response_str);
								JSONObject res; 
								// Closed before parsing, so the dialog goes away even if parsing
								// throws.
								if(!pulled)
									dialog.cancel();
								try {

									res = new JSONObject(response_str);
									if (res.isNull("Error")) {
										
											JSONObject info = res.getJSONObject("data");
											Data1.adddiscussion = info.getString("discussion");
											Data1.adddiscussionusername = info.getString("discussion_user_name");
											Data1.adddate = info.getString("Date");
											JSONArray hs = info.getJSONArray("comments");

											// These lists are appended to and not cleared here, so
											// they grow across posts; this activity's adapter
											// reads only the NEW lists.
											for (int j = 0; j < hs.length(); j++) {
												Data1.addcomment = hs.getJSONObject(j).getString("Comment");
												Data1.addDIscussionusername = hs.getJSONObject(j).getString("discussion_user_name");
												Data1.addDate = hs.getJSONObject(j).getString("Date");
												Data1.Addcomment.add(Data1.addcomment);
												Data1.AddDIscussionusername.add(Data1.addDIscussionusername);
												Data1.AddDate.add(Data1.addDate);
											}
											Toast.makeText(getApplicationContext(),"successfully posted." , 500).show();
											// The reload runs with pulled still false, so its own
											// reply also clears the box.
											PULLTOREFRESH();
											edittext.setText("");
									} else {
										Toast.makeText(
												getApplicationContext(),
												"Error", 300)
												.show();
									}

								} catch (Exception e) {
									e.printStackTrace();

									Toast.makeText(
											getApplicationContext(),
											"Server not responding.Please try again later.",
											500).show();
								}

								sv.onRefreshComplete();

							}

							@Override
							public void onFailure(Throwable error) {
								// Cancels without a null check, unlike the failure handler in
								// PULLTOREFRESH.
								dialog.cancel();
								Toast.makeText(
										getApplicationContext(),
										"Server not responding.Please try again later.",
										500).show();
							}
						});

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The analytics session is opened here and closed in onStop, so it covers the time the
		// screen is visible.
		FlurryAgent.onStartSession(this, Data1.MY_KEY);
		FlurryAgent.onEvent("Application started");
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);

	}	
	/**
	 * Reads the Data1 lists directly. The count comes from NEWCOMMENT, so the other two lists must
	 * be at least as long or getView throws.
	 */
	class CompoundsBaseAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public CompoundsBaseAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Data1.NEWCOMMENT.size();
		}

		/**
		 * Returns the position itself rather than the comment text.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered; the holder stored in the
			// tag lets later calls skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.pt_discussion_answer_list_item, null);

				holder.answer = (TextView) convertView.findViewById(R.id.tv1);
				holder.by = (TextView) convertView.findViewById(R.id.tv2);
				holder.date = (TextView) convertView.findViewById(R.id.tv3);
				holder.answer.setTag(holder);
				holder.by.setTag(holder);
				holder.date.setTag(holder);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every view in the row gets its position as its id, so views in one row share the
			// same id.
			holder.id = position;
			holder.answer.setId(position);
			holder.by.setId(position);
			holder.date.setId(position);
			holder.answer.setText(Data1.NEWCOMMENT.get(position));
			holder.by.setText("Posted by:  "+Data1.NEWDISCUSSIONUSERNAME.get(position));
			holder.date.setText("Date: "+Data1.NEWMAPDATE.get(position));
			
			holder.answer.setTextColor(Color.WHITE);
			holder.answer.setTypeface(LT);
			holder.by.setTextColor(Color.WHITE);
			holder.by.setTypeface(LT);
			holder.date.setTextColor(Color.WHITE);
			holder.date.setTypeface(LT);
			return convertView;

		}

	}

	/**
	 * Caches the TextViews of one row along with that row's position.
	 */
	class ViewHolder {
		TextView answer;
		LinearLayout listbox;
		TextView by ,date;
		int id;

	}
	/**
	 * Releases the screen-size helper, drops the background drawable and the frame reference, then
	 * asks for garbage collection.
	 */
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		AndroidScreenSize.closeActivity(fl);
		relativelayout.setBackgroundDrawable(null);
		fl = null;
		System.gc();
		
	}		
	/**
	 * Brings Submit back in line with whatever text the box holds when the screen returns.
	 */
	@Override
	protected void onResume() {
super.onResume();
if(edittext.getText().toString().isEmpty()){
	Submit.setBackgroundResource(R.drawable.pt_new_discussion_add_comment_on);
	Submit.setClickable(false);
	
}else{
	Submit.setBackgroundResource(R.drawable.pt_new_discussion_add_comment_off);
	Submit.setClickable(true);
}
	}
	/**
	 * Does nothing when no view has focus, because there is no window token to hide the keyboard
	 * from.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	     InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View focused = activity.getCurrentFocus();
	    if (focused != null)
	    	inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
	}
	  /**
	   * super.onBackPressed already finishes the activity; the sound, finish and slide animation
	   * follow it.
	   */
	  @Override
	  public void onBackPressed() {
	  super.onBackPressed();
	  if (btn.equalsIgnoreCase("1") ) {
			SoundEffects.getInstance().playSound(1);
		}
	  finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	  }
	/**
	 * Left empty; only onTextChanged is used.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		
		
	}

	/**
	 * s is the whole current text. Empty text gives the "on" background and an unclickable button;
	 * any other text gives the "off" background and a clickable button.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		if(s.length()==0){
			Submit.setBackgroundResource(R.drawable.pt_new_discussion_add_comment_on);
			Submit.setClickable(false);
			Log.e("if", "if");
		}else{
			Log.e("else", "else");
            Submit.setBackgroundResource(R.drawable.pt_new_discussion_add_comment_off);
			Submit.setClickable(true);
		}
		// A lone leading space is cleared and the submit button disabled again
		if(edittext.length()==1){
        if(edittext.getText().charAt(0) == ' ')
         {
             // Clearing the text fires onTextChanged again with length 0, which applies the same
             // disabled state a second time.
             edittext.setText("");
             Submit.setBackgroundResource(R.drawable.pt_new_discussion_add_comment_on);
             Submit.setClickable(false);
         }
		}
	}

}
