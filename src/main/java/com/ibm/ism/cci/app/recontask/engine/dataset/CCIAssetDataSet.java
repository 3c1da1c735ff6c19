package com.ibm.ism.cci.app.recontask.engine.dataset;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.app.recontask.engine.ReconLinkerI;
import psdi.app.recontask.engine.ResultTableAttributes;
import psdi.app.recontask.engine.dataset.AssetDataSet;
import psdi.app.recontask.engine.dataset.CIDataSet;
import psdi.app.recontask.engine.dataset.DataSet;
import psdi.util.MXException;

/**
 * <code>CCIAssetDataSet</code> records the source Plus Assets applicable to the Asset CI recon task.
 * 
 */
public class CCIAssetDataSet extends AssetDataSet
{
    /**
     * Should return a Linker to use for linking Assets and CIs.
     * 
     * @return Link Handler.
     */
    @Override
    public ReconLinkerI getReconLinker()
    {
        // A linker is returned only when this set is paired with a CI data set. Any other pairing
        // returns null.
        DataSet ds = getTheOtherDataSet();
        if (ds instanceof CIDataSet)
        {
            return new AssetCILinker(context);
        }
        return null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see psdi.app.recontask.engine.dataset.AssetDataSet#getFixedTaskFilterWhereClause()
     */
    @Override
    public String getFixedTaskFilterWhereClause() throws MXException, RemoteException, SQLException
    {
        // get super's filter
        String superWhere = super.getFixedTaskFilterWhereClause();

        String where = superWhere;

        // If the other data set is an Asset data set, then don't include assets that are linked to cis.
        DataSet ds = getTheOtherDataSet();
        // When paired with another asset set, assets that some CI already references through
        // ci.assetnum are excluded. The subquery relies on the main query exposing the table as
        // "asset".
        if (ds instanceof AssetDataSet)
        {
            String thisWhere = "not exists (select 1 from ci cx where cx.assetnum=asset.assetnum)";
            if ((where != null) && (where.trim().length() > 0))
            {
                where = where + " and " + thisWhere;
            }
            else
            {
                where = thisWhere;
            }
        }

        // Add customer clause if set on reconciliation.
        where = CustomerUtil.getWhere(context, where, this);

        // The customer clause from CustomerUtil is appended after the link exclusion, and it also
        // applies when the superclass filter is empty.
        return where;
    }

    /**
     * Should return a ResultTableAttributes object for a particular MboSet attributes recon task.
     * 
     * @param isDataSet1 whether to return the attributes for dataSet1 (means might be other dataset source)
     * @return Recon Link Attributes.
     */
    @Override
    public ResultTableAttributes getReconLinkAttributeNamesForLink(boolean isDataSet1)
    {
        if (isDataSet1)
        {
            return super.getReconLinkAttributeNamesForLink(isDataSet1);
        }
        // For data set 2 paired with a CI set, the RECONLINK asset columns come from the asset's
        // own attributes. For any other pairing the returned object has no attributes.
        ResultTableAttributes rtA = new ResultTableAttributes("RECONLINK");

        DataSet ds = getTheOtherDataSet();
        if (ds instanceof CIDataSet)
        {
            rtA.addAttribute("ASSETID", "ASSETID");
            rtA.addAttribute("ASSETNUM", "ASSETNUM");
            rtA.addAttribute("SITEID", "SITEID");
        }
        return rtA;
    }
}
