package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.app.generated.PDMBO;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field domain linking a record to its monitoring definition by id, with an app link that depends
 * on the service definition status.
 */
public class FldMonitoringDefinitionName extends MAXTableDomain {
	
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" + 
		"(C) Copyright IBM Corp. 2010\n" + 
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";	
		
	
	private static final Class CLASS = FldMonitoringDefinitionName.class;
	private static final String LOGGER = "maximo.application.pmzhb";	
	
    public FldMonitoringDefinitionName(MboValue mbv) throws MXException,RemoteException {
		super(mbv);
		
		final String targetMboName = mbv.getMbo().getName();
		final String idAttributeName = mbv.getMbo().getUniqueIDName();
		// Source and target share the unique id attribute name of the owning record.
		this.setKeyMap(targetMboName, new String[] { idAttributeName }, new String[] { idAttributeName });
		this.setRelationship(PDMBO.PMZHBPMD.PMZHBPMD.toString( ), PDMBO.A_PMZHBPMD.PMZHBPMDID.toString( ) + "=:" + SCMBO.A_PMZHBSSVCD.MONITORINGDEFINITIONID.toString( ));
	}

	/* (non-Javadoc)
	 * @see psdi.mbo.MboValueAdapter#validate()
	 */
	@Override
	public void validate() throws MXException, RemoteException {
	}

	
	/**
	 * Gets the App link.
	 * @return the app link
	 * @throws MXException the mX exception
	 * @throws RemoteException the remote exception
	 */
	public String[] getAppLink() throws MXException, RemoteException {
		final String METHOD = "getAppLink";
		LogHelper.debugEntry(LOGGER,CLASS,METHOD,"");
		
		final MboRemote mbo = getMboValue( ).getMbo( );
                MonitoringDefinitionMboRemote monitoringDef = null;
                
                if (mbo instanceof MonitoringDefinitionMboRemote) {
                    monitoringDef = (MonitoringDefinitionMboRemote) mbo;                    
                }
                else {
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "unknown Mbo instance");
                    LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
                    return null;
                }
                // When the record is not a monitoring definition no link is returned above.
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "MonitoringDefinition Id = " + monitoringDef.getString(PDMBO.A_PMZHBPMD.PMZHBPMDID.toString()));                
		
		// A zombie record has no persisted relations to check, so the link is returned without
		// looking further.
		if (mbo.isZombie( )) {
			return new String[] { "pmzhbpmd" };
		}
		
		// Only the first service definition is considered; an empty set yields null here.
		final ServiceDefinitionMboRemote serviceDef = (ServiceDefinitionMboRemote) monitoringDef.getMboSet(PDMBO.R_PMZHBPMD.SERVICEDEFINITION.toString( )).getMbo(0);
		
		if( serviceDef != null ) {
			//If the Service definition record exists check if its internal status is NOTSET
			// If its not then return the link
			final String serviceDefStatus = serviceDef.getInternalStatus( );
			if( serviceDefStatus.equalsIgnoreCase("NOTSET") ) {
				LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
				return null;
			} else {
				LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
				return new String[] { "pmzhbpmd" };
			}

		}
		// No service definition record exists yet, so no link is returned.
		LogHelper.debugExit(LOGGER,CLASS,METHOD,"");
		return null;		
	}
	
}
