package com.wb.bdj.menu;

import java.util.TimerTask;

/**
 * Page poll of a scene selection menu: keeps the shown page on the playing chapter.
 */
final class PagePollTask extends TimerTask {
  final PageNavigationMenu owner;

  PagePollTask(PageNavigationMenu owner, Object unused) {
    this.owner = owner;
  }

  public void run() {
    PageNavigationMenu.restorePageOf(owner);
  }
}
