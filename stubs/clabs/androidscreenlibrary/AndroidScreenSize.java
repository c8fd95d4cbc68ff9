package clabs.androidscreenlibrary;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the clabs screen library, written from its callers: a screen's frame is laid out
 * at its design size (width x height) and scaled to fit the display, centred. The board turns
 * screen positions back into design units with screen / multiplier() - width_dif() (and
 * height_dif()), taken from the newest frame that is still on screen.
 */
public class AndroidScreenSize {

	private static final ArrayList<FrameLayout> frames = new ArrayList<FrameLayout>();

	public AndroidScreenSize(Activity activity, FrameLayout frame, int width, int height) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		float scale = Math.min((float) metrics.widthPixels / width, (float) metrics.heightPixels / height);
		frame.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		frame.setPivotX(0);
		frame.setPivotY(0);
		frame.setScaleX(scale);
		frame.setScaleY(scale);
		frame.setTranslationX((metrics.widthPixels - width * scale) / 2);
		frame.setTranslationY((metrics.heightPixels - height * scale) / 2);
		frames.add(frame);
	}

	private static FrameLayout current() {
		for (int i = frames.size() - 1; i >= 0; i--) {
			if (frames.get(i).getWindowToken() != null) {
				return frames.get(i);
			}
		}
		return frames.get(frames.size() - 1);
	}

	/** Screen pixels per design unit. */
	public static float multiplier() {
		return current().getScaleX();
	}

	/** Where the frame starts on the screen, in design units. */
	public static float width_dif() {
		int[] at = new int[2];
		current().getLocationOnScreen(at);
		return at[0] / multiplier();
	}

	public static float height_dif() {
		int[] at = new int[2];
		current().getLocationOnScreen(at);
		return at[1] / multiplier();
	}

	/** The screen is going: its frame is no longer used. */
	public static void closeActivity(FrameLayout frame) {
		frames.remove(frame);
	}
}
