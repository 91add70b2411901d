/*
 * Builds a ButtonRegistry from Properties written as key=value lines and fetches the built objects
 * back by name through getMenuObject. The tests cover the nav links between the buttons of a
 * floating bar, the class built for the FeatureCommentaryCheckboxGroup type, and a two-slot
 * BookmarksMenu that links its slots for bookmarks added to MainMovieState.bookmarkStore after the
 * menu exists.
 */
package com.wb.bdj.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.image.ImageCache;
import com.wb.bdj.model.BookmarkEntry;

import java.util.Properties;

import org.junit.Test;

public class ButtonRegistryTest {

    /**
     * Splits each line at its first '=', so a value may itself hold '='; a line with no '=' makes
     * substring throw.
     */
    private static Properties config(String[] lines) {
        Properties p = new Properties();
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            p.setProperty(lines[i].substring(0, eq), lines[i].substring(eq + 1));
        }
        return p;
    }

    @Test
    public void floatingBarButtonsAreLinkedAndItsBarMayLackParts() {
        // pbPlay's nav puts pbStop in slot 0 and pbStop's nav puts pbPlay in slot 2, and the
        // asserts below check that both names resolve to the built button objects.
        ButtonRegistry registry = new ButtonRegistry(config(new String[] {
            "floating_progress_bar.children=pbPlay,pbStop,progressBar",
            "pbPlay.type=Button", "pbPlay.nav=pbStop,,,",
            "pbStop.type=Button", "pbStop.nav=,,pbPlay,",
            // no remainingTimeBg: the bar is built and paints nothing
            "progressBar.type=ProgressBarElement", "progressBar.barBg=pbBar" }), null);

        MenuButton play = (MenuButton) registry.getMenuObject("pbPlay");
        MenuButton stop = (MenuButton) registry.getMenuObject("pbStop");
        assertSame(stop, play.neighbors[0]);
        assertSame(play, stop.neighbors[2]);
    }

    @Test
    public void featureCommentaryTypeBuildsItsCheckboxGroup() {
        ButtonRegistry registry = new ButtonRegistry(config(new String[] {
            "root.children=commentary", "commentary.type=FeatureCommentaryCheckboxGroup" }), null);

        assertTrue(registry.getMenuObject("commentary") instanceof FeatureCommentaryCheckboxGroup);
    }

    @Test
    public void twoSlotBookmarkMenuTakesBookmarksAddedElsewhere() {
        // The bookmark thumbnail and delete buttons name images, and this registry gets an
        // ImageCache over images.txt where the other tests pass null.
        ButtonRegistry registry = new ButtonRegistry(config(new String[] {
            "root.children=bookmarks",
            "bookmarks.type=BookmarksMenu", "bookmarks.numChaptersPerPage=2",
            "bookmarks.chapterPosition1=0,0", "bookmarks.chapterPosition2=300,0",
            "bookmarks.bookmark_thumbnail.image=btn_n,btn_f", "bookmarks.bookmark_thumbnail.sound=0,1",
            "bookmarks.bookmark_delete.image=del_n,del_f", "bookmarks.bookmark_delete.sound=0,1" }),
            new ImageCache(null, "images.txt"));
        BookmarkMenu menu = (BookmarkMenu) registry.getMenuObject("bookmarks");

        // The bookmarks go into the static store only after the menu is built, so the two linked
        // slots reflect entries added later, not anything in the config.
        MainMovieState.bookmarkStore.addBookmark(new BookmarkEntry(90000L, 1), null);
        MainMovieState.bookmarkStore.addBookmark(new BookmarkEntry(180000L, 2), null);

        // horizontal slots: RIGHT (0) leads on to the next entry, LEFT (2) back
        MenuButton first = (MenuButton) ((MenuContainer) menu.chapterButtons.get(0)).children.get(0);
        MenuButton second = (MenuButton) ((MenuContainer) menu.chapterButtons.get(1)).children.get(0);
        assertSame(second, first.neighbors[0]);
        assertSame(first, second.neighbors[2]);
        assertEquals(2, menu.chapterButtons.size());
    }
}
