/*
 * Keeps the app's shared state in static fields that any screen reads or writes directly. This
 * state includes the server address and login token used by every request, the element the board
 * last picked, the flags a menu page raises as it closes, and the lists the portfolio and
 * discussion screens fill from server answers. Nothing resets these values: each one stays until
 * some screen overwrites it. That is why tests that point server elsewhere put it back afterwards.
 * Internetcheck is the only method; it guards network screens such as the discussion room.
 */
package org.dorretro.elementpublic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Values shared by the screens: the login, the discussions, the portfolio and the element
 * being picked on the board.
 */
public class Data1 {

	// The game server; the system property elementpublic.server points the app at another one.
	static String server = System.getProperty("elementpublic.server",
			"https://203.0.113.10/Periodic_table/index.php");

	// Left empty: no key is made for the analytics or the billing service.
	static String MY_KEY = "";
	static String base64EncodedPublicKey = "";

	// Prefs "MyPrefsFile": the saved login.
	static SharedPreferences log;
	static boolean Accountsetting;
	static String access_token, user_name, user_email, username, fbid, fbname, fbaccesstoken;

	// The upgrade (in-app purchase) that opens the menu, the research window and the music.
	static boolean player_portfolio;

	// The board and the element it picked.
	static Activity act;
	static boolean flagg11;
	/**
	 * Indexes GameScreen.button directly, so it is expected to be an atomic number from 1 to 118,
	 * as the server's element_id.
	 */
	static int Element_id;
	static String Element, Element_Properties, Element_Image;

	// Set by a screen of the menu as it closes, so that the menu closes too.
	static int fromhelp, fromdiscussion, fromportfolio, fromsetting, fromfeedback;

	// Player portfolio.
	static String Last_Compound_score, Last_Compound_name, Total_scores, Compound_with_max_elements;
	static String scores, compound_name;
	static ArrayList<String> COMPOUND_SCORE = new ArrayList<String>();
	static ArrayList<String> COMPOUND_NAME = new ArrayList<String>();

	// Discussion room.
	static String discussion_id, discussion, comments_count, discussid;
	static int position;
	static ArrayList<String> DISCUSSIONID = new ArrayList<String>();
	/**
	 * A refresh puts a new list here rather than clearing this one; DiscussionTest waits on that
	 * change of identity.
	 */
	static ArrayList<String> DISCUSSION = new ArrayList<String>();
	static ArrayList<String> COMMENTCOUNT = new ArrayList<String>();
	static String Discussion_id, Discussion_user_id, Discussion_user_name;

	// The open discussion and its comments.
	static String newdiscussionusername, newdiscussion, newdate, newdiscussion_detail;
	static String newComment, newdiscussionUserName, newmapDate;
	/**
	 * Replaced on each load of a thread, like DISCUSSION; a posted comment appears here once the
	 * thread reloads.
	 */
	static ArrayList<String> NEWCOMMENT = new ArrayList<String>();
	static ArrayList<String> NEWDISCUSSIONUSERNAME = new ArrayList<String>();
	static ArrayList<String> NEWMAPDATE = new ArrayList<String>();

	// The answer to a posted comment.
	static String adddiscussion, adddiscussionusername, adddate, addcomment, addDIscussionusername, addDate;
	static ArrayList<String> Addcomment = new ArrayList<String>();
	static ArrayList<String> AddDIscussionusername = new ArrayList<String>();
	static ArrayList<String> AddDate = new ArrayList<String>();

	/**
	 * True only when there is an active network and it is connected. No network gives null info
	 * and false, and so does one that is still connecting.
	 */
	static boolean Internetcheck(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
