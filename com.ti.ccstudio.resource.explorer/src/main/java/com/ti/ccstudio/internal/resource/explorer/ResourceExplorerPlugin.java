/*
 * Keeps the running activator in a static field from start to stop, so static helpers such as log
 * and HtmlGenerator can reach the workbench log and state location. It also holds the catalogue
 * root, which the editor's tree reads once, when its controls are created. Outside that span
 * getDefault returns null.
 */
package com.ti.ccstudio.internal.resource.explorer;

import com.ti.ccstudio.internal.resource.explorer.elements.BaseItem;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Resource Explorer. It holds the catalogue root that the explorer shows,
 * set by whoever builds the catalogue.
 */
public class ResourceExplorerPlugin extends AbstractUIPlugin
{
    public static final String PLUGIN_ID = "com.ti.ccstudio.resource.explorer";

    private static ResourceExplorerPlugin fPlugin;

    private BaseItem fRoot;

    @Override
    public void start(BundleContext context) throws Exception
    {
        super.start(context);
        fPlugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception
    {
        fPlugin = null;
        super.stop(context);
    }

    public static ResourceExplorerPlugin getDefault()
    {
        return fPlugin;
    }

    public static void log(Exception e)
    {
        // Needs a started plug-in. An exception with no message is logged with the text null.
        getDefault().getLog().log(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(e
            .getMessage()), e));
    }

    public BaseItem getRoot()
    {
        return fRoot;
    }

    public void setRoot(BaseItem root)
    {
        fRoot = root;
    }
}
