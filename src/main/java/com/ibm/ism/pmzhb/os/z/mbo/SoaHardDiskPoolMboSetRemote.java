package com.ibm.ism.pmzhb.os.z.mbo;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of SoaHardDiskPoolMboSet; it declares nothing beyond MboSetRemote.
 */
public interface SoaHardDiskPoolMboSetRemote extends MboSetRemote {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

}
