/*
 * Shared SWT helpers for the tests, all used on the thread that owns the current Display. run
 * gives an action the data and page URL a page would, answer sets a timer that handles a dialog
 * opened by a later call, and waitFor pumps events until a condition holds, so asynchronous work
 * can reach the UI thread.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.internal.resource.explorer.liveactions.LiveAction;

import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class Ui
{
    public static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // Fails after 30 seconds, and events are dispatched between checks, so work posted to this
        // display can run.
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean())
        {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            while (Display.getCurrent().readAndDispatch())
            {
            }
            Thread.sleep(10);
        }
    }

    public static <T> T find(Composite parent, Class<T> type)
    {
        for (Control child : parent.getChildren())
        {
            // The search is depth-first: a matching child wins before its own children are
            // searched, and null means there is no match in the whole subtree.
            T found = type.isInstance(child) ? type.cast(child)
                : child instanceof Composite ? find((Composite)child, type) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    /**
     * A new folder that holds the folder proj with the .project of a project named name.
     */
    public static java.nio.file.Path projectFolder(String name) throws IOException
    {
        java.nio.file.Path dir = Files.createTempDirectory("projects");
        Files.createDirectories(dir.resolve("proj"));
        Files.writeString(dir.resolve("proj/.project"),
            "<projectDescription><name>" + name + "</name></projectDescription>");
        return dir;
    }

    /**
     * Runs the action as the explorer does, from a page in dir with dir as baseDir.
     */
    public static void run(LiveAction action, java.nio.file.Path dir, String... data)
    {
        // toUri percent-encodes the page part, while the baseDir value is appended as the plain
        // path.
        action.setInitializationData(data, dir.resolve("page.html").toUri() + "?baseDir=" + dir);
        action.run();
    }

    /**
     * Answers the next dialog titled title: selects item selection of its combo unless it is -1,
     * then presses OK, or closes the dialog when ok is false. The flag becomes true then.
     */
    public static boolean[] answer(final String title, final int selection, final boolean ok)
    {
        final boolean[] answered = {false};
        final Display display = Display.getCurrent();
        // A timer is used rather than a blocking wait, because the dialog only opens inside the
        // later run, whose modal loop dispatches the timer.
        display.timerExec(100, new Runnable()
        {
            @Override
            public void run()
            {
                for (Shell shell : display.getShells())
                {
                    if (title.equals(shell.getText()))
                    {
                        answered[0] = true;
                        if (selection != -1)
                        {
                            find(shell, Combo.class).select(selection);
                        }
                        if (ok)
                        {
                            // Sending Selection to the default button acts as pressing it.
                            shell.getDefaultButton().notifyListeners(SWT.Selection, new Event());
                        }
                        else
                        {
                            shell.close();
                        }
                        return;
                    }
                }
                // With no matching shell yet, the timer polls again in 100 ms until one appears.
                display.timerExec(100, this);
            }
        });
        return answered;
    }
}
