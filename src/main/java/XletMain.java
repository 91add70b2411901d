/*
 * Runs as a Blu-ray Java xlet that builds a full-screen 1920x1080 HAVi scene, shows an
 * image-sequence animation while menu data and saved state load, then starts the menu state
 * machine. initXlet does all the loading and leaves stateController null when the menu set fails
 * to load. Both the state restore and startXlet test for that null before using the controller.
 * startXlet also restores bookmarks from the current menu model, and destroyXlet hands cleanup to
 * MenuSession.
 */
import com.wb.bdj.animation.AnimationOverlay;
import com.wb.bdj.animation.ImageSequenceOverlay;
import com.wb.bdj.util.FontHelper;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.ResourceReleaseClient;
import com.wb.bdj.controller.SerializedCoreMenu;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.ScreenResolutionWaiter;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.menu.BookmarkMenu;
import com.wb.bdj.menu.MenuObject;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.bluray.ti.DiscManager;
import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;

public class XletMain implements Xlet{
    
  private XletContext context;
  private HScene scene;
  HGraphicsDevice graphicsDevice;
  HBackgroundDevice backgroundDevice;
  /**
   * Null when the overlay could not be built, which the teardown at the end of initXlet checks.
   */
  AnimationOverlay loadingAnimation;
  /**
   * Set only after loadMenuSet succeeds; otherwise it stays null and later steps skip their work.
   */
  private StateController stateController;
  
  public void initXlet(XletContext context){

    this.context = context;
     
    /* use the HAVi API to get the default HScene
     * NOTE: the scene prior to any loading animation *GATE* is assumed to be 1920x1080
     */
    scene = HSceneFactory.getInstance().getDefaultHScene();
    scene.setVisible(true);
    scene.requestFocus();
    scene.setBounds(0, 0, 1920, 1080);
    
    // Runs after setBounds, so the helper receives the scene at its final 1920x1080 size.
    FontHelper.initSizes(scene);
    
    // attempt to initialize animation overlay with 15 frame image sequence
    try{

      // The 15 frame names run from 00 to 14. Any exception from building or starting the overlay
      // is only logged. If construction itself failed, loadingAnimation stays null and the
      // teardown below is skipped.
      loadingAnimation = new ImageSequenceOverlay(scene, null, "resources",
                                                  new String[]{"BD-J_load_00.png", "BD-J_load_01.png", "BD-J_load_02.png", "BD-J_load_03.png",
                                                   "BD-J_load_04.png", "BD-J_load_05.png", "BD-J_load_06.png", "BD-J_load_07.png",
                                                   "BD-J_load_08.png", "BD-J_load_09.png", "BD-J_load_10.png", "BD-J_load_11.png",
                                                   "BD-J_load_12.png", "BD-J_load_13.png", "BD-J_load_14.png"});
      loadingAnimation.run();
      
    } catch (Exception e){
      
      Log.debug(this, "error starting loading animation: " + e.toString());
      
    }
    
    MenuSession.runBenchmark(scene);
    
    // A false result leaves stateController null, which skips the state restore below and makes
    // startXlet log an error instead of starting.
    if(MenuSession.loadMenuSet(scene, context, "images.txt")){
      
      stateController = StateController.getInstance();
      stateController.initialize(scene);
    }else{
      
      Log.error(this, "fail analyzing");
    }
    
    // Load Serialize data if any:	
    if(stateController != null) {
        // The save file path is persistentPath, then the disc id, then stateFileName, so each disc
        // id has its own saved state. A missing file or class is only logged, and initXlet
        // continues either way. The two specific catches must come before catch (Exception), or
        // Java rejects them as unreachable.
        try {
		String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		SerializedCoreMenu.loadFrom(MenuSession.persistentPath + File.separator + discId + File.separator + MenuSession.stateFileName, stateController);
	} catch (FileNotFoundException fnfe) {
		Log.error("", "FileNotFound: There is no SerializedCoreMenu to load");
	} catch (ClassNotFoundException cnfe) {
		Log.error("", "ClassNotFound: There is no SerializedCoreMenu to load");
	} catch (Exception e) {
                Log.logException(this, e);
        }
   }

    // The animation is removed only after the menus and saved state have loaded, so it covers the
    // whole loading phase. It is null when it could not be built.
    if (loadingAnimation != null) {
      loadingAnimation.hide();
      loadingAnimation.destroy();
    }

  }
  
  public void startXlet(){
    
    if(stateController != null){
      
      // currentState is read right after the machine starts, so bookmarks come from the menu model
      // of whichever state is current at that point.
      stateController.startStateMachine();
      
      MenuObject[] bookmarkMenus;
      BookmarkMenu bookmarkMenu;
      
      bookmarkMenus = stateController.currentState.getMenu().getModel().findAllByClass(BookmarkMenu.class);
      
      // findAllByClass may give null or an empty array. Only the first BookmarkMenu found loads
      // its bookmarks.
      if(bookmarkMenus != null && bookmarkMenus.length > 0){
        
        bookmarkMenu = (BookmarkMenu)bookmarkMenus[0];
        
        bookmarkMenu.loadBookmarks();
      }
    }else{
      
      Log.error(this, "startXlet(): stateCtrl is null");
    }
    
  }
  
  public void pauseXlet(){
    
    // Pausing only logs; nothing is released or stopped here.
    Log.error(this, "pauseXlet . . .");
    
  }
  
  public void destroyXlet(boolean force){
    
    Log.error(this, "destroyXlet . . .");
    
    // Shutdown failures are printed to System.out and do not propagate out of destroyXlet. The
    // force flag is not consulted.
    try {
        MenuSession.shutdown();
    } catch (Exception e) {
        System.out.println("Exception caught in destroyXlet: (stack trace follows)");
        e.printStackTrace(System.out);
    }
  }
  
  /**
   * Both devices are configured the same way. The current configuration template is copied, the
   * requested pixel resolution is marked REQUIRED, and the device is asked for the best match,
   * which is null when none fits. HAVi lets a device's configuration change only while the device
   * is reserved, so each device is reserved just before the change and released right after,
   * whether or not the change succeeded.
   */
  private void configureDisplay(int width, int height){
    
    HScreen defaultScreen = HScreen.getDefaultHScreen();
    graphicsDevice = defaultScreen.getDefaultHGraphicsDevice();
    
    HGraphicsConfigTemplate hgct = graphicsDevice.getCurrentConfiguration().getConfigTemplate();
    hgct.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(width, height), HScreenConfigTemplate.REQUIRED);
    HGraphicsConfiguration hgc = graphicsDevice.getBestConfiguration(hgct);
    
    graphicsDevice.reserveDevice(new ResourceReleaseClient());
    
    if(hgc != null){
      
      try{
        
        graphicsDevice.setGraphicsConfiguration(hgc);
        
      }catch(Exception e){
        
        Log.error(this, "ERROR in setting graphics configuration");
        Log.logException(this, e);
      }
    }else{
      
      Log.debug(this, "unable to obtain graphics configuration");
    }
    
    graphicsDevice.releaseDevice();
    
    // The listener is given the device and is notified of its later screen configuration changes.
    graphicsDevice.addScreenConfigurationListener(new ScreenResolutionWaiter(graphicsDevice));
    
    backgroundDevice = defaultScreen.getDefaultHBackgroundDevice();
    
    HBackgroundConfigTemplate hbct = backgroundDevice.getCurrentConfiguration().getConfigTemplate();
    hbct.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, new Dimension(width, height), HScreenConfigTemplate.REQUIRED);
    
    HBackgroundConfiguration hbc = backgroundDevice.getBestConfiguration(hbct);
    
    backgroundDevice.reserveDevice(new ResourceReleaseClient());
    
    if(hbc != null){
      
      try{
        
        backgroundDevice.setBackgroundConfiguration(hbc);
        
      }catch(Exception e){
        
        e.printStackTrace();
        Log.debug(this, e.getMessage());
      }
    }else{
      
      Log.debug(this, "unable to obtain background configuration");
    }
    
    backgroundDevice.releaseDevice();
  }
}
