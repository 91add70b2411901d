/*
 * Deletes one bookmark button from a BookmarkMenu, relinks navigation and repositions the
 * remaining buttons, then removes the same index from the bookmark store and saves it.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MainMovieState;

final class RemoveItemTask implements Runnable {

  final BookmarkMenu menu;
  private final int index;

  RemoveItemTask(BookmarkMenu menu, int index) {
    this.menu = menu;
    this.index = index;
  }

  public void run() {
    // An index at or past the end leaves both the menu and the store untouched.
    if (this.menu.chapterButtons.size() > this.index) {
      this.menu.chapterButtons.remove(this.index);
      this.menu.relinkNavigation();
      this.menu.applyChapterPositions();
      MainMovieState.bookmarkStore.removeBookmark(this.index, this.menu);
      MainMovieState.bookmarkStore.save();
    }
  }

}
