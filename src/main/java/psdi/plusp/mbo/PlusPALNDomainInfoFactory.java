package psdi.plusp.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.ALNDomainInfoFactory;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Factory class for building domain objects. Overrides ALNDomainInfoFactory to support PlusP custom domain info logic.
 */
public class PlusPALNDomainInfoFactory extends ALNDomainInfoFactory
{
	/**
	 * Domain ids used by STATUS attributes; filled once, and while still null isStatusList answers
	 * false for every domain.
	 */
	private static volatile Set<String> statusDomains = null;

	   /**
	    * Checks whether the specified domain is a status list.
	    * 
	    * @param sDomainId The name of the domain to check.
	    * @return true if the domain is a status list, false if it is not or it is null
	    */
	    public static boolean isStatusList(String sDomainId)
	    {
	        if (sDomainId == null)
	        {
	            return false;
	        }
	        // Before the domains are loaded nothing counts as a status list, so owner-based
	        // customer filtering is not applied.
	        if (statusDomains == null)
	        {
	            return false;
	        }
	        return statusDomains.contains(sDomainId);
	    }
	    
	    /**
		 * Helper for loading status list domains from the maxattribute table.
		 * This domains are used as status lists on multiple objects
		 * 
		 * @param con
		 *            Connection to use
		 * @throws SQLException
		 *             propagated from the connection
		 */
	    private static synchronized void populateStatusDomains(Connection con) throws SQLException
	    {
	    	// if the statusDomains are already initialized then return.
	    	if (statusDomains!=null)
	    	{
	    		return;
	    	}
	    	
	    	Set<String> domainsFound = new HashSet<String>();

	        Statement statement= null;
	        ResultSet rs=null;
	        try
	        {
	            statement=con.createStatement();
	            try
	            {
	            	// runs a query which selects all distinct domain ids where the attribute name is STATUS and the domain id is not null
	                rs=statement.executeQuery("select distinct domainid from maxattribute where attributename = 'STATUS' and domainid is not null");
	                while (rs.next())
	                {
	                	domainsFound.add(rs.getString(1));
	                }
	            }
	            catch (SQLException se)
	            {
	                throw(se);
	            }
	            finally
	            {
	                if (rs != null)
	                {
	                  rs.close();
	                }
	            }
	            statusDomains = domainsFound;
	        }
	        catch (SQLException se)
	        {
	            throw(se);
	        }
	        finally
	        {
	            if (statement!=null)
	                statement.close();
	        }
	    }
	    
	    /**
	     * Loads all ALN domains 
	     * 
	     * @param con The connection specified from the transaction
	     * @return List of all domains 
	     * @throws MXException Propagated from the connection
	     */
	    @Override
	    public List load(Connection con) throws MXException
	    {
	    	// Vector for storing the domains
	        Vector domains = new Vector();
	        // Statement and result set to execute sql
	        Statement statement=null;
	        ResultSet rs=null;
	        //Queries for pulling information about all domains from the alndomain and maxdomain tables
	        String qry[]={"select distinct domainid, siteid, orgid,pluspcustomer from alndomain order by domainid", // Query to pull all domain id's from the alndomain table
	        			  "select domainid, '', '', '' from maxdomain where " +
	        			  "not exists (select 1 from alndomain where domainid=maxdomain.domainid) and " +
	        			  "domaintype in (select value from synonymdomain where domainid='DOMTYPE' and maxvalue='ALN')"};//Query to pull all domain id's from the maxdomain table
	        // Each query reuses statement and rs; the finally block closes them before the next
	        // query starts.
	        for (int i=0;i<qry.length;i++)
	        {
	            try
	            {
	            	// Try and populate the statusDomains list 
	                if(statusDomains == null) 
	                {
	                    populateStatusDomains(con);
	                }
	                statement=con.createStatement();
	                statement.execute((new SqlFormat(qry[i])).format());
	                
	                rs=statement.getResultSet();
	                PlusPALNDomainInfo di=null;
	                String domainid=null;
	                
	             // Iterates through all values in the result set
	                while (rs.next())
	                {
	                	// Retrieving different values from result set returned
	                    String id=rs.getString(1);
	                    // Rows are ordered by domainid, so a change of id starts a new domain
	                    // info; rows with the same id become further details of it.
	                    if (domainid==null || !domainid.equals(id))
	                    {
	                        di = new PlusPALNDomainInfo(id);
	                        domains.add(di);
	                        domainid=id;
	                    }
	                    PlusPALNDomainInfo.Detail dtl=di.initPlusPDetailObject();
	                    String siteid=rs.getString(2);
	                    String orgid=rs.getString(3);
	                    String pluspcustomer=rs.getString(4);
	                    dtl.siteId=siteid;
	                    dtl.orgId=orgid;
	                    dtl.customer=pluspcustomer;
	                    // A later row with the same site, org and customer replaces the earlier
	                    // detail under the same key.
	                    di.setDetail(siteid, orgid,pluspcustomer,dtl);
	                    
	                    
	                    PreparedStatement stmt=null;
	                    ResultSet rs1=null;
                        try
                        {
                            // Object names with value conditions on this domain are registered on
                            // the domain info for condition checks.
                            stmt=con.prepareStatement("select distinct objectname from maxdomvalcond where domainid = ?"); //distinct object names with conditions on this domain
                            stmt.setString(1,id);
                            rs1=stmt.executeQuery();
                            while (rs1.next())
                            {
                                di.addConditionObj(rs1.getString(1));
                            }
                        }
                        catch (SQLException t)
                        {
                            throw t;
                        }
                        catch (Throwable t)
                        {
                            t.printStackTrace();
                        }
                        finally
                        {
                            // If prepareStatement or executeQuery throws, rs1 or stmt is still
                            // null here, so only what was opened is closed.
                            if (rs1 != null)
                                rs1.close();
                            if (stmt != null)
                                stmt.close();
                        }
	                }
	            }
	            catch (SQLException sqle)
	            {
	                // SQL failures are rethrown as MXSystemException carrying the vendor error
	                // code.
	                throw new MXSystemException("sql", Integer.valueOf(sqle.getErrorCode()).toString(), sqle);
	            }
	            finally
	            {
	                try
	                {
	                    if (rs != null)
	                    {
	                        rs.close();
	                    }
	                }
	                catch (SQLException sqle) { }
	                try
	                {
	                    if (statement != null)
	                    {
	                        statement.close();
	                    }
	                }
	                catch (SQLException sqle) { }
	            }
	        }
	        return domains;
	    }
	    
	    /**
	     * Loads the ALN domain with the specified domain id 
	     * 
	     * @param con The connection specified from the transaction
	     * @param objectName the id of the domain to load
	     * @return List of the loaded domains 
	     * @throws MXException Propagated from the connection
	     */
	    @Override
	    public List load(Connection con, String objectName) throws MXException
	    {
	    	// Vector for storing the domains
	    	List domains = new Vector();
	        // Statement and result set to execute sql
	        Statement statement=null;
	        ResultSet rs=null;
	        // Format the sql statement to select the rows for the specified domain id from the
	        // alndomain table
	        SqlFormat sqf=null;
	        try
	        {
	            sqf = new SqlFormat("select distinct domainid, siteid, orgid, pluspcustomer from alndomain where domainid=:1");
	            // The domain id is bound through SqlFormat with MAXDOMAIN.DOMAINID, not
	            // concatenated into the SQL.
	            sqf.setObject(1, "MAXDOMAIN", "DOMAINID", objectName);
	        }
	        // Return an empty vector 
	        catch (RemoteException e)
	        {
	            // If the parameter cannot be bound, an empty list is returned rather than an
	            // error.
	            return domains;
	        }
	        try
	        {
	        	// Create a new statement based on the input connection
	            statement=con.createStatement();
	            // Execute query using the statement
	            statement.execute(sqf.format());
	            rs=statement.getResultSet();
	            PlusPALNDomainInfo di=null;
	            String domainid=null;
	            // For each returned value to query create a detail object and populate values
	            while (rs.next())
	            {
	                String id=rs.getString(1);
	                // Start a new domain info whenever the domain id changes
	                if (domainid==null || !domainid.equals(id))
	                {
	                    di = new PlusPALNDomainInfo(id);
	                    domains.add(di);
	                    domainid=id;
	                }
	                // Create new Detail object and populate with siteid orgid and pluspcustomer
	                PlusPALNDomainInfo.Detail dtl=di.initPlusPDetailObject();
	                String siteid=rs.getString(2);
	                String orgid=rs.getString(3);
                    String pluspcustomer=rs.getString(4);
	                dtl.siteId=siteid;
	                dtl.orgId=orgid;
	                dtl.customer=pluspcustomer;
	                di.setDetail(siteid, orgid, pluspcustomer, dtl);
	                
	                Statement createStatement=null;
	                ResultSet rs1=null;
                    try
                    {
                    	// Creates a statement based from connection
                        createStatement = con.createStatement();
                        // Create a sql statement 
                        SqlFormat sqlFormat = new SqlFormat("select distinct objectname from maxdomvalcond where domainid=:1"); //distinct object names with conditions on this domain
                        sqlFormat.setObject(1, "MAXDOMVALCOND", "DOMAINID", id);
                        // Get result set
                        rs1=createStatement.executeQuery(sqlFormat.format());
                        // Iterate through the set and register the object names found as condition objects
                        while (rs1.next())
                        {
                            di.addConditionObj(rs1.getString(1));
                        }
                    }
                    // Database errors are passed on to the caller
                    catch (SQLException t)
                    {
                        throw t;
                    }
                    // Print stack trace if an exception if thrown
                    catch (Throwable t)
                    {
                        t.printStackTrace();
                    }
                    // Close the statement and result set
                    finally
                    {
                        // If createStatement or executeQuery throws, rs1 or createStatement may
                        // still be null here.
                        if (rs1 != null)
                            rs1.close();
                        if (createStatement != null)
                            createStatement.close();
                    }

	            }
	        }
	        catch (SQLException sqle)
	        {
	            throw new MXSystemException("sql", Integer.valueOf(sqle.getErrorCode()).toString(), sqle);
	        }
	        finally
	        {
	        	// Make sure the result set and statement are closed
	            try
	            {
	                if (rs != null)
	                {
	                    rs.close();
	                }
	            }
	            catch (SQLException sqle) { }
	            try
	            {
	                if (statement != null)
	                {
	                    statement.close();
	                }
	            }
	            catch (SQLException sqle) { }
	        }
	        return domains;
	    }
}
