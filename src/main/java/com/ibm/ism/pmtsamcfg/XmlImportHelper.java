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
  
  private final ImportCluster xmlCluster;
  private final ImportCustomer xmlCustomer;
  private final ImportDeviceModel deviceModel;
  private final ImportNetworking networking;
  private final ImportProperties properties;
  private final ImportPowerUnit xmlPowerUnit;
  private final ImportSoftwareModule softwareModuleImporter;
  private final ImportInstallablePackage installablePackageImporter;
  private final ImportSoftwarePatch softwarePatchImporter;
  private final ImportSoftwareStack softwareStackImporter;
  private final ImportImage softwareImageImporter;
  private final ImportSoftwareResource softwareResourceImporter;
  private final ImportSparePool sparePool;
  private final ImportServer importServer;
  private final ImportDynamicIpaddressRange dynamicIpaddressRange;
  private final ImportSubnetwork subnetwork;
  private final ImportSwitch importSwitch;
  private final ImportLoadBalancer importLoadBalancer;
  private final ImportVlan importVlan;
  private final ImportSwitchNetworking switchNetworking;
  private final ImportTerminalServer terminalServer;
  private final ImportDiscovery xmlDiscovery;
  private final ImportDiscoveryWizard xmlDiscoveryWizard;
  private final ImportDcmPolicy xmlDcmPolicy;
  private final ImportVirtualServerTemplate importVirtualServerTemplate;
  private final ImportObjectiveAnalyzerType xmlObjectiveAnalyzerType;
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
  private final ImportBackup importBackup;
  private final ImportBootServer importBootServer;
  private final ImportFileRepository importFileRepository;
  private final ImportExternalRepository importExternalRepository;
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
  private final ImportInventoryGroup importInventoryGroup;
  private final ImportSRTDefinition importSRTDefinition;
  private final ImportBusinessApplication bizAppImporter;
  private final ImportDcdManagementCenter importDcdMc;
  private final ImportCompliance importCompliance;
  private final ImportUserDefinedRoles importUserDefinedRoles;
  private final ImportTaskJob importTaskJob;
  private final ImportTpmTask importTpmTask;
  private final ImportSRTGroupAssociation importSRTGroupAssociation;
  private final ImportInterfaceCard importInterfaceCard;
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
    catch (IOException localIOException) {}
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
    this.dataErrors = true;
    try
    {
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
        this.elementsNotLoadedExceptions[i] = ex;
        
        this.xmlOutputter.output(element, System.err);
        System.err.print("\n");
      }
    }
    catch (IOException localIOException) {}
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
      this.elementsLoaded[i] = new String(element);
    }
  }
  
  /**
   * String form of the failure record. The label itself is printed in place of an XML dump.
   */
  private void outputErroneousElement(Exception ex, String element)
  {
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
      SAXBuilder builder = new SAXBuilder();
      builder.setExpandEntities(true);
      builder.setValidation(true);
      // Here the resolver is built with false; the file entry point uses the no-argument form.
      builder.setEntityResolver(new SAXEntityResolver(false));
      BufferedInputStream bufferedStream = new BufferedInputStream(inputData);
      Element data = builder.build(bufferedStream).getRootElement();
      importData(data, importSecurityInfo);
      // This commit does not depend on unsafe.
      this.conn.commit();
    }
    catch (JDOMException ex)
    {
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
    if (commit) {
      this.unsafe = true;
    }
    // Kept so that an admin-domain import and the not-UTF-8 error can name the source file.
    this.currentFileName = filename;
    BufferedInputStream bufferedStream = null;
    
    URL url = new URL(filename);
    String inputFilename = url.getFile();
    File inputFile = new File(inputFilename);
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
    this.dataErrors = false;
    this.elementsNotLoaded = null;
    this.elementsLoaded = null;
    try
    {
      // Role-based groups are gathered first and then imported in one call. Their success or
      // failure is reported under the single label "role based groups". Each group element is also
      // listed as loaded once it has been gathered.
      List<Element> listOfGroups = new ArrayList();
      Iterator<Element> i = data.getChildren("role-base-group").iterator();
      while (i.hasNext()) {
    	  this.currentImportedElement = ((Element)i.next());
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
   		 this.importUserDefinedRoles.importRoleBaseGroups(listOfGroups);
   		 outputLoadedElement("role based groups");
   	 }
      catch (DataCenterSystemException ex)
      {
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
      Iterator<Element> i1 = data.getChildren("device-model-category").iterator();
      while (i1.hasNext())
      {
        this.currentImportedElement = ((Element)i1.next());
        try
        {
          importDeviceModelCategory(this.currentImportedElement);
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
      logImport("device-model");
      Iterator<Element> i2 = data.getChildren("device-model").iterator();
      while (i2.hasNext())
      {
        this.currentImportedElement = ((Element)i2.next());
        try
        {
          this.deviceModel.importDeviceModel(this.currentImportedElement);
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
      logImport("discovery-wizard");
      Iterator<Element> i3 = data.getChildren("discovery-wizard").iterator();
      while (i3.hasNext())
      {
        this.currentImportedElement = ((Element)i3.next());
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
      Iterator<Element> i4 = data.getChildren("discovery").iterator();
      while (i4.hasNext())
      {
        this.currentImportedElement = ((Element)i4.next());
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
      Iterator<Element> i5 = data.getChildren("requirement-specifications").iterator();
      while (i5.hasNext())
      {
        this.currentImportedElement = ((Element)i5.next());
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
      Iterator<Element> i6 = data.getChildren("resource-type-specifications").iterator();
      while (i6.hasNext())
      {
        this.currentImportedElement = ((Element)i6.next());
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
      Iterator<Element> i7 = data.getChildren("address-space").iterator();
      while (i7.hasNext()) {
        ImportBase.logDeprecatedXMLElement((Element)i7.next());
      }
      logImport("dynamic-ipaddress-range");
      Iterator<Element> i8 = data.getChildren("dynamic-ipaddress-range").iterator();
      while (i8.hasNext())
      {
        this.currentImportedElement = ((Element)i8.next());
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
      Iterator<Element> i9 = data.getChildren("subnetwork").iterator();
      while (i9.hasNext())
      {
        this.currentImportedElement = ((Element)i9.next());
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
      Iterator<Element> i10 = data.getChildren("vlan").iterator();
      while (i10.hasNext())
      {
        this.currentImportedElement = ((Element)i10.next());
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
      Iterator<Element> i11 = data.getChildren("acl").iterator();
      while (i11.hasNext())
      {
        this.currentImportedElement = ((Element)i11.next());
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
      Iterator<Element> i12 = data.getChildren("raid-redundancy").iterator();
      while (i12.hasNext())
      {
        this.currentImportedElement = ((Element)i12.next());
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
      Iterator<Element> i13 = data.getChildren("storage-function-type").iterator();
      while (i13.hasNext())
      {
        this.currentImportedElement = ((Element)i13.next());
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
      Iterator<Element> i14 = data.getChildren("storage-policy-setting").iterator();
      while (i14.hasNext())
      {
        this.currentImportedElement = ((Element)i14.next());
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
      Iterator<Element> i15 = data.getChildren("storage-template").iterator();
      while (i15.hasNext())
      {
        this.currentImportedElement = ((Element)i15.next());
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
      Iterator<Element> i16 = data.getChildren("volume-container-setting").iterator();
      while (i16.hasNext())
      {
        this.currentImportedElement = ((Element)i16.next());
        try
        {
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
      Iterator<Element> i17 = data.getChildren("san").iterator();
      while (i17.hasNext())
      {
        this.currentImportedElement = ((Element)i17.next());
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
      Iterator<Element> i18 = data.getChildren("storage-allocation-pool").iterator();
      while (i18.hasNext())
      {
        this.currentImportedElement = ((Element)i18.next());
        try
        {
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
      Iterator<Element> i19 = data.getChildren("storage-subsystem").iterator();
      while (i19.hasNext())
      {
        this.currentImportedElement = ((Element)i19.next());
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
      Iterator<Element> i20 = data.getChildren("event-type-specifications").iterator();
      while (i20.hasNext())
      {
        this.currentImportedElement = ((Element)i20.next());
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
      Iterator<Element> i21 = data.getChildren("custom-event-consumer").iterator();
      while (i21.hasNext())
      {
        this.currentImportedElement = ((Element)i21.next());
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
      Iterator<Element> i22 = data.getChildren("workflow-event-consumer").iterator();
      while (i22.hasNext())
      {
        this.currentImportedElement = ((Element)i22.next());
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
      Iterator<Element> i23 = data.getChildren("event-subscription").iterator();
      while (i23.hasNext())
      {
        this.currentImportedElement = ((Element)i23.next());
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
      Iterator<Element> i24 = data.getChildren("power-unit").iterator();
      while (i24.hasNext())
      {
        this.currentImportedElement = ((Element)i24.next());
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
      Iterator<Element> i25 = data.getChildren("switch").iterator();
      while (i25.hasNext())
      {
        this.currentImportedElement = ((Element)i25.next());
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
      Iterator<Element> i26 = data.getChildren("switch").iterator();
      while (i26.hasNext())
      {
        this.currentImportedElement = ((Element)i26.next());
        

        commit();
      }
      // Trunks are imported in a separate pass after all switches have been imported.
      Iterator<Element> i27 = data.getChildren("switch").iterator();
      while (i27.hasNext())
      {
        this.currentImportedElement = ((Element)i27.next());
        try
        {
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
      Iterator<Element> i28 = data.getChildren("load-balancer").iterator();
      while (i28.hasNext())
      {
        this.currentImportedElement = ((Element)i28.next());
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
      Iterator<Element> i29 = data.getChildren("boot-server").iterator();
      while (i29.hasNext())
      {
        this.currentImportedElement = ((Element)i29.next());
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
      Iterator<Element> i30 = data.getChildren("file-repository").iterator();
      while (i30.hasNext())
      {
        this.currentImportedElement = ((Element)i30.next());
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
      Iterator<Element> i31 = data.getChildren("dcd-management-center").iterator();
      while (i31.hasNext())
      {
        this.currentImportedElement = ((Element)i31.next());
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
      Iterator<Element> i32 = data.getChildren("srt-definition").iterator();
      while (i32.hasNext())
      {
        this.currentImportedElement = ((Element)i32.next());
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
      Iterator<Element> i33 = data.getChildren("software-distribution-app").iterator();
      while (i33.hasNext())
      {
        this.currentImportedElement = ((Element)i33.next());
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
      Iterator<Element> i34 = data.getChildren("software-module").iterator();
      while (i34.hasNext())
      {
        this.currentImportedElement = ((Element)i34.next());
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
      Iterator<Element> i35 = data.getChildren("software-category").iterator();
      while (i35.hasNext())
      {
        this.currentImportedElement = ((Element)i35.next());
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
      Iterator<Element> i36 = data.getChildren("software").iterator();
      while (i36.hasNext())
      {
        this.currentImportedElement = ((Element)i36.next());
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
      Iterator<Element> i37 = data.getChildren("installable-package").iterator();
      while (i37.hasNext())
      {
        this.currentImportedElement = ((Element)i37.next());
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
      Iterator<Element> i38 = data.getChildren("software-resource").iterator();
      while (i38.hasNext())
      {
        this.currentImportedElement = ((Element)i38.next());
        try
        {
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
      Iterator<Element> i39 = data.getChildren("software-patch").iterator();
      while (i39.hasNext())
      {
        this.currentImportedElement = ((Element)i39.next());
        try
        {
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
      commit();
      logImport("blade-admin-server");
      Iterator<Element> i40 = data.getChildren("blade-admin-server").iterator();
      while (i40.hasNext())
      {
        this.currentImportedElement = ((Element)i40.next());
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
      Iterator<Element> i41 = data.getChildren("spare-pool").iterator();
      while (i41.hasNext())
      {
        this.currentImportedElement = ((Element)i41.next());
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
      Iterator<Element> i42 = data.getChildren("virtual-ip").iterator();
      while (i42.hasNext())
      {
        this.currentImportedElement = ((Element)i42.next());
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
      Iterator<Element> i43 = data.getChildren("software-application-module").iterator();
      while (i43.hasNext())
      {
        this.currentImportedElement = ((Element)i43.next());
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
      Iterator<Element> i44 = data.getChildren("business-application").iterator();
      while (i44.hasNext())
      {
        this.currentImportedElement = ((Element)i44.next());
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
      Iterator<Element> i45 = data.getChildren("objective-analyzer-type").iterator();
      while (i45.hasNext())
      {
        this.currentImportedElement = ((Element)i45.next());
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
      Iterator<Element> i46 = data.getChildren("customer").iterator();
      while (i46.hasNext())
      {
        this.currentImportedElement = ((Element)i46.next());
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
      Iterator<Element> i47 = data.getChildren("terminal-server").iterator();
      while (i47.hasNext())
      {
        this.currentImportedElement = ((Element)i47.next());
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
      Iterator<Element> i48 = data.getChildren("server").iterator();
      while (i48.hasNext())
      {
        this.currentImportedElement = ((Element)i48.next());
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
      Iterator<Element> i49 = data.getChildren("software-distribution-app").iterator();
      while (i49.hasNext())
      {
        this.currentImportedElement = ((Element)i49.next());
        try
        {
          this.importSoftwareDistributionApp.importSoftwareDistAppServerAssociation(this.currentImportedElement);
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
      Iterator<Element> i50 = data.getChildren("discovery").iterator();
      while (i50.hasNext())
      {
        this.currentImportedElement = ((Element)i50.next());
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
      Iterator<Element> i51 = data.getChildren("discovery").iterator();
      while (i51.hasNext())
      {
        this.currentImportedElement = ((Element)i51.next());
        try
        {
          this.xmlDiscovery.importDiscoveryWizardAssociation(this.currentImportedElement);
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
      Iterator<Element> i52 = data.getChildren("virtual-server-template").iterator();
      while (i52.hasNext())
      {
        this.currentImportedElement = ((Element)i52.next());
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
      Iterator<Element> i53 = data.getChildren("image").iterator();
      while (i53.hasNext())
      {
        this.currentImportedElement = ((Element)i53.next());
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
      Iterator<Element> i54 = data.getChildren("srt-inventory-group-association").iterator();
      while (i54.hasNext())
      {
        this.currentImportedElement = ((Element)i54.next());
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
      Iterator<Element> i55 = data.getChildren("repository").iterator();
      while (i55.hasNext())
      {
        this.currentImportedElement = ((Element)i55.next());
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
      commit();
      logImport("query");
      // The query importer is built only when at least one query element is present. It uses the
      // connection from the base class.
      if (!data.getChildren("query").isEmpty())
      {
        ImportQuery importQuery = new ImportQuery(super.getConnection());
        
        Iterator<Element> iterQuery = data.getChildren("query").iterator();
        while (iterQuery.hasNext())
        {
          this.currentImportedElement = ((Element)iterQuery.next());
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
      Iterator<Element> i56 = data.getChildren("cluster-domain").iterator();
      while (i56.hasNext())
      {
        this.currentImportedElement = ((Element)i56.next());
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
      Iterator<Element> i57 = data.getChildren("admin-domain").iterator();
      while (i57.hasNext())
      {
        this.currentImportedElement = ((Element)i57.next());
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
      Iterator<Element> i58 = data.getChildren("server-template").iterator();
      while (i58.hasNext())
      {
        this.currentImportedElement = ((Element)i58.next());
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
      Iterator<Element> i59 = data.getChildren("inventory-group").iterator();
      while (i59.hasNext())
      {
        this.currentImportedElement = ((Element)i59.next());
        // A missing for-security attribute parses as false.
        String forSecurity = this.currentImportedElement.getAttributeValue("for-security");
       
        try
        {
          int groupId = this.importInventoryGroup.importElement(this.currentImportedElement);
          // The group is committed before its id is recorded, so the later security step refers
          // only to committed groups. This loop does not commit on the failure path.
          commit();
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
      Iterator<Element> i60 = data.getChildren("discovery-wizard").iterator();
      while (i60.hasNext())
      {
        this.currentImportedElement = ((Element)i60.next());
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
      logImport("new-services");
      // Child elements of new-devices are imported in greenfield mode. The mode is switched on
      // here and stays on for the rest of this run.
      Element newDevices = data.getChild("new-devices");
      if (newDevices != null)
      {
        setGreenfield(true);
        Iterator<Element> i61 = newDevices.getChildren("subnetwork").iterator();
        while (i61.hasNext())
        {
          this.currentImportedElement = ((Element)i61.next());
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
        Iterator<Element> i62 = newDevices.getChildren("switch").iterator();
        while (i62.hasNext())
        {
          this.currentImportedElement = ((Element)i62.next());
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
        Iterator<Element> i63 = newDevices.getChildren("storage-subsystem").iterator();
        while (i63.hasNext())
        {
          this.currentImportedElement = ((Element)i63.next());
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
        Iterator<Element> i64 = newDevices.getChildren("server").iterator();
        while (i64.hasNext())
        {
          this.currentImportedElement = ((Element)i64.next());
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
        Iterator<Element> i65 = newDevices.getChildren("load-balancer").iterator();
        while (i65.hasNext())
        {
          this.currentImportedElement = ((Element)i65.next());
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
	Iterator<Element> i61 = data.getChildren("compliance").iterator();
      while (i61.hasNext())
      {
        this.currentImportedElement = ((Element)i61.next());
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
	  Iterator<Element> i62 = data.getChildren("task-job").iterator();
      while (i62.hasNext())
      {
        this.currentImportedElement = ((Element)i62.next());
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
	  Iterator<Element> i63 = data.getChildren("tpm-task").iterator();
      while (i63.hasNext())
      {
        this.currentImportedElement = ((Element)i63.next());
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
      Iterator<Element> i64 = data.getChildren("image-library-kvm-repository").iterator();
      while (i64.hasNext())
      {
        this.currentImportedElement = ((Element)i64.next());
        try
        {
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
      Iterator<Element> i65 = data.getChildren("image-library-vmc-repository").iterator();
      while (i65.hasNext())
      {
        this.currentImportedElement = ((Element)i65.next());
        try
        {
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
      Iterator<Element> i66 = data.getChildren("image-library-vmfs-repository").iterator();
      while (i66.hasNext())
      {
        this.currentImportedElement = ((Element)i66.next());
        try
        {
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
      Iterator<Element> i67 = data.getChildren("image-library-wca-repository").iterator();
      while (i67.hasNext())
      {
        this.currentImportedElement = ((Element)i67.next());
        try
        {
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
      Iterator<Element> i68 = data.getChildren("image-library-master-image-entry").iterator();
      while (i68.hasNext())
      {
        this.currentImportedElement = ((Element)i68.next());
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
      Iterator<Element> i69 = data.getChildren("image-library-clone-image-entry").iterator();
      while (i69.hasNext())
      {
        this.currentImportedElement = ((Element)i69.next());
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
        commit();
      }
    }	
    catch (DataCenterException ex)
    {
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
      outputXmlElement(this.currentImportedElement);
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
    
    DeviceModelCategory category = DeviceModelCategory.findByName(this.conn, name);
    if (category == null)
    {
      category = DeviceModelCategory.createDeviceModelCategory(this.conn, id, name, description);
      category.setParentCategoryId(parentId);
      id = category.getId();
      category.update(this.conn);
    }
    else
    {
      id = category.getId();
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
    while (i.hasNext())
    {
      Element deviceModelCategory = (Element)i.next();
      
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
    Iterator<Element> i = data.getChildren("dcm-object").iterator();
    while (i.hasNext())
    {
      Element objectData = (Element)i.next();
      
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
    Iterator<Element> i = data.getChildren().iterator();
    while (i.hasNext())
    {
      Element child = (Element)i.next();
      if ("data-acquisition".equals(child.getName()))
      {
        if (type == Cluster.TYPE) {
          this.xmlCluster.importDataAcquisitionConfig(id, child);
        } else {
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
  
  private static String PACKAGE_REPOSITORY_DIR_KEY = "PackageRepositoryDir";
  private String currentFileName = "";
  public Element currentImportedElement = null;
  
  /**
   * Looks for the value of PackageRepositoryDir under the DEPLOYMENT_ENGINE component, and only in
   * the dcm-object whose id is "0". The first match wins, and the value is returned with a
   * trailing slash added. Returns null when there is no such entry. A missing value attribute is
   * passed on as null.
   */
  private String findRepositoryDir(Element data)
  {
    Element kanahaconfig = data.getChild("kanaha-config");
    if (kanahaconfig != null)
    {
      Iterator<Element> i = kanahaconfig.getChildren("dcm-object").iterator();
      while (i.hasNext())
      {
        Element objectData = (Element)i.next();
        
        String idStr = objectData.getAttributeValue("id");
        if ((idStr != null) && (idStr.equals("0")))
        {
          List<Element> props = objectData.getChildren();
          Iterator<Element> iProp = props.iterator();
          while (iProp.hasNext())
          {
            Element propData = (Element)iProp.next();
            String component = propData.getAttributeValue("component");
            if ((component != null) && (component.equals("DEPLOYMENT_ENGINE")))
            {
              String name = propData.getAttributeValue("name");
              if ((name != null) && (name.equals(PACKAGE_REPOSITORY_DIR_KEY)))
              {
                String value = propData.getAttributeValue("value");
                value = PathHelper.addEndSlash(value);
                return value;
              }
            }
          }
        }
      }
    }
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
      this.properties.setProperty(KanahaComponent.DEPLOYMENT_ENGINE.getId(), DcmObjectId.KANAHA.getId(), 
        PACKAGE_REPOSITORY_DIR_KEY, value);
    }
  }
  
  /**
   * Prefers the user.dir value from the CLI user context, falling back to the JVM's user.dir.
   */
  private static String getUserDir()
  {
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
      throw new ObjectNotFoundException(NetworkingErrorCode.COPNET023ERouterNotFound, 
        Integer.toString(objectId));
    }
    Router.delete(this.conn, objectId);
  }
}
