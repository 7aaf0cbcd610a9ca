/*
 * Stands in for the vendor IDE's start of the explorer: a sample catalogue over the folder that the
 * system property resource.explorer.content names becomes the explorer's root, and it opens.
 */
package com.ti.ccstudio.stubs;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerPlugin;
import com.ti.ccstudio.internal.resource.explorer.elements.BaseItem;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.Action;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectStep;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.SerializableData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.WebappData;
import com.ti.ccstudio.resource.explorer.ResourceExplorerOpener;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public class Startup implements IStartup
{
    private IPath fContent;

    @Override
    public void earlyStartup()
    {
        String content = System.getProperty("resource.explorer.content");
        if (content == null)
        {
            return;
        }
        fContent = new Path(content);

        ContentItem start = new ContentItem("Getting started", null, null,
            fContent.append("index.html").toFile().toURI().toString(), null, Action.file, null);
        start.setRootDir(fContent);

        WebappData app = new WebappData();
        app.appImagePath = fContent.append("app/app.svg").toString();
        app.appInfo = "A small web application.";

        ContentItem folder = page("Project folder", "A project outside the IDE.", "blink",
            Action.project, null);
        folder.setUseNonCCSProjectPage(true);
        ContentItem rcp = page("Run in the IDE folder", "Runs the script in the IDE's folder.",
            "run.sh", Action.project, null);
        rcp.setUseNonCCSProjectPage(true);
        rcp.setRcpPage(true);

        BaseItem[] examples = new BaseItem[] {
            start,
            page("Document", null, "doc.html", Action.webfile, null),
            page("Web application", "Opens a web application.", "app/index.html", Action.webapp,
                app),
            page("Import a project", "Imports the blink project.", "blink", Action.project,
                project(null, null, null, false, false)),
            page("Create a project", "Creates a project for an MSP430F device.", "src",
                Action.projectCreate, project("blink_create", "MSP430", "MSP430F.*", true, false)),
            page("Create from a spec", "Creates a project from its spec.", "spec/blink.projectspec",
                Action.projectSpec, project("blink_spec", null, "TM4C123GH6PM", false, true)),
            folder,
            rcp,
            page("Run a program", null, "run.sh", Action.executable, null),
            page("Updates", "The update site of the examples.", "site/index.html", Action.webupdate,
                null),
            page("Note", "A note on the examples.", "doc.html", Action.genericNote, null) };
        BaseItem root = new BaseItem("Resource Explorer", null, null, null, new BaseItem[] {
            new ContentItem("Examples", null, null, null, examples, Action.folder, null) }, null);

        ResourceExplorerPlugin.getDefault().setRoot(root);
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                ResourceExplorerOpener.openEditor(workbench.getWorkbenchWindows()[0]);
            }
        });
    }

    /**
     * An entry with a generated page; the page joins the update site's href to the root dir.
     */
    private ContentItem page(String label, String desc, String href, Action action,
        SerializableData data)
    {
        String target = action == Action.webupdate ? href : fContent.append(href).toString();
        ContentItem item = new ContentItem(label, desc, null, target, null, action, data, null,
            true);
        item.setRootDir(fContent);
        return item;
    }

    private static ProjectData project(String name, String family, String variant, boolean create,
        boolean fromSpec)
    {
        ProjectData data = new ProjectData();
        data.fProjectName = name;
        data.fDeviceFamily = family;
        data.fDeviceVariant = variant;
        data.fCreate = create;
        data.fCreateFromSpec = fromSpec;
        data.fTextInfo.put(ProjectStep.eImport, create || fromSpec ? "Create it" : "Import it");
        data.fTextInfo.put(ProjectStep.eBuild, "Build it");
        data.fTextInfo.put(ProjectStep.eConfigDebugger, "Set up the debugger");
        data.fTextInfo.put(ProjectStep.eLaunch, "Debug it");
        return data;
    }
}
