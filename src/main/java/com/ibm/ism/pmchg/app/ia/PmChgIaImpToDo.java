/*
 * Business object for the notes record tied to an impact assessment. add() fills wonum, siteid,
 * orgid and type from the owning record and links to it by storing the owner's PMCHGIAASSESMENTID
 * in assesnum. When an assessment is copied, these keys are skipped and copy() carries only
 * description and type onto the target set's current record.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class PmChgIaImpToDo extends psdi.mbo.Mbo implements PmChgIaImpToDoRemote

{
    private static final long serialVersionUID = 682584285757947032L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Class CLASS = PmChgIaImpToDo.class;

    /**
     * <code>PmChgIaImpToDo</code> specific MaximoManager class that extends a MBO.
     *
     * @param  ms  the MboSet that is getting the MBO created.
     */
    public PmChgIaImpToDo(MboSet ms) throws RemoteException
    {
        super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }

    /**
     * This method is called when any Mbo that is part of this MboSet
     * is being saved.
     */
    protected void save() throws MXException, RemoteException
    {
        super.save();
    }
    /* (non-Javadoc)
     *
     * @see psdi.mbo.Mbo#init() */
    public void init() throws MXException
    {

        super.init();
        PmChgLogHelper.debugExit(CLASS, "init", "");
    }

    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // assesnum is skipped as well, so a copied note keeps the link to its new owner rather
        // than to the source assessment.
        if (mvi.getName().equalsIgnoreCase("wonum") 
        		|| mvi.getName().equalsIgnoreCase("orgid")
        		|| mvi.getName().equalsIgnoreCase("siteid") 
        		|| mvi.getName().equalsIgnoreCase("assesnum"))
            return true;
        return super.skipCopyField(mvi);
    }

    /* (non-Javadoc)
	 *
	 * @see psdi.mbo.Mbo#add() */

	 public void add() throws MXException, RemoteException
	 {
		  PmChgLogHelper.debugExit(CLASS, "add", "");

		  MboRemote owner = this.getOwner();
		  // The owner must be non-null, because its fields are read at once; PmChgIaAssesment.add
		  // creates this record through PMCHGIAIMPTODO after setting those fields.
		  String wonum = owner.getString("wonum");
		  String siteid= owner.getString("siteid");
		  String orgid = owner.getString("orgid");

		  // Each owner value is copied only when getString returns non-null.
		  if (wonum != null)
		  {
			  setValue("wonum", wonum, 11L);
		  }
		  if (siteid != null)
		  {
			  setValue("siteid", siteid, 11L);
		  }
		  if (orgid != null)
		  {
			  setValue("orgid", orgid, 11L);
		  }
		  
		  String type = owner.getString("type");
		  
		  if (type != null)
		  {
			  setValue("type", type, 11L);
		  }
		  
		  // assesnum receives the owner's numeric PMCHGIAASSESMENTID, not the owner's ASSESSNUM.
		  long id =  owner.getLong("PMCHGIAASSESMENTID");
		  setValue("assesnum",id,11L);

	 }

    public MboRemote copy(MboSetRemote msr) throws MXException, RemoteException {
        // This writes onto the record that is current in msr instead of adding one, so msr must
        // already hold a record, such as the one PmChgIaAssesment.add creates.
        PmChgIaImpToDo implNote = (PmChgIaImpToDo) msr.getMbo();
        //Maintain description and type
        String desc = getString("description");
        String type = getString("type");

        implNote.setValue("description",desc);
        implNote.setValue("type", type);
        return implNote;
    }
}
