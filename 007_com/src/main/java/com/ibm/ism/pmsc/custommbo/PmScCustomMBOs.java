/*
 * Maximo business object for a row that configures a custom object under an owning item, and it
 * keeps the row's item key in step with that owner. On add, the row takes ITEMNUM and ITEMSETID
 * from its owner and sets TEMPLATEBEHAVE to the display form of the internal value COPYALL.
 * appValidate then requires an OBJECTSTRUCTURE when the behaviour is COPYSOME. For a freshly
 * duplicated Offering owner, it also copies the owner's key again.
 */
package com.ibm.ism.pmsc.custommbo;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.offering.Offering;
import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXRequiredFieldException;

public class PmScCustomMBOs extends Mbo implements PmScCustomMBOsRemote
{
	private static final Class CLASSNAME  = PmScCustomMBOs.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);
	public PmScCustomMBOs(MboSet ms) throws RemoteException
	{
		super(ms);
	}
		
	@Override
	public void add() throws MXException,RemoteException
	{
		final String METHOD="add";
		log.debugEntry(CLASSNAME,METHOD);
		super.add();
		setValue("ITEMNUM",this.getOwner().getString("ITEMNUM"), 2L);
		setValue("ITEMSETID",this.getOwner().getString("ITEMSETID"), 2L);
		// The value is stored in the display form of the PMSCTEMPLBEHAVE domain, which is why
		// appValidate translates it back to the internal value before comparing.
		setValue("TEMPLATEBEHAVE",getTranslator().toExternalDefaultValue("PMSCTEMPLBEHAVE","COPYALL",this), 2L);
		log.debugExit(CLASSNAME,METHOD);
	}
	
	public void appValidate() throws MXException,RemoteException
	{
		final String METHOD="appValidate";
		log.debugEntry(CLASSNAME,METHOD);
		String templateBehavior=getString("TEMPLATEBEHAVE");
		String sTemplateBehavior=MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMSCTEMPLBEHAVE", templateBehavior);
		if(sTemplateBehavior.equalsIgnoreCase("COPYSOME")){
			String objStruct=getString("OBJECTSTRUCTURE");
			if(objStruct==null||objStruct.length()==0){
		   		throw new MXRequiredFieldException("pmsccomp", "objectStructRequired");
			}
		}
		if(this.getOwner() instanceof Offering)
		{
			OfferingRemote offering = (OfferingRemote)this.getOwner();
			// A duplicated owner carries a new item key, so the child row is pointed at that key
			// during validation.
			if(offering.isNewDuplicatedItem())
			{
				setValue("ITEMNUM",this.getOwner().getString("ITEMNUM"), 2L);
				setValue("ITEMSETID",this.getOwner().getString("ITEMSETID"), 2L);
			}
		}
		log.debugExit(CLASSNAME,METHOD);
	}
}
