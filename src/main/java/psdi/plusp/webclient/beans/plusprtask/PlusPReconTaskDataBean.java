/*
 * Routes the addlinkrule action to addRule, naming the main link-rule table and passing the action
 * name along.
 */
package psdi.plusp.webclient.beans.plusprtask;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.recontask.ReconTaskDataBean;

public class PlusPReconTaskDataBean extends ReconTaskDataBean
{
	@Override
	public int addlinkrule() throws MXException, RemoteException
	{
		return this.addRule("main_linkrule_table", "addlinkrule");
	}
}
