/*
 * File filter that accepts names containing ".m2t" after their first character, except the one
 * name "00999.m2t".
 */
package com.wb.bdj.menu;

import java.io.File;
import java.io.FileFilter;

final class M2tFileFilter implements java.io.FileFilter {

  final WBLiveTitleJumpButtonHelper helper;


  M2tFileFilter(WBLiveTitleJumpButtonHelper helper) {
    this.helper = helper;
  }


  public boolean accept(File pathname) {

    String fullPath = pathname.getName();

    int extPos = fullPath.indexOf(".m2t");
    // indexOf must be above 0, so a name that starts with ".m2t" or lacks it is rejected.
    if (!(extPos > 0) || fullPath.equals("00999.m2t")) {
      return false;
    }

    return true;
  }


}
