/*
 * Loads a data-center model from a parsed XML document into the database, handing each top-level
 * element kind to its own importer object, all on one JDBC connection. The stream, URL-string and
 * element entry points all end in importData(Element, boolean). That method walks the root's
 * children kind by kind in a fixed sequence and calls commit() after each element or batch, which
 * commits only while unsafe is true. Every step reports its outcome through the public arrays
 * elementsLoaded, elementsNotLoaded and elementsNotLoadedExceptions, and continueonerror decides
 * whether a failure is recorded and skipped or rethrown. The shared field currentImportedElement
 * always names the element being worked on, so the outer handlers can dump it when an exception
 * escapes a step. Helpers cover nested device model categories, kanaha-config object settings, the
 * package repository directory and router deletion.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.tivoli.tpm.cli.CliUserContext;
import com.ibm.tivoli.tpm.networking.base.model.Nic;
import com.ibm.tivoli.tpm.networking.model.NetworkingErrorCode;
import com.ibm.tivoli.tpm.networking.model.Router;
import com.ibm.tivoli.tpm.software.model.RequirementType;
import com.ibm.tivoli.tpm.xmlio.XmlImport;
import com.ibm.tivoli.tpm.xmlio.xmlimport.DcmImportException;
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
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILCloneImageEntry;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILKVMRepository;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILMasterImageEntry;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILVMCRepository;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILVMFSRepository;
import com.ibm.tivoli.tpm.xmlio.xmlimport.ImportILWCARepository;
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
import com.ibm.tivoli.tpm.xmlio.xmlimport.InvalidConfigurationContextException;
import com.thinkdynamics.kanaha.datacentermodel.Cluster;
import com.thinkdynamics.kanaha.datacentermodel.DataCenterException;
import com.thinkdynamics.kanaha.datacentermodel.DataCenterSystemException;
import com.thinkdynamics.kanaha.datacentermodel.DcmObjectId;
import com.thinkdynamics.kanaha.datacentermodel.DcmObjectType;
import com.thinkdynamics.kanaha.datacentermodel.DeviceModelCategory;
import com.thinkdynamics.kanaha.datacentermodel.KanahaComponent;
import com.thinkdynamics.kanaha.util.PathHelper;
import com.thinkdynamics.kanaha.util.SAXEntityResolver;
import com.thinkdynamics.kanaha.util.exception.DcmAccessException;
import com.thinkdynamics.kanaha.util.exception.ErrorCode;
import com.thinkdynamics.kanaha.util.exception.ObjectNotFoundException;
import com.thinkdynamics.kanaha.util.exception.ValidationException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Imports a data-center model from XML in a fixed order of element kinds, so that later kinds can
 * refer to objects created by earlier ones. By default each element is committed on its own, and a
 * failed element is recorded and then skipped.
 */
public class XmlImportHelper
  extends XmlImport
{
  /**
   * Notice text carried as a constant; no code in this class reads it.
   */
  static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-W78\n" + "(C) Copyright Example Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final Class CLASS = XmlImportHelper.class;
  private static final String LOGGER = "maximo.application.pmzhb";
  
  /**
   * Marks which element kind is about to be imported. The body is empty, so these calls have no
   * effect for now.
   */
  private void logImport(String element) {}
  
  /**
   * The importers are final and built once per instance, so the same importer object handles every
   * element of its kind in every run made with this helper. Any state an importer keeps between
   * calls is therefore shared across those elements and across runs.
   */
  private final ImportCluster xmlCluster;
  private final ImportCustomer xmlCustomer;
  private final ImportDeviceModel deviceModel;
  /**
   * Used in two places: for top-level acl elements, and through kanaha-config for
   * ipaddress-history settings on objects whose type is Nic.
   */
  private final ImportNetworking networking;
  /**
   * Used by the kanaha-config step for the property children of each dcm-object, and earlier by
   * importRepositoryDir to set the package repository directory before most other steps run.
   */
  private final ImportProperties properties;
  private final ImportPowerUnit xmlPowerUnit;
  /**
   * Handles both software-module and software-category elements, in that order, through two
   * different methods of the same importer.
   */
  private final ImportSoftwareModule softwareModuleImporter;
  /**
   * Handles both top-level software elements, through importSoftwareProduct with no owner, and
   * installable-package elements, which are imported right after them.
   */
  private final ImportInstallablePackage installablePackageImporter;
  private final ImportSoftwarePatch softwarePatchImporter;
  private final ImportSoftwareStack softwareStackImporter;
  private final ImportImage softwareImageImporter;
  private final ImportSoftwareResource softwareResourceImporter;
  private final ImportSparePool sparePool;
  /**
   * Used for top-level server elements and again for server children of new-devices. The second
   * use happens after greenfield mode has been switched on.
   */
  private final ImportServer importServer;
  private final ImportDynamicIpaddressRange dynamicIpaddressRange;
  /**
   * Used for top-level subnetwork elements early in the run, and again for subnetwork children of
   * new-devices near the end.
   */
  private final ImportSubnetwork subnetwork;
  /**
   * Used for top-level switch elements and for switch children of new-devices. Only the top-level
   * switches are also passed to the trunk pass.
   */
  private final ImportSwitch importSwitch;
  /**
   * Used for top-level load-balancer elements and for load-balancer children of new-devices, which
   * are the last kind imported in that block.
   */
  private final ImportLoadBalancer importLoadBalancer;
  private final ImportVlan importVlan;
  private final ImportSwitchNetworking switchNetworking;
  private final ImportTerminalServer terminalServer;
  /**
   * Called in three separate passes over the same discovery elements: first the discovery itself,
   * then its server links after the server block, then its wizard links.
   */
  private final ImportDiscovery xmlDiscovery;
  /**
   * Called for discovery-wizard elements early in the run, and again after the inventory-group
   * block for group links and associated targets.
   */
  private final ImportDiscoveryWizard xmlDiscoveryWizard;
  /**
   * Reached only through kanaha-config, for the dcm-policy children of each dcm-object entry.
   */
  private final ImportDcmPolicy xmlDcmPolicy;
  private final ImportVirtualServerTemplate importVirtualServerTemplate;
  private final ImportObjectiveAnalyzerType xmlObjectiveAnalyzerType;
  /**
   * Imports storage-subsystem elements, both the top-level ones and those under new-devices.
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
   * Both backup steps pass the whole root element rather than single children, so each is reported
   * under one label.
   */
  private final ImportBackup importBackup;
  private final ImportBootServer importBootServer;
  private final ImportFileRepository importFileRepository;
  private final ImportExternalRepository importExternalRepository;
  /**
   * Used in two passes over software-distribution-app elements: first to create the applications,
   * then to link them to servers after the server block.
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
   * Besides importing inventory-group elements, it applies the security condition for each flagged
   * group id at the end of the run.
   */
  private final ImportInventoryGroup importInventoryGroup;
  private final ImportSRTDefinition importSRTDefinition;
  private final ImportBusinessApplication bizAppImporter;
  private final ImportDcdManagementCenter importDcdMc;
  private final ImportCompliance importCompliance;
  /**
   * Used only once per run, for the batch import of the gathered role-base-group elements at the
   * very start.
   */
  private final ImportUserDefinedRoles importUserDefinedRoles;
  private final ImportTaskJob importTaskJob;
  private final ImportTpmTask importTpmTask;
  private final ImportSRTGroupAssociation importSRTGroupAssociation;
  /**
   * No element of the document is passed to this importer here. It is called only once per run, at
   * the retry step after the tpm-task block.
   */
  private final ImportInterfaceCard importInterfaceCard;
  /**
   * The four image library repository importers run in the order kvm, vmc, vmfs, wca, all after
   * the security step and before the master and clone image entries.
   */
  private final ImportILKVMRepository ilKVMRepImporter;
  private final ImportILVMCRepository ilVMCRepImporter;
  private final ImportILVMFSRepository ilVMFSRepImporter;
  private final ImportILWCARepository ilWCARepImporter;
  private final ImportILMasterImageEntry ilMasterImageImporter;
  private final ImportILCloneImageEntry ilCloneImageImporter;
  /**
   * When true, commit() commits after every element or step, so one element's failure cannot undo
   * earlier work. When false, the per-step commits do nothing, and only the explicit commits in
   * the stream and file entry points persist data.
   */
  public boolean unsafe = true;
  /**
   * Static, so it is shared by every instance.
   */
  public static boolean verbose = false;
  /**
   * Replaced in the constructor by a pretty-printing outputter. Both dump paths, outputXmlElement
   * and the element form of outputErroneousElement, write through it to System.err.
   */
  private XMLOutputter xmlOutputter = null;
  /**
   * When true, import failures are recorded in elementsNotLoaded and the import goes on. When
   * false, the first failure is rethrown and the rest of the document is not imported.
   */
  public boolean continueonerror = true;
  
  /**
   * Builds one importer per element kind, all on the same connection, so they share its
   * transaction and the commits made here.
   */
  public XmlImportHelper(Connection conn)
  {
    // The base class holds the connection. This class later reads it as this.conn for commits and
    // lookups, and through getConnection when the query importer is built.
    super(conn);
    this.xmlCustomer = new ImportCustomer(conn);
    this.networking = new ImportNetworking(conn);
    this.switchNetworking = new ImportSwitchNetworking(conn);
    this.properties = new ImportProperties(conn);
    this.deviceModel = new ImportDeviceModel(conn);
    this.xmlCluster = new ImportCluster(conn);
    this.sparePool = new ImportSparePool(conn);
    this.importServer = new ImportServer(conn);
    this.importSwitch = new ImportSwitch(conn);
    this.importLoadBalancer = new ImportLoadBalancer(conn);
    this.importVlan = new ImportVlan(conn);
    this.softwareModuleImporter = new ImportSoftwareModule(conn);
    this.softwareResourceImporter = new ImportSoftwareResource(conn);
    this.installablePackageImporter = new ImportInstallablePackage(conn);
    this.softwarePatchImporter = new ImportSoftwarePatch(conn);
    this.softwareStackImporter = new ImportSoftwareStack(conn);
    this.softwareImageImporter = new ImportImage(conn);
    this.xmlPowerUnit = new ImportPowerUnit(conn);
    this.dynamicIpaddressRange = new ImportDynamicIpaddressRange(conn);
    this.subnetwork = new ImportSubnetwork(conn);
    this.terminalServer = new ImportTerminalServer(conn);
    this.xmlDiscovery = new ImportDiscovery(conn);
    this.xmlDiscoveryWizard = new ImportDiscoveryWizard(conn);
    this.xmlDcmPolicy = new ImportDcmPolicy(conn);
    this.importVirtualServerTemplate = new ImportVirtualServerTemplate(conn);
    this.xmlObjectiveAnalyzerType = new ImportObjectiveAnalyzerType(conn);
    this.importSanFrame = new ImportStorageSubsystem(conn);
    this.importStorageAllocationPool = new ImportStorageAllocationPool(conn);
    this.importSan = new ImportSan(conn);
    this.importVolumeContainerSetting = new ImportVolumeContainerSetting(conn);
    this.importRequirementSpecifications = new ImportRequirementSpecifications(conn);
    this.importRaidRedundancy = new ImportRaidRedundancy(conn);
    this.importStorageFunctionType = new ImportStorageFunctionType(conn);
    this.importStorageTemplate = new ImportStorageTemplate(conn);
    this.importClusterDomain = new ImportClusterDomain(conn);
    this.importResourceTypeSpecifications = new ImportResourceTypeSpecifications(conn);
    this.importBackup = new ImportBackup(conn);
    this.importBootServer = new ImportBootServer(conn);
    this.importFileRepository = new ImportFileRepository(conn);
    this.importExternalRepository = new ImportExternalRepository(conn);
    this.importSoftwareDistributionApp = new ImportSoftwareDistributionApp(conn);
    this.importAccessControl = new ImportAccessControl(conn);
    this.importBladeAdminServer = new ImportBladeAdminServer(conn);
    this.importEventConsumerJava = new ImportEventConsumerJava(conn);
    this.importEventConsumerWkf = new ImportEventConsumerWkf(conn);
    this.importEventTypeSpecifications = new ImportEventTypeSpecifications(conn);
    this.importEventSubscription = new ImportEventSubscription(conn);
    this.importVirtualIp = new ImportVirtualIp(conn);
    this.importStoragePolicySetting = new ImportStoragePolicySetting(conn);
    this.importApplicationModule = new ImportApplicationModule(conn);
    this.importAdminDomain = new ImportAdminDomain(conn);
    this.importServerTemplate = new ImportServerTemplate(conn);
    this.importInventoryGroup = new ImportInventoryGroup(conn);
    this.importSRTDefinition = new ImportSRTDefinition(conn);
    this.bizAppImporter = new ImportBusinessApplication(conn);
    this.importDcdMc = new ImportDcdManagementCenter(conn);
    this.importCompliance = new ImportCompliance(conn);
    this.importUserDefinedRoles = new ImportUserDefinedRoles(conn);
    this.importTpmTask = new ImportTpmTask(conn);
    this.importTaskJob = new ImportTaskJob(conn);
    this.importSRTGroupAssociation = new ImportSRTGroupAssociation(conn);
    this.importInterfaceCard = new ImportInterfaceCard(conn);
    this.ilKVMRepImporter = new ImportILKVMRepository(conn);
    this.ilVMCRepImporter = new ImportILVMCRepository(conn);
    this.ilVMFSRepImporter = new ImportILVMFSRepository(conn);
    this.ilWCARepImporter = new ImportILWCARepository(conn);
    this.ilMasterImageImporter = new ImportILMasterImageEntry(conn);
    this.ilCloneImageImporter = new ImportILCloneImageEntry(conn);
    
    // Pretty-printed output makes the dumps of failing elements on System.err readable.
    this.xmlOutputter = new XMLOutputter();
    Format format = Format.getPrettyFormat();
    this.xmlOutputter.setFormat(format);
  }
  
  /**
   * Per-step commit point, governed by the unsafe flag.
   */
  private void commit()
    throws SQLException
  {
    // For example, with unsafe false and three subnetworks in the document, this method commits
    // none of them. All three become durable only when an entry point or the caller commits later,
    // and a rollback by the caller drops all three together.
    if (this.unsafe) {
      this.conn.commit();
    }
  }
  
  /**
   * Dumps an element to System.err for diagnosis. An IOException on stderr is ignored so that
   * reporting can never hide the original import error. A null element prints nothing.
   */
  private void outputXmlElement(Element element)
  {
    try
    {
      if (element != null)
      {
        this.xmlOutputter.output(element, System.err);
        System.err.print("\n");
      }
    }
    catch (IOException ignore) {}
  }
  
  /**
   * Per-run results. importData(Element, boolean) clears dataErrors, elementsNotLoaded and
   * elementsLoaded at its start. elementsNotLoadedExceptions is not cleared there, but it is
   * replaced together with elementsNotLoaded on the first failure of the next run. Entries in
   * elementsNotLoaded and elementsNotLoadedExceptions match by index.
   */
  public boolean dataErrors = false;
  public String[] elementsNotLoaded = null;
  public Exception[] elementsNotLoadedExceptions = null;
  public String[] elementsLoaded = null;
  
  /**
   * Appends a label for a successfully imported element. The array grows by exactly one slot per
   * call, so after three loaded elements its length is 3. Each call copies the whole array, so
   * cost grows with the square of the element count. A null element adds nothing.
   */
  private void outputLoadedElement(Element element)
  {
    if (element != null)
    {
      // i becomes the index of the new slot: 0 when the array is first created, otherwise the old
      // length, which is the last slot of the grown copy.
      int i = 0;
      if (this.elementsLoaded == null)
      {
        this.elementsLoaded = new String[1];
      }
      else
      {
        i = this.elementsLoaded.length;
        String[] temp = new String[i + 1];
        // Copies the old labels in order, so elementsLoaded lists steps in the order they
        // succeeded during the run.
        System.arraycopy(this.elementsLoaded, 0, temp, 0, i);
        this.elementsLoaded = temp;
      }
      // The label includes the name attribute when there is one, e.g. an element server with name
      // "web01" is recorded as "server(web01)". Otherwise the label is just the element name.
      Attribute attr = element.getAttribute("name");
      if (attr != null) {
        this.elementsLoaded[i] = new String(element.getName() + "(" + attr.getValue() + ")");
      } else {
        this.elementsLoaded[i] = new String(element.getName());
      }
    }
  }
  
  /**
   * Records a failed element and its exception at the same index in the two parallel arrays, then
   * dumps the element to System.err. dataErrors is set even when the element is null, although
   * nothing is recorded in that case.
   */
  private void outputErroneousElement(Exception ex, Element element)
  {
    // Set before any recording or printing, so a failure while dumping the element cannot leave
    // the flag false.
    this.dataErrors = true;
    try
    {
      if (element != null)
      {
        int i = 0;
        // Only elementsNotLoaded is tested. Both arrays are created or grown in the same branch,
        // so whenever elementsNotLoaded is not null the two have the same length; after two
        // failures both have length 2, and index 1 holds the second label and its exception.
        if (this.elementsNotLoaded == null)
        {
          this.elementsNotLoaded = new String[1];
          this.elementsNotLoadedExceptions = new Exception[1];
        }
        else
        {
          // Both arrays are grown together so that index i still pairs each label with its
          // exception.
          i = this.elementsNotLoaded.length;
          String[] temp = new String[i + 1];
          System.arraycopy(this.elementsNotLoaded, 0, temp, 0, i);
          this.elementsNotLoaded = temp;
          Exception[] tempExc = new Exception[i + 1];
          System.arraycopy(this.elementsNotLoadedExceptions, 0, tempExc, 0, i);
          this.elementsNotLoadedExceptions = tempExc;
        }
        Attribute attr = element.getAttribute("name");
        if (attr != null) {
          this.elementsNotLoaded[i] = new String(element.getName() + "(" + attr.getValue() + ")");
        } else {
          this.elementsNotLoaded[i] = new String(element.getName());
        }
        // The exception object itself is stored, so callers can inspect its message and cause
        // after the run.
        this.elementsNotLoadedExceptions[i] = ex;
        
        // The record is written before the dump, so an IOException while printing still leaves the
        // label and exception in place.
        this.xmlOutputter.output(element, System.err);
        System.err.print("\n");
      }
    }
    catch (IOException ignore) {}
  }
  
  /**
   * String form used for steps that import the whole document or a batch, not a single element.
   */
  private void outputLoadedElement(String element)
  {
    if (element != null)
    {
      int i = 0;
      if (this.elementsLoaded == null)
      {
        this.elementsLoaded = new String[1];
      }
      else
      {
        i = this.elementsLoaded.length;
        String[] temp = new String[i + 1];
        System.arraycopy(this.elementsLoaded, 0, temp, 0, i);
        this.elementsLoaded = temp;
      }
      // The label is stored exactly as given, for example software-stack or role based groups,
      // with no name suffix.
      this.elementsLoaded[i] = new String(element);
    }
  }
  
  /**
   * String form of the failure record. The label itself is printed in place of an XML dump.
   */
  private void outputErroneousElement(Exception ex, String element)
  {
    // The flag is set even when the label is null, although nothing is recorded in that case.
    this.dataErrors = true;
    if (element != null)
    {
      int i = 0;
      if (this.elementsNotLoaded == null)
      {
        this.elementsNotLoaded = new String[1];
        this.elementsNotLoadedExceptions = new Exception[1];
      }
      else
      {
        i = this.elementsNotLoaded.length;
        String[] temp = new String[i + 1];
        System.arraycopy(this.elementsNotLoaded, 0, temp, 0, i);
        this.elementsNotLoaded = temp;
        Exception[] tempExc = new Exception[i + 1];
        System.arraycopy(this.elementsNotLoadedExceptions, 0, tempExc, 0, i);
        this.elementsNotLoadedExceptions = tempExc;
      }
      this.elementsNotLoaded[i] = new String(element);
      this.elementsNotLoadedExceptions[i] = ex;
      // Only the label is printed, because a batch step has no single element to dump.
      System.err.print(element);
      System.err.print("\n");
    }
  }
  
  /**
   * Parses the stream with DTD validation and entity expansion, then imports it. The final commit
   * happens whatever unsafe is, so all successful work is persisted at the end. On a parse error,
   * the element being imported at that moment is dumped before rethrowing; that is usually the one
   * left over from an earlier run, or null.
   */
  public void importData(InputStream inputData, boolean importSecurityInfo)
    throws DataCenterException, DcmAccessException, ValidationException, IOException, JDOMException, SQLException
  {
    try
    {
      // A fresh builder per call keeps parser settings local to this import.
      SAXBuilder builder = new SAXBuilder();
      // Entity references are replaced by their text, so the importers see plain content rather
      // than entity nodes.
      builder.setExpandEntities(true);
      // With validation on, a document that breaks its DTD fails inside build with a
      // JDOMException, before any import step runs and before any result field is reset.
      builder.setValidation(true);
      // Here the resolver is built with false; the file entry point uses the no-argument form.
      builder.setEntityResolver(new SAXEntityResolver(false));
      // The caller's stream is only wrapped. This method never closes it, so closing stays with
      // the caller.
      BufferedInputStream bufferedStream = new BufferedInputStream(inputData);
      // Only the root element is kept; every step below reads its direct children.
      Element data = builder.build(bufferedStream).getRootElement();
      importData(data, importSecurityInfo);
      // This commit does not depend on unsafe.
      this.conn.commit();
    }
    catch (JDOMException ex)
    {
    	// Exceptions other than JDOMException pass straight up. Those raised by the import itself
    	// have already been dumped by the handlers of importData(Element, boolean), and none of
    	// them reaches the final commit.
    	outputXmlElement(this.currentImportedElement);
    	throw ex;
    }
  }
  
  /**
   * Same as importData(inputData, true): security information for flagged inventory groups is
   * applied.
   */
  public void importData(InputStream inputData)
    throws DataCenterException, DcmAccessException, ValidationException, IOException, JDOMException, SQLException
  {
    importData(inputData, true);
  }
  
  /**
   * filename must be a URL string, because new URL throws MalformedURLException for a bare path.
   * Only its path part is used. A relative path is resolved against the CLI user directory.
   * commit=true forces unsafe to true, so every step commits. commit=false leaves unsafe as it was
   * and skips the final commit.
   */
  public void importData(String filename, boolean commit)
    throws DataCenterException, DcmAccessException, ValidationException, IOException, JDOMException, SQLException
  {
    // unsafe stays true after this call returns, so later runs on the same instance also commit
    // per step unless the caller sets it back.
    if (commit) {
      this.unsafe = true;
    }
    // Kept so that an admin-domain import and the not-UTF-8 error can name the source file.
    this.currentFileName = filename;
    BufferedInputStream bufferedStream = null;
    
    // MalformedURLException is an IOException, so a bare path leaves this method through the
    // declared IOException before any file is touched.
    URL url = new URL(filename);
    // getFile keeps any query part and does not decode escapes. So file:/tmp/dcm.xml gives
    // /tmp/dcm.xml, while a %20 in the URL stays literally in the path and the file is looked up
    // under that name.
    String inputFilename = url.getFile();
    File inputFile = new File(inputFilename);
    // Only relative paths are rebased on the user directory; an absolute path is used as is.
    if (!inputFile.isAbsolute()) {
      // e.g. user dir /home/op and path data/dcm.xml become /home/op/data/dcm.xml.
      inputFile = new File(getUserDir() + File.separator + inputFilename);
    }
    // The stream is opened outside the try. If opening fails, nothing needs closing; once it is
    // open, the finally block closes it on every path.
    FileInputStream fileInputStream = new FileInputStream(inputFile);
    bufferedStream = new BufferedInputStream(fileInputStream);
    try
    {
      SAXBuilder builder = new SAXBuilder();
      builder.setExpandEntities(true);
     
      builder.setValidation(true);
      builder.setEntityResolver(new SAXEntityResolver());
      Element data = builder.build(bufferedStream).getRootElement();
      // Uses the security-info default of true.
      importData(data);
      // With commit false, steps still commit one by one if unsafe was already true, so only this
      // final commit is skipped. In that case work still reaches the database as the run goes.
      if (commit) {
        this.conn.commit();
      }
    }
    catch (JDOMException ex)
    {
    	outputXmlElement(this.currentImportedElement);
    	throw ex;
    }
    finally {
      if (bufferedStream != null) {
        // Closing the buffered stream also closes the FileInputStream it wraps.
        bufferedStream.close();
      }
    }
  }
  
  /**
   * Same as importData(data, true).
   */
  public void importData(Element data)
    throws DataCenterException, DcmAccessException, ValidationException, IOException, SQLException
  {
    importData(data, true);
  }
  
  /**
   * Imports every supported child of the root element in a fixed dependency order. Reordering
   * blocks can break references. For example, categories must come before device models, switches
   * before trunks, servers before server associations, inventory groups before wizard group
   * associations, and repositories before master images and clones. Each element is committed
   * separately when unsafe is set. Per-element failures are handled according to continueonerror.
   * Anything that escapes the inner handlers is caught by the outer catch blocks, which dump the
   * current element and rethrow.
   */
  @Override
  public void importData(Element data, boolean importSecurityInfo)
    throws DataCenterException, DcmAccessException, ValidationException, IOException, SQLException
  {
    // Results of the previous run on this instance are discarded here, so a caller must read them
    // before starting another run.
    this.dataErrors = false;
    this.elementsNotLoaded = null;
    this.elementsLoaded = null;
    // Everything below shares one try, so an exception that escapes any step ends the whole run
    // through the outer handlers at the bottom of this method.
    try
    {
      // Role-based groups are gathered first and then imported in one call. Their success or
      // failure is reported under the single label "role based groups". Each group element is also
      // listed as loaded once it has been gathered.
      List<Element> listOfGroups = new ArrayList();
      // getChildren looks only at direct children of the root. An element of a known kind nested
      // somewhere else is not picked up by this loop or by any of the loops like it below.
      Iterator<Element> i = data.getChildren("role-base-group").iterator();
      while (i.hasNext()) {
    	  // Set before the try so that, if an exception escapes, the outer handlers dump the
    	  // element being processed rather than an earlier one.
    	  this.currentImportedElement = i.next();
        try{
        	 listOfGroups.add(currentImportedElement);
        	 outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        
      }
    	
    	try{
   		 // Called even when the document has no role-base-group element. The empty list is still
   		 // reported as role based groups loaded when the call returns normally.
   		 this.importUserDefinedRoles.importRoleBaseGroups(listOfGroups);
   		 outputLoadedElement("role based groups");
   	 }
      catch (DataCenterSystemException ex)
      {
        // On failure each group is still listed as loaded by the loop above, while the batch label
        // role based groups appears in elementsNotLoaded.
        outputErroneousElement(ex, "role based groups");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "role based groups");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "role based groups");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "role based groups");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      
      // Commits the groups before the data-center step, which may depend on them.
      commit();
      try
      {
        // Data-center level settings are read from the root element itself, not from a child.
        this.importAccessControl.importDatacenter(data);
        outputLoadedElement("data center");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "data center");
        if (!this.continueonerror) {
          // When rethrown here, the outer handler dumps currentImportedElement. At this point that
          // is the last role-base-group element, or null, and not the root element this step read.
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "data center");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "data center");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "data center");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      // The package repository directory is set from kanaha-config here, well before the full
      // kanaha-config import further down. The elements imported in between therefore already see
      // this value.
      try
      {
        // No commit follows this step directly, so the property is committed by the next commit()
        // call further down, while unsafe is set.
        importRepositoryDir(data);
        outputLoadedElement("repository dir");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "repository dir");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "repository dir");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "repository dir");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "repository dir");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      logImport("device-model-category");
      // Each top-level category is imported with its nested categories through the recursive
      // importDeviceModelCategory.
      Iterator<Element> deviceModelCategories = data.getChildren("device-model-category").iterator();
      while (deviceModelCategories.hasNext())
      {
        this.currentImportedElement = deviceModelCategories.next();
        try
        {
          // A failure deep inside the recursion aborts the rest of that category tree. Categories
          // written before it stay in the transaction and are committed by the commit() below when
          // unsafe is set, while the whole top-level element is recorded as not loaded.
          importDeviceModelCategory(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          // Only the four exception types caught here are recorded. SQLException and IOException
          // from the recursion pass to the outer handlers, which dump and rethrow. A runtime
          // exception such as NumberFormatException leaves the method without a dump, whatever
          // continueonerror says.
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        // Runs whether the element succeeded or failed. With unsafe set, any work a failed import
        // left in the transaction is committed along with the rest.
        commit();
      }
      logImport("device-model");
      // Runs after the whole category block, so with unsafe set every category written above is
      // committed before the first device model is read.
      Iterator<Element> deviceModels = data.getChildren("device-model").iterator();
      while (deviceModels.hasNext())
      {
        this.currentImportedElement = deviceModels.next();
        try
        {
          this.deviceModel.importDeviceModel(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          // With continueonerror false, this rethrow skips the commit() below. The element's
          // partial work then stays uncommitted in the transaction, and nothing in this method
          // rolls it back.
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("discovery-wizard");
      // Discovery wizards are created here. Their group links and associated targets are added
      // much later, after the inventory-group block.
      Iterator<Element> discoveryWizards = data.getChildren("discovery-wizard").iterator();
      while (discoveryWizards.hasNext())
      {
        this.currentImportedElement = discoveryWizards.next();
        try
        {
          this.xmlDiscoveryWizard.importDiscoveryWizard(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("discovery");
      // First of three passes over the discovery elements. Server links and wizard links are made
      // in two more passes after the server block.
      Iterator<Element> discoveries = data.getChildren("discovery").iterator();
      while (discoveries.hasNext())
      {
        this.currentImportedElement = discoveries.next();
        try
        {
          this.xmlDiscovery.importDiscovery(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("requirement-specifications");
      // Requirement specifications come before the requirement type reload below and before the
      // resource type specifications.
      Iterator<Element> requirementSpecifications = data.getChildren("requirement-specifications").iterator();
      while (requirementSpecifications.hasNext())
      {
        this.currentImportedElement = requirementSpecifications.next();
        try
        {
          this.importRequirementSpecifications.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // Reloads the requirement types right after the requirement specifications are committed, so
      // that later imports can resolve the newly added types.
      RequirementType.initialize(this.conn, true);
      
      logImport("resource-type-specifications");
      Iterator<Element> resourceTypeSpecifications = data.getChildren("resource-type-specifications").iterator();
      while (resourceTypeSpecifications.hasNext())
      {
        this.currentImportedElement = resourceTypeSpecifications.next();
        try
        {
          this.importResourceTypeSpecifications.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // address-space is no longer imported. Each such element is only reported as deprecated, and
      // it never appears in elementsLoaded or elementsNotLoaded.
      logImport("address-space");
      // This loop only logs each element as deprecated and never updates currentImportedElement,
      // so a dump after it still shows the last element set by an earlier step.
      Iterator<Element> addressSpaces = data.getChildren("address-space").iterator();
      while (addressSpaces.hasNext()) {
        ImportBase.logDeprecatedXMLElement(addressSpaces.next());
      }
      logImport("dynamic-ipaddress-range");
      // Dynamic IP address ranges are imported just before subnetworks, and after both kinds of
      // specifications.
      Iterator<Element> dynamicIpaddressRanges = data.getChildren("dynamic-ipaddress-range").iterator();
      while (dynamicIpaddressRanges.hasNext())
      {
        this.currentImportedElement = dynamicIpaddressRanges.next();
        try
        {
          this.dynamicIpaddressRange.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("subnetwork");
      // Subnetworks precede VLANs, ACLs and every device kind below. The new-devices block near
      // the end imports further subnetworks through the same importer in greenfield mode.
      Iterator<Element> subnetworks = data.getChildren("subnetwork").iterator();
      while (subnetworks.hasNext())
      {
        this.currentImportedElement = subnetworks.next();
        try
        {
          this.subnetwork.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("vlan");
      // VLANs come right after subnetworks and right before ACLs.
      Iterator<Element> vlans = data.getChildren("vlan").iterator();
      while (vlans.hasNext())
      {
        this.currentImportedElement = vlans.next();
        try
        {
          this.importVlan.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("acl");
      // ACLs go through the networking importer, which the kanaha-config step reuses later for
      // ipaddress-history.
      Iterator<Element> acls = data.getChildren("acl").iterator();
      while (acls.hasNext())
      {
        this.currentImportedElement = acls.next();
        try
        {
          this.networking.importAcl(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("raid-redundancy");
      // The storage kinds run in this order: raid redundancy, storage function type, storage
      // policy setting, storage template, volume container setting, SAN, storage allocation pool,
      // storage subsystem.
      Iterator<Element> raidRedundancies = data.getChildren("raid-redundancy").iterator();
      while (raidRedundancies.hasNext())
      {
        this.currentImportedElement = raidRedundancies.next();
        try
        {
          this.importRaidRedundancy.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("storage-function-type");
      Iterator<Element> storageFunctionTypes = data.getChildren("storage-function-type").iterator();
      while (storageFunctionTypes.hasNext())
      {
        this.currentImportedElement = storageFunctionTypes.next();
        try
        {
          this.importStorageFunctionType.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("storage-policy-setting");
      Iterator<Element> storagePolicySettings = data.getChildren("storage-policy-setting").iterator();
      while (storagePolicySettings.hasNext())
      {
        this.currentImportedElement = storagePolicySettings.next();
        try
        {
          this.importStoragePolicySetting.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("storage-template");
      Iterator<Element> storageTemplates = data.getChildren("storage-template").iterator();
      while (storageTemplates.hasNext())
      {
        this.currentImportedElement = storageTemplates.next();
        try
        {
          this.importStorageTemplate.importStorageTemplate(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("volume-container-setting");
      Iterator<Element> volumeContainerSettings = data.getChildren("volume-container-setting").iterator();
      while (volumeContainerSettings.hasNext())
      {
        this.currentImportedElement = volumeContainerSettings.next();
        try
        {
          // Top-level volume container settings are passed with null as the first argument.
          this.importVolumeContainerSetting.importVolumeContainerSetting(null, this.currentImportedElement);
          
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("san");
      Iterator<Element> sans = data.getChildren("san").iterator();
      while (sans.hasNext())
      {
        this.currentImportedElement = sans.next();
        try
        {
          this.importSan.importSan(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("storage-allocation-pool");
      Iterator<Element> storageAllocationPools = data.getChildren("storage-allocation-pool").iterator();
      while (storageAllocationPools.hasNext())
      {
        this.currentImportedElement = storageAllocationPools.next();
        try
        {
          // As with volume container settings, top-level storage allocation pools are passed with
          // null as the first argument.
          this.importStorageAllocationPool.importStorageAllocationPool(null, this.currentImportedElement);
          
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("storage-subsystem");
      // Storage subsystems come after SANs and allocation pools. The new-devices block imports
      // further ones later through the same importer.
      Iterator<Element> storageSubsystems = data.getChildren("storage-subsystem").iterator();
      while (storageSubsystems.hasNext())
      {
        this.currentImportedElement = storageSubsystems.next();
        try
        {
          this.importSanFrame.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("event-type-specifications");
      // Event type specifications come first among the event kinds, followed by
      // custom-event-consumer, workflow-event-consumer and event-subscription, in that order.
      Iterator<Element> eventTypeSpecifications = data.getChildren("event-type-specifications").iterator();
      while (eventTypeSpecifications.hasNext())
      {
        this.currentImportedElement = eventTypeSpecifications.next();
        try
        {
          this.importEventTypeSpecifications.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("custom-event-consumer");
      Iterator<Element> customEventConsumers = data.getChildren("custom-event-consumer").iterator();
      while (customEventConsumers.hasNext())
      {
        this.currentImportedElement = customEventConsumers.next();
        try
        {
          this.importEventConsumerJava.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("workflow-event-consumer");
      Iterator<Element> workflowEventConsumers = data.getChildren("workflow-event-consumer").iterator();
      while (workflowEventConsumers.hasNext())
      {
        this.currentImportedElement = workflowEventConsumers.next();
        try
        {
          this.importEventConsumerWkf.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("event-subscription");
      Iterator<Element> eventSubscriptions = data.getChildren("event-subscription").iterator();
      while (eventSubscriptions.hasNext())
      {
        this.currentImportedElement = eventSubscriptions.next();
        try
        {
          this.importEventSubscription.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("power-unit");
      // Power units come right after the event kinds and right before switches.
      Iterator<Element> powerUnits = data.getChildren("power-unit").iterator();
      while (powerUnits.hasNext())
      {
        this.currentImportedElement = powerUnits.next();
        try
        {
          this.xmlPowerUnit.importPowerUnit(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // Switches are walked more than once. The first pass creates the switches themselves. The
      // trunk pass below runs only after every switch exists, so a trunk can refer to any switch
      // in the document.
      logImport("switch");
      // Only top-level switch elements are walked here and in the two passes below. Switches under
      // new-devices get no trunk pass.
      Iterator<Element> switches = data.getChildren("switch").iterator();
      while (switches.hasNext())
      {
        this.currentImportedElement = switches.next();
        try
        {
          this.importSwitch.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // This pass only moves currentImportedElement along the switches and commits; no import call
      // is made.
      Iterator<Element> switchesToCommit = data.getChildren("switch").iterator();
      while (switchesToCommit.hasNext())
      {
        this.currentImportedElement = switchesToCommit.next();
        

        commit();
      }
      // Trunks are imported in a separate pass after all switches have been imported.
      Iterator<Element> switchesForTrunks = data.getChildren("switch").iterator();
      while (switchesForTrunks.hasNext())
      {
        this.currentImportedElement = switchesForTrunks.next();
        try
        {
          // Every switch is passed again, whether or not its first-pass import succeeded. Each
          // success adds the switch label to elementsLoaded a second time, so a switch named core
          // appears as switch(core) twice.
          this.switchNetworking.importTrunk(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("load-balancer");
      // Load balancers come after the switch and trunk passes.
      Iterator<Element> loadBalancers = data.getChildren("load-balancer").iterator();
      while (loadBalancers.hasNext())
      {
        this.currentImportedElement = loadBalancers.next();
        try
        {
          this.importLoadBalancer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("boot-server");
      // Boot servers, file repositories and dcd management centers follow the load balancers in
      // that order.
      Iterator<Element> bootServers = data.getChildren("boot-server").iterator();
      while (bootServers.hasNext())
      {
        this.currentImportedElement = bootServers.next();
        try
        {
          this.importBootServer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("file-repository");
      Iterator<Element> fileRepositories = data.getChildren("file-repository").iterator();
      while (fileRepositories.hasNext())
      {
        this.currentImportedElement = fileRepositories.next();
        try
        {
          this.importFileRepository.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("dcd-management-center");
      // Runs after file repositories and before SRT definitions.
      Iterator<Element> dcdManagementCenters = data.getChildren("dcd-management-center").iterator();
      while (dcdManagementCenters.hasNext())
      {
        this.currentImportedElement = dcdManagementCenters.next();
        try
        {
          this.importDcdMc.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("srt-definition");
      Iterator<Element> srtDefinitions = data.getChildren("srt-definition").iterator();
      while (srtDefinitions.hasNext())
      {
        this.currentImportedElement = srtDefinitions.next();
        try
        {
          // No parent is passed for top-level SRT definitions.
          this.importSRTDefinition.importSRTDefinition(this.currentImportedElement, null);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-distribution-app");
      // First pass over software-distribution-app creates the applications themselves. Their
      // server associations are added later, after the servers have been imported.
      Iterator<Element> softwareDistributionApps = data.getChildren("software-distribution-app").iterator();
      while (softwareDistributionApps.hasNext())
      {
        this.currentImportedElement = softwareDistributionApps.next();
        try
        {
          this.importSoftwareDistributionApp.importSoftwareDistributionApp(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-module");
      // Software modules come before software categories, which go through the same importer, and
      // before top-level software and installable packages.
      Iterator<Element> softwareModules = data.getChildren("software-module").iterator();
      while (softwareModules.hasNext())
      {
        this.currentImportedElement = softwareModules.next();
        try
        {
          this.softwareModuleImporter.importSoftwareModule(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-category");
      Iterator<Element> softwareCategories = data.getChildren("software-category").iterator();
      while (softwareCategories.hasNext())
      {
        this.currentImportedElement = softwareCategories.next();
        try
        {
          this.softwareModuleImporter.importSoftwareCategory(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software");
      // Top-level software elements are imported after modules and categories and before
      // installable packages.
      Iterator<Element> softwareElements = data.getChildren("software").iterator();
      while (softwareElements.hasNext())
      {
        this.currentImportedElement = softwareElements.next();
        try
        {
          // Top-level software elements are imported with no owning object.
          this.installablePackageImporter.importSoftwareProduct(this.currentImportedElement, null);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("installable-package");
      // Installable packages use the same importer as the software block just above.
      Iterator<Element> installablePackages = data.getChildren("installable-package").iterator();
      while (installablePackages.hasNext())
      {
        this.currentImportedElement = installablePackages.next();
        try
        {
          this.installablePackageImporter.importInstallablePackage(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-resource");
      Iterator<Element> softwareResources = data.getChildren("software-resource").iterator();
      while (softwareResources.hasNext())
      {
        this.currentImportedElement = softwareResources.next();
        try
        {
          // Top-level software resources are passed with null in the first and third positions and
          // the element in the middle.
          this.softwareResourceImporter.importSoftwareResourceElement(null, this.currentImportedElement, null);
          
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-patch");
      Iterator<Element> softwarePatches = data.getChildren("software-patch").iterator();
      while (softwarePatches.hasNext())
      {
        this.currentImportedElement = softwarePatches.next();
        try
        {
          // Top-level patches are passed with null as the second argument.
          this.softwarePatchImporter.importSoftwarePatch(this.currentImportedElement, null);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // All software-stack elements are passed in one call, so the whole batch succeeds or fails
      // under the single label "software-stack". An empty list is still passed, and it is still
      // reported as loaded.
      logImport("software-stack");
      try
      {
        // getChildren yields the root's software-stack children in document order, and the
        // importer receives the whole list in one call.
        this.softwareStackImporter.importSoftwareStacks(data.getChildren("software-stack"));
        outputLoadedElement("software-stack");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "software-stack");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "software-stack");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "software-stack");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "software-stack");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      // Commits the stack batch as one unit when unsafe is set, just as after each single element.
      commit();
      logImport("blade-admin-server");
      // Blade admin servers come after the software kinds and before spare pools.
      Iterator<Element> bladeAdminServers = data.getChildren("blade-admin-server").iterator();
      while (bladeAdminServers.hasNext())
      {
        this.currentImportedElement = bladeAdminServers.next();
        try
        {
          this.importBladeAdminServer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("spare-pool");
      // Spare pools come before virtual IPs, application modules and business applications.
      Iterator<Element> sparePools = data.getChildren("spare-pool").iterator();
      while (sparePools.hasNext())
      {
        this.currentImportedElement = sparePools.next();
        try
        {
          this.sparePool.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("virtual-ip");
      Iterator<Element> virtualIps = data.getChildren("virtual-ip").iterator();
      while (virtualIps.hasNext())
      {
        this.currentImportedElement = virtualIps.next();
        try
        {
          this.importVirtualIp.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("software-application-module");
      // Software application modules come before business applications.
      Iterator<Element> softwareApplicationModules = data.getChildren("software-application-module").iterator();
      while (softwareApplicationModules.hasNext())
      {
        this.currentImportedElement = softwareApplicationModules.next();
        try
        {
          this.importApplicationModule.importApplicationModule(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("business-application");
      Iterator<Element> businessApplications = data.getChildren("business-application").iterator();
      while (businessApplications.hasNext())
      {
        this.currentImportedElement = businessApplications.next();
        try
        {
          this.bizAppImporter.importBusinessApplication(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("objective-analyzer-type");
      // Objective analyzer types come after business applications and before customers.
      Iterator<Element> objectiveAnalyzerTypes = data.getChildren("objective-analyzer-type").iterator();
      while (objectiveAnalyzerTypes.hasNext())
      {
        this.currentImportedElement = objectiveAnalyzerTypes.next();
        try
        {
          this.xmlObjectiveAnalyzerType.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("customer");
      // Customers come before terminal servers and servers.
      Iterator<Element> customers = data.getChildren("customer").iterator();
      while (customers.hasNext())
      {
        this.currentImportedElement = customers.next();
        try
        {
          this.xmlCustomer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("terminal-server");
      // Terminal servers are imported just before servers.
      Iterator<Element> terminalServers = data.getChildren("terminal-server").iterator();
      while (terminalServers.hasNext())
      {
        this.currentImportedElement = terminalServers.next();
        try
        {
          this.terminalServer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("server");
      // Servers come after all network, storage, software and customer kinds above. The passes
      // that follow link discoveries and software distribution apps to them.
      Iterator<Element> servers = data.getChildren("server").iterator();
      while (servers.hasNext())
      {
        this.currentImportedElement = servers.next();
        try
        {
          this.importServer.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // Second pass over the same software-distribution-app elements. It links the applications to
      // servers now that the server block above has run.
      logImport("software-distribution-app");
      Iterator<Element> softwareDistributionAppsForServers = data.getChildren("software-distribution-app").iterator();
      while (softwareDistributionAppsForServers.hasNext())
      {
        this.currentImportedElement = softwareDistributionAppsForServers.next();
        try
        {
          this.importSoftwareDistributionApp.importSoftwareDistAppServerAssociation(this.currentImportedElement);
          // A successful link adds the application's label to elementsLoaded again, so an
          // application that succeeds in both passes is listed twice.
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // Second pass over discovery elements to link them to servers, which now exist.
      logImport("discovery");
      Iterator<Element> discoveriesForServers = data.getChildren("discovery").iterator();
      while (discoveriesForServers.hasNext())
      {
        this.currentImportedElement = discoveriesForServers.next();
        try
        {
          this.xmlDiscovery.importDiscoveryServerAssociation(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // Third pass over discovery elements to link them to discovery wizards.
      logImport("discovery");
      Iterator<Element> discoveriesForWizards = data.getChildren("discovery").iterator();
      while (discoveriesForWizards.hasNext())
      {
        this.currentImportedElement = discoveriesForWizards.next();
        try
        {
          this.xmlDiscovery.importDiscoveryWizardAssociation(this.currentImportedElement);
          // A discovery element that succeeds in all three passes appears three times in
          // elementsLoaded.
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("virtual-server-template");
      // Virtual server templates come after the discovery link passes and before images.
      Iterator<Element> virtualServerTemplates = data.getChildren("virtual-server-template").iterator();
      while (virtualServerTemplates.hasNext())
      {
        this.currentImportedElement = virtualServerTemplates.next();
        try
        {
          this.importVirtualServerTemplate.importServerTemplate(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("image");
      // Images are imported after virtual server templates.
      Iterator<Element> images = data.getChildren("image").iterator();
      while (images.hasNext())
      {
        this.currentImportedElement = images.next();
        try
        {
          this.softwareImageImporter.importImage(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("srt-inventory-group-association");
      // SRT inventory group associations run here, before the inventory-group block further down.
      Iterator<Element> srtInventoryGroupAssociations = data.getChildren("srt-inventory-group-association").iterator();
      while (srtInventoryGroupAssociations.hasNext())
      {
        this.currentImportedElement = srtInventoryGroupAssociations.next();
        try
        {
          this.importSRTGroupAssociation.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("repository");
      // Repositories come after the SRT associations and before the two backup steps.
      Iterator<Element> repositories = data.getChildren("repository").iterator();
      while (repositories.hasNext())
      {
        this.currentImportedElement = repositories.next();
        try
        {
          this.importExternalRepository.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      try
      {
        // Runs on the whole document, after servers and repositories exist, so the managed systems
        // can be found. It is reported under one label.
        this.importBackup.importBackupSystemManagedSystemAssociations(data);
        outputLoadedElement("backup system managed system associations");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "backup system managed system associations");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "backup system managed system associations");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "backup system managed system associations");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "backup system managed system associations");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      // Commits the associations before backup entries are imported.
      commit();
      try
      {
        // Backup entries are imported after the associations above have been committed.
        this.importBackup.importBackupEntry(data);
        outputLoadedElement("backup entry");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "backup entry");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "backup entry");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "backup entry");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "backup entry");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      // Commits the backup entries before the query step.
      commit();
      logImport("query");
      // The query importer is built only when at least one query element is present. It uses the
      // connection from the base class.
      if (!data.getChildren("query").isEmpty())
      {
        // Built per run and only when queries exist, unlike the importers held in fields.
        ImportQuery importQuery = new ImportQuery(super.getConnection());
        
        Iterator<Element> iterQuery = data.getChildren("query").iterator();
        while (iterQuery.hasNext())
        {
          this.currentImportedElement = iterQuery.next();
          try
          {
            importQuery.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
      }
      logImport("kanaha-config");
      // Only the first kanaha-config child is imported here; any further ones are ignored. This
      // step is not followed by a commit of its own.
      this.currentImportedElement = data.getChild("kanaha-config");
      if (this.currentImportedElement != null) {
        try
        {
          // dcm-object entries are applied one by one. A failure in one stops the rest of this
          // kanaha-config, and the whole element is recorded as not loaded.
          importKanahaConfig(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
      }
      logImport("cluster-domain");
      // Cluster domains come after kanaha-config and before admin domains.
      Iterator<Element> clusterDomains = data.getChildren("cluster-domain").iterator();
      while (clusterDomains.hasNext())
      {
        this.currentImportedElement = clusterDomains.next();
        try
        {
          // Top-level cluster domains are imported with no parent.
          this.importClusterDomain.importClusterDomain(null, this.currentImportedElement);
          
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("admin-domain");
      // Admin domains come after cluster domains and before server templates.
      Iterator<Element> adminDomains = data.getChildren("admin-domain").iterator();
      while (adminDomains.hasNext())
      {
        this.currentImportedElement = adminDomains.next();
        try
        {
          // Also receives the source file name. That name is an empty string when the import did
          // not start from a file.
          this.importAdminDomain.importAdminDomain(this.currentImportedElement, this.currentFileName);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("server-template");
      // Server templates are the last kind before inventory groups.
      Iterator<Element> serverTemplates = data.getChildren("server-template").iterator();
      while (serverTemplates.hasNext())
      {
        this.currentImportedElement = serverTemplates.next();
        try
        {
          this.importServerTemplate.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("inventory-group");
      Iterator<Element> inventoryGroups = data.getChildren("inventory-group").iterator();
      while (inventoryGroups.hasNext())
      {
        this.currentImportedElement = inventoryGroups.next();
        // A missing for-security attribute parses as false.
        String forSecurity = this.currentImportedElement.getAttributeValue("for-security");
       
        try
        {
          // importElement returns the group's id, which is kept only when the group is flagged for
          // security.
          int groupId = this.importInventoryGroup.importElement(this.currentImportedElement);
          // The group is committed before its id is recorded, so the later security step refers
          // only to committed groups. This loop does not commit on the failure path.
          commit();
          // Boolean.parseBoolean is true only for the text true in any letter case, so values such
          // as yes or 1 count as false.
          if (Boolean.parseBoolean(forSecurity))
          {
            // The id is collected for importSecurityInformationForGroup, which runs after all
            // other steps.
            this.listOfIdsOfGroupForSecurity.add(Integer.valueOf(groupId));
          }
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          // The next commit() call, in the discovery-wizard pass below or a later step, commits
          // whatever this failed group left in the transaction when unsafe is set.
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
      }
      // Discovery wizard links to inventory groups and targets run here because both the groups
      // and the wizards already exist. The two steps are handled independently, so the second
      // still runs when the first fails. On success the element is listed as loaded twice.
      Iterator<Element> discoveryWizardsForGroups = data.getChildren("discovery-wizard").iterator();
      while (discoveryWizardsForGroups.hasNext())
      {
        this.currentImportedElement = discoveryWizardsForGroups.next();
        try
        {
          this.xmlDiscoveryWizard.importGroupAssociation(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        try
        {
          this.xmlDiscoveryWizard.importAssociatedTargets(this.currentImportedElement);
          // With the early discovery-wizard pass, a wizard that succeeds in all three calls
          // appears three times in elementsLoaded.
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        // One commit covers both links of the wizard.
        commit();
      }
      logImport("new-services");
      // Child elements of new-devices are imported in greenfield mode. The mode is switched on
      // here and stays on for the rest of this run.
      Element newDevices = data.getChild("new-devices");
      if (newDevices != null)
      {
        // Nothing in this class sets greenfield back to false, so after any run with new-devices,
        // later runs on this instance also start in greenfield mode.
        setGreenfield(true);
        // Within new-devices the order is subnetworks, switches, storage subsystems, servers, then
        // load balancers; other child kinds of new-devices are not read.
        Iterator<Element> newSubnetworks = newDevices.getChildren("subnetwork").iterator();
        while (newSubnetworks.hasNext())
        {
          this.currentImportedElement = newSubnetworks.next();
          try
          {
            this.subnetwork.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
        Iterator<Element> newSwitches = newDevices.getChildren("switch").iterator();
        while (newSwitches.hasNext())
        {
          this.currentImportedElement = newSwitches.next();
          try
          {
            this.importSwitch.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
        // Storage subsystems under new-devices come after the new switches and before the new
        // servers.
        Iterator<Element> newStorageSubsystems = newDevices.getChildren("storage-subsystem").iterator();
        while (newStorageSubsystems.hasNext())
        {
          this.currentImportedElement = newStorageSubsystems.next();
          try
          {
            this.importSanFrame.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
        // Servers under new-devices come after the new storage subsystems.
        Iterator<Element> newServers = newDevices.getChildren("server").iterator();
        while (newServers.hasNext())
        {
          this.currentImportedElement = newServers.next();
          try
          {
            this.importServer.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
        // Load balancers under new-devices are the last kind in that block.
        Iterator<Element> newLoadBalancers = newDevices.getChildren("load-balancer").iterator();
        while (newLoadBalancers.hasNext())
        {
          this.currentImportedElement = newLoadBalancers.next();
          try
          {
            this.importLoadBalancer.importElement(this.currentImportedElement);
            outputLoadedElement(this.currentImportedElement);
          }
          catch (DataCenterSystemException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DataCenterException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmAccessException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          catch (DcmImportException ex)
          {
            outputErroneousElement(ex, this.currentImportedElement);
            if (!this.continueonerror) {
              throw ex;
            }
          }
          commit();
        }
      }
      logImport("compliance");
	// Compliance, task-job and tpm-task elements come after the new-devices block, in that order.
	Iterator<Element> compliances = data.getChildren("compliance").iterator();
      while (compliances.hasNext())
      {
        this.currentImportedElement = compliances.next();
        try
        {
          this.importCompliance.importCompliance(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("task-job");
	  // Task jobs come after compliance and before tpm-task elements.
	  Iterator<Element> taskJobs = data.getChildren("task-job").iterator();
      while (taskJobs.hasNext())
      {
        this.currentImportedElement = taskJobs.next();
        try
        {
          this.importTaskJob.importTaskJob(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      logImport("tpm-task");
	  // tpm-task elements are the last per-element kind before the retry and security steps.
	  Iterator<Element> tpmTasks = data.getChildren("tpm-task").iterator();
      while (tpmTasks.hasNext())
      {
        this.currentImportedElement = tpmTasks.next();
        try
        {
          this.importTpmTask.importTpmTask(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      
      // Elements that the interface card importer set aside as retriable are tried again here,
      // once everything else they might depend on has been imported.
      try
      {
        // Runs after the tpm-task block and before the security step. Its outcome is reported
        // under a single label.
        importRetriableElements();
        outputLoadedElement("retrieable elements");
      }
      catch (DataCenterSystemException ex)
      {
        outputErroneousElement(ex, "retriable elements");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DataCenterException ex)
      {
        outputErroneousElement(ex, "retriable elements");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmAccessException ex)
      {
        outputErroneousElement(ex, "retriable elements");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      catch (DcmImportException ex)
      {
        outputErroneousElement(ex, "retriable elements");
        if (!this.continueonerror) {
          throw ex;
        }
      }
      // Runs only when security info is requested. It uses every id gathered in
      // listOfIdsOfGroupForSecurity.
      if (importSecurityInfo) {
        try
        {
          // No commit() directly follows this step. The next per-element commit below, or the
          // stream entry point's final commit, persists what it wrote.
          importSecurityInformationForGroup();
          outputLoadedElement("security info");
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, "security info");
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, "security info");
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, "security info");
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, "security info");
          if (!this.continueonerror) {
            throw ex;
          }
        }
      }
      // Image library repositories come before master and clone entries, which refer to them.
      Iterator<Element> kvmRepositories = data.getChildren("image-library-kvm-repository").iterator();
      while (kvmRepositories.hasNext())
      {
        this.currentImportedElement = kvmRepositories.next();
        try
        {
          // KVM repositories come first of the four image library repository kinds.
          this.ilKVMRepImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      Iterator<Element> vmcRepositories = data.getChildren("image-library-vmc-repository").iterator();
      while (vmcRepositories.hasNext())
      {
        this.currentImportedElement = vmcRepositories.next();
        try
        {
          // vmc repositories come after the kvm ones and before the vmfs ones.
          this.ilVMCRepImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      Iterator<Element> vmfsRepositories = data.getChildren("image-library-vmfs-repository").iterator();
      while (vmfsRepositories.hasNext())
      {
        this.currentImportedElement = vmfsRepositories.next();
        try
        {
          // vmfs repositories come before the wca ones.
          this.ilVMFSRepImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      Iterator<Element> wcaRepositories = data.getChildren("image-library-wca-repository").iterator();
      while (wcaRepositories.hasNext())
      {
        this.currentImportedElement = wcaRepositories.next();
        try
        {
          // wca repositories are the last repository kind before the master image entries.
          this.ilWCARepImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // master image entries are imported after the repositories
      Iterator<Element> masterImageEntries = data.getChildren("image-library-master-image-entry").iterator();
      while (masterImageEntries.hasNext())
      {
        this.currentImportedElement = masterImageEntries.next();
        try
        {
          this.ilMasterImageImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        commit();
      }
      // clone image entries are imported after the master image entries
      Iterator<Element> cloneImageEntries = data.getChildren("image-library-clone-image-entry").iterator();
      while (cloneImageEntries.hasNext())
      {
        this.currentImportedElement = cloneImageEntries.next();
        try
        {
          this.ilCloneImageImporter.importElement(this.currentImportedElement);
          outputLoadedElement(this.currentImportedElement);
        }
        catch (DataCenterSystemException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DataCenterException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmAccessException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        catch (DcmImportException ex)
        {
          outputErroneousElement(ex, this.currentImportedElement);
          if (!this.continueonerror) {
            throw ex;
          }
        }
        // Last per-step commit of the run. The stream entry point commits once more after this
        // method returns.
        commit();
      }
    }	
    catch (DataCenterException ex)
    {
      // Reached when a step rethrows or an uncaught exception type escapes. With continueonerror
      // false the element has already been printed once by outputErroneousElement, so it then
      // appears twice on System.err.
      outputXmlElement(this.currentImportedElement);
      throw ex;
    }
    catch (DcmImportException ex)
    {
      outputXmlElement(this.currentImportedElement);
      throw ex;
    }
    catch (DcmAccessException ex)
    {
      outputXmlElement(this.currentImportedElement);
      throw ex;
    }
    catch (UTFDataFormatException utfdfe)
    {
      // UTFDataFormatException is an IOException, so it has to be caught before the IOException
      // handler below to be turned into the not-UTF-8 error.
      outputXmlElement(this.currentImportedElement);
      // currentFileName is the name given to the last importData(String, boolean) call on this
      // instance, or empty if there was none.
      throw new DcmImportException(ErrorCode.COPCOM300ExmlimportFile_NotUTF8Encoded, 
        this.currentFileName, utfdfe);
    }
    catch (IOException ioe)
    {
      outputXmlElement(this.currentImportedElement);
      throw ioe;
    }
    catch (SQLException ex)
    {
      outputXmlElement(this.currentImportedElement);
      throw ex;
    }
    catch (DataCenterSystemException ex)
    {
      outputXmlElement(this.currentImportedElement);
      throw ex;
    }
  }
  
  /**
   * Ids of inventory groups marked for-security. The list is not cleared between runs, so a later
   * run also reapplies the ids gathered in earlier runs.
   */
  private List<Integer> listOfIdsOfGroupForSecurity = new ArrayList();
  
  /**
   * Creates or updates the security condition for each flagged group. It passes unsafe, so that
   * setting also governs this step.
   */
  private void importSecurityInformationForGroup()
  {
    // The list can hold the same id more than once. For example, after two runs that both import a
    // flagged group with id 7 it holds [7, 7], and the condition is created or updated twice.
    for (Integer groupId : this.listOfIdsOfGroupForSecurity) {
      this.importInventoryGroup.createAndUpdateConditionForGroup(groupId, this.unsafe);
    }
  }
  
  /**
   * Delegates the retry of set-aside elements to the interface card importer.
   */
  private void importRetriableElements()
  {
    this.importInterfaceCard.importRetriableElements();
  }
  
  /**
   * Entry point for a top-level category, which has no parent.
   */
  @Override
  protected void importDeviceModelCategory(Element data)
    throws SQLException, DcmAccessException, IOException
  {
    importDeviceModelCategory(data, null);
  }
  
  /**
   * Imports a category and, recursively, its nested categories, matching existing categories by
   * name. A new category is created with the id attribute, but its stored id is then re-read and
   * used as the parent for its children. An existing category keeps its id. Its parent is changed
   * only when a non-null parent is given and differs, so a top-level import never clears an
   * existing parent. A missing or non-numeric id attribute throws NumberFormatException, even when
   * the category already exists.
   */
  protected void importDeviceModelCategory(Element data, Integer parentId)
    throws SQLException, DcmAccessException, IOException
  {
    int id = Integer.parseInt(data.getAttributeValue("id"));
    String name = data.getAttributeValue("name");
    String description = data.getAttributeValue("description");
    
    // Lookup is by name only, so two elements with the same name map to one category. The second
    // one finds the first and at most changes its parent.
    DeviceModelCategory category = DeviceModelCategory.findByName(this.conn, name);
    if (category == null)
    {
      category = DeviceModelCategory.createDeviceModelCategory(this.conn, id, name, description);
      // The parent is set even when parentId is null, so a new top-level category is written with
      // no parent.
      category.setParentCategoryId(parentId);
      id = category.getId();
      category.update(this.conn);
    }
    else
    {
      id = category.getId();
      // For example, an existing category with parent 3 imported at top level keeps 3. Imported
      // under a category whose stored id is 9, it is moved to 9 and updated. Imported under 3
      // again, no update is made.
      if ((parentId != null) && (!parentId.equals(category.getParentCategoryId())))
      {
        category.setParentCategoryId(parentId);
        category.update(this.conn);
      }
    }
    // Children are linked to this category's stored id. For example, with an id attribute of 5 but
    // a stored id of 12, the children get parent 12.
    parentId = new Integer(id);
    Iterator<Element> i = data.getChildren("device-model-category").iterator();
    // Recursion follows the XML nesting, one level per nested device-model-category element.
    while (i.hasNext())
    {
      Element deviceModelCategory = i.next();
      
      importDeviceModelCategory(deviceModelCategory, parentId);
    }
  }
  
  /**
   * Applies each dcm-object entry in kanaha-config.
   */
  @Override
  protected void importKanahaConfig(Element data)
    throws DcmAccessException
  {
    // Only dcm-object children are read; any other children of kanaha-config are ignored here.
    Iterator<Element> i = data.getChildren("dcm-object").iterator();
    while (i.hasNext())
    {
      Element objectData = i.next();
      
      // An exception from one object stops this loop, so later dcm-object entries are not applied.
      importDcmObjectConfig(objectData);
    }
  }
  
  /**
   * Applies settings to one existing object. It is found by a numeric id attribute when one is
   * present, and otherwise by its type and name. data-acquisition is allowed only on a Cluster and
   * ipaddress-history only on a Nic; on any other type, either one throws
   * InvalidConfigurationContextException. Properties and policies are applied after the typed
   * children.
   */
  protected void importDcmObjectConfig(Element data)
    throws DcmAccessException
  {
    DcmObjectType type;
    int id;
    String stringId = data.getAttributeValue("id");
    // An id attribute takes precedence; the type and name attributes are then not read at all.
    if (stringId != null)
    {
      // A non-numeric id throws NumberFormatException.
      id = Integer.parseInt(stringId);
      type = getDcmObjectType(id);
    }
    else
    {
      type = getDcmObjectType(data.getAttributeValue("type"));
      String name = data.getAttributeValue("name");
      id = getDcmObjectId(type, name);
    }
    // All children are scanned, but this loop acts only on data-acquisition and ipaddress-history.
    // Property and dcm-policy children are handled after it.
    Iterator<Element> i = data.getChildren().iterator();
    while (i.hasNext())
    {
      Element child = i.next();
      if ("data-acquisition".equals(child.getName()))
      {
        // The types are compared with ==, so this matches only when getDcmObjectType returns the
        // very Cluster.TYPE instance; the Nic check below works the same way.
        if (type == Cluster.TYPE) {
          this.xmlCluster.importDataAcquisitionConfig(id, child);
        } else {
          // Thrown on the first misplaced child. Children before it have already been applied, and
          // the properties and policies of this object are not imported.
          throw new InvalidConfigurationContextException(type.getName(), "data-acquisition");
        }
      }
      else if ("ipaddress-history".equals(child.getName()))
      {
        if (type == Nic.TYPE) {
          this.networking.importIpaddressHistory(id, child);
        } else {
          throw new InvalidConfigurationContextException(type.getName(), "ipaddress-history");
        }
      }
    }
    // Properties and policies are applied to every object type.
    this.properties.importElements(id, data.getChildren("property"));
    this.xmlDcmPolicy.importElements(new Integer(id), data.getChildren("dcm-policy"));
  }
  
  /**
   * Property name searched for by findRepositoryDir and written by importRepositoryDir.
   */
  private static String PACKAGE_REPOSITORY_DIR_KEY = "PackageRepositoryDir";
  /**
   * Holds the name given to the last importData(String, boolean) call on this instance. It is
   * empty until then and is not cleared afterwards.
   */
  private String currentFileName = "";
  /**
   * Public and updated by every step of a run. After the run it still points at the last element
   * processed, and the JDOMException handlers of the entry points dump whatever it holds.
   */
  public Element currentImportedElement = null;
  
  /**
   * Looks for the value of PackageRepositoryDir under the DEPLOYMENT_ENGINE component, and only in
   * the dcm-object whose id is "0". The first match wins, and the value is returned with a
   * trailing slash added. Returns null when there is no such entry. A missing value attribute is
   * passed on as null.
   */
  private String findRepositoryDir(Element data)
  {
    // getChild returns the first kanaha-config child, the same one the later full kanaha-config
    // step imports.
    Element kanahaconfig = data.getChild("kanaha-config");
    if (kanahaconfig != null)
    {
      Iterator<Element> i = kanahaconfig.getChildren("dcm-object").iterator();
      while (i.hasNext())
      {
        Element objectData = i.next();
        
        String idStr = objectData.getAttributeValue("id");
        // The id text must match exactly, so 00 or a padded 0 does not count.
        if ((idStr != null) && (idStr.equals("0")))
        {
          // Every child of the dcm-object is checked, whatever its element name, as long as it
          // carries matching component and name attributes.
          List<Element> props = objectData.getChildren();
          Iterator<Element> iProp = props.iterator();
          while (iProp.hasNext())
          {
            Element propData = iProp.next();
            String component = propData.getAttributeValue("component");
            if ((component != null) && (component.equals("DEPLOYMENT_ENGINE")))
            {
              String name = propData.getAttributeValue("name");
              if ((name != null) && (name.equals(PACKAGE_REPOSITORY_DIR_KEY)))
              {
                // If the matching entry is a property element, the later kanaha-config step passes
                // it to the property importer as well.
                String value = propData.getAttributeValue("value");
                value = PathHelper.addEndSlash(value);
                return value;
              }
            }
          }
        }
      }
    }
    // null means no entry was found, for example when there is no kanaha-config, no dcm-object
    // with id 0, or no child with the matching component and name.
    return null;
  }
  
  /**
   * Stores the repository directory as a DEPLOYMENT_ENGINE property on the KANAHA object. When
   * there is no such entry, nothing is changed.
   */
  private void importRepositoryDir(Element data)
  {
    String value = findRepositoryDir(data);
    if (value != null) {
      // Writes component, object id, key and value in one call. No commit happens here; the step's
      // caller relies on a later commit().
      this.properties.setProperty(KanahaComponent.DEPLOYMENT_ENGINE.getId(), DcmObjectId.KANAHA.getId(), 
        PACKAGE_REPOSITORY_DIR_KEY, value);
    }
  }
  
  /**
   * Prefers the user.dir value from the CLI user context, falling back to the JVM's user.dir.
   */
  private static String getUserDir()
  {
    // The CLI context is consulted first, so a CLI session's working directory takes precedence
    // over the JVM's.
    Properties cliContext = CliUserContext.getContext();
    String userDir = cliContext.getProperty("user.dir");
    if (userDir == null) {
      userDir = System.getProperty("user.dir");
    }
    return userDir;
  }
  
  /**
   * Deletes a router by id. It throws ObjectNotFoundException with the id when no router has that
   * id.
   */
  public void deleteRouter(int objectId)
    throws DcmAccessException
  {
    Router router = Router.findById(this.conn, objectId);
    if (router == null) {
      // The id is passed as text for the error message.
      throw new ObjectNotFoundException(NetworkingErrorCode.COPNET023ERouterNotFound, 
        Integer.toString(objectId));
    }
    // No commit is made here, so the deletion persists only when the connection is committed
    // later.
    Router.delete(this.conn, objectId);
  }
}
