/*
 * Field class built on FldSoaNetworkConfigBase whose validation checks a network configuration
 * attribute, named explicitly, with the base class's validateIPAddress helper.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.util.MXException;

public class ldSoaNetworkConfigSecondaryDNS extends FldSoaNetworkConfigBase
  {
public static final String IBM_COPYRIGHT =
    "Licensed Materials - Property of Acme\n" +
    "5724-W78\n" +
    "(C) Copyright Acme Corp. 2010\nAll Rights Reserved\n" +
    "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Acme Corp.";

  /**
   * ldSoaNetworkConfigSecondaryDNS
   *
   * @param mbv MboValue
   * @throws MXException
   */
  public ldSoaNetworkConfigSecondaryDNS(MboValue mbv) throws MXException
  {
    super(mbv);
  }
  /**
   * Replaces the inherited validate with a single call to validateIPAddress for the
   * LAN0_SUBNET_ADDRESS attribute. Any MXException that the helper throws passes up to whoever
   * triggered validation.
   */
  @Override
  public void validate() throws MXException, RemoteException
  {
	  validateIPAddress("LAN0_SUBNET_ADDRESS");
  }
  

}
