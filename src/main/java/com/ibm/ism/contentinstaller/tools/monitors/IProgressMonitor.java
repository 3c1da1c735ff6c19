/*
 * Callback contract for reporting the current task and errors, optionally with their cause.
 */
package com.ibm.ism.contentinstaller.tools.monitors;

public interface IProgressMonitor {

   public void setTask(String task);
   public void setError(String errorMessage);
   public void setError(String errorMessage, Throwable error);
}
