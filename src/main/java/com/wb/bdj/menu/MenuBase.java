package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Properties;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

/**
 * Base class for menus that scroll their chapter buttons in and out of view,
 * page by page, within a clipping area.
 */
public abstract class MenuBase extends CallbackMenu
{
    /**
     * An ArrayList of MenuButton objects representing page buttons
     */
    ArrayList pageButtons = new ArrayList();

    /**
     * An int representing how many chapters per page. Set from the properties
     * file via the 'numChaptersPerPage' property.
     */
    final int chaptersPerPage;

    /**
     * A list of Point objects representing the positions in which the chapter
     * buttons of the visible page are placed.
     */
    final Point[] chapterPositions;

    /**
     * An ArrayList of chapter buttons. Used for scrolling purposes.
     */
    final ArrayList chapterButtons = new ArrayList();

    /**
     * An int that represents the chapter button index at which the visible
     * page starts
     */
    int chapterOffset = 0;

    /**
     * A MenuContainer object that represents the heading.
     */
    MenuContainer heading;

    /**
     * A MenuContainer object that represents the body.
     */
    MenuContainer body;

    /**
     * A Component representing the last component this object
     * was displayed onto
     */
    Component currentComponent;

    /**
     * Represents the clipping rectangle this object uses when scrolling
     */
    Rectangle clipRect;

    /**
     * The neighbor slot of each page button that leads to the chapter button
     * of the visible page. Set via 'navDirFromPageBtnToChapterBtn':
     * right = 0, up = 1, left = 2, down = 3 (default).
     */
    int navDirection = 3;

    /**
     * An int that represents the index of the last selected chapter button
     */
    int lastSelectedIndex = -1;

    /**
     * Constructor. It loads this menu's page and chapter buttons.
     * 
     * @param id
     *            the id under which this menu's settings are stored
     * @param parent
     *            the parent menu
     * @param properties
     *            settings from which this menu item is reading its settings
     * @param menuRegistry
     *            to be used to fetch any child menu object references
     */
    public MenuBase(String id, MenuContainer parent, Properties properties, ButtonRegistry menuRegistry)
    {
        super(id, parent, properties, menuRegistry);

        // heading and body are looked up, not created by this menu
        //
        String str = properties.getProperty(id+".heading");
        if (str != null && str.length() > 0) {
            try {
                heading = (MenuContainer)menuRegistry.getMenuObject(str);
            }
            catch (RuntimeException ex) {
                heading = null;
            }
        }

        str = properties.getProperty(id+".body");
        if (str != null && str.length() > 0) {
            try {
                body = (MenuContainer)menuRegistry.getMenuObject(str);
            }
            catch (RuntimeException ex) {
                body = null;
            }
        }

        // load this menu's navigational configuration with respect to
        // page & chapter buttons
        //
        str = properties.getProperty(id+".navDirFromPageBtnToChapterBtn");
        if (str != null && str.length() > 0) {
            str = str.toLowerCase();
            if (str.equals ("up")){
                navDirection = 1;
            }
            if (str.equals ("down")){
                navDirection = 3;
            }
            if (str.equals ("left")){
                navDirection = 2;
            }
            if (str.equals ("right")){
                navDirection = 0;
            }
        }

        // create page buttons
        //
        str = properties.getProperty(id+".chapterPagesButtons");
        if (str != null && str.length() > 0) {
            DelimitedReader st = new DelimitedReader (str, ",");
            while (st.hasMore()) {
                String chapterPageButton = st.next().trim();
                MenuObject page = menuRegistry.createMenuObject(chapterPageButton, this, properties);
                if (!(page instanceof MenuButton)) {
                    Log.debug(this, "ERROR: no such page Button of id: "+chapterPageButton);
                }
                else {
                    pageButtons.add(page);
                }
            }
        }

        // load chapter positions
        //
        chaptersPerPage = Integer.parseInt(properties.getProperty(id+".numChaptersPerPage"));
        chapterPositions = new Point[chaptersPerPage];
        for (int i = 0; i < chaptersPerPage; i++) {
            str = properties.getProperty(
                id+".chapterPosition"+(i + 1));
            int comma = str.indexOf(',');
            chapterPositions[i] = new Point(
                Integer.parseInt(str.substring(0, comma)),
                Integer.parseInt(str.substring(comma + 1)));
        }

        // link the page buttons to their neighbors, wrapping around, if they
        // are not explicitly specified using the ".nav" property
        //
        if (pageButtons.size() > 1) {
            for (int i = 0; i < pageButtons.size(); i++) {
                MenuButton btn = (MenuButton)pageButtons.get(i);
                str = properties.getProperty(btn.configKey + ".nav");
                if (str == null || str.trim().length() <= 0) {
                    // if nav is not specified in settings, then default links
                    //
                    MenuButton[] neighbors = btn.neighbors;
                    int prev = i-1; // might be in illegal state [i.e. <0]
                    neighbors[2] =
                        (MenuButton)pageButtons.get(prev < 0 ? pageButtons.size()-1 : prev);
                    int next = i+1; // might be in illegal state [i.e. >= size]
                    neighbors[0] =
                        (MenuButton)pageButtons.get(next == pageButtons.size() ? 0 : next);
                }
            }
        }

        // create chapter buttons
        //
        str = properties.getProperty(id+".chapterButtons");
        if (chapterButtons != null && str != null && str.length() > 0) {

            DelimitedReader st = new DelimitedReader (str, ",");
            while (st.hasMore()) {
                String chapterButton = st.next().trim();
                MenuObject menuObject = menuRegistry.createMenuObject(chapterButton, this, properties);
                if (menuObject == null) {
                    Log.debug(this, "ERROR: no such child of id: "+chapterButton);
                }
                else {
                    chapterButtons.add(menuObject);
                }
            }
        }

        // decide on clipping area size
        //
        if (chapterButtons.size() > 0) {
            Dimension size = ((MenuObject)chapterButtons.get(0)).getPreferredSize();
            clipRect =  new Rectangle(
                originX + (chapterPositions[0].x),
                originY + (chapterPositions[0].y),
                chapterPositions[chapterPositions.length-1].x -
                chapterPositions[0].x + size.width,
                chapterPositions[chapterPositions.length-1].y -
                chapterPositions[0].y + size.height);
        }

        // link the chapter buttons to their neighbors, wrapping around, to
        // dismissing the parent and to the page button of their page, if they
        // are not explicitly specified using the ".nav" property
        //
        if (chapterButtons.size() > 1) {
            for (int i = 0; i < chapterButtons.size(); i++) {
                MenuButton btn = (MenuButton)chapterButtons.get(i);
                str = properties.getProperty(btn.configKey + ".nav");
                if (str == null || str.trim().length() <= 0) {
                    // if nav is not specified in settings, then default links
                    //
                    MenuButton[] neighbors = btn.neighbors;
                    int prev = i-1; // might be in illegal state [i.e. <0]
                    neighbors[2] =
                        (MenuButton)chapterButtons.get(prev < 0 ? chapterButtons.size()-1 : prev);
                    int next = i+1; // might be in illegal state [i.e. >= size]
                    neighbors[0] =
                        (MenuButton)chapterButtons.get(next == chapterButtons.size() ? 0 : next);
                    neighbors[3] = MenuButton.DISMISS_PARENT;
                    if (pageButtons.size() > i/chaptersPerPage) {
                        neighbors[1] = (MenuButton)pageButtons.get(i/chaptersPerPage);
                    }
                }
            }
        }

        applyChapterPositions();
        highlightChapter(chapterOffset);
    }

    /**
     * For each page button, associate it with the given chapter button. This
     * way, whenever the cursor is moved from a page button towards the
     * chapters, it lands on the given chapter button.
     */
    void highlightChapter(int chapterButtonIdx)
    {
        if (chapterButtonIdx >= chapterButtons.size()) {
            return; // no chapter buttons available, no highlighting
        }
        MenuButton scrolledChapterButton = chapterButtonAt(chapterButtonIdx);
        for (int i = 0; i < pageButtons.size(); i++) {
            // while on a page button, moving in the configured direction
            // lands on the scrolled chapter button
            ((MenuButton)pageButtons.get(i)).neighbors [navDirection] = scrolledChapterButton;
        }
    }

    /**
     * Applies the offset - the start chapter - by placing the chapters of the
     * visible page onto the chapter positions.
     */
    void applyChapterPositions()
    {
        for (int i = 0; i < chaptersPerPage; i++) {
            int idx = i + chapterOffset;
            if (idx >= chapterButtons.size()) {
                break;
            }
            MenuObject mo = (MenuObject)chapterButtons.get(idx);
            mo.positionX = chapterPositions[i].x;
            mo.positionY = chapterPositions[i].y;
        }
    }

    /**
     * Animates scrolling the chapters forwards or backwards to the page of the
     * given index.
     * 
     * @param from
     *            the index containing an offset from zero inside the total
     *            number of chapter buttons
     * @param currentComponent
     *            a Component used for painting
     */
    void scrollChapters(int from, Component currentComponent)
    {
        Dimension toAdd = new Dimension(0, 0); // translation amount
        if (chapterPositions.length > 1) {

            // calculate the distance by which chapter positions
            // are offset before and after the chapters slide
            //
            toAdd.width = (chapterPositions[1].x -
                chapterPositions[0].x)*chaptersPerPage;
            toAdd.height = (chapterPositions[1].y -
                chapterPositions[0].y)*chaptersPerPage;

            if (chapterButtons.size() > 0) {
                Dimension size = ((MenuObject)chapterButtons.get(0)).getPreferredSize();
                if (toAdd.width != 0) {
                    toAdd.width += size.width/2;
                }
                if (toAdd.height != 0) {
                    toAdd.height += size.height/2;
                }
            }
        }

        from -= from%chaptersPerPage; // select group by given goto index

        if (chapterOffset > from) {

            // rest: number of chapters from chapterOffset until the end of array
            //
            int rest = (chapterButtons.size() - chapterOffset);
            int lastGroup;
            if (rest > chaptersPerPage) {
                lastGroup = chaptersPerPage;
            }
            else {
                lastGroup = rest;
            }
            int queueSize = chaptersPerPage + lastGroup;

            MenuObject[] sprites = new MenuObject[queueSize];
            Point[] startPoints = new Point[queueSize];
            Point[] endPoints = new Point[queueSize];
            int si = 0;

            for (int i = 0; i < chaptersPerPage; i++) {
                int idx = i + chapterOffset;
                if (idx >= chapterButtons.size()) {
                    break;
                }
                Point rp = chapterPositions[i];
                sprites[si] = (MenuObject)chapterButtons.get(idx);
                startPoints[si] = rp;
                endPoints[si] = new Point(rp.x + toAdd.width, rp.y + toAdd.height);
                ++si;
            }

            chapterOffset = from;

            for (int i = 0; i < chaptersPerPage; i++) {
                int idx = i + chapterOffset;
                Point rp = chapterPositions[i];
                sprites[si] = (MenuObject)chapterButtons.get(idx);
                startPoints[si] = new Point(rp.x - toAdd.width, rp.y - toAdd.height);
                endPoints[si] = rp;
                ++si;
            }

            MenuPainter.animateSprites(sprites, currentComponent, startPoints, endPoints, 900, clipRect);
            highlightChapter(chapterOffset);
        }
        else if (chapterOffset < from) {


            // rest: number of chapters from the new offset until the end of array
            //
            int rest = (chapterButtons.size() - from);
            int lastGroup;
            if (rest > chaptersPerPage) {
                lastGroup = chaptersPerPage;
            }
            else {
                lastGroup = rest;
            }
            int queueSize = chaptersPerPage + lastGroup;

            MenuObject[] sprites = new MenuObject[queueSize];
            Point[] startPoints = new Point[queueSize];
            Point[] endPoints = new Point[queueSize];
            int si = 0;

            for (int i = 0; i < chaptersPerPage; i++) {
                int idx = i + chapterOffset;
                Point rp = chapterPositions[i];
                sprites[si] = (MenuObject)chapterButtons.get(idx);
                startPoints[si] = rp;
                endPoints[si] = new Point(rp.x - toAdd.width, rp.y - toAdd.height);
                ++si;
            }

            chapterOffset = from;

            for (int i = 0; i < chaptersPerPage; i++) {
                int idx = i + chapterOffset;
                if (idx >= chapterButtons.size()) {
                    break;
                }
                Point rp = chapterPositions[i];
                sprites[si] = (MenuObject)chapterButtons.get(idx);
                startPoints[si] = new Point(rp.x + toAdd.width, rp.y + toAdd.height);
                endPoints[si] = rp;
                ++si;
            }

            MenuPainter.animateSprites(sprites, currentComponent, startPoints, endPoints, 900, clipRect);
            highlightChapter(chapterOffset);
        }
    }

    /**
     * Inherited from the superclass. Paints this object's image, its children,
     * the chapter buttons of the visible page and the page buttons.
     */
    void paint(Graphics2D graphics)
    {
        applyChapterPositions();

        ImageSlice[] imgs = getImages();
        if (imgs != null && imgs.length > 0) {
            if (size == null) {
                imgs[0].draw(graphics, positionX, positionY);
            }
            else {
                imgs[0].draw(graphics, 
                    positionX, positionY, size.width, size.height, 
                    0, 0, size.width, size.height);
            }
            if (AlphaComposite.Src.equals(graphics.getComposite())) {
                graphics.setComposite(AlphaComposite.SrcOver);
            }
        }

        graphics.translate(positionX, positionY);

        for (int i = 0; i < children.size(); i++) {
            ((MenuObject)children.get(i)).paint(graphics);
        }

        for (int i = 0;
             i < chaptersPerPage && (i + chapterOffset) < chapterButtons.size();
             i++) {
            ((MenuObject)chapterButtons.get(i + chapterOffset)).paint(graphics);
        }

        // paint page buttons which are to be displayed in front
        //
        for (int i = 0; i < pageButtons.size(); i++) {
            ((MenuObject)pageButtons.get(i)).paint(graphics);
        }

        graphics.translate(-positionX, -positionY);
    }

    /**
     * Inherited from the superclass. Paints the chapter buttons of the visible
     * page, clipped to the given area, and the page buttons that overlap it.
     */
    void paintClipped(
        Graphics2D graphics, int clipX, int clipY, int clipWidth, int clipHeight)
    {
        super.paintClipped(graphics, clipX, clipY, clipWidth, clipHeight);
        Rectangle clip = new Rectangle(clipX, clipY, clipWidth, clipHeight);

        graphics.translate(positionX, positionY);

        // paint chapter buttons.
        //
        for (int i = 0;
             i < chaptersPerPage && (i + chapterOffset) < chapterButtons.size();
             i++) {
            MenuObject mo = (MenuObject)chapterButtons.get(i + chapterOffset);
            Dimension size = mo.getPreferredSize();
            if (size == null) {
                mo.paint(graphics);
            }
            else if (MenuPainter.overlaps(
                clipX, clipY, clipWidth, clipHeight, mo.positionX, mo.positionY, size.width, size.height)) {
                Shape oldClip = graphics.getClip();
                graphics.setClip(clip);
                mo.paint(graphics);
                graphics.setClip(oldClip);
            }
        }

        // paint page buttons which are to be displayed in front of the
        // chapter items
        //
        for (int i = 0; i < pageButtons.size(); i++) {
            MenuObject btn = (MenuObject)pageButtons.get(i);
            Dimension btnSize = btn.getPreferredSize();
            if (btnSize == null) {
                btn.paint(graphics);
            }
            else if (MenuPainter.overlaps(
                clipX, clipY, clipWidth, clipHeight, btn.positionX, btn.positionY, btnSize.width, btnSize.height)) {
                btn.paint(graphics);
            }
        }

        graphics.translate(-positionX, -positionY);
    }

    /**
     * Inherited from the superclass. Also repaints the parts of the heading and
     * the body that overlap the given rectangle.
     */
    void paintOffset(Graphics2D graphics, int x, int y, Dimension size)
    {
        super.paintOffset(graphics, x, y, size);

        if (heading != null) {
            Rectangle mine = new Rectangle(
                heading.getPreferredSize().width,
                heading.getPreferredSize().height);
            mine = mine.intersection(
                new Rectangle(x - heading.positionX, y - heading.positionY, size.width, size.height));

            if (!mine.isEmpty()) {
                graphics.translate(positionX, positionY);
                heading.paintClipped(graphics, mine.x, mine.y, mine.width, mine.height);
                graphics.translate(-positionX, -positionY);
            }
        }

        if (body != null) {
            Rectangle mine = new Rectangle(
                body.getPreferredSize().width,
                body.getPreferredSize().height);
            mine = mine.intersection(
                new Rectangle(x - body.positionX, y - body.positionY, size.width, size.height));

            if (!mine.isEmpty()) {
                graphics.translate(positionX, positionY);
                body.paintClipped(graphics, mine.x, mine.y, mine.width, mine.height);
                graphics.translate(-positionX, -positionY);
            }
        }
    }

    /**
     * Inherited from the superclass. This function is responsible for
     * performing any action associated with given button in the context of this
     * object.
     * 
     * If the button is not one of this object's chapter buttons, the
     * selection is handled by the superclass.
     * 
     * @param button
     *            to select - may be a childless button
     * @param currentComponent
     *            used for repainting the sliding buttons
     * @return boolean, whether the selection was valid and performed
     */
    public boolean onSelect(MenuButton button, Component currentComponent)
    {
        int idx = indexOfButton(button);
        if (idx >= 0) {
            if (idx - idx%chaptersPerPage == chapterOffset) {
                lastSelectedIndex = idx;
                // repaint the selected chapter button within the clipping area
                //
                Graphics2D sg = (Graphics2D)currentComponent.getGraphics();
                sg.setComposite(AlphaComposite.Src);
                sg.setClip(clipRect);
                MenuPainter.paintItem(button, sg);
                // repaint the focused button
                MenuButton foreground = StateController.getInstance().currentState.getMenu().getCurrentItem();
                if (indexOfButton(foreground) < 0) {
                    // focused button not from this menu
                    sg.setClip(null);
                }
                MenuPainter.paintItem(foreground, sg);
                sg.dispose();
                Toolkit.getDefaultToolkit().sync();
            }
            else if ((idx == 0
                && chapterOffset == (chapterButtons.size() - 1 - (chapterButtons.size() - 1) % chaptersPerPage))
                || (idx == chapterButtons.size() - 1 && lastSelectedIndex == 0)) {
                // wrapping around between the last and the first chapter: jump without animation
                chapterOffset = idx - idx%chaptersPerPage;
                if (isHidden()) {
                    applyChapterPositions();
                }
                else {
                    MenuPainter.schedule(new PageJumpRepaintTask(this, currentComponent));
                }
                highlightChapter(chapterOffset);
                lastSelectedIndex = idx;
            }
            else {
                scrollChapters(idx, currentComponent);
                lastSelectedIndex = idx;
            }
            return true;
        }
        else {
            return super.onSelect(button, currentComponent);
        }
    }

    /**
     * Inherited from the superclass. Also remembers the given component.
     * 
     * @param currentComponent
     *            Component
     * @param isActive
     *            boolean
     */
    void activate(Component currentComponent, boolean isActive)
    {
        super.activate(currentComponent, isActive);
        this.currentComponent = currentComponent; // store current component
    }

    /**
     * Returns the index of this button if it belongs to this container.
     * 
     * @param button
     *            MenuButton
     * @return int
     */
    abstract int indexOfButton(MenuButton button);

    /**
     * Returns the chapter button at the given index
     * 
     * @param idx
     *            int
     * @return MenuButton
     */
    abstract MenuButton chapterButtonAt(int idx);
}
