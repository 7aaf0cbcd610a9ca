package com.ti.ccstudio.resource.explorer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IProjectDelegate
{
   public IProject importProject(IPath projectPath, IPath workspacePath, boolean useDefaultLocation); 
   public IProject createProject(String projectName, String deviceName, IPath workspacePath, IPath targetConfigPath, boolean useDefaultLocation); 
   public IProject createProjectFromSpec(IPath workspacePath, String projectSpec, String deviceName, boolean useDefaultLocation); 
   public void buildProject(String projectName);
   
   public String[] getIntalledISAFamily();
   public String[] getDeviceVariants(String isaVersion);
   public String[] getImportedProjects();
   public String[] getBuiltProjects();

   public String[] getAvailableConnections(String deviceFamily);
   public String   getConnection(String name);
   public void     setConnection(String deviceFamily, String targetConfigPath); 
   
   /**
    * Add project event listener
    */
   public void addProjectListener(IProjectListener listener);

   /**
    * Remove project event listener
    */
   public void removeProjectListener(IProjectListener listener);
   
   public interface IProjectListener
   {
      /**
       * Project added/removed
       */
      public void onProjectChanged();
   }

}
