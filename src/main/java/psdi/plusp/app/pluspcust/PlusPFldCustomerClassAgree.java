/*
 * Reacts to a customer value being set on a record. After the inherited action it warns an
 * interactive user who replaces an earlier customer on a record that has a classification. When
 * the value really changed, it passes the new customer on according to the record's object type.
 * Work orders that are not tasks hand the change to a work order helper and copy customer, cost
 * center and charge account onto each SHOWTASKS row. Tickets hand it to a ticket helper, and sales
 * orders rewrite CUSTOMER on every PLUSPGBTRANS row.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusp.app.ticket.PlusPTicketUtil;
import psdi.plusp.app.workorder.PlusPWorkorderUtil;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldCustomerClassAgree extends PlusPFldCustomerInactive
{
  public PlusPFldCustomerClassAgree(MboValue mbov)
  {
    super(mbov);
  }
  
  public void action() throws MXException, RemoteException 
  {
    super.action();
    
    Mbo                      mbo = getMboValue().getMbo();
    MboSetRemote         tasksset = null;
    MboRemote       tasksMboRemote = null;
    
    if (!(getMboValue("classstructureid").isNull())) 
    {
        // The warning needs both an interactive session and a previous value, so a first
        // assignment or a background update stays silent.
        if (mbo.getUserInfo().isInteractive() && !getMboValue().getPreviousValue().isNull())
        	mbo.getThisMboSet().addWarning(new MXApplicationException("pluspcust", "changeCustomerClasWarning"));
    }
    
    String oldvalue = getMboValue().getPreviousValue().asString();
	String newvalue = getMboValue().getString();
	
	if(!oldvalue.equals(newvalue))
	{
		if(mbo.isBasedOn("WORKORDER"))
		{
			if(!mbo.getBoolean("istask"))
			{
				PlusPWorkorderUtil.updateWOChildrenInformation(mbo,"CUSTOMER",newvalue);
				tasksset = mbo.getMboSet("SHOWTASKS");
				int index = 0;
				// getMbo returns null past the last row, which ends the loop.
				while(true)
				{
					tasksMboRemote = tasksset.getMbo(index);
					if(tasksMboRemote == null)
						break;
					
					// Copies the parent's current values for all three fields, not newvalue.
					tasksset.getMbo(index).setValue("PLUSPCUSTOMER",mbo.getString("pluspcustomer"),11L);
					tasksset.getMbo(index).setValue("pluspcostcenter",mbo.getString("pluspcostcenter"),11L);
					tasksset.getMbo(index).setValue("pluspcustchacct",mbo.getString("pluspcustchacct"),11L);
					index++;
				}
			}
		}
		else if(mbo.isBasedOn("TICKET"))
		{
			PlusPTicketUtil.updateTicketChildrenInformation(mbo,"CUSTOMER",newvalue);
		}
		else if(mbo.isBasedOn("PLUSPSALESORDER"))
		{
			MboSetRemote gbtransmboset = mbo.getMboSet("PLUSPGBTRANS");
			MboRemote mboremote = null;
			if(gbtransmboset != null && !gbtransmboset.isEmpty())
			{
				int index = 0;
				while(true)
				{
					mboremote = gbtransmboset.getMbo(index);
					if(mboremote == null)
						break;
					
					mboremote.setValue("CUSTOMER",newvalue,11L);
					index++;
				}
			}
		}
	}
   }
}
