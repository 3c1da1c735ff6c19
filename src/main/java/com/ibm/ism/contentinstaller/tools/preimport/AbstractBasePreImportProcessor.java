/*
 * Base for pre-import processors: reusable by default, logging lines to a stream that starts as
 * System.out.
 */
package com.ibm.ism.contentinstaller.tools.preimport;

import java.io.PrintStream;

public abstract class AbstractBasePreImportProcessor implements PreImportObjectDataProcessor {

   private PrintStream output = System.out;

   public boolean canReuseInstance() {
      return true;
   }

   public void setOutput(PrintStream output) {

      // A null stream is ignored, so log() always has a stream to write to.
      if (output == null) {
         return;
      }

      this.output = output;
   }

   protected void log(String message) {
      output.println(message);
   }
}
