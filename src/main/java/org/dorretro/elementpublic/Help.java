/*
 * Reuses Feedback's back behaviour with the help layout, raising Data1.fromhelp instead of
 * fromfeedback.
 */
package org.dorretro.elementpublic;

/** How to play: a page of the in-game menu, as Feedback is. */
public class Help extends Feedback {

	@Override
	protected int layout() {
		return R.layout.help;
	}

	@Override
	protected void closing() {
		Data1.fromhelp = 1;
	}
}
