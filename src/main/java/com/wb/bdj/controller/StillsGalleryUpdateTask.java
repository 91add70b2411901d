/*
 * Timer task whose each run asks the given stills gallery state to refresh itself.
 */
package com.wb.bdj.controller;

import java.util.TimerTask;

final class StillsGalleryUpdateTask extends TimerTask
{
   final StillsGalleryViewingState gallery;
   
   StillsGalleryUpdateTask(StillsGalleryViewingState gallery)
   {
      this.gallery = gallery;
   }
   
   /* (non-Javadoc)
    * @see java.util.TimerTask#run()
    */
   @Override
   public void run()
   {
      gallery.refresh();
   }
}
