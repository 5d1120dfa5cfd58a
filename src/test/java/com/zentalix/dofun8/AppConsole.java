/*
 * Runs the app under Robolectric as an interactive console. It launches the app through AppDriver
 * and then reads one command per line from standard input until quit or end of input. Each command
 * maps to one driver action; afterwards the driver's log lines are printed with "* ", followed by
 * the screen text. A failing command prints "! " with the exception and the loop goes on, and an
 * unknown word prints the help and skips the screen print.
 */
package com.zentalix.dofun8;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's host for a person at a terminal (./run-app): one command a line on standard input,
 * the screen printed after each. Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    private static final String HELP = "commands: show | tap ID [N] | longtap ID [N] | type ID TEXT | type ID N TEXT | back"
            + " | wait [MS] | shot FILE | result ok|cancel [URI-or-/path] [key=value...] | start CLASS [key=value...] | wechat ok CODE|cancel | quit";

    @Test
    public void run() throws Exception {
        AppDriver d = new AppDriver().launch();
        print(d);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, so a command script can carry
            // comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] a = line.split("\\s+");
            try {
                switch (a[0]) {
                    case "quit":
                        return;
                    case "show":
                        break;
                    case "tap":
                    case "longtap":
                        // The optional third word is parsed as an index and defaults to 0; a word
                        // that is not a number throws, and the error is reported below.
                        d.tap(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0, a[0].equals("longtap"));
                        break;
                    case "type": {
                        // The text may contain spaces, so the line is split again with a limit:
                        // "type f 2 hi there" gives index 2 and text "hi there"; "type f hi there"
                        // gives index 0 and "hi there"; "type f 5" has only three parts, so "5"
                        // becomes the text; "type f" types "".
                        String[] t = line.split("\\s+", 4);
                        boolean indexed = t.length == 4 && t[2].matches("\\d+");
                        String text = indexed ? t[3] : line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "";
                        d.type(a[1], indexed ? Integer.parseInt(t[2]) : 0, text);
                        break;
                    }
                    case "back":
                        d.back();
                        break;
                    case "wait":
                        // Waits 1500 ms when no time is given.
                        d.waitFor(a.length > 1 ? Long.parseLong(a[1]) : 1500);
                        break;
                    case "shot":
                        d.shot(a[1]);
                        System.out.println("saved " + a[1]);
                        break;
                    case "start":
                        // Starts the named class in the app's package from the top activity, with
                        // extras taken from the words after the class name, and then lets the
                        // driver settle.
                        d.top().startActivity(AppDriver.resultIntent(a, 2).setClassName(d.app(), a[1]));
                        d.settle();
                        break;
                    case "result":
                        d.result(a[1].equalsIgnoreCase("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                                AppDriver.resultIntent(a, 2));
                        break;
                    case "wechat":
                        // Any word other than ok counts as cancel and passes a null code.
                        d.wechat(a[1].equalsIgnoreCase("ok") ? a[2] : null);
                        break;
                    default:
                        System.out.println(HELP);
                        // Skips the screen print, since nothing was run.
                        continue;
                }
            } catch (Exception e) {
                // Missing arguments also land here, for example "shot" with no file name.
                System.out.println("! " + e);
            }
            print(d);
        }
    }

    private static void print(AppDriver d) {
        for (String l : d.takeLog()) System.out.println("* " + l);
        System.out.print(d.show());
        System.out.flush();
    }
}
