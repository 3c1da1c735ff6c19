/*
 * Phone and email bean whose only override defers to the parent, so its behavior matches the
 * inherited bean.
 */
package psdi.plusp.webclient.beans.pluspper;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.person.PhoneEmailBean;

public class PlusPPhoneEmailBean extends PhoneEmailBean
{

	public PlusPPhoneEmailBean()
	{
	}

	protected boolean setupNonPersistent()
		throws MXException, RemoteException
	{		
		return super.setupNonPersistent();
	}
}
