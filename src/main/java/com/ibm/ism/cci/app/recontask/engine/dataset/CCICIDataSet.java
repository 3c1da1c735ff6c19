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
 * <code>CCICIDataSet</code> records the source Plus Configuration items applicable to the Asset CI recon task.
 * 
 */
public class CCICIDataSet extends CIDataSet
{
    /*
     * (non-Javadoc)
     * 
     * @see psdi.app.recontask.engine.dataset.CIDataSet#getReconLinker()
     */
    @Override
    public ReconLinkerI getReconLinker()
    {
        // A linker is returned only when this set is paired with an asset data set. Any other
        // pairing returns null.
        DataSet ds = getTheOtherDataSet();
        if (ds instanceof AssetDataSet)
        {
            return new AssetCILinker(context);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see psdi.app.recontask.engine.dataset.CIDataSet#getFixedTaskFilterWhereClause()
     */
    public String getFixedTaskFilterWhereClause() throws MXException, RemoteException, SQLException
    {
        // get super's filter
        String superWhere = super.getFixedTaskFilterWhereClause();

        String where = superWhere;

        // If we are linking with an Asset, then don't include cis that are linked to Assets as we got those already covered.
        DataSet ds = getTheOtherDataSet();
        if (ds instanceof AssetDataSet)
        {
            // When paired with assets, only CIs with no assetnum are offered. An empty superclass
            // filter becomes this condition alone.
            String thisWhere = "ci.assetnum is null"; 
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

        // The result always includes the customer clause from CustomerUtil, whether or not an
        // asset pairing applied.
        return where;
    }
    
    /**    
     * Should return a ResultTableAttributes object for a particular MboSet attributes recon task.
     * 
     * @param isDataSet1 whether to return the attributes for dataSet1
     * @return ResultTableAttributes object mapping the RECONLINK asset attributes to the CI attributes
    */
    public ResultTableAttributes getReconLinkAttributeNamesForLink(boolean isDataSet1)
    {
        if (isDataSet1)
        {
            // do normal thing when last parameter(isDataSet1) is true
            return super.getReconLinkAttributeNamesForLink(isDataSet1); 
        }
        // must be isDataSet1=false due to the lone IF statement above - so we deal with that case here.
        else
        { 
            ResultTableAttributes rtA = new ResultTableAttributes("RECONLINK");
            DataSet ds = getTheOtherDataSet();            
            if (ds instanceof AssetDataSet)
            {
                // In this pairing, RECONLINK's ASSETID, ASSETNUM and SITEID are matched with the
                // CI's CIID, CINUM and ASSETLOCSITEID.
                rtA.addAttribute("ASSETID",  "CIID");
                rtA.addAttribute("ASSETNUM", "CINUM");
                rtA.addAttribute("SITEID",   "ASSETLOCSITEID");
                return rtA;
            }
            else
            {
                // Unlike CCIAssetDataSet, any other pairing falls back to the superclass mapping
                // instead of returning an empty one.
                return super.getReconLinkAttributeNamesForLink(isDataSet1);
            }
        }
    }
}
