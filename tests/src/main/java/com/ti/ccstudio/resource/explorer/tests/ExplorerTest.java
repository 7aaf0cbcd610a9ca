/*
 * Builds the catalogue Root, A, B, where B is a project entry whose root dir is the folder from
 * Ui.projectFolder, and sets it as the plug-in's root before the explorer opens. The test selects
 * A/B with SelectNodeAction, tries the unknown path A/C, and checks that B is still selected. It
 * then waits for the browser to show a page with one link, clicks that link, waits for the project
 * bridged to open, and deletes the project.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerPlugin;
import com.ti.ccstudio.internal.resource.explorer.elements.BaseItem;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.Action;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectStep;
import com.ti.ccstudio.internal.resource.explorer.liveactions.SelectNodeAction;
import com.ti.ccstudio.resource.explorer.IResourceExplorer;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/**
 * The explorer shows the catalogue, SelectNodeAction selects a node whose page
 * then shows, and a link of that page runs its live action with the page's URL.
 */
public class ExplorerTest
{
    @Test
    public void selectsANodeAndRunsTheLiveActionOfItsPage() throws Exception
    {
        Path dir = Ui.projectFolder("bridged");
        ProjectData data = new ProjectData();
        data.fTextInfo.put(ProjectStep.eImport, "Import");
        ContentItem page = new ContentItem("B", null, null, "proj", null, Action.project, data,
            null, true);
        page.setRootDir(new org.eclipse.core.runtime.Path(dir.toString()));
        ResourceExplorerPlugin.getDefault().setRoot(new BaseItem("Root", null, null, null,
            new BaseItem[] {new ContentItem("A", null, null, null, new BaseItem[] {page},
                Action.folder, null)}, null));

        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        // Closing all editors without asking to save makes openEditor create a new explorer whose
        // tree reads the root just set. An explorer left open would be reused with its old tree.
        window.getActivePage().closeAllEditors(false);
        IResourceExplorer explorer = ResourceExplorerOpener.openEditor(window);
        SelectNodeAction select = new SelectNodeAction();
        select.setInitializationData(new String[] {"A/B"}, "file:/x/page.html");
        select.run();
        // C is not a child of A, so this returns early and the selection stays on B.
        explorer.selectNode("A/C");
        IEditorPart editor = (IEditorPart)explorer;
        assertEquals(page, ((IStructuredSelection)editor.getSite().getSelectionProvider()
            .getSelection()).getFirstElement());

        final Browser browser = Ui.find((Composite)window.getShell(), Browser.class);
        // evaluate returns JavaScript numbers as Double, so the count is compared with
        // Double.valueOf(1); an Integer 1 would never be equal.
        Ui.waitFor(() -> browser.getUrl().endsWith("?baseDir=" + dir)
            && Double.valueOf(1).equals(browser.evaluate("return document.links.length")));
        // The click reaches the editor's liveAction function, which runs the action on another
        // thread, hence the wait below.
        browser.execute("document.links[0].click()");
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("bridged");
        Ui.waitFor(() -> project.isOpen());
        // Deletes the project's contents on disk too, with force, so the next run can create
        // bridged again.
        project.delete(true, true, null);
    }
}
