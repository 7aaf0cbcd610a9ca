package com.ti.ccstudio.internal.resource.explorer;

import com.ti.ccstudio.resource.explorer.IProjectDelegate;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class ResourceExplorerUtils
{
    private static IProjectDelegate fProjectDelegate;
    private static boolean fProjectDelegateRead = false;

    /**
     * Turns the path of a URL into a file path: %-escapes are decoded, and the '/' before a
     * Windows drive letter is dropped. For example, "/C:/a%20b" gives "C:/a b".
     */
    public static String normalizePath(String path)
    {
        // '+' is kept: only URL queries, not paths, encode a space as '+'.
        path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        if (path.matches("/[a-zA-Z]:.*"))
        {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * The first contribution to the extension point projectDelegate, created once; null when
     * there is none.
     */
    public static synchronized IProjectDelegate getProjectDelegate()
    {
        if (!fProjectDelegateRead)
        {
            fProjectDelegateRead = true;
            IConfigurationElement[] elements = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(ResourceExplorerPlugin.PLUGIN_ID, "projectDelegate");
            if (elements.length > 0)
            {
                try
                {
                    fProjectDelegate = (IProjectDelegate)elements[0]
                        .createExecutableExtension("class");
                }
                catch (CoreException e)
                {
                    ResourceExplorerPlugin.log(e);
                }
            }
        }
        return fProjectDelegate;
    }

    public static String toPortablePath(IPath path)
    {
        return path.toPortableString();
    }

    /**
     * A local path becomes a file URL; a string that already has a scheme (two letters or more,
     * so not a drive letter) stays as it is.
     */
    public static String processURL(String url)
    {
        if (url.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*"))
        {
            return url;
        }
        return new File(url).toURI().toString();
    }

    /**
     * The install folder of the IDE.
     */
    public static IPath getCCSPath()
    {
        return new Path(normalizePath(Platform.getInstallLocation().getURL().getPath()));
    }
}
