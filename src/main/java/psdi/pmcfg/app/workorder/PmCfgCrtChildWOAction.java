package psdi.pmcfg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.recontask.ReconTask;
import psdi.app.workorder.MultiAssetLocCISetRemote;
import psdi.app.workorder.WORemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Creates a child workorder of the parent workorder named in the recon task filter,
 * or a stand-alone workorder when no parent workorder is found.
 */
public class PmCfgCrtChildWOAction implements ActionCustomClass, MboConstants
{
	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n" + 
	  "(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\n"+
	  "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = PmCfgCrtChildWOAction.class;
    /**
     * Classification given to every stand-alone work order.
     */
    private final String AUDIT_CLASS_STRUCTURE =  "AUDITREQ";
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) 
	throws MXException, RemoteException 
	{
		processAction(mbo,params);
	}
	
	private void processAction(MboRemote mbo, Object[] params) 
	throws MXException, RemoteException
	{
		final String methodName = "processAction(mbo,params)";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		if(mbo instanceof ReconTask)
		{
			// Only the first filter row is searched for a parent work order number. With no
			// filters, a stand-alone work order is created instead.
			MboSetRemote filters = ((ReconTask)mbo).getMboSet("RECONTASK_RECONTASKFILTER");
			if(filters != null && filters.count() != 0)
				createChildWO(filters.getMbo(0));
			else
				createStandAloneWO();
		}
		PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}
	
	/*
	 * Create a stand alone work order.
	 */
	private void createStandAloneWO()
	throws MXException, RemoteException
	{
		final String methodName = "createStandAloneWO";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		MXServer mxserver = MXServer.getMXServer();
		// The work order is created under the system user, not the user running the action.
		MboSetRemote pmcfgwoSet = mxserver.getMboSet("PMCFGWO",mxserver.getSystemUserInfo());
		MboRemote pmcfgwo = pmcfgwoSet.add();
		//Adding the stand-alone work order for AUDIT
		pmcfgwo.setValue("woclass", ((PmCfgWO)pmcfgwo).getTranslator().
				toExternalDefaultValue("WOCLASS", "PMCFGWO", pmcfgwo),11L);
		pmcfgwo.setValue("classstructureid",AUDIT_CLASS_STRUCTURE,MboConstants.NOACCESSCHECK);
		pmcfgwo.setValue("status",((PmCfgWO)pmcfgwo).getTranslator().
				toExternalDefaultValue("WOSTATUS", "INPRG", (WORemote)pmcfgwo),MboConstants.NOACCESSCHECK);
		pmcfgwo.setValueNull("description",11L);
		// Stand-alone and child work orders get the same job plan.
		pmcfgwo.setValue("JPNUM","AUDITCI2",MboConstants.NOACCESSCHECK);
		PmCfgLogHelper.debugNote(CLASS,methodName,"A new stand-alone workorder (" + 
				pmcfgwo.getString("wonum") + ") is created successfully.");
		pmcfgwoSet.save();
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}
	
	/*
	 * Create a child work order.
	 */
	private void createChildWO(MboRemote filterMbo)
	throws MXException, RemoteException
	{
		final String methodName = "createChildWO";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		MXServer mxserver = MXServer.getMXServer();
		
		MboSetRemote filterSet = mxserver.getMboSet("RECONTASKFILTER",mxserver.getSystemUserInfo());
		// Reloads the filter by unique id in a set owned by the system user and reads its values
		// from there.
		MboRemote filterRemote = filterSet.getMboForUniqueId(filterMbo.getUniqueIDValue());
		MboSetRemote filterValSet = filterRemote.getMboSet("RECONTASKFILTER_RECONTASKFLTRVAL");
		MboRemote filterVal = null;
		String wonum = null;
		int i = 0;
		/*
		 * Try to get parent work order number from the recon task filter.
		 */
		while((filterVal = filterValSet.getMbo(i))!=null)
		{
			// The attribute match ignores case. Only the first WONUM value is used.
			if("WONUM".equalsIgnoreCase(filterVal.getString("ATTRIBUTE")))
			{
				wonum = filterVal.getString("FILTERVALUE");
				break;
			}
			i++;
		}
		filterSet.close();
		/*
		 * If the parent work order number is null or blank, create a stand-alone workorder.
		 */
		if(wonum == null || wonum.trim().length() == 0)
		{
			createStandAloneWO();
			return;
		}
		PmCfgLogHelper.debugNote(CLASS,methodName,"The parent workorder number for this recon task is " + wonum);
		/*
		 * Else, if the parent work order number is found, copy the parent workorder to create a copy as child work order.
		 */
		MboSetRemote pmcfgwoSet = mxserver.getMboSet("PMCFGWO",mxserver.getSystemUserInfo());
		pmcfgwoSet.setQbe("wonum","=" + wonum);
		pmcfgwoSet.reset();
		MboRemote parentWO = null;
		// When no parent is found, a stand-alone work order is created and parentWO stays null, so
		// the copy below is skipped.
		if(pmcfgwoSet.count() > 0)
			parentWO = pmcfgwoSet.getMbo(0);
		else
		{
			//If the parent work order is not accessible, we creates a stand-alone work order.
			createStandAloneWO();
		}
		
		if (parentWO != null)
		{
			// The copy is added to pmcfgwoSet, which is why saving that set below stores the new
			// work order.
			MboRemote pmcfgwo = parentWO.copy();
			PmCfgLogHelper.debugNote(CLASS,methodName,"The parent workorder is coppied to a new one with wonum = " + pmcfgwo.getString("wonum"));
			pmcfgwo.setValue("parent",parentWO.getString("wonum"),11L);
			//The original record reference is copied from the parent.
			pmcfgwo.setValue("ORIGRECORDCLASS", parentWO.getString("ORIGRECORDCLASS"), 11L);
			pmcfgwo.setValue("ORIGRECORDID", parentWO.getString("ORIGRECORDID"), 11L);
			pmcfgwo.setValue("status",((PmCfgWO)pmcfgwo).getTranslator().
					toExternalDefaultValue("WOSTATUS", "INPRG", (WORemote)pmcfgwo),MboConstants.NOACCESSCHECK);
			pmcfgwo.setValueNull("description",11L);
			MultiAssetLocCISetRemote multiAssetLocCISet = (MultiAssetLocCISetRemote)parentWO.getMboSet("MULTIASSETLOCCI");
			MboSetRemote childMultiAssetSet = (MultiAssetLocCISetRemote)pmcfgwo.getMboSet("MULTIASSETLOCCI");
			
			// Copies the parent's MULTIASSETLOCCI rows into the child's set, which is saved on its
			// own after the work order.
			multiAssetLocCISet.copy(childMultiAssetSet);
			//Assign the job plan to the child workorder.
			pmcfgwo.setValue("JPNUM","AUDITCI2",MboConstants.NOACCESSCHECK);
			pmcfgwoSet.save();
			PmCfgLogHelper.debugNote(CLASS,methodName,"The new workorder is saved successfully ");
			childMultiAssetSet.save();
			PmCfgLogHelper.debugNote(CLASS,methodName,"The new workorder gets the multi CI list from the parent WO.");
			// The parent is marked as having children only after the child and its CI list are
			// saved.
			parentWO.setValue("HASCHILDREN",true,MboConstants.NOACCESSCHECK);
			parentWO.getThisMboSet().save();
		}
		pmcfgwoSet.close();
	    PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}
}
