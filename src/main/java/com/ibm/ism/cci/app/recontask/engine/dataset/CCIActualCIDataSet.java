package com.ibm.ism.cci.app.recontask.engine.dataset;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.StringTokenizer;

import psdi.app.recontask.engine.ReconUtil;
import psdi.app.recontask.engine.dataset.ActualCIDataSet;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * <code>CCIActualCIDataSet</code> records source definition for defined attributes.
 * 
 */
public class CCIActualCIDataSet extends ActualCIDataSet
{

    private final static Class CLASS = CCIActualCIDataSet.class;

    // recon.actualci.filter.ACTCIRECONTASKNAME=COMPUTER,NETWORK CARD,WATER SOURCE,INTEGRATED CIRCUIT BUS,IDE HOST ADAPTER,SATA HOST ADAPTER,DRIVE
    public static final String ACTCIFILTERPROPERTYPREFIX = "recon.actualci.filter.";

    /**
     * Extends the superclass's filter to add optional support for a filter based on the actci.classstructureid field. <br>
     * This is enabled by adding a new system property, <code>ACTCIFILTERPROPERTYPREFIX + [RECONTASKNAME]</code> with a value
     * that is a comma-delimited list of classstructureids to filter on. If a list of classstructureids is included in such a
     * system property, then the filter is ONLY placed on existing 'ACTCI' records with those classstructureids. Any other
     * ACTCI records will remain unprocessed by the recon task.
     */
    @Override
    public String getFixedTaskFilterWhereClause() throws MXException, RemoteException, SQLException
    {
        final String METHOD = "getFixedTaskFilterWhereClause";
        PmCciLogHelper.debugEntry(CLASS, METHOD, "");

        // Construct with the super's 'fixed' where clause since it will have all the required params.
        String actciClause = null;
        // The superclass clause is fetched first, so it is returned unchanged whenever no
        // classstructureid filter applies.
        String superWhere = super.getFixedTaskFilterWhereClause();

        // Get the system property (if any) relating the this recon task name
        String propertyName = ACTCIFILTERPROPERTYPREFIX + context.getTaskName();
        // The property name is the prefix plus the task name, and its value is a comma-separated
        // list of classstructureids.
        String propertyValue = MXServer.getMXServer().getConfig().getProperty(propertyName);
        PmCciLogHelper.debugNote(CLASS, METHOD, "The value for the System Property " + propertyName + " is: " + propertyValue);

        // If the property was either not defined or defined with nothing but whitespace
        // then return super's 'fixed' where clause.
        if (ReconUtil.isNull(propertyValue))
        {
            actciClause = superWhere;
        }
        else
        {
            // Build clause - this will filter actci based on a list of classstructureids
            StringBuffer sb = new StringBuffer("actci.classstructureid in (");

            // Tokens are trimmed and blank ones are dropped, so "A, ,B" contributes two values.
            StringTokenizer classstructureids = new StringTokenizer(propertyValue, ",");
            boolean first = true;
            while (classstructureids.hasMoreElements())
            {
                String classstructureid = classstructureids.nextToken().trim();
                if (!ReconUtil.isNull(classstructureid))
                {
                    // format the value according to the type of ACTCI.classstructureid
                    SqlFormat sqlf = new SqlFormat(context.getUserInfo(), ":1");
                    // SqlFormat formats each value for the ACTCI.classstructureid column type, so
                    // quoting follows the column rather than the property text.
                    sqlf.setObject(1, "ACTCI", "classstructureid", classstructureid);
                    if (!first)
                    {
                        sb.append(",");
                    }
                    else
                    {
                        first = false;
                    }

                    sb.append(sqlf.format());
                }
            }
            // first is still true here when every token was blank. In that case no IN clause is
            // added, which avoids emitting "in ()".
            if (!first)
            {
                // if we'd actually got some classstructureids to add...
                sb.append(")");

                // tack it on on the super's where clause
                if (!ReconUtil.isNull(superWhere))
                {
                    // The new condition is joined with AND, so the property can only narrow the
                    // superclass filter, never widen it.
                    actciClause = superWhere + " and " + sb.toString();
                }
                else
                {
                    actciClause = sb.toString();
                }
            }
            else
            {
                actciClause = superWhere;
            }
        }

        PmCciLogHelper.debugExit(CLASS, METHOD, actciClause);
        return actciClause;
    }
}
