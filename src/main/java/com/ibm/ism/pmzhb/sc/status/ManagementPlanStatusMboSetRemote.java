package com.ibm.ism.pmzhb.sc.status;

import psdi.mbo.MboSetRemote;

/**
 * Management Plan Status Mbo Set
 * Remote (Facade) Interface
 * 
 */
public interface ManagementPlanStatusMboSetRemote extends MboSetRemote  {

    /**
     * Remote interface for ManagementPlanStatusMboSet. It adds no methods beyond MboSetRemote.
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of ExampleSoft\n"
			+"5724-W78\n"
			+"(C) Copyright ExampleSoft 2010\n"
			+"All Rights Reserved\n"
			+"US Government Users Restricted Rights - Use, duplication or\n"
			+" disclosure restricted by GSA ADP Schedule Contract with ExampleSoft.";
}
