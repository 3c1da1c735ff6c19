/*
 * Remote contract for the operating system image set; it adds nothing to MboSetRemote except the
 * legal notice constant.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

public interface SoaOperatingSystemImageMboSetRemote extends psdi.mbo.MboSetRemote
{

	public static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Acme\n" +
		"5724-W78\n" +
		"(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

}
