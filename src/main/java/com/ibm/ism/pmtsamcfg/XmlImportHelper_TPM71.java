/*
 * Loads a data-center model described by one XML document into the database, through a fixed
 * sequence of per-kind importers that all share the caller's JDBC connection. importData resets
 * its result fields, then walks the root's child elements section by section. It passes each
 * element to its importer, records the outcome in elementsLoaded or in the parallel failure
 * arrays, and calls commit() after most elements. Several kinds are visited twice: first to create
 * objects, and later to link them once their targets exist. currentImportedElement is shared state
 * that every step reports against, and the run ends with retries and optional group security
 * conditions.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.tivoli.tpm.software.model.RequirementType;
import com.ibm.tivoli.tpm.xmlio.XmlImport;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportAccessControl;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportAdminDomain;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportApplicationModule;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportBackup;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportBase;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportBladeAdminServer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportBootServer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportBusinessApplication;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportCluster;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportClusterDomain;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportCompliance;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportCustomer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDcdManagementCenter;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDcmPolicy;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDeviceModel;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDiscovery;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDiscoveryWizard;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportDynamicIpaddressRange;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportEventConsumerJava;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportEventConsumerWkf;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportEventSubscription;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportEventTypeSpecifications;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportExternalRepository;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportFileRepository;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportImage;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportInstallablePackage;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportInterfaceCard;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportInventoryGroup;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportLoadBalancer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportNetworking;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportObjectiveAnalyzerType;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportPowerUnit;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportProperties;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportQuery;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportRaidRedundancy;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportRequirementSpecifications;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportResourceTypeSpecifications;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSRTDefinition;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSRTGroupAssociation;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSan;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportServer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportServerTemplate;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSoftwareDistributionApp;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSoftwareModule;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSoftwarePatch;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSoftwareResource;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSoftwareStack;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSparePool;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportStorageAllocationPool;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportStorageFunctionType;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportStoragePolicySetting;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportStorageSubsystem;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportStorageTemplate;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSubnetwork;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSwitch;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportSwitchNetworking;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportTaskJob;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportTerminalServer;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportTpmTask;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportUserDefinedRoles;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportVirtualIp;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportVirtualServerTemplate;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportVlan;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportVolumeContainerSetting;
import com.thinkdynamics.kanaha.datacentermodel.DataCenterException;
import com.thinkdynamics.kanaha.datacentermodel.DataCenterSystemException;
import com.thinkdynamics.kanaha.datacentermodel.DcmObjectId;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.util.PathHelper;
import com.thinkdynamics.kanaha.util.exception.DcmAccessException;
import com.thinkdynamics.kanaha.util.exception.ValidationException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Imports a DCM XML document section by section, in a fixed order, one importer per element kind.
 * Each element is imported in its own try block, so a failing element is recorded and the import
 * goes on with the next one.
 */
public class XmlImportHelper_TPM71 extends XmlImport {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n"
        + "5724-W78\n"
        + "(C) Copyright Example Corp. 2010\n" + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    /**
     * Logging identifiers kept for this class; no code in this class reads them.
     */
    private static final Class CLASS = XmlImportHelper_TPM71.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
	/**
	 * Each importer field is final and built once in the constructor on the caller's connection.
	 * It is then reused for every element and for every importData call on this instance, so any
	 * state an importer keeps between calls carries over from one run to the next.
	 */
	private final ImportCluster xmlCluster;
	private final ImportCustomer xmlCustomer;
	private final ImportDeviceModel deviceModel;
	private final ImportNetworking networking;
	private final ImportProperties properties;
	private final ImportPowerUnit xmlPowerUnit;
	/**
	 * Serves two sections: software-module elements through importSoftwareModule and, later,
	 * software-category elements through importSoftwareCategory.
	 */
	private final ImportSoftwareModule softwareModuleImporter;
	/**
	 * Serves both the software section, through importSoftwareProduct, and the installable-package
	 * section that follows it.
	 */
	private final ImportInstallablePackage installablePackageImporter;
	private final ImportSoftwarePatch softwarePatchImporter;
	private final ImportSoftwareStack softwareStackImporter;
	private final ImportImage softwareImageImporter;
	private final ImportSoftwareResource softwareResourceImporter;
	
	private final ImportSparePool sparePool;
	/**
	 * Used twice, for top-level server elements and again for the server children of new-devices,
	 * which are imported after setGreenfield(true).
	 */
	private final ImportServer importServer;
	private final ImportDynamicIpaddressRange dynamicIpaddressRange;
	/**
	 * Handles both top-level subnetwork elements and the subnetwork children of new-devices; the
	 * second use runs with greenfield set.
	 */
	private final ImportSubnetwork subnetwork;
	/**
	 * Creates switches in the switch section and in new-devices; the trunks of top-level switches
	 * go through switchNetworking in a separate pass.
	 */
	private final ImportSwitch importSwitch;
	private final ImportLoadBalancer importLoadBalancer;
	private final ImportVlan importVlan;
	private final ImportSwitchNetworking switchNetworking;
	private final ImportTerminalServer terminalServer;
	/**
	 * Called in three passes over the same discovery elements: importDiscovery first, then the
	 * server associations and the wizard associations after servers exist.
	 */
	private final ImportDiscovery xmlDiscovery;
	private final ImportDiscoveryWizard xmlDiscoveryWizard;
	private final ImportDcmPolicy xmlDcmPolicy;
	private final ImportVirtualServerTemplate importVirtualServerTemplate;
	private final ImportObjectiveAnalyzerType xmlObjectiveAnalyzerType;
	/**
	 * Despite its name, this importer receives storage-subsystem elements, both at top level and
	 * inside new-devices.
	 */
	private final ImportStorageSubsystem importSanFrame;
    private final ImportStorageAllocationPool importStorageAllocationPool;
	private final ImportSan importSan;
	private final ImportVolumeContainerSetting importVolumeContainerSetting;
	private final ImportRequirementSpecifications importRequirementSpecifications;
	private final ImportRaidRedundancy importRaidRedundancy;
	private final ImportStorageFunctionType importStorageFunctionType;
	private final ImportStorageTemplate importStorageTemplate;
	private final ImportClusterDomain importClusterDomain;
	private final ImportResourceTypeSpecifications importResourceTypeSpecifications;
	/**
	 * Both of its calls receive the whole document rather than one element, so their results are
	 * recorded against whatever currentImportedElement holds at that point.
	 */
	private final ImportBackup importBackup;
	private final ImportBootServer importBootServer;
	private final ImportFileRepository importFileRepository;
	private final ImportExternalRepository importExternalRepository;
	/**
	 * Used in two passes over software-distribution-app: importSoftwareDistributionApp before
	 * software, and importSoftwareDistAppServerAssociation after the server section.
	 */
	private final ImportSoftwareDistributionApp importSoftwareDistributionApp;
    private final ImportAccessControl importAccessControl;
	private final ImportBladeAdminServer importBladeAdminServer;
	private final ImportEventConsumerJava importEventConsumerJava;
	private final ImportEventConsumerWkf importEventConsumerWkf;
    private final ImportEventTypeSpecifications importEventTypeSpecifications;
    private final ImportEventSubscription importEventSubscription;
    private final ImportVirtualIp importVirtualIp;
    private final ImportStoragePolicySetting importStoragePolicySetting;
    private final ImportApplicationModule importApplicationModule;
    private final ImportAdminDomain importAdminDomain;
    private final ImportServerTemplate importServerTemplate;
    /**
     * importElement returns the new group's id, which the inventory-group loop may queue;
     * createAndUpdateConditionForGroup later builds the security conditions for the queued ids.
     */
    private final ImportInventoryGroup importInventoryGroup;
    private final ImportSRTDefinition importSRTDefinition;
    private final ImportBusinessApplication bizAppImporter;
    private final ImportDcdManagementCenter importDcdMc;
    private final ImportCompliance importCompliance;
    private final ImportUserDefinedRoles importUserDefinedRoles;
    private final ImportTaskJob importTaskJob;
    private final ImportTpmTask importTpmTask;
    private final ImportSRTGroupAssociation importSRTGroupAssociation;
    /**
     * In this class its only call is the retry step near the end of importData, which runs after
     * every section has been tried once.
     */
    private final ImportInterfaceCard importInterfaceCard;
	/**
	 * When false, commit() does nothing, so all imported rows stay in the caller's open
	 * transaction. The same flag is passed to the inventory group condition update.
	 */
	public boolean unsafe = true;
	private static boolean verbose = false;
	/**
	 * Pretty-printing outputter used to dump failed elements to System.err. It is created in the
	 * constructor.
	 */
	private XMLOutputter xmlOutputter = null;
	/**
	 * File name passed on to the admin domain import.
	 */
	private String currentFileName = "";
	
	/**
	 * Holds the element currently being imported.
	 */
	private Element currentImportedElement = null;
	
	/**
	 * This will hold the list of groups ids for security information
	 * 
	 */
	private List<Integer> listOfIdsOfGroupForSecurity = new ArrayList<Integer>();

    /**
     * Does nothing. The calls to it only mark where each element kind begins in importData.
     */
    private void logImport(String element) {
    }

    /**
     * All importers share the caller's connection, so their work lands in one transaction that
     * commit() ends. The outputter is set to pretty format before any failure can be dumped.
     */
    public XmlImportHelper_TPM71(Connection conn) {
        // The base class keeps the connection. commit() uses the inherited conn field, and the
        // query section reads it back through getConnection().
        super(conn);

        xmlCustomer = new ImportCustomer(conn);
        networking = new ImportNetworking(conn);
        switchNetworking = new ImportSwitchNetworking(conn);
        properties = new ImportProperties(conn);
        deviceModel = new ImportDeviceModel(conn);
        xmlCluster = new ImportCluster(conn);
        sparePool = new ImportSparePool(conn);
        importServer = new ImportServer(conn);
        importSwitch = new ImportSwitch(conn);
        importLoadBalancer = new ImportLoadBalancer(conn);
        importVlan = new ImportVlan(conn);
        softwareModuleImporter = new ImportSoftwareModule(conn);
        softwareResourceImporter = new ImportSoftwareResource(conn);
        installablePackageImporter = new ImportInstallablePackage(conn);
        softwarePatchImporter = new ImportSoftwarePatch(conn);
        softwareStackImporter = new ImportSoftwareStack(conn);
        softwareImageImporter = new ImportImage(conn);
        xmlPowerUnit = new ImportPowerUnit(conn);
        dynamicIpaddressRange = new ImportDynamicIpaddressRange(conn);
        subnetwork = new ImportSubnetwork(conn);
        terminalServer = new ImportTerminalServer(conn);
        xmlDiscovery = new ImportDiscovery(conn);
        xmlDiscoveryWizard = new ImportDiscoveryWizard(conn);
        xmlDcmPolicy = new ImportDcmPolicy(conn);
        importVirtualServerTemplate = new ImportVirtualServerTemplate(conn);
        xmlObjectiveAnalyzerType = new ImportObjectiveAnalyzerType(conn);
        importSanFrame = new ImportStorageSubsystem(conn);
        importStorageAllocationPool = new ImportStorageAllocationPool(conn);
        importSan = new ImportSan(conn);
    	importVolumeContainerSetting = new ImportVolumeContainerSetting(conn);
        importRequirementSpecifications = new ImportRequirementSpecifications(conn);
        importRaidRedundancy = new ImportRaidRedundancy(conn);
        importStorageFunctionType = new ImportStorageFunctionType(conn);
        importStorageTemplate = new ImportStorageTemplate(conn);
        importClusterDomain = new ImportClusterDomain(conn);
        importResourceTypeSpecifications = new ImportResourceTypeSpecifications(conn);
        importBackup = new ImportBackup(conn);
        importBootServer = new ImportBootServer(conn);
        importFileRepository = new ImportFileRepository(conn);
        importExternalRepository = new ImportExternalRepository(conn);
        importSoftwareDistributionApp = new ImportSoftwareDistributionApp(conn);
        importAccessControl = new ImportAccessControl(conn);
        importBladeAdminServer = new ImportBladeAdminServer(conn);
        importEventConsumerJava = new ImportEventConsumerJava(conn);
        importEventConsumerWkf = new ImportEventConsumerWkf(conn);
        importEventTypeSpecifications = new ImportEventTypeSpecifications(conn);
		importEventSubscription = new ImportEventSubscription(conn);
        importVirtualIp = new ImportVirtualIp(conn);
        importStoragePolicySetting = new ImportStoragePolicySetting(conn);
        importApplicationModule = new ImportApplicationModule(conn);
        importAdminDomain = new ImportAdminDomain(conn);
        importServerTemplate = new ImportServerTemplate(conn);
        importInventoryGroup = new ImportInventoryGroup(conn);
        importSRTDefinition = new ImportSRTDefinition(conn);
        bizAppImporter = new ImportBusinessApplication(conn);
        importDcdMc = new ImportDcdManagementCenter(conn);
        importCompliance = new ImportCompliance(conn);
        importUserDefinedRoles = new ImportUserDefinedRoles(conn);
        importTpmTask = new ImportTpmTask(conn);
        importTaskJob = new ImportTaskJob(conn);
        importSRTGroupAssociation = new ImportSRTGroupAssociation(conn);
        importInterfaceCard = new ImportInterfaceCard(conn);
        
		xmlOutputter = new XMLOutputter();
		Format format = Format.getPrettyFormat();
		xmlOutputter.setFormat(format);
    }

    /**
     * Commits only when unsafe is true. Otherwise work accumulates until the caller commits or
     * rolls back.
     */
    private void commit() throws SQLException {
        if (unsafe) {
            // A SQLException from this commit is not caught by the per-element blocks, because
            // commit() is called outside them. In importData it reaches the outer SQLException
            // handler and ends the run.
            conn.commit();
        }
    }
    
    //To be able to log what we loaded, and what we did not.
    public String[] elementsNotLoaded = null;
    /**
     * This array runs parallel to elementsNotLoaded: entry i is the exception for entry i there.
     */
    public Exception[] elementsNotLoadedExceptions = null;
    /**
     * Null, not an empty array, when a run has recorded nothing, so callers must check for null
     * before reading its length. Entries appear in the order the steps ran, and an element
     * imported in two passes can appear twice.
     */
    public String[] elementsLoaded = null;
       
	/**
	 * Appends one entry by copying into an array one slot larger, so recording n elements costs
	 * O(n^2) copying. A null element records nothing. The entry uses the value of the "name"
	 * attribute, so it reads like "server(value)". If the element has no "name" attribute, the
	 * parentheses are left empty.
	 */
	private void outputLoadedElement(Element element){
		if(element!= null){
			int index = 0;
			if(this.elementsLoaded == null){
				this.elementsLoaded = new String[1];
			}else{
				// Example: with two entries already present, index is 2, a three-slot array
				// receives copies of slots 0 and 1, and the new entry goes into slot 2.
				index = this.elementsLoaded.length;
				String[] temp = new String[index + 1];
				System.arraycopy(this.elementsLoaded, 0, temp, 0, index);
				this.elementsLoaded = temp;
			}
			// JDOM's getName() returns the local name without any namespace prefix, so a server
			// element named "web01" is recorded as server(web01).
			Attribute attr = element.getAttribute("name");
			this.elementsLoaded[index] = new String(element.getName()+"("+(attr == null ? "" : attr.getValue())+")");
		}
	}
	
	/**
	 * Grows both arrays together so their indexes stay aligned, then writes the failed element as
	 * pretty XML to System.err. An IOException from that output is swallowed. By then the entry
	 * has already been recorded.
	 */
	private void outputErroneousElement(Exception ex, Element element){
		try{
			if(element!= null){
				int index = 0;
				if(this.elementsNotLoaded == null){
					// The first failure of a run creates both arrays with one slot each. This
					// holds because importData nulls both fields together at the start of every
					// run.
					this.elementsNotLoaded = new String[1];
					this.elementsNotLoadedExceptions = new Exception[1];
				}else{
					// Example: after three failures, index is 3 and both arrays grow to four slots
					// before the fourth name and its exception are written to slot 3 of each.
					index = this.elementsNotLoaded.length;
					String[] temp = new String[index + 1];
					System.arraycopy(this.elementsNotLoaded, 0, temp, 0, index);
					this.elementsNotLoaded = temp;
					
					Exception[] tempExc = new Exception[index + 1];
					System.arraycopy(this.elementsNotLoadedExceptions, 0, tempExc, 0, index);
					this.elementsNotLoadedExceptions = tempExc;
				}
				Attribute attr = element.getAttribute("name");
				// As in outputLoadedElement, a missing "name" attribute leaves the
				// parentheses empty.
				this.elementsNotLoaded[index] = new String(element.getName()+"("+(attr == null ? "" : attr.getValue())+")");
				this.elementsNotLoadedExceptions[index] = ex;
				// The whole element subtree is printed, children included. If writing fails, the
				// IOException lands in the empty catch below, but the failure entry stays
				// recorded.
				xmlOutputter.output(element,System.err);
				System.err.print("\n");
			}
		}catch(IOException e){}
	}
    /**
     * Used both as the property name searched for in the document and as the key written by
     * importRepositoryDir, so what is read and what is stored always use the same name.
     */
    private static String PACKAGE_REPOSITORY_DIR_KEY = "PackageRepositoryDir";

    /**
     * Looks in kanaha-config for the dcm-object with id "0". Within it, the child with component
     * DEPLOYMENT_ENGINE and name PackageRepositoryDir gives the directory. The value is returned
     * with a trailing slash added. The result is null when kanaha-config, that object or that
     * property is absent.
     */
    private String findRepositoryDir(Element data) {
        // getChild returns only the first kanaha-config child of the root. The same element is
        // later passed to importKanahaConfig.
        Element kanahaconfig = data.getChild("kanaha-config");
        if (kanahaconfig != null) {
            // Only direct dcm-object children of kanaha-config are scanned; deeper descendants are
            // not.
            Iterator<Element> objectIterator = kanahaconfig.getChildren("dcm-object").iterator();
            while (objectIterator.hasNext()) {
                Element objectData = objectIterator.next();
                // The id is compared as an exact string, so an attribute value of "00" or " 0"
                // does not match.
                String idStr = objectData.getAttributeValue("id");
                // Only the first matching property is used. Other dcm-object entries are skipped.
                if (idStr != null && idStr.equals("0")) {
                    // found the kanaha object, now scan for PACKAGE_REPOSITORY_DIR property
                    List<Element> props = objectData.getChildren();
                    Iterator<Element> propIterator = props.iterator();
                    while (propIterator.hasNext()) {
                        Element propData = propIterator.next();
                        String component = propData.getAttributeValue("component");
                        // Example: a child with component="DEPLOYMENT_ENGINE",
                        // name="PackageRepositoryDir" and value="/opt/repo" matches, and the
                        // method returns "/opt/repo/".
                        if (component != null && component.equals("DEPLOYMENT_ENGINE")) {
                            String name = propData.getAttributeValue("name");
                            if (name != null && name.equals(PACKAGE_REPOSITORY_DIR_KEY)) {
                                String value = propData.getAttributeValue("value");
                                // Returning here stops both loops, so a later matching child, or a
                                // later dcm-object with id "0", is never examined.
                                return PathHelper.addEndSlash(value);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores the repository directory before the other sections are imported. Nothing is written
     * when the property is missing.
     */
    private void importRepositoryDir(Element data) {
        // The document is searched again here; nothing found earlier is cached between calls.
        String value = findRepositoryDir(data);
        if (value != null) {
            // The write goes through the properties importer on the shared connection. No commit
            // follows it directly, so it stays pending until the next commit() call in importData.
            properties.setProperty(KanahaComponent.DEPLOYMENT_ENGINE.getId(), DcmObjectId.KANAHA.getId(),
                PACKAGE_REPOSITORY_DIR_KEY, value);
        }
    }
	/**
	 * set to true when we get an exception from the import.
	 */
	public boolean dataErrors = false;

    /**
     * Import data from the given XML data.
     * 
     * @param data
     *            The XML data to import.
     */
    @Override
    public  void importData(Element data, boolean importSecurityInfo) throws DataCenterException,
        DcmAccessException, ValidationException, IOException, SQLException {

    	// Resets the per-run results so that callers see only this run's outcome.
    	// elementsNotLoadedExceptions is reset together with elementsNotLoaded.
    	dataErrors = false;
    	elementsNotLoaded = null;
    	elementsNotLoadedExceptions = null;
    	listOfIdsOfGroupForSecurity.clear();
        elementsLoaded = null;
        
    	// The sections below run in dependency order: groups and access control first, then types
    	// and specifications, then network, storage, software, servers and associations. Moving a
    	// section ahead of something it refers to can make its elements fail. Only the four
    	// checked exception types caught at the end leave this method early.
    	try{
    	
        //BEGIN : import of groups and roles
    	List<Element> listOfGroups = new ArrayList<Element>();
        // Groups are only collected here and imported together in one call below. Each group is
        // recorded once that call has finished.
        Iterator<Element> roleBaseGroupIterator = data.getChildren("role-base-group").iterator();
        while(roleBaseGroupIterator.hasNext()){
        	currentImportedElement = roleBaseGroupIterator.next();
        	try{
        		// Adding to an ArrayList does not touch the database. A group whose later batch
        		// import fails is reported in the catch block below, not here.
        		listOfGroups.add(currentImportedElement);
        	}catch(Exception ex){
        		outputErroneousElement(ex,currentImportedElement);
        		dataErrors = true;
        	}
        }
        // A success records every group as loaded; a failure records every group as failed with
        // the same exception. No group is recorded both ways in one run.
        try{
            // If this batch call fails, every group element is reported as failed.
            importUserDefinedRoles.importRoleBaseGroups(listOfGroups);            
            for(Element group : listOfGroups){
                outputLoadedElement(group);
            }
        }catch(Exception ex){
            for(Element group : listOfGroups){
                outputErroneousElement(ex,group);
            }
            dataErrors = true;
        }
        //END : import of groups and roles
        
        commit();
        // role-base-group, role-base-user and access-control
        try{
            // Imports from the whole document, so the loaded and failed entries name the last
            // group element, not an element of this section.
            importAccessControl.importDatacenter(data);            
            // With no role-base-group elements, the field still holds its value from before the
            // run: null on the first run, so nothing is recorded, or the previous run's last
            // element otherwise.
            outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
            outputErroneousElement(ex,currentImportedElement);
            dataErrors = true;
        }
        
        // set the package repository directory, if necessary
        try{
            // This runs after the access-control commit and before any later commit. A failure
            // here is recorded against the same element as the access-control step.
            importRepositoryDir(data);            
            outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
            outputErroneousElement(ex,currentImportedElement);
            dataErrors = true;
        }
        
        // device-model-category support
        logImport("device-model-category");
        // importDeviceModelCategory is called on this object and is not defined in this class, so
        // it comes from the base class, unlike the other sections, which go through an importer
        // field.
        Iterator<Element> deviceModelCategoryIterator = data.getChildren("device-model-category")
            .iterator();
        while (deviceModelCategoryIterator.hasNext()) {
        	currentImportedElement = deviceModelCategoryIterator.next();
        	try{
        		importDeviceModelCategory(currentImportedElement);
        		outputLoadedElement(currentImportedElement);
        	}catch(Exception ex){
            	outputErroneousElement(ex,currentImportedElement);
            	dataErrors = true;
            }
            // Committing after each element keeps the successful ones even when later elements
            // fail, provided unsafe is true.
            commit();
        }

        logImport("device-model");
        // Device models are imported after all device-model categories have been tried and
        // committed.
        Iterator<Element> deviceModelIterator = data.getChildren("device-model").iterator();
        while (deviceModelIterator.hasNext()) {
            currentImportedElement = deviceModelIterator.next();
            try{
                deviceModel.importDeviceModel(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }
		
        logImport("discovery-wizard");
        // Discovery wizards are imported before discovery elements; the links from discoveries to
        // wizards are made in a later pass.
        Iterator<Element> discoveryWizardIterator = data.getChildren("discovery-wizard").iterator();
        while (discoveryWizardIterator.hasNext()) {
            currentImportedElement = discoveryWizardIterator.next();
            try{
                xmlDiscoveryWizard.importDiscoveryWizard(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }        
		
        logImport("discovery");
        // This first pass only calls importDiscovery. Server and wizard associations for the same
        // elements are made after the server section.
        Iterator<Element> discoveryIterator = data.getChildren("discovery").iterator();
        while (discoveryIterator.hasNext()) {
            currentImportedElement = discoveryIterator.next();
            try{
                xmlDiscovery.importDiscovery(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }        
        
        logImport("requirement-specifications");
        // Each requirement-specifications element is imported and committed separately.
        // RequirementType.initialize follows this loop and runs even when the section is empty or
        // every element failed.
        Iterator<Element> requirementSpecificationsIterator = data.getChildren("requirement-specifications").iterator();
        while(requirementSpecificationsIterator.hasNext()){
        	currentImportedElement = requirementSpecificationsIterator.next();
        	try{
        		importRequirementSpecifications.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Reinitialize the requirement types now that the specifications are imported.
        RequirementType.initialize(conn, true);
        
        // Resource type specifications are imported after the requirement types have been reloaded
        // from the connection.
        logImport("resource-type-specifications");
        Iterator<Element> resourceTypeSpecificationsIterator = data.getChildren("resource-type-specifications").iterator();
        while(resourceTypeSpecificationsIterator.hasNext()){
        	currentImportedElement = resourceTypeSpecificationsIterator.next();
        	try{
        		this.importResourceTypeSpecifications.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("address-space");
        Iterator<Element> addressSpaceIterator = data.getChildren("address-space").iterator();
        while (addressSpaceIterator.hasNext()) {
            try{
                // Address-space elements are only logged as deprecated and are not imported.
                // There is no commit because nothing is written.
                currentImportedElement = addressSpaceIterator.next();
                // The element is still recorded as loaded once logDeprecatedXMLElement returns,
                // even though nothing is written for it.
                ImportBase.logDeprecatedXMLElement(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
        }

        // Dynamic IP address ranges are imported and committed before the subnetworks, which
        // follow directly.
        logImport("dynamic-ipaddress-range");
        Iterator<Element> dynamicIpaddressRangeIterator = data.getChildren(
            "dynamic-ipaddress-range").iterator();
        while (dynamicIpaddressRangeIterator.hasNext()) {
            currentImportedElement = dynamicIpaddressRangeIterator.next();
            try{
                dynamicIpaddressRange.importElement(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }
        
        // Only direct subnetwork children of the root are read here; those under new-devices are
        // handled near the end, with greenfield set.
        logImport("subnetwork");
        Iterator<Element> subnetworkIterator = data.getChildren("subnetwork").iterator();
        while(subnetworkIterator.hasNext()){
        	currentImportedElement = subnetworkIterator.next();
        	try{
        		subnetwork.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // VLANs follow the subnetworks in the network group and come before the ACLs.
        logImport("vlan");
        Iterator<Element> vlanIterator = data.getChildren("vlan").iterator();
        while(vlanIterator.hasNext()){
        	currentImportedElement = vlanIterator.next();
        	try{
        		importVlan.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // ACL elements go to the general networking importer through importAcl rather than to a
        // dedicated importer.
        logImport("acl");
        Iterator<Element> aclIterator = data.getChildren("acl").iterator();
        while(aclIterator.hasNext()){
        	currentImportedElement = aclIterator.next();
        	try{
        		networking.importAcl(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // RAID redundancy and storage function types open the storage group, ahead of the
        // settings, templates, SANs, pools and subsystems.
        logImport("raid-redundancy");
        Iterator<Element> raidRedundancyIterator = data.getChildren("raid-redundancy").iterator();
        while(raidRedundancyIterator.hasNext()){
        	currentImportedElement = raidRedundancyIterator.next();
        	try{
        		importRaidRedundancy.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Storage function types are each committed separately before the storage policy settings.
        logImport("storage-function-type");
        Iterator<Element> storageFunctionTypeIterator = data.getChildren("storage-function-type").iterator();
        while(storageFunctionTypeIterator.hasNext()){
        	currentImportedElement = storageFunctionTypeIterator.next();
        	try{
        		this.importStorageFunctionType.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // Storage policy settings are imported before the storage templates, which follow
        // directly.
        logImport("storage-policy-setting");
        Iterator<Element> storagePolicySettingIterator = data.getChildren("storage-policy-setting").iterator();
        while(storagePolicySettingIterator.hasNext()){
        	currentImportedElement = storagePolicySettingIterator.next();
        	try{
        		this.importStoragePolicySetting.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // This importer is called through importStorageTemplate rather than importElement.
        logImport("storage-template");
        Iterator<Element> storageTemplateIterator = data.getChildren("storage-template").iterator();
        while(storageTemplateIterator.hasNext()){
        	currentImportedElement = storageTemplateIterator.next();
        	try{
        		this.importStorageTemplate.importStorageTemplate(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("volume-container-setting");
        Iterator<Element> volumeContainerSettingIterator = data.getChildren("volume-container-setting").iterator();
        while(volumeContainerSettingIterator.hasNext()){
        	currentImportedElement = volumeContainerSettingIterator.next();
        	try{
        		// A null first argument imports the setting at top level, without an owning
        		// object; the same holds for the other null first arguments below.
        		this.importVolumeContainerSetting.importVolumeContainerSetting(null, currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // SANs are imported before storage allocation pools and storage subsystems, which follow
        // in that order.
        logImport("san");
        Iterator<Element> sanIterator = data.getChildren("san").iterator();
        while(sanIterator.hasNext()){
        	currentImportedElement = sanIterator.next();
        	try{
        		this.importSan.importSan(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // As with volume-container-setting, the pool is imported with a null first argument.
        logImport("storage-allocation-pool");
        Iterator<Element> storageAllocationPoolIterator = data.getChildren("storage-allocation-pool").iterator();
        while(storageAllocationPoolIterator.hasNext()){
        	currentImportedElement = storageAllocationPoolIterator.next();
        	try{
        		this.importStorageAllocationPool.importStorageAllocationPool(null, currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // Top-level storage subsystems are imported here; new-devices may hold more, which are
        // imported later with greenfield set.
        logImport("storage-subsystem");
        // Import the storage subsystems (san frames)
        Iterator<Element> storageSubsystemIterator = data.getChildren("storage-subsystem").iterator();
        while (storageSubsystemIterator.hasNext()) {
        	currentImportedElement = storageSubsystemIterator.next();
        	try{
        		importSanFrame.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
			
        }
        
        // Event type specifications come first in the event group, ahead of both consumer kinds
        // and the subscriptions.
        logImport("event-type-specifications");
        Iterator<Element> eventTypeSpecificationsIterator = data.getChildren("event-type-specifications").iterator();
        while(eventTypeSpecificationsIterator.hasNext()){
        	currentImportedElement = eventTypeSpecificationsIterator.next();
        	try{
        		this.importEventTypeSpecifications.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // custom-event-consumer elements go to the Java event consumer importer.
        logImport("custom-event-consumer");
        Iterator<Element> customEventConsumerIterator = data.getChildren("custom-event-consumer").iterator();
        while(customEventConsumerIterator.hasNext()){
        	currentImportedElement = customEventConsumerIterator.next();
        	try{
        		this.importEventConsumerJava.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // workflow-event-consumer elements go to the workflow event consumer importer.
        logImport("workflow-event-consumer");
        Iterator<Element> workflowEventConsumerIterator = data.getChildren("workflow-event-consumer").iterator();
        while(workflowEventConsumerIterator.hasNext()){
        	currentImportedElement = workflowEventConsumerIterator.next();
        	try{
        		this.importEventConsumerWkf.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Subscriptions are imported after both consumer kinds and the event type specifications
        // have been tried.
        logImport("event-subscription");
        Iterator<Element> eventSubscriptionIterator = data.getChildren("event-subscription").iterator();
        while(eventSubscriptionIterator.hasNext()){
        	currentImportedElement = eventSubscriptionIterator.next();
        	try{
        		this.importEventSubscription.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Power units are imported before switches and the other devices that follow.
        logImport("power-unit");
        Iterator<Element> powerUnitIterator = data.getChildren("power-unit").iterator();
        while (powerUnitIterator.hasNext()) {
        	currentImportedElement = powerUnitIterator.next();
        	try{
        		xmlPowerUnit.importPowerUnit(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}

        // This first pass creates the switches only; their trunks are imported in a later loop
        // over the same elements.
        logImport("switch");
        Iterator<Element> switchIterator = data.getChildren("switch").iterator();
        while (switchIterator.hasNext()) {
            currentImportedElement = switchIterator.next();
            try{
                importSwitch.importElement(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }
        
        // Commit once per switch before the trunks are imported.
		for (Iterator<Element> iter = data.getChildren("switch").iterator(); iter.hasNext();) {
			// Assigning the switch here means that if a commit throws, the outer handler records
			// this switch as the failed element.
			currentImportedElement = iter.next();
			commit();
		}
        
        // Trunks are a second pass over the same switch elements. A trunk may refer to any switch,
        // so all switches must exist before any trunk is imported.
        for (Iterator<Element> iter = data.getChildren("switch").iterator(); iter.hasNext();) {
        	currentImportedElement = iter.next();
        	try{
        		// A switch whose creation failed still gets a trunk attempt. A switch that
        		// succeeds in both passes is recorded twice, so three switches can add six entries
        		// to elementsLoaded.
        		switchNetworking.importTrunk(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Top-level load balancers come after the switches and their trunks.
        logImport("load-balancer");
        Iterator<Element> loadBalancerIterator = data.getChildren("load-balancer").iterator();
        while (loadBalancerIterator.hasNext()) {
        	currentImportedElement = loadBalancerIterator.next();
        	try{
        		importLoadBalancer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Boot servers, file repositories and management centers are imported before the SRT
        // definitions and software sections.
        logImport("boot-server");
        Iterator<Element> bootServerIterator = data.getChildren("boot-server").iterator();
        while(bootServerIterator.hasNext()){
        	currentImportedElement = bootServerIterator.next();
        	try{
        		this.importBootServer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // File repositories are imported and committed one at a time.
        logImport("file-repository");
        Iterator<Element> fileRepositoryIterator = data.getChildren("file-repository").iterator();
        while(fileRepositoryIterator.hasNext()){
        	currentImportedElement = fileRepositoryIterator.next();
        	try{
        		this.importFileRepository.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // Management center elements go to the importer kept in importDcdMc.
        logImport("dcd-management-center");
        Iterator<Element> dcdManagementCenterIterator = data.getChildren("dcd-management-center").iterator();
        while(dcdManagementCenterIterator.hasNext()){
        	currentImportedElement = dcdManagementCenterIterator.next();
        	try{
        		this.importDcdMc.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // Each SRT definition is imported with a null second argument.
        logImport("srt-definition");
        Iterator<Element> srtDefinitionIterator = data.getChildren("srt-definition").iterator();
        while(srtDefinitionIterator.hasNext()){
        	currentImportedElement = srtDefinitionIterator.next();
        	try{
        		this.importSRTDefinition.importSRTDefinition(currentImportedElement, null);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // This first pass creates the distribution apps. Their server associations are added in a
        // second pass after the servers are imported.
        logImport("software-distribution-app");
        // An app that succeeds here and again in the server-association pass is recorded twice in
        // elementsLoaded.
        Iterator<Element> softwareDistributionAppIterator = data.getChildren("software-distribution-app").iterator();
        while(softwareDistributionAppIterator.hasNext()){
        	currentImportedElement = softwareDistributionAppIterator.next();
        	try{
        		this.importSoftwareDistributionApp.importSoftwareDistributionApp(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Software modules are imported before the software categories, which use the same
        // importer.
        logImport("software-module");
        Iterator<Element> softwareModuleIterator = data.getChildren("software-module").iterator();
        while (softwareModuleIterator.hasNext()) {
        	currentImportedElement = softwareModuleIterator.next();
        	try{
        		softwareModuleImporter.importSoftwareModule(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        // Categories go through importSoftwareCategory on the software module importer, after
        // every module has been tried.
        logImport("software-category");
        Iterator<Element> softwareCategoryIterator = data.getChildren("software-category").iterator();
        while(softwareCategoryIterator.hasNext()){
        	currentImportedElement = softwareCategoryIterator.next();
        	try{
        		softwareModuleImporter.importSoftwareCategory(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }

        logImport("software");
        // software elements are passed to importSoftwareProduct with a null second argument.
        Iterator<Element> softwareIterator = data.getChildren("software").iterator();
        while (softwareIterator.hasNext()) {
        	currentImportedElement = softwareIterator.next();
        	try{
        		// Software products come after software modules and categories and before
        		// installable packages, software resources and patches.
        		installablePackageImporter.importSoftwareProduct(currentImportedElement, null);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        logImport("installable-package");
        // Installable packages follow the software products and use the same importer.
        Iterator<Element> installablePackageIterator = data.getChildren("installable-package").iterator();
        while (installablePackageIterator.hasNext()) {
        	currentImportedElement = installablePackageIterator.next();
        	try{
        		installablePackageImporter.importInstallablePackage(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        logImport("software-resource");
        // Each software resource is imported with null for both the first and third arguments.
        Iterator<Element> softwareResourceIterator = data.getChildren("software-resource").iterator();
        while (softwareResourceIterator.hasNext()) {
        	currentImportedElement = softwareResourceIterator.next();
        	try{
        		softwareResourceImporter.importSoftwareResourceElement(null, currentImportedElement, null);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        logImport("software-patch");
        // Patches are imported with a null second argument and are the last of the per-element
        // software sections before the stacks.
        Iterator<Element> softwarePatchIterator = data.getChildren("software-patch").iterator();
        while (softwarePatchIterator.hasNext()) {
        	currentImportedElement = softwarePatchIterator.next();
        	try{
        		softwarePatchImporter.importSoftwarePatch(currentImportedElement, null);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }		
            commit();
		}

        logImport("software-stack");
        try{
        	// All stacks are imported in one call, so they can refer to one another. A failure is
        	// recorded against the previous section's last element.
        	softwareStackImporter.importSoftwareStacks(data.getChildren("software-stack"));
            // A success adds one entry for whatever element currentImportedElement last held, not
            // one per stack. That entry is added even when the document has no software-stack
            // elements.
            outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
            outputErroneousElement(ex,currentImportedElement);
            dataErrors = true;
        }
        commit();
		
        logImport("blade-admin-server");
        // Blade admin servers, spare pools and virtual IPs are imported after the software
        // sections.
        Iterator<Element> bladeAdminServerIterator = data.getChildren("blade-admin-server").iterator();
        while (bladeAdminServerIterator.hasNext()) {
        	currentImportedElement = bladeAdminServerIterator.next();
        	try{
        		importBladeAdminServer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        logImport("spare-pool");
        // Spare pools are imported and committed one at a time.
        Iterator<Element> sparePoolIterator = data.getChildren("spare-pool").iterator();
        while (sparePoolIterator.hasNext()) {
        	currentImportedElement = sparePoolIterator.next();
        	try{
        		sparePool.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}

        logImport("virtual-ip");
        // Virtual IPs are imported before the application modules and business applications.
        Iterator<Element> virtualIpIterator = data.getChildren("virtual-ip").iterator();
        while (virtualIpIterator.hasNext()) {
        	currentImportedElement = virtualIpIterator.next();
        	try{
        		importVirtualIp.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
		
        logImport("software-application-module");
        // Application modules are imported through importApplicationModule before business
        // applications.
        Iterator<Element> softwareApplicationModuleIterator = data.getChildren("software-application-module").iterator();
        while(softwareApplicationModuleIterator.hasNext()){
        	currentImportedElement = softwareApplicationModuleIterator.next();
        	try{
        		this.importApplicationModule.importApplicationModule(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("business-application");
        // Business applications use the importer kept in bizAppImporter and come before the
        // objective analyzer types.
        Iterator<Element> businessApplicationIterator = data.getChildren("business-application").iterator();
        while(businessApplicationIterator.hasNext()){
        	currentImportedElement = businessApplicationIterator.next();
        	try{
        		this.bizAppImporter.importBusinessApplication(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("objective-analyzer-type");
        // Objective analyzer types are imported before customers.
        Iterator<Element> objectiveAnalyzerTypeIterator = data.getChildren("objective-analyzer-type").iterator();
        while (objectiveAnalyzerTypeIterator.hasNext()) {
        	currentImportedElement = objectiveAnalyzerTypeIterator.next();
        	try{
        		xmlObjectiveAnalyzerType.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}

        logImport("customer");
        // Customers precede terminal servers and servers.
        Iterator<Element> customerIterator = data.getChildren("customer").iterator();
        while (customerIterator.hasNext()) {
        	currentImportedElement = customerIterator.next();
        	try{
        		xmlCustomer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
        
        logImport("terminal-server");
        // Terminal servers are imported directly before servers.
        Iterator<Element> terminalServerIterator = data.getChildren("terminal-server").iterator();
        while(terminalServerIterator.hasNext()){
        	currentImportedElement = terminalServerIterator.next();
        	try{
        		terminalServer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }

        logImport("server");
        // Servers are imported after customers, terminal servers, spare pools and the software
        // sections. Each is committed on its own, so one failed server does not undo earlier ones
        // when unsafe is true.
        Iterator<Element> serverIterator = data.getChildren("server").iterator();
        while (serverIterator.hasNext()) {
        	currentImportedElement = serverIterator.next();
        	try{
        		importServer.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
		}
		
        // This is the second pass over software-distribution-app: it links apps to servers, which
        // exist only from the server section on.
        logImport("software-distribution-app");
        Iterator<Element> softwareDistributionAppServerIterator = data.getChildren("software-distribution-app").iterator();
        while (softwareDistributionAppServerIterator.hasNext()) {
        	currentImportedElement = softwareDistributionAppServerIterator.next();
        	try{
        		// This pass runs for every app, including any whose creation failed in the first
        		// pass.
        		this.importSoftwareDistributionApp.importSoftwareDistAppServerAssociation(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Discovery is revisited twice: once for server associations and once for wizard
        // associations. Both must come after the servers and the discovery wizards are imported.
        logImport("discovery");
        Iterator<Element> discoveryServerIterator = data.getChildren("discovery").iterator();
        while (discoveryServerIterator.hasNext()) {
            currentImportedElement = discoveryServerIterator.next();
            try{
                xmlDiscovery.importDiscoveryServerAssociation(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }        
		
        logImport("discovery");
        // This third pass over discovery comes directly after the server-association pass; each
        // pass commits per element.
        Iterator<Element> discoveryWizardAssociationIterator = data.getChildren("discovery").iterator();
        while (discoveryWizardAssociationIterator.hasNext()) {
            currentImportedElement = discoveryWizardAssociationIterator.next();
            try{
                xmlDiscovery.importDiscoveryWizardAssociation(currentImportedElement);
                outputLoadedElement(currentImportedElement);
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
            commit();
        }        
		
        logImport("virtual-server-template");
        // Virtual server templates go through importServerTemplate on the virtual template
        // importer, after servers exist.
        Iterator<Element> virtualServerTemplateIterator = data.getChildren("virtual-server-template").iterator();
        while(virtualServerTemplateIterator.hasNext()){
        	currentImportedElement = virtualServerTemplateIterator.next();
        	try{
        		importVirtualServerTemplate.importServerTemplate(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("image");
        // Images are imported after servers and virtual server templates.
        Iterator<Element> imageIterator = data.getChildren("image").iterator();
        while(imageIterator.hasNext()){
        	currentImportedElement = imageIterator.next();
        	try{
        		softwareImageImporter.importImage(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("srt-inventory-group-association");
        // SRT group associations are imported before the repositories and backups.
        Iterator<Element> srtGroupAssociationIterator = data.getChildren("srt-inventory-group-association").iterator();
        while(srtGroupAssociationIterator.hasNext()){
        	currentImportedElement = srtGroupAssociationIterator.next();
        	try{
        		importSRTGroupAssociation.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        logImport("repository");
        // repository elements go to the external repository importer.
        Iterator<Element> repositoryIterator = data.getChildren("repository").iterator();
        while(repositoryIterator.hasNext()){
        	currentImportedElement = repositoryIterator.next();
        	try{
        		this.importExternalRepository.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        // The backup associations and entries are read from the whole document. They come after
        // servers and repositories are in place.
        try{
        	// On success this records the current element, so the loaded entry names the last
        	// repository or earlier element rather than a backup element.
        	importBackup.importBackupSystemManagedSystemAssociations(data);
        	outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
            outputErroneousElement(ex,currentImportedElement);
            dataErrors = true;
        }
        commit();
        try{
        	// This call has its own try, so a failure of the association step above does not stop
        	// the backup entries from being tried.
        	importBackup.importBackupEntry(data);
            outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
            outputErroneousElement(ex,currentImportedElement);
            dataErrors = true;
        }
        commit();
        logImport("query");
        // The query importer is only built when at least one query element is present.
        if(!data.getChildren("query").isEmpty()){
        	// The query importer is built only when the document has query elements. It uses the
        	// connection held by the superclass.
        	ImportQuery importQuery = new ImportQuery(super.getConnection());
        	// A new query importer is created on each run rather than kept in a field.
        	Iterator<Element> iterQuery = data.getChildren("query").iterator();
        	while(iterQuery.hasNext()){
        		currentImportedElement = iterQuery.next();
        		try{
        			importQuery.importElement(currentImportedElement);
        			outputLoadedElement(currentImportedElement);
        		}catch(Exception ex){
        			outputErroneousElement(ex,currentImportedElement);
        			dataErrors = true;
        		}
        		commit();
        	}
        }
        
        logImport("kanaha-config");
        // There is no commit after kanaha-config. Its changes are committed by the next element's
        // commit, or not at all if no later section commits.
        currentImportedElement = data.getChild("kanaha-config");
        // importKanahaConfig is not defined in this class, so it comes from the base class. It
        // receives the same first kanaha-config element that findRepositoryDir searched at the
        // start.
        if (currentImportedElement != null) {
        	try{
        		importKanahaConfig(currentImportedElement);
        		outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
        }
        
        // Cluster domains are imported with a null first argument, like the other top-level
        // settings.
        logImport("cluster-domain");
        Iterator<Element> clusterDomainIterator = data.getChildren("cluster-domain").iterator();
        while(clusterDomainIterator.hasNext()){
        	currentImportedElement = clusterDomainIterator.next();
        	try{
        		this.importClusterDomain.importClusterDomain(null, currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Admin domains are imported after cluster domains and before server templates.
        logImport("admin-domain");
        Iterator<Element> adminDomainIterator = data.getChildren("admin-domain").iterator();
        while(adminDomainIterator.hasNext()){
        	currentImportedElement = adminDomainIterator.next();
        	try{
        		// currentFileName is never assigned in this class, so the admin domain importer
        		// always receives an empty string.
        		this.importAdminDomain.importAdminDomain(currentImportedElement, this.currentFileName);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Server templates are imported before the inventory groups.
        logImport("server-template");
        Iterator<Element> serverTemplateIterator = data.getChildren("server-template").iterator();
        while(serverTemplateIterator.hasNext()){
        	currentImportedElement = serverTemplateIterator.next();
        	try{
        		this.importServerTemplate.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
    	
		// Each inventory group is committed before its id may be queued, so the commit happens
		// whether or not the group is marked for security.
		logImport("inventory-group");
        Iterator<Element> inventoryGroupIterator = data.getChildren("inventory-group").iterator();
        while(inventoryGroupIterator.hasNext()){
        	currentImportedElement = inventoryGroupIterator.next();
        	
        	// The attribute is read before the import is attempted. Example: for-security="TRUE"
        	// and an import returning 42 queue 42, while for-security="yes" does not queue
        	// anything.
        	String forSecurity = currentImportedElement.getAttributeValue("for-security");
        	// -1 marks a failed import, so a failed group is never queued for the security
        	// conditions.
        	int groupId = -1;
        	
        	try{
        		// If importElement throws, groupId keeps its initial value.
        		groupId = importInventoryGroup.importElement(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
	        
            // Only for-security="true", case-insensitive, queues the group. A missing attribute
            // parses as false.
            if(Boolean.parseBoolean(forSecurity) && groupId != -1){
                try{
                	// Ids queue in document order; the security conditions for them are created
                	// only at the end of the run.
                	listOfIdsOfGroupForSecurity.add(groupId);
                }catch(Exception ex){
                    outputErroneousElement(ex,currentImportedElement);
                    dataErrors = true;
                }
            }
        }
        
        // new-devices section
        logImport("new-services");
        // setGreenfield(true) is called before the new-devices section is imported and is not
        // reset afterwards. Later sections, and later calls on this instance, run with it still
        // set.
        Element newDevices = data.getChild("new-devices");
        // Only the first new-devices child is read. Without one, greenfield is left as it was.
        if (newDevices != null) {
            // setGreenfield is not defined in this class, so it comes from the base class.
            setGreenfield(true);

            // import new subnetworks
            Iterator<Element> newSubnetworkIterator = newDevices.getChildren("subnetwork").iterator();
            // Each subnetwork here is committed separately, as in the main sections.
            while(newSubnetworkIterator.hasNext()){
            	currentImportedElement = newSubnetworkIterator.next();
            	try{
            		// Within new-devices, subnetworks are imported before switches, storage and
            		// servers, and load balancers last, matching the order of the main sections.
            		subnetwork.importElement(currentImportedElement);
                    outputLoadedElement(currentImportedElement);
                }catch(Exception ex){
                    outputErroneousElement(ex,currentImportedElement);
                    dataErrors = true;
                }
            	commit();
            }
            
            // import new switches
            Iterator<Element> newSwitchIterator = newDevices.getChildren("switch").iterator();
            // Switches in new-devices get no trunk pass, unlike the top-level switches.
            while(newSwitchIterator.hasNext()){
            	currentImportedElement = newSwitchIterator.next();
            	try{
                    importSwitch.importElement(currentImportedElement);
                    outputLoadedElement(currentImportedElement);
                }catch(Exception ex){
                    outputErroneousElement(ex,currentImportedElement);
                    dataErrors = true;
                }
            	commit();
            }
            
            // import new storage subsystem
            Iterator<Element> newStorageSubsystemIterator = newDevices.getChildren(
                "storage-subsystem").iterator();
            // Storage subsystems in new-devices use the same importer as the top-level ones.
            while (newStorageSubsystemIterator.hasNext()) {
            	currentImportedElement = newStorageSubsystemIterator.next();
            	try{
            		importSanFrame.importElement(currentImportedElement);
            		outputLoadedElement(currentImportedElement);
            	}catch(Exception ex){
            		outputErroneousElement(ex,currentImportedElement);
            		dataErrors = true;
            	}
            	commit();
            }
            
            // import new servers
            Iterator<Element> newServerIterator = newDevices.getChildren("server").iterator();
            // Servers in new-devices are imported after the subnetworks, switches and storage
            // subsystems of the same section.
            while(newServerIterator.hasNext()){
            	currentImportedElement = newServerIterator.next();
            	try{
            		importServer.importElement(currentImportedElement);
            		outputLoadedElement(currentImportedElement);
            	}catch(Exception ex){
            		outputErroneousElement(ex,currentImportedElement);
            		dataErrors = true;
            	}
            	commit();
            }
            
            // import new load balancers
            Iterator<Element> newLoadBalancerIterator = newDevices.getChildren("load-balancer").iterator();
            // Load balancers are the last kind imported from new-devices.
            while(newLoadBalancerIterator.hasNext()){
            	currentImportedElement = newLoadBalancerIterator.next();
            	try{
            		importLoadBalancer.importElement(currentImportedElement);
            		outputLoadedElement(currentImportedElement);
            	}catch(Exception ex){
            		outputErroneousElement(ex,currentImportedElement);
            		dataErrors = true;
            	}
            	commit();
            }
        }
        
        // Compliance elements are imported after new-devices, with greenfield possibly still set.
        logImport("compliance");
        Iterator<Element> complianceIterator = data.getChildren("compliance").iterator();
        while(complianceIterator.hasNext()){
        	currentImportedElement = complianceIterator.next();
        	try{
        		this.importCompliance.importCompliance(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // Task jobs are imported before TPM tasks.
        logImport("task-job");
        Iterator<Element> taskJobIterator = data.getChildren("task-job").iterator();
        while(taskJobIterator.hasNext()){
        	currentImportedElement = taskJobIterator.next();
        	try{
        		this.importTaskJob.importTaskJob(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        // TPM tasks are the last per-element section before the retries.
        logImport("tpm-task");
        Iterator<Element> tpmTaskIterator = data.getChildren("tpm-task").iterator();
        while(tpmTaskIterator.hasNext()){
        	currentImportedElement = tpmTaskIterator.next();
        	try{
        		this.importTpmTask.importTpmTask(currentImportedElement);
	            outputLoadedElement(currentImportedElement);
	        }catch(Exception ex){
	            outputErroneousElement(ex,currentImportedElement);
	            dataErrors = true;
	        }
	        commit();
        }
        
        //import retriable elements
        try{
        	// Interface cards that could not be imported earlier are retried here, after all the
        	// other sections.
        	importRetriableElements();
        	// A success records one entry for whatever element was imported last, not one per
        	// retried element.
        	outputLoadedElement(currentImportedElement);
        }catch(Exception ex){
        	outputErroneousElement(ex,currentImportedElement);
	        dataErrors = true;
        }
        // Security conditions are created last so that every queued group already exists. There is
        // no commit here; the importer receives the unsafe flag.
        if(importSecurityInfo){
            // This step records nothing on success, only on failure.
            try{
                // One failing group stops the loop, so the remaining queued ids are skipped. The
                // failure is recorded once, against the last imported element.
                importSecurityInformationForGroup();
            }catch(Exception ex){
                outputErroneousElement(ex,currentImportedElement);
                dataErrors = true;
            }
        }
    	}catch(DataCenterException ex){
    		// The per-element blocks catch Exception, so what reaches these handlers comes from
    		// steps outside them, such as commit(). Each handler records the failure against the
    		// current element and rethrows it, which ends the run. Earlier commits stay in place
    		// when unsafe is true.
    		outputErroneousElement(ex,currentImportedElement);
    		throw ex;
    	}
    	catch(DcmAccessException ex){
    		// Handled like the DataCenterException case: the failure is recorded against the
    		// current element, then rethrown.
    		outputErroneousElement(ex,currentImportedElement);
    		throw ex;
    	}
    	catch(SQLException ex){
    		// Most often this comes from a commit() call between elements. The element named is
    		// the one just processed.
    		outputErroneousElement(ex,currentImportedElement);
    		throw ex;
    	}
    	catch(DataCenterSystemException ex){
    		// Any other exception type that escapes the per-element blocks leaves importData
    		// without being recorded in the failure arrays.
    		outputErroneousElement(ex,currentImportedElement);
    		throw ex;
    	}
    }
    
    /**
     * import INVENTORY_GROUP_HAS_CONDITION
     */
    
    private void importSecurityInformationForGroup(){
    	// Each queued group id is processed in insertion order. The list is cleared at the
    	// start of each run, so only this run's ids are included.
    	for(Integer groupId: listOfIdsOfGroupForSecurity){
    		// Each id is passed with the current unsafe flag, which leaves the commit decision for
    		// these conditions to the inventory group importer. This method calls no commit
    		// itself.
    		this.importInventoryGroup.createAndUpdateConditionForGroup(groupId, this.unsafe);
    	}
    }
   /**
    * Import the elements whose import has to be retried.
    */
   private void importRetriableElements(){
	   // This delegates to the interface card importer, which keeps its own list of elements to
	   // retry.
	   importInterfaceCard.importRetriableElements();
   }
}
