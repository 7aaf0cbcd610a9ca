/*
 * Stands in for the vendor IDE's project system and device list, working on the Eclipse workspace.
 */
package com.ti.ccstudio.stubs;

import com.ti.ccstudio.resource.explorer.IProjectDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;

public class ProjectDelegate implements IProjectDelegate
{
    public static final QualifiedName DEVICE = new QualifiedName("stubs", "device");

    @Override
    public IProject importProject(IPath projectLocation, IPath openFile, boolean queryLocation)
    {
        try
        {
            IWorkspace workspace = ResourcesPlugin.getWorkspace();
            IProjectDescription description = workspace.loadProjectDescription(projectLocation
                .append(".project"));
            IProject project = workspace.getRoot().getProject(description.getName());
            project.create(description, null);
            project.open(null);
            return project;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public IProject createProject(String projectName, String deviceVariant, IPath sourceLocation,
        IPath openFile, boolean queryLocation)
    {
        return newProject(projectName, deviceVariant, sourceLocation.toFile());
    }

    @Override
    public IProject createProjectFromSpec(IPath projectSpecFile, String projectName,
        String deviceName, boolean queryLocation)
    {
        return newProject(projectName, deviceName,
            projectSpecFile.toFile().getAbsoluteFile().getParentFile());
    }

    private IProject newProject(String name, String device, File sources)
    {
        try
        {
            IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
            project.create(null);
            project.open(null);
            project.setPersistentProperty(DEVICE, device);
            copy(sources, project);
            return project;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    private void copy(File folder, IContainer target) throws Exception
    {
        for (File file : folder.listFiles())
        {
            if (file.isDirectory())
            {
                IFolder child = target.getFolder(new Path(file.getName()));
                child.create(true, true, null);
                copy(file, child);
            }
            else
            {
                try (InputStream in = new FileInputStream(file))
                {
                    target.getFile(new Path(file.getName())).create(in, true, null);
                }
            }
        }
    }

    @Override
    public String[] getDeviceVariants(String deviceFamily)
    {
        Properties devices = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/devices.properties"))
        {
            devices.load(in);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        String variants = devices.getProperty(deviceFamily, "");
        return variants.isEmpty() ? new String[0] : variants.split(",");
    }

    @Override
    public void buildProject(String projectName)
    {
    }

    @Override
    public String[] getIntalledISAFamily()
    {
        return null;
    }

    @Override
    public String[] getImportedProjects()
    {
        return null;
    }

    @Override
    public String[] getBuiltProjects()
    {
        return null;
    }

    @Override
    public String[] getAvailableConnections(String deviceFamily)
    {
        return null;
    }

    @Override
    public String getConnection(String name)
    {
        return null;
    }

    @Override
    public void setConnection(String deviceFamily, String targetConfigPath)
    {
    }

    @Override
    public void addProjectListener(IProjectListener listener)
    {
    }

    @Override
    public void removeProjectListener(IProjectListener listener)
    {
    }
}
