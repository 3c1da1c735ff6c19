/*
 * Composite monitor that forwards every task and error call to each registered monitor, in the
 * order they were added. The list starts empty, so calls made before any monitor is added reach
 * nobody.
 */
package com.ibm.ism.contentinstaller.tools.monitors;

import java.util.ArrayList;
import java.util.List;

public class ListProgressMonitor implements IProgressMonitor {

   private List<IProgressMonitor> monitors = null;

   public ListProgressMonitor() {
      monitors = new ArrayList<IProgressMonitor>();
   }

   public void setTask(String task) {
      for (IProgressMonitor currentMonitor : monitors) {
         currentMonitor.setTask(task);
      }
   }

   public void setError(String errorMessage) {
      for (IProgressMonitor currentMonitor : monitors) {
         currentMonitor.setError(errorMessage);
      }
   }

   public void setError(String errorMessage, Throwable error) {
      for (IProgressMonitor currentMonitor : monitors) {
         currentMonitor.setError(errorMessage, error);
      }
   }

   public void addMonitor(IProgressMonitor newMonitor) {
      // There is no duplicate check, so a monitor added twice receives each call twice.
      monitors.add(newMonitor);
   }

   public void addMonitors(List<IProgressMonitor> newMonitors) {
      monitors.addAll(newMonitors);
   }

   public void removeMonitor(IProgressMonitor monitor) {
      // Removes only the first entry equal to the argument; a monitor that was never added is
      // ignored.
      monitors.remove(monitor);
   }
}
