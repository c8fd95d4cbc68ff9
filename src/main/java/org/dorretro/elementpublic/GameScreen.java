/*
 * Runs the board. onCreate binds every view into static fields, registers this activity as
 * Data1.act, resets PathRendererView11's shared state and unlocks the controls. A tap on add
 * element locks the controls, asks the server for an element, stores it in Data1 and starts the
 * magnifier, whose run ends the pick. A failed or unreadable answer shows a toast and unlocks the
 * controls at once. The static Quit and Elementinfo build dialogs on Data1.act, so they act on the
 * board created last. The sound and research prefs are reread on every resume.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The board: the periodic table under the magnifier (PathRendererView11), the toolbar and the
 * add element control. Its views are static, since the renderer and the menu reach them here.
 */
public class GameScreen extends Activity {

	// button[1..118]: the table, by atomic number; the tag of each is the element's symbol
	static Button[] button = new Button[119];
	static Button pause, quit, add_element, add_element_previous, synthesize, synthesize_previous,
			research_display, compound_display;
	static TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13;
	static TextView addtext, compound_display_window;
	static View Window_Display, structure, element_name, image, text, to_image;
	static RelativeLayout relativelayout, rlayout1, rlayoutbackground;
	static LinearLayout llimagell;
	static MyView1 dpp;
	// prefs "MY": face is the sound, face1 the research window
	static String btn, rtw;
	/**
	 * movevalue and backpress follow the lock set by controls; BoardTest expects movevalue to be
	 * true again after a pick.
	 */
	static boolean movevalue, boolpause, backpress, Upgradeback;
	/**
	 * Counts picks whose answer parsed, since this board was created.
	 */
	static int elementsCount;
	static ArrayList<String> Bitmapimg;
	FrameLayout fl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_screen);
		fl = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(this, fl, 1184, 720);
		SoundEffects.getInstance().init(this);

		// Set before the views are bound, because popup, Quit and Elementinfo use Data1.act, and
		// the renderer uses ccon; a newer board takes both over.
		Data1.act = this;
		PathRendererView11.ccon = this;
		PathRendererView11.animBtn = new ImageView(this);
		PathRendererView11.magnifierbool = true;
		PathRendererView11.fin = "";
		dpp = new MyView1(this);
		// Index 0 stays empty so an atomic number indexes the array directly. The ids are found by
		// name, so i = 26 finds the view with id Button26.
		for (int i = 1; i < button.length; i++) {
			button[i] = (Button) findViewById(getResources().getIdentifier("Button" + i, "id", getPackageName()));
		}
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		rlayout1 = (RelativeLayout) findViewById(R.id.rlayout11);
		rlayoutbackground = (RelativeLayout) findViewById(R.id.rlayoutbackground);
		pause = (Button) findViewById(R.id.pause);
		quit = (Button) findViewById(R.id.quit);
		add_element = (Button) findViewById(R.id.add_element);
		add_element_previous = (Button) findViewById(R.id.add_element11);
		synthesize = (Button) findViewById(R.id.synthesize);
		synthesize_previous = (Button) findViewById(R.id.synthesize11);
		research_display = (Button) findViewById(R.id.research_screen_display);
		compound_display = (Button) findViewById(R.id.compound_display_window111);
		compound_display_window = (TextView) findViewById(R.id.compound_display_window);
		addtext = (TextView) findViewById(R.id.addtext);
		Window_Display = findViewById(R.id.Window_Display11);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv9 = (TextView) findViewById(R.id.tv9);
		tv10 = (TextView) findViewById(R.id.tv10);
		tv11 = (TextView) findViewById(R.id.tv11);
		tv12 = (TextView) findViewById(R.id.tv12);
		tv13 = (TextView) findViewById(R.id.tv13);
		structure = findViewById(R.id.structre);
		element_name = findViewById(R.id.elmentname);
		image = findViewById(R.id.image);
		text = findViewById(R.id.text);
		to_image = findViewById(R.id.addimage);
		llimagell = (LinearLayout) findViewById(R.id.llimage77);

		// The fields are static and outlive the previous board, so a new board starts again with
		// no stored images and no picks.
		Bitmapimg = new ArrayList<String>();
		elementsCount = 0;
		controls(true);

		add_element.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				// Locked before the request is sent, so a second tap cannot start another pick
				// while one is running.
				controls(false);
				add_element_previous.setBackgroundResource(R.drawable.pt_new_add_element_on);
				Get_Element();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getSharedPreferences("MY", MODE_PRIVATE);
		btn = sharedPreferences.getString("face", "");
		rtw = sharedPreferences.getString("face1", "");
	}

	/**
	 * Plays only when face is "1", ignoring case; "" and "0" stay silent.
	 */
	private static void tap() {
		if (btn.equalsIgnoreCase("1")) {
			SoundEffects.getInstance().playSound(1);
		}
	}

	/** Locks the controls while an element is picked; the end of the pick unlocks them. */
	private static void controls(boolean on) {
		backpress = on;
		movevalue = on;
		add_element.setClickable(on);
		synthesize.setClickable(on);
		quit.setClickable(on);
		pause.setClickable(on);
		research_display.setClickable(on);
		compound_display.setClickable(on);
	}

	/** Asks the server for the next element, then runs the magnifier to it. */
	public void Get_Element() {
		RequestParams params = new RequestParams();
		// The token goes as a form parameter; a token the server rejects ends in onFailure, as
		// BoardTest checks.
		params.put("access_token", Data1.access_token);
		AsyncHttpClient client = new AsyncHttpClient();
		// Ten seconds, given in milliseconds; after that onFailure runs and unlocks the controls.
		client.setTimeout(10000);
		client.post(Data1.server + "?action=get_element", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response_str) {
				try {
					// Only the first object of the data array is read. An empty array, a missing
					// key or a non-JSON body throws, and the catch passes it to onFailure, so
					// every bad answer unlocks the controls the same way.
					JSONObject info = new JSONObject(response_str).getJSONArray("data").getJSONObject(0);
					Data1.Element_id = info.getInt("element_id");
					Data1.Element = info.getString("element");
					Data1.Element_Properties = info.getString("element_properties");
					Data1.Element_Image = info.getString("element_image");
					// Counted only after all four fields have parsed, so a failed answer leaves
					// elementsCount unchanged; BoardTest expects 0 after one.
					elementsCount++;
					// Data1 must already hold the new element, because the lens run ends on
					// Data1.Element_id.
					PathRendererView11.MagnifierAnimation();
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(e);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				Toast.makeText(getApplicationContext(), "Server not responding.Please try again later.", 500).show();
				// Sets the add-element highlight back to off, undoing the on state set in the
				// click.
				add_element_previous.setBackgroundResource(R.drawable.pt_new_add_element_off);
				controls(true);
			}
		});
	}

	private static Dialog popup(int layout) {
		// Built on Data1.act rather than an instance, which lets the static callers open it. It
		// cannot be cancelled, so back or an outside tap leaves it up, and only its own buttons
		// close it.
		Dialog dialog = new Dialog(Data1.act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		return dialog;
	}

	/** The quit box: the tick leaves the board, the cross gives it back. */
	static void Quit() {
		final Dialog dialog = popup(R.layout.quit);
		dialog.findViewById(R.id.tick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				dialog.dismiss();
				// Finishing the board returns to the activity under it; Play_Button_Screen does
				// not finish itself, so it is what shows.
				Data1.act.finish();
				Data1.act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		dialog.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tap();
				dialog.dismiss();
				// The cross sets the quit icon back to off, hides the dim background and sets
				// magnifierbool so the lens works again.
				quit.setBackgroundResource(R.drawable.pt_new_quit_off);
				rlayoutbackground.setVisibility(View.GONE);
				PathRendererView11.magnifierbool = true;
			}
		});
		dialog.show();
	}

	/** The research window of the element just picked. */
	static void Elementinfo() {
		// Needs a pick first: it reads Data1.Element, and Data1.Element_Properties with every
		// DegreeC turned into °C.
		final Dialog dialog = popup(R.layout.element_info_popup);
		((TextView) dialog.findViewById(R.id.tv)).setText(Data1.Element);
		((TextView) dialog.findViewById(R.id.textwrite)).setText(Data1.Element_Properties.replaceAll("DegreeC", "°C"));
		// Closing only hides the background layer; the window display is left as the pick set it.
		dialog.findViewById(R.id.closeelementinfo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				rlayoutbackground.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AndroidScreenSize.closeActivity(fl);
	}
}
