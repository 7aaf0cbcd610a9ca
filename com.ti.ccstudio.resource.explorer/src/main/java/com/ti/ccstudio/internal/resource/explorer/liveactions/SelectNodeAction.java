/*
 * Gets the resource explorer from ResourceExplorerOpener for the active workbench window and
 * selects the node identified by the first data entry.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import com.ti.ccstudio.resource.explorer.IResourceExplorer;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;

public class SelectNodeAction extends LiveAction
{
    @Override
    protected void doRun()
    {
        IResourceExplorer res = ResourceExplorerOpener.openEditor(getActiveWorkbenchWindow());
        res.selectNode(fData[0]);
    }
    
    @Override
    protected int getArgCount()
    {
        return 1;
    }
}
