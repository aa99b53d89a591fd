/*
 * Each line is trimmed, skipped if blank or starting with "#", expanded, split into module, method
 * and a run of JSON values, and then dispatched. After every line, the background calls that have
 * settled and any new events are printed. Calls started with "& " wait in an insertion-ordered map
 * until they settle. Events are read from a running index, so each is printed exactly once.
 */
package com.brimemex.htassistant;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The example (README): starts the stand-in servers and the app, loads every registered module
 * and runs the calls of the file named by -Dcalls, one a line: module, method, JSON arguments.
 * It prints each promise's outcome and each event the modules emit. A line "StandIn <action>
 * <json>" runs a stand-in server's own call instead (StandIns.act), e.g. queueing a push message;
 * a call line that starts with "& " does not wait: its outcome is printed once it settles, while
 * the next lines play the user (e.g. pick pictures in the picker the call opened).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsExample {
  @BeforeClass
  public static void servers() throws Exception {
    StandIns.start();
  }

  /** ${name} stands for the system property name (e.g. a stand-in server's address). */
  private static String expand(String line) {
    // For example, "X ${a.b} y" becomes X, then the value of system property a.b, then y; an unset
    // property becomes an empty string.
    Matcher matcher = Pattern.compile("\\$\\{([^}]+)}").matcher(line);
    StringBuffer expanded = new StringBuffer();
    while (matcher.find()) {
      // quoteReplacement keeps a "$" or "\" in the property value literal instead of being read as
      // a group reference.
      matcher.appendReplacement(expanded,
          Matcher.quoteReplacement(System.getProperty(matcher.group(1), "")));
    }
    return matcher.appendTail(expanded).toString();
  }

  @Test
  public void run() throws Exception {
    ReactHost host = new ReactHost();
    System.out.println("modules: " + host.modules.keySet());
    // Index of the next event to print, so each event appears once, under the line that led to it.
    int seen = 0;
    // Insertion order prints pending calls in the order they started.
    Map<String, ReactHost.Outcome> pending = new LinkedHashMap<>();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")),
        StandardCharsets.UTF_8)) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      line = expand(line);
      System.out.println("> " + line);
      boolean later = line.startsWith("& ");
      // The "& " is stripped before splitting. The limit of 3 keeps all JSON after the method
      // together, e.g. Mod m "a" {"k":1} gives Mod, m and "a" {"k":1}.
      String[] head = (later ? line.substring(2) : line).split("\\s+", 3);
      List<Object> args = new ArrayList<>();
      // Consecutive JSON values are read one after another; a line with nothing after the method
      // gives no arguments.
      JSONTokener tokener = new JSONTokener(head.length > 2 ? head[2] : "");
      while (tokener.more()) {
        args.add(tokener.nextValue());
      }
      try {
        if (head[0].equals("StandIn")) {
          // The first JSON value must be an object. The pause then gives the looper time to run
          // what the action sets off in the app.
          System.out.println("  " + StandIns.act(head[1], (JSONObject) args.get(0)));
          ReactHost.idle(1500);
        } else if (later) {
          // Keyed by module and method, so a second pending call of the same method replaces the
          // first in the map.
          pending.put(head[0] + " " + head[1], host.begin(head[0], head[1], args.toArray()));
          // One second of looper time lets the call open its screen before the next line acts on
          // it.
          ReactHost.idle(1000);
          System.out.println("  pending");
        } else {
          // Waits up to 20 s; a promise still open after that prints as "unsettled".
          System.out.println("  " + host.call(head[0], head[1], args.toArray()));
        }
      } catch (Exception e) {
        // An exception from the module or a malformed line is printed, and the run goes on with
        // the next line.
        System.out.println("  error " + e);
      }
      for (Iterator<Map.Entry<String, ReactHost.Outcome>> it = pending.entrySet().iterator();
          it.hasNext(); ) {
        Map.Entry<String, ReactHost.Outcome> call = it.next();
        // Only settled calls are printed and dropped; the rest are checked again after the next
        // line.
        if (call.getValue().settled) {
          System.out.println("  (" + call.getKey() + ") " + call.getValue());
          it.remove();
        }
      }
      // Takes the same lock the event sink adds under, since modules may emit from other threads
      // while this loop reads.
      synchronized (host.events) {
        for (; seen < host.events.size(); seen++) {
          System.out.println("  event " + host.events.get(seen));
        }
      }
    }
    // Two more seconds of looper time, only if calls are still pending; they are then printed
    // settled or not.
    ReactHost.idle(pending.isEmpty() ? 0 : 2000);
    for (Map.Entry<String, ReactHost.Outcome> call : pending.entrySet()) {
      System.out.println("(" + call.getKey() + ") " + call.getValue());
    }
    // Read again rather than host.bundle, so a bundle switched during the run shows here.
    System.out.println("the next start loads " + host.app.getJSBundleFile());
  }
}
