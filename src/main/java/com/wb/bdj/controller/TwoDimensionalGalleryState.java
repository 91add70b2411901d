package com.wb.bdj.controller;

import com.wb.bdj.model.TitleGroup;
import com.wb.bdj.model.TreeNode;
import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.util.ArrayList;
import java.util.Properties;

public abstract class TwoDimensionalGalleryState extends BDJState implements MenuActionHandler {

    TitleGroup[] galleries = null; // Gallery items.

    String prevButtonId = ""; // PreviousMovie button id.

    String nextButtonId = ""; // NextMovie button id.

    String prevSimilarButtonId = ""; // PreviousSimilar button id.

    String nextSimilarButtonId = ""; // NextSimilar button id.

    /**
     * Constructs the TwoDimensionalGalleryState from the given configuration.
     * 
     * @param stateId the ID of this state
     * @param config the configuration
     * 
     * @see StateController
     */
    public TwoDimensionalGalleryState (String stateId, Properties config) {
        super(stateId, config);

        // Create the gallery items.
        String numGalleriesStr = config.getProperty(stateId + ".numGalleries");
        if (numGalleriesStr != null) {
            numGalleriesStr = numGalleriesStr.trim();
            if (numGalleriesStr != null && numGalleriesStr.length() > 0) {
                try {
                    int numGalleries = Integer.parseInt(numGalleriesStr);
                    galleries = new TitleGroup[numGalleries];
                    for (int i = 0; i < numGalleries; i++) {
                        // Get the gallery configuration.
                        String galleryStr = config.getProperty(stateId + ".gallery" + i);
                        if (galleryStr != null) {
                            galleryStr = galleryStr.trim();
                            if (galleryStr != null && galleryStr.length() > 0) {
                                // Create the gallery.
                                galleries[i] = parseGallery(galleryStr);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.logException(this, e);
                    galleries = new TitleGroup[0];
                }
            }
        }

        // Get the button id for Previous Movie.
        String prevButtonIdStr = config.getProperty(stateId + ".prevButtonId");
        if (prevButtonIdStr != null) {
            prevButtonIdStr = prevButtonIdStr.trim();
            if (prevButtonIdStr != null && prevButtonIdStr.length() > 0) {
                prevButtonId = prevButtonIdStr;
            }
        }

        // Get the button id for Next Movie.
        String nextButtonIdStr = config.getProperty(stateId + ".nextButtonId");
        if (nextButtonIdStr != null) {
            nextButtonIdStr = nextButtonIdStr.trim();
            if (nextButtonIdStr != null && nextButtonIdStr.length() > 0) {
                nextButtonId = nextButtonIdStr;
            }
        }

        // Get the button id for previous similar gallery.
        String prevSimilarButtonIdStr = config
                .getProperty(stateId + ".prevSimilarButtonId");
        if (prevSimilarButtonIdStr != null) {
            prevSimilarButtonIdStr = prevSimilarButtonIdStr.trim();
            if (prevSimilarButtonIdStr != null && prevSimilarButtonIdStr.length() > 0) {
                prevSimilarButtonId = prevSimilarButtonIdStr;
            }
        }

        // Get the button id for next similar gallery.
        String nextSimilarButtonIdStr = config
                .getProperty(stateId + ".nextSimilarButtonId");
        if (nextSimilarButtonIdStr != null) {
            nextSimilarButtonIdStr = nextSimilarButtonIdStr.trim();
            if (nextSimilarButtonIdStr != null && nextSimilarButtonIdStr.length() > 0) {
                nextSimilarButtonId = nextSimilarButtonIdStr;
            }
        }
    }

    /**
     * @param galleryStr the gallery set to parse
     * @return the Gallery to by built from the set.
     */
    private TitleGroup parseGallery(String galleryStr) {
        TitleGroup gallery = null;

        DelimitedReader galleryReader = new DelimitedReader(galleryStr, ",");
        if (galleryReader.hasMore()) {
            // Name of the gallery.
            String galleryId = galleryReader.next();
            gallery = new TitleGroup(galleryId);

            // Each item in the gallery.
            while (galleryReader.hasMore()) {
                String item = galleryReader.next();
                item = item.trim();
                DelimitedReader itemReader = new DelimitedReader(item, ":");

                // Get the identity of this item.
                if (itemReader.hasMore()) {
                    String itemIdentity = itemReader.next();
                    itemIdentity = itemIdentity.trim();
                    TreeNode chapter = parseChapter(itemIdentity);

                    // Get the playAll list and similar list.
                    if (itemReader.hasMore()) {
                        String playAllAndSimilar = itemReader.next();
                        playAllAndSimilar = playAllAndSimilar.trim();
                        DelimitedReader allSimilarReader = new DelimitedReader(playAllAndSimilar,
                                ";");

                        // First the playAll list.
                        if (allSimilarReader.hasMore()) {
                            String playAllList = allSimilarReader.next();
                            playAllList = playAllList.trim();
                            DelimitedReader playAllReader = new DelimitedReader(playAllList, "-");

                            // Each PlayAll item.
                            while (playAllReader.hasMore()) {
                                String playAll = playAllReader.next();
                                playAll = playAll.trim();
                                TreeNode playAllChapter = parseChapter(playAll);

                                if ((chapter != null) && (playAllChapter != null)) {
                                    // Add this chapter to the array of chapters.
                                    chapter.addChild(playAllChapter);
                                }
                            }
                        }

                        // Then the similar list.
                        if (allSimilarReader.hasMore()) {
                            String similarList = allSimilarReader.next();
                            similarList = similarList.trim();
                            DelimitedReader similarReader = new DelimitedReader(similarList, "-");

                            // Each similar item.
                            while (similarReader.hasMore()) {
                                String similar = similarReader.next();
                                similar = similar.trim();
                                TreeNode similarChapter = parseChapter(similar);

                                if ((chapter != null) && (similarChapter != null)) {
                                    // Add this chapter to the array of chapters.
                                    chapter.addRelated(similarChapter);
                                }
                            }
                        }
                    }
                    if (chapter != null) {
                        gallery.addItem(chapter);
                    }
                }
            }
        }
        return gallery;
    }

    /**
     * @param chapterStr the chapter to parse, either "mark" or "type*mark"
     * @return the chapter built from the string, or null if it cannot be built.
     */
    private TreeNode parseChapter(String chapterStr) {
        int mark = -1;
        String type = "";

        if (chapterStr.length() > 0) {
            DelimitedReader chapterReader = new DelimitedReader(chapterStr, "*");
            ArrayList chapterList = new ArrayList();

            while (chapterReader.hasMore()) {
                chapterList.add(chapterReader.next().trim());
            }

            if (chapterList.size() == 2) {
                // Value is marked.
                type = (String) chapterList.get(0);
                mark = Integer.parseInt((String) chapterList.get(1));
                return new TreeNode(mark, type);
            } else if (chapterList.size() == 1) {
                // Value is non-marked.
                mark = Integer.parseInt((String) chapterList.get(0));
                return new TreeNode(mark);
            }
        }
        return null;
    }

    /**
     * Seeks to the given gallery and item.
     * 
     * @param track the gallery index to seek to
     * @param chapter the item index to seek to
     * @param action the active action
     */
    public abstract void seekTo(int track, int chapter, MenuActions action);

    /**
     * Steps to an item relative to the current item.
     * 
     * @param count the count of items to step [- to go backwards; + to go forwards]
     * @param action the active action
     */
    public abstract void stepChapter(int count, MenuActions action);

    /**
     * Steps to a stream relative to the current stream.
     * 
     * @param count the count of streams to step [- to go backwards; + to go forwards]
     * @param action the active action
     */
    public abstract void stepGallery(int count, MenuActions action);

    public abstract boolean onItemAction(int buttonType, MenuActions actions);

}
