/*
 * Imports an existing project from a location given as the single positional argument. An optional
 * second options string can carry openFile, queryLocation and cookie. A relative location is
 * resolved against the baseDir parameter that setInitializationData read from the page URL. After
 * IProjectDelegate.importProject, the cookie lines go into the project's .cookie file and the
 * explorer editor is opened.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;
import com.ti.ccstudio.resource.explorer.IProjectDelegate;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;

import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.PlatformUI;

public class ImportProjectAction extends LiveAction
{
    private static final String ARG__OPEN_FILE = "openFile";
    private static final String ARG__QUERY_LOCATION = "queryLocation";
    private static final String ARG__COOKIE = "cookie";

    @Override
    protected void doRun()
    {
        IProjectDelegate projectDelegate = ResourceExplorerUtils.getProjectDelegate();
        if (projectDelegate != null)
        {
            IPath projectLocation = new Path(fData[0]);
            // Example: baseDir "C:/sdk" and argument "examples/demo" give "C:/sdk/examples/demo".
            // Without a baseDir parameter the path stays relative and is passed on unchanged.
            if (!projectLocation.isAbsolute() && (fBaseDir != null))
            {
                projectLocation = fBaseDir.append(fData[0]);
            }

            IPath openFile = null;
            boolean queryLocation = false;
            String cookie = "";

            // The options string is at index 1, right after the location.
            if ((fData.length > getArgCount()) && (fData[getArgCount()] != null))
            {
                Map<String, String> options = parseOptions(fData[getArgCount()]);

                String arg_openFile = options.get(ARG__OPEN_FILE);
                if (arg_openFile != null)
                {
                    // Parsed with the platform's own separators, unlike the location, which uses
                    // new Path.
                    openFile = Path.fromOSString(arg_openFile);
                }

                String arg_queryLocation = options.get(ARG__QUERY_LOCATION);
                if (arg_queryLocation != null)
                {
                    queryLocation = Boolean.parseBoolean(arg_queryLocation);
                }

                String arg_cookie = options.get(ARG__COOKIE);
                if (arg_cookie != null)
                {
                    StringTokenizer st = new StringTokenizer(arg_cookie, ";");
                    while (st.hasMoreTokens())
                    {
                        cookie += st.nextToken() + "\n";
                    }

                }

            }

            IProject project = projectDelegate.importProject(projectLocation, openFile,
                queryLocation);

            // Leaves an existing .cookie file untouched, because addCookieFile only creates it
            // when it is absent.
            addCookieFile(project, cookie);

            ResourceExplorerOpener.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                false);
        }
    }

    @Override
    protected int getArgCount()
    {
        // Only the project location is required.
        return 1;
    }
}
