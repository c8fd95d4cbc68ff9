/*
 * Draws a circular magnifying lens of a background bitmap under the user's finger, handles taps on
 * the quit and menu areas of the top band, and plays a timed animation when an element is picked.
 * Most state is static, so every instance and the static helpers share one set of lists, paints
 * and flags. The two-argument constructor must run before onDraw or the static methods, because it
 * creates those lists and paints. MagnifierAnimation samples buttons and calls Recall, which moves
 * the separate magnifier view to one target; the last branch of Recall starts animScale. animScale
 * then posts callbacks from 700 ms to 4800 ms that fly the element image and name to their slots
 * and enable the controls again.
 */
package org.dorretro.elementpublic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import clabs.androidscreenlibrary.AndroidScreenSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;

import lazylist.ImageLoader;

public class PathRendererView11 extends View {

	/**
	 * Set to true in animScale when the current element id is already in selectedElementsId, and
	 * false otherwise.
	 */
	static boolean hideStructure = false;
	/**
	 * Ids of picked elements, appended at the 4500 ms step of animScale. Its contains test decides
	 * whether the structure image is animated and where the name label lands.
	 */
	static ArrayList<Integer> selectedElementsId;

	public Timer tt;
	public static ImageLoader imageLoader1;
	/**
	 * Only the one-argument constructor sets this. animScale reads it to load the fade animation.
	 */
	static Context ccon;
	/**
	 * Running text of picked element names shown in GameScreen.addtext. animScale appends to it
	 * and nothing here resets it.
	 */
	static String fin = "";
	/**
	 * Holds the canvas from the latest onDraw call.
	 */
	static Canvas c;
	static ArrayList<View> ViewStore;
	/**
	 * Gray outline, 3 px wide, drawn around the lens circle.
	 */
	static Paint strokePaint;
	/**
	 * The bitmap the lens samples. It is scaled once to a fixed 2000 by 1216 pixels.
	 */
	static Bitmap fillBMP;
	/**
	 * CLAMP repeats the edge pixels when the lens samples beyond the bitmap's bounds.
	 */
	static BitmapShader fillBMPshader;
	static Paint fillPaint;

	private float valx;
	private float valy;
	/**
	 * Last ACTION_MOVE point. It is written but not read in this class.
	 */
	float lastX = 0, lastY = 0;
	private boolean foundmagnifier;
	public static boolean stuck;
	static float myviewposX = 0, myviewposY = 0;
	/**
	 * Centre target for the magnifier view, in layout units. Recall sets it and Movementmagnifier
	 * copies it into myviewposX/Y.
	 */
	private static int PositionX;
	private static int PositionY;
	/**
	 * Reused in every onDraw: it first holds the inverse canvas matrix, then the lens transform
	 * when zooming.
	 */
	private Matrix zoomMatrix = new Matrix();
	/**
	 * Touch point the lens is centred on. onDraw sets it back to 0 after each lens frame.
	 */
	float posX = 0, posY = 0;
	boolean zooming = false;
	/**
	 * Gate for the lens and for the top-band taps. A quit or menu tap clears it, and the last
	 * shake step in animScale sets it again.
	 */
	static boolean magnifierbool = true;
	/**
	 * Not assigned in this class. animScale adds it to GameScreen.relativelayout, so it has to be
	 * set before an element is picked.
	 */
	public static ImageView animBtn;
	static Drawable d;
	/**
	 * Index into LoopValue and elements that tells Recall which target to use. Recall resets it to
	 * 0 once it passes the last index.
	 */
	static int recallInt = 0;

	/**
	 * Stores the context and focusability only. It leaves the lists and paints null, so the static
	 * methods depend on the two-argument constructor having run on some instance.
	 */
	public PathRendererView11(Context context) {
		super(context);
		ccon = context;
		setFocusable(true);
	}

	/**
	 * Layout-inflation constructor that builds all shared static state. Each new instance replaces
	 * the lists, which discards earlier selections and samples.
	 */
	public PathRendererView11(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		selectedElementsId = new ArrayList<Integer>();
		ViewStore = new ArrayList<View>();
		LoopValue = new ArrayList<Integer>();
		elements = new ArrayList<int[]>();
		imageLoader1 = new ImageLoader(context);

		strokePaint = new Paint();

		strokePaint.setDither(true);
		strokePaint.setColor(Color.GRAY);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(3);

		// The background drawable is decoded and then resized without filtering (last argument
		// false) to the fixed size the lens arithmetic expects.
		fillBMP = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.newptbg);
		fillBMP = Bitmap.createScaledBitmap(fillBMP, 2000, 1216, false);

		fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		fillPaint = new Paint();
		fillPaint.setColor(Color.WHITE);
		fillPaint.setStyle(Paint.Style.FILL);
		// With the shader set, shapes drawn with fillPaint show bitmap pixels instead of the white
		// colour.
		fillPaint.setShader(fillBMPshader);
	}

	/**
	 * Always returns true, so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// Drags move the lens only while GameScreen.movevalue is set. The view redraws only at y
		// of 130 or more and only while the magnifier is enabled, so drags over the top band leave
		// the last lens frame in place.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (GameScreen.movevalue) {
				zooming = true;
				posX = event.getX();
				posY = event.getY();
				lastX = posX;
				lastY = posY;
				if (lastY >= 130) {
					if (magnifierbool) {
						invalidate();
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Blocks the calling thread for 50 ms before the lens is cleared. An interrupt only
			// prints the stack trace.
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			zooming = false;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (magnifierbool) {
				// Top band in raw touch pixels: quit area at x 1020 to 1170 and y 0 to 120, menu
				// area at x 0 to 140 and y 0 to 110.
				if (event.getY() < 170) {

					if ((event.getX() > 1020 && event.getX() < 1170)
							&& (event.getY() > 0 && event.getY() < 120)) {
						// The click sound plays only when GameScreen.btn equals "1", ignoring
						// case.
						if (GameScreen.btn.equalsIgnoreCase("1")) {
							SoundEffects.getInstance().playSound(1);
						}
						GameScreen.quit
								.setBackgroundResource(R.drawable.pt_new_quit_on);
						GameScreen.rlayoutbackground
								.setBackgroundResource(R.drawable.blackbackground);
						GameScreen.rlayoutbackground.setVisibility(View.VISIBLE);
						// Detaches the magnifier view dpp; any exception from the removal is
						// ignored.
						try {
							GameScreen.rlayout1.removeView(GameScreen.dpp);
						} catch (Exception ex) {
						}
						// Clearing the flag stops later touches from drawing the lens or reacting
						// to the top band until animScale sets it again.
						magnifierbool = false;
						GameScreen.Quit();

					}
					// The menu area works only with player_portfolio set. Otherwise every tap in
					// the top band hides the pause button.
					if (Data1.player_portfolio) {
						if ((event.getX() > 0 && event.getX() < 140)
								&& (event.getY() > 0 && event.getY() < 110)) {
							GameScreen.pause.setVisibility(View.VISIBLE);
							Data1.flagg11 = true;
							if (GameScreen.btn.equalsIgnoreCase("1")) {
								SoundEffects.getInstance().playSound(1);
							}
							try {
								GameScreen.rlayout1.removeView(GameScreen.dpp);
							} catch (Exception ex) {
							}
							GameScreen.boolpause = true;
							magnifierbool = false;
							GameScreen.pause
									.setBackgroundResource(R.drawable.pt_new_menu_on);
							GameScreen.rlayoutbackground
									.setBackgroundResource(R.drawable.blackbackground);

							GameScreen.rlayoutbackground
									.setVisibility(View.VISIBLE);
							// Opens Menu_Popup from Data1.act with the left and right slide
							// transitions.
							Intent i = new Intent(Data1.act, Menu_Popup.class);
							Data1.act.startActivity(i);
							Data1.act.overridePendingTransition(R.anim.left,
									R.anim.right);
						}
					} else {
						GameScreen.pause.setVisibility(View.GONE);
					}

				}

			}

			// Touches below the top band start or clear the lens, but only while movevalue is set.
			if ((event.getY() > 170) && GameScreen.movevalue) {
				if (magnifierbool) {
					if (event.getY() >= 130 && event.getX() > 16
							&& event.getX() < 157
							&& event.getY() > 586 && event.getY() < 688
							&& event.getX() > 1026
							&& event.getX() < 1167
							&& event.getY() > 586 && event.getY() < 688
							&& event.getY() >= 196 && event.getX() > 463
							&& event.getX() < 157 && event.getY() > 116
							&& event.getY() < 296
							&& event.getX() > 486 && event.getX() < 753
							&& event.getY() > 116 && event.getY() < 296) {
						zooming = false;
						invalidate();

					} else {
						// When the bounds test fails, the separate magnifier view is removed and
						// the in-view lens starts at the touch point.
						try {
							GameScreen.rlayout1.removeView(GameScreen.dpp);
						} catch (Exception ex) {
						}
						zooming = true;
						posX = event.getX();
						posY = event.getY();
						invalidate();
					}
				} else {
					// With the magnifier disabled, the next draw shows no lens.
					zooming = false;
					invalidate();
				}
			}

		}

		return true;
	}

	/**
	 * Draws only the lens; when zooming is false or the magnifier is disabled, this method paints
	 * nothing.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.getMatrix().invert(zoomMatrix);

		c = canvas;
		c.getMatrix().invert(zoomMatrix);
		// Mapping the shader through the inverse canvas matrix lines the bitmap up with screen
		// coordinates before any zoom transform.
		fillBMPshader.setLocalMatrix(zoomMatrix);

		if (zooming) {
			if (magnifierbool) {
				// draw the magnified background as a lens above the touch point
				float scaleBy = 1.61f;
				// The source point is the touch scaled by 1.69 squared, which is 2.8561. For
				// example, a touch at (100, 200) samples around (285.61, 571.22).
				float posX1 = (float) (posX * 1.69 * 1.69);
				float posY1 = (float) (posY * 1.69 * 1.69);
				zoomMatrix.reset();
				// Scales the bitmap by 1.61 about the sample point, pushed down by 55 /
				// multiplier. The 0 / multiplier term adds nothing. With multiplier 1, a touch at
				// (100, 200) pivots at (285.61, 626.22).
				zoomMatrix.postScale(scaleBy, scaleBy, posX1
						- 0 / AndroidScreenSize.multiplier(), 55
						/ AndroidScreenSize.multiplier() + posY1);
				fillPaint.getShader().setLocalMatrix(zoomMatrix);
				// The circle of radius 85 is drawn 110 / multiplier above the finger. The fill
				// goes first and the gray stroke second, so the outline sits on top. With
				// multiplier 1, a touch at y 200 centres the lens at y 90.
				canvas.drawCircle(posX, (posY) - 110
						/ AndroidScreenSize.multiplier(), 85, fillPaint);
				canvas.drawCircle(posX, (posY) - 110
						/ AndroidScreenSize.multiplier(), 85, strokePaint);

				// The lens lasts one frame per touch update. A later redraw with no new touch
				// event would centre it at x 0.
				posX = 0;
				posY = 0;
			}
		}
	}

	private static Dialog dialog1;

	/**
	 * Screen positions [x, y] of the sampled buttons, in layout units. Entry i belongs to
	 * LoopValue entry i.
	 */
	static ArrayList<int[]> elements;
	/**
	 * Button indices sampled by MagnifierAnimation, taken from 1 to 118.
	 */
	static ArrayList<Integer> LoopValue;

	/**
	 * Sets MyView1.zooming11 and reattaches dpp. Removing it first keeps addView from failing
	 * because the view already has a parent.
	 */
	static void Movementmagnifier() {
		myviewposX = PositionX;
		myviewposY = PositionY;
		
		MyView1.zooming11=true;
		try {
			GameScreen.rlayout1.removeView(GameScreen.dpp);
		} catch (Exception ex) {
		}
		GameScreen.rlayout1.addView(GameScreen.dpp);
		GameScreen.dpp.invalidate();
	}

	/**
	 * Picks one target for the current recallInt. Indices below the last use the sampled buttons,
	 * the last index uses the chosen element's button, and anything past it resets the index and
	 * starts animScale. With five samples, indices 0 to 3 take sampled buttons and 4 takes the
	 * chosen one. With an empty LoopValue the last index is -1, so index 0 goes straight to
	 * animScale.
	 */
	static void Recall() {
		if (recallInt < LoopValue.size() - 1) {
			int x = elements.get(recallInt)[0];
			 // Half the button height is added to both x and y to aim at the button's centre,
			 // which assumes square buttons.
			 PositionX = x
					+ (GameScreen.button[LoopValue.get(recallInt)].getHeight() / 2);
			
			 int y = elements.get(recallInt)[1];
			 PositionY = y
					+ (GameScreen.button[LoopValue.get(recallInt)].getHeight() / 2);
			Movementmagnifier();
		} else if (recallInt == LoopValue.size() - 1) {
			int[] randomloc = new int[2];
			// The chosen button's position is read now rather than taken from elements, because
			// elements holds only the sampled buttons.
			GameScreen.button[Data1.Element_id].getLocationOnScreen(randomloc);
			// Raw screen pixels are divided by the multiplier and then offset. With multiplier 1.5
			// and width_dif 20, raw x 300 gives 300 / 1.5 − 20 = 180.
			randomloc[0] = (int) ((randomloc[0] / AndroidScreenSize
					.multiplier()) - AndroidScreenSize.width_dif());
			randomloc[1] = (int) ((randomloc[1] / AndroidScreenSize
					.multiplier()) - AndroidScreenSize.height_dif());
			PositionX = randomloc[0]
					+ (GameScreen.button[Data1.Element_id].getHeight() / 2);
			PositionY = randomloc[1]
					+ (GameScreen.button[Data1.Element_id].getHeight() / 2);
			Movementmagnifier();
		} else {
			recallInt = 0;
			// A Handler made with no arguments posts to the current thread's Looper, so Recall has
			// to run on a thread that has one, such as the UI thread.
			Handler h = new Handler();
			h.postDelayed( new Runnable() {

		             @Override
		             public void run() {
		                  animScale(GameScreen.button[Data1.Element_id],GameScreen.button[Data1.Element_id].getTag()
									.toString(),Data1.Element_id);
		             }
		        }, 200L);
		}
	}

	/**
	 * Samples four to six random buttons for the magnifier to visit before the chosen element.
	 */
	static void MagnifierAnimation() {

		ArrayList<Integer> randomInts = new ArrayList<Integer>();

		// Builds the indices 1 to 118 and shuffles them, so index 0 is never sampled and
		// GameScreen.button needs at least 119 entries.
		for (int i = 1; i < 119; i++) {
			randomInts.add(i);
		}

		Collections.shuffle(randomInts);

		Random random = new Random();

		int randomValue = random.nextInt();
		// The remainder of a random int by 3 lies between −2 and 2, and its absolute value lies
		// between 0 and 2. For example, −7 % 3 is −1, giving 1 and so 5 buttons.
		int count = Math.abs(randomValue % 3);
		try {
			// The try covers lists that are still null. Both lists are then replaced with new ones
			// anyway.
			LoopValue.clear();
			elements.clear();
		} catch (Exception ex) {
		}
		LoopValue = new ArrayList<Integer>();
		elements = new ArrayList<int[]>();
		for (int i = 0; i < count + 4; i++) {
			LoopValue.add(randomInts.get(i));
			elements.add(new int[2]);
		}

		for (int i = 0; i < LoopValue.size(); i++) {
			// getLocationOnScreen fills each preallocated two-int array in place.
			GameScreen.button[LoopValue.get(i)].getLocationOnScreen(elements
					.get(i));

		}
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i)[0] = (int) ((elements.get(i)[0] / AndroidScreenSize
					.multiplier()) - AndroidScreenSize.width_dif());
			elements.get(i)[1] = (int) ((elements.get(i)[1] / AndroidScreenSize
					.multiplier()) - AndroidScreenSize.height_dif());

		}
		// Starts from the current recallInt, which this method does not reset.
		Recall();

	}

	/**
	 * Runs the element-pick sequence on a Handler timeline: at once, the text and fly-in
	 * animations; at 700 ms, the view swap; at 800, 1800 and 2800 ms, flips; at 3800 ms, the move
	 * to the final slots; at 4500 ms, cleanup; at 4600 ms, info; at 4700 ms, shakes; at 4800 ms,
	 * controls enabled. v is the tapped button and element is the label text. It must run on a
	 * thread with a Looper.
	 */
	static void animScale(final View v, final String element, final int i) {

		// tv2 to tv13 are cleared first so lines left over from an earlier element with more
		// properties do not remain.
		GameScreen.tv2.setText("");
		GameScreen.tv3.setText("");
		GameScreen.tv4.setText("");
		GameScreen.tv5.setText("");
		GameScreen.tv6.setText("");
		GameScreen.tv7.setText("");
		GameScreen.tv8.setText("");
		GameScreen.tv9.setText("");
		GameScreen.tv10.setText("");
		GameScreen.tv11.setText("");
		GameScreen.tv12.setText("");
		GameScreen.tv13.setText("");
		
try{
		GameScreen.tv1.clearAnimation();
		GameScreen.tv2.clearAnimation();
		GameScreen.tv3.clearAnimation();
		GameScreen.tv4.clearAnimation();
		GameScreen.tv5.clearAnimation();
		GameScreen.tv6.clearAnimation();
		GameScreen.tv7.clearAnimation();
		GameScreen.tv8.clearAnimation();
		GameScreen.tv9.clearAnimation();
}catch(Exception ex){
	
}
		// tv1 holds the element itself and tv2 onward hold its property lines.
		GameScreen.tv1.setText(Data1.Element + "");

		// There is one property per line. A single line, including empty property text, which
		// splits to one entry, matches none of the count branches below, so tv2 onward stay empty.
		final String data[] = Data1.Element_Properties.split("\n");

		// The placeholder words DegreeC, DegreeF and DegreeK become degree-sign units in every
		// line.
		for (int j = 0; j < data.length; j++) {
			data[j] = data[j].replaceAll("DegreeC", "°C");
			data[j] = data[j].replaceAll("DegreeF", "°F");
			data[j] = data[j].replaceAll("DegreeK", "°K");
		}

		// Line counts 2 to 11 each fill exactly that many views from tv2 upward. Twelve or more
		// fill tv2 to tv13 and the rest are not shown; for example, with 14 lines the last two are
		// dropped.
		if (data.length == 8) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setText(data[7] + "");
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}

		if (data.length == 7) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 6) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 5) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 4) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 3) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 2) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}

		if (data.length == 9) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setText(data[7] + "");
				GameScreen.tv10.setText(data[8] + "");
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}

		// tv10 to tv13 get text in these branches but their visibility is not changed anywhere in
		// this method.
		if (data.length >= 12) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setText(data[7] + "");
				GameScreen.tv10.setText(data[8] + "");
				GameScreen.tv11.setText(data[9] + "");
				GameScreen.tv12.setText(data[10] + "");
				GameScreen.tv13.setText(data[11] + "");
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}

		if (data.length == 11) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setText(data[7] + "");
				GameScreen.tv10.setText(data[8] + "");
				GameScreen.tv11.setText(data[9] + "");
				GameScreen.tv12.setText(data[10] + "");
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}
		if (data.length == 10) {
			for (int k = 0; k < data.length; k++) {
				GameScreen.tv2.setText(data[0] + "");
				GameScreen.tv3.setText(data[1] + "");
				GameScreen.tv4.setText(data[2] + "");
				GameScreen.tv5.setText(data[3] + "");
				GameScreen.tv6.setText(data[4] + "");
				GameScreen.tv7.setText(data[5] + "");
				GameScreen.tv8.setText(data[6] + "");
				GameScreen.tv9.setText(data[7] + "");
				GameScreen.tv10.setText(data[8] + "");
				GameScreen.tv11.setText(data[9] + "");
				GameScreen.tv1.setVisibility(View.INVISIBLE);
				GameScreen.tv2.setVisibility(View.INVISIBLE);
				GameScreen.tv3.setVisibility(View.INVISIBLE);
				GameScreen.tv4.setVisibility(View.INVISIBLE);
				GameScreen.tv5.setVisibility(View.INVISIBLE);
				GameScreen.tv6.setVisibility(View.INVISIBLE);
				GameScreen.tv7.setVisibility(View.INVISIBLE);
				GameScreen.tv8.setVisibility(View.INVISIBLE);
				GameScreen.tv9.setVisibility(View.INVISIBLE);

			}
		}

		// The display window is shown only for player_portfolio.
		if (Data1.player_portfolio) {
			GameScreen.Window_Display.setVisibility(View.VISIBLE);
		} else {
			GameScreen.Window_Display.setVisibility(View.INVISIBLE);
		}
		// These calls override the INVISIBLE settings made earlier in the same call, so tv1 to tv9
		// end visible and appear through the fade below.
		GameScreen.tv1.setVisibility(View.VISIBLE);
		GameScreen.tv2.setVisibility(View.VISIBLE);
		GameScreen.tv3.setVisibility(View.VISIBLE);
		GameScreen.tv4.setVisibility(View.VISIBLE);
		GameScreen.tv5.setVisibility(View.VISIBLE);
		GameScreen.tv6.setVisibility(View.VISIBLE);
		GameScreen.tv7.setVisibility(View.VISIBLE);
		GameScreen.tv8.setVisibility(View.VISIBLE);
		GameScreen.tv9.setVisibility(View.VISIBLE);

		// One Animation instance is shared by all nine views, so they fade in together.
		Animation in = AnimationUtils.loadAnimation(ccon, R.anim.fade);
		in.reset();

		GameScreen.tv1.startAnimation(in);
		GameScreen.tv2.startAnimation(in);
		GameScreen.tv3.startAnimation(in);
		GameScreen.tv4.startAnimation(in);
		GameScreen.tv5.startAnimation(in);
		GameScreen.tv6.startAnimation(in);
		GameScreen.tv7.startAnimation(in);
		GameScreen.tv8.startAnimation(in);
		GameScreen.tv9.startAnimation(in);

		// to is the structure slot, from is the tapped button and toelement is the element-name
		// slot, all converted to layout units below.
		final int[] to = new int[2];
		final int[] from = new int[2];
		final int[] toelement = new int[2];

		GameScreen.to_image.clearAnimation();

		GameScreen.structure.getLocationOnScreen(to);
		v.getLocationOnScreen(from);
		GameScreen.element_name.getLocationOnScreen(toelement);

		to[0] = (int) ((to[0] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.width_dif());
		to[1] = (int) ((to[1] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.height_dif());

		from[0] = (int) ((from[0] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.width_dif());
		from[1] = (int) ((from[1] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.height_dif());
		toelement[0] = (int) ((toelement[0] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.width_dif());
		toelement[1] = (int) ((toelement[1] / AndroidScreenSize.multiplier()) - AndroidScreenSize
				.height_dif());

		// The 40 by 40 size is replaced straight away by the button's own size, so animBtn starts
		// on top of the button.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(40, 40);
		lp.height = v.getHeight();
		lp.width = v.getWidth();
		lp.leftMargin = from[0];
		lp.topMargin = from[1];

		hideStructure = false;

		if (selectedElementsId.contains(Data1.Element_id)) {
			hideStructure = true;
		}

		/*
		 * Element display after moving to large view then animating large again
		 */
		final RelativeLayout.LayoutParams elementdisplay = new RelativeLayout.LayoutParams(
				40, 40);
		// 120 px larger and shifted 60 px up and left, so the label stays centred on the button.
		// An 80 by 80 button at (300, 400) gives 200 by 200 at (240, 340).
		elementdisplay.height = v.getHeight() + 120;
		elementdisplay.width = v.getWidth() + 120;
		elementdisplay.leftMargin = (from[0] - 60);
		elementdisplay.topMargin = (from[1] - 60);

		final TextView elementname = new TextView(Data1.act);
		elementname.setText(element);
		elementname.setTextSize(60);
		elementname.setTextColor(Color.RED);
		GameScreen.relativelayout.addView(elementname, elementdisplay);

		// The structure image flies only the first time this element is picked.
		if (!selectedElementsId.contains(Data1.Element_id)) {

			GameScreen.relativelayout.addView(animBtn, lp);

			AnimationSet s = new AnimationSet(true);
			s.setDuration(700);

			/* Calculate for scaling the structure */

			Animation scale = new ScaleAnimation(1f, 3f, 1f, 3f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

			/* Calculate the movement of the structure to placings */
			Animation move = new TranslateAnimation(0, (to[0] - from[0]) / 3, 0, (to[1] - from[1]) / 3);
			s.addAnimation(move);

			s.addAnimation(scale);
			// fillAfter holds the final transform until the 700 ms step removes the view.
			s.setFillAfter(true);
			animBtn.startAnimation(s);
			animBtn.setVisibility(View.VISIBLE);
		}

		AnimationSet e = new AnimationSet(true);
		e.setDuration(700);
		// The name grows from a tenth of its size to full size about its centre while it moves to
		// the element-name slot.
		Animation eScale = new ScaleAnimation(.1f, 1f, .1f, 1f,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				.5f);
		// 100px further right when the element was already selected
		if (selectedElementsId.contains(Data1.Element_id)) {
			int x1 = toelement[0] - from[0];
			int y1 = toelement[1] - from[1];
			Animation eMove = new TranslateAnimation(0, x1+100, 0, y1);
			e.addAnimation(eMove);
		} else {
			int x1 = toelement[0] - from[0];
			int y1 = toelement[1] - from[1];
			Animation eMove = new TranslateAnimation(0, x1, 0, y1);
			e.addAnimation(eMove);
		}
		e.addAnimation(eScale);
		e.setFillAfter(true);
		elementname.startAnimation(e);
		elementname.setVisibility(View.VISIBLE);

		/*
		 * Element image display after moving to large view then animating large
		 * again
		 */
		final RelativeLayout.LayoutParams elementdisplayP = new RelativeLayout.LayoutParams(
				40, 40);
		// Three times the button size, placed one button width left and one height above the
		// structure point. An 80 by 80 button with to at (900, 150) gives 240 by 240 at (820, 70).
		elementdisplayP.height = 3 * (v.getHeight());
		elementdisplayP.width = 3 * (v.getWidth());
		elementdisplayP.leftMargin = (to[0] - v.getWidth());
		elementdisplayP.topMargin = (to[1] - v.getHeight());

		final ImageView animBtn1 = new ImageView(Data1.act);
		// Data1.Element_Image is passed to imageLoader1 for display in animBtn1.
		imageLoader1.DisplayImage(Data1.Element_Image, animBtn1);

		final RelativeLayout.LayoutParams element1 = new RelativeLayout.LayoutParams(
				40, 40);
		element1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		element1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// The extra 100 px matches the offset added to the translation for a repeat pick, so the
		// final label lands where the moving one stopped.
		if (selectedElementsId.contains(Data1.Element_id)) {
			element1.leftMargin = (toelement[0] - 60)+100;
		} else {
			element1.leftMargin = (toelement[0] - 60);
		}
		element1.topMargin = (toelement[1] - 60);

		final TextView elementname1 = new TextView(Data1.act);
		Handler h = new Handler();

		// Runs at 700 ms, when the first animation sets end, and replaces the temporary views with
		// the final image and label.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {

				elementname1.setText(element);
				elementname1.setTextColor(Color.RED);
				elementname1.setTextSize(60);
				GameScreen.relativelayout.removeView(animBtn);
				GameScreen.relativelayout.removeView(elementname);
				if (!selectedElementsId.contains(Data1.Element_id)) {

					GameScreen.relativelayout.addView(animBtn1,
							elementdisplayP);

				}
				GameScreen.relativelayout.addView(elementname1, element1);
			}
		}, 700);

		/*
		 * Animation Image and element name appearing one by one for first time
		 */
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// From 800 ms, the label flips at 800, 1800 and 2800 ms. Each FlipAnimator takes
				// its pivot from the label's size read at run time, after layout.
				elementname1.setVisibility(View.VISIBLE);
				animBtn1.setVisibility(View.VISIBLE);
				FlipAnimator animator1 = new FlipAnimator(elementname1,
						elementname1, elementname1.getWidth() / 2,
						elementname1.getHeight() / 2);
				elementname1.startAnimation(animator1);
			}
		}, 800);

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				FlipAnimator animator1 = new FlipAnimator(elementname1,
						elementname1, elementname1.getWidth() / 2,
						elementname1.getHeight() / 2);
				elementname1.startAnimation(animator1);

			}

		}, 1800);

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				FlipAnimator animator1 = new FlipAnimator(elementname1,
						elementname1, elementname1.getWidth() / 2,
						elementname1.getHeight() / 2);
				elementname1.startAnimation(animator1);

			}

		}, 2800);

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The final slots, GameScreen.image and GameScreen.text, are read at 3800 ms and
				// converted to layout units like the other positions.
				final int[] tobtn = new int[2];
				final int[] totext = new int[2];
				GameScreen.image.getLocationOnScreen(tobtn);
				GameScreen.text.getLocationOnScreen(totext);
				tobtn[0] = (int) ((tobtn[0] / AndroidScreenSize.multiplier()) - AndroidScreenSize
						.width_dif());
				tobtn[1] = (int) ((tobtn[1] / AndroidScreenSize.multiplier()) - AndroidScreenSize
						.height_dif());

				totext[0] = (int) ((totext[0] / AndroidScreenSize.multiplier()) - AndroidScreenSize
						.width_dif());
				totext[1] = (int) ((totext[1] / AndroidScreenSize.multiplier()) - AndroidScreenSize
						.height_dif());

				if (!selectedElementsId.contains(Data1.Element_id)) {

					AnimationSet ebtn = new AnimationSet(true);
					ebtn.setDuration(700);
					// A scale from 1 to 1 leaves the size unchanged, so only the move acts.
					Animation eBtnScale = new ScaleAnimation(1f, 1f, 1f, 1f,
							Animation.RELATIVE_TO_SELF, 1f,
							Animation.RELATIVE_TO_SELF, 1f);

					// from + (to − from) is to, so x = tobtn − (to − halfWidth), and y uses the
					// same form doubled. With tobtn at (50, 600), to at (900, 150) and an 80 by 80
					// button: x = 50 − 860 = −810 and y = (600 − 110) × 2 = 980.
					Animation eBtnMove = new TranslateAnimation(
							0,
							(tobtn[0] - (from[0]
									+ (to[0] - from[0]) - (v.getWidth() / 2))),
							0,
							(tobtn[1] - (from[1]
									+ (to[1] - from[1]) - (v.getHeight() / 2))) * 2);

					ebtn.addAnimation(eBtnMove);
					ebtn.addAnimation(eBtnScale);
					ebtn.setFillAfter(true);
					animBtn1.startAnimation(ebtn);
					animBtn1.setVisibility(View.VISIBLE);
				}

				AnimationSet etext = new AnimationSet(true);
				etext.setDuration(700);
				// Grows to 1.3 times its size anchored at its bottom-right corner while moving
				// toward the text slot.
				Animation eTextScale = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
						Animation.RELATIVE_TO_SELF, 1f,
						Animation.RELATIVE_TO_SELF, 1f);

				Animation eTextMove = new TranslateAnimation(
						0,
						(totext[0] - (from[0]
								+ (toelement[0] - from[0]) - (v.getWidth() / 2))),
						0,
						(totext[1] - (from[1]
								+ (toelement[1] - from[1]) - (v.getHeight() / 2))));

				etext.addAnimation(eTextMove);
				etext.addAnimation(eTextScale);
				etext.setFillAfter(true);
				elementname1.startAnimation(etext);
				elementname1.setVisibility(View.VISIBLE);
				// The name is appended with no space when elementsCount is 1 and with one leading
				// space otherwise. For example, "Na" then "Cl" at a count of 2 gives "Na Cl".
				if (GameScreen.elementsCount == 1) {
					fin += elementname1.getText();
				} else {
					fin += " " + elementname1.getText();
				}
				GameScreen.compound_display_window.setText("");

			}

		}, 3800);

		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				// At 4500 ms, the animations are cleared before removal so no fillAfter transform
				// lingers on reused views such as animBtn.
				animBtn1.clearAnimation();
				elementname1.clearAnimation();
				animBtn.clearAnimation();
				elementname.clearAnimation();

				// The image reference is recorded for every pick, including repeats.
				GameScreen.Bitmapimg.add(Data1.Element_Image);

				GameScreen.relativelayout.removeView(animBtn1);
				GameScreen.relativelayout.removeView(elementname1);
				GameScreen.relativelayout.removeView(animBtn);
				GameScreen.relativelayout.removeView(elementname);

				// A 45 by 45 thumbnail is added to llimagell only for a first pick.
				if (!selectedElementsId.contains(Data1.Element_id)) {
					ImageView tempImage = new ImageView(Data1.act);
					LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
							45, 45);
					imageLoader1.DisplayImage(
							Data1.Element_Image, tempImage);

					GameScreen.llimagell.addView(tempImage, l);
				}
				GameScreen.addtext.setText("" + fin);
				GameScreen.addtext.setTextColor(Color.RED);

				// This add must stay after the earlier callbacks; every contains test in this run
				// relies on the element not yet being listed. A repeat pick adds a duplicate entry,
				// which contains tolerates.
				selectedElementsId.add(Data1.Element_id);
				GameScreen.add_element_previous
						.setBackgroundResource(R.drawable.pt_new_add_element_off);

			}
		}, 4500);

		/*
		 * Infomation about element display
		 */

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// At 4600 ms, the element info is shown only with player_portfolio set and
				// GameScreen.rtw equal to "1", ignoring case.
				if (Data1.player_portfolio) {
					if (GameScreen.rtw.equalsIgnoreCase("1")) {
						GameScreen.rlayoutbackground
								.setBackgroundResource(R.drawable.blackbackground);
						GameScreen.rlayoutbackground
								.setVisibility(View.VISIBLE);

						try {
							GameScreen.rlayout1.removeView(GameScreen.dpp);
						} catch (Exception ex) {

						}
						GameScreen.Elementinfo();
					}
				}
			}

		}, 4600);

		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				// At 4700 ms, synthesize_previous shakes only once more than one element is
				// picked; add_element_previous always shakes. Each shake is four 90 ms legs: 0 to
				// −12, −12 to 12, 12 to −12 and −12 to 0, posted at 0, 90, 180 and 270 ms.
				if (GameScreen.elementsCount > 1) {
					Handler hh = new Handler();
					hh.postDelayed(new Runnable() {
						@Override
						public void run() {

							TranslateAnimation shake = new TranslateAnimation(
									0, -12, 0, 0);
							// fillAfter keeps each leg's end offset until the next leg starts from
							// it.
							shake.setFillAfter(true);
							shake.setDuration(90);
							GameScreen.synthesize_previous
									.startAnimation(shake);
							GameScreen.synthesize_previous
									.setVisibility(View.VISIBLE);

						}

					}, 0);

					hh.postDelayed(new Runnable() {
						@Override
						public void run() {
							TranslateAnimation shake = new TranslateAnimation(
									-12, 12, 0, 0);
							shake.setFillAfter(true);
							shake.setDuration(90);
							GameScreen.synthesize_previous
									.startAnimation(shake);
							GameScreen.synthesize_previous
									.setVisibility(View.VISIBLE);

						}
					}, 90);
					hh.postDelayed(new Runnable() {
						@Override
						public void run() {

							TranslateAnimation shake = new TranslateAnimation(
									12, -12, 0, 0);
							shake.setFillAfter(true);
							shake.setDuration(90);
							GameScreen.synthesize_previous
									.startAnimation(shake);
							GameScreen.synthesize_previous
									.setVisibility(View.VISIBLE);

						}

					}, 180);
					hh.postDelayed(new Runnable() {
						@Override
						public void run() {

							TranslateAnimation shake = new TranslateAnimation(
									-12, 0, 0, 0);
							shake.setFillAfter(true);
							shake.setDuration(90);
							GameScreen.synthesize_previous
									.startAnimation(shake);
							GameScreen.synthesize_previous
									.setVisibility(View.VISIBLE);

						}
					}, 270);
				}
				Handler hh = new Handler();
				hh.postDelayed(new Runnable() {
					@Override
					public void run() {

						TranslateAnimation shake = new TranslateAnimation(0,
								-12, 0, 0);
						shake.setFillAfter(true);
						shake.setDuration(90);
						GameScreen.add_element_previous.startAnimation(shake);
						GameScreen.add_element_previous
								.setVisibility(View.VISIBLE);

					}

				}, 0);

				hh.postDelayed(new Runnable() {
					@Override
					public void run() {
						TranslateAnimation shake = new TranslateAnimation(-12,
								12, 0, 0);
						shake.setFillAfter(true);
						shake.setDuration(90);
						GameScreen.add_element_previous.startAnimation(shake);
						GameScreen.add_element_previous
								.setVisibility(View.VISIBLE);

					}
				}, 90);

				hh.postDelayed(new Runnable() {
					@Override
					public void run() {

						TranslateAnimation shake = new TranslateAnimation(12,
								-12, 0, 0);
						shake.setFillAfter(true);
						shake.setDuration(90);
						GameScreen.add_element_previous.startAnimation(shake);
						GameScreen.add_element_previous
								.setVisibility(View.VISIBLE);

					}

				}, 180);

				hh.postDelayed(new Runnable() {
					@Override
					public void run() {

						TranslateAnimation shake = new TranslateAnimation(-12,
								0, 0, 0);
						shake.setFillAfter(true);
						shake.setDuration(90);
						GameScreen.add_element_previous.startAnimation(shake);
						GameScreen.add_element_previous
								.setVisibility(View.VISIBLE);
						// The lens and dragging come back at 4970 ms, when the last shake leg
						// starts.
						magnifierbool = true;
						GameScreen.movevalue = true;

					}
				}, 270);

				// At 5070 ms the fill-after shake transforms are cleared; the last leg already
				// ended at offset 0.
				hh.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							GameScreen.add_element_previous.clearAnimation();
							GameScreen.synthesize_previous.clearAnimation();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, 370);
			}
		}, 4700);
		// These lists are cleared at call time, before any posted callback runs.
		// MagnifierAnimation refills them, and a Recall call made before that goes straight to its
		// final branch.
		LoopValue.clear();
		elements.clear();
		Handler h3 = new Handler();
		// At 4800 ms, back press and the six main controls are enabled again.
		h3.postDelayed(new Runnable() {
			@Override
			public void run() {
				GameScreen.backpress = true;
				GameScreen.add_element.setClickable(true);
				GameScreen.synthesize.setClickable(true);
				GameScreen.quit.setClickable(true);
				GameScreen.pause.setClickable(true);
				GameScreen.research_display.setClickable(true);
				GameScreen.compound_display.setClickable(true);
			}
		}, 4800);
	}

	/**
	 * Scales the view's bitmap so its longer side equals reqsize, keeps the aspect ratio, sets the
	 * result on the view and returns it. For example, 400 by 200 with reqsize 100 gives scales
	 * 0.25 and 0.5; the smaller, 0.25, yields 100 by 50. A drawable that is not a BitmapDrawable
	 * throws ClassCastException.
	 */
	public Bitmap getScaleImage(ImageView imageviewimg, int reqsize) {

		Drawable drawing = imageviewimg.getDrawable();
		Bitmap mBitmap = ((BitmapDrawable) drawing).getBitmap();

		int scaleSize = reqsize;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		float xScale = ((float) scaleSize) / (float) width;
		float yScale = ((float) scaleSize) / (float) height;
		float scale = (xScale <= yScale) ? xScale : yScale;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// The filter flag true smooths the pixels during scaling.
		Bitmap scaledBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height,
				matrix, true);
		imageviewimg.setImageBitmap(scaledBitmap);
		return scaledBitmap;
	}
}
