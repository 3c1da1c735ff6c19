package com.ibm.ism.pmzhb.sc.status;

import psdi.mbo.MboRemote;

/**
 * Management Plan Status Mbo
 * Remote (Facade) Interface
 * 
 */
public interface ManagementPlanStatusMboRemote extends MboRemote  {

    /**
     * Remote interface for ManagementPlanStatusMbo. It adds no methods beyond MboRemote.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+"5724-W78\n"
			+"(C) Copyright ExampleSoft 2010\n"
			+"All Rights Reserved\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";
}
