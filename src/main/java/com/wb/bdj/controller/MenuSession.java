/*
 * Holds process-wide static menu session state and sets it up: the player profile, the persistent,
 * binding unit and virtual file system paths, the chosen menu image folder and its image cache.
 * loadMenuSet runs initPaths first and, only if that succeeds, picks the language folder under
 * BDMV/JAR and builds the ImageCache. runBenchmark times off-screen blits to set benchmarkLevel.
 * selectService saves the state controller to persistent storage, releases resources through
 * shutdown and then selects another title through the service context.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.AnimationTask;
import com.wb.bdj.menu.QueuedAnimationTask;
import com.wb.bdj.menu.MenuButton;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.ti.DiscManager;

import sly.SlyReg;

import com.wb.bdj.model.ToggleState;
import com.wb.bdj.font.FontManager;
import com.wb.bdj.image.ImageCache;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;
import com.wb.bdj.util.TextUtil;

public class MenuSession {
	/**
	 * Profile codes compared against bits 16 to 19 of player register 31 in initPaths; any other
	 * value makes initPaths fail.
	 */
	public static final int PROFILE_1_0 = 0;
	public static final int PROFILE_1_1 = 1;
	public static final int PROFILE_2_0 = 3;
	public static final int PROFILE_3 = 8;
	public static int playerProfile;
	public static final int SETTING_OFF = 0;
	public static final int SETTING_ON = 1;
	/**
	 * SETTING_ON when the last benchmark scored 85 or more, else SETTING_OFF; benchmarkScore is in
	 * rounds per second.
	 */
	public static int benchmarkLevel;
	public static float benchmarkScore = 0;
	// References to various file paths
	public static String persistentPath = "", bindingUnitPath = "";
	public static String vfsRoot = "", jarBasePath = "",
			menuPath = "", loadedMenuLang = "";
	/**
	 * Folder name under the JAR directory that is used when the menu language folder has no
	 * images.txt.
	 */
	public static final String DEFAULT_MENU_SET = "04518",
			ALT_MENU_SET = "15631";

	public static ImageCache imageCache = null;
	public static String stateFileName = "CMState.ser";
	private static XletContext xletContext;
	public static HashMap menuHandlers = new HashMap();
	public static ToggleState primaryTrackState = 
		new ToggleState(true), secondaryTrackState = 
			new ToggleState(false);
	public static ArrayList pendingItems = new ArrayList();
	public static Component rootComponent;
	public static MenuButton currentMenu = null, previousMenu = null;
	public static boolean active = true;

	/**
	 * Returns false only when initPaths fails. The menu language defaults to "eng" when unset, and
	 * its folder name is encoded by TextUtil.encodeKey. That folder is used only if it holds
	 * images.txt; otherwise menuPath falls back to DEFAULT_MENU_SET and loadedMenuLang becomes
	 * "eng". LanguageTrackConfig reads loadedMenuLang to choose its fallback track list.
	 */
	public static boolean loadMenuSet(Component menuWrapper, XletContext ctx, String imageCacheFilename) {
		if (!initPaths(menuWrapper, ctx)) return false;
		String menuLang = Language.getMenuLanguage();
		if (menuLang == null) menuLang = "eng";
		String candidatePath = jarBasePath + TextUtil.encodeKey(menuLang);
		try { 
			// The stream is opened only to test that the file exists, then closed at once.
			FileInputStream fst = new FileInputStream(candidatePath
					+ File.separator + "images.txt");
			menuPath = candidatePath;
			loadedMenuLang = menuLang;
			fst.close();
		} 	catch (Exception e) {
			Log.error("", candidatePath + File.separator + "images.txt does not exist, default to "
					+ DEFAULT_MENU_SET + "(" + "eng" + ")");
			menuPath = jarBasePath + DEFAULT_MENU_SET;
			loadedMenuLang = "eng";
		}
		Log.error("", "menuLang=" + menuLang + ", menuPath=" + menuPath
				+ ", loadedMenuSet=" + loadedMenuLang);
		imageCache = new ImageCache(menuWrapper, imageCacheFilename);
		return true;
	}

	public static boolean initPaths(Component menuWrapper, XletContext ctx) {
		xletContext = ctx;
		rootComponent = menuWrapper;
		// Find player profile
		playerProfile = SlyReg.getInstance().getPSR(31) >> 16; 
		// Keeps the four bits above bit 16; for example a register value of 0x00030000 gives 3,
		// which is PROFILE_2_0.
		playerProfile &= 0xf;
		if (playerProfile != PROFILE_1_0 && playerProfile != PROFILE_1_1
				&& playerProfile != PROFILE_2_0 && playerProfile != PROFILE_3)
			return false;
		// Find persistent storage path (in DVB persistent root)
		String pPath = System.getProperty("dvb.persistent.root");
		String orgId = (String)ctx.getXletProperty("dvb.org.id");
		String appId = (String)ctx.getXletProperty("dvb.app.id");
		// persistentPath becomes root, org id and app id joined by separators, with a separator
		// added after the root if it lacks one; an empty property leaves it unchanged.
		if (pPath != null && pPath.length() > 0) {
			if (pPath.charAt(pPath.length() - 1) != File.separatorChar)
				pPath += File.separator;
			persistentPath = pPath + orgId + File.separator + appId;
		}
		Log.error("", "adaPath=" + persistentPath);
		String bPath = null;
		// Find binding unit persistent root
		if (playerProfile != PROFILE_1_0) {
			// Profile 1.0 skips the binding unit property, and a SecurityException leaves
			// bindingUnitPath unchanged instead of failing initialisation.
			try {
				bPath = System.getProperty("bluray.bindingunit.root");
			} catch (SecurityException se) {
				Log.error("", "bluray.bindingunit.root is not available: "
						+ se.getMessage());
				bPath = null;
			}
		}
		// bindingUnitPath is the binding unit root plus the org id and the current disc id.
		String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
		if (bPath != null && bPath.length() > 0) {
			if (bPath.charAt(bPath.length() - 1) != File.separatorChar)
				bPath += File.separator;
			bindingUnitPath = bPath + orgId + File.separator + discId;
		}
		Log.error("", "budaPath=" + bindingUnitPath);
		vfsRoot = System.getProperty("bluray.vfs.root");
		// Without a virtual file system root no menu folder can be built, so initialisation fails
		// here.
		if (vfsRoot == null || vfsRoot.length() == 0) {
			Log.debug("", "vfsPath is empty:" + vfsRoot);
			return false;
		}
		if (!File.separator.equals(vfsRoot.substring(vfsRoot.length() - 1)))
			vfsRoot += File.separator;
		Log.error("", "vfsPath=" + vfsRoot);
		// All menu set folders are looked up under BDMV/JAR of the virtual file system root.
		jarBasePath = vfsRoot + "BDMV" + File.separator + "JAR" + File.separator;
		return true;
	}

	/**
	 * Clears a 720x480 off-screen image to transparent 100 times, drawing it centred at 600,300 on
	 * a 1920x1080 surface and syncing each time. The score is rounds per second: 100 rounds in
	 * 1000 ms gives 100 and SETTING_ON, while 1250 ms gives 80 and SETTING_OFF. Afterwards the
	 * screen is cleared and the buffer flushed.
	 */
	public static void runBenchmark(Component menuWrapper) {
		int width = 1920, height = 1080;
		int bmW = 720, bmH = 480;
		int ofsX = (width - bmW) >> 1, ofsY = (height - bmH) >> 1;
		int w = 1920, h = 1080, iRounds = 100;
		long totalTime = 0;
		// Buffer.
		Image buf = menuWrapper.createImage(bmW, bmH);
		Graphics2D g = (Graphics2D)menuWrapper.getGraphics();
		// Bench.
		for (int idx = 0; idx < iRounds; idx++) {
			long startTime = System.currentTimeMillis();
			// Blit.
			Graphics2D bg = (Graphics2D)buf.getGraphics();
			bg.setComposite(AlphaComposite.SrcOver);
			bg.setColor(new Color(0, 0, 0, 0));
			bg.fillRect(0, 0, bmW, bmH);
			bg.dispose();
			bg = null;
			g.drawImage(buf, ofsX, ofsY, null);
			Toolkit.getDefaultToolkit().sync();
			totalTime += System.currentTimeMillis() - startTime;
		}
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, w, h);
		Toolkit.getDefaultToolkit().sync();
		g.dispose();
		g = null;
		buf.flush();
		buf = null;
		System.gc();
		// Score.
		benchmarkScore = ((float)iRounds * 1000.0f) / ((float)totalTime);
		Log.info("", "benchmark score: " + benchmarkScore);
		Log.info("", "GPR2047=" + PlayerRegisters.getGpr(2047)
				+ ", GPR2048=" + PlayerRegisters.getGpr(2048));
		// Eval.
		if (benchmarkScore < 85.0f) benchmarkLevel = SETTING_OFF;
		else benchmarkLevel = SETTING_ON;	
	}

	/**
	 * Order matters: the state is saved before shutdown releases the state controller's resources,
	 * and only then is the title with the given index selected. The listener is added before
	 * select so that it receives that selection's events. Any exception is logged and skips the
	 * remaining steps.
	 */
	public static void selectService(int index, ServiceContextListener listener) {
		try {
			// Serialize.
			String discId = DiscManager.getDiscManager().getCurrentDisc().getId();
			// Creates the per-disc folder under persistentPath that holds stateFileName.
			new File(persistentPath, discId).mkdir();
			new SerializedCoreMenu().saveTo(persistentPath + File.separator + discId + File.separator 
					+ stateFileName, StateController.getInstance());
			// Release.
			shutdown();
			// Proceed.
			BDLocator loc = new BDLocator(null, index, -1);
			Service s = SIManager.createInstance().getService(loc);
			ServiceContext ctx = ServiceContextFactory.getInstance()
				.getServiceContext(xletContext);
			if (listener != null) ctx.addListener(listener);
			ctx.select(s);
		} catch (Exception ex) {
			Log.logException("", ex);
		}
	}

	/**
	 * imageCache is null-checked because loadMenuSet may never have run.
	 */
	public static void shutdown() {
		// Cache.
		if (imageCache != null)	imageCache.clear();
		menuHandlers.clear();
		// Resources.
		StateController.getInstance().releaseResources();
		FontManager.clear();
		SoundPlayer.releaseAll();
		QueuedAnimationTask.shutdown();
		AnimationTask.cancelAll();
	}
}
