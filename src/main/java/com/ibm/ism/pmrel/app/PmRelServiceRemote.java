/*
 * Declares the remote operations of the release service on top of the common work-order service.
 * Each takes one record id or a list of them with a target string. The set covers publish and
 * remove, publish with a default and a selected target, a status query returning a string, and a
 * per-record query returning a list of strings. Every method throws Exception.
 */
package com.ibm.ism.pmrel.app;

import com.ibm.ism.pmcom.PmComWOServiceRemote;

import java.util.List;

public interface PmRelServiceRemote  extends PmComWOServiceRemote
{
	public void publishChangeToRelease( String recid, String target) throws Exception ;

	public void publishChangesToRelease( List<String> recids, String target) throws Exception ;
	
	public void removeChangeFromRelease( String recid, String target) throws Exception ;

	public void removeChangesFromRelease( List<String> recids, String target) throws Exception ;
	
	public void publishChangesToSelectedRelease( List<String> recids, String defRelTarget, String  selectedRelTarget)
			throws Exception ;
	
	public void publishChangeToSelectedRelease( String recid, String defRelTarget, String  selectedRelTarget)
			throws Exception ;
	
	public String queryReleaseStatus( String recid, String target) throws Exception ;

	public List<String> queryAvailableReleases( String recid ) throws Exception ;
}
