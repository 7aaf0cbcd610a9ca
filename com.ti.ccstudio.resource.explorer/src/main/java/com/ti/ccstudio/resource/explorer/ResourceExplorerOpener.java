package com.ti.ccstudio.resource.explorer;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerEditor;
import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerPlugin;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class ResourceExplorerOpener
{
    public static IResourceExplorer openEditor(IWorkbenchWindow window)
    {
        return openEditor(window, true);
    }

    /**
     * Opens the explorer in the window's active page, or brings back the one already open.
     * 
     * @return the explorer, or null when it cannot open
     */
    public static IResourceExplorer openEditor(IWorkbenchWindow window, boolean activate)
    {
        try
        {
            return (IResourceExplorer)window.getActivePage().openEditor(
                new ResourceExplorerEditor.Input(), ResourceExplorerEditor.ID, activate);
        }
        catch (PartInitException e)
        {
            ResourceExplorerPlugin.log(e);
            return null;
        }
    }
}
