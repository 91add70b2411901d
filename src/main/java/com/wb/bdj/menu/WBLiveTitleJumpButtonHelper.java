/*
 * Title-jump button helper that, before jumping, fetches stream info over XML, downloads and
 * unpacks a zip into the binding unit directory, and asks the Blu-ray VFS manager to update from
 * the extracted files. onActivate shows a looping load animation while requestVfsUpdate runs, then
 * writes the playlist id to register 2052 and hands over to the parent onActivate. A
 * DataException, or any failure of the XML call, opens the item's no-network dialog instead of
 * jumping. IO or VFS preparation failures delete the extracted files, write 100000 to register
 * 2052 and still hand over. extractedPaths carries the latest download's files to the update check
 * and the cleanup.
 */
package com.wb.bdj.menu;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.model.DataException;
import com.wb.bdj.model.TrailerInfo;
import com.wb.bdj.net.XmlClient;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;
import com.wb.xml.XmlElement;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;
import org.havi.ui.HScene;

public class WBLiveTitleJumpButtonHelper extends SpecialFeatureTitleJumpButtonHelper {

	public WBLiveTitleJumpButtonHelper(String[] titleIndexStrings) {
		super(titleIndexStrings);
	}

	public void onActivate(MenuObject item, MenuActions actions) {
		// Only LiveTitleButton items with a title index set are handled. Any other item does
		// nothing here, not even the super call.
		if (item instanceof LiveTitleButton && titleIndex != -1) {
			// When the dialog is null, network failures are only logged and nothing is shown.
			MenuContainer noNetworkDialog = ((LiveTitleButton)item).noNetworkDialog;
			try {
				XmlElement xelt = XmlClient.call("http://streaming.example/web/streaming.jsp", "");
				TrailerInfo n2ti = new TrailerInfo(xelt);
				try {
					FrameAnimationLoop fal = null;
					try {
						// The animation is stopped in finally, so it ends even when the update
						// throws, before any register is written.
						fal = new FrameAnimationLoop((HScene)actions.getComponent(), "resources", new String[]{
								"BD-J_load_00.png", "BD-J_load_02.png", "BD-J_load_04.png",
								"BD-J_load_06.png", "BD-J_load_08.png", "BD-J_load_10.png",
								"BD-J_load_12.png", "BD-J_load_14.png" 
						}, 3000, 0L, 0);
						fal.start();
						requestVfsUpdate(n2ti);
					} finally {
						if(fal != null) {
							fal.stop();
						}
					}
					PlayerRegisters.setGpr(2052, n2ti.getPlaylistId());
					super.onActivate(item, actions);
				} catch (DataException c2e) {
					Log.error(this, "ERROR: NetworkException");
					Log.logException(this, c2e);
					if(noNetworkDialog != null) {
						noNetworkDialog.setSelectedItem(actions.getCurrentItem());
						actions.enterGroup(noNetworkDialog);
					}
				} catch (IOException e) {
					Log.error(this, "ERROR: IOException");
					Log.logException(this, e);
					PlayerRegisters.setGpr(2052, 100000);
					deleteFiles((String[])extractedPaths.toArray(new String[extractedPaths.size()]));
					super.onActivate(item, actions);
				} catch (PreparingFailedException e) {
					Log.error(this, "ERROR: PreparingFailedException");
					Log.logException(this, e);
					PlayerRegisters.setGpr(2052, 100000);
					deleteFiles((String[])extractedPaths.toArray(new String[extractedPaths.size()]));
					super.onActivate(item, actions);
				}
			} catch (IOException ioe) {
				Log.logException(this, ioe);
				if(noNetworkDialog != null) {
					noNetworkDialog.setSelectedItem(actions.getCurrentItem());
					actions.enterGroup(noNetworkDialog);
				}
			} catch (Exception e) {
				if(noNetworkDialog != null) {
					noNetworkDialog.setSelectedItem(actions.getCurrentItem());
					actions.enterGroup(noNetworkDialog);
				}
			}
		}
	}
	/**
	 * Removes files accepted by M2tFileFilter from the binding unit directory, extracts the
	 * archive there, and requests a VFS update only when an extracted path contains the
	 * description. The update uses the description and short description as file names under that
	 * directory.
	 */
	private void requestVfsUpdate(TrailerInfo n2ti) throws DataException, IOException, PreparingFailedException {
		File buda = new File(MenuSession.bindingUnitPath);
		File[] mp4Files = buda.listFiles(new M2tFileFilter(this));
		for(int i = 0; i < mp4Files.length; i ++) {
			try {
				mp4Files[i].delete();
			} catch (Exception e) {
			}
		}
		downloadAndExtract(n2ti.getArchive(), MenuSession.bindingUnitPath);
		boolean readyToJoin = false;
		for(int i = 0; i < extractedPaths.size(); i ++) {
			// indexOf above 0 means the description occurs after the first character; e.g.
			// "/buda/x.xml" contains "x.xml" at index 6.
			if(((String)extractedPaths.get(i)).indexOf(n2ti.getDescription()) > 0) {
				readyToJoin = true;
				break;
			}
		}
		if(readyToJoin) {
			VFSManager.getInstance().requestUpdating(MenuSession.bindingUnitPath + File.separator + n2ti.getDescription(),
					MenuSession.bindingUnitPath + File.separator + n2ti.getShortDescription(), true);
			Log.error(this, "Finish requesting VFS Update") ;
		}
	}
	
	private void deleteFiles(String[] filePaths) {
		for(int i = 0; i < filePaths.length; i ++) {
			// the stored paths are already absolute
			(new File(filePaths[i])).delete();
		}
	}
	
	/**
	 * Download a zip file from the given url and extract it
	 * to the binding unit directory.
	 * 
	 * @param location the URL to download data from
	 * @param filesystemRoot the directory where data
	 * should be extracted to
	 * 
	 */
	private void downloadAndExtract(String location, String filesystemRoot) throws DataException, IOException {
		final int BUFFER = 2048;
		ZipInputStream zis = null;
		ZipEntry entry = null;
		// Only this download's files are kept, so earlier ones are neither matched nor deleted.
		extractedPaths.clear();
		try {
			try {
				URL url = new URL(location);
				zis = new ZipInputStream(new BufferedInputStream(url
						.openStream()));
			} catch (IOException e) {
				// Failures to open the stream or read an entry are rethrown as DataException,
				// which onActivate treats as no network.
				throw new DataException(e.getMessage());
			}

			try {
				entry = zis.getNextEntry();
			} catch (IOException e) {
				throw new DataException(e.getMessage());
			}
			byte data[] = new byte[BUFFER];
			// The canonical root ends with a separator so the prefix test below cannot match a
			// sibling directory such as root2.
			String rootPath = new File(filesystemRoot, ".").getCanonicalPath();
			if (!rootPath.endsWith(File.separator)) {
				rootPath = rootPath + File.separator;
			}
			while (entry != null) {				
				File newfile = new File(filesystemRoot, entry.getName());
				long fileSize = newfile.length();
				// Entries that resolve outside the root, or that would overwrite an existing
				// non-empty file that cannot be written, are skipped and reading moves to the next
				// entry.
				if (!newfile.getCanonicalPath().startsWith(rootPath)
						|| (fileSize > 0 && !newfile.canWrite())) {
					Log.error("", "skip "+entry.getName());
					try {
						entry = zis.getNextEntry();
					} catch (IOException e) {
						throw new DataException(e.getMessage());
					} // end try
					continue;
				} // end if
				OutputStream os = new FileOutputStream(newfile);

				int len;

				try {
					try {
						len = zis.read(data);
					} catch (Exception e) {
						throw new DataException(e.getMessage());
					}
					while (len > -1) {
						os.write(data, 0, len);
						try {
							len = zis.read(data);
						} catch (IOException e) {
							throw new DataException(e.getMessage());
						}
					}
				} finally {
					// The output file is closed even when a read fails part way.
					os.close();
				}

				Log.error("", "Extracted to BUDA " + entry.getName());
				// Absolute paths are stored so deleteFiles and the description match can use them
				// directly.
				extractedPaths.add(newfile.getAbsolutePath());
				try {
					entry = zis.getNextEntry();
				} catch (IOException e) {
					throw new DataException(e.getMessage());
				}
			}

		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
		Log.error("", "Downloaded and extracted " + location);
	}
	/**
	 * Files written by the last downloadAndExtract; it is cleared at the start, so after a failed
	 * download it holds only the files finished before the failure.
	 */
	ArrayList extractedPaths = new ArrayList();
}
