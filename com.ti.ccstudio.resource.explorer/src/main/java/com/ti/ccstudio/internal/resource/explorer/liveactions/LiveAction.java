/*
 * Base class for actions fired from explorer pages. A caller supplies the positional arguments and
 * the page URL through setInitializationData, may register a Callback, then invokes run. run
 * checks that enough arguments arrived, executes doRun synchronously on the UI thread and logs any
 * exception, then fills in and runs the callback. Subclasses rely on the shared helpers here:
 * parseOptions for the trailing options string, addCookieFile to write a project's .cookie file,
 * and executeWithProgress to run slow work in a Job with a delayed progress dialog.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerPlugin;
import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class LiveAction implements Runnable
{
    /**
     * run() sets setStandby on the callback just before running it.
     */
    public static abstract class Callback implements Runnable
    {
        public boolean setStandby;
    }

    /**
     * Volatile because the Job thread writes it while executeWithProgress polls it from the
     * calling thread.
     */
    private volatile boolean completed = false;

    /**
     * Filled from the page URL's query; its baseDir entry becomes fBaseDir.
     */
    private Map<String, String> fQuery = new HashMap<String, String>();
    /**
     * Starts empty, so an action that never received data does nothing in run() whenever
     * getArgCount() is positive.
     */
    protected String[] fData = new String[0];
    protected IPath fPageLocation = null;
    protected IPath fBaseDir = null;
    protected Callback handler;

    public void setInitializationData(String[] data, String pageURL)
    {
        try
        {
            // FileLocator.toFileURL turns a bundle or platform URL into a file URL, so
            // fPageLocation is a real filesystem path.
            URL url = new URL(pageURL);
            url = FileLocator.toFileURL(url);
            fPageLocation = new Path(ResourceExplorerUtils.normalizePath(url.getPath()));

            String query = url.getQuery();
            StringTokenizer st = new StringTokenizer(query, "&");
            while (st.hasMoreTokens())
            {
                String token = (String)st.nextElement();
                // "a=b" stores a to b; a bare "flag" stores flag to null; "a=b=c" keeps only "b",
                // since split yields three parts and only index 1 is read.
                String[] e = token.split("=");
                if (e.length > 1)
                {
                    fQuery.put(e[0], e[1]);
                }
                else
                {
                    fQuery.put(e[0], null);
                }
            }
        }
        catch (Exception e)
        {
            // do nothing
        }
        
        if (data != null)
        {
            fData = data;
        }
        
        // Same parameter name that ContentItem.getHref appends to its links.
        String baseDir = fQuery.get("baseDir");
        if (baseDir != null)
        {
            fBaseDir = new Path(ResourceExplorerUtils.normalizePath(baseDir));
        }
    }

    public void setCallback(Callback handler)
    {
        this.handler = handler;
    }

    @Override
    public void run()
    {
        // With too few arguments nothing happens, and the callback is not invoked either.
        if (fData.length >= getArgCount())
        {
            // syncExec blocks the calling thread until doRun and the callback have finished on the
            // UI thread.
            getDisplay().syncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        doRun();
                    }
                    catch (Exception e)
                    {
                        ResourceExplorerPlugin.log(e);
                    }

                    // Runs even when doRun threw, so the page is always notified after a run that
                    // passed the argument check.
                    if (handler != null)
                    {
                        handler.setStandby = setStandby();
                        handler.run();
                    }
                }
            });
        }
    }

    protected boolean setStandby()
    {
        // Default for the value handed to the callback; subclasses override it to request a
        // different one.
        return false;
    }

    abstract protected void doRun();

    abstract protected int getArgCount();

    /**
     * Execute a runnable in a separate thread, and show a progress dialog for the progress monitor
     * within the runnable, in case it takes longer than given delay.
     * 
     * @param cancelable true allows the user to stop the execution of the job
     * @param delay delay (in milliseconds) to wait until the dialog shows up
     * @param runnable runnable to execute in a thread
     */
    protected void executeWithProgress(final String task, final String detail,
        final boolean cancelable, int delay, final IRunnableWithProgress runnable)
    {
        // Reset per call; because the flag lives in the instance, overlapping calls on one action
        // would share it.
        completed = false;
        final long time = System.currentTimeMillis();
        Job j = new Job(task)
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                try
                {
                    runnable.run(monitor);
                }
                catch (Exception e)
                {
                    ResourceExplorerPlugin.log(e);
                }
                completed = true;
                return Status.OK_STATUS;
            }
        };
        j.schedule();
        // Polls every 100 ms until the job finishes or the delay elapses. Example: a delay of 500
        // gives about five checks before the dialog decision.
        while (!completed && (System.currentTimeMillis() - time < delay))
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // On interrupt, returns without a dialog while the job keeps running in the
                // background.
                return;
            }
        }

        if (!completed)
        {
            openProgressDialog(task, detail, j, cancelable);
        }
    }

    /**
     * Opens a progress dialog only when we realize a job is not finishing quickly enough.
     * 
     * @param name Name of the task
     * @param detail Detailed information on the task
     * @param workerJob Actual job executing the task
     * @param cancelable true operations can be aborted
     */
    private void openProgressDialog(final String name, final String detail, final Job workerJob,
        final boolean cancelable)
    {
        IRunnableWithProgress progressRunnable = new IRunnableWithProgress()
        {
            @Override
            public void run(IProgressMonitor progressMonitor) throws InvocationTargetException,
                InterruptedException
            {
                progressMonitor.beginTask(name, IProgressMonitor.UNKNOWN);
                progressMonitor.subTask(detail);
                // Job.NONE means the job is neither waiting nor running, which is how the loop
                // detects that the worker ended.
                while (workerJob.getState() != Job.NONE && !progressMonitor.isCanceled())
                {
                    try
                    {
                        Thread.sleep(100); // sleep 100 ms, so we're not
                                           // constantly checking
                    }
                    catch (InterruptedException e)
                    {
                        // ignore
                    }
                }
                // Reached on completion or on user cancel; on cancel it asks the worker job to
                // stop.
                workerJob.cancel();
            }
        };

        try
        {
            // fork=true runs the polling loop off the UI thread, so the dialog stays responsive;
            // cancelable controls the Cancel button.
            new ProgressMonitorDialog(getActiveShell()).run(true, cancelable, progressRunnable);
        }
        catch (Exception e)
        {
            // ignore
        }
    }

    protected IWorkbenchWindow getActiveWorkbenchWindow()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow();
    }

    protected Shell getActiveShell()
    {
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        if (window != null)
        {
            return window.getShell();
        }
        // Fallback when there is no active workbench window; the display's active shell may itself
        // be null.
        return getDisplay().getActiveShell();
    }

    protected Display getDisplay()
    {
        return PlatformUI.getWorkbench().getDisplay();
    }

    /**
     * Parses a comma-separated string of options
     * 
     * @param encodedOptions list of options to parse
     * @return key/value pairs of parsed options. For flag element (no ':' given at command line),
     *         value is set to "true".
     */
    protected Map<String, String> parseOptions(String encodedOptions)
    {
        // LinkedHashMap keeps insertion order; a repeated name overwrites the value but keeps its
        // first position.
        Map<String, String> options = new LinkedHashMap<String, String>();

        if (encodedOptions == null)
        {
            return options;
        }

        // Splits on commas, trimming surrounding whitespace. Example: "openFile:a.c ,
        // queryLocation" gives {openFile=a.c, queryLocation=true}. An empty string yields a single
        // entry with an empty key mapped to "true".
        for (String option : encodedOptions.split("\\s*,\\s*"))
        {
            // Limit 2 splits only at the first colon, so "cookie:x:y" keeps the value "x:y".
            String[] pair = option.split(":", 2);

            if (pair.length == 0)
            {
                continue;
            }

            String name = pair[0];
            String value = pair.length > 1 ? pair[1] : "true";
            options.put(name, value);
        }

        return options;
    }

    protected void addCookieFile(IProject project, String cookieStr)
    {

        // cookieStr must be non-null because length() is called on it; an empty string writes
        // nothing.
        if (project != null && cookieStr.length() > 0)
        {
            IFile cookieFile = project.getFile(".cookie");
            // An existing .cookie file is never overwritten.
            if (!cookieFile.exists())
            {
                try
                {
                    // Trimmed, so the trailing newline added by the callers' tokenizer loops is
                    // not written; the bytes are UTF-8.
                    final InputStream reader = new ByteArrayInputStream(cookieStr.trim().getBytes(
                        StandardCharsets.UTF_8));
                    // The anonymous stream forwards single-byte reads to the in-memory buffer;
                    // true forces creation, and any failure is silently dropped.
                    cookieFile.create(new InputStream() {
                        @Override
                        public int read() throws IOException
                        {
                            return reader.read();
                        }
                    }, true, new NullProgressMonitor());
                }
                catch (Exception e)
                {
                    // ignore
                }
            }
        }
    }
}
