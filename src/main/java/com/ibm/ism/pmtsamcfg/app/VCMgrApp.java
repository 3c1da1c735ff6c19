package com.ibm.ism.pmtsamcfg.app;

import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.tivoli.orchestrator.de.dto.Workflow;
import com.ibm.tivoli.orchestrator.de.dto.maximo.WorkflowMbo;
import com.ibm.tivoli.orchestrator.de.dto.maximo.WorkflowMboSet;
import com.ibm.tivoli.tpm.activityplan.ActivityPlanInstance;
import com.ibm.tivoli.tpm.activityplan.ActivityPlanType;
import com.ibm.tivoli.tpm.activityplan.OperationStatus;
import com.ibm.tivoli.tpm.activityplan.util.ActivityPlanFacade;
import com.ibm.tivoli.tpm.activityplan.util.SubmissionResult;
import com.ibm.tivoli.tpm.inventory.group.GroupAppBean;
import com.ibm.tivoli.tpm.inventory.server.ServerBean;
import com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection;
import com.ibm.tivoli.tpm.software.model.BootServer;
import com.ibm.tivoli.tpm.software.model.BootServerType;
import com.ibm.tivoli.tpm.software.model.Capability;
import com.ibm.tivoli.tpm.software.model.FileRepository;
import com.ibm.tivoli.tpm.software.model.RequirementName;
import com.ibm.tivoli.tpm.software.model.RequirementsValidator;
import com.ibm.tivoli.tpm.software.model.SoftwareInstance;
import com.ibm.tivoli.tpm.software.model.SoftwareModule;
import com.ibm.tivoli.tpm.software.model.SoftwareModuleCapability;
import com.ibm.tivoli.tpm.software.model.SoftwareResourceTemplate;
import com.ibm.tivoli.tpm.software.model.TemplateParam;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportProperties;
import com.thinkdynamics.kanaha.datacentermodel.DcmObject;
import com.thinkdynamics.kanaha.datacentermodel.DcmObjectProperty;
import com.thinkdynamics.kanaha.datacentermodel.DeviceModel;
import com.thinkdynamics.kanaha.datacentermodel.Discovery;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.datacentermodel.Server;
import com.thinkdynamics.kanaha.datacentermodel.SparePool;
import com.thinkdynamics.kanaha.datacentermodel.maximo.DiscoveryMbo;
import com.thinkdynamics.kanaha.datacentermodel.maximo.DiscoveryMboSet;
import com.thinkdynamics.kanaha.util.exception.DcmAccessException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.controls.Tab;
import psdi.webclient.system.beans.AppBean;

/**
 * Application bean that validates cloud pool records and launches their
 * discovery and setup workflows.
 */

public class VCMgrApp extends AppBean {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" + "5724-W78" + "\n" + "(C) Copyright IBM Corp. 2010" + "\n" + "All Rights Reserved" + "\n"
            + "US Government Users Restricted Rights - Use, duplication or" + "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = VCMgrApp.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    private static final int NotBound = 0;

    // Workflows
    private static final String DISCOVER_VIRTUALCENTER = "Cloud_Discover_VirtualCenter";
    /**
     * Workflow name looked up by zVM_DISCOVERY, which passes it the row's HYPERVISOR_HOST_NAME and
     * the disk pool name it reads from TPRESOURCE.
     */
    private static final String DISCOVER_ZVM = "Cloud_Discover_zVM";
    /**
     * Workflow name looked up by KVM_CREATE_HOST; its run id is stored in HVMDISCOVERYWORKFLOW_ID.
     */
    private static final String CREATE_KVM_HOST = "RP.CreateKVMHost";
    /**
     * Serves two roles in POWER_HMC_DISCOVERY: it names the Discovery record that is created when
     * missing, and it is the name used to find the DiscoveryMbo whose DISCOVERY_LDO is submitted.
     */
    private static final String HMC_DISCOVERY = "Cloud_p5_Discovery";
    /**
     * Workflow name looked up by POWER_CEC_DISCOVERY; its run id is stored in
     * HPLDISCOVERYWORKFLOW_ID rather than in the hypervisor discovery field.
     */
    private static final String CEC_DISCOVERY = "Cloud_Configure_P5";
    /**
     * Plays the same two roles in POWER_NIM_DISCOVERY that HMC_DISCOVERY plays for the HMC path:
     * the name of the Discovery record created on demand and the name of the DiscoveryMbo
     * submitted.
     */
    private static final String NIM_DISCOVERY = "Cloud_NIM_Discovery";

    // Hypervisor Types
    private static final String VMware = "VMware";
    /**
     * Compared with equals against HYPERVISOR_TYPE, so the match is case-sensitive. LPAR also
     * gates the dual VIOS and PVID properties in tpmSetNetworkSettings.
     */
    private static final String LPAR = "LPAR";
    private static final String zVM = "zVM";
    /**
     * For this type validate() only checks mandatory fields; no cleanup or property writing
     * follows.
     */
    private static final String XEN = "XEN";
    private static final String KVM = "KVM";
    /**
     * Like XEN, this type gets only the mandatory-field check in validate(), with no properties
     * written to the data model.
     */
    private static final String VMControlPower = "PowerHMC";

    /**
     * DiscoveryMbo name looked up in VC_IMAGE_DISCOVERY; when no discovery of this name exists,
     * that method returns without submitting anything or raising a message.
     */
    private static final String VMWARE_TEMPLATE_DISCOVERY = "VMware VI3 - Virtual Center Template Discovery";
    /**
     * DiscoveryMbo name used by TPM_DISCOVERY, which targets the row's TPSERVER_ID.
     */
    private static final String TIVOLI_PROVISIONING_MANAGER_INVENTORY_DISCOVERY = "Tivoli Provisioning Manager Inventory Discovery";
    /**
     * Workflow name for KVM_BOOT_SERVER_INSTALL; its run id lands in KVM_BOOT_SER_INSTALL_WKF_ID.
     */
    private static final String KVM_BOOT_SERVER_INSTALL = "Libvirt_FileBasedBootServer_Install";
    /**
     * DiscoveryMbo name for KVM_BOOT_SERVER_IMAGE_DISCOVERY, which is submitted as a
     * DISCOVERY_SCENARIO plan against the image repository server.
     */
    private static final String KVM_BOOT_SERVER_IMAGE_DISCOVERY = "Libvirt Boot Server Virtual Images Discovery";

    /** The parameter DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID. */
    public static final String DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID = "DiscoveryID";

    /** The parameter DISCOVERY_ONDEVICE_PARAM_DEVICE_ID. */
    public static final String DISCOVERY_ONDEVICE_PARAM_DEVICE_ID = "DeviceID";

    /** The parameter DISCOVERY_ONDEVICE_PARAM_KVM_IMAGE_DIR. */
    public static final String DISCOVERY_ONDEVICE_PARAM_KVM_IMAGE_DIR = "ImageDir";

    /** The parameter ImageDir default folder. */
    public static final String KVM_IMAGE_DIR_PATH = "/repository/kvmimages/";

    /**
     * Default NAME a new row receives, captured once by validate(). Because the field is static it
     * is computed at most once per loaded class and shared by every bean instance; every
     * validateFor… method treats a NAME equal to it as missing.
     */
    private static String cloudPoolNameInitialValue = null;
    public static final String IP_PATTERN = "^((\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$";

    /**
     * Six groups of one or two hex digits joined by five '-' or ':' separators, which may be
     * mixed. "0a:1b:2c:3d:4e:5f", "a-b-c-d-e-f" and "0a:1b-2c:3d-4e:5f" all match.
     */
    public final static String MAC_PATTERN_1 = "(([0-9a-fA-F]){1,2}[-:]){5}([0-9a-fA-F]){1,2}";
    /**
     * Twelve hex digits with no separators, for example "0A1B2C3D4E5F"; with String.matches this
     * must be the whole input.
     */
    public final static String MAC_PATTERN_2 = "([A-Fa-f0-9]){12}";

    /**
     * Template parameter that KVM_BOOT_SERVER_INSTALL overwrites with the row's
     * KVM_BOOT_SERVER_IMAGE_DIR on the cloned template, then marks unchangeable.
     */
    public static final String SRT_PARAM_IMAGE_DIR = "ImageDirectory";

    /**
     * Requirement name whose capabilities carry a boot server type name as their value;
     * setBootServerTypesList matches those values to BootServerType names.
     */
    public static final String SFTW_CAPABILITY_BOOTSERVER_TYPE = "bootserver.type";
    /**
     * Capability read under the "BOOTSERVER" requirement of a software module to pick the highest
     * version when several modules provide the same boot server type.
     */
    public static final String SFTW_CAPABILITY_BOOTSERVER_VERSION = "bootserver.version";

    /**
     * Maps a boot server type id (Integer) to the id of the software module chosen to provide it.
     * Filled by setBootServerTypesList and read through getSoftwareModuleId; it stays null until
     * that method has run.
     */
    private Map bootServerModuleMap;
    /**
     * Id, as a decimal string, of the first definition template whose requirements the target host
     * meets. Set by configureBootServer and read by cloneSRT; it is null when no template
     * qualified.
     */
    private String selectedRootTemplate;
    /**
     * Instance-level copy of the selected template kept across calls, so cloneSRT can reuse it
     * while its source template stays the same and delete it when the selection changes.
     */
    private SoftwareResourceTemplate clonedSelectedTemplate;
    /**
     * First-level tab remembered by updateCloudPoolDetailsTab; refreshRecord returns to it after
     * reloading the record.
     */
    private Tab currentFirstLevelTab = null;
    /**
     * While true, setCurrentFirstLevelTab ignores its argument, so the remembered tab survives the
     * record reload in refreshRecord.
     */
    private boolean ignoreSetCurrentFirstLevelTab = false;

    /**
     * Constructor
     */
    public VCMgrApp() {
        super();

    }

    protected void initialize() throws MXException, java.rmi.RemoteException {
        super.initialize();
    }

    public void delete() throws MXException, java.rmi.RemoteException {
        super.delete();
    }

    /**
     * Assigns ORDER to a new row before persisting. Rows already saved keep their number, and a
     * new row gets the smallest non-negative number no saved row uses.
     */
    public synchronized void save() throws MXException {
        MboRemote mbo = null;
        try {
            mbo = getMbo();
            if (mbo != null) {                
                // A TreeSet iterates in ascending order and drops duplicates, which the gap search
                // below depends on.
                SortedSet orderList = new TreeSet();
                
                // workaround for loading of the pre-filled ORDER field
                // - load alle pre-existing data from this PMRDPVRP set
                MXSession s = this.getMXSession();
                // The full PMRDPVRP set is read from the session, so numbers used by rows outside
                // this bean's current view are counted too.
                MboSetRemote thisRecordSet = s.getMboSet("PMRDPVRP");
                int numberOfMbos = thisRecordSet.count();
                int orderNumber = mbo.getInt("ORDER");
                // ORDER -1 marks a row that has no number yet; a row that already has one is saved
                // unchanged.
                if (orderNumber == -1) { // is a new, not persistent datarow? 
                    // - get all numbers used from the previous records
                    for (int i = 0; i < numberOfMbos; i++) {
                        MboRemote currentMbo = thisRecordSet.getMbo(i);
                        // Rows still waiting to be added are skipped, so other unsaved new rows
                        // neither reserve numbers nor block them.
                        if (currentMbo != null && !currentMbo.toBeAdded()) {
                            orderNumber = currentMbo.getInt("ORDER");
                            // Rows that still hold -1 are left out, so the sentinel never takes
                            // part in the gap search.
                            if (orderNumber != -1) {
                                try {
                                    Integer num = orderNumber;
                                    orderList.add(num);
                                } catch (Exception e) {
                                    // no-op                                        
                                }
                            }                            
                        }
                    }
                    // - search for the first free number in the range 0,1,...
                    int nextFreeOrderNumber = 0;
                    // Walks the sorted numbers while they equal 0, 1, 2, … and stops at the first
                    // mismatch; that value is then written to ORDER. With used numbers {0, 1, 3}
                    // the loop passes 0 and 1 and stops at 3, giving 2. With {1, 2} it stops at
                    // once, giving 0. With {0, 1, 2} it runs out, giving 3.
                    for (Iterator iterator = orderList.iterator(); iterator.hasNext();) {
                        Integer i = (Integer) iterator.next();
                        int idx = i.intValue();
                        if (idx != nextFreeOrderNumber) {
                            break;
                        } else {
                            nextFreeOrderNumber++;
                        }
                    }
                    // - set the first free number for the new record
                    mbo.setValue("ORDER",nextFreeOrderNumber);
                }                 
            }
        } catch (java.rmi.RemoteException remoteException) {
            // On a RemoteException the method returns before super.save(), so nothing is
            // persisted.
            handleRemoteException(remoteException);
            return;
        }

        // Persisting only after ORDER is set keeps the assigned number in the same save.
        super.save();
    }

    // Called to ensure that the data is valid
    public void validate() throws MXException, java.rmi.RemoteException {
        // Framework validation runs first; its exceptions stop the method before any of the
        // pool-specific checks.
        super.validate();

        MboRemote mbo = null;
        try {

            //Dynamically compute the initial name.  This is needed because
            // we need to check if the user has changed its name.
            //When a user clicks the New Row we have function that is invoked
            // that sets the default name.  When the user clicks Add/Modify we
            // should check to see if the user changed the default name since
            // all the fields are required.
            if (cloudPoolNameInitialValue == null) {
                // When the default name is not yet known, a throwaway row is added to read the
                // NAME new rows start with. The value is kept only when NAME metadata exists, and
                // the row is then deleted.
                MboRemote tempMbo = (MboRemote) this.getMboSetRemote().add(11);
                if (tempMbo != null) {
                    MboValueInfoStatic mboValueInfoStatic = null;
                    mboValueInfoStatic = tempMbo.getMboValueInfoStatic("NAME"); //$NON-NLS-1$
                    String initialName = tempMbo.getString("NAME"); //$NON-NLS-1$
                    if (mboValueInfoStatic != null) {
                        // The temporary row is deleted next, so only the copied string is kept in
                        // the static field.
                        cloudPoolNameInitialValue = new String(initialName);
                    }
                    tempMbo.delete(11);
                }
            }

            mbo = getMbo();

            // With no current row there is nothing to check and no success message is raised.
            if (mbo == null) {
                return;
            }

            // Edits that have not been saved block validation, because the checks below read field
            // values and initial values straight from the row.
            if (mbo.isModified()) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2043I");
            }

            //VALIDATE MANDATORY FIELDS
            String mboName = mbo.getString("NAME");
            // Null is treated as empty so the equals tests below cannot fail on it.
            if (mboName == null) {
                mboName = "";
            }
            // A blank name or the untouched default name is reported as a missing mandatory NAME.
            if (mboName.equals("") || mboName.equals(cloudPoolNameInitialValue)) {
                String fieldNames[] = { getFieldLabelText(mbo, "NAME") };
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", fieldNames);
            }

            // we have to workaround to make some changes
            mbo.setValue("IS_ENABLED", false);
            boolean isreadonly = mbo.isFlagSet(MboConstants.READONLY);
            // The row is switched to disabled and made writable so the per-type steps can set
            // values on it; validate() sets it back to enabled and read-only only after every step
            // has passed.
            mbo.setFlag(MboConstants.READONLY, false);

            MXSession s = this.getMXSession();
            // Fetched separately from the bean's own set; the row being validated may appear here
            // too with its stored values, which is why the uid comparison below is needed.
            MboSetRemote thisRecordSet = s.getMboSet("PMRDPVRP");

            int numberOfMbos = thisRecordSet.count();
            // The row's own id, used to keep it from being reported as its own duplicate.
            int mboUid = mbo.getInt("PMRDPVRPID");

            // A value of 0 means no reference is set; the matching duplicate check is then
            // skipped.
            int referencedSparepoolId = mbo.getInt("TPSPAREPOOL_ID");
            int referencedHvHostId = mbo.getInt("TPSERVER_ID");
            int referencedFileRep = mbo.getInt("TPFILEREPOSITORY_ID");

            // #B: get all string values for the REFERENCES in this data row - 
            // be aware - they could be not in final state!
            String thisSparePoolName = mbo.getString("SPAREPOOL_NAME");
            String thisHvHostName = mbo.getString("HYPERVISOR_HOST_NAME");
            String thisFileRepName = mbo.getString("FILE_REPOSITORY_NAME");
            // Drives the per-type dispatch below; an empty or unknown type skips the per-type
            // steps and goes straight to enabling and saving the row.
            String type = mbo.getString("HYPERVISOR_TYPE");

            // Check for dupes
            for (int i = 0; i < numberOfMbos; i++) {
                MboRemote currentMbo = thisRecordSet.getMbo(i);

                // Only rows that are not marked for deletion and are already enabled (validated)
                // take part in the conflict check; disabled rows may share resources freely.
                if (currentMbo != null && !currentMbo.toBeDeleted() && true == currentMbo.getBoolean("IS_ENABLED")) {
                    int currentMboUid = currentMbo.getInt("PMRDPVRPID");

                    //Check Spare Pool
                    boolean checkSpare = referencedSparepoolId != 0;
                    // Example: this row references spare pool 42 and another enabled row with a
                    // different PMRDPVRPID also references 42. CTJZH2032I is raised with this
                    // row's SPAREPOOL_NAME and the other row's NAME.
                    if (checkSpare) {
                        if (currentMboUid != mboUid) {
                            int currentId = currentMbo.getInt("TPSPAREPOOL_ID");
                            if (currentId == referencedSparepoolId) {
                                String fieldNames[] = { mbo.getString("SPAREPOOL_NAME"), currentMbo.getString("NAME") };
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2032I", fieldNames);
                            }
                        }
                    }

                    //Check File Repository
                    boolean checkFileRep = referencedFileRep != 0;
                    // Same rule for the file repository: two enabled rows may not reference the
                    // same TPFILEREPOSITORY_ID, which raises CTJZH2044I.
                    if (checkFileRep) {
                        if (currentMboUid != mboUid) {
                            int currentId = currentMbo.getInt("TPFILEREPOSITORY_ID");
                            if (currentId == referencedFileRep) {
                                String fieldNames[] = { mbo.getString("FILE_REPOSITORY_NAME"), currentMbo.getString("NAME") };
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2044I", fieldNames);
                            }
                        }
                    }
                }
            }

            // For each type, cleanup runs before set. Cleanup deletes properties from the objects
            // referenced by the row's initial (loaded) ids, and set then writes them onto the
            // objects the row references now. When an id is unchanged, the properties are deleted
            // and written again.
            if (type.equals(VMware)) {
                validateForVMware(mbo);
                tpmCleanupForVMware(mbo);
                tpmSetForVMware(mbo);
            } else if (type.equals(LPAR)) {
                validateForLPAR(mbo);
                tpmCleanupForLPAR(mbo);
                tpmSetForLPAR(mbo);
            } else if (type.equals(KVM)) {
                validateForKVM(mbo);
                tpmCleanupForKVM(mbo);
                tpmSetForKVM(mbo);
            } else if (type.equals(zVM)) {
                validateForZVM(mbo);
                tpmCleanupForZVM(mbo);
                tpmSetForZVM(mbo);
            } else if (type.equals(XEN)) {
                // XEN only gets its mandatory fields checked.
                validateForXEN(mbo);
            } else if (type.equals(VMControlPower)) {
                // The PowerHMC type likewise only gets its mandatory fields checked.
                validateForVMControlPower(mbo);
            }

            // make mbo valid!!
            mbo.setValue("IS_ENABLED", true);
            // now set the mbo back to readonly 
            isreadonly = mbo.isFlagSet(MboConstants.READONLY);
            // The row is locked again and then saved, so IS_ENABLED and the read-only state are
            // persisted. The method then ends by throwing CTJZH2028I, so a full successful pass
            // never returns normally.
            mbo.setFlag(MboConstants.READONLY, true);
            // save current changes (otherwise they will be overwritten)
            this.save();

        } catch (java.rmi.RemoteException remoteException) {
            throw remoteException;
        }
        // validation was successful
        throw new PmZhbApplicationException("ctjzh", "CTJZH2028I");

    }

    /**
     * Takes a row back out of the validated state: unlocks it, marks it disabled and saves. It
     * returns early when there is no current row.
     */
    public void invalidate() throws MXException, java.rmi.RemoteException {

        MboRemote mbo = null;
        try {
            mbo = getMbo();

            if (mbo == null) {
                return;
            }

            //set mbo fields to editable to enable saving
            boolean isreadonly = mbo.isFlagSet(MboConstants.READONLY);
            // READONLY is lifted so IS_ENABLED can be changed and saved; only validate() sets the
            // flag again.
            mbo.setFlag(MboConstants.READONLY, false);
            // make mbo invalid again!!
            mbo.setValue("IS_ENABLED", false);
            //now save again back to data store
            this.save();
        } catch (java.rmi.RemoteException remoteException) {
        }
    }

    /**
     * Removes the properties a previous tpmSetForVMware wrote, using the ids the row held when it
     * was loaded. A zero id skips that object. Exceptions are printed rather than thrown, so
     * validate() goes on to tpmSetForVMware either way.
     */
    private void tpmCleanupForVMware(MboRemote mbo) {
        boolean changed = true;

        if (mbo == null) {
            return;
        }

        try {

            MaximoSqlConnection conn;
            // Built from the bean set's transaction and user; the deletes below take effect
            // through it and are committed at the end.
            conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            // getInitialValue gives the id the row held before the current edits, so properties
            // come off the host that was referenced before, even if the user has since picked
            // another one.
            int oldVirtualcenterid = mbo.getInitialValue("TPSERVER_ID").asInt();
            if (oldVirtualcenterid != 0) {
                // Removes the host properties tpmSetForVMware writes (ClusterName, DataCenterPath,
                // HostBridgeName) and also HyperThreadSupport.
                DcmObject.deleteProperty(conn, oldVirtualcenterid, KanahaComponent.KANAHA.getId(), "ClusterName");
                DcmObject.deleteProperty(conn, oldVirtualcenterid, KanahaComponent.KANAHA.getId(), "DataCenterPath");
                DcmObject.deleteProperty(conn, oldVirtualcenterid, KanahaComponent.KANAHA.getId(), "HostBridgeName");
                DcmObject.deleteProperty(conn, oldVirtualcenterid, KanahaComponent.KANAHA.getId(), "HyperThreadSupport");
            }

            int oldFileRepoId = mbo.getInitialValue("TPFILEREPOSITORY_ID").asInt();
            if (oldFileRepoId != 0) {
                // Removes the file repository properties that tpmSetForVMware writes, for the
                // repository the row referenced when it was loaded.
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "physicalLocation");
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "virtualcenterid");
            }

            int oldPoolId = mbo.getInitialValue("TPSPAREPOOL_ID").asInt();
            if (oldPoolId != 0) {

                // Removes the pool properties tpmSetForVMware writes, except ILRepoId, which is
                // not removed here.
                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "virtualcenterid");
                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "SANStgPoolName");
                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "cloud");
                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "VM per CPU");

                // Pool-level network, DNS, saved-image and VIOS properties are removed by the
                // shared helper.
                tpmCleanupNetworkSettings(conn, oldPoolId, mbo);

                // Every server in the old pool loses its VirtualSwitchName property.
                Collection<Server> serversInPool = SparePool.getServers(conn, oldPoolId);
                if (serversInPool != null) {
                    Iterator<Server> serversInPoolIterator = serversInPool.iterator();

                    while (serversInPoolIterator != null && serversInPoolIterator.hasNext()) {
                        Server serverInPool = serversInPoolIterator.next();

                        if (serverInPool != null) {
                            DcmObject.deleteProperty(conn, serverInPool.getId(), KanahaComponent.KANAHA.getId(), "VirtualSwitchName");
                        }
                    }
                }
            }

            // changed is never set to false, so this commits whenever no earlier exception skipped
            // it.
            if (changed) {
                conn.commit();
            }

        } catch (java.rmi.RemoteException e) {
            // Failures are printed and swallowed, so a failed cleanup does not stop validate().
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the row's VMware settings onto the referenced host, file repository, spare pool and
     * the servers in that pool, then commits. Objects that cannot be found by id are skipped; SQL
     * and remote errors are printed, not thrown.
     */
    private void tpmSetForVMware(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote != null) {
                // Each tpmSet… and tpmCleanup… helper opens its own connection on the same
                // transaction and commits it itself.
                MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                int virtualcenterid = vcRemote.getInt("TPSERVER_ID");
                int vmrepoid = vcRemote.getInt("TPSERVER_IMAGE_REPO_ID");
                String hostBridgeName = vcRemote.getString("HOST_BRIDGE_NAME");
                int repoId = vcRemote.getInt("VMWARE_SAVE_REPOSITORY_ID");

                // Set the properties of the Virtual Center
                Server hvHost = Server.findById(conn, virtualcenterid);
                if (hvHost != null) {
                    // Null field values are stored as empty strings, so each property is always
                    // written while the host exists.
                    hvHost.setProperty(conn, KanahaComponent.KANAHA.getId(), "ClusterName", vcRemote.getString("CLUSTER_NAME") != null ? vcRemote.getString("CLUSTER_NAME") : "");
                    hvHost.setProperty(conn, KanahaComponent.KANAHA.getId(), "DataCenterPath", vcRemote.getString("DATA_CENTER_PATH") != null ? vcRemote.getString("DATA_CENTER_PATH") : "");
                    hvHost.setProperty(conn, KanahaComponent.KANAHA.getId(), "HostBridgeName", vcRemote.getString("HOST_BRIDGE_NAME") != null ? vcRemote.getString("HOST_BRIDGE_NAME") : "");
                }

                int fileRepoId = vcRemote.getInt("TPFILEREPOSITORY_ID");
                FileRepository fileRep = FileRepository.findById(conn, fileRepoId);
                if (fileRep != null) {
                    // physicalLocation holds the image repository server id as a decimal string,
                    // for example TPSERVER_IMAGE_REPO_ID 1234 becomes "1234"; virtualcenterid
                    // likewise holds TPSERVER_ID.
                    fileRep.setProperty(conn, KanahaComponent.KANAHA.getId(), "physicalLocation", String.valueOf(vmrepoid));
                    fileRep.setProperty(conn, KanahaComponent.KANAHA.getId(), "virtualcenterid", String.valueOf(virtualcenterid));
                }

                //Set the Properties of the Spare Pool
                int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
                // The pool properties below are written only when the pool id resolves; the server
                // loop after this block still runs on that id.
                SparePool pool = SparePool.findById(conn, poolId);
                if (pool != null) {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "virtualcenterid", String.valueOf(virtualcenterid));
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "SANStgPoolName", vcRemote.getString("SANSTGPOOLNAME") != null ? vcRemote.getString("SANSTGPOOLNAME") : "");
                    // Marks the pool as a cloud pool and starts "VM per CPU" at 1.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "cloud", "true");
                    // Initially set to 1
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "VM per CPU", "1");
                    // ILRepoId holds VMWARE_SAVE_REPOSITORY_ID as a string.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILRepoId", String.valueOf(repoId));
                    // Network, DNS and saved-image settings are written by the shared helper using
                    // the same connection, before the commit below.
                    tpmSetNetworkSettings(conn, vcRemote, pool);
                }

                // Set the Hardware Nic Settings
                Collection<Server> serversInPool = SparePool.getServers(conn, poolId);
                if (serversInPool != null) {
                    Iterator<Server> serversInPoolIterator = serversInPool.iterator();

                    while (serversInPoolIterator != null && serversInPoolIterator.hasNext()) {
                        Server serverInPool = serversInPoolIterator.next();

                        if (serverInPool != null) {
                            serverInPool.setProperty(conn, KanahaComponent.KANAHA.getId(), "VirtualSwitchName", hostBridgeName);
                            serverInPool.setProperty(conn, KanahaComponent.KANAHA.getId(), "HostBridgeName", hostBridgeName);
                        }
                    }
                }

                // A single commit covers every property written above.
                conn.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the mbo's fields
     * 
     * @param vcRemote
     * @throws MXException
     * @precondition the mbo is not readonly
     */

    private void validateForVMware(MboRemote vcRemote) throws MXException {
        // Checks the fields a VMware pool needs and raises CTJZH2029I listing every missing one;
        // it then requires DATA_CENTER_PATH to start with "/". Remote errors are printed and the
        // method returns normally.
        try {
            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String hypervisorHostName = vcRemote.getString("HYPERVISOR_HOST_NAME");
            String clusterName = vcRemote.getString("CLUSTER_NAME");
            String dataCenterPath = vcRemote.getString("DATA_CENTER_PATH");
            String hostBridgeName = vcRemote.getString("HOST_BRIDGE_NAME");
            String fileRepositoryName = vcRemote.getString("FILE_REPOSITORY_NAME");
            String sanStgPoolName = vcRemote.getString("SANSTGPOOLNAME");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");
            String repoName = vcRemote.getString("VMWARE_SAVE_REPOSITORY_NAME");

            // An unset id (0) is mapped to an empty string, so the TPSERVER_ID check below flags
            // this field.
            int virtualCenterId = vcRemote.getInt("TPSERVER_ID");
            String virtualCenterIdString = (virtualCenterId == 0) ? "" : String.valueOf(virtualCenterId);

            // Each missing field appends a newline and its label, so all gaps are reported in a
            // single message.
            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                // Same name rule as validate(): empty, null or still the default name all count as
                // missing.
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (hypervisorHostName == null || "".equals(hypervisorHostName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_HOST_NAME"); //$NON-NLS-1$
            }
            if (clusterName == null || "".equals(clusterName)) //$NON-NLS-1$
            {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "CLUSTER_NAME"); //$NON-NLS-1$
            }
            if (dataCenterPath == null || "".equals(dataCenterPath)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "DATA_CENTER_PATH"); //$NON-NLS-1$
            }
            if (hostBridgeName == null || "".equals(hostBridgeName)) //$NON-NLS-1$
            {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HOST_BRIDGE_NAME"); //$NON-NLS-1$
            }
            if (fileRepositoryName == null || "".equals(fileRepositoryName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "FILE_REPOSITORY_NAME"); //$NON-NLS-1$
            }
            if (sanStgPoolName == null || "".equals(sanStgPoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SANSTGPOOLNAME"); //$NON-NLS-1$
            }
            // Fires when TPSERVER_ID is 0, because the mapping above turns that into an empty
            // string.
            if (virtualCenterIdString == null || "".equals(virtualCenterIdString)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "TPSERVER_ID"); //$NON-NLS-1$
            }

            if (repoName == null || "".equals(repoName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "VMWARE_SAVE_REPOSITORY_NAME"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }

            // Example: with CLUSTER_NAME and MAX_MEM_MB empty, the message argument is "\n" +
            // cluster label + "\n" + memory label.
            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields }); //$NON-NLS-1$
            }

            // Reached only after DATA_CENTER_PATH passed the non-empty check, so startsWith cannot
            // fail on null; "/DC1/host" passes, "DC1/host" raises CTJZH2023I.
            if (!dataCenterPath.startsWith("/")) //$NON-NLS-1$
            {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2023I"); //$NON-NLS-1$
            }

            String missingOrIncompleteWorkflowInvokations = ""; //$NON-NLS-1$

            //HVM Discovery must successfully run
            int hvmDiscoveryWorkflowStatus = vcRemote.getInt("HVMDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            // The STATUS of the row's hypervisor discovery run, reached through the
            // HVMDISCOVERYWORKFLOWREF relationship, is mapped to an OperationStatus and compared
            // with SUCCESS.
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hvmDiscoveryWorkflowStatus))) {
                missingOrIncompleteWorkflowInvokations = "Create Host Workflow"; //$NON-NLS-1$
            }
            int imageDiscoveryWorkflowStatus = vcRemote.getInt("IMAGEDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            // Names of unsuccessful runs are joined with ", ", for example "Create Host Workflow,
            // Image Discovery" when both did not succeed.
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(imageDiscoveryWorkflowStatus))) {
                if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                    missingOrIncompleteWorkflowInvokations += ", "; //$NON-NLS-1$
                }
                missingOrIncompleteWorkflowInvokations += "Image Discovery"; //$NON-NLS-1$
            }
            if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                // virtual center invocation incomplete or failed
            }
        } catch (java.rmi.RemoteException e) {
            // A RemoteException is printed, not rethrown, so validate() continues with cleanup and
            // set.
            e.printStackTrace();
        }
    }

    /**
     * Whole-string match against IP_PATTERN; a null argument throws NullPointerException.
     */
    public static boolean isValidIp(String ip) {
        return ip.matches(IP_PATTERN);
    }

    /**
     * True when either separator form or the bare twelve-digit form matches; a null argument
     * throws NullPointerException.
     */
    public static boolean isValidMAC(String mac) {
        return (mac.matches(MAC_PATTERN_1) || mac.matches(MAC_PATTERN_2));
    }

    /**
     * Checks the six fields shared by every type (name, type, pool name, CPU, CPU units and memory
     * limits) and raises CTJZH2029I listing the missing ones.
     */
    private void validateForVMControlPower(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");

            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }

            // All missing labels are reported in one exception, each preceded by a newline.
            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields }); //$NON-NLS-1$
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same six-field check as validateForVMControlPower, with the same message and name rule.
     */
    private void validateForXEN(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");

            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }

            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields }); //$NON-NLS-1$
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * KVM cleanup: clears the old file repository's location properties and the old pool's "VM per
     * CPU" and network settings. It does not touch the host or the servers in the pool.
     */
    private void tpmCleanupForKVM(MboRemote mbo) {
        boolean changed = true;

        if (mbo == null) {
            return;
        }

        try {

            MaximoSqlConnection conn;
            conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            // The id the row held when loaded; 0 means no repository was referenced and the
            // deletes are skipped.
            int oldFileRepoId = mbo.getInitialValue("TPFILEREPOSITORY_ID").asInt();
            if (oldFileRepoId != 0) {
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "physicalLocation");
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "virtualcenterid");
            }

            int oldPoolId = mbo.getInitialValue("TPSPAREPOOL_ID").asInt();
            if (oldPoolId != 0) {

                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "VM per CPU");

                // Removes the pool's network, DNS, saved-image and VIOS properties through the
                // shared helper.
                tpmCleanupNetworkSettings(conn, oldPoolId, mbo);
            }

            // changed stays true, so the deletes are committed whenever no exception occurred
            // first.
            if (changed) {
                conn.commit();
            }

        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the KVM settings: HostBridgeName on the host, and on the pool the cloud flag, "VM per
     * CPU" = 1, the two repository ids and the network settings, all in one commit.
     */
    private void tpmSetForKVM(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote != null) {
                MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                int virtualcenterid = vcRemote.getInt("TPSERVER_ID");
                int repoId = vcRemote.getInt("KVM_SAVE_REPOSITORY_ID");
                int instanceRepoId = vcRemote.getInt("KVM_INSTANCE_REPOSITORY_ID");

                // Set the properties of the Virtual Center
                Server hvHost = Server.findById(conn, virtualcenterid);
                if (hvHost != null) {
                    // A null HOST_BRIDGE_NAME is stored as an empty string.
                    hvHost.setProperty(conn, KanahaComponent.KANAHA.getId(), "HostBridgeName", vcRemote.getString("HOST_BRIDGE_NAME") != null ? vcRemote.getString("HOST_BRIDGE_NAME") : "");
                }

                //Set the Properties of the Spare Pool
                int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
                SparePool pool = SparePool.findById(conn, poolId);
                if (pool != null) {
                    // Unlike VMware, no virtualcenterid or SANStgPoolName is written to a KVM
                    // pool.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "cloud", "true");
                    // Initially set to 1
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "VM per CPU", "1");                    
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILRepoId", String.valueOf(repoId));
                    // ILInstanceRepoID holds KVM_INSTANCE_REPOSITORY_ID as a string;
                    // KVM_CREATE_HOST writes the same two repository properties before it submits
                    // its workflow.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILInstanceRepoID", String.valueOf(instanceRepoId));
                    // Uses the same connection, so the network properties are part of the commit
                    // below.
                    tpmSetNetworkSettings(conn, vcRemote, pool);
                }

                conn.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the mbo's fields
     * 
     * @param vcRemote
     * @throws MXException
     * @precondition the mbo is not readonly
     */

    private void validateForKVM(MboRemote vcRemote) throws MXException {
        // Checks the KVM mandatory fields, then the formats of the host IP, MAC and initiator
        // mask. Each format failure raises CTJZH2047I with the offending field's label; missing
        // fields raise CTJZH2029I first.
        try {
            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String imageRepositoryHost = vcRemote.getString("IMAGE_REPOSITORY_HOST");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");
            String ipAddKVMHost = vcRemote.getString("IP_ADD_KVM_HOST");
            String macKVMHost = vcRemote.getString("MAC_KVM_HOST");
            String initMaskKVMHost = vcRemote.getString("INIT_MASK_KVM_HOST");
            String hostComputer = vcRemote.getString("KVM_BOOT_SERVER_HOST_TARGET_COMPUTER");
            String imageDir = vcRemote.getString("KVM_BOOT_SERVER_IMAGE_DIR");

            // Both ids are turned into strings below for the mandatory checks; an unset id of 0
            // becomes "0".
            int imageRepositoryId = vcRemote.getInt("TPSERVER_IMAGE_REPO_ID");
            int kvmBootServerHostCompID = vcRemote.getInt("KVM_BOOT_SER_HOST_TARG_COMP_ID");
            String repoName = vcRemote.getString("KVM_SAVE_REPOSITORY_NAME");
            String instanceRepoName = vcRemote.getString("KVM_INSTANCE_REPOSITORY_NAME");

            String imageRepositoryPhysicalLocation = String.valueOf(imageRepositoryId);
            String kvmBootServerHostComputerID = String.valueOf(kvmBootServerHostCompID);

            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (hostComputer == null || "".equals(hostComputer)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "KVM_BOOT_SERVER_HOST_TARGET_COMPUTER"); //$NON-NLS-1$
            }
            if (imageDir == null || "".equals(imageDir)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "KVM_BOOT_SERVER_IMAGE_DIR"); //$NON-NLS-1$
            }
            if (kvmBootServerHostComputerID == null || "".equals(kvmBootServerHostComputerID)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "KVM_BOOT_SERVER_IMAGE_DIR"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (ipAddKVMHost == null || "".equals(ipAddKVMHost)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "IP_ADD_KVM_HOST"); //$NON-NLS-1$
            }
            if (macKVMHost == null || "".equals(macKVMHost)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAC_KVM_HOST"); //$NON-NLS-1$
            }
            if (initMaskKVMHost == null || "".equals(initMaskKVMHost)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "INIT_MASK_KVM_HOST"); //$NON-NLS-1$
            }
            if (imageRepositoryHost == null || "".equals(imageRepositoryHost)) { //$NON-NLS-1$
                // "Image Repository Host" is not an attribute name, so if no metadata is found for
                // it, getFieldLabelText returns that text itself as the label.
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "Image Repository Host"); //$NON-NLS-1$
            }
            if (imageRepositoryPhysicalLocation == null || "".equals(imageRepositoryPhysicalLocation)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "Physical Location"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }

            if (repoName == null || "".equals(repoName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "KVM_SAVE_REPOSITORY_NAME"); //$NON-NLS-1$
            }
            if (instanceRepoName == null || "".equals(instanceRepoName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "KVM_INSTANCE_REPOSITORY_NAME"); //$NON-NLS-1$
            }

            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields }); //$NON-NLS-1$
            }

            if (!isValidIp(ipAddKVMHost)) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2047I", new String[] { getFieldLabelText(vcRemote, "IP_ADD_KVM_HOST") }); //$NON-NLS-1$
            }

            // Either MAC form is accepted; "0a:1b:2c:3d:4e" with five groups fails.
            if (!isValidMAC(macKVMHost)) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2047I", new String[] { getFieldLabelText(vcRemote, "MAC_KVM_HOST") }); //$NON-NLS-1$
            }

            if (!isValidIp(initMaskKVMHost)) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2047I", new String[] { getFieldLabelText(vcRemote, "INIT_MASK_KVM_HOST") }); //$NON-NLS-1$
            }

            String missingOrIncompleteWorkflowInvokations = ""; //$NON-NLS-1$

            //HVM Discovery must successfully run
            int hvmDiscoveryWorkflowStatus = vcRemote.getInt("HVMDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hvmDiscoveryWorkflowStatus))) {
                missingOrIncompleteWorkflowInvokations = "Virtual Center Discovery"; //$NON-NLS-1$
            }
            int imageDiscoveryWorkflowStatus = vcRemote.getInt("IMAGEDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            // The boot server install run's status is read through KVMBOOTSERINSTALLWORKFLOWREF
            // and compared with SUCCESS like the other runs.
            int bootServerInstallWorkflowStatus = vcRemote.getInt("KVMBOOTSERINSTALLWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(bootServerInstallWorkflowStatus))) {
                if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                    missingOrIncompleteWorkflowInvokations += ", "; //$NON-NLS-1$
                }
                missingOrIncompleteWorkflowInvokations += "Install Boot Server for KVM"; //$NON-NLS-1$
            }

            // Names are joined with ", " in the order hypervisor discovery, boot server install,
            // image discovery.
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(imageDiscoveryWorkflowStatus))) {
                if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                    missingOrIncompleteWorkflowInvokations += ", "; //$NON-NLS-1$
                }
                missingOrIncompleteWorkflowInvokations += "Image Discovery"; //$NON-NLS-1$
            }

            if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                // virtual center invocation incomplete or failed
            }
        } catch (java.rmi.RemoteException e) {
            // Remote failures are printed and the method returns normally to validate().
            e.printStackTrace();
        }
    }

    /**
     * LPAR cleanup: clears HostBridgeName on the old host, the old repository's location
     * properties, and on the old pool "VM per CPU", the network settings and VirtualSwitchName on
     * each server in it.
     */
    private void tpmCleanupForLPAR(MboRemote mbo) {
        boolean changed = true;

        if (mbo == null) {
            return;
        }

        try {

            MaximoSqlConnection conn;
            conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            // Only HostBridgeName is removed from the host for LPAR.
            int oldVirtualcenterid = mbo.getInitialValue("TPSERVER_ID").asInt();
            if (oldVirtualcenterid != 0) {
                DcmObject.deleteProperty(conn, oldVirtualcenterid, KanahaComponent.KANAHA.getId(), "HostBridgeName");
            }

            int oldFileRepoId = mbo.getInitialValue("TPFILEREPOSITORY_ID").asInt();
            if (oldFileRepoId != 0) {
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "physicalLocation");
                DcmObject.deleteProperty(conn, oldFileRepoId, KanahaComponent.KANAHA.getId(), "virtualcenterid");
            }

            int oldPoolId = mbo.getInitialValue("TPSPAREPOOL_ID").asInt();
            if (oldPoolId != 0) {

                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "VM per CPU");

                tpmCleanupNetworkSettings(conn, oldPoolId, mbo);

                // Each server in the old pool loses VirtualSwitchName, the property tpmSetForLPAR
                // writes on them.
                Collection<Server> serversInPool = SparePool.getServers(conn, oldPoolId);
                if (serversInPool != null) {
                    Iterator<Server> serversInPoolIterator = serversInPool.iterator();

                    while (serversInPoolIterator != null && serversInPoolIterator.hasNext()) {
                        Server serverInPool = serversInPoolIterator.next();

                        if (serverInPool != null) {
                            DcmObject.deleteProperty(conn, serverInPool.getId(), KanahaComponent.KANAHA.getId(), "VirtualSwitchName");
                        }
                    }
                }
            }

            // Committed whenever no exception skipped it, because changed is never cleared.
            if (changed) {
                conn.commit();
            }

        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes LPAR settings: the NIM install path on the boot server, the pool's "VM per CPU",
     * ILRepoId and network settings, and VirtualSwitchName on each pool server. One commit covers
     * them all.
     */
    private void tpmSetForLPAR(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote != null) {
                MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                String hostBridgeName = vcRemote.getString("HOST_BRIDGE_NAME");
                // NIM_BOOT_SERVER_ID selects the BootServer that receives the install path; when
                // it does not resolve, that step is skipped.
                int nimBootServerID = vcRemote.getInt("NIM_BOOT_SERVER_ID");
                String nimServerBackupDir = vcRemote.getString("BACKUP_DIRECTORY_NAME");
                String volumeGroupName = vcRemote.getString("CEC_DISK_VG_NAME");

                int repoId = vcRemote.getInt("AIX_SAVE_REPOSITORY_ID");

                // Set the properties of the NIM Boot Server
                BootServer nimBootServer = BootServer.findById(conn, nimBootServerID);
                if (nimBootServer != null) {

                    // Stored under the DEPLOYMENT_ENGINE component instead of KANAHA, with
                    // BACKUP_DIRECTORY_NAME as the value.
                    nimBootServer.setProperty(conn, KanahaComponent.DEPLOYMENT_ENGINE.getId(), "NIM.installPath", String.valueOf(nimServerBackupDir));
                }

                //Set the Properties of the Spare Pool
                int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
                int cecHostPlatformID = vcRemote.getInt("CEC_HOST_PLATFORM_ID");
                Server cecHostPlatform = Server.findById(conn, cecHostPlatformID);
                SparePool pool = SparePool.findById(conn, poolId);
                if (pool != null) {
                    // An LPAR pool gets "VM per CPU" = 1 and the save repository id, but no
                    // "cloud" flag.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "VM per CPU", "1");
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILRepoId", String.valueOf(repoId));
                    tpmSetNetworkSettings(conn, vcRemote, pool);
                }

                // Set the Hardware Nic Settings
                Collection<Server> serversInPool = SparePool.getServers(conn, poolId);
                if (serversInPool != null) {
                    Iterator<Server> serversInPoolIterator = serversInPool.iterator();

                    while (serversInPoolIterator != null && serversInPoolIterator.hasNext()) {
                        Server serverInPool = serversInPoolIterator.next();

                        if (serverInPool != null) {
                            // Each server in the pool gets VirtualSwitchName set to
                            // HOST_BRIDGE_NAME.
                            serverInPool.setProperty(conn, KanahaComponent.KANAHA.getId(), "VirtualSwitchName", hostBridgeName);
                        }
                    }
                }

                conn.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the mbo's fields
     * 
     * @param vcRemote
     * @throws MXException
     * @precondition the mbo is not readonly
     */

    private void validateForLPAR(MboRemote vcRemote) throws MXException {
        // Checks the LPAR fields, raising CTJZH2029I for the missing ones; CEC_DISK_VG_NAME is
        // required only when dual VIO mode is off.
        try {

            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");
            String cecHostName = vcRemote.getString("CEC_HOST_NAME");
            String nimBootServerName = vcRemote.getString("NIM_BOOT_SERVER_NAME");
            String hypervisorHostName = vcRemote.getString("HYPERVISOR_HOST_NAME");
            String cecDiskVgName = vcRemote.getString("CEC_DISK_VG_NAME");
            String repoName = vcRemote.getString("AIX_SAVE_REPOSITORY_NAME");

            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }
            if (hypervisorHostName == null || "".equals(hypervisorHostName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_HOST_NAME"); //$NON-NLS-1$
            }
            if (cecHostName == null || "".equals(cecHostName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "CEC_HOST_NAME"); //$NON-NLS-1$
            }
            if (nimBootServerName == null || "".equals(nimBootServerName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NIM_BOOT_SERVER_NAME"); //$NON-NLS-1$
            }
            // With DUALVIO_MODE set, the volume group name may be left empty; POWER_CEC_DISCOVERY
            // applies the same rule.
            boolean dualVioMode = vcRemote.getBoolean("DUALVIO_MODE"); //$NON-NLS-1$
            if (!dualVioMode) {
                if (cecDiskVgName == null || "".equals(cecDiskVgName)) {
                   missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "CEC_DISK_VG_NAME");
                }
            }
            if (repoName == null || "".equals(repoName)) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "AIX_SAVE_REPOSITORY_NAME");
            }

            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
            }

            String missingOrIncompleteWorkflowInvokations = ""; //$NON-NLS-1$

            // Hypervisor Manager Discovery
            int hvmDiscoveryWorkflowStatus = vcRemote.getInt("HVMDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hvmDiscoveryWorkflowStatus))) {
                // Hypervisor manager, host platform and image discovery statuses are each compared
                // with SUCCESS, and the names of runs that did not succeed are joined with ", ".
                missingOrIncompleteWorkflowInvokations = "Hypervisor Manager Discovery"; //$NON-NLS-1$
            }

            // Host Platform Discovery
            int hplDiscoveryWorkflowStatus = vcRemote.getInt("HPLDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hplDiscoveryWorkflowStatus))) {
                if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                    missingOrIncompleteWorkflowInvokations += ", "; //$NON-NLS-1$
                }
                missingOrIncompleteWorkflowInvokations += "Host Platform Discovery"; //$NON-NLS-1$
            }

            // Image Discovery
            int imageDiscoveryWorkflowStatus = vcRemote.getInt("IMAGEDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(imageDiscoveryWorkflowStatus))) {
                if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                    missingOrIncompleteWorkflowInvokations += ", "; //$NON-NLS-1$
                }
                missingOrIncompleteWorkflowInvokations += "Image Discovery"; //$NON-NLS-1$
            }

            if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                // Lpar invocation incomplete or failed
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * zVM cleanup touches only the pool the row referenced when loaded: its "VM per CPU" and
     * network settings.
     */
    private void tpmCleanupForZVM(MboRemote mbo) {
        boolean changed = true;

        if (mbo == null) {
            return;
        }

        try {

            MaximoSqlConnection conn;
            conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            int oldPoolId = mbo.getInitialValue("TPSPAREPOOL_ID").asInt();
            if (oldPoolId != 0) {

                DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "VM per CPU");

                tpmCleanupNetworkSettings(conn, oldPoolId, mbo);

                // Here the commit sits inside the pool check, so with no old pool nothing is
                // deleted or committed.
                if (changed) {
                    conn.commit();
                }
            }

        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes zVM settings onto the pool: the cloud flag and the network settings, then commits.
     * The hypervisor manager is looked up but gets no properties.
     */
    private void tpmSetForZVM(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote != null) {
                MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                int hypervisorManagerId = vcRemote.getInt("TPSERVER_ID");

                Server hypervisorManager = Server.findById(conn, hypervisorManagerId);
                if (hypervisorManager != null) {
                    // No settings are required for the hypervisor manager
                }

                //Set the Properties of the Spare Pool
                int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
                SparePool pool = SparePool.findById(conn, poolId);
                if (pool != null) {
                    // zVM pools get no "VM per CPU" or repository id properties.
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "cloud", "true");
                    tpmSetNetworkSettings(conn, vcRemote, pool);
                }

                conn.commit();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /*
     * Prefix of the NIC names that carry subnet pool settings, e.g.
     * PMRDP.Net.SubnetPool_1 is this prefix followed by the NIC number (1).
     * Only NICs whose name starts with this prefix are taken into account.
     */
    static String SubnetPoolPrefix = "PMRDP.Net.SubnetPool_";

    /**
     * 
     * Sets the cloud pool's network parameters
     * 
     * @param conn
     * @param vcRemote
     * @param pool
     * @throws MXException
     * @throws RemoteException
     */
    private void tpmSetNetworkSettings(MaximoSqlConnection conn, MboRemote vcRemote, SparePool pool) throws MXException, RemoteException {
        // Writes the pool-level settings shared by every type with a tpmSet… step. It covers the
        // saved-image limit, IP blocking on exit, VIOS flags for LPAR, DNS lists, one subnet list
        // per NIC whose name has the subnet pool prefix, and the management and hostname-resolve
        // NIC numbers. It writes through the caller's connection and leaves the commit to the
        // caller.
        if ((vcRemote != null) && (pool != null)) {

            // The property delete below goes by this id, while the property sets go through the
            // pool object the caller passed; both refer to the row's TPSPAREPOOL_ID.
            int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
            
            //Save images data
            boolean unlimitedImages = vcRemote.getBoolean("SMI_UNLIMITED_IMAGES");            
            // An unlimited setting is stored by removing the limit property instead of writing a
            // special value.
            if (unlimitedImages) {
                // Unlimited images, so delete existing property
                DcmObject.deleteProperty(conn, poolId, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.MaximumSavedImagesPerUser");
            } else {
                // The limit is written as its decimal string, for example 5 becomes "5".
                int maximumSavedImagesPerUser = vcRemote.getInt("SMI_MAXIMUMSAVEDIMAGESPERUSER");
                String maximumSavedImagesPerUserStr = "0";
                try {
                    maximumSavedImagesPerUserStr = String.valueOf(maximumSavedImagesPerUser);
                } catch (Exception e) {
                }
                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.MaximumSavedImagesPerUser", maximumSavedImagesPerUserStr);
            }

            boolean blockIPAddressOnExit = vcRemote.getBoolean("SMI_BLOCKIPADDRESSONEXIT");
            // Always written as "true" or "false", so a previous value is replaced either way.
            if (blockIPAddressOnExit) {
                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.BlockIPAddressOnExit", "true");                
            } else {
                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.BlockIPAddressOnExit", "false");                
            }

            String type = vcRemote.getString("HYPERVISOR_TYPE");
            // The dual VIOS and PVID flags are written only for LPAR rows; for other types any
            // existing values are left as they are, apart from what cleanup already removed.
            if (type.equals(LPAR)) {
                boolean dualVioMode = vcRemote.getBoolean("DUALVIO_MODE");

                if (dualVioMode) {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.dual.VIOS.support", "true"); 
                } else {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.dual.VIOS.support", "false"); 
                }

                boolean PVIDMode = vcRemote.getBoolean("PVID_MODE");
                if (PVIDMode) {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.disks.PVID", "true");                    
                } else {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.disks.PVID", "false");
                }
            }

            // DNS lists are written only when non-empty; an empty field leaves the pool without
            // the property, since the cleanup step removed it earlier.
            String dnsIpList = vcRemote.getString("DNS_IP_LIST");
            if (!(dnsIpList == null || dnsIpList.equals(""))) {
                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSServers", dnsIpList);                
            }
            String dnsSuffixList = vcRemote.getString("DNS_SUFFIX_LIST");
            if (!(dnsSuffixList == null || dnsSuffixList.equals(""))) {
                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSSuffix", dnsSuffixList);
            }

            //Save network settings                
            MboSetRemote nicMboSet = vcRemote.getMboSet("NIC_REF");                                
            // Example: NICs named "PMRDP.Net.SubnetPool_0" and "PMRDP.Net.SubnetPool_1" produce
            // properties PMRDP.Net.SubnetPool_0 and PMRDP.Net.SubnetPool_1 holding each NIC's
            // SUBNET_LIST.
            if (nicMboSet != null) {
                MboRemote nicMbo = nicMboSet.moveFirst();
                // -1 means no management or resolve NIC chosen yet; those properties are written
                // only once a value was picked.
                int managementNic = -1;
                int hostResolveNic = -1;
                int nicNumber = 0;
                // NICs that are marked for deletion are skipped. NICs after them are still
                // processed.
                for (; nicMbo != null; nicMbo = nicMboSet.moveNext()) {
                    if (nicMbo.toBeDeleted()) {
                        continue;
                    }
                    String nicName = nicMbo.getString("NIC_NAME");                    
                    // NICs without the prefix are ignored, so names outside this scheme never
                    // become subnet pool properties.
                    if ((nicName != null) && nicName.startsWith(SubnetPoolPrefix)) {
                        String numString = nicName.substring(SubnetPoolPrefix.length());
                        try {
                            // The text after the prefix must parse as an integer: "_2" gives 2,
                            // "_02" also gives 2, and "_eth" skips the NIC.
                            nicNumber = new Integer(numString).intValue();
                        } catch (Exception e) {
                            //If the value isnt a number, then we dont care about this field.   
                            continue;
                        }

                        String subnetList = nicMbo.getString("SUBNET_LIST");                        
                        // An explicitly flagged NIC always takes the role, and NIC 0 takes it only
                        // while none has been chosen. With NIC 0 unflagged then NIC 1 flagged the
                        // result is 1; with NIC 1 flagged then NIC 0 unflagged it stays 1. With
                        // only unflagged NICs numbered above 0 it stays -1 and nothing is written.
                        if (nicMbo.getBoolean("IS_MANAGEMENT_INTERFACE") || (nicNumber == 0 && managementNic == -1)) {
                            managementNic = nicNumber;
                        }
                        // The hostname-resolve NIC follows the same rule with
                        // IS_HOST_RESOLVE_INTERFACE.
                        if (nicMbo.getBoolean("IS_HOST_RESOLVE_INTERFACE") || (nicNumber == 0 && hostResolveNic == -1)) {
                            hostResolveNic = nicNumber;
                        }                        
                        // One property per NIC, named with the prefix plus the parsed number; two
                        // NICs parsing to the same number overwrite each other, and the later one
                        // wins.
                        pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Net.SubnetPool_" + nicNumber, subnetList);
                    }
                }

                if (managementNic != -1) {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Net.ManagementNIC", String.valueOf(managementNic));
                }
                if (hostResolveNic != -1) {
                    pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "PMRDP.Net.HostnameResolveNIC", String.valueOf(hostResolveNic));
                }
            }
        }
    }

    /**
     * 
     * Cleans the cloud pool's network parameters
     * @param conn
     * @param oldPoolId
     * @param mbo
     * @throws MXException
     * @throws RemoteException
     * @throws SQLException 
     */
    private void tpmCleanupNetworkSettings(MaximoSqlConnection conn, int oldPoolId, MboRemote mbo) throws MXException, RemoteException, SQLException {
        // Removes the pool properties tpmSetNetworkSettings can write; nothing happens when any
        // argument is missing or the pool id is 0.
        if ((conn != null) && (oldPoolId != 0) && (mbo != null)) {
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.ManagementNIC");
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.HostnameResolveNIC");

            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSServers");
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.DNSSuffix");
            
            try {
                // Deletion stops at the first number with no property. With properties _0, _1 and
                // _3 present, _0 and _1 are removed, the loop stops at _2, and _3 remains. Any
                // exception from the lookup ends the loop silently.
                int nicNumber = 0;
                // The subnet pool properties are removed by position 0, 1, 2 and so on while the
                // resource pool holds one, as VCMgrAppFldSparePool reads them: those written for
                // interfaces deleted since go too.
                while (DcmObject.getProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.SubnetPool_" + nicNumber) != null) {
                    DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Net.SubnetPool_" + nicNumber);
                    nicNumber++;
                }
            } catch (Exception e) {
                //No network settings defined
            }

            //Delete images data
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.MaximumSavedImagesPerUser");            
            // Both saved-image properties are removed whatever the row's current settings, so
            // tpmSetNetworkSettings starts from a clean pool.
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.SMI.BlockIPAddressOnExit");
            
            //Delete the VIOS related settings for the power hypervisors.
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.dual.VIOS.support");
            // The LPAR VIOS flags are removed for every type, even though only LPAR rows write
            // them.
            DcmObject.deleteProperty(conn, oldPoolId, KanahaComponent.KANAHA.getId(), "PMRDP.Systemp.disks.PVID");

        }
    }

    /**
     * Checks the zVM fields, including a non-zero TPSERVER_ID, and raises CTJZH2029I listing the
     * missing ones.
     */
    private void validateForZVM(MboRemote vcRemote) throws MXException {
        try {
            if (vcRemote == null) {
                return;
            }

            // #A: make a local copy of all fields and all values of the current TPMVPOOLS line
            // Mandatory
            String cloudPoolName = vcRemote.getString("NAME");
            String hypervisorType = vcRemote.getString("HYPERVISOR_TYPE");
            String resourcePoolName = vcRemote.getString("SPAREPOOL_NAME");
            String hypervisorHostName = vcRemote.getString("HYPERVISOR_HOST_NAME");
            String maxNumVirtualCPUs = vcRemote.getString("MAXVCPU");
            String maxCPUUnits = vcRemote.getString("MAX_CPU_UNITS");
            String maxMemMB = vcRemote.getString("MAX_MEM_MB");
            int hypervisorHostId = vcRemote.getInt("TPSERVER_ID");
            // An unset id (0) is mapped to an empty string, so the TPSERVER_ID check below flags
            // this field.
            String hypervisorHostIdString = (hypervisorHostId == 0) ? "" : String.valueOf(hypervisorHostId);

            String missingMandatoryFields = ""; //$NON-NLS-1$

            // MANDATORY VERIFICATIONS
            if (cloudPoolName == null || "".equals(cloudPoolName) //$NON-NLS-1$
                    || ((cloudPoolNameInitialValue != null) && cloudPoolNameInitialValue.equals(cloudPoolName))) {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "NAME"); //$NON-NLS-1$
            }
            if (hypervisorType == null || "".equals(hypervisorType)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_TYPE"); //$NON-NLS-1$
            }
            if (resourcePoolName == null || "".equals(resourcePoolName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
            }
            if (hypervisorHostName == null || "".equals(hypervisorHostName)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "HYPERVISOR_HOST_NAME"); //$NON-NLS-1$
            }
            if (hypervisorHostIdString == null || "".equals(hypervisorHostIdString)) //$NON-NLS-1$
            {
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "TPSERVER_ID"); //$NON-NLS-1$
            }
            if (maxNumVirtualCPUs == null || "".equals(maxNumVirtualCPUs)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAXVCPU"); //$NON-NLS-1$
            }
            if (maxCPUUnits == null || "".equals(maxCPUUnits)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_CPU_UNITS"); //$NON-NLS-1$
            }
            if (maxMemMB == null || "".equals(maxMemMB)) { //$NON-NLS-1$
                missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "MAX_MEM_MB"); //$NON-NLS-1$
            }

            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields }); //$NON-NLS-1$
            }

            String missingOrIncompleteWorkflowInvokations = ""; //$NON-NLS-1$

            //HVM Discovery must successfully run
            int hvmDiscoveryWorkflowStatus = vcRemote.getInt("HVMDISCOVERYWORKFLOWREF.STATUS"); //$NON-NLS-1$
            if (!com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hvmDiscoveryWorkflowStatus))) {
                // Only the hypervisor discovery run is checked for zVM; its status is read through
                // HVMDISCOVERYWORKFLOWREF.
                missingOrIncompleteWorkflowInvokations = "zVM Discovery"; //$NON-NLS-1$
            }
            if (missingOrIncompleteWorkflowInvokations.length() > 0) {
                // zVM discovery invocation incomplete or failed
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the template discovery against the row's TPSERVER_ID, stores the plan instance id in
     * IMAGEDISCOVERYWORKFLOW_ID, saves, and throws CTJZH2036I. It needs a non-zero server id and
     * no unsaved edits; when the discovery is not defined it does nothing.
     */
    public synchronized void VC_IMAGE_DISCOVERY() throws MXException {

        try {
            // get validated/saved data
            MboSetRemote vcSet = getMboSet();
            if (vcSet == null) {
                return;
            }

            MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed

            if (vcRemote == null) {
                return;
            }

            int virtualCenterID = vcRemote.getInt("TPSERVER_ID");
            // A zero server id stops the action at once with the field's title in CTJZH2019I.
            if (virtualCenterID == 0) {
                MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                throw new PmZhbApplicationException("ctjzh", "CTJZH2019I", new String[] { mboValueInfoStatic.getTitle() });
            }

            int hvmDiscoveryWorkflowStatus = vcRemote.getInt("HVMDISCOVERYWORKFLOWREF.STATUS");
            if (com.ibm.tivoli.tpm.activityplan.OperationStatus.SUCCESS.equals(OperationStatus.getOperationStatus(hvmDiscoveryWorkflowStatus))) {
                // OK - workflow executed successfull at least one time
                // a new run is allowed
            }

            // The run id is saved onto the row below, which would also save pending edits; unsaved
            // changes are therefore refused first with CTJZH2015I.
            if (vcRemote.isModified()) {
                //we can not invoke the discovery workflow if the current uncommited changes
                //are not saved. A modifed record is an attribute that is unequal
                //to its persistent attribute.
                throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
            }

            // now invoke TPM WORKFLOW and save the corresponding returned
            // activity plan instance ( to pass the workflow successfully
            // in the validate action )

            MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            // The discovery is found by its name; a missing definition falls to the empty else
            // branch without a message.
            DiscoveryMbo currentDiscoveryMbo = DiscoveryMboSet.findByName(conn, VMWARE_TEMPLATE_DISCOVERY);
            if (currentDiscoveryMbo != null) {
                // Submitted as OTHER_DISCOVERY, while the KVM image discovery uses
                // DISCOVERY_SCENARIO.
                ActivityPlanType apType = ActivityPlanType.OTHER_DISCOVERY;

                Date today = new Date();
                DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                // The plan name is the discovery name, a space, and the current date and time in
                // the default locale's short format.
                String activityPlanName = VMWARE_TEMPLATE_DISCOVERY + " " + dformat.format(today);

                Map<String, Object> parameter = new HashMap<String, Object>();
                // The discovery's own id goes in as a string under "DiscoveryID".
                parameter.put(DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID, new Integer(currentDiscoveryMbo.getId_Value()).toString());

                String discoveryLdo = currentDiscoveryMbo.getString("DISCOVERY_LDO");
                Map<String, java.util.List<String>> targets = new HashMap<String, java.util.List<String>>();
                List<String> targetsList = new ArrayList<String>();

                // The single target is the row's server id as a string, placed under "DeviceID" in
                // the targets map.
                targetsList.add(new Integer(virtualCenterID).toString());

                targets.put(DISCOVERY_ONDEVICE_PARAM_DEVICE_ID, targetsList);

                Long eventFilterXprParamId = null;

                // Submitted under the current row's user name with no event filter.
                SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, discoveryLdo, parameter, targets, null, apType, eventFilterXprParamId);

                ActivityPlanInstance instance = result.getInstance();
                long activityPlanInstanceId = instance.getId();

                // validateForVMware reads the status of this run through
                // IMAGEDISCOVERYWORKFLOWREF.
                vcRemote.setValue("IMAGEDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                // This save goes through save(), so ORDER handling runs as well; CTJZH2036I is
                // then thrown to report the submission.
                this.save();

                throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

            } else {
                // an invocation is not possible then
                // MDC data have to be synchronized 

            }

        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the hypervisor discovery workflow for a VMware row. It needs a server id, a TPMVCPOOL
     * name and a spare pool id, plus no unsaved edits; the run id goes to HVMDISCOVERYWORKFLOW_ID.
     */
    public synchronized void VC_DISCOVERY() throws MXException {
        // This code is used with VMware
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
                if (vcRemote != null) {
                    String missingMandatoryFields = "";

                    //Must select Virtual Center
                    int virtualCenterID = vcRemote.getInt("TPSERVER_ID");
                    if (virtualCenterID == 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                        // Missing titles are joined with " \n" after each, and all are reported
                        // together in CTJZH2029I.
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Resource Pool
                    String poolName = vcRemote.getString("TPMVCPOOL.NAME");
                    // The name comes through the TPMVCPOOL relationship rather than a plain field
                    // of the row.
                    if (poolName == null || poolName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPMVCPOOL.NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Spare Pool
                    int poolID = vcRemote.getInt("TPSPAREPOOL_ID");
                    if (poolID == 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSPAREPOOL_ID");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    // Refused while edits are unsaved, because save() below would persist them
                    // along with the run id.
                    if (vcRemote.isModified()) {
                        //we can not invoke the discovery workflow if the current uncommited changes
                        //are not saved. A modifed record is an attribute that is unequal
                        //to its persistent attribute.
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
                    }

                    // now invoke TPM WORKFLOW and save the corresponding returned
                    // activity plan instance ( to pass the workflow successfully
                    // in the validate action )

                    MXTransaction mxTransaction = vcSet.getMXTransaction();
                    // Without a transaction the method ends quietly, with no message and no
                    // workflow.
                    if (mxTransaction != null) {
                        MaximoSqlConnection conn = new MaximoSqlConnection(mxTransaction, vcSet.getUserInfo());
                        if (conn != null) {
                            // The WorkflowMbo supplies the exact name; Workflow.findByName then
                            // checks that a runnable workflow exists. A missing WorkflowMbo raises
                            // CTJZH2001E and a missing Workflow raises CTJZH2002E.
                            WorkflowMbo workflowMbo = WorkflowMboSet.findByName(conn, DISCOVER_VIRTUALCENTER);
                            if (workflowMbo != null) {
                                String workflowName = workflowMbo.getName_Value();

                                workflowMbo.getFormalParameter_MboSet();
                                Map<String, Object> parameters = new HashMap<String, Object>();

                                // Run TPM Workflow
                                SubmissionResult result = null;
                                // Looked up through the WorkflowMbo's own connection rather than
                                // conn.
                                Workflow workflow = Workflow.findByName(workflowMbo.getMaximoSqlConnection(), workflowName);
                                if (workflow != null) {

                                    Date today = new Date();
                                    DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                                    String activityPlanName = workflowName + " " + dformat.format(today);

                                    //Set the UI fields as input parameters of the workflow
                                    parameters.put("VirtualCenterID", String.valueOf(virtualCenterID));
                                    // PoolID is passed as a boxed Integer, while VirtualCenterID
                                    // above is passed as a string.
                                    parameters.put("PoolID", poolID);
                                    result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, workflowName, parameters, null, null,
                                            com.ibm.tivoli.tpm.activityplan.ActivityPlanType.WORKFLOW);

                                    ActivityPlanInstance instance = result.getInstance();
                                    long activityPlanInstanceId = instance.getId();

                                    // The validateFor… methods read this run's status through
                                    // HVMDISCOVERYWORKFLOWREF.
                                    vcRemote.setValue("HVMDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                                    //save the data to the database
                                    this.save();

                                    // now raise an information that the workflow is running
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                                } else {
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { workflowName });
                                }
                            } else {
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2001E", new String[] { DISCOVER_VIRTUALCENTER });
                            }
                        } else {
                            // Raised when the connection object is null.
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                        }
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the zVM discovery workflow. It needs HYPERVISOR_HOST_NAME, a server id, a TPMVCPOOL
     * name, a spare pool id, no unsaved edits and a disk pool found in TPRESOURCE for the server;
     * the run id goes to HVMDISCOVERYWORKFLOW_ID.
     */
    public synchronized void zVM_DISCOVERY() throws MXException {
        // This code is used with zVM
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
                if (vcRemote != null) {

                    String hypervisorHostName = vcRemote.getString("HYPERVISOR_HOST_NAME");
                    // A missing host name is reported on its own with CTJZH2019I, before the other
                    // fields are collected.
                    if (hypervisorHostName == null || hypervisorHostName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("HYPERVISOR_HOST_NAME");
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2019I", new String[] { mboValueInfoStatic.getTitle() });
                    }

                    String missingMandatoryFields = "";

                    //Must select Virtual Center
                    int hypervisorHostID = vcRemote.getInt("TPSERVER_ID");
                    if (hypervisorHostID == 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Resource Pool
                    String poolName = vcRemote.getString("TPMVCPOOL.NAME");
                    if (poolName == null || poolName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPMVCPOOL.NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Spare Pool
                    int poolID = vcRemote.getInt("TPSPAREPOOL_ID");
                    if (poolID == 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSPAREPOOL_ID");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    if (vcRemote.isModified()) {
                        //we can not invoke the discovery workflow if the current uncommited changes
                        //are not saved. A modifed record is an attribute that is unequal
                        //to its persistent attribute.
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
                    }

                    int serverID = vcRemote.getInt("TPSERVER_ID");
                    if (serverID == 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2019I", new String[] { mboValueInfoStatic.getTitle() });
                    }

                    String diskPoolName = null;
                    MXSession s = this.getMXSession();

                    if (s != null) {
                        // The set's where clause is replaced with the server id and the two
                        // resource type ids, and reset applies it; the NAME of the first row
                        // returned is taken as the disk pool name.
                        MboSetRemote rs = s.getMboSet("TPRESOURCE");

                        if (rs != null) {
                            //Search for the real disk pool name of zVM guest
                            rs.setWhere("SYSTEM_ID = " + serverID + " AND (RESOURCE_TYPE_ID = 2 OR RESOURCE_TYPE_ID = 13)");
                            rs.reset();

                            MboRemote propMbo = rs.moveFirst();
                            if (propMbo != null) {
                                diskPoolName = propMbo.getString("NAME");
                            }
                        }
                    }

                    // When the session, the set or a matching row is missing, the name stays null
                    // and CTJZH2022I names the TPSERVER_ID field.
                    if (diskPoolName == null) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2022I", new String[] { mboValueInfoStatic.getTitle() });
                    }

                    // now invoke TPM WORKFLOW and save the corresponding returned
                    // activity plan instance ( to pass the workflow successfully
                    // in the validate action )

                    MXTransaction mxTransaction = vcSet.getMXTransaction();
                    if (mxTransaction != null) {
                        MaximoSqlConnection conn = new MaximoSqlConnection(mxTransaction, vcSet.getUserInfo());
                        if (conn != null) {
                            WorkflowMbo workflowMbo = WorkflowMboSet.findByName(conn, DISCOVER_ZVM);
                            if (workflowMbo != null) {
                                String workflowName = workflowMbo.getName_Value();

                                workflowMbo.getFormalParameter_MboSet();
                                Map<String, Object> parameters = new HashMap<String, Object>();

                                SubmissionResult result = null;

                                // Run TPM Workflow
                                Workflow workflow = Workflow.findByName(workflowMbo.getMaximoSqlConnection(), workflowName);
                                if (workflow != null) {

                                    Date today = new Date();
                                    DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                                    String activityPlanName = workflowName + " " + dformat.format(today);

                                    //Set the UI fields as input parameters of the workflow
                                    parameters.put("MapServeName", hypervisorHostName);
                                    // The workflow receives the host name under "MapServeName" and
                                    // the disk pool name under "PoolName".
                                    parameters.put("PoolName", diskPoolName);
                                    result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, workflowName, parameters, null, null,
                                            com.ibm.tivoli.tpm.activityplan.ActivityPlanType.WORKFLOW);

                                    ActivityPlanInstance instance = result.getInstance();
                                    long activityPlanInstanceId = instance.getId();

                                    // The zVM validation reads this run's status through
                                    // HVMDISCOVERYWORKFLOWREF.
                                    vcRemote.setValue("HVMDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                                    //save the data to the database
                                    this.save();

                                    // now raise an information that the workflow is running
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                                } else {
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { workflowName });
                                }
                            } else {
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2001E", new String[] { DISCOVER_ZVM });
                            }
                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                        }
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the CEC configuration workflow for a Power row. It checks the CEC host, VIO IP and
     * name, Ethernet device, spare pool and, without dual VIO, the volume group; it forces the NIM
     * software instance to Running and stores the run id in HPLDISCOVERYWORKFLOW_ID.
     */
    public synchronized void POWER_CEC_DISCOVERY() throws MXException {
        // This code is used with AIX
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
                if (vcRemote != null) {
                    String missingMandatoryFields = "";

                    //Must select the Host Platform
                    String hostPlatform = vcRemote.getString("CEC_HOST_NAME");
                    if (hostPlatform == null || hostPlatform.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("CEC_HOST_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select VIO IP
                    String vioIP = vcRemote.getString("VIO_IP");
                    if (vioIP == null || vioIP.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("VIO_IP");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    // Must select VIO Name
                    String vioName = vcRemote.getString("VIO_NAME");
                    if (vioName == null || vioName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("VIO_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    // Must select physical ethernet device 
                    String ethDevice = vcRemote.getString("PHY_ETH_DEVICE");
                    if (ethDevice == null || ethDevice.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("PHY_ETH_DEVICE");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select the Spare Pool
                    int poolId = vcRemote.getInt("TPSPAREPOOL_ID");
                    String poolIdString = String.valueOf(poolId);
                    if (poolIdString == null || poolIdString.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSPAREPOOL_ID");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    boolean dualVioMode = vcRemote.getBoolean("DUALVIO_MODE");
                    // The volume group name is required only in single VIO mode, which matches
                    // validateForLPAR.
                    if (dualVioMode == false) {
                        String cecDiskVgName = vcRemote.getString("CEC_DISK_VG_NAME");
                        if (cecDiskVgName == null || cecDiskVgName.equals("")) {
                           MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("CEC_DISK_VG_NAME");
                           missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                        }
                    }

                    String sparePoolName = vcRemote.getString("SPAREPOOL_NAME"); //$NON-NLS-1$
                    if (sparePoolName == null || "".equals(sparePoolName)) { //$NON-NLS-1$
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("SPAREPOOL_NAME"); //$NON-NLS-1$
                        // This label is built with getFieldLabelText and a leading newline, while
                        // the checks above use the title followed by " \n".
                        missingMandatoryFields += "\n" + getFieldLabelText(vcRemote, "SPAREPOOL_NAME"); //$NON-NLS-1$
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    // Refused while edits are unsaved, because the run id is saved onto the row
                    // below.
                    if (vcRemote.isModified()) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
                    }

                    // now invoke TPM WORKFLOW and save the corresponding returned
                    // activity plan instance ( to pass the workflow successfully
                    // in the validate action )

                    // Check to ensure that the NIM state machine is in the correct state
                    MXTransaction mxTransaction = vcSet.getMXTransaction();
                    if (mxTransaction != null) {
                        MaximoSqlConnection conn = new MaximoSqlConnection(mxTransaction, vcSet.getUserInfo());
                        if (conn != null) {

                            // When a software instance named "NIM" exists and is not running, its
                            // observed state is set to "Running" and updated before the workflow
                            // is submitted.
                            SoftwareInstance nimSWInstance = SoftwareInstance.findSoftwareInstanceByName(conn, "NIM");
                            if (nimSWInstance != null) {                          
                                if (!nimSWInstance.isRunning()) {                                
                                    nimSWInstance.setObservedState("Running");
                                    nimSWInstance.update(conn);
                                }
                            }

                            WorkflowMbo workflowMbo = WorkflowMboSet.findByName(conn, CEC_DISCOVERY);
                            if (workflowMbo != null) {
                                String workflowName = workflowMbo.getName_Value();

                                workflowMbo.getFormalParameter_MboSet();
                                Map<String, Object> parameters = new HashMap<String, Object>();

                                // Run TPM Workflow
                                SubmissionResult result = null;
                                Workflow workflow = Workflow.findByName(workflowMbo.getMaximoSqlConnection(), workflowName);
                                if (workflow != null) {

                                    Date today = new Date();
                                    DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                                    String activityPlanName = workflowName + " " + dformat.format(today);

                                    //Set the UI fields as input parameters of the workflow
                                    parameters.put("physicalEthernetDevice", vcRemote.getString("PHY_ETH_DEVICE"));
                                    parameters.put("vioIP", vcRemote.getString("VIO_IP"));
                                    parameters.put("vioName", vcRemote.getString("VIO_NAME"));
                                    int hostPlatformID = vcRemote.getInt("CEC_HOST_PLATFORM_ID");
                                    parameters.put("HostPlatformID", new Integer(hostPlatformID).toString());
                                    int sparePoolId = vcRemote.getInt("TPSPAREPOOL_ID");
                                    parameters.put("SparePoolID", new Integer(sparePoolId).toString());
                                    // In dual VIO mode only the flag is passed; in single mode the
                                    // volume group name is passed too.
                                    if (dualVioMode == true) {
                                        parameters.put("DualVIOMode", "true");
                                    } else {
                                        parameters.put("DualVIOMode", "false");
                                        parameters.put("CECDiskVgName", vcRemote.getString("CEC_DISK_VG_NAME"));
                                    }                                    
                                    result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, workflowName, parameters, null, null,
                                            com.ibm.tivoli.tpm.activityplan.ActivityPlanType.WORKFLOW);

                                    ActivityPlanInstance instance = result.getInstance();
                                    long activityPlanInstanceId = instance.getId();

                                    // validateForLPAR reads this run's status through
                                    // HPLDISCOVERYWORKFLOWREF.
                                    vcRemote.setValue("HPLDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                                    //save the data to the database
                                    this.save();

                                    // now raise an information that the workflow is running
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                                } else {
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { workflowName });
                                }
                            } else {
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2001E", new String[] { CEC_DISCOVERY });
                            }
                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                        }
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the KanahaComponent given the component's name
     * 
     * @param name
     * @return
     */
    private KanahaComponent getKanahaComponent(String name) {
        // A null name falls back to "KANAHA"; an unknown name yields whatever the lookup returns,
        // which setProperty treats as a reason to skip.
        KanahaComponent component = KanahaComponent.getKanahaComponent((name == null) ? "KANAHA" : name); //$NON-NLS-1$
        return component;
    } 

    /**
     * Sets the property's value.  If it exists, then it will be updated otherwise a new
     * property will be created.
     * @param properties
     * @param conn
     * @param id
     * @param componentName
     * @param name
     * @param value
     * @throws DcmAccessException
     */
    private void setProperty(ImportProperties properties, MaximoSqlConnection conn, int id, String componentName, String name, String value) throws DcmAccessException {

        // Builds a property element from component, name and value, then either updates the
        // existing property on object id or imports a new one through properties. When the
        // component name does not resolve, nothing is written.
        Element propData = new Element("property");

        propData.setAttribute("component", componentName);
        propData.setAttribute("name", name);
        propData.setAttribute("value", value);

        KanahaComponent component = getKanahaComponent(propData.getAttributeValue("component"));
        if (component == null) {
            return;
        }

        // The existence check uses the trimmed name, while the element keeps the name exactly as
        // given.
        boolean alreadyExists = DcmObjectProperty.isPropertyExist(conn, component.getId(), id, name.trim());

        if (alreadyExists) {
            properties.updateElement(propData, id);
        } else {
            properties.importElement(propData, id);
        }
    }

    /**
     * Starts the HMC discovery. It checks the host name and a positive timeout, creates the "HMC
     * Discovery" device model and the discovery record if they are missing, stores host, CEC and
     * timeout as properties on the discovery, submits it, and stores the run id in
     * HVMDISCOVERYWORKFLOW_ID.
     */
    public synchronized void POWER_HMC_DISCOVERY() throws MXException {
        // This code is used with HMC
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
                if (vcRemote != null) {
                    String missingMandatoryFields = "";

                    String hostName = vcRemote.getString("HYPERVISOR_HOST_NAME");
                    if (hostName == null || hostName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("HYPERVISOR_HOST_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    // CEC_NAME is optional: it is passed on as read, without a mandatory check.
                    String cecName = vcRemote.getString("CEC_NAME");

                    int timeout = vcRemote.getInt("TIMEOUT_VALUE");
                    // Zero or a negative timeout counts as missing.
                    if (timeout <= 0) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TIMEOUT_VALUE");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    if (vcRemote.isModified()) {
                        //we can not invoke the discovery workflow if the current uncommited changes
                        //are not saved. A modifed record is an attribute that is unequal
                        //to its persistent attribute.
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
                    }
                    MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                    String name = HMC_DISCOVERY;

                    int discoveryId = 0;
                    if (conn != null) {

                        String devModelName = "HMC Discovery";
                        // The device model is found by name and created when absent, so the first
                        // run sets it up and later runs reuse it.
                        DeviceModel devModel = DeviceModel.findByName(conn, devModelName);
                        if (devModel == null) {
                            devModel = DeviceModel.createDeviceModel(conn, devModelName);
                        }

                        // When the discovery record is missing it is created under HMC_DISCOVERY,
                        // linked to the device model and made visible.
                        Discovery discovery = Discovery.findByName(conn, name);
                        if (discovery == null) {
                            Integer defaultAccessDomainId = null;
                            discovery = Discovery.createDiscovery(conn, name, new String(name), null, defaultAccessDomainId, null);
                            discovery.setDeviceModelId(devModel.getId());
                            Boolean isHidden = false;
                            discovery.setHidden(isHidden);
                            discovery.update(conn);
                        }

                        // The discovery's id is the object the three properties below are written
                        // to.
                        discoveryId = discovery.getId();

                        // Looked up again as a DiscoveryMbo to get its id and DISCOVERY_LDO; when
                        // none is found, CTJZH2002E is raised with the discovery name.
                        DiscoveryMbo currentDiscoveryMbo = DiscoveryMboSet.findByName(conn, HMC_DISCOVERY);
                        if (currentDiscoveryMbo != null) {
                            ActivityPlanType apType = ActivityPlanType.OTHER_DISCOVERY;

                            Date today = new Date();
                            DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                            String activityPlanName = HMC_DISCOVERY + " " + dformat.format(today);

                            Map<String, Object> parameters = new HashMap<String, Object>();
                            parameters.put(DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID, new Integer(currentDiscoveryMbo.getId_Value()).toString());
                            parameters.put("Computer", hostName);
                            parameters.put("timeout", new Integer(timeout).toString());
                            parameters.put("cec", cecName);

                            ImportProperties properties = new ImportProperties(conn);
                            // The same three values passed as parameters are also stored under
                            // DEPLOYMENT_ENGINE on the discovery record, updated when present and
                            // created otherwise.
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "Computer", hostName);
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "cec", cecName);
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "timeout", new Integer(timeout).toString());

                            String discoveryLdo = currentDiscoveryMbo.getString("DISCOVERY_LDO");

                            Long eventFilterXprParamId = null;

                            // Submitted with no targets map; the host comes in only through the
                            // "Computer" parameter.
                            SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, discoveryLdo, parameters, null, null, apType,
                                    eventFilterXprParamId);

                            ActivityPlanInstance instance = result.getInstance();
                            long activityPlanInstanceId = instance.getId();

                            // The run id goes to the hypervisor discovery field, the same field
                            // the VMware, zVM and KVM host actions use.
                            vcRemote.setValue("HVMDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                            //save the data to the database
                            this.save();

                            // now raise an information that the workflow is running
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { HMC_DISCOVERY });
                        }
                    } else {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the NIM discovery for the selected boot server. It points the boot server at the
     * image repository server, creates the "NIM Discovery" device model and discovery record when
     * missing, stores the discovery's switches as properties, submits it, and stores the run id in
     * IMAGEDISCOVERYWORKFLOW_ID.
     */
    public synchronized void POWER_NIM_DISCOVERY() throws MXException {
        // This code is used with NIM
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
                if (vcRemote != null) {
                    String missingMandatoryFields = "";

                    //Must select the NIM Boot Server
                    String nimBootServerName = vcRemote.getString("NIM_BOOT_SERVER_NAME");
                    if (nimBootServerName == null || nimBootServerName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("NIM_BOOT_SERVER_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    String name = NIM_DISCOVERY;
                    int discoveryId = 0;
                    MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
                    if (conn != null) {

                        // Point the NIM boot server to its hosting image repository server
                        int nimBootServerID = vcRemote.getInt("NIM_BOOT_SERVER_ID");
                        int nimServerID = vcRemote.getInt("TPSERVER_IMAGE_REPO_ID");
                        // The property is set only when NIM_BOOT_SERVER_ID resolves to a
                        // BootServer; HostingDeviceID receives TPSERVER_IMAGE_REPO_ID as a string.
                        BootServer nimBootServer = BootServer.findById(conn, nimBootServerID);
                        if (nimBootServer != null) {
                            ImportProperties nimProperties = new ImportProperties(conn);
                            setProperty(nimProperties, conn, nimBootServerID, "DEPLOYMENT_ENGINE", "HostingDeviceID", String.valueOf(nimServerID));
                        }

                        String devModelName = "NIM Discovery";
                        DeviceModel devModel = DeviceModel.findByName(conn, devModelName);
                        if (devModel == null) {
                            devModel = DeviceModel.createDeviceModel(conn, devModelName);
                        }

                        Discovery discovery = Discovery.findByName(conn, name);
                        if (discovery == null) {
                            Integer defaultAccessDomainId = null;
                            discovery = Discovery.createDiscovery(conn, name, new String(name), null, defaultAccessDomainId, null);
                            discovery.setDeviceModelId(devModel.getId());
                            Boolean isHidden = false;
                            discovery.setHidden(isHidden);
                            discovery.update(conn);
                        }

                        discoveryId = discovery.getId();

                        DiscoveryMbo currentDiscoveryMbo = DiscoveryMboSet.findByName(conn, NIM_DISCOVERY);
                        if (currentDiscoveryMbo != null) {
                            ActivityPlanType apType = ActivityPlanType.OTHER_DISCOVERY;

                            Date today = new Date();
                            DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                            String activityPlanName = NIM_DISCOVERY + " " + dformat.format(today);

                            Map<String, Object> parameters = new HashMap<String, Object>();
                            parameters.put(DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID, new Integer(currentDiscoveryMbo.getId_Value()).toString());
                            // The discovery is asked for images and not for servers, and is told
                            // which NIM boot server to use by name.
                            parameters.put("NoImages", "false");
                            parameters.put("NoServers", "true");
                            parameters.put("nimBootServerName", nimBootServerName);

                            ImportProperties properties = new ImportProperties(conn);
                            // The same three values are also written to the discovery record under
                            // DEPLOYMENT_ENGINE.
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "NoImages", "false");
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "NoServers", "true");
                            setProperty(properties, conn, discoveryId, "DEPLOYMENT_ENGINE", "nimBootServerName", nimBootServerName);

                            String discoveryLdo = currentDiscoveryMbo.getString("DISCOVERY_LDO");

                            Long eventFilterXprParamId = null;

                            SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, discoveryLdo, parameters, null, null, apType,
                                    eventFilterXprParamId);

                            ActivityPlanInstance instance = result.getInstance();
                            long activityPlanInstanceId = instance.getId();

                            // validateForLPAR reads this run's status through
                            // IMAGEDISCOVERYWORKFLOWREF.
                            vcRemote.setValue("IMAGEDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                            //save the data to the database
                            this.save();

                            // now raise an information that the workflow is running
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { NIM_DISCOVERY });
                        }
                    } else {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the KVM host creation workflow. It checks IP, MAC, initiator mask, pool and both
     * repository names, requires no unsaved edits, writes the repository ids to the pool, submits
     * the workflow with the MAC stripped of separators, and stores the run id in
     * HVMDISCOVERYWORKFLOW_ID.
     */
    public synchronized void KVM_CREATE_HOST() throws MXException {
        // This code is used with KVM
        try {
            MboSetRemote vcSet = this.getMboSet();

            if (vcSet != null) {
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed

                if (vcRemote != null) {
                    String missingMandatoryFields = "";

                    // Used to set the fileRep where the installed KVM image is going to be moved into
                    int repoId = vcRemote.getInt("KVM_SAVE_REPOSITORY_ID");
                    
                    // Used to set the kvmImageRepo where the installed KVM image is going to be moved into
                    int instanceRepoId = vcRemote.getInt("KVM_INSTANCE_REPOSITORY_ID");

                    // Read before the checks; a pool id of 0 makes the property writes below find
                    // no pool and skip them.
                    int poolId = vcRemote.getInt("TPSPAREPOOL_ID");

                    //Must select IP Address
                    String hostName = vcRemote.getString("IP_ADD_KVM_HOST");
                    // The value checked here is the host IP address despite the variable name; it
                    // is passed to the workflow as "IPAddress".
                    if (hostName == null || hostName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("IP_ADD_KVM_HOST");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select MAC Address
                    String mac = vcRemote.getString("MAC_KVM_HOST");
                    if (mac == null || mac.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("MAC_KVM_HOST");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Initiator Mask
                    String initMask = vcRemote.getString("INIT_MASK_KVM_HOST");
                    if (initMask == null || initMask.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("INIT_MASK_KVM_HOST");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Pool Name
                    String poolName = vcRemote.getString("SPAREPOOL_NAME");
                    if (poolName == null || poolName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("SPAREPOOL_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Repository Name
                    String repoName = vcRemote.getString("KVM_SAVE_REPOSITORY_NAME");
                    if (repoName == null || repoName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_SAVE_REPOSITORY_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    //Must select Instance Repository Name
                    String instanceRepoName = vcRemote.getString("KVM_INSTANCE_REPOSITORY_NAME");
                    if (instanceRepoName == null || instanceRepoName.equals("")) {
                        MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_INSTANCE_REPOSITORY_NAME");
                        missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
                    }

                    if (missingMandatoryFields.length() > 0) {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
                    }

                    if (vcRemote.isModified()) {
                        // we can not invoke the create KVM  workflow if the current uncommited changes
                        // are not saved. A modifed record is an attribute that is unequal
                        // to its persistent attribute.
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
                    }

                    // now invoke TPM WORKFLOW and save the corresponding returned
                    // activity plan instance ( to pass the workflow successfully
                    // in the validate action )

                    MXTransaction mxTransaction = vcSet.getMXTransaction();
                    if (mxTransaction != null) {
                        MaximoSqlConnection conn = new MaximoSqlConnection(mxTransaction, vcSet.getUserInfo());

                        if (conn != null) {

                            // The two repository properties are set on the pool before the
                            // workflow is looked up, so they are set even when the lookup then
                            // raises CTJZH2001E or CTJZH2002E.
                            SparePool pool = SparePool.findById(conn, poolId);
                            if (pool != null) {
                                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILRepoId", String.valueOf(repoId));
                                pool.setProperty(conn, KanahaComponent.KANAHA.getId(), "ILInstanceRepoID", String.valueOf(instanceRepoId));
                            }

                            WorkflowMbo workflowMbo = WorkflowMboSet.findByName(conn, CREATE_KVM_HOST);
                            if (workflowMbo != null) {
                                String workflowName = workflowMbo.getName_Value();
                                workflowMbo.getFormalParameter_MboSet();
                                Map<String, Object> parameters = new HashMap<String, Object>();
                                // Run TPM Workflow
                                SubmissionResult result = null;
                                Workflow workflow = Workflow.findByName(workflowMbo.getMaximoSqlConnection(), workflowName);
                                if (workflow != null) {

                                    Date today = new Date();
                                    DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                                    String activityPlanName = workflowName + " " + dformat.format(today);

                                    //Set the UI fields as input parameters of the workflow
                                    parameters.put("IPAddress", vcRemote.getString("IP_ADD_KVM_HOST"));

                                    // Strip the colons from the MAC address
                                    mac = vcRemote.getString("MAC_KVM_HOST");
                                    // Colons and hyphens are removed. For example, 0a:1b:2c:3d:4e:5f
                                    // and 0a-1b-2c-3d-4e-5f both become 0a1b2c3d4e5f.
                                    mac = mac.replaceAll("[:-]", "");
                                    parameters.put("MAC", mac);
                                    parameters.put("InitMASK", vcRemote.getString("INIT_MASK_KVM_HOST"));
                                    parameters.put("Pool", vcRemote.getString("SPAREPOOL_NAME"));
                                    // The host password comes from PASSWD_KVM_HOST and is not
                                    // among the mandatory checks above.
                                    parameters.put("Password", vcRemote.getString("PASSWD_KVM_HOST"));
                                    result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, workflowName, parameters, null, null,
                                            com.ibm.tivoli.tpm.activityplan.ActivityPlanType.WORKFLOW);

                                    ActivityPlanInstance instance = result.getInstance();
                                    long activityPlanInstanceId = instance.getId();

                                    // validateForKVM reads this run's status through
                                    // HVMDISCOVERYWORKFLOWREF.
                                    vcRemote.setValue("HVMDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                                    //save the data to the database
                                    this.save();

                                    // now raise an information that the workflow is running
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");
                                } else {
                                    throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { workflowName });
                                }
                            } else {
                                throw new PmZhbApplicationException("ctjzh", "CTJZH2001E", new String[] { CREATE_KVM_HOST });
                            }
                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                        }
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the libvirt boot server image discovery against the row's image repository server
     * and stores the run id in IMAGEDISCOVERYWORKFLOW_ID. When the discovery is not defined it
     * ends without a message.
     */
    public synchronized void KVM_BOOT_SERVER_IMAGE_DISCOVERY() throws MXException {

        try {
            // get validated/saved data
            MboSetRemote vcSet = getMboSet();
            if (vcSet == null) {
                return;
            }

            MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed

            if (vcRemote == null) {
                return;
            }

            String missingMandatoryFields = "";

            //Must select Kvm Boot Server
            int kvmImageServerID = vcRemote.getInt("TPSERVER_IMAGE_REPO_ID");
            // An unset image repository server stops the action; the message uses the TPSERVER_ID
            // field's title.
            if (kvmImageServerID == 0) {
                MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("TPSERVER_ID");
                missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
            }

            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
            }

            if (vcRemote.isModified()) {
                //we can not invoke the discovery workflow if the current uncommited changes
                //are not saved. A modifed record is an attribute that is unequal
                //to its persistent attribute.
                throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
            }

            // now invoke TPM WORKFLOW and save the corresponding returned
            // activity plan instance ( to pass the workflow successfully
            // in the validate action )

            // Get the values needed to launch workflow
            MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());
            DiscoveryMbo currentDiscoveryMbo = DiscoveryMboSet.findByName(conn, KVM_BOOT_SERVER_IMAGE_DISCOVERY);
            if (currentDiscoveryMbo != null) {
                // Submitted as a DISCOVERY_SCENARIO plan, unlike the other discoveries here, which
                // use OTHER_DISCOVERY.
                ActivityPlanType apType = ActivityPlanType.DISCOVERY_SCENARIO;

                Date today = new Date();
                DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                String activityPlanName = KVM_BOOT_SERVER_IMAGE_DISCOVERY + " " + dformat.format(today);

                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put(DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID, new Integer(currentDiscoveryMbo.getId_Value()).toString());

                String discoveryLdo = currentDiscoveryMbo.getString("DISCOVERY_LDO");
                Map<String, java.util.List<String>> targets = new HashMap<String, java.util.List<String>>();
                List<String> targetsList = new ArrayList<String>();

                // Re-read from the row after the checks; it is the single "DeviceID" target.
                kvmImageServerID = vcRemote.getInt("TPSERVER_IMAGE_REPO_ID");
                targetsList.add(new Integer(kvmImageServerID).toString());
                targets.put(DISCOVERY_ONDEVICE_PARAM_DEVICE_ID, targetsList);

                Long eventFilterXprParamId = null;

                SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, discoveryLdo, parameter, targets, null, apType,
                        eventFilterXprParamId);

                ActivityPlanInstance instance = result.getInstance();
                long activityPlanInstanceId = instance.getId();

                // validateForKVM reads this run's status through IMAGEDISCOVERYWORKFLOWREF.
                vcRemote.setValue("IMAGEDISCOVERYWORKFLOW_ID", activityPlanInstanceId);

                this.save();

                throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the inventory discovery against the displayed row's TPSERVER_ID. It checks no
     * fields, stores no run id, does not save and raises no message.
     */
    public synchronized void TPM_DISCOVERY() throws MXException {

        try {
            MaximoSqlConnection conn;
            conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            DiscoveryMbo currentDiscoveryMbo = DiscoveryMboSet.findByName(conn, TIVOLI_PROVISIONING_MANAGER_INVENTORY_DISCOVERY);
            if (currentDiscoveryMbo != null) {
                ActivityPlanType apType = ActivityPlanType.OTHER_DISCOVERY;

                Date today = new Date();
                DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

                String activityPlanName = TIVOLI_PROVISIONING_MANAGER_INVENTORY_DISCOVERY + " " + dformat.format(today);

                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put(DISCOVERY_ONDEVICE_PARAM_DISCOVERY_ID, new Integer(currentDiscoveryMbo.getId_Value()).toString());

                String discoveryLdo = currentDiscoveryMbo.getString("DISCOVERY_LDO");
                Map<String, java.util.List<String>> targets = new HashMap<String, java.util.List<String>>();
                List<String> targetsList = new ArrayList<String>();

                MboSetRemote vcSet = getMboSet();
                MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed

                // The row's server id, including 0 when unset, becomes the single "DeviceID"
                // target.
                int virtualcenterid = vcRemote.getInt("TPSERVER_ID");
                targetsList.add(new Integer(virtualcenterid).toString());

                targets.put(DISCOVERY_ONDEVICE_PARAM_DEVICE_ID, targetsList);

                Long eventFilterXprParamId = null;

                SubmissionResult result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, discoveryLdo, parameter, targets, null, apType,
                        eventFilterXprParamId);

                ActivityPlanInstance instance = result.getInstance();
                long activityPlanInstanceId = instance.getId();
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to delete(), which passes straight to the framework delete.
     */
    public synchronized void deleteVC() throws MXException, RemoteException {
        delete();
    }

    /**
     * Returns 1 without any other action.
     */
    public int dialogok() throws MXException {
        return 1;
    }

    /**
     * Returns 1 without any other action.
     */
    public int execute() throws MXException, RemoteException {
        return 1;
    }

    public synchronized void exportVRPOOLS() throws MXException {
    }

    public boolean isIgnoreSetCurrentFirstLevelTab() {
        return ignoreSetCurrentFirstLevelTab;
    }

    public void setIgnoreSetCurrentFirstLevelTab(boolean ignoreSetCurrentFirstLevelTabOnce) {
        this.ignoreSetCurrentFirstLevelTab = ignoreSetCurrentFirstLevelTabOnce;
    }

    public Tab getCurrentFirstLevelTab() {
        return currentFirstLevelTab;
    }

    /**
     * While the ignore flag is set the call has no effect, which keeps refreshRecord's remembered
     * tab.
     */
    public void setCurrentFirstLevelTab(Tab currentFirstLevelTab) {
        if (!isIgnoreSetCurrentFirstLevelTab()) {
            this.currentFirstLevelTab = currentFirstLevelTab;
        }
    }

    /**
     * Remembers the tab that raised the current event as the current first level tab.
     * 
     * @return
     */
    public int updateCloudPoolDetailsTab() {
        // Only a Tab event handler is remembered; other handlers leave the current tab unchanged.
        // The method returns 1 in both cases.
        if ((Object) this.clientSession.getCurrentEventHandler() instanceof Tab) {
            setCurrentFirstLevelTab((Tab) (Object) this.clientSession.getCurrentEventHandler());
        }

        return 1;
    }

    /**
     * Refreshes the list table when on the list tab; otherwise reloads the current
     * record and goes back to the current tab. While the record is reloaded,
     * isIgnoreSetCurrentFirstLevelTab is true; it is set back to false afterwards.
     * 
     * @return
     */
    public int REFRESH() throws MXException {
        // On the list tab the results table is reloaded; on any other tab the current record is
        // reloaded and its tab shown again.
        if (this.app.onListTab()) {
            return refreshListTable();
        } else {
            return refreshRecord();
        }
    }

    private int refreshListTable() throws MXException {

        // refresh list table
        this.app.getResultsBean().reset();
        // The results bean is reset before the table is refreshed so the refresh reads fresh data.
        this.app.getResultsBean().refreshTable();
        return 1;
    }

    private int refreshRecord() throws MXException {
        try {
            if (this.getMbo() != null) {
                // The unique id and current tab type are captured before the reset so they can
                // still be used after it.
                long mboId = this.getMbo().getUniqueIDValue();
                String currentTab = (String) app.getCurrentPage().get("currentapptabtype");
                this.app.getAppBean().reset();
                // The flag is raised around the move so any tab change it triggers does not
                // replace the remembered first-level tab.
                this.setIgnoreSetCurrentFirstLevelTab(true);
                this.moveToUniqueId(mboId);
                this.setIgnoreSetCurrentFirstLevelTab(false);

                // When the app bean is a group or server bean, its filter is reset as well.
                if ((Object) this.app.getAppBean() instanceof GroupAppBean) {
                    ((GroupAppBean) (Object) (this.app.getAppBean())).resetFilter();
                } else if ((Object) this.app.getAppBean() instanceof ServerBean) {
                    ((ServerBean) (Object) (this.app.getAppBean())).resetFilter();
                }

                // Without a remembered tab, the page goes back to the tab type read before the
                // reset; otherwise to the remembered tab's "type" property.
                if (this.getCurrentFirstLevelTab() == null) {
                    this.clientSession.getCurrentApp().getCurrentPage().gotoTab(currentTab);
                } else {
                    this.clientSession.getCurrentApp().getCurrentPage().gotoTab((String) this.getCurrentFirstLevelTab().getProperty("type"));
                }
            }
        } catch (RemoteException e) {
            handleRemoteException(e);
        }
        return 1;
    }

    /**
     * Returns "" for a null row or field. Otherwise it starts with the field name itself and
     * replaces it with the attribute's title when metadata is found; lookup errors are printed and
     * the field name is returned.
     */
    private String getFieldLabelText(MboRemote mbr, String field) {
        MboValueInfoStatic mboValueInfoStatic = null;
        String labelText = "";
        if (mbr == null) {
            return labelText;
        }
        if (field == null) {
            return labelText;
        }

        labelText = field;
        try {
            mboValueInfoStatic = mbr.getMboValueInfoStatic(field);
            if (mboValueInfoStatic != null) {
                labelText = mboValueInfoStatic.getTitle();
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }
        return labelText;
    }

    /**
     * Installs a file-based boot server on the chosen host for KVM. It checks the host and image
     * directory, requires no unsaved edits, prepares a cloned template carrying the image
     * directory, submits the install workflow, and stores the run id in
     * KVM_BOOT_SER_INSTALL_WKF_ID.
     */
    public synchronized void KVM_BOOT_SERVER_INSTALL() throws MXException {
        try {
            MboSetRemote vcSet = this.getMboSet();
            if (vcSet == null) {
                return;
            }

            MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
            if (vcRemote == null) {
                return;
            }

            String missingMandatoryFields = "";

            String hostComputer = vcRemote.getString("KVM_BOOT_SERVER_HOST_TARGET_COMPUTER");
            if (hostComputer == null || hostComputer.equals("")) {
                MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_BOOT_SERVER_HOST_TARGET_COMPUTER");
                missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
            }

            String imageDir = vcRemote.getString("KVM_BOOT_SERVER_IMAGE_DIR");
            if (imageDir == null || imageDir.equals("")) {
                MboValueInfoStatic mboValueInfoStatic = vcRemote.getMboValueInfoStatic("KVM_BOOT_SERVER_IMAGE_DIR");
                missingMandatoryFields += mboValueInfoStatic.getTitle() + " \n";
            }

            // Only the file-based boot server type is installed by this action.
            int kvmBootServerTypeID = BootServerType.FILE_BASED.getId();
            // The target host id is passed on as "DeviceID"; configureBootServer reads the same
            // field to find a compatible template.
            int kvmBootServerHostCompID = vcRemote.getInt("KVM_BOOT_SER_HOST_TARG_COMP_ID");

            // MANDATORY VERIFICATIONS
            if (missingMandatoryFields.length() > 0) {
                throw new PmZhbApplicationException("ctjzh", "CTJZH2029I", new String[] { missingMandatoryFields });
            }

            if (vcRemote.isModified()) {
                //we can not invoke the install workflow if the current uncommited changes
                //are not saved. A modifed record is an attribute that is unequal
                //to its persistent attribute.
                throw new PmZhbApplicationException("ctjzh", "CTJZH2015I");
            }

            // now invoke TPM WORKFLOW and save the corresponding returned
            // activity plan instance ( to pass the workflow successfully
            // in the validate action )

            // Install the software with the selected boot server type and corresponding requirements template
            MXTransaction mxTransaction = vcSet.getMXTransaction();
            if (mxTransaction != null) {
                MaximoSqlConnection conn = new MaximoSqlConnection(mxTransaction, vcSet.getUserInfo());
                // Three steps must run in this order: setBootServerTypesList fills the
                // type-to-module map that getSoftwareModuleId reads, configureBootServer sets the
                // selected template that cloneSRT reads, and cloneSRT sets the clone used next.
                // setBootServerTypesList throws when no module provides a boot server type;
                // configureBootServer throws when no template fits the host.
                if (conn != null) {

                    // Map each supported boot server type to its software module
                    this.setBootServerTypesList();

                    // configure the selected boot server type and retrieve the most compatible template for that type
                    this.configureBootServer();

                    // Clone the template so that the image directory can be set on the copy
                    this.cloneSRT(conn);

                    // Set this according to where the user wants the kvm images to be stored
                    TemplateParam imageDirParam = (null != this.getClonedSelectedTemplate()) ? TemplateParam.findByTemplateAndName(conn, this.getClonedSelectedTemplate().getId(), SRT_PARAM_IMAGE_DIR) : null;
                    // The clone's ImageDirectory parameter gets the row's directory and is locked
                    // against change; when the clone or the parameter is missing, this step is
                    // skipped.
                    if (imageDirParam != null) {
                        imageDirParam.setValue(imageDir);
                        imageDirParam.setChangeable(false);
                        imageDirParam.update(conn);
                    }

                    // Get the selected SRT and softwareModule id (to convert to selected capabilities)
                    int softwareResourceTemplateId = (null != this.getClonedSelectedTemplate()) ? this.getClonedSelectedTemplate().getId() : 0;
                    // -1 when the map has no module for the file-based type; 0 is used above as
                    // the template id when no clone exists.
                    int swModuleId = this.getSoftwareModuleId(kvmBootServerTypeID);

                    // Install the new boot server
                    WorkflowMbo workflowMbo = WorkflowMboSet.findByName(conn, KVM_BOOT_SERVER_INSTALL);
                    // A missing workflow definition raises CTJZH2001E; a missing runnable workflow
                    // raises CTJZH2002E.
                    if (workflowMbo != null) {
                        String workflowName = workflowMbo.getName_Value();

                        workflowMbo.getFormalParameter_MboSet();
                        Map<String, Object> parameters = new HashMap<String, Object>();

                        // Run TPM Workflow
                        SubmissionResult result = null;
                        Workflow workflow = Workflow.findByName(workflowMbo.getMaximoSqlConnection(), workflowName);
                        if (workflow != null) {

                            Date today = new Date();
                            DateFormat dformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                            String activityPlanName = workflowName + " " + dformat.format(today);

                            //Set the UI fields as input parameters of the workflow
                            parameters.put("SoftwareID", swModuleId);
                            // SoftwareID, DeviceID and SoftwareResourceTemplateID are passed as
                            // boxed Integers.
                            parameters.put("DeviceID", kvmBootServerHostCompID);
                            parameters.put("SoftwareResourceTemplateID", softwareResourceTemplateId);
                            result = ActivityPlanFacade.executeSingleWorkflow(this.getMbo().getUserName(), activityPlanName, workflowName, parameters, null, null, com.ibm.tivoli.tpm.activityplan.ActivityPlanType.WORKFLOW);

                            ActivityPlanInstance instance = result.getInstance();
                            long activityPlanInstanceId = instance.getId();

                            // validateForKVM reads this run's status through
                            // KVMBOOTSERINSTALLWORKFLOWREF.
                            vcRemote.setValue("KVM_BOOT_SER_INSTALL_WKF_ID", activityPlanInstanceId);

                            //save the data to the database
                            this.save();

                            // now raise an information that the workflow is running
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2036I");

                        } else {
                            throw new PmZhbApplicationException("ctjzh", "CTJZH2002E", new String[] { workflowName });
                        }
                    } else {
                        throw new PmZhbApplicationException("ctjzh", "CTJZH2001E", new String[] { KVM_BOOT_SERVER_INSTALL });
                    }
                } else {
                    throw new PmZhbApplicationException("ctjzh", "CTJZH2000E");
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    // Figures the most compatible template for a given bootserver type and host
    public void configureBootServer() throws MXException, java.rmi.RemoteException {

        // Picks the first definition template of the file-based boot server module whose
        // requirements the target host meets, and keeps its id in selectedRootTemplate. When the
        // host id is 0, the earlier selection is left as it was.
        try {
            MboSetRemote vcSet = getMboSet();
            if (vcSet == null) {
                return;
            }

            MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed

            if (vcRemote == null) {
                return;
            }

            MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

            // Get default boot server type and host target computer id
            int bootServerTypeId = BootServerType.FILE_BASED.getId();
            // The host chosen on the row; 0 skips the whole selection.
            int serverId = vcRemote.getInt("KVM_BOOT_SER_HOST_TARG_COMP_ID");

            if (bootServerTypeId > 0 && serverId > 0) {
                // Cleared first so a previous selection cannot survive when no template passes
                // this time.
                setSelectedRootTemplate(null);

                // Figure out the most compatible template for this type/host
                Collection<SoftwareResourceTemplate> templates = 
                    SoftwareResourceTemplate.findAllDefinitionTemplates(conn, new Integer(this.getSoftwareModuleId(bootServerTypeId)));
                // Templates are tried in the order the lookup returns them; the first that
                // validates wins and the loop stops.
                for (SoftwareResourceTemplate srt : templates) {
                    if (RequirementsValidator.validateSRTRequirements(conn, srt.getId(), serverId, null)) {
                        setSelectedRootTemplate(Integer.toString(srt.getId()));
                        break;
                    }
                }

                // If no template found tell the user to remediate the host device capabilities
                // until a valid configuration is generated
                if (getSelectedRootTemplate() == null) {
                    // No compatible template raises COPCOM730ENoSrtForInstallation, so the install
                    // action stops before cloning.
                    throw new MXApplicationException("tpm", "COPCOM730ENoSrtForInstallation");
                }

                String selectedRootTemplateId = getSelectedRootTemplate();
                if (null != selectedRootTemplateId && selectedRootTemplateId.length() > 0) {                    
                    String imageDirectory = vcRemote.getString("KVM_BOOT_SERVER_IMAGE_DIR");
                    if (!(imageDirectory == null || imageDirectory.equals(""))) {
                        
                    } else {
                        TemplateParam.findByTemplateAndName(conn, Integer.parseInt(selectedRootTemplateId), SRT_PARAM_IMAGE_DIR);
                    }
                }
            }
        } catch (java.rmi.RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the selected template an instance-level clone tied to the file-based boot server
     * module, reusing the cached clone while its source is still the selected template. Nothing
     * happens when no template is selected.
     */
    public void cloneSRT(Connection conn) throws MXException, RemoteException {
        
        int softwareModuleId = this.getSoftwareModuleId(BootServerType.FILE_BASED.getId());
        
        if (getSelectedRootTemplate() != null) {
            // Get the selected SRT
            SoftwareResourceTemplate selectedRootTemplates = SoftwareResourceTemplate.findById(conn, new Integer(getSelectedRootTemplate()));

            // If we currently have a cloned template, see if it is still valid.  If not, clean it up.
            SoftwareResourceTemplate clonedSelectedTemplates = getClonedSelectedTemplate();

            // The cached clone is kept only when its source template id equals the selected
            // template's id; a clone without a source id is always replaced.
            if (clonedSelectedTemplates != null &&
                (clonedSelectedTemplates.getSourceTemplateId() != null &&
                 clonedSelectedTemplates.getSourceTemplateId().intValue() == selectedRootTemplates.getId())) {
                
                // Leave things as they are
            
            } else {
                if (clonedSelectedTemplates != null) {
                    clonedSelectedTemplates.delete(conn);
                }

                // The old clone is deleted first, then a new instance-level template is made,
                // given the module id, updated and cached for the next call.
                clonedSelectedTemplates = selectedRootTemplates.getInstanceLevelTemplate(conn);
                clonedSelectedTemplates.setSoftwareModuleId(new Integer(softwareModuleId));

                clonedSelectedTemplates.update(conn);
                setClonedSelectedTemplate(clonedSelectedTemplates);
            }
        }
    }

    /**
     * Builds the map from boot server type id to the software module providing it. Modules are
     * matched through capabilities whose bootserver.type value equals the type's name; when
     * several modules provide one type, the highest bootserver.version wins.
     */
    public void setBootServerTypesList() throws MXException, RemoteException {

        MboSetRemote vcSet = this.getMboSet();
        if (vcSet == null) {
            return;
        }

        MboRemote vcRemote = app.getAppBean().getMbo(); // the pool shown, not the first listed
        if (vcRemote == null) {
            return;
        }
        
        MaximoSqlConnection conn = new MaximoSqlConnection(this.getMboSet().getMXTransaction(), this.getMboSet().getUserInfo());

        Collection<BootServerType> supportedBootServerTypes = new ArrayList<BootServerType>();
        // All capabilities under the bootserver.type requirement, fetched once and filtered per
        // type below.
        Collection<Capability> softwareNameCapabilities = this.getSoftwareNameCapabilites(conn);

        // Maps each boot server type id to the id of the software module that provides it
        HashMap<Integer, Integer> bootServerTypeModuleMap = new HashMap<Integer, Integer>(8);
        // Initial capacity 8 only sizes the map; it does not limit the number of types.
        Collection<BootServerType> bootServerTypes = BootServerType.getAll();
        for (BootServerType bootServerType : bootServerTypes) {

            Collection<Capability> matchingCaps = getCapabilitiesByValue(conn, softwareNameCapabilities, bootServerType.getName());
            for (Capability capability : matchingCaps) {
                // Capabilities not linked to a software module are skipped.
                SoftwareModuleCapability sofwareModuleCap = SoftwareModuleCapability.findByCapabilityId(conn, capability.getCapabilityId());
                if (sofwareModuleCap != null) {

                    // Compare here sofware versions
                    Integer prevBootserverSoftwareMod = bootServerTypeModuleMap.get(new Integer(bootServerType.getId()));

                    // Several software modules may provide the same boot server type;
                    // keep the one with the highest version
                    if (prevBootserverSoftwareMod != null) {

                        // gets the previous bootserver matched capability and compare the values with the new one
                        SoftwareModule prevSoftwareModule = SoftwareModule.findById(conn, prevBootserverSoftwareMod);
                        // The previous and the candidate module's version capabilities are read
                        // under the "BOOTSERVER" requirement and compared with versionComparison.
                        Capability prevModBootServerVersionCap = prevSoftwareModule.getCapabilityByRequirementName(conn, "BOOTSERVER", SFTW_CAPABILITY_BOOTSERVER_VERSION);

                        // gets the new bootserver matched capability and found the version of his software module
                        SoftwareModule newSoftwareModule = SoftwareModule.findById(conn, sofwareModuleCap.getSoftwareModuleId());
                        Capability newModBootServerVersionCap = newSoftwareModule.getCapabilityByRequirementName(conn, "BOOTSERVER", SFTW_CAPABILITY_BOOTSERVER_VERSION);

                        // Compare the versions
                        if ((versionComparison(newModBootServerVersionCap.getValue(), prevModBootServerVersionCap.getValue()) > 0)) {                           
                            // The candidate replaces the stored module only when its version is
                            // strictly higher; on a tie the module found first stays.
                            bootServerTypeModuleMap.put(new Integer(bootServerType.getId()), new Integer(sofwareModuleCap.getSoftwareModuleId()));
                        }
                    } else {
                        // No software module associated with this boot server type yet
                        supportedBootServerTypes.add(bootServerType);
                        // A type is added to the supported list only once, when its first module
                        // is found.
                        bootServerTypeModuleMap.put(new Integer(bootServerType.getId()), new Integer(sofwareModuleCap.getSoftwareModuleId()));                                              
                    }
                }
            }
        }

        // don't find any Software Module for BootServer
        if (supportedBootServerTypes.size() == 0) {
            // When no type has any module, COPSWD013ENoSoftwareModuleforBootserver is raised and
            // the map field is left unchanged.
            throw new MXApplicationException("tpm", "COPSWD013ENoSoftwareModuleforBootserver");
        }
        
        // Stored on the bean so getSoftwareModuleId can read it in configureBootServer, cloneSRT
        // and KVM_BOOT_SERVER_INSTALL.
        this.setBootServerModuleMap(bootServerTypeModuleMap);
    }
    
    /**
     * Resolves the bootserver.type requirement name to its id and returns every capability under
     * it.
     */
    private Collection<Capability> getSoftwareNameCapabilites(Connection conn) {
        int reqSoftwareNameId = -1;
        reqSoftwareNameId = RequirementName.getRequirementNameId(conn, SFTW_CAPABILITY_BOOTSERVER_TYPE);
        return Capability.findByRequirementName(conn, reqSoftwareNameId);
    }
    
    /**
     * Keeps the capabilities whose value equals value exactly, case included; a capability with a
     * null value never matches.
     */
    private Collection<Capability> getCapabilitiesByValue(Connection conn, Collection<Capability> softwareNameCapabilities, String value) {
        Capability capability;
        ArrayList<Capability> matchingCaps = new ArrayList<Capability>();
        for (Iterator<Capability> iterator = softwareNameCapabilities.iterator(); iterator.hasNext();) {
            capability = iterator.next();
            String strCap = capability.getValue();
            if (value.equals(strCap)) {
                matchingCaps.add(capability);
            }
        }
        return matchingCaps;
    }
    
    /**
     * Compares dotted versions part by part, padding the shorter one with "0". "1.10" vs "1.9"
     * compares 10 with 9 and is positive; "2.0" vs "2" is 0. A part that is not an integer falls
     * back to string comparison, so "1.a" vs "1.b" is negative. Only the sign of the result is
     * meaningful.
     */
    private int versionComparison(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result;
            try {
                result = Integer.valueOf(p1).compareTo(Integer.valueOf(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * Returns the module id mapped to the boot server type, or -1 when the map is unset or has no
     * entry for that type.
     */
    private int getSoftwareModuleId(int bootServerTypeId) {
        int bootServerModuleId = -1;
        Map bootServersModuleMap = this.getBootServerModuleMap();
        if(bootServersModuleMap != null) {
            // The int key is boxed to an Integer, which matches the Integer keys put in by
            // setBootServerTypesList.
            Integer moduleId = (Integer)bootServersModuleMap.get(bootServerTypeId);
            if (moduleId != null) {
                bootServerModuleId = moduleId;
            }
        }
        return bootServerModuleId;
    }

    private void setSelectedRootTemplate(String rootTemplate) {
        this.selectedRootTemplate = rootTemplate;
    }

    private String getSelectedRootTemplate() {
        return this.selectedRootTemplate;
    }

    private SoftwareResourceTemplate getClonedSelectedTemplate() {
        return this.clonedSelectedTemplate;
    }

    private void setClonedSelectedTemplate(SoftwareResourceTemplate clonedSelectedTempl) {
        this.clonedSelectedTemplate = clonedSelectedTempl;
    }
    
    /**
     * Returns the map last stored by setBootServerTypesList, or null before the first run.
     */
    public Map getBootServerModuleMap() {
        return bootServerModuleMap;
    }

    public void setBootServerModuleMap(Map bootServersModuleMap) {
        this.bootServerModuleMap = bootServersModuleMap;
    }
}
