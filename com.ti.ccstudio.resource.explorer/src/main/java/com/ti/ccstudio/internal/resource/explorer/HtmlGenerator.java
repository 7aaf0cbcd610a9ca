/*
 * Builds small HTML pages for catalogue entries. Each public method assembles a body, such as an
 * iframe, an image, a list of steps or links, and passes it with a title and description to
 * writePage. writePage wraps the body in a UTF-8 document, saves it as a new numbered file in the
 * plug-in's state location and returns that path. Link targets are either file or scheme URLs from
 * url, or javascript: calls from liveAction, which the explorer's Browser function of that name
 * receives.
 */
package com.ti.ccstudio.internal.resource.explorer;

import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.AppNotesData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectData;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.ProjectStep;
import com.ti.ccstudio.internal.resource.explorer.elements.ContentItem.WebappData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;

/**
 * Writes the pages generated for catalogue entries into the plug-in's state location. A page
 * shows the entry's label and desc; its links call live actions as
 * javascript:liveAction('ClassName','arg0',...).
 */
public class HtmlGenerator
{
    /**
     * Numbers this run's pages as page1.html, page2.html and so on. It restarts at 0 on each class
     * load, and Files.write then replaces any file of the same name left by an earlier run.
     */
    private static int fPageCount = 0;

    public static IPath createWebfilePage(IPath baseHref)
    {
        // The title is the last path segment, e.g. doc.html for /x/doc.html. A path with no
        // segments gives null, which esc turns into an empty title.
        return writePage(baseHref.lastSegment(), null, "<iframe src=\"" + esc(url(baseHref))
            + "\" style=\"width:100%;height:80vh;border:none\"></iframe>");
    }

    public static IPath createWebappPage(IPath baseHref, String label, String desc, WebappData data)
    {
        String body = "";
        if (data.appImagePath != null)
        {
            // processURL keeps a string that already has a scheme and makes a local path a file
            // URL, so /x/app.svg becomes file:/x/app.svg.
            body += "<p><img src=\"" + esc(ResourceExplorerUtils.processURL(data.appImagePath))
                + "\"></p>\n";
        }
        if (data.appInfo != null)
        {
            body += "<p>" + data.appInfo + "</p>\n";
        }
        return writePage(label, desc, body + link(url(baseHref), "Open " + label));
    }

    /**
     * The project's steps in order; the import step's link imports or creates the project as the
     * data's flags say.
     */
    public static IPath createNewProjectPage(IPath baseHref, String label, String desc,
        ProjectData data)
    {
        String href = baseHref.toPortableString();
        String importCall;
        if (data.fCreateFromSpec)
        {
            // The spec flag wins when both flags are set. The argument order differs per action:
            // the href comes first for the spec action and last for the create action.
            importCall = liveAction("CreateProjectFromSpecAction", href, data.fProjectName,
                data.fDeviceVariant);
        }
        else if (data.fCreate)
        {
            importCall = liveAction("CreateProjectAction", data.fProjectName, data.fDeviceFamily,
                data.fDeviceVariant, href);
        }
        else
        {
            importCall = liveAction("ImportProjectAction", href);
        }

        String body = "<ol>\n";
        for (ProjectStep step : ProjectStep.values())
        {
            String text = data.getProjectStepText(step);
            // Steps follow the enum's declared order, and only the import step becomes a link.
            body += "<li>" + (step == ProjectStep.eImport ? link(importCall, text) : text)
                + "</li>\n";
        }
        return writePage(label, desc, body + "</ol>");
    }

    public static IPath createNonCCSNewProjectPage(IPath baseHref, String label, String desc)
    {
        return writePage(label, desc, link(url(baseHref), baseHref.toOSString()));
    }

    /**
     * The program runs in the IDE's folder.
     */
    public static IPath createRcpPage(IPath baseHref, IPath ccsPath, String label, String desc)
    {
        return writePage(label, desc, link(liveAction("RunProgramAction", baseHref
            .toPortableString(), ccsPath.toPortableString()), "Run " + baseHref.lastSegment()));
    }

    public static IPath createRunProgramPage(IPath baseHref, String label)
    {
        return writePage(label, null, link(liveAction("RunProgramAction",
            baseHref.toPortableString()), "Run " + baseHref.lastSegment()));
    }

    public static IPath createWebupdatePage(IPath rootDir, IPath baseHref, String desc)
    {
        IPath site = rootDir.append(baseHref);
        return writePage("Update Site", desc, link(url(site), site.toOSString()));
    }

    public static IPath createGenericPage(IPath baseHref, String label, String desc,
        AppNotesData notes)
    {
        String body = link(url(baseHref), baseHref.lastSegment());
        if (notes != null)
        {
            body += "\n<ul>\n";
            // The loop is bounded by the label count and reads the href at the same index.
            // String.valueOf accepts elements of any type, and a null element becomes the text
            // null.
            for (int i = 0; i < notes.appNoteLabels.size(); i++)
            {
                body += "<li>" + link(ResourceExplorerUtils.processURL(String.valueOf(notes
                    .appNoteHrefs.get(i))), String.valueOf(notes.appNoteLabels.get(i))) + "</li>\n";
            }
            body += "</ul>";
        }
        return writePage(label, desc, body);
    }

    /**
     * Synchronized, so that concurrent callers each get their own counter value and file. A failed
     * write is only logged and the path is still returned, so the caller may point at a missing or
     * older file. It needs the plug-in started, since getDefault is null after stop.
     */
    private static synchronized IPath writePage(String title, String desc, String body)
    {
        IPath page = ResourceExplorerPlugin.getDefault().getStateLocation()
            .append("page" + (++fPageCount) + ".html");
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + esc(title)
            + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n<p>"
            + (desc == null ? "" : desc) + "</p>\n" + body + "\n</body></html>\n";
        try
        {
            Files.write(page.toFile().toPath(), html.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            ResourceExplorerPlugin.log(e);
        }
        return page;
    }

    private static String url(IPath path)
    {
        return ResourceExplorerUtils.processURL(ResourceExplorerUtils.toPortablePath(path));
    }

    private static String link(String href, String text)
    {
        // Escaping both parts also keeps a quote inside a javascript: href from ending the
        // attribute. The browser decodes the entities before it runs the call.
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    /**
     * A call of the live action className with the arguments as JavaScript string literals; null
     * gives ''.
     */
    private static String liveAction(String className, String... args)
    {
        // The class name goes in unescaped. Backslashes are doubled before quotes are escaped,
        // because the other order would double the backslash just added: a'b gives 'a\'b' and C:\x
        // gives 'C:\\x'.
        String call = "javascript:liveAction('" + className + "'";
        for (String arg : args)
        {
            call += ",'" + (arg == null ? "" : arg.replace("\\", "\\\\").replace("'", "\\'")) + "'";
        }
        return call + ")";
    }

    private static String esc(String text)
    {
        // & is replaced first so that the entities made by the later replacements are not escaped
        // again: < gives &lt;, not &amp;lt;.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
    }
}
