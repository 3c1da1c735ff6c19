package com.ibm.ism.cci.app.recontask.engine.dataset;

import java.rmi.RemoteException;

import psdi.app.recontask.engine.dataset.AssetDataSet;
import psdi.app.recontask.engine.dataset.CIDataSet;
import psdi.app.recontask.engine.dataset.DPADataSet;
import psdi.app.recontask.engine.dataset.DataSet;
import psdi.app.recontask.engine.dataset.DataSetContext;
import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

/**
 * <code>CustomerUtil</code> helper to add customer where clause.
 * 
 */
public class CustomerUtil
{

    /**
     * Adds a customer where clause to an existing clause.
     * 
     * @param context DataSet context.
     * @param superWhere Current where.
     * @param dataset Data set the where is for.
     * @return Complete where clause.
     */
    public static String getWhere(DataSetContext context, String superWhere, DataSet dataset)
    {
        // Support customers on reconcile tasks by adding where clause.
        MboRemote task = context.getTask();
        String customerWhere = null;
        try
        {
            // The customer column name depends on the field prefix that PlusPAgreementFinder
            // reports for the task.
            String custColName = PlusPAgreementFinder.getFieldPrefix(task) + "customer";
            // With a customer set, assets and CIs are restricted through pluspcustassoc rows, DPA
            // sets by their own pluspcustomer column, and other set types get no clause. Without a
            // customer, every set type is limited to rows whose pluspcustomer is null.
            if (!task.isNull(custColName))
            {
                if (dataset != null && (dataset instanceof AssetDataSet || dataset instanceof CIDataSet))
                {
                    // The customer value is escaped with SqlFormat.getSQLString before it is
                    // placed inside quotes.
                    customerWhere = dataset.getMainObjectUID() + " in (select ownerid from pluspcustassoc where"
                            + " ownertable='" + dataset.getMainObjectName() + "'" + " and customer='"
                            + SqlFormat.getSQLString(task.getString(custColName)) + "' " + ")";
                }
                else if (dataset != null && dataset instanceof DPADataSet) // DPA has directly customer column
                {
                    customerWhere = "pluspcustomer='" + SqlFormat.getSQLString(task.getString(custColName)) + "'";
                }
            }
            else
            {
                // No customer on the task - only records without a customer
                customerWhere = "pluspcustomer is null";
            }
        }
        catch (RemoteException e)
        {
            // On a lookup error the customer clause is dropped and superWhere is returned
            // unchanged, so no customer filtering applies.
            e.printStackTrace();
        }
        catch (MXException e)
        {
            e.printStackTrace();
        }

        String where = superWhere;
        if (customerWhere != null)
        {
            // A null or blank superWhere becomes the customer clause alone. Otherwise the two are
            // joined with AND.
            if ((where != null) && (where.trim().length() > 0))
            {
                where = where + " and " + customerWhere;
            }
            else
            {
                where = customerWhere;
            }
        }
        return where;
    }
}
