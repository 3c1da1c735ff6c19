package com.ibm.ism.pmzhb.was.mbo.resource;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.StringUtil;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Derives the RAR's HASCI flag from its first CIAR.
 */
public class FldRARHasCI extends MAXTableDomain implements WASMBO {
  static final String IBM_COPYRIGHT =
  "Licensed Materials - Property of Examplesoft\n"
      + "5724-W78\n"
      + "(C) Copyright Examplesoft Ltd. 2010\n"
      + "All Rights Reserved\n"
      + "US Government Users Restricted Rights - Use, duplication or\n " + "disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.";

  public FldRARHasCI(MboValue mbv) {
    super(mbv);
  }

  public void initValue() throws MXException, RemoteException {
    MboValue pathMbv = getMboValue();
    RARMboRemote thisMbo = (RARMboRemote) pathMbv.getMbo();

    MboSetRemote ciars =
        thisMbo.getMboSet(R_PMZHBWRAR.CIARS);

    boolean hasCI;
    if (ciars.isEmpty()) {
      // A RAR with no CIAR reports HASCI as false, since it has no configuration item.
      hasCI = false;

    }
    else {
      MboRemote ciar = ciars.getMbo(0);

      // HASCI is true when the first CIAR already has a CINUM
      hasCI =
          !StringUtil.isEmpty(ciar.getString(A_PMZHBWCIAR.CINUM.toString()));
    }

    // READONLY is set on the field before the value is written with flag 11.
    pathMbv.setFlag(MboConstants.READONLY, true);

    thisMbo.setValue("HASCI", hasCI, 11L);

  }

}
