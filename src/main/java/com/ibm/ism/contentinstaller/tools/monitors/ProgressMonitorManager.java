/*
 * Holds one shared ListProgressMonitor behind a lazily created singleton. Callers register
 * monitors here and report through getProgressMonitor.
 */
package com.ibm.ism.contentinstaller.tools.monitors;

import java.util.List;

public class ProgressMonitorManager {

   private static ProgressMonitorManager mgr = null;
   private ListProgressMonitor monitors = null;

   private ProgressMonitorManager() {
      monitors = new ListProgressMonitor();
   }

   public static ProgressMonitorManager getInstance() {
      // Only the first call builds the instance and registers a ConsoleMonitor, so console output
      // stays on unless it is removed.
      if (mgr == null) {
         mgr = new ProgressMonitorManager();
         // Add a default client
         mgr.addMonitor(new ConsoleMonitor());
      }
      return mgr;
   }

   public void addMonitor(IProgressMonitor newMonitor) {
      monitors.addMonitor(newMonitor);
   }

   public void addMonitors(List<IProgressMonitor> newMonitors) {
      monitors.addMonitors(newMonitors);
   }

   public void removeMonitor(IProgressMonitor monitor) {
      monitors.removeMonitor(monitor);
   }

   public IProgressMonitor getProgressMonitor() {
      // Returns the composite itself, so monitors added later still receive calls made through a
      // reference obtained earlier.
      return monitors;
   }
}
