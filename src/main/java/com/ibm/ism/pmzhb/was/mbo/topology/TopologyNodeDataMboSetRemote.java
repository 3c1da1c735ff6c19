/*
 * Remote type for the node data set; it adds nothing to MboSetRemote beyond its one constant.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboSetRemote;

public interface TopologyNodeDataMboSetRemote extends MboSetRemote {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
