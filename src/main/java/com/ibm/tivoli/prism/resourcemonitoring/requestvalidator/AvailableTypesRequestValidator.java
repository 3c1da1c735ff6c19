/*
 * Checks an AvailableTypesRR request before it is served and returns false at the first problem,
 * after logging a warning under a message key. A request that asks for every type passes at once.
 * Otherwise each named data source must be present and carry a name.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestvalidator;

import com.ibm.hipods.cloud.common.logging.Logger;
import com.ibm.tivoli.prism.resourcemonitoring.RMHistoricalData;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.DataSources;

public class AvailableTypesRequestValidator{
	
	public final static String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Vendor\n" +
        "5724-W78\n" +
        "(C) Copyright Example Vendor 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";


	private static String resourceBundleName = "com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringMessages";
    /**
     * Messages are looked up in the bundle above, under the logger of RMHistoricalData's package.
     */
    private final static Logger logger = Logger.getLogger(RMHistoricalData.class.getPackage().getName(), resourceBundleName);

	
	public static boolean isValid(AvailableTypesRR request) 
	{
		String method_label = "isValid";
		
		if (request == null) {
			logger.traceNote(AvailableTypesRequestValidator.class, method_label, "CTGBD2045W");
			return false;
		}
		
		// The return-all flag short-circuits, so a request with it set passes even with a null
		// data-source array.
		if (request.isReturnAll()) return true;

		DataSources[] dataSources = request.getDataSources();
		if (dataSources == null) {
			logger.traceNote(AvailableTypesRequestValidator.class, method_label, "CTGBD2046W");
			return false;
		}
		
		// An empty array passes because the loop never runs; a request with three sources where
		// the second has a null name fails on that entry.
		for (int i=0; i<dataSources.length; i++) {
			if (dataSources[i] == null || dataSources[i].getName() == null) {
				logger.traceNote(AvailableTypesRequestValidator.class, method_label, "CTGBD2047W");
				return false;
			}
		}
		
		return true;
	}
	

	
	
	public static void main(String[] args) 
	{


	}


}
