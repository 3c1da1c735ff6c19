/*
 * Callbacks PlusPCommonDomainInfo uses to read the owning domain info's detail customer and stored
 * details by key.
 */
package psdi.plusp.mbo;

import java.rmi.RemoteException;

import psdi.mbo.ALNDomain;
import psdi.util.MXException;

public interface PlusPCommonDomainInfoInterface {
	public String getDetailCustomer(ALNDomain alndomain) throws MXException, RemoteException;
	public Object getAllInfoHashmapBykey(String key) throws MXException,RemoteException;
}
