/*
 * Simulates a device for Robolectric tests. It starts the game server once per JVM, publishes its
 * address and trust store through system properties, and resets static app state on every
 * construction. It then keeps its own activity stack and service map in step with what the app
 * asks Android to do. Every interaction ends with run(), which advances the main looper in small
 * steps and calls settle(). settle() turns queued activity and service starts and stops, and
 * finishing activities, into lifecycle calls until nothing changes, then draws every window so
 * invalidated views and animations progress. until() adds real sleeps between steps because server
 * answers come in real time, not on the looper's clock.
 */
package org.dorretro.elementpublic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.android.trivialdrivesample.util.IabHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.GameServer;

/**
 * The phone that the app runs on under Robolectric, for the tests and the start command: the
 * game server's stand-in on a loopback port, whose certificate it trusts, a Google account, the
 * activity stack (a started activity comes on top, a finished one goes and the one under it
 * resumes), the started services, the screen's orientation, and a renderer that draws what was
 * invalidated, as a phone's display lists do.
 */
public class Phone {

	/**
	 * Static, so the server and its system properties are created only once per JVM and shared by
	 * every Phone; each constructor still calls load().
	 */
	static GameServer server;
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of the screens opened so far, bottom to top; the last is the one shown and
	 * resumed. show() adds entries and settle() removes them when their activity finishes.
	 */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Services created so far, keyed by component, so a second start of the same service reuses
	 * its controller instead of creating another.
	 */
	final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
	// the screen that the renderer draws on, as wide as the longer side of the display
	private final Canvas canvas = new Canvas(Bitmap.createBitmap(1184, 1184, Bitmap.Config.ARGB_8888));

	/**
	 * googleAccount decides whether the account manager holds a Google account, which Splash
	 * checks for (see SplashTest).
	 */
	public Phone(boolean googleAccount) throws IOException {
		if (server == null) {
			server = new GameServer(new File("stubs/server/data.tsv"));
			// Set only together with the server, so every later Phone reuses the same address and
			// trust store.
			System.setProperty("elementpublic.server", server.url());
			System.setProperty("javax.net.ssl.trustStore", "stubs/server/stand-in.p12");
			System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
		}
		server.load();
		// a new process: nothing bought, no screen of the menu closing
		IabHelper.owned.clear();
		IabHelper.forSale.clear();
		// These static fields outlive any activity; zeroing them makes each Phone start like a new
		// process.
		Data1.fromhelp = Data1.fromdiscussion = Data1.fromportfolio = Data1.fromsetting = Data1.fromfeedback = 0;
		Menu_Popup.ppvalue = false;
		// Every media source gets a 1000 ms duration and no preparation delay, so the video and
		// the music can prepare and play under the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		if (googleAccount) {
			shadowOf(AccountManager.get(app)).addAccount(new Account("player@gmail.com", "com.google"));
		}
	}

	/** Starts the app from its launcher and plays the intro video, if it plays, to its end. */
	public Activity launch() {
		start(Splash.class);
		// The listener is null when Splash never set up the video, as without a Google account;
		// launch then stays on Splash.
		MediaPlayer.OnCompletionListener end = shadowOf((VideoView) find(R.id.videoView)).getOnCompletionListener();
		if (end != null) {
			// Ends the video at once instead of waiting out its length; run(0) then handles the
			// screen it starts.
			end.onCompletion(null);
			run(0);
		}
		return top();
	}

	/** From the launcher to the main menu through the e-mail login. */
	public Activity login(String user, String password) {
		launch();
		click(R.id.login);
		type(R.id.Username, user);
		type(R.id.Password, password);
		click(R.id.connect);
		// The login waits on the server, so this polls instead of expecting the main menu right
		// after the click.
		until(() -> top() instanceof Play_Button_Screen);
		return top();
	}

	/** Logged in as a player with scores, on the board; paid: the store holds the upgrade. */
	public GameScreen board(boolean paid) {
		return board(paid, "marie", "radium");
	}

	public GameScreen board(boolean paid, String user, String password) {
		if (paid) {
			// Marks the upgrade as already bought before the app starts.
			IabHelper.owned.add("player_portfolio");
		}
		login(user, password);
		click(R.id.play);
		return (GameScreen) top();
	}

	public Activity start(Class<? extends Activity> activity) {
		// show() builds and resumes the activity directly; run(0) then processes whatever it
		// started or finished while being created.
		show(new Intent(app, activity));
		run(0);
		return top();
	}

	public Activity top() {
		// Throws IndexOutOfBoundsException when nothing has been started yet.
		return stack.get(stack.size() - 1).get();
	}

	public View find(int id) {
		return top().findViewById(id);
	}

	public String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	public void click(int id) {
		click(find(id));
	}

	/** A tap on a view of the top screen, which no dialog covers. */
	public void click(View view) {
		Dialog shown = ShadowDialog.getLatestDialog();
		// On a device a showing dialog would take the tap, so the click is refused rather than
		// passed to the view under it.
		assertTrue("a dialog covers " + view, shown == null || !shown.isShowing());
		// performClick returns false when the view has no click listener, which fails the test.
		assertTrue("enabled: " + view, view.performClick());
		run(0);
	}

	/** The OK of the dialog that shows. */
	public void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The latest dialog must be an AlertDialog; any other kind fails with a
		// ClassCastException.
		run(0);
	}

	/** Waits until the screen's "Loading..." has gone. */
	public void loaded() {
		// Ends once the latest dialog is not a showing ProgressDialog, so a different dialog shown
		// later also ends the wait.
		until(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/**
	 * Sets the text directly, with no key events or focus change; text watchers still run, as with
	 * any setText.
	 */
	public void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	/** A touch at (x, y) of the window: action is MotionEvent.ACTION_DOWN, _MOVE or _UP. */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, giving a single-pointer event at window coordinates
		// with no meta state.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		top().dispatchTouchEvent(event);
		// The event is recycled after dispatch, so a handler that kept it would see a reused
		// object.
		event.recycle();
		run(0);
	}

	/** Lets ms of the phone's time pass. */
	public void run(long ms) {
		// The do-while runs at least once, so run(0) still idles the looper and settles the stack.
		long end = SystemClock.uptimeMillis() + ms;
		do {
			settle();
			// Advances the clock in slices of at most 10 ms, so delayed posts fire in order and
			// settle() reacts between them; run(500) takes 50 slices. With ms of 0 only what is
			// already due runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms)));
			settle();
		} while (SystemClock.uptimeMillis() < end);
	}

	/** Waits, on the phone's time and the server's, until the condition holds. */
	public void until(BooleanSupplier condition) {
		// Wall-clock time, not phone time: the wait gives up after 20 real seconds.
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited too long", System.currentTimeMillis() < deadline);
			// Each round passes 10 ms of phone time and then sleeps 2 ms of real time so the
			// server can answer.
			run(10);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public boolean running(Class<? extends Service> service) {
		// A service counts as running from the first start Phone sees until its stop is seen.
		return services.containsKey(new ComponentName(app, service));
	}

	public Service service(Class<? extends Service> service) {
		// Throws NullPointerException for a service that is not running.
		return services.get(new ComponentName(app, service)).get();
	}

	private void show(Intent intent) {
		try {
			// The screen orientation that the manifest declares for the activity.
			int orientation = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).screenOrientation;
			boolean land = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !land) {
				// Switches the configuration before the activity is built, so it inflates the
				// matching resources from the start instead of being recreated.
				RuntimeEnvironment.setQualifiers("+land");
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && land) {
				RuntimeEnvironment.setQualifiers("+port");
			}
			if (!stack.isEmpty()) {
				// The screen underneath is only paused; settle() resumes it when the new one
				// finishes.
				stack.get(stack.size() - 1).pause();
			}
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create, resume and becoming
			// visible, so it can be used as soon as it is pushed.
			stack.add(Robolectric.buildActivity(type, intent).setup());
		} catch (Exception e) {
			throw new IllegalStateException("cannot start " + intent, e);
		}
	}

	private void settle() {
		// Runs what is already due first, so its callbacks queue their starts and finishes before
		// the queues are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Repeats until a full pass changes nothing, since one change, such as a finish, can lead
		// to another start.
		for (boolean changed = true; changed;) {
			changed = false;
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null) {
				show(started);
				changed = true;
			}
			// Walks from the top down so a removal does not shift the indices still to be visited.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					ActivityController<? extends Activity> gone = stack.remove(i);
					(wasTop ? gone.pause() : gone).stop().destroy();
					// As on a device, the screen under a finished top one is resumed.
					if (wasTop && !stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
					changed = true;
				}
			}
			Intent startedService = shadowOf(app).getNextStartedService();
			if (startedService != null) {
				ComponentName name = startedService.getComponent();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(serviceClass(name), startedService).create());
				}
				// Each start intent delivers onStartCommand with flags 0 and start id 1.
				services.get(name).startCommand(0, 1);
				changed = true;
			}
			Intent stoppedService = shadowOf(app).getNextStoppedService();
			if (stoppedService != null) {
				// A stop for a service Phone never created only uses up the intent.
				ServiceController<? extends Service> gone = services.remove(stoppedService.getComponent());
				if (gone != null) {
					gone.destroy();
				}
				changed = true;
			}
			// Runs what the lifecycle calls just posted before the next pass reads the queues.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Every screen in the stack is drawn, not only the top, because one beneath, such as the
		// board under the popup, can still be animating.
		for (ActivityController<? extends Activity> shown : stack) {
			draw(shown.get().getWindow().getDecorView(), canvas);
		}
	}

	/**
	 * Fails with an IllegalStateException when the class named in the intent cannot be found.
	 */
	private static Class<? extends Service> serviceClass(ComponentName name) {
		try {
			return Class.forName(name.getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A phone redraws the views that were invalidated, and runs each view animation frame by
	 * frame, as its parent draws it, until the animation ends (removed views too).
	 */
	@SuppressWarnings("unchecked")
	private static void draw(View view, Canvas canvas) {
		// Hidden and gone views are skipped along with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Animation animation = view.getAnimation();
		// An animation that has ended and keeps its final state has nothing left to advance; any
		// other is stepped to the current animation time through its parent.
		if (animation != null && !(animation.hasEnded() && animation.getFillAfter()) && view.getParent() instanceof ViewGroup) {
			animate((ViewGroup) view.getParent(), view, canvas);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				draw(group.getChildAt(i), canvas);
			}
			try {
				// Views removed while animating out stay in this private list until their
				// animation ends; drawing them is what lets it end and the list empty.
				Field disappearing = ViewGroup.class.getDeclaredField("mDisappearingChildren");
				disappearing.setAccessible(true);
				List<View> removed = (List<View>) disappearing.get(group);
				// Walks a copy because drawChild can take a child off the list when its animation
				// ends.
				for (View child : removed == null ? new ArrayList<View>() : new ArrayList<View>(removed)) {
					animate(group, child, canvas);
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		} else if (view.isDirty()) {
			// Only leaf views are redrawn, and only when dirty, as a display list would redraw
			// them.
			view.draw(canvas);
		}
	}

	private static void animate(ViewGroup parent, View child, Canvas canvas) {
		try {
			// drawChild is protected, so it is called by reflection to run the child's animation
			// at the current animation time.
			Method drawChild = ViewGroup.class.getDeclaredMethod("drawChild", Canvas.class, View.class, long.class);
			drawChild.setAccessible(true);
			drawChild.invoke(parent, canvas, child, AnimationUtils.currentAnimationTimeMillis());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The top screen as a PNG (a real picture in Robolectric's NATIVE graphics mode). It draws
	 * every view once, as a screenshot does not: take it last.
	 */
	public void screenshot(File png) throws IOException {
		View decor = top().getWindow().getDecorView();
		// createBitmap throws for a zero width or height, so the window must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the whole tree, which also steps any running animations, hence the advice to take
		// it last.
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
