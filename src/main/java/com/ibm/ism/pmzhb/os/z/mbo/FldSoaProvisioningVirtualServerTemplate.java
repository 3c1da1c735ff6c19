/*
 * Field logic for the virtual server template attribute of a provisioning record. The constructor
 * links the field to PMZHBOZMVST template records and restricts the pick list to templates owned
 * by the current provisioning ID. If the field is still empty, it fills in a template named by the
 * classification's virtual server specs. action runs when the template changes. It copies the
 * template's memory and CPU into the record unless the user typed them, records which values were
 * filled automatically in the shared application state, and clears the disk pool choice.
 */
package com.ibm.ism.pmzhb.os.z.mbo;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldSoaProvisioningVirtualServerTemplate extends FldSoaProvisioningBase
{
	private static final Class CLASS = FldSoaProvisioningVirtualServerTemplate.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	 * Object name of the template records, used by the relationship and by both default lookups
	 * below.
	 */
	protected static String MBO_PMZHBOZMVST = "PMZHBOZMVST";

	public FldSoaProvisioningVirtualServerTemplate(MboValue mbv) throws MXException
	{
		super(mbv);
		if(isInApplication())
		{
			final String METHOD_NAME = "FldSoaProvisioningVirtualServerTemplate";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");


			// Get values
			String thisAttr =  mbv.getAttributeName();

			// Define relation
			setRelationship(
							MBO_PMZHBOZMVST,
							 "DCMID_VSERVER_TEMPLATE=:"+thisAttr
						 );
			// Set criteria for list
			setListCriteria("OWNER_ID = :PMZHBOZMPRVID");
			// Set the strict lookup mode
			setLookupKeyMapInOrder(	new String[] {
								   		 	   		attributeRef(SOA_MBO.A_PMZHBOZMPRV.DCMID_VSERVER_TEMPLATE)
								   			   	},
								   			   	new String[] {
								   		 	   		attributeRef(SOA_MBO.A_PMZHBOZMVST.DCMID)
								   			 	}
							   );

			// derive value from the classification when not set yet
			try {
				// Only an empty field gets a default, so a value already stored is kept; any
				// exception during the lookups is swallowed below and leaves the field empty.
				if(mbv.isNull())
				{
					MboRemote mbo = null;
					String val = getTNStringSpec(
							TN_VIRTUAL_SERVER,
									attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_TEMPLATE_DCMID)
									);

					if(val != null)
					{
						mbo = getMyTPMMbo(MBO_PMZHBOZMVST, attributeRef( SOA_MBO.A_PMZHBOZMVST.DCMID), val);
					}

					// Fallback when the DCMID spec is missing or matched no template: the template
					// spec is matched against the template description instead.
					if(mbo == null)
					{
						val = getTNStringSpec(
								TN_VIRTUAL_SERVER,
										attributeRef(OSZCLASSIFICATION.A_PMZHBCLOZVS.PMZHB_VIRTUAL_SERVER_TEMPLATE)
										);

						if(val != null)
						{
							mbo = getMyTPMMbo(MBO_PMZHBOZMVST, attributeRef( SOA_MBO.A_PMZHBOZMVST.DESCRIPTION), val);
						}
					}

					// The field stores the template's DCMID, matching the lookup key map set
					// above, even when the match was made by description.
					if(mbo != null)
					{
						// lookup uses DCMID
						mbv.setValue(mbo.getInt(attributeRef(SOA_MBO.A_PMZHBOZMVST.DCMID)));
						// The set holding the matched template is closed once its DCMID has been
						// read.
						mbo.getThisMboSet().close();
					}
				}


			} catch (Exception e) {
				// ignored
			}


			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}
	}


	/**
	 * Re-derives sizing from the newly chosen template; nothing happens outside the application
	 * context.
	 */
	@Override
	public void action() throws RemoteException, MXException
	{
		if(isInApplication())
		{
			final String METHOD_NAME = "action";
			LogHelper.debugEntry(LOGGER, CLASS,  METHOD_NAME,"");

			Mbo x = getMboValue().getMbo();


			// update defaults to the prv mbo
			// but only when they have not been set yet
			// We don't overwrite user input
			if( x.isNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.MEMORY)) || 	PmZhbOZWorkOrderAppHelper.checkApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoMemory))
			{
				// Memory is taken from the template when the field is empty or was filled earlier
				// by this code (AutoMemory flag), so a value typed by the user is not replaced. A
				// template memory of 0 or less leaves the field unchanged.
				int memory = x.getInt(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE, SOA_MBO.A_PMZHBOZMVST.MEMORY));
				// It is possible the template does not have the value set or received
				if(memory > 0)
				{
					x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.MEMORY), memory);
					// Marks memory as auto-filled, so a later template change may overwrite it
					// again.
					PmZhbOZWorkOrderAppHelper.addApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoMemory);
				}
			}
			
			// Same rule as memory, tracked by its own AutoCPU flag.
			if( x.isNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.CPU)) || 	PmZhbOZWorkOrderAppHelper.checkApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoCPU))
			{
				int cpu = x.getInt(relationAttribute(SOA_MBO.R_PMZHBOZMPRV.VIRTUAL_SERVER_TEMPLATE, SOA_MBO.A_PMZHBOZMVST.CPU));
				// It is possible the template does not have the value set or received
				if(cpu > 0)
				{
					x.setValue(attributeRef(SOA_MBO.A_PMZHBOZMPRV.CPU), cpu);
					PmZhbOZWorkOrderAppHelper.addApplicationState(x, PmZhbOZWorkOrderAppHelper.AppState.AutoCPU);
				}
			}
			
			// Clear the disk pool selection
			x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL));
			// Both disk pool fields are cleared on every template change, so any pool chosen
			// earlier must be picked again.
			x.setValueNull(attributeRef(SOA_MBO.A_PMZHBOZMPRV.DISK_POOL_ID));

			LogHelper.debugExit(LOGGER, CLASS,  METHOD_NAME,"");
		}

	}
	
}
