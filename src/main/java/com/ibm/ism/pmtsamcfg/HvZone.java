package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.datacentermodel.Server;
import com.thinkdynamics.kanaha.datacentermodel.SparePool;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Properties;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Implements business logic for HV and HMC hypervisor manager addition, change and removal.
 */
public class HvZone extends VrpoolBusinessLogic implements HvInterface
{
	/** Copyright notice */
	static final String IBM_COPYRIGHT =
		"Licensed Materials - Property of Example Corp" + "\n" +
		"5724-W78" + "\n" +
		"(C) Copyright Example Corp. 2010" + "\n" +
		"All Rights Reserved" + "\n" +
		"US Government Users Restricted Rights - Use, duplication or" + "\n" +
		" disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	private static final Class CLASS = HvZone.class;
	private static final String LOGGER= "maximo.application.pmzhb"; //$NON-NLS-1$

	

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmtsamcfg.HvInterface#loadProperties(psdi.mbo.MboRemote, java.util.Properties, int)
	 */
	public boolean loadProperties(
			MboRemote hvBusObj,
			Properties propertiesArray,
			int idx)
	{
		// Returns false without touching the business object when the object, the properties, the
		// indexed name or the indexed hypervisor type is missing; callers can use false to skip
		// this entry.
		if (hvBusObj == null) return false;
		if (propertiesArray == null) return false;
		
    	// Keys are prefixed with the entry's serial number, so entry 3 reads "3.name" and
    	// "3.tpmHPType"; several hypervisors can share one Properties object this way.
    	String name = propertiesArray.getProperty(idx + ".name");
		if (name == null) return false;
		
		String hvType = propertiesArray.getProperty(idx + ".tpmHPType");
		if (hvType == null) return false;
		
		// Hypervisor type specific overlay follows
		try { hvBusObj.setValue("MAX_CPU_UNITS", getDoubleProperty(propertiesArray, idx, "maxCPUUnits", 40.0)); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$
		// Each field is set in its own try block so that a failure on one attribute does not stop
		// the others; errors are swallowed and the method still returns true.
		try { hvBusObj.setValue("MAXVCPU", getIntProperty(propertiesArray, idx, "maxVCPU", 8)); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$
		// Defaults apply when the indexed key is absent, e.g. no "2.maxMemMB" gives 8192 for entry
		// 2.
		try { hvBusObj.setValue("MAX_MEM_MB", getIntProperty(propertiesArray, idx, "maxMemMB", 8192)); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmtsamcfg.HvInterface#storeProperties(psdi.mbo.MboRemote, java.util.Properties, int)
	 */
	public void storeProperties(
			MboRemote hvBusObj,
			Properties propertiesArray,
			int idx)
	{
		if (hvBusObj == null) return;
		if (propertiesArray == null) return;
		
		// Hypervisor type specific overlay follows
		try { setNonNullProperty(propertiesArray, idx, "maxCPUUnits", String.valueOf(hvBusObj.getDouble("MAX_CPU_UNITS"))); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$
		// Values are written back under the same indexed keys that loadProperties reads, so a
		// store followed by a load round-trips these three limits.
		try { setNonNullProperty(propertiesArray, idx, "maxVCPU", String.valueOf(hvBusObj.getInt("MAXVCPU"))); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$
		try { setNonNullProperty(propertiesArray, idx, "maxMemMB", String.valueOf(hvBusObj.getInt("MAX_MEM_MB"))); } catch (Exception mxe) { }   //$NON-NLS-1$ //$NON-NLS-2$

	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmtsamcfg.HvInterface#cleanup(psdi.mbo.MboSetRemote, psdi.mbo.MboRemote)
	 */
	public void cleanup(MboSetRemote hvBusSet, MboRemote hvBusObj)
	{
		if (hvBusSet == null) return;
		if (hvBusObj == null) return;		
		
		try
		{
            // The connection is built on the set's own Maximo transaction and user, so the commit
            // below is tied to the work already done in that transaction.
            MaximoSqlConnection conn = new MaximoSqlConnection(hvBusSet.getMXTransaction(), hvBusSet.getUserInfo());

            //- Get the attribute values of the main object (the resource pool/hypervisor pair)	
            int oldPoolId = hvBusObj.getInitialValue("TPSPAREPOOL_ID").asInt(); //$NON-NLS-1$

            //- Commit only if there has been an old pool
            if (oldPoolId != 0) conn.commit();
			
		}
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (MXException e)
        {
            // Failures are only printed; cleanup never throws, so removal of the entry goes on
            // even if this commit fails.
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

	/* (non-Javadoc)
	 * @see com.ibm.ism.pmtsamcfg.HvInterface#set(psdi.mbo.MboSetRemote, psdi.mbo.MboRemote)
	 */
	public void set(MboSetRemote hvBusSet, MboRemote hvBusObj) throws MXException
	{
        if (hvBusSet == null) return;
        if (hvBusObj == null) return;
        
        try {
            MaximoSqlConnection conn = new MaximoSqlConnection(hvBusSet.getMXTransaction(), hvBusSet.getUserInfo());
            // The server lookup result is not kept; only the pool lookup affects what is written.
            int hypervisorManagerId = hvBusObj.getInt("TPSERVER_ID");
            Server.findById(conn,  hypervisorManagerId);
            int poolId = hvBusObj.getInt("TPSPAREPOOL_ID");
            SparePool pool = SparePool.findById(conn, poolId);
            // Marks the spare pool as a cloud pool; a missing pool (null) is skipped, but the
            // commit still runs.
            if (pool != null) pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "cloud", "true");
            conn.commit();
        }
        catch (SQLException e) {
            // SQL and remote errors are printed and not rethrown, so callers see set() succeed
            // even when nothing was written.
            e.printStackTrace();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
	}

    /**
     * Shared by all instances and threads; while it stays null the NAME check below only tests for
     * null or empty.
     */
    private static String cloudPoolNameInitialValue = null;
	/* (non-Javadoc)
	 * @see com.ibm.ism.pmtsamcfg.HvInterface#validate(psdi.mbo.MboSetRemote, psdi.mbo.MboRemote)
	 */
	public void validate(MboSetRemote hvBusSet, MboRemote hvBusObj) throws MXException
	{
		if (hvBusSet == null) return;
		if (hvBusObj == null) return;
		
		try
		{
			//- Get the attribute values of the main object (the resource pool/hypervisor pair)
			String cloudPoolName = hvBusObj.getString("NAME"); //$NON-NLS-1$
			String hypervisorType = hvBusObj.getString("HYPERVISOR_TYPE"); //$NON-NLS-1$
			String resourcePoolName = hvBusObj.getString("SPAREPOOL_NAME"); //$NON-NLS-1$
			String hypervisorHostName = hvBusObj.getString("HYPERVISOR_HOST_NAME"); //$NON-NLS-1$
			String maxNumVirtualCPUs = hvBusObj.getString("MAXVCPU"); //$NON-NLS-1$
			String maxCPUUnits = hvBusObj.getString("MAX_CPU_UNITS"); //$NON-NLS-1$
			String maxMemMB = hvBusObj.getString("MAX_MEM_MB"); //$NON-NLS-1$
            int hypervisorHostId = hvBusObj.getInt("TPSERVER_ID");
            // Value is read but discarded; TPSPAREPOOL_ID is not part of the mandatory check.
            hvBusObj.getInt("TPSPAREPOOL_ID");
             // An unset id (0) is mapped to an empty string, so the TPSERVER_ID check below flags
             // this field.
             String hypervisorHostIdString = (hypervisorHostId == 0) ? "" : String.valueOf(hypervisorHostId); //$NON-NLS-1$

            // Collects one newline-prefixed label per missing field, so all gaps are reported in a
            // single message instead of one at a time.
            String missingMandatoryFields = ""; //$NON-NLS-1$

            //- Check if all the fields are set
            if ((cloudPoolName == null) || "".equals(cloudPoolName ) || (cloudPoolNameInitialValue != null && cloudPoolNameInitialValue.equals(cloudPoolName))) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "NAME"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((hypervisorType == null) || "".equals(hypervisorType )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "HYPERVISOR_TYPE"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((resourcePoolName == null) || "".equals(resourcePoolName )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "SPAREPOOL_NAME"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((hypervisorHostName == null) || "".equals(hypervisorHostName )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "HYPERVISOR_HOST_NAME"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((hypervisorHostIdString == null) || "".equals(hypervisorHostIdString )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "TPSERVER_ID"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((maxNumVirtualCPUs == null) || "".equals(maxNumVirtualCPUs )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "MAXVCPU"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((maxCPUUnits == null) || "".equals(maxCPUUnits )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "MAX_CPU_UNITS"); } //$NON-NLS-1$ //$NON-NLS-2$
            if ((maxMemMB == null) || "".equals(maxMemMB )) { missingMandatoryFields = missingMandatoryFields + "\n" + getFieldLabelText(hvBusObj, "MAX_MEM_MB"); } //$NON-NLS-1$ //$NON-NLS-2$

            //- If at least one field is not set, throw an exception
            if (missingMandatoryFields.length() > 0)
            {
                // Only this application exception leaves validate(); RemoteException is printed
                // and swallowed.
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[]{missingMandatoryFields}); //$NON-NLS-1$ //$NON-NLS-2$
            }

		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
	}

}
