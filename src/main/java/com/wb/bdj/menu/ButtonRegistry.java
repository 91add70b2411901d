package com.wb.bdj.menu;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import com.wb.bdj.image.ImageCache;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

/**
 * Creates menu objects from their property definitions and keeps them by id.
 */
public class ButtonRegistry
{
    /**
     * The button registry. A map between id to menu objects.
     */
    protected final Hashtable menuById = new Hashtable();

    /// the root button
    MenuContainer rootMenu = null;

    /// floating progress bar button
    FloatingProgressBarMenu floatingProgressBar = null;

    ///  A property set that holds definitions for all the menu items
    final Properties properties;

    ///  cache for loading images for buttons
    final ImageCache loader;

    /**
     * Loads the given property files into one property set. Missing files are
     * skipped, except for base.prop.
     */
    private static Properties loadProperties(String[] files)
    {
        try {
            Properties loaded = new Properties();
            for (int i = 0; i < files.length; ++i) {
                String w = files[i];
                try {
                    FileInputStream in = new FileInputStream(w);
                    try {
                        loaded.load(in);
                    }
                    finally {
                        in.close();
                    }
                    continue;
                }
                catch (FileNotFoundException e) {
                    if (w.endsWith("base.prop")) {
                        throw e;
                    }
                    // didn't find text properties, no further action
                }
            }
            return loaded;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Constructor
     */
    protected ButtonRegistry(final ImageCache iload, Properties toload)
    {
        properties = toload;
        loader = iload;
    }

    /**
     * Constructor
     */
    public ButtonRegistry(String[] szWatches, ImageCache iLoad)
    {
        this(loadProperties(szWatches), iLoad);
    }

    /**
     * Constructor
     */
    public ButtonRegistry(Properties theprop, ImageCache iLoad)
    {
        properties = theprop;
        loader = iLoad;
        rootMenu = new MenuContainer("root", null, theprop, this);
        menuById.put("root", rootMenu);
        floatingProgressBar = new FloatingProgressBarMenu("floating_progress_bar", null, theprop, this);
        // the objects are created at this point; their neighbors are linked
        // once they are all registered.
        linkNavigation();
    }

    private void linkNavigation()
    {
        Enumeration keys = properties.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (key.endsWith(".nav")) {
                int endName = key.indexOf('.');
                String name = key.substring(0, endName);
                String value = properties.getProperty(key);
                DelimitedReader params = new DelimitedReader (value, ",");
                try {
                    MenuButton target = (MenuButton)getMenuObject(name);
                    MenuButton[] neighbors = target.neighbors;
                    for (int i = 0; i < neighbors.length && params.hasMore(); ++i) {
                        String nm = params.next();
                        if (neighbors[i] == null) {
                            if ("dismissParent".equals(nm)) {
                                neighbors[i] = MenuButton.DISMISS_PARENT;
                            }
                            else {
                                neighbors[i] = (MenuButton)getMenuObject(nm);
                            }
                        }
                    }
                }
                catch (RuntimeException rte) {
                    Log.info(new Object(), "ERROR: bad config entry: " + key +
                                     '=' + value +
                                     ": " + rte);
                }
            }
        }
    }

    /**
     * Instantiates a MenuObject based on its value as specified in this button
     * registry's properties file as well as its type.
     * 
     *   id          String,      identifies the button uniquely by its key
     *   parent      MenuContainer, the menu container this button belongs to
     *   properties  Properties,  the property bag that defines this button
     * 
     * @return the new menu object if its type is known, null otherwise.
     */
    public MenuObject createMenuObject(String id, MenuContainer parent, Properties properties)
    {
        MenuObject result;
        String type = properties.getProperty(id + ".type");
        if ("Button".equals(type)) {
            result = new MenuButton(id, parent, properties, this);
        }
        else if ("Menu".equals(type)) {
            result = new MenuContainer(id, parent, properties, this);
        }
        else if ("RadioGroup".equals(type)) {
            result = new ScrollingMenu(id, parent, properties, this);
        }
        else if ("CheckboxGroup".equals(type)) {
            result = new CheckboxGroup(id, parent, properties, this);
        }
        else if ("MenuExitButton".equals(type)) {
            result = new MenuExitButton(id, parent, properties, this);
        }
        else if ("AudioSettingsRadioGroup".equals(type)) {
            result = new AudioSettingsRadioGroup(id, parent, properties, this);
        }
        else if ("SubtitleSettingsRadioGroup".equals(type)) {
            result = new SubtitleSettingsRadioGroup(id, parent, properties, this);
        }
        else if ("CommentaryAudioSettingsRadioGroup".equals(type)) {
            result = new CommentaryAudioSettingsRadioGroup(id, parent, properties, this);
        }
        else if ("CommentarySubtitleRadioGroup".equals(type)) {
            result = new CommentarySubtitleRadioGroup(id, parent, properties, this);
        }
        else if ("FeatureCommentaryCheckboxGroup".equals(type)) {
            result = new FeatureCommentaryCheckboxGroup(id, parent, properties, this);
        }
        else if ("GenericSubtitleRadioGroup".equals(type)) {
            result = new GenericSubtitleRadioGroup(id, parent, properties, this);
        }
        else if ("GenericSubtitleCheckboxGroup".equals(type)) {
            result = new GenericSubtitleCheckboxGroup(id, parent, properties, this);
        }
        else if ("SceneSelectionsMenu".equals(type)) {
            result = new PageNavigationMenu(id, parent, properties, this);
        }
        else if ("ChapterButton".equals(type)) {
            result = new ChapterOverlayButton(id, parent, properties, this);
        }
        else if ("SpecialFeaturesMenu".equals(type)) {
            result = new SpecialFeaturesMenu(id, parent, properties, this);
        }
        else if ("SFExtraMenu".equals(type)) {
            result = new DurationMenu(id, parent, properties, this);
        }
        else if ("BookmarksMenu".equals(type)) {
            result = new BookmarkMenu(id, parent, properties, this);
        }
        else if ("DialogMenu".equals(type)) {
            result = new DialogMenu(id, parent, properties, this);
        }
        else if ("SceneSelectionsButton".equals(type)) {
            result = new SceneSelectionsButton(id, parent, properties, this);
        }
        else if ("FloatingProgressBarMenu".equals(type)) {
            result = new FloatingProgressBarMenu(id, parent, properties, this);
        }
        else if ("ProgressBarElement".equals(type)) {
            result = new TimedProgressBar(id, parent, properties, this);
        }
        else if ("MenuAudioButton".equals(type)) {
            result = new AudioButton(id, parent, properties, this);
        }
        else if ("PaginalIndicesMenu".equals(type)) {
            result = new PaginalIndicesMenu(id, parent, properties, this);
        }
        else if ("PaginalItemsMenu".equals(type)) {
            result = new PaginalItemsMenu(id, parent, properties, this);
        }
        else if ("MusicJukeboxButton".equals(type)) {
            result = new MusicJukeboxButton(id, parent, properties, this);
        }
        else if ("BitmapTextMenu".equals(type)) {
            result = new BitmapTextItem(id, parent, properties, this);
        }
        else if ("ECCommentaryCheckboxButton".equals(type)) {
            result = new ECCommentaryCheckboxButton(id, parent, properties, this);
        }
        else if ("FeatureVideoRadioGroup".equals(type)) {
            result = new FeatureVideoRadioGroup(id, parent, properties, this);
        }
        else if ("LiveTitleButton".equals(type)) {
            result = new LiveTitleButton(id, parent, properties, this);
        }
        else {
            return null;
        }
        if (menuById.put(id, result) != null) {
            Log.info(new Object(), "***ERROR in MenuObject createInstance: warning: object of id = " + id + " has been created previously!");
        }
        return result;
    }

    /**
     * Return the MenuObject with ID id
     * @param id String
     * @return MenuObject
     */
    public MenuObject getMenuObject(String id)
    {
        return (MenuObject)menuById.get(id);
    }

    /**
     * Find all instances of a given MenuObject class.
     * @param clazz Class
     * @return MenuObject[]
     */
    public MenuObject[] findAllByClass(Class clazz)
    {
        // return array for caller to iterate over
        ArrayList liste = new ArrayList();
        for (Iterator iterator = menuById.values().iterator();
             iterator.hasNext();) {
            Object nextObject = iterator.next();
            if (clazz.isInstance(nextObject)) {
                liste.add(nextObject);
            }
        }
        return (MenuObject[])liste.toArray(new MenuObject[liste.size()]);
    }

    /**
     * Find all menu objects whose helper is an instance of the given class.
     * @param clazz Class
     * @return MenuObject[]
     */
    public MenuObject[] findAllByType(Class clazz)
    {
        // return array for caller to iterate over
        ArrayList liste = new ArrayList();
        for (Iterator iterator = menuById.values().iterator();
             iterator.hasNext();) {
            MenuObject nextObject = (MenuObject)iterator.next();
            if (clazz.isInstance(nextObject.helper)) {
                liste.add(nextObject);
            }
        }
        return (MenuObject[])liste.toArray(new MenuObject[liste.size()]);
    }

    /**
     * Return all ids in this registry.
     * @return Set
     */
    Set getIds()
    {
        return menuById.keySet();
    }

    /**
     * Returns the floating progress bar.
     * @return FloatingProgressBarMenu
     */
    public FloatingProgressBarMenu getFloatingProgressBar()
    {
        return floatingProgressBar;
    }

    /**
     * Returns the properties.
     * @return Properties
     */
    public Properties getProperties()
    {
        return properties;
    }

    /**
     * Return the root MenuObject or null if it has not been initialized.
     * @return MenuContainer
     */
    public MenuContainer getRootMenu()
    {
        return rootMenu;
    }

    /**
     * Sets the root MenuObject.
     * @param rootMenu MenuContainer
     */
    public void setRootMenu(MenuContainer rootMenu)
    {
        this.rootMenu = rootMenu;
    }

    /**
     * Rethrows the given throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T)thrown;
    }
}
