/*
 * Converts a comma-separated element list, read as a classpath resource, into a binary event list
 * file. Loading first registers one empty event list for each public static final field whose name
 * ends in "_eventId". Each data row then adds a start event and an end event to the pair of lists
 * named after its first column. After all rows are read, end-event values are rewritten to the
 * 1-based rank of their start element in the sorted id map, and write() serialises every list as
 * big-endian, even-padded records.
 */
package com.wb.bdj.pip;

import com.wb.bdj.util.DelimitedReader;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class PipEventList {

  public static final int CODE_1 = 0x01;
  public static final int CODE_2 = 0x02;
  public static final int CODE_3 = 0x03;
  public static final int CODE_4 = 0x04;
  public static final int CODE_5 = 0x05;
  public static final int CODE_6 = 0x06;

  /**
   * Five bytes written ahead of every event record in write().
   */
  public static final byte ENTRY_PREFIX[] = { 0x00, 0x00, 0x00, 0x00, 0x03, };

  /**
   * Leading field of each rewritten end-event value, as in "3,2".
   */
  public static final String ELEMENT_TYPE = "3";

  /** Map of element id keys to element id values. */
  private final TreeMap idMap = new TreeMap();

  /** Map of event names ("name_start_event", "name_end_event") to lists of events. */
  private final HashMap eventLists = new HashMap();

  /**
   * Reflection lets a constant alone create its list: the key drops the trailing "Id", so a field
   * foo_start_eventId gives the key foo_start_event, and write() appends "Id" again to read the
   * constant's value.
   */
  private PipEventList() {
    Field[] fields = getClass().getDeclaredFields();
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];
      String name = field.getName();
      int STATIC_FINAL = (Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL);
      // The mask requires all three of public, static and final to be set.
      if (name.endsWith("_eventId") && (field.getModifiers() & STATIC_FINAL) == STATIC_FINAL) {
        // strip the trailing "Id"
        name = name.substring(0, name.length() - 2);
        eventLists.put(name, new ArrayList());
      }
    }
  }

  private PipEventList(final String filename) throws IOException {
    this();
    BufferedReader in = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(filename)));
    String line;
    while ((line = in.readLine()) != null) {
      if (line.startsWith("#") || line.trim().length() == 0) {
        // just ignore it
      } else {
        DelimitedReader dreader = new DelimitedReader(line, ",");

        String name = dreader.next();

        // Read start
        String startElement = dreader.next();

        // Read end
        String endElement = dreader.next();

        // Read timestart
        String timeStart = dreader.next();

        // Read timeduration
        String timeDur = dreader.next();

        // Read x
        String x = dreader.next();

        // Read y
        String y = dreader.next();

        // The info column is optional; without it the start value ends in a trailing comma.
        String info = "";
        if (dreader.hasMore()) {
          info = dreader.next();
        }

        // Add id
        List startEvents = (List) eventLists.get(name + "_start_event");
        List endEvents = (List) eventLists.get(name + "_end_event");
        // Rows whose name has no registered pair of lists are skipped before the id map is
        // touched, so their elements get no rank.
        if (startEvents == null || endEvents == null) {
          continue;
        }

        // put in the id map
        idMap.put(startElement, startElement);
        // Keys map to themselves, so the TreeMap acts as a sorted set; a repeated element id is
        // stored once and shares one rank.
        idMap.put(endElement, endElement);

        // put info in lists
        startEvents.add(new PipEvent(startElement, "" + timeStart + "," + timeDur + "," + x + "," + y + "," + info));
        // The end event holds its start element id only until assignIds() replaces it with that
        // element's rank.
        endEvents.add(new PipEvent(endElement, startElement));
      }
    }
    in.close();
    // Must run after every row is read, because each rank depends on all ids in the map.
    assignIds();
  }

  /**
     * After all IDs have been read, replaces the start element referenced by each "_end_event" with its
     * sequence number in the id map
     */
  private void assignIds() {
    Iterator i = eventLists.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      if (key.indexOf("_end_event") > 0) {
        List list = (List) eventLists.get(key);
        for (int x = 0; x < list.size(); x++) {
          PipEvent e = (PipEvent) list.get(x);
          // headMap counts ids sorting strictly before this one, so with ids "a", "b" and "c" the
          // start "b" gets 2 and the value "3,2". Keys are Strings, so order is lexicographic:
          // "10" ranks before "9".
          int id = idMap.headMap(e.value).size() + 1;
          e.value = ELEMENT_TYPE + "," + id;
        }
      }
    }
  }

  void write(String filename) throws IOException {
    FileOutputStream out = new FileOutputStream(filename);
    int number = eventLists.size();
    // OutputStream.write(int) keeps only the low 8 bits, so each pair of calls writes a 16-bit
    // big-endian number; counts above 65535 wrap.
    out.write(number >>> 8);
    out.write(number);
    Iterator i = eventLists.keySet().iterator();
    while (i.hasNext()) {
      String key = (String) i.next();
      int type;
      try {
        // A key without a matching public int constant stops the write with a RuntimeException.
        type = getClass().getField(key + "Id").getInt(null);
      } catch (Exception ex) {
        throw new RuntimeException(ex.toString());
      }
      byte[] typeArray = key.getBytes();
      out.write(typeArray.length);
      out.write(typeArray);
      // Pads so the length byte plus the name has even size: a 14-byte name gets one zero byte, a
      // 15-byte name none.
      if (typeArray.length % 2 == 0) {
        out.write(0);
      }
      out.write(type >>> 8);
      out.write(type);
      List list = (List) eventLists.get(key);
      number = list.size();
      out.write(number >>> 8);
      out.write(number);
      for (int x = 0; x < list.size(); x++) {
        PipEvent e = (PipEvent) list.get(x);
        out.write(ENTRY_PREFIX);
        out.write(0);
        // Same 1-based rank as assignIds(), taken here for the event's own element.
        int id = idMap.headMap(e.elementId).size() + 1;
        out.write(id >>> 8);
        out.write(id);
        byte[] vArray = e.value.getBytes();
        // The length takes one byte and is followed by a zero byte; odd-length values get a
        // trailing zero below to keep records even.
        out.write(vArray.length);
        out.write(0);
        out.write(vArray);
        if (vArray.length % 2 == 1) {
          out.write(0);
        }
      }
    }
    out.close();
  }

  /** Converts the bundled pip element list into the binary event list. */
  public static void main(final String[] args) throws IOException {
    PipEventList pel = new PipEventList("/resources/pipElements.txt");
    pel.write("/myEventList.dat");
  }
}
