/*
 * Builds SQL where fragments that limit reconciliation data sets to the customer recorded on the
 * task in the DataSetContext. Data set classes call getWhere with their base filter, and the
 * customer condition is joined to that filter with " and ". The three-argument form chooses the
 * condition by data set class and reads the customer field through
 * PlusPAgreementFinder.getFieldPrefix.
 */
package psdi.plusp.app.recontask.engine.dataset;

import java.rmi.RemoteException;

import psdi.app.recontask.engine.dataset.CommonDataSet;
import psdi.app.recontask.engine.dataset.DataSetContext;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

public class PlusPCustomerUtil
{

    public PlusPCustomerUtil()
    {
    }

    /**
     * Reads the task's pluspcustomer and appends pluspcustomer='value' to s; if reading fails or
     * the value is blank, s comes back as it was.
     */
    public static String getWhere(DataSetContext datasetcontext, String s)
    {
        String customer = null;
        try{
        
        	customer = datasetcontext.getTask().getString("pluspcustomer");
        }catch(Exception e){
        	
        } 
        
        String customerWhere = null;
        // Whitespace-only values count as no customer, so no clause is added; the value passes
        // through SqlFormat.getSQLString before it is quoted.
        if(customer != null && customer.trim().length() > 0)
            customerWhere = "pluspcustomer='" + SqlFormat.getSQLString(customer) + "'";
        String where = s;
        if(customerWhere != null)
        {
            // Example: s "status='A'" and customer C1 give "status='A' and pluspcustomer='C1'";
            // with s null or blank, only the customer clause is returned.
            if(where != null && where.trim().length() > 0)
                where = where + " and " + customerWhere;
            else
                where = customerWhere;
        }
        return where;
    }

    public static String getWhere(DataSetContext datasetcontext, String s, CommonDataSet commondataset)
    {
        // The task must be present, since isNull is called on it outside any null check.
        MboRemote mbo = datasetcontext.getTask();
        String customerWhere = null;
        
        try {
			// The customer attribute name depends on the task, so it is built from getFieldPrefix
			// plus "customer".
			String customer = PlusPAgreementFinder.getFieldPrefix(mbo)+"customer";
			if(!mbo.isNull(customer))
			{
				// Asset and CI sets match the main object's UID against ownerid in pluspcustassoc
				// for the same owner table and customer; DPA sets test a pluspcustomer column; any
				// other set type, or a null set, gets no clause.
				if(commondataset != null && ((commondataset instanceof PlusPAssetDataSet) || 
						(commondataset instanceof PlusPCIDataSet)))
					customerWhere = datasetcontext.getReconInfo().getDataSet1().getMainObjectUID() +" in (select ownerid from pluspcustassoc where" +
							" ownertable='"+datasetcontext.getReconInfo().getDataSet1().getMainObjectName()+"'"+
							" and customer='"+SqlFormat.getSQLString(mbo.getString(customer))+"'"+
							" )";
			  else if(commondataset != null && commondataset instanceof PlusPDPADataSet)
					customerWhere = "pluspcustomer='" + SqlFormat.getSQLString(mbo.getString(customer)) + "'";
				
			}
			else
			{
				// A task without a customer limits the data to rows that also have no customer
				// instead of returning everything.
				customerWhere = "pluspcustomer is null";
			}
		} catch (RemoteException e) {
			// After an error, customerWhere keeps whatever it held, which is null unless the
			// clause had already been built.
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		// The join follows the same rule as the two-argument form: append with " and ", or use the
		// clause alone when s is empty.
		String s1 = s;
        if(customerWhere != null)
        {
            if(s1 != null && s1.trim().length() > 0)
            {
                s1 = s1 + " and " + customerWhere;
            } else
            {
                s1 = customerWhere;
            }
        }
        return s1;
    }
}
