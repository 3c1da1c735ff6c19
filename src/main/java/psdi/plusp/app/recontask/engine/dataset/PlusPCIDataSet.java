/*
 * Narrows the CI data set of a reconciliation task to the task's customer. It extends the base
 * fixed task filter through PlusPCustomerUtil.getWhere, which treats this class like the asset set
 * and adds the pluspcustassoc subquery.
 */
package psdi.plusp.app.recontask.engine.dataset;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.app.recontask.engine.dataset.CIDataSet;
import psdi.util.MXException;

public class PlusPCIDataSet extends CIDataSet
{

    public PlusPCIDataSet()
        throws RemoteException
    {
        super();
    }

    public String getFixedTaskFilterWhereClause()
        throws MXException, RemoteException, SQLException
    {
        String s = super.getFixedTaskFilterWhereClause();
        // The instance is passed so getWhere can pick its customer clause by data set type.
        return PlusPCustomerUtil.getWhere(context, s, this);
    }

}
