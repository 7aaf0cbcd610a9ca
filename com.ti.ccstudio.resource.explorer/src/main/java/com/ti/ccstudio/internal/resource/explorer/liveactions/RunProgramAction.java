/*
 * Launches the program named by the first data entry as a child process that shares this process's
 * standard streams, and shows an error dialog with the exception message if launching fails. The
 * working directory is the second entry when one is given, otherwise the program's parent folder.
 */
package com.ti.ccstudio.internal.resource.explorer.liveactions;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class RunProgramAction extends LiveAction
{
    @Override
    protected void doRun()
    {
        try
        {
            IPath workDir = null;
            if (fData.length > 1)
            {
                workDir = new Path(fData[1]);
                // A relative directory is resolved against fBaseDir when it is set.
                if(!workDir.isAbsolute() && fBaseDir != null)
                    workDir = fBaseDir.append(workDir);
            }
            else
            {
                workDir = new Path(fData[0]);
                // For example, bin/tool.exe becomes bin.
                workDir = workDir.removeLastSegments(1);
            }
            new ProcessBuilder(fData[0]).directory(workDir.toFile()).inheritIO().start();
        }
        catch (IOException e)
        {
            IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            MessageDialog.openError(window.getShell(),
                    Messages.RunProgramAction_Dialog_Title, e.getMessage());
        }
    }
    
    @Override
    protected int getArgCount()
    {
        return 1;
    }
}
