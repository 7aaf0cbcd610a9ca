/*
 * Tests the LiveAction base class by being an action itself: doRun counts calls, records whether
 * it ran on the display thread and then throws, and two arguments are required. The tests cover
 * page-URL parsing, skipping runs that have too few arguments, moving the run to the UI thread
 * with the callback still called after the failure, option parsing, and executeWithProgress
 * blocking until its work ends.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.internal.resource.explorer.liveactions.LiveAction;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The plumbing of the live actions. The test is itself an action that needs two arguments.
 */
public class LiveActionTest extends LiveAction
{
    private int fRuns = 0;
    private boolean fOnUiThread = false;

    @Override
    protected void doRun()
    {
        fRuns++;
        // Display.getCurrent() is non-null only on a thread that owns a display, so this records
        // whether the run was moved to the UI thread.
        fOnUiThread = Display.getCurrent() != null;
        // Every run fails, so the test can check that the callback still fires after an exception.
        throw new IllegalStateException("fails on purpose");
    }

    @Override
    protected int getArgCount()
    {
        return 2;
    }

    @Test
    public void readsThePageLocationAndBaseDirFromTheUrl()
    {
        LiveActionTest action = new LiveActionTest();
        // %20 decodes to a space in both the path and the baseDir value, the bare flag and y=2=3
        // must not stop parsing, and null data becomes an empty array.
        action.setInitializationData(null, "file:/C:/a%20b/page.html?x=1&baseDir=/r%20s&flag&y=2=3");
        assertEquals("C:/a b/page.html", action.fPageLocation.toString());
        assertEquals(new Path("/r s"), action.fBaseDir);
        assertEquals(0, action.fData.length);

        action = new LiveActionTest();
        action.setInitializationData(new String[] {"a"}, "file:/x/page.html");
        assertEquals(new Path("/x/page.html"), action.fPageLocation);
        assertNull(action.fBaseDir);
        assertEquals(1, action.fData.length);
    }

    @Test
    public void runsOnTheUiThreadAndCallsBackAfterAFailure() throws Exception
    {
        final LiveActionTest action = new LiveActionTest();
        final int[] callbacks = {0};
        action.setCallback(new Callback()
        {
            @Override
            public void run()
            {
                callbacks[0]++;
                assertFalse(setStandby);
            }
        });
        action.setInitializationData(new String[] {"one"}, "file:/x/page.html");
        action.run();
        // One argument is below getArgCount, so neither doRun nor the callback runs and the sum
        // stays 0.
        assertEquals(0, action.fRuns + callbacks[0]);

        action.setInitializationData(new String[] {"one", "two"}, "file:/x/page.html");
        new Thread(action).start();
        // Started from another thread, the action has to reach the UI thread, and waitFor pumps
        // this thread's display events so that can happen.
        Ui.waitFor(() -> callbacks[0] == 1);
        assertEquals(1, action.fRuns);
        assertTrue(action.fOnUiThread);
    }

    @Test
    public void parsesOptions()
    {
        // Parts are trimmed and split at the first colon, a bare key maps to true, and the later
        // cookie replaces the earlier one.
        assertEquals("{openFile=C:/x, queryLocation=true, cookie=b}",
            parseOptions("openFile:C:/x , queryLocation,cookie:a,cookie:b").toString());
        assertTrue(parseOptions(null).isEmpty());
    }

    @Test
    public void executeWithProgressWaitsForTheWorkWithOrWithoutItsDialog()
    {
        // The 1000 ms of work outlasts the delay of 100 but not that of 10000, and both calls must
        // return only after done is set.
        for (int delay : new int[] {10000, 100})
        {
            final boolean[] done = {false};
            executeWithProgress("Task", "Detail", false, delay, monitor -> {
                Thread.sleep(1000);
                done[0] = true;
            });
            assertTrue(done[0], "delay " + delay);
        }
    }
}
