/*
 * Narrows the DPA data set of a reconciliation task to the task's customer. The base fixed task
 * filter goes through PlusPCustomerUtil.getWhere, which for this class adds a pluspcustomer
 * equality, or pluspcustomer is null when the task has no customer.
 */
package psdi.plusp.app.recontask.engine.dataset;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.app.recontask.engine.dataset.DPADataSet;
import psdi.util.MXException;

public class PlusPDPADataSet extends DPADataSet
{

    public PlusPDPADataSet()
        throws RemoteException
    {
        super();
    }

   
    public String getFixedTaskFilterWhereClause()
    throws MXException, RemoteException, SQLException
	{
    	String s = super.getFixedTaskFilterWhereClause();
        // The DPA type makes getWhere test the pluspcustomer column directly instead of using the
        // association subquery.
        return PlusPCustomerUtil.getWhere(context, s, this);
	}

}
