/*
 * Prints an AvailableTypesRR to standard output as an indented tree: the returnAll flag, then each
 * data source followed by its types' name and unit. The object is first checked by
 * AvailableTypesRequestValidator, and nothing at all is printed when that check fails.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestprinter;

import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.DataSources;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.Types;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.AvailableTypesRequestValidator;

public class AvailableTypesRRPrinter {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
      "5724-W78\n" + //$NON-NLS-1$
      "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
      "All Rights Reserved\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
  /**
   * Prints out the information of a given AvailableTypesRR object
   * 
   * @param atrr
   */
  public static void print(AvailableTypesRR atrr) {
    // Check if input is valid
    boolean valid = AvailableTypesRequestValidator.isValid(atrr);
    // An invalid request produces no output at all, not even a notice, unlike the historical and
    // real-time printers.
    if (valid) {
      System.out.println("Available Types:");//$NON-NLS-1$
      System.out.println(" returnAll=" + atrr.isReturnAll());//$NON-NLS-1$
      DataSources[] dataSources = atrr.getDataSources();
      for (int i = 0; i < dataSources.length; i++) {
        // Print data source
        System.out.println(" Data Source=" + dataSources[i].getName());//$NON-NLS-1$
        // Print types
        Types[] types = dataSources[i].getTypes();
        // A data source whose types array is null still gets its own name line but no Type blocks;
        // null entries inside the array are likewise skipped one by one.
        if (types == null) continue;
        for (int j = 0; j < types.length; j++) {
          if (types[j] == null) continue;
          System.out.println("  Type:");//$NON-NLS-1$
          System.out.println("   name=" + types[j].getName());//$NON-NLS-1$
          System.out.println("   unit=" + types[j].getUnit());//$NON-NLS-1$
        }
      }
    }
  }

  public static void main(String[] args) {}
}
