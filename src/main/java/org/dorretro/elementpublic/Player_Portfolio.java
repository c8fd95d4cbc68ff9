/*
 * Shows the player's compound record: the last compound made and its score, the compound with the
 * most elements, the total score, and a ranked list of all compounds with scores, all read from
 * static Data1 fields. onCreate either shows a no-records dialog, when Play_Button_Screen.Norecord
 * is set, or fills the views, turning each formula into HTML with subscripted digit runs for
 * Html.fromHtml. The same formula loop runs for the last compound, the max-elements compound and
 * each list row, and the onCreate copy and the row adapter share the formulaString field, which
 * must be null before each build. Leaving closes the activity with a slide animation and may set
 * Data1 or Menu_Popup flags.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import clabs.androidscreenlibrary.AndroidScreenSize;

import com.flurry.android.FlurryAgent;

public class Player_Portfolio extends Activity {

	CompoundsBaseAdapter adapter;
	Button back;
	RelativeLayout relativelayout;
	/* for controlling Scrollview */
	ScrollView scrollView;
	FrameLayout frameLayout;
	private Typeface LT, HelveticaBlklt;
	/**
	 * Sound preference from the "face" key of the "MY" preferences; a click sound plays only when
	 * it equals "1", ignoring case, and an unset key gives the empty string, so no sound.
	 */
	private String btn;
	ListView list;
	ListAdapter listAdapter;
	/**
	 * Shared by every getView call, which overwrites it with the current row's holder before use.
	 */
	ViewHolder holder;
	private TextView lastcompoundname, lastcompoundscore, compoundwithmixelement, totalpoints;
	/**
	 * Accumulator for one HTML formula; the build loops treat null as nothing built yet, so it is
	 * reset to null after each use, or the next formula would be appended to the previous one.
	 */
	String formulaString = null;
	Boolean flag = true;
	String formulaString1 = null;
	private AlertDialog alertDialog;
	Boolean flag1 = true;
	String formulaString12 = null;
	Boolean flag12 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_portfolio);
		frameLayout = (FrameLayout) findViewById(R.id.rv);
		new AndroidScreenSize(Player_Portfolio.this, frameLayout, 720, 1184);
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		LT = Typeface.createFromAsset(getAssets(), "LT.TTF");
		/* for controlling Scrollview */
		scrollView = (ScrollView) findViewById(R.id.sv);
		lastcompoundname = (TextView) findViewById(R.id.lastcompoundname);
		lastcompoundscore = (TextView) findViewById(R.id.lastcompoundscore);
		compoundwithmixelement = (TextView) findViewById(R.id.compoundwithmixelement);
		totalpoints = (TextView) findViewById(R.id.totalpoints);

		SharedPreferences sharedPreferences = getSharedPreferences("MY", MODE_PRIVATE);
		btn = sharedPreferences.getString("face", "");
		SoundEffects.getInstance().init(this);

		back = (Button) findViewById(R.id.back);

		list = (ListView) findViewById(R.id.compounds_list);

		// With no records the adapter is never attached, so the list stays empty and grey.
		if (Play_Button_Screen.Norecord) {
			playerpopup();
			lastcompoundname.setText("-");
			lastcompoundscore.setText("-");
			totalpoints.setText("-");

			list.setBackgroundColor(Color.GRAY);

		} else {
			adapter = new CompoundsBaseAdapter();
			list.setAdapter(adapter);	
			// Sets the list's height to the sum of its rows so every row is laid out at once;
			// skipped when empty, where the divider term would be 0 - 1 = -1.
			if(Data1.COMPOUND_NAME.size()>0)	{
				listAdapter = list.getAdapter();
				int totalHeight = 0;
				for (int i = 0; i < listAdapter.getCount(); i++) {
					View listItem = listAdapter.getView(i, null, list);
					// measure(0, 0) means UNSPECIFIED on both axes, so each row reports its
					// natural height; building rows here also runs getView's formula code.
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = list.getLayoutParams();
				// One divider between each pair of rows: three 60px rows with a 2px divider give
				// 180 + 2 × 2 = 184.
				params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
				list.setLayoutParams(params);
				list.requestLayout();
			}
			lastcompoundscore.setText(" " + Data1.Last_Compound_score);
			compoundwithmixelement.setText(" " +Data1.Compound_with_max_elements);
			totalpoints.setText(" " + Data1.Total_scores);

			String lastCompoundName = Data1.Last_Compound_name;
			// Splitting on letters, dots, brackets and parentheses leaves the digit runs, with a
			// leading empty string when the name starts with a letter: "H2SO4" gives ["", "2",
			// "4"], and a letters-only name gives an empty array.
			String[] subscripts = lastCompoundName.split("[.abcdefghijklmnopqrstuvwxyzQWERTYUIOPLKJHGFDSAZXCVBNM\\[\\]\\()]+");

			// Splitting on digit runs leaves the letter groups and drops a trailing empty piece:
			// "H2SO4" gives ["H", "SO"], "H2O" gives ["H", "O"].
			String[] elements = lastCompoundName.split("[0123456789]+");

			// Equal lengths arise for a name ending in a non-digit, such as "H2O" (2 and 2): each
			// element is paired with the following run at subscripts[i + 1], and the last element
			// gets none, giving H<sub>2</sub> then O.
			if (subscripts.length == elements.length) {
				for (int i = 0; i < elements.length; i++) {
					if (formulaString == null) {
						if (subscripts.length == 0) {
							break;
						}
						formulaString = "<body>" + elements[i] + "<sub>" + subscripts[i + 1] + "</sub></body>";
					} else {
						if (elements.length == i + 1)
							formulaString = formulaString + "<body>" + elements[i] + "</body>";
						else
							formulaString = formulaString + "<body>" + elements[i] + "<sub>" + subscripts[i + 1] + "</sub></body>";
					}
				}
			} else {
				// Here the name ends in digits, as "H2SO4" (3 against 2): the first pass emits
				// subscripts[0], empty, plus "H"; later passes put the subscript before the
				// element, giving <sub>2</sub>SO; the last pass emits only <sub>4</sub>.
				for (int i = 0; i < subscripts.length; i++) {
					if (formulaString == null) {
						if (subscripts.length == 0) {
							break;
						}
						formulaString = subscripts[i] + "<body>" + elements[i] + "</body>";
					} else {
						if (subscripts.length == i + 1) {
							formulaString = formulaString + "<body><sub>" + subscripts[i] + "</sub></body>";
						} else
							formulaString = formulaString + "<body><sub>" + subscripts[i] + "</sub>" + elements[i] + "</body>";
					}
				}
			}
			// A letters-only name such as "NaCl" has no digit runs, so neither loop builds
			// anything and the raw text is shown.
			if (subscripts.length == 0) {
				lastcompoundname.setText(lastCompoundName);
			} else {
				lastcompoundname.setText(Html.fromHtml(formulaString));
			}

			formulaString = null;

			String maxElementsCompound =Data1.Compound_with_max_elements;
			// Same conversion for the max-elements compound, accumulated in formulaString1.
			String[] subscripts1 = maxElementsCompound.split("[.abcdefghijklmnopqrstuvwxyzQWERTYUIOPLKJHGFDSAZXCVBNM\\[\\]\\()]+");

			String[] elements1 = maxElementsCompound.split("[0123456789]+");

			if (subscripts1.length == elements1.length) {
				for (int j = 0; j < elements1.length; j++) {
					if (formulaString1 == null) {
						if (subscripts1.length == 0) {
							break;
						}
						formulaString1 = "<body>" + elements1[j] + "<sub>" + subscripts1[j + 1] + "</sub></body>";
					} else {
						if (elements1.length == j + 1)
							formulaString1 = formulaString1 + "<body>" + elements1[j] + "</body>";
						else
							formulaString1 = formulaString1 + "<body>" + elements1[j] + "<sub>" + subscripts1[j + 1] + "</sub></body>";
					}
				}
			} else {
				for (int j = 0; j < subscripts1.length; j++) {
					if (formulaString1 == null) {
						if (subscripts1.length == 0) {
							break;
						}
						formulaString1 = subscripts1[j] + "<body>" + elements1[j] + "</body>";
					} else {
						if (subscripts1.length == j + 1) {
							formulaString1 = formulaString1 + "<body><sub>" + subscripts1[j] + "</sub></body>";
						} else
							formulaString1 = formulaString1 + "<body><sub>" + subscripts1[j] + "</sub>" + elements1[j] + "</body>";
					}
				}
			}
			if (subscripts1.length == 0) {
				compoundwithmixelement.setText(maxElementsCompound);
			} else {
				compoundwithmixelement.setText(Html.fromHtml(formulaString1));
			}

			formulaString1 = null;

			lastcompoundname.setTextColor(Color.BLACK);
			lastcompoundname.setTypeface(LT, Typeface.BOLD);

			lastcompoundscore.setTextColor(Color.BLACK);
			lastcompoundscore.setTypeface(LT, Typeface.BOLD);

			compoundwithmixelement.setTextColor(Color.BLACK);
			compoundwithmixelement.setTypeface(LT, Typeface.BOLD);

			totalpoints.setTextColor(Color.BLACK);
			totalpoints.setTypeface(LT, Typeface.BOLD);
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}

				finish();
				Data1.fromportfolio = 1;
				Player_Portfolio.this.finish();
				// overridePendingTransition comes after finish so the slide replaces the default
				// closing animation.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}

		});

	}

	/* for controlling Scrollview */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Whenever the window gains focus, the scroll view is reset to its top.
		if (hasFocus) {
			scrollView.scrollBy(0, 0);
			scrollView.scrollTo(0, 0);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session spans onStart to onStop, so "Application started" is logged on every
		// start of this screen.
		FlurryAgent.onStartSession(this, Data1.MY_KEY);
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
		AndroidScreenSize.closeActivity(frameLayout);
		relativelayout.setBackgroundDrawable(null);
		frameLayout = null;
		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Unlike the back button, this path leaves Data1.fromportfolio unchanged.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/**
	 * Position indexes both Data1.COMPOUND_NAME and Data1.COMPOUND_SCORE, so the two lists must
	 * stay in step and the score list must be at least as long as the name list.
	 */
	class CompoundsBaseAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public CompoundsBaseAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return Data1.COMPOUND_NAME.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row is inflated only when none is recycled; its holder is stored as the tag so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.player_portfolio_list_item, null);
				holder.compoundName = (TextView) convertView.findViewById(R.id.name);
				holder.compoundScore = (TextView) convertView.findViewById(R.id.score);
				holder.rank = (TextView) convertView.findViewById(R.id.sno);
				holder.compoundName.setTag(holder);
				holder.compoundScore.setTag(holder);
				convertView.setTag(holder);
				holder.listbox = (RelativeLayout) convertView.findViewById(R.id.listbox);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.id = position;

			holder.compoundName.setId(position);
			holder.compoundScore.setId(position);

			holder.compoundScore.setText(" " + Data1.COMPOUND_SCORE.get(holder.id));
			// Rank is position + 1, so row 0 reads " 1.".
			holder.rank.setText(" " + (position + 1) + ".");

			// Same conversion as in onCreate, on the shared formulaString, cleared afterwards so
			// the next row starts empty.
			String compoundName = Data1.COMPOUND_NAME.get(holder.id);

			String[] subscripts = compoundName.split("[.abcdefghijklmnopqrstuvwxyzQWERTYUIOPLKJHGFDSAZXCVBNM\\[\\]\\()]+");

			String[] elements = compoundName.split("[0123456789]+");

			if (subscripts.length == elements.length) {
				for (int i = 0; i < elements.length; i++) {
					if (formulaString == null) {
						if (subscripts.length == 0) {
							break;
						}
						formulaString = "<body>" + elements[i] + "<sub>" + subscripts[i + 1] + "</sub></body>";
					} else {
						if (elements.length == i + 1)
							formulaString = formulaString + "<body>" + elements[i] + "</body>";
						else
							formulaString = formulaString + "<body>" + elements[i] + "<sub>" + subscripts[i + 1] + "</sub></body>";
					}
				}
			} else {
				for (int i = 0; i < subscripts.length; i++) {
					if (formulaString == null) {
						if (subscripts.length == 0) {
							break;
						}
						formulaString = subscripts[i] + "<body>" + elements[i] + "</body>";
					} else {
						if (subscripts.length == i + 1) {
							formulaString = formulaString + "<body><sub>" + subscripts[i] + "</sub></body>";
						} else
							formulaString = formulaString + "<body><sub>" + subscripts[i] + "</sub>" + elements[i] + "</body>";
					}
				}
			}
			if (subscripts.length == 0) {
				holder.compoundName.setText(compoundName);
			} else {
				holder.compoundName.setText(Html.fromHtml(formulaString));
			}
			formulaString = null;

			holder.rank.setTextColor(Color.BLACK);
			holder.rank.setTypeface(LT, Typeface.BOLD);

			holder.compoundName.setTextColor(Color.BLACK);
			holder.compoundName.setTypeface(LT, Typeface.BOLD);

			holder.compoundScore.setTextColor(Color.BLACK);
			holder.compoundScore.setTypeface(LT, Typeface.BOLD);

			return convertView;
		}
	}

	/**
	 * Cached views of one row; id holds its position, used to index the Data1 lists.
	 */
	class ViewHolder {
		TextView compoundName;
		TextView compoundScore;
		TextView rank;
		int id;
		RelativeLayout listbox;
	}

	void playerpopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("You have no records yet!");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (btn.equalsIgnoreCase("1")) {
					SoundEffects.getInstance().playSound(1);
				}
				finish();

				// Menu_Popup.ppvalue is turned into Data1.fromportfolio = 1 and cleared, so it
				// takes effect once.
				if(Menu_Popup.ppvalue){
				Data1.fromportfolio = 1;
				Menu_Popup.ppvalue = false;
				}

				// Clearing Norecord makes the next onCreate take the record branch unless the flag
				// is set again.
				Play_Button_Screen.Norecord = false;
				Player_Portfolio.this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			}
		});

		alertDialog = builder.create();
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
		alertDialog.show();
		// With cancelling off, the back key cannot dismiss the dialog; only OK closes it.
		alertDialog.setCancelable(false);

	}

}
