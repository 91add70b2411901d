/*
 * Two-dimensional gallery whose playback is driven by a MultiAngleController built from
 * id-prefixed settings: intro, main and exit numbers and two transition trigger lists. The
 * constructor reuses the gallery's prev, next and similar button IDs as the controller's angle,
 * audio, subtitle and PIP buttons. start loads the controller's buttons and registers it for
 * playback events, and stopPlayback unregisters it. Seeking and gallery steps go to the
 * controller's selectAngle instead of the gallery.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.awt.event.KeyEvent;
import java.util.Properties;

import org.bluray.ui.event.HRcEvent;

public class BeforeTheRevolutionState extends TwoDimensionalGalleryState implements MenuActionHandler {

	GalleryController angleState;

	public BeforeTheRevolutionState(String id, Properties config) {
		super(id, config);
		String param = null;

		int trigPN[] = null;
		int trigSPSN[] = null;
		// -1 marks a number that is missing or fails to parse.
		int intro = -1;
		int main = -1;
		int exit = -1;
		String exitButtonId = "";

		param = config.getProperty(id + ".intro");
		if (param != null && (param = param.trim()).length() > 0) {
			try {
				intro = Integer.parseInt(param);
			} catch (Exception e) {
				Log.logException(this, e);
			}
		}

		param = config.getProperty(id + ".main");
		if (param != null && (param = param.trim()).length() > 0) {
			try {
				main = Integer.parseInt(param);
			} catch (Exception e) {
				Log.logException(this, e);
			}
		}

		param = config.getProperty(id + ".exit");
		if (param != null && (param = param.trim()).length() > 0) {
			try {
				exit = Integer.parseInt(param);
			} catch (Exception e) {
				Log.logException(this, e);
			}
		}

		param = config.getProperty(id + ".transitionPN");
		if (param != null && (param = param.trim()).length() > 0) {
			DelimitedReader reader = new DelimitedReader(param, ",");
			if (reader.hasMore()) {
				try {
					// Format is a count N followed by 2N integers, so '2,10,20,30,40' gives [10,
					// 20, 30, 40]. An absent property leaves null, and any exception while parsing
					// leaves a zero-length array.
					int trigCount = Integer.parseInt(reader.next().trim());
					trigPN = new int[trigCount*2];
					for (int n = 0; n < trigPN.length; ++n) {
						trigPN[n] = Integer.parseInt(reader.next().trim());
					}
				} catch (Exception e) {
					Log.logException(this, e);
					trigPN = new int[0]; // failsafe zero-length array
				}
			}
		}

		param = config.getProperty(id + ".transitionSPSN");
		if (param != null && (param = param.trim()).length() > 0) {
			DelimitedReader reader = new DelimitedReader(param, ",");
			if (reader.hasMore()) {
				try {
					// Same count-then-pairs format as transitionPN.
					int trigCount = Integer.parseInt(reader.next().trim());
					trigSPSN = new int[trigCount*2];
					for (int n = 0; n < trigSPSN.length; ++n) {
						trigSPSN[n] = Integer.parseInt(reader.next().trim());
					}
				} catch (Exception e) {
					Log.logException(this, e);
					trigSPSN = new int[0]; // failsafe zero-length array
				}
			}
		}

		this.angleState = new MultiAngleController(super.galleries, trigPN, trigSPSN, intro, main, exit);
		this.angleState.setAngleButtonId(super.prevButtonId);
		this.angleState.setAudioButtonId(super.nextButtonId);
		this.angleState.setSubtitleButtonId(super.prevSimilarButtonId);
		this.angleState.setPipButtonId(super.nextSimilarButtonId);
		param = config.getProperty(id + ".exitButtonId");
		if (param != null && (param = param.trim()).length() > 0) {
			exitButtonId = param;
		}
		// Without .exitButtonId the list button ID is the empty string.
		this.angleState.setListButtonId(exitButtonId);
	}

	public void start(PlayItem item) {
		super.start(item);
		// Buttons load and the listener is added only after the base start; stopPlayback removes
		// the same listener.
		this.angleState.loadButtons();
		StateController sc = StateController.getInstance();
		sc.playbackControl.addPlaybackControlListener(angleState);
	}

	public void stopPlayback() {
		super.stopPlayback();
		StateController sc = StateController.getInstance();
		sc.playbackControl.removePlaybackControlListener(angleState);
	}

	public boolean onItemAction(int action, MenuActions ma) {
		// Swallow the popup menu key and Up when not at the menu root
		if (action == HRcEvent.VK_POPUP_MENU || (action == KeyEvent.VK_UP && !super.menu.isAtRoot())) {
			return true; // just swallow
		}
        else if (angleState.getStream() == 0 || action == KeyEvent.VK_ENTER) {
			return false; // pass it on to the current gallery
		}
		return true; // just swallow
	}

	public void seekTo(int chapNum, int titleNum, MenuActions plist) {
		// The chapter number selects the angle and the title number selects the item, always
		// starting at stream 0.
		angleState.selectAngle(chapNum, titleNum, 0);
	}

	public void stepChapter(int step, MenuActions plist) {
	}

	public void stepGallery(int add, MenuActions plist) {
		// Steps the stream within the current angle and item by add; range checks are left to the
		// controller.
		angleState.selectAngle(angleState.getAngle(), angleState.getItem(), angleState.getStream() + add);
	}

	public int getSubtitleStreamNumber() {
		// The subtitle stream number follows the selected angle.
		return angleState.getAngle();
	}

	public void onStreamEnded() {
		// The controller's timer is stopped before the base end-of-stream handling runs.
		angleState.stopTimer();
		super.onStreamEnded();
	}
}
