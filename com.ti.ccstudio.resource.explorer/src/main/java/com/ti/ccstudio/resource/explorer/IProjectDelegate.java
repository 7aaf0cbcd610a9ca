/*
 * Declares project operations: importing, creating and building projects, listing installed ISA
 * families, device variants, and imported or built projects, and reading or setting target
 * connections per device family. Registered listeners hear when projects are added or removed.
 */
package com.ti.ccstudio.resource.explorer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public interface IProjectDelegate
{
   public IProject importProject(IPath projectLocation, IPath openFile, boolean queryLocation); 
   public IProject createProject(String projectName, String deviceVariant, IPath sourceLocation, IPath openFile, boolean queryLocation); 
   public IProject createProjectFromSpec(IPath projectSpecFile, String projectName, String deviceName, boolean queryLocation); 
   public void buildProject(String projectName);
   
   public String[] getIntalledISAFamily();
   public String[] getDeviceVariants(String deviceFamily);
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
   
   /**
    * The callback carries no details, so a listener must query lists such as getImportedProjects
    * again to see what changed.
    */
   public interface IProjectListener
   {
      /**
       * Project added/removed
       */
      public void onProjectChanged();
   }

}
