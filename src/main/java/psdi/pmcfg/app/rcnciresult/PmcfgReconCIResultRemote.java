/*
 * Remote view of the reconciliation result's ticket and work-order operations. It covers filling a
 * supplied ticket or work order, creating each ticket kind from a template ID, creating each
 * work-order kind from a job plan, and filling a work order's missing site.
 */
package psdi.pmcfg.app.rcnciresult;

import java.rmi.RemoteException;

import psdi.app.rcnresult.ci.ReconCIResultRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmcfgReconCIResultRemote extends ReconCIResultRemote {

	/**
	 * The implementations of both fillers only set values and do not save; the caller owns the
	 * save.
	 */
	public void createWO(MboRemote workorderMbo) throws MXException, RemoteException;
	
	public void createTicket(MboRemote tkMbo) throws MXException, RemoteException;
	
	public MboRemote createServiceRequest(String ticketTemplateID) throws MXException,
			RemoteException;

	public MboRemote createProblem(String ticketTemplateID) throws MXException,
			RemoteException;

	public MboRemote createProcessRequest(String ticketTemplateID) throws MXException,
				RemoteException;
	public MboRemote createIncident(String ticketTemplateID) throws MXException,
			RemoteException;
	
	public MboRemote createWorkorder(String jobPlan) throws MXException,
			RemoteException;

	public MboRemote createChange(String jobPlan) throws MXException,
			RemoteException;
	
	public MboRemote createRelease(String jobPlan) throws MXException,
			RemoteException;
	
	/**
	 * Fills a missing site and org on a work order and leaves other records untouched.
	 */
	public void validateWOSiteID(MboRemote workOrderMbo) throws MXException, RemoteException;

}
