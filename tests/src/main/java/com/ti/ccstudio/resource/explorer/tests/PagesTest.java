/*
 * Checks that a ContentItem whose action needs a page gets an href to a generated HTML page with
 * the baseDir query added, and that the page shows the entry and the live-action call or link for
 * its action. Items come from item, which fixes the description to About and the root dir to /r,
 * and check reads the generated file back through the href. A second test covers plain entries,
 * whose hrefs only gain the baseDir query.
 */
package com.ti.ccstudio.resource.explorer.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.Action;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectStep;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.SerializableData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.WebappData;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

/**
 * The href of a catalogue entry and the page generated for its action.
 */
public class PagesTest
{
    @Test
    public void generatedPagesShowTheEntryAndCallItsAction() throws Exception
    {
        WebappData app = new WebappData();
        app.appImagePath = "/x/app.svg";
        app.appInfo = "App info";
        check(item("App", Action.webapp, "/x/app.html", app), "App", "<h1>App</h1>\n<p>About</p>",
            "<img src=\"file:/x/app.svg\">", "App info", "<a href=\"file:/x/app.html\">");
        // A webfile page is titled with the file name taken from the href, not with the label, and
        // embeds the file in an iframe.
        check(item("Doc", Action.webfile, "/x/doc.html", null), "doc.html",
            "<iframe src=\"file:/x/doc.html\"");

        ProjectData imported = new ProjectData();
        imported.fTextInfo.put(ProjectStep.eImport, "Import it");
        imported.fTextInfo.put(ProjectStep.eLaunch, "Launch it");
        // The apostrophe in the argument is escaped as \' inside the JavaScript string, and the
        // two steps with no text between import and launch still produce empty list items.
        check(item("Import", Action.project, "it's", imported), "Import", "<p>About</p>\n<ol>\n"
            + "<li><a href=\"javascript:liveAction('ImportProjectAction','it\\'s')\">Import it</a>"
            + "</li>\n<li></li>\n<li></li>\n<li>Launch it</li>\n</ol>");

        ProjectData create = new ProjectData();
        create.fCreate = true;
        create.fProjectName = "p";
        create.fDeviceFamily = "F";
        check(item("Create", Action.projectCreate, "/x/src", create), "Create",
            "javascript:liveAction('CreateProjectAction','p','F','','/x/src')");
        create.fCreateFromSpec = true;
        create.fDeviceVariant = "V1";
        check(item("Spec", Action.projectSpec, "/x/a.projectspec", create), "Spec",
            "javascript:liveAction('CreateProjectFromSpecAction','/x/a.projectspec','p','V1')");

        ContentItem folder = item("Folder", Action.project, "/x/proj", null);
        folder.setUseNonCCSProjectPage(true);
        check(folder, "Folder", "<a href=\"file:/x/proj\">");
        ContentItem rcp = item("Rcp", Action.project, "/x/run.sh", null);
        rcp.setUseNonCCSProjectPage(true);
        rcp.setRcpPage(true);
        // The RCP page passes the CCS install path, in portable form, as a second argument.
        check(rcp, "Rcp", "javascript:liveAction('RunProgramAction','/x/run.sh','"
            + ResourceExplorerUtils.getCCSPath().toPortableString() + "')");
        check(item("Run", Action.executable, "/x/run.sh", null), "Run",
            "javascript:liveAction('RunProgramAction','/x/run.sh')");
        // The relative href site resolves against the root dir /r.
        check(item("Update", Action.webupdate, "site", null), "Update Site", "<p>About</p>",
            "<a href=\"file:/r/site\">");
        check(item("Note", Action.genericNote, "/x/note.html", null), "Note",
            "<a href=\"file:/x/note.html\">");
    }

    @Test
    public void plainEntriesGetBaseDirButFolders()
    {
        ContentItem link = new ContentItem("L", null, null, "http://h/a.html?x=1", null,
            Action.weblink, null);
        // Before a root dir is set, the href is returned unchanged.
        assertEquals("http://h/a.html?x=1", link.getHref());
        link.setRootDir(new Path("/r"));
        // An href that already has a query gets &baseDir, one without a query gets ?baseDir, and
        // folders get neither.
        assertEquals("http://h/a.html?x=1&baseDir=/r", link.getHref());
        ContentItem file = new ContentItem("F", null, null, "file:/x/b.html", null, Action.file,
            null);
        file.setRootDir(new Path("/r"));
        assertEquals("file:/x/b.html?baseDir=/r", file.getHref());
        ContentItem folder = new ContentItem("D", null, null, "file:/x/d.html", null, Action.folder,
            null);
        folder.setRootDir(new Path("/r"));
        assertEquals("file:/x/d.html", folder.getHref());
    }

    private static ContentItem item(String label, Action action, String href, SerializableData data)
    {
        // Every item shares the description About, which the generated pages are checked for.
        ContentItem item = new ContentItem(label, "About", null, href, null, action, data, null,
            true);
        item.setRootDir(new Path("/r"));
        return item;
    }

    /**
     * Reads the page that the entry's href names, and checks its title and fragments.
     */
    private static void check(ContentItem item, String title, String... fragments) throws Exception
    {
        String href = item.getHref();
        // Generated pages are .html files with the baseDir query appended, so the query is cut off
        // at the first ? before the file URI is read.
        assertTrue(href.endsWith(".html?baseDir=/r"), href);
        String page = Files.readString(Paths.get(new URI(href.substring(0, href.indexOf('?')))));
        assertTrue(page.contains("<title>" + title + "</title>"), page);
        for (String fragment : fragments)
        {
            assertTrue(page.contains(fragment), page);
        }
    }
}
