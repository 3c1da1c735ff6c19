package com.ibm.ism.pmzhb.sc.fc;

/**
 * This interface provides means to determine the value a parameter of a
 * specific task shall be assigned when invoking a single task.
 * During the planing phase all mapping expressions compose the data provider.
 *
 */
public interface ParameterMapping {
	public static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	

}
