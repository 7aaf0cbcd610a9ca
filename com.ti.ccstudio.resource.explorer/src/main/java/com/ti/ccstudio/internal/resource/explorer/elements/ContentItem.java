/*
 * Describes one entry in the explorer tree: an action kind, optional per-action data, and the link
 * that opening the entry follows. getHref builds that link lazily on its first call and caches it.
 * When the entry was built with addOnTheFly, that first call writes a page through HtmlGenerator
 * for the page-producing actions and keeps that page's URL instead of the plain target. On every
 * call, a baseDir query parameter taken from setRootDir is appended for all actions except folder.
 * setUseNonCCSProjectPage, setRcpPage and, for webupdate, setRootDir only affect the generated
 * page when called before the first getHref.
 */
package com.ti.ccstudio.internal.resource.explorer.elements;

import com.ti.ccstudio.internal.resource.explorer.HtmlGenerator;
import com.ti.ccstudio.internal.resource.explorer.ResourceExplorerUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ContentItem extends BaseItem
{
    private static final long serialVersionUID = 7211927871923018754L;

    /**
     * getHref generates a page only for webfile, webapp, projectSpec, project, projectCreate,
     * executable, webupdate and genericNote; folder is the one kind that never gets the baseDir
     * parameter.
     */
    public enum Action
    {
        none, file, folder, weblink
        , webfile, webapp, project, projectSpec, projectCreate
        , executable, webupdate, genericNote
    }
    
    /**
     * Keys into ProjectData.fTextInfo.
     */
    public enum ProjectStep
    {
        eImport, eBuild, eConfigDebugger, eLaunch
    }

    /**
     * Empty base type so that fActionData can hold any action's payload. getHref casts it to
     * WebappData for webapp and to ProjectData for CCS project pages, so those actions need the
     * matching subclass whenever addOnTheFly is true.
     */
    public static class SerializableData implements Serializable
    {
        private static final long serialVersionUID = 8365359536964515655L;
    }

    public static class WebappData extends SerializableData implements Serializable
    {
        private static final long serialVersionUID = -7849591906485546454L;

        public String appImagePath = null;
        public String appInfo = null;
    }

    public static class AppNotesData extends SerializableData implements Serializable
    {
        private static final long serialVersionUID = -4997862706404810718L;

        public List<?> appNoteLabels = null;
        public List<?> appNoteHrefs = null;
    }

    public static class ProjectData extends SerializableData implements Serializable
    {
        private static final long serialVersionUID = 7704127429599173054L;
        
        public boolean fCreate = false;
        public boolean fCreateFromSpec = false;
        /**
         * Per-step text; a step with no entry reads as an empty string through getProjectStepText.
         */
        public Map<ProjectStep, String> fTextInfo = new HashMap<ProjectStep, String>();

        public String fProjectName = null;
        public String fDeviceFamily = null;
        public String fDeviceVariant = null;
        
        /**
         * Returns "" instead of null for a missing step, so callers can concatenate the result
         * without a null check.
         */
        public String getProjectStepText(ProjectStep key)
        {
            String value = fTextInfo.get(key);
            if (value == null)
            {
                value = "";
            }
            return value;
        }
    }

    private final Action fAction;
    private final SerializableData fActionData;
    /**
     * True until the first getHref call, which clears it so the page is generated at most once.
     */
    private boolean fCreatePage;
    private boolean fNonCCSProjectPage = false;
    private boolean fRcpPage = false;
    /**
     * An empty string means no root directory, and no baseDir parameter is appended.
     */
    private String fRootDir = "";
    /**
     * Null until the first getHref call; after that it holds either the base href or the generated
     * page's URL.
     */
    private String fThisHref;

    /**
     * Never generates a page (addOnTheFly is false) and carries an empty SerializableData, so no
     * getHref cast can fail.
     */
    public ContentItem(String label, String desc, String iconHref, String targetHref,
        BaseItem[] children, Action action, Filter[] filters)
    {
        this(label, desc, iconHref, targetHref, children, action, new SerializableData(),
            filters, false);
    }

    /**
     * addOnTheFly decides whether the first getHref call replaces the target href with a generated
     * page.
     */
    public ContentItem(String label, String desc, String iconHref, String targetHref,
        BaseItem[] children, Action action, SerializableData data, Filter[] filters,
        boolean addOnTheFly)
    {
        super(label, desc, iconHref, targetHref, children, filters);

        fAction = action;
        fCreatePage = addOnTheFly;
        fActionData = data;
    }

    public Action getAction()
    {
        return fAction;
    }
    
    public void setUseNonCCSProjectPage(boolean value)
    {
        fNonCCSProjectPage = value;
    }
    
    public void setRcpPage(boolean value)
    {
        fRcpPage = value;
    }

    public void setRootDir(IPath rootDir)
    {
        // Stored in portable form (forward slashes) because it is later appended to a URL and, for
        // webupdate, turned back into a Path.
        fRootDir = rootDir.toPortableString();
    }

    @Override
    public String getHref()
    {
        if (fThisHref == null)
        {
            // lazy initialization of href
            fThisHref = super.getHref();

            if (fCreatePage)
            {
                // Cleared before generating, so if a generator throws, later calls return the
                // plain base href and do not try again.
                fCreatePage = false;

                // Every generator receives the plain target href as a path and returns a location.
                // That location is made portable and then passed through processURL to become the
                // new cached href.
                IPath baseHref = new Path(fThisHref);
                switch (fAction)
                {
                    case webfile:
                        fThisHref = ResourceExplorerUtils.processURL(ResourceExplorerUtils
                            .toPortablePath(HtmlGenerator.createWebfilePage(baseHref)));
                        break;
                    case webapp:
                        fThisHref = ResourceExplorerUtils.processURL(ResourceExplorerUtils
                            .toPortablePath(HtmlGenerator.createWebappPage(baseHref, getLabel(),
                                getDesc(), (WebappData)fActionData)));
                        break;
                    // All three project kinds share one choice: if fNonCCSProjectPage is set, an
                    // RCP page or a non-CCS page depending on fRcpPage; otherwise a CCS
                    // new-project page built from the ProjectData.
                    case projectSpec:
                    case project:
                    case projectCreate:
                        if (fNonCCSProjectPage)
                        {
                            if (fRcpPage)
                            {
                                IPath ccsPath = ResourceExplorerUtils.getCCSPath();

                                fThisHref = ResourceExplorerUtils
                                    .processURL(ResourceExplorerUtils.toPortablePath(
                                        HtmlGenerator.createRcpPage(baseHref, ccsPath, getLabel(),
                                            getDesc())));
                            }
                            else
                            {
                                fThisHref = ResourceExplorerUtils.processURL(ResourceExplorerUtils
                                    .toPortablePath(HtmlGenerator.createNonCCSNewProjectPage(
                                        baseHref, getLabel(), getDesc())));
                            }
                        }
                        else
                        {
                            fThisHref = ResourceExplorerUtils.processURL(ResourceExplorerUtils
                                .toPortablePath(HtmlGenerator.createNewProjectPage(baseHref,
                                    getLabel(), getDesc(), (ProjectData)fActionData)));
                        }
                        break;
                    case executable:
                        fThisHref = ResourceExplorerUtils.processURL(ResourceExplorerUtils
                            .toPortablePath(
                                HtmlGenerator.createRunProgramPage(baseHref, getLabel())));
                        break;
                    // Reads fRootDir at generation time, so for this kind setRootDir has to be
                    // called before the first getHref.
                    case webupdate:
                        fThisHref = ResourceExplorerUtils
                            .processURL(ResourceExplorerUtils.toPortablePath(
                                HtmlGenerator.createWebupdatePage(new Path(fRootDir), baseHref,
                                    getDesc())));
                        break;
                    case genericNote:
                        fThisHref = ResourceExplorerUtils
                            .processURL(ResourceExplorerUtils.toPortablePath(
                                HtmlGenerator.createGenericPage(baseHref, getLabel(), getDesc(),
                                    null)));
                        break;
                    // For other kinds (none, file, folder, weblink, webapp data-less kinds) the
                    // cached href stays the plain target.
                    default:
                        break;
                }
            }
        }
        
        // Appended on every call rather than cached, so a later setRootDir still takes effect.
        // Example: href "page.html?x=1" with root "C:/sdk" returns "page.html?x=1&baseDir=C:/sdk",
        // while "page.html" returns "page.html?baseDir=C:/sdk".
        if ((fAction != Action.folder) && (fRootDir.length() > 0))
        {
            boolean hasQuery = (fThisHref.contains("?"));
            if (hasQuery)
            {
                return fThisHref + "&baseDir=" + fRootDir;
            }
            else
            {
                return fThisHref + "?baseDir=" + fRootDir;
            }
        }

        return fThisHref;
    }

}
