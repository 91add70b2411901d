/*
 * Plays a configured list of streams after the movie, adjusted to the menu language and the
 * current audio. The constructor reads id-prefixed properties once and adds the warning cards to
 * the inherited streamIds unless the menu language is jpn. start then either skips the state for a
 * language outside enabledMenuSet, or inserts or removes the French dubbing credits before handing
 * off to the base start.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.util.ArrayList;
import java.util.Properties;

import org.bluray.ui.event.HRcEvent;

public class AfterMovieState extends BDJState implements MenuActionHandler {

	ArrayList enabledMenuSet = new ArrayList();
	String frenchDubbingCredits = null;
	ArrayList warningCards = new ArrayList();

	public AfterMovieState(String id, Properties config) {
		super(id, config);
		String param = null;

		param = config.getProperty(id + ".frenchDubbingCredits");
		if (param != null && param.length() > 0) {
			frenchDubbingCredits = param;
		}

		param = config.getProperty(id + ".warningCards");
		if (param != null && param.length() > 0) {
			DelimitedReader reader = new DelimitedReader(param, ",");
			while (reader.hasMore()) {
				String token = reader.next().trim();
				if (token.length() > 0) warningCards.add(token);
			}
		}
		// Read at construction, so MenuSession.loadedMenuLang must already be set when this state
		// is built.
		String lang = MenuSession.loadedMenuLang;
		if ("eng".equals(lang)) {
			super.streamIds.addAll(warningCards);
		}
		else if ("jpn".equals(lang)) {
			// no warning card
		}
		else {
			// all other languages
			super.streamIds.addAll(warningCards);
		}

		param = config.getProperty(id + ".enabledMenuSet");
		if (param != null && param.length() > 0) {
			DelimitedReader reader = new DelimitedReader(param, ",");
			while (reader.hasMore()) {
				String token = reader.next().trim();
				// Codes are stored lowercased, and start compares them with loadedMenuLang exactly
				// as that value stands.
				if (token.length() > 0) enabledMenuSet.add(token.toLowerCase());
			}
		}
	}

	public void start(PlayItem item) {
		// An empty set enables every language; otherwise a language not in the set moves straight
		// to the next state without playing anything.
		if (enabledMenuSet.size() > 0 && !enabledMenuSet.contains(MenuSession.loadedMenuLang)) {
			Log.error(this, getDisplayName() + ".start() - menu " + MenuSession.loadedMenuLang + " is not in enabledMenuSet");
			StateController.getInstance().advanceState();
		}
		else {
            // The French dubbing credits play only while French audio is selected.
			if (frenchDubbingCredits != null) {
                String curAudio = StateController.getInstance().mainMovieState.audioSelection.getName();
				if ("fra".equals(curAudio) && super.streamIds.indexOf(frenchDubbingCredits) == -1) {
                    // Credits go just before the first warning card, or at the front when there
                    // are no cards or the card is not in streamIds (as under jpn). Example: [A,
                    // W1, W2] becomes [A, F, W1, W2].
                    int warnIndex = 0;
                    if (warningCards.size() > 0) {
                        warnIndex = super.streamIds.indexOf(warningCards.get(0));
                    }
                    if (warnIndex < 0) warnIndex = 0;
					super.streamIds.add(warnIndex, frenchDubbingCredits);
				}
                else if (!"fra".equals(curAudio) && super.streamIds.indexOf(frenchDubbingCredits) > -1) {
                    // Any other audio removes credits that an earlier start inserted, because
                    // streamIds keeps its contents between runs.
                    super.streamIds.remove(frenchDubbingCredits);
                }
            }

			super.start(item);
		}
	}

	public boolean onItemAction(int action, MenuActions ma) {
		// Popup with nothing focused switches to the blank state; returning true consumes every
		// action here.
		if (ma.getCurrentItem() == null && action == HRcEvent.VK_POPUP_MENU) {
			StateController sc = StateController.getInstance();
			sc.changeStateById(sc.blankState.getStateId(), null);
		}
		return true;
	}
}
