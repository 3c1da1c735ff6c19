/*
 * Decides, during a traversal over Actual CIs, which related CIs become the next nodes to visit.
 * For the current node, getNextItems runs setNextRelatedAs twice: first for relations where the
 * node is the source, then for those where it is the target. Each related CI is loaded and kept
 * only if its classification is not on the do-not-process list, the ProcessClassificationMap
 * accepts it for that relation, and, for IPv4 or IPv6 address CIs, its name is not on the ignore
 * list. Accepted CIs go into traversalState.nextNodes. The consideredRelationships map lasts as
 * long as the scope, so each related CI is added at most once.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.ITraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * A traversal scope that limits scope based on related stuff
 *
 */
public class LimitedCustomerMappingScope implements ITraversableScope   
{
	private final static Class CLASS = LimitedCustomerMappingScope.class;
	
	/**
	 * pcm is assigned before initScope, so it is set before any traversal call; the two lists are
	 * kept by reference, so later changes the caller makes to them affect filtering.
	 */
	public LimitedCustomerMappingScope(UserInfo userInfo, 
						               ArrayList<String> doNotProcessClassifications,
						               ArrayList<String> ignoreIPAddressValues ,
						               ProcessClassificationMap pc,
						               long flags
						               ) throws Exception
	{
		pcm=pc;
		initScope(userInfo, doNotProcessClassifications, ignoreIPAddressValues, flags);
	}
	
	/**
	 * A set of ACTCIRELATION objects assocated with the currently
	 * selected ACTCI.
	 */
	public MboSetRemote related = null;
	
	/**
	 * A set of classifications that are not to be processed
	 */
	protected ArrayList<String> doNotProcessTheseClassifications = null;
	
	/**
	 * A set of ACTCINUM values for any already considered relations
	 */
	protected ConcurrentHashMap<String, String> consideredRelationships = new ConcurrentHashMap<String, String>();
	
	/**
	 * A ProcessClassificationMap for this process
	 */
	public ProcessClassificationMap pcm = null;
	
	/**
	 * A list of IP address values (ACTCINAME) that are to be ignored
	 */
	protected ArrayList<String> ignoreTheseIPAddressValues = null;
	
	/**
	 * Only stores the two lists. doNotProcessClassifications must be non-null because
	 * setNextRelatedAs calls contains on it without a check, while ignoreIPAddressValues may be
	 * null or empty to turn IP filtering off.
	 */
	private void initScope(UserInfo userInfo, 
					       ArrayList<String> doNotProcessClassifications,
					       ArrayList<String> ignoreIPAddressValues,
					       long flags
			               
			               ) throws MXException, RemoteException
	{
		final String METHOD = "initScope";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		doNotProcessTheseClassifications=doNotProcessClassifications;
		ignoreTheseIPAddressValues = ignoreIPAddressValues;
		
	}
	/**
	 * With asSource true this matches relations whose sourceci is the current node and follows
	 * them to targetci; false does the reverse. MXException and RemoteException are logged, not
	 * rethrown, so the traversal goes on with whatever nodes were added before the failure.
	 */
	private void setNextRelatedAs(boolean asSource, TraversalState traversalState, UserInfo userInfo)
	{
		final String METHOD = "setNextRelatedAs";
	    boolean debug = PmCciLogHelper.isDebugEnabled();
	    MboSetRemote relations = null;
	    MboSetRemote relatedActual = null;
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
	    try
	    {	    	
	    	MboRemote node = traversalState.currentNode;    
	    
	    	relations = MXServer.getMXServer().getMboSet("ACTCIRELATION", userInfo);
	    	
	    	// SqlFormat fills the :1 placeholder from the node's ACTCINUM, formatted as the
	    	// ACTCI.ACTCINUM attribute.
	    	String findIt = (asSource)?"sourceci=:1":"targetci=:1";
	    	SqlFormat sqlf = new SqlFormat(userInfo, findIt);
	    	String actcinum = node.getString("ACTCINUM");
	    	String memberClassifID = node.getString("classstructureid");
	        if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "getting next items for " + actcinum+" classification="+memberClassifID+" - "+ 
	        pcm.idNameMap.get(memberClassifID));

	    	sqlf.setObject(1, "ACTCI", "ACTCINUM", actcinum);
	    	relations.setWhere(sqlf.format());
	    	relations.reset();
	    	relations.setFlag(39, true);	        
	        if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "processing relations where " + actcinum + " is sourceci.");
	    	MboRemote related = null;
	    	int i = 0;
	    	// getMbo returns null past the last row, which ends the loop, and i is then one past
	    	// that row, hence the --i in the closing log: 3 relations leave i=4 and log 3.
	    	while((related = relations.getMbo(i++)) != null)
	    	{
	    		String relationnum = related.getString("relationnum");
	        	String colToUse = (asSource)?"TARGETCI":"SOURCECI";
	        	String relatedCinum = related.getString(colToUse);
	        	if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, " Checking Actual CI " + actcinum + " for relation with " + relatedCinum);

	        	// This early check skips the database lookup for a CI already added from any
	        	// earlier node or from either direction.
	        	if(this.consideredRelationships.containsKey( relatedCinum ))
	        	{
	        		if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, " already considered " + relatedCinum);
	        	}
	        	else
	        	{
		    		relatedActual = MXServer.getMXServer().getMboSet("ACTCI", userInfo);
		        	SqlFormat sqlf2 = new SqlFormat(userInfo, "actcinum=:1");
		        	sqlf2.setObject(1, "ACTCI", "ACTCINUM", relatedCinum);
		        	relatedActual.setWhere(sqlf2.format());
		        	relatedActual.reset();
		            relatedActual.setFlag(39, true);	        
		        	// Only the first row is used; if no ACTCI has that number, the relation is
		        	// skipped and the set is closed below.
		        	MboRemote check = relatedActual.getMbo(0);
		        	if(check!=null)
		        	{       
		        		if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "Found actual CI with actcinum=" + relatedCinum + " is related to Actual CI: " + actcinum);
		        		String relatedClassifID = check.getString("classstructureid");	        		
                        if(debug)
                        {
                        	if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, relatedCinum + " classificationid = " + relatedClassifID +
                        			" - " + pcm.idNameMap.get(relatedClassifID));
                        }
	        			// The filters run in order: excluded classification, then the map's rule
	        			// for this source classification, relation number and related
	        			// classification, then the IP address list. The first filter that rejects
	        			// the CI moves on to the next relation.
	        			if(doNotProcessTheseClassifications.contains(relatedClassifID))
		        		{
		        			// The set is closed and nulled here because continue bypasses the
		        			// close after this block, and nulling keeps the finally block from
		        			// closing it again.
		        			relatedActual.close();
		        			relatedActual = null;
		        		    if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "NOT adding " + relatedCinum + " to nextNodes, classification="+
	        				 relatedClassifID +" , " + 	pcm.idNameMap.get(relatedClassifID) +  " classification is specified as do not process");
		        		    continue;
	        		    }
		        		else if(!pcm.includeThisCI(memberClassifID, relationnum, relatedClassifID  ))
		        		{
		        			relatedActual.close();
		        			relatedActual = null;
		        		    if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "NOT adding " + relatedCinum + " to nextNodes, classification="+
		        				 relatedClassifID +" , " + 	pcm.idNameMap.get(relatedClassifID) );
		        		    continue;
		        		}
		        		else
		        		{
		        		  // This applies only to address CIs and a non-empty ignore list. For
		        		  // example, an IPV4ADDRESS CI whose actciname is on the list is dropped,
		        		  // while the same name on another classification is kept.
		        		  if((   pcm.idNameMap.get(relatedClassifID).equalsIgnoreCase("NET.IPV6ADDRESS")
					          ||   pcm.idNameMap.get(relatedClassifID).equalsIgnoreCase("NET.IPV4ADDRESS")
			                  )   
			                  &&   
			                  (ignoreTheseIPAddressValues !=null && !ignoreTheseIPAddressValues.isEmpty() )
			                  &&
			                  (   check.getString("actciname") !=null 
			                      &&
			                      ignoreTheseIPAddressValues.contains(check.getString("actciname"))
			                  )   
			                      )
		        		  {
			        			relatedActual.close();
			        			relatedActual = null;
			        		    if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "NOT adding " + relatedCinum + " to nextNodes, classification="+
			        				 relatedClassifID +" , " + 	pcm.idNameMap.get(relatedClassifID) +  " IP address is specified as do not process");
			        		    continue;
		        		  }
		        		  else
		        		  {
				        		if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "Adding " + relatedCinum + " to nextNodes, classification="+
		        					 relatedClassifID +" , " + 	pcm.idNameMap.get(relatedClassifID) );				        					
				        		//only want each related thing added once
				        		if(!this.consideredRelationships.containsKey(relatedCinum))
				        		{
	  			        			traversalState.nextNodes.add(check);
	  			        			this.consideredRelationships.put(relatedCinum, relatedCinum);
					        		if(PmCciLogHelper.isInfoEnabled()) PmCciLogHelper.infoNote(CLASS, METHOD, " Adding Actual CI "+ relatedCinum + " based on relationship with " + actcinum);				        					
				        		}
				        		else
				        		{
				        			if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "already considered "  +relatedCinum);
				        		}
		        		}
		        	}
		        		}
		        	// Closes the per-relation ACTCI set on the paths that did not continue, so
		        	// only one such set is open at a time.
		        	relatedActual.close();
		        	relatedActual = null;
	        	}
	    	}
	    	relations.close();
	    	relations = null;
	        if(debug) PmCciLogHelper.debugNote(CLASS, METHOD, "processed " + (--i) + " relations where " + actcinum + " is sourceci.");	    		
	    }
	    catch(MXException any) 
	    {
	    	PmCciLogHelper.logException(CLASS, "addToProcessedCount", any);
		} 
	    catch(RemoteException any)
	    {
	    	PmCciLogHelper.logException(CLASS, "addToProcessedCount", any);
		}
	    finally
	    {
	    	// Closes whatever set was still open when an exception interrupted the loop; each
	    	// close has its own try, so a failure closing one set still lets the other close.
	    	try
	    	{
	    		if(relatedActual != null) relatedActual.close();
	    	}
	    	catch(MXException any)
	    	{
	    		PmCciLogHelper.logException(CLASS, METHOD, any);
	    	}
	    	catch(RemoteException any)
	    	{
	    		PmCciLogHelper.logException(CLASS, METHOD, any);
	    	}
	    	try
	    	{
	    		if(relations != null) relations.close();
	    	}
	    	catch(MXException any)
	    	{
	    		PmCciLogHelper.logException(CLASS, METHOD, any);
	    	}
	    	catch(RemoteException any)
	    	{
	    		PmCciLogHelper.logException(CLASS, METHOD, any);
	    	}
	    }
	    
		PmCciLogHelper.debugExit(CLASS, METHOD, "");

	}
	@Override
	public void getNextItems(TraversalState traversalState, UserInfo userInfo)
    {
	    final String METHOD = "getNextItems";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		//now as source and as target are possible
		setNextRelatedAs(true, traversalState, userInfo); 
		// The target-direction pass runs after the source pass, so a CI related both ways is added
		// by the source pass and skipped here.
		setNextRelatedAs(false, traversalState, userInfo);
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }
	@Override
    public boolean isCancelled() 
    {
    	// Always false, so this scope never asks the traversal to stop early.
    	return false;
    }
}
