/*
 * Remote interface for ResGrpRARRlnMboSet that adds nothing to MboSetRemote but lets clients refer
 * to this set type by its own name.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import psdi.mbo.MboSetRemote;

public interface ResGrpRARRlnMboSetRemote extends MboSetRemote {
  static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of IBM\n"
    + "5724-W78\n"
    + "(C) Copyright IBM Corp. 2010\n"
    + "All Rights Reserved\n"
    + "US Government Users Restricted Rights - Use, duplication or\n"
    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
