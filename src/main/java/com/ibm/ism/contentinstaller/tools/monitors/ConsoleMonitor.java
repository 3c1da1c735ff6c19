/*
 * Writes task text to standard output and error text, with any stack trace, to standard error.
 */
package com.ibm.ism.contentinstaller.tools.monitors;

public class ConsoleMonitor implements IProgressMonitor {

   public void setTask(String task) {
      System.out.println(task);
   }

   public void setError(String errorMessage) {
      System.err.println(errorMessage);
   }

   public void setError( String errorMessage, Throwable error) {
      // The message line ends with ": " before the stack trace follows it.
      setError(errorMessage + ": ");
      error.printStackTrace(System.err);
   }
}
