/*
 * Creates a project from a project-spec file, a project name and a device name, given as three
 * positional arguments. An optional fourth options string can set queryLocation and cookie text.
 * After IProjectDelegate.createProjectFromSpec, the cookie lines go into the project's .cookie
 * file and the explorer editor is opened. Unlike CreateProjectAction, the spec path is passed on
 * exactly as given, without resolving it against the page or baseDir.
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

public class CreateProjectFromSpecAction extends LiveAction
{
    private static final String ARG__QUERY_LOCATION = "queryLocation";
    private static final String ARG__COOKIE = "cookie";

    @Override
    protected void doRun()
    {
        IProjectDelegate projectDelegate = ResourceExplorerUtils.getProjectDelegate();
        if (projectDelegate != null)
        {
            // Indices 0 to 2 are guaranteed by the argument-count check in LiveAction.run.
            IPath projectSpecFile = new Path(fData[0]);
            String projectName = fData[1];
            String deviceName = fData[2];

            boolean queryLocation = false;
            String cookie = "";

            // Example: "queryLocation:false,cookie:k=v" gives queryLocation false and cookie text
            // "k=v\n".
            if ((fData.length > getArgCount()) && (fData[getArgCount()] != null))
            {
                Map<String, String> options = parseOptions(fData[getArgCount()]);

                String arg_queryLocation = options.get(ARG__QUERY_LOCATION);
                if (arg_queryLocation != null)
                {
                    queryLocation = Boolean.parseBoolean(arg_queryLocation);
                }

                String arg_cookie = options.get(ARG__COOKIE);
                if (arg_cookie != null)
                {
                    // Splits on ';' into newline-terminated lines; addCookieFile trims the final
                    // newline before writing.
                    StringTokenizer st = new StringTokenizer(arg_cookie, ";");
                    while (st.hasMoreTokens())
                    {
                        cookie += st.nextToken() + "\n";
                    }

                }
            }

            IProject project = projectDelegate.createProjectFromSpec(projectSpecFile, projectName,
                deviceName, queryLocation);

            // Skipped inside addCookieFile when the delegate returns null or no cookie was given.
            addCookieFile(project, cookie);

            ResourceExplorerOpener.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),
                false);
        }
    }

    @Override
    protected int getArgCount()
    {
        // Spec file, project name and device name.
        return 3;
    }
}
