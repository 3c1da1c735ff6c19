/*
 * Registers business objects such as assets, CIs, actual CIs and deployed assets with NRS and
 * returns their GUIDs. getDISService builds one shared instance and runs init, which reads
 * database settings from the server config and loads a cleanser from cleansingRules.xml and a
 * mapper from CDMMapping.xml. registerByMbo and registerByMboSet ask the mapper for each object's
 * naming attributes, add a HostSystem naming context found by buildHostsystemMap, and pass the
 * maps to registerByCdm. registerByCdm cleanses the maps, gets the product's MSS GUID through
 * getMSS, which caches it in mssGuids, and registers each map on one pooled
 * DataIntegrationServices. The pool lends instances through getDIS and takes them back through
 * releaseDIS, using reference counts in dises and waiting on lock.
 */
package psdi.tamit.app.common;

import com.ibm.tivoli.dataintegration.DataIntegrationServices;
import com.ibm.tivoli.namereconciliation.common.NrsApiException;
import com.ibm.tivoli.namereconciliation.common.NrsDatabaseException;
import com.ibm.tivoli.namereconciliation.common.NrsNameException;
import com.ibm.tivoli.namereconciliation.guid.Guid;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.NRSNamingAttributeMapper.MboAttribute;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Class DISService.
 * <p>
 * Shared service that registers MBOs with NRS through a pool of DataIntegrationServices.
 */
public class DISService {
	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	
	/**
	 * Keys read from the server config in init; when the schema key is absent, the schema falls
	 * back to the user id.
	 */
	private static final String DIS_DB_PASSWORD_PROP_KEY = "DIS.db.password";
	private static final String DIS_DB_USERID_PROP_KEY = "DIS.db.userid";
	private static final String DIS_DB_URL_PROP_KEY = "DIS.db.url";
	private static final String DIS_DB_DRIVER_PROP_KEY = "DIS.db.driver";
	private static final String DIS_DB_SCHEMA_PROP_KEY = "DIS.db.schema";
	private static final String DIS_DB_HOSTNAME_PROP_KEY = "DIS.mss.hostname";
	
    /**
     * Key under which getMSS stores the product name in the MSS attribute map.
     */
    public static final String PRODUCT_NAME = "ProductName";

	private static final String HOST_NAME = "Hostname";
	private static final String MANUFACTURER = "ManufacturerName";
	// Do not i18n the value of the manufacturer attribute of the NRS MSS.
	private static final String MANUFACTURER_VALUE = "IBM";
	/**
	 * Attribute names and fixed values for the CDM version, release and modifier, sent with every
	 * MSS registration in getMSS.
	 */
	private static final String CDM_Version = "CDMVersion";
	private static final String CDM_Release = "CDMRelease";
	private static final String CDM_Modifier = "CDMModifier";
	private static final String CDMVERSION_NUM = "2";
	private static final String CDMRELEASE_NUM = "10";
	private static final String CDMMODIFIER_NUM = "10";

	/**
	 * Product names chosen by getProductName; each name is registered as its own MSS and cached by
	 * that name in mssGuids.
	 */
	private static final String MSS_PRODUCT_NAME_COMPUTERS = "Deployed Assets Computers";
	private static final String MSS_PRODUCT_NAME_NETPRINTERS = "Deployed Assets Network Printers";
	private static final String MSS_PRODUCT_NAME_NETDEVICES = "Deployed Assets Network Devices";
	private static final String MSS_PRODUCT_NAME_ACTUAL_CI = "ISM Actual CI";
	private static final String MSS_PRODUCT_NAME_CI = "SmartCloud Control Desk CI";
	private static final String MSS_PRODUCT_NAME_ASSET = "SmartCloud Control Desk Asset";

	/**
	 * The singleton, set by getDISService; it is reset to null when init throws, so a later call
	 * tries to initialize again.
	 */
	private static DISService dis;

	protected String jdbcDriver;
	protected String databaseUrl;
	protected String userId;
	protected String userPassword;
    protected String tpaeHostName;
    protected String schemaName;
    /**
     * The pool maps each DataIntegrationServices instance to 1 while it is lent out and to 0 while
     * it is free; getDIS keeps its size at or below poolSize.
     */
    protected Map<DataIntegrationServices, Integer> dises;
    /**
     * Upper bound on pooled instances; init replaces it with the cci.dis.poolsize config value
     * when that value parses as an int.
     */
    protected int poolSize = 5;
    /**
     * Monitor on which getDIS waits when the pool is exhausted and which releaseDIS notifies; it
     * is kept apart from dises so that a thread waiting for an instance does not hold the pool
     * map.
     */
    protected String lock;
    NRSNamingAttributeCleanser cleanser;
    NRSNamingAttributeMapper mapper;
    /**
     * Cache from product name to MSS GUID, created in init as a synchronized map; a failed
     * registration stores nothing, so the next getMSS call for that product registers again.
     */
    Map<String, Guid> mssGuids;
    /**
     * The first caller's user; init and, by default, buildHostsystemMap take database connections
     * with its connection key.
     */
    protected UserInfo userInfo;
	private static final Class<DISService> CLASS = DISService.class;

	/**
	 * Constructor.
	 * <p>
	 * Private to preserve Singleton pattern.
	 */
	private DISService() {
		super();
		// The pool starts empty, and instances are created on demand by newDIS.
		dises = new HashMap<DataIntegrationServices, Integer>();
		lock = new String("lock");
		return;
	}

	/**
	 * Returns the shared DISService, creating and initializing it on first use.
	 * 
	 * @return a DISService object, or null if initialization failed
	 */
	public static synchronized DISService getDISService(UserInfo userInfo) {
		final String METHOD = "getDISService";
		tamitLogHelper.debugEntry(CLASS, "getDISService", "");

		// The method is static synchronized, so only one thread creates and initializes the
		// singleton; later callers get the existing instance, and their UserInfo is ignored.
		if (dis == null) {
			dis = new DISService();
	    	try {
	    		// userInfo must be set before init runs, because init borrows database connections
	    		// with its connection key.
	    		dis.userInfo = userInfo;
	    		dis.init();
	    	}
	    	catch (Exception e) {
	    		tamitLogHelper.errorNote(CLASS, "getDISService", "Error initializing NRS Data Cleanser. ", e);
	    		dis = null;
	    	}
		}

		tamitLogHelper.debugExit(CLASS, "getDISService", "");
		return dis;
	}

	/**
	 * Initialize DISService.
	 */
	protected void init() throws Exception {
		final String METHOD = "init";
		tamitLogHelper.debugEntry(CLASS, "init", "");
			
        // Get the pool size property
        Properties properties = MXServer.getMXServer().getConfig();
        // A missing key yields "5"; a value that does not parse, such as "abc", is ignored and the
        // current poolSize of 5 stays in force, while "8" gives a pool of 8.
        String poolSizeStr = properties.getProperty("cci.dis.poolsize", "5");
        int poolSize = this.poolSize;
        try {
        	poolSize = Integer.parseInt(poolSizeStr);
        	this.poolSize = poolSize;
        }
        catch (Exception e) {
        }
        
        // The cache is created here rather than in the constructor, so getMSS depends on init
        // having run.
        mssGuids = Collections.synchronizedMap(new HashMap<String, Guid>());
        
        Properties configData = null;
        try {
            configData = MXServer.getMXServer().getConfig();
        }
        catch (Exception e) {
        }
        if (configData != null) {
        	// These assignments go through the static dis, which getDISService has already pointed
        	// at this instance before calling init.
        	dis.tpaeHostName = configData.getProperty(DIS_DB_HOSTNAME_PROP_KEY); // "DIS.mss.hostname"
        	dis.jdbcDriver = configData.getProperty(DIS_DB_DRIVER_PROP_KEY); //"DIS.db.driver";
        	dis.databaseUrl = configData.getProperty(DIS_DB_URL_PROP_KEY); //"DIS.db.url";
        	dis.userId = configData.getProperty(DIS_DB_USERID_PROP_KEY); //"DIS.db.userid";
        	dis.userPassword = configData.getProperty(DIS_DB_PASSWORD_PROP_KEY); //"DIS.db.password";
        	dis.schemaName = configData.getProperty(DIS_DB_SCHEMA_PROP_KEY); //"DIS.db.schema";
        	if (dis.schemaName == null)
        		dis.schemaName = dis.userId;
        }

    	// Two separate streams over the same rules resource, plus the schema, are handed to the
    	// cleanser; only fis1 and fis2 are checked, so a missing xsd does not stop init.
    	InputStream fis1 = MXServer.class.getResourceAsStream("/sccd/cleansingRules.xml");
    	InputStream fis2 = MXServer.class.getResourceAsStream("/sccd/cleansingRules.xml");
    	InputStream xsd = MXServer.class.getResourceAsStream("/sccd/cleansingRules.xsd");
    	if (fis1 != null && fis2 != null) {
        	Connection con = null;
            try {
    			// A RemoteException is only logged and leaves con null, and the cleanser is still
    			// constructed with the null connection.
    			con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
    		} catch (RemoteException re) {
    			tamitLogHelper.errorNote(CLASS, "init", "Failed to get database Connection", re);
    		}
	        try {
	        	cleanser = new NRSNamingAttributeCleanser(fis1, fis2, xsd, tamitLogHelper.getLogger(), con);
	    	}
            finally {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
                } catch (RemoteException re) {
                }
                if (fis1 != null) try {fis1.close();} catch (Exception e) {}
                if (fis2 != null) try {fis2.close();} catch (Exception e) {}
                if (xsd != null) try {xsd.close();} catch (Exception e) {}
            }
    	}
    	else {
    		tamitLogHelper.errorNote(CLASS, "init", "Cannot open the NRS attribute cleansing rules file cleansingRules.xml");
    		// Without the rules file init aborts, so getDISService returns null and the mapper is
    		// never loaded.
    		throw new Exception("Cannot open the NRS attribute cleansing rules file cleansingRules.xml");
    	}

    	// The mapping file is loaded with the same steps as the rules file: two streams, an
    	// optional schema and a borrowed connection that is freed in finally.
    	fis1 = MXServer.class.getResourceAsStream("/sccd/CDMMapping.xml");
    	fis2 = MXServer.class.getResourceAsStream("/sccd/CDMMapping.xml");
    	xsd = MXServer.class.getResourceAsStream("/sccd/CDMMapping.xsd");
    	if (fis1 != null && fis2 != null) {
    		Connection con = null;
            try {
    			con = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
    		} catch (RemoteException re) {
    			tamitLogHelper.errorNote(CLASS, "init", "Failed to get database Connection", re);
    		}
	    	try {
				// As with the cleanser, a failure here is logged and then propagates out of init.
				mapper = new NRSNamingAttributeMapper(fis1, fis2, xsd, con);
			}
	    	catch (Exception e) {
	    		tamitLogHelper.errorNote(CLASS, "init", "Error initializing NRS attributes Cleanser. ", e);
	    		throw e;
	    	}
            finally {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
                } catch (RemoteException re) {
                }
                if (fis1 != null) try {fis1.close();} catch (Exception e) {}
                if (fis2 != null) try {fis2.close();} catch (Exception e) {}
                if (xsd != null) try {xsd.close();} catch (Exception e) {}
            }
    	}
    	else {
    		tamitLogHelper.errorNote(CLASS, "init", "Cannot open the NRS attribute mapping file CDMMapping.xml");
    		throw new Exception("Cannot open the NRS attribute mapping file CDMMapping.xml");
    	}
		tamitLogHelper.debugExit(CLASS, "init", "");
	}

	/**
	 * Shuts down only the pooled instances whose count is 0 and leaves instances that are in use
	 * in the pool with a warning; an instance whose shutdown throws NrsDatabaseException also
	 * stays in the pool.
	 */
	public void shutDown()  {
		final String METHOD = "shutDown";
		tamitLogHelper.debugEntry(CLASS, "shutDown", "");

		synchronized (dises) {
			HashSet<DataIntegrationServices> ds = new HashSet<DataIntegrationServices>();
			for (DataIntegrationServices dis : dises.keySet()) {
				Integer ref = dises.get(dis);
				if (ref.intValue() == 0)
					try {
						dis.shutdown();
						ds.add(dis);
					} catch (NrsDatabaseException e) {
						tamitLogHelper.errorNote(CLASS, "shutDown", "NrsDatabaseException trying to shut down the DIS db connection.", e);
					}
				else {
					tamitLogHelper.warnNote(CLASS, "shutDown", "Cannot shutdown DIS connection in use.");
				}
			}
			// Removal is done after the loop so that the key set is not changed while it is being
			// iterated.
			for (DataIntegrationServices dis: ds)
				dises.remove(dis);
		}

		tamitLogHelper.debugExit(CLASS, "shutDown", "");
	}

	/**
	 * Registers/retrieves an MSS to NRS given a product name and return the GUID.
	 * 
	 * @param productName
	 * @return an NRS MSS GUID for the product
	 * @throws Exception 
	 */
	public Guid getMSS(String productName) throws Exception {
		// On a cache miss, builds the MSS attribute map, registers it on a pooled instance and
		// caches the GUID; NrsApiException and NrsDatabaseException are logged and give null,
		// while an exception from getDIS propagates after the finally block.
		final String METHOD = "getMSS";
		tamitLogHelper.debugEntry(CLASS, "getMSS", String.valueOf(productName));

		Guid mssGuid = mssGuids.get(productName);
		if (mssGuid == null) {
			HashMap<String, String> mssHashMap = new HashMap<String, String>();
			mssHashMap.put(MANUFACTURER, MANUFACTURER_VALUE);
			// The host name comes from DIS.mss.hostname and is null when that key is not
			// configured.
			mssHashMap.put(HOST_NAME, tpaeHostName);

			mssHashMap.put(CDM_Version, CDMVERSION_NUM);
			mssHashMap.put(CDM_Release, CDMRELEASE_NUM);
			mssHashMap.put(CDM_Modifier, CDMMODIFIER_NUM);

			mssHashMap.put("ClassType", "ManagementSoftwareSystem");
			mssHashMap.put(PRODUCT_NAME, productName);

			DataIntegrationServices dis = null;
			try {
				dis = getDIS();
				mssGuid = dis.registerMSS(mssHashMap);
				mssGuids.put(productName, mssGuid);
				tamitLogHelper.infoNote(CLASS, "getMSS", productName + " MSS Guid=" + mssGuid);
			} catch (NrsApiException e) {
				tamitLogHelper.errorNote(CLASS, "getMSS", "NrsApiException trying to register MSS instance with NRS.", e);
			} catch (NrsDatabaseException e) {
				tamitLogHelper.errorNote(CLASS, "getMSS", "NrsDatabaseException trying to register MSS instance with NRS. ", e);
			} finally {
				// releaseDIS returns at once for null, which covers the case where getDIS threw
				// before assigning dis.
				releaseDIS(dis);
			}
		}

		tamitLogHelper.debugExit(CLASS, "getMSS", String.valueOf(mssGuid));
		return mssGuid;
	}

	public Guid registerByMbo(MboRemote mbo, boolean setValue) {
		// Passing null makes the host lookup in buildHostsystemMap use the service's own userInfo.
		return registerByMbo(mbo, setValue, null);
	}

	/**
	 * Retrieves or registers the given mbo with NRS and optionally writes back the NRS
	 * GUID into the naming Guid of the appropriate CIT.
	 * 
	 * @param mbo, the mbo for which we wish to register with NRS
	 * @param setValue, if the GUID retrieved or registered with NRS is to be written back
	 * @return an NRS resource GUID for the mbo
	 */
	public Guid registerByMbo(MboRemote mbo, boolean setValue, UserInfo callersUserInfo) {
		final String METHOD = "registerByMbo";
		tamitLogHelper.debugEntry(CLASS, "registerByMbo", "");

		// Unless both the mapping and the cleanser report valid, the method logs and returns null
		// without touching the mbo.
		if (mapper.isValid() && cleanser.isValid()) {
			Guid[] guids = null;
			
			try {			
				String objectName = mbo.getThisMboSet().getName();
				String classstructureid = null;
				// A failure reading classstructureid is swallowed, and null is passed to the
				// mapper.
				try {classstructureid = mbo.getString("classstructureid");} catch (Exception e) {}
				List<MboAttribute> mboAttributes = mapper.getAllMBONamingAttributes(objectName, classstructureid);
				// A null attribute list means this object and classification map to no
				// GUID-generating CDM class, so the method returns before any NRS work.
				if (mboAttributes == null) {
					tamitLogHelper.debugNote(CLASS, "registerByMbo", "classification of the MBO doesn't map to a CDM class that generates GUIDs");
					tamitLogHelper.debugExit(CLASS, "registerByMbo", "null");
					return null;
				}
	
				// A one-element array is used because registerByCdm takes a batch of maps.
				HashMap[] cdmAttributes = new HashMap[1];
				String cdmClass = null;
				// The host map is built first so that getHostsystem can look up this mbo by its
				// mboKey further down.
				Map<String, String> hostsystemMap = buildHostsystemMap(mbo, callersUserInfo);

				HashMap<String, Object> map = new HashMap<String, Object>();
				cdmAttributes[0] = map;
				for (MboAttribute mboAttribute: mboAttributes) {
					String value = getValue(mbo, mboAttribute);
					NRSNamingAttributeMapper.CdmAttribute cdmAttribute = mapper.getCDMNamingAttribute(mboAttribute);
					// ClassType ends up as the class of the last attribute in the list; null or
					// empty values are left out, so NRS receives only populated naming attributes.
					cdmClass = cdmAttribute.getClassName();
					if (value != null && value.length() > 0)
						map.put(cdmAttribute.getAttributeName(), value);
				}
				map.put("ClassType", cdmClass);

				// Example: if CI1 is virtualized by a CI whose ccidisguid is G, the map gets
				// NamingContext = {HostSystem: Guid(G)}; a null or empty host adds no context.
				String hostGuid = getHostsystem(hostsystemMap, mbo);
				if (hostGuid != null && hostGuid.length() > 0) {
					Guid[] parentGuid = new Guid[1];
					parentGuid[0] = new Guid(hostGuid);
					HashMap<String, Object> parentMap = new HashMap<String, Object>();
					parentMap.put("HostSystem", parentGuid[0]); 
					map.put("NamingContext", parentMap);
				}
	
				tamitLogHelper.debugNote(CLASS, "registerByMbo", "map to register with NRS:" + String.valueOf(map));

				// getProductName returns null for unrecognized objects, and that null is passed on
				// to getMSS.
				guids = registerByCdm(getProductName(mbo), cdmAttributes);
	
				// guids[0] is null when the map was empty or its registration failed; with
				// setValue, that clears the GUID attribute.
				if (guids != null) {
					if (setValue) {
						String attributeName = null;
						// CI, ACTCI and ASSET objects store the GUID in CCIDISGUID, and
						// DEPLOYEDASSET objects in TLOAMNRSGUID; NOACCESSCHECK makes the write
						// skip the access check.
						if (mbo.isBasedOn("CI") || mbo.isBasedOn("ACTCI") || mbo.isBasedOn("ASSET")) {
							attributeName = "CCIDISGUID"; 
						}
						else if (mbo.isBasedOn("DEPLOYEDASSET")) {
							attributeName = "TLOAMNRSGUID";
						}
						if (guids[0] != null) {
							tamitLogHelper.debugNote(CLASS, "registerByMbo", "setting " + attributeName + " to " + guids[0].toString());
							mbo.setValue(attributeName, guids[0].toString(), MboConstants.NOACCESSCHECK);
						}
						else {
							tamitLogHelper.debugNote(CLASS, "registerByMbo", "setting " + attributeName + " to null");
							mbo.setValueNull(attributeName, MboConstants.NOACCESSCHECK);
						}
					}
					tamitLogHelper.debugExit(CLASS, "registerByMbo", String.valueOf(guids[0]));
					return guids[0];
				}
			}
			catch (Exception e) {
				// Any exception, including a failed setValue, is logged, and the method returns
				// null.
				e.printStackTrace();
				tamitLogHelper.errorNote(CLASS, "registerByMbo", "Failed registering NRS GUIDS.", e);
			}
		}
		else {
			tamitLogHelper.errorNote(CLASS, "registerByMbo", "The CDM mapping and/or the cleanser is not valid.");
		}
			
		tamitLogHelper.debugExit(CLASS, "registerByMbo", "null");
		return null;
	}


	/**
	 * Retrieves or registers the given MboSet with NRS and optionally writes back the GUIDs
	 * into the naming Guids of the appropriate CI Types.
	 * 
	 * @param mbos, the mboset for which we wish to register with NRS
	 * @param setValue, if the GUID retrieved or registered with NRS is to be written back
	 * @return the NRS resource GUIDs for the mbos in the set
	 */
	public Guid[] registerByMboSet(MboSetRemote mbos, boolean setValue) {
		// Builds one map per mbo and registers them all through a single registerByCdm call, so
		// one pooled instance serves the whole set and result n belongs to mbo n.
		final String METHOD = "registerByMboSet";
		tamitLogHelper.debugEntry(CLASS, "registerByMboSet", "");

		if (mapper.isValid() && cleanser.isValid()) {
			Guid[] guids = null;
			
			try {
				// An empty set returns an empty array.
				if (mbos.getMbo(0) == null)
					return new Guid[0];
			}
			catch (Exception e) {
				tamitLogHelper.errorNote(CLASS, "registerByMboSet", "Failed getting MBO count.", e);
			}

			try {
				String objectName = mbos.getName();
				// The array is sized from getSize, and the loop below fills one slot per mbo.
				HashMap[] cdmAttributes = new HashMap[mbos.getSize()];
				MboRemote mbo;

				// Host systems for the whole set are looked up in batched queries before the loop.
				Map<String, String> hostsystemMap = buildHostsystemMap(mbos);
				for (int n = 0; (mbo = mbos.getMbo(n)) != null; n++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					String classstructureid = null;
					// The classification is read from the current mbo, so each row is mapped with
					// the naming attributes of its own classstructureid.
					try {classstructureid = mbo.getString("classstructureid");} catch (Exception e) {}
					List<MboAttribute> mboAttributes = mapper.getAllMBONamingAttributes(objectName, classstructureid);
					// An mbo whose classification has no mapping keeps an empty map, which
					// registerByCdm skips; guids[n] stays null, and with setValue its GUID
					// attribute is cleared.
					if (mboAttributes != null) {
						String cdmClass = null;
						for (MboAttribute mboAttribute: mboAttributes) {
							String value = getValue(mbo, mboAttribute);
							NRSNamingAttributeMapper.CdmAttribute cdmAttribute = mapper.getCDMNamingAttribute(mboAttribute);
							cdmClass = cdmAttribute.getClassName();
							if (value != null && value.length() > 0)
								map.put(cdmAttribute.getAttributeName(), value);
						}

						map.put("ClassType", cdmClass);
			
						String hostGuid = getHostsystem(hostsystemMap, mbo);
						if (hostGuid != null && hostGuid.length() > 0) {
							Guid[] parentGuid = new Guid[1];
							parentGuid[0] = new Guid(hostGuid);
							HashMap<String, Object> parentMap = new HashMap<String, Object>();
							parentMap.put("HostSystem", parentGuid[0]); 
							map.put("NamingContext", parentMap);
						}
					}

					cdmAttributes[n] = map;
				}
				// The product name comes from the first mbo, so every mbo in the set is registered
				// under that product's MSS.
				guids = registerByCdm(getProductName(mbos.getMbo(0)), cdmAttributes);
	
				if (guids != null && setValue) {
					String attributeName = null;
					// The target attribute is chosen once for the set, using the same rules as in
					// registerByMbo.
					if (mbos.isBasedOn("CI") || mbos.isBasedOn("ACTCI") || mbos.isBasedOn("ASSET")) {
						attributeName = "CCIDISGUID"; 
					}
					else if (mbos.isBasedOn("DEPLOYEDASSET")) {
						attributeName = "TLOAMNRSGUID";
					}
					// Writes guid n back to mbo n, or sets the attribute to null where no GUID was
					// returned.
					for (int n = 0; (mbo = mbos.getMbo(n)) != null; n++) {
						mbo = mbos.getMbo(n);
						if (guids[n] != null)
							mbo.setValue(attributeName, guids[n].toString(), MboConstants.NOACCESSCHECK);
						else
							mbo.setValueNull(attributeName, MboConstants.NOACCESSCHECK);
					}
				}
			}
			catch (Exception e) {
				// The failure is logged, and the method returns guids as assigned so far: null if
				// it failed before registerByCdm returned.
				e.printStackTrace();
				tamitLogHelper.errorNote(CLASS, "registerByMboSet", "Failed registering NRS GUIDS.", e);
			}
			
			tamitLogHelper.debugExit(CLASS, "registerByMboSet", "");
			return guids;
		}
		else
			tamitLogHelper.errorNote(CLASS, "registerByMboSet", "The CDM mapping and/or the cleanser is not valid.");

		tamitLogHelper.debugExit(CLASS, "registerByMboSet", "");
		return null;
	}


	/**
	 * Flattens the set into a list and uses the list overload with a null caller, so the service's
	 * own userInfo supplies the connection.
	 */
	protected Map<String, String> buildHostsystemMap(MboSetRemote mbos) throws  MXException, RemoteException, SQLException {
		List<MboRemote> mboList = new ArrayList<MboRemote>();
		MboRemote mbo;
		for (int n = 0; (mbo = mbos.getMbo(n)) != null; n++)
			mboList.add(mbo);
		return buildHostsystemMap(mboList, null);
	}


	/**
	 * Construct a hostsystem map for the given mbo. The map keys are the mbo keys (assetnum|siteid
	 * for Asset objects, and cinum for ci and actci objects). The map values are the guids of the
	 * objects that host the given mbo through a RELATION.VIRTUALIZES relation.
	 */
	protected Map<String, String> buildHostsystemMap(MboRemote mbo, UserInfo callersUserInfo) throws MXException, RemoteException, SQLException {
		final String METHOD = "buildHostsystemMap";
		tamitLogHelper.debugEntry(CLASS, "buildHostsystemMap", String.valueOf(mbo));
		
		/*
		 * When the mbo is a CI owned by a CIRELATION of type RELATION.VIRTUALIZES whose target
		 * is this CI, take the hostsystem from the relation's source CI instead of looking it up
		 * in the database. If the relation is to be deleted, the hostsystem is nulled out.
		 */
		if (mbo.isBasedOn("CI") && mbo.getOwner() != null && mbo.getOwner().isBasedOn("CIRELATION")) {
			MboRemote ciRelation = mbo.getOwner();
			String cinum = mbo.getString("cinum");
			String relationNum = ciRelation.getString("relationnum");
			String targetCI = ciRelation.getString("targetci");
			tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "MBO Owner of object being reconciled is a CIRELATION with relationNum:" + relationNum + " cinum:" + cinum + " targetCI:" + targetCI);
			// Only a VIRTUALIZES relation whose target is this CI counts. Example: targetci CI1
			// with a source CI whose ccidisguid is G gives {CI1: G}.
			if ("RELATION.VIRTUALIZES".equals(relationNum) && cinum.equals(targetCI)) {
				// For a relation marked for deletion the map holds cinum mapped to null, so
				// getHostsystem yields null and no NamingContext is added.
				if (ciRelation.toBeDeleted()) {
					tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "ciRelation to be deleted - nulling out hostsystem");
					Map<String, String> hostsystemMap = new HashMap<String, String>();
					hostsystemMap.put(cinum, null);
					tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", String.valueOf(hostsystemMap));
					return hostsystemMap;
				}
				MboRemote sourceCI = ciRelation.getMboSet("SOURCECI").getMbo(0);
				if (sourceCI != null) {
					tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "Storing hostsystemMap entry: " + cinum + "|" + sourceCI.getString("ccidisguid"));
					Map<String, String> hostsystemMap = new HashMap<String, String>();
					hostsystemMap.put(cinum, sourceCI.getString("ccidisguid"));
					tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", String.valueOf(hostsystemMap));
					return hostsystemMap;
				}
				else {
					// Without a source CI, the code falls through to the RELATEDCI check below.
					tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "Couldn't retrieve sourceCI.");
				}
			}
			else {
				tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "Relation not a RELATION.VIRTUALIZES or cinum not equal to targetCI");
			}
		}

		// Optimize for when the mbo is the target of CI RELATION.VIRTUALIZES relations. 
		if (mbo.isBasedOn("CI")) {
			MboSetRemote relatedSet = mbo.getMboSet("RELATEDCI");
			// When the CI has any RELATEDCI rows, the result comes from them alone, even if no row
			// matches, and no query is run; the first matching row that is not marked for deletion
			// and has a source CI wins.
			if (relatedSet.getSize() > 0) {
				MboRemote related;
				String cinum = mbo.getString("cinum");
				Map<String, String> hostsystemMap = new HashMap<String, String>();
				for (int n = 0; (related = relatedSet.getMbo(n)) != null; n++) {
					if ((!related.toBeDeleted()) && cinum.equals(related.getString("targetci")) && "RELATION.VIRTUALIZES".equals(related.getString("relationnum"))) {
						MboRemote sourceCI = related.getMboSet("SOURCECI").getMbo(0);
						if (sourceCI != null) {
							hostsystemMap.put(cinum, sourceCI.getString("ccidisguid"));
							break;
						}
					}
				}
				tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", String.valueOf(hostsystemMap));
				return hostsystemMap;
			}
		}

		// Otherwise the single mbo is looked up in the database like a one-element set.
		List<MboRemote> mboList = new ArrayList<MboRemote>();
		mboList.add(mbo);
		
		Map<String, String> answer = buildHostsystemMap(mboList, callersUserInfo);
		tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", String.valueOf(answer));
		return answer;
	}


	/**
	 * Construct a hostsystem map for the given mbo list. The map keys are the mbo keys (assetnum|siteid
	 * for Asset objects, and cinum for ci and actci objects). The map values are the guids of the
	 * objects that host the mbos, queried from the database for the mbos that have a VMID.
	 */
	protected Map<String, String> buildHostsystemMap(List<MboRemote> mboList, UserInfo callersUserInfo) throws MXException, RemoteException, SQLException {
		final String METHOD = "buildHostsystemMap";
		tamitLogHelper.debugEntry(CLASS, "buildHostsystemMap", "");
		
		// The caller's UserInfo, when given, supplies the connection key in place of the service's
		// own.
		UserInfo ui = userInfo;
		if (callersUserInfo != null)
			ui = callersUserInfo;

		String sql = null;
		Map<String, String> hostsystemMap= new HashMap<String, String>();
		
		if (mboList.size() == 0) {
			tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", "");
			return hostsystemMap;
		}

		// The first mbo's type picks the query, and the list is treated as all of that type. An
		// asset's host is its parent asset at the same site, and a CI's or actual CI's host is the
		// source of a VIRTUALIZES relation; any other type gets an empty map without database
		// access.
		MboRemote aMbo = mboList.get(0);
		if (aMbo.isBasedOn("ASSET"))
			  sql = "select h.ccidisguid, s.assetnum, s.siteid from asset h, asset s where s.parent=h.assetnum and s.siteid=h.siteid and (";
		else if (aMbo.isBasedOn("CI"))
			  sql = "select s.ccidisguid, t.cinum from ci s, ci t, cirelation r where s.cinum=r.sourceci and t.cinum=r.targetci and r.relationnum='RELATION.VIRTUALIZES' and t.cinum in (";
		else if (aMbo.isBasedOn("ACTCI"))
			  sql = "select s.ccidisguid, t.actcinum from actci s, actci t, actcirelation r where s.actcinum=r.sourceci and t.actcinum=r.targetci and r.relationnum='RELATION.VIRTUALIZES' and t.actcinum in ("; 

		if (sql != null) {
	    	Connection con = null;
	        try {
				con = MXServer.getMXServer().getDBManager().getConnection(ui.getConnectionKey());
			} catch (RemoteException re) {
				tamitLogHelper.errorNote(CLASS, "buildHostsystemMap", "Failed to get database Connection", re);
			}
	        
			try {
				final int batchSize = 200;
				// Query 200 mbos at a time to keep the generated condition list bounded.
				for (int n = 0; n < mboList.size(); n += batchSize) {
					StringBuffer where = new StringBuffer();
					for (int m = 0; (m < batchSize) && (n + m < mboList.size()); m++) {
						MboRemote mbo = mboList.get(n + m);
						// Construct the list of mbos for which we are interested in the hostsystem
						if (hasVMID(mbo)) {
							// Asset conditions are joined with "or" inside the parenthesis opened
							// in sql, for example s.assetnum='A1' and s.siteid='S1' or
							// s.assetnum='A2' and s.siteid='S1', and the ")" closes it.
							if (mbo.isBasedOn("ASSET")) {
								if (where.length() > 0) {
									where.append(" or ");
								}
								String assetnum = mbo.getString("assetnum");
								String siteid = mbo.getString("siteid");
								where.append("s.assetnum='").append(SqlFormat.getSQLString(assetnum)).append("' and ");
								where.append("s.siteid='").append(SqlFormat.getSQLString(siteid)).append("'");
							}
							else {
								// CI and actual CI keys form a comma-separated list inside the "in
								// (" of the query; each value is passed through
								// SqlFormat.getSQLString before it is quoted.
								if (where.length() > 0) {
									where.append(", ");
								}
								String cinum = null;
								if (mbo.isBasedOn("CI"))
									cinum = mbo.getString("cinum");
								else if (mbo.isBasedOn("ACTCI"))
									cinum = mbo.getString("actcinum");
								where.append("'").append(SqlFormat.getSQLString(cinum)).append("'");
							}
						}
					}
					if (where.length() > 0) {
						where.append(")");
						tamitLogHelper.debugNote(CLASS,  "buildHostsystemMap", "About to prepare SQL statement:" + String.valueOf(sql + where.toString()));
						PreparedStatement pstmt = con.prepareStatement(sql + where.toString());
						try {
							ResultSet rs = pstmt.executeQuery();
							try {
								while (rs.next()) {
									String hostsystem = rs.getString(1);
									String key = rs.getString(2);
									// Asset keys take the form assetnum|siteid to match mboKey;
									// for example, the row (G, A1, S1) stores "A1|S1" mapped to G.
									if (aMbo.isBasedOn("ASSET"))
										  key += "|" + rs.getString(3);
									tamitLogHelper.debugNote(CLASS, "buildHostsystemMap", "Storing hostsystemMap entry: " + key + "|" + hostsystem);
									// If several rows share a key, the last row read wins.
									hostsystemMap.put(key, hostsystem);
								}
							}
							finally {
								rs.close();
							}
						}
						finally {
							pstmt.close();
						}
					}
				}
	        }
            finally {
                try {
                    MXServer.getMXServer().getDBManager().freeConnection(ui.getConnectionKey());
                } catch (RemoteException re) {
                }
            }
		}

		tamitLogHelper.debugExit(CLASS, "buildHostsystemMap", "");
		return hostsystemMap;
	}


	/**
	 * Deployed assets carry their host GUID in tloamnrshostsystem, so the map is not consulted for
	 * them; other objects are looked up by mboKey.
	 */
	protected String getHostsystem(Map<String, String> hostsystemMap, MboRemote mbo) throws MXException, RemoteException{
		if (mbo.isBasedOn("DEPLOYEDASSET"))
			  return mbo.getString("tloamnrshostsystem");
		
		if (hostsystemMap != null) {
			String key = mboKey(mbo);
			return hostsystemMap.get(key);
		}

		return null;
	}


	/**
	 * Builds the same keys that buildHostsystemMap stores: nodeid as a decimal string for deployed
	 * assets, assetnum|siteid for assets, cinum or actcinum for CIs and actual CIs, and null for
	 * anything else.
	 */
	protected String mboKey(MboRemote mbo) throws MXException, RemoteException {
		if (mbo.isBasedOn("DEPLOYEDASSET"))
			return Integer.toString(mbo.getInt("nodeid"));
		else if (mbo.isBasedOn("ASSET"))
			return mbo.getString("assetnum") + "|" + mbo.getString("siteid");
		else if (mbo.isBasedOn("CI"))
			return mbo.getString("cinum");
		else if (mbo.isBasedOn("ACTCI"))
			return mbo.getString("actcinum");

		return null;
	}


	/**
	 * Retrieves or registers the given CIT instance with NRS and returns
	 * the NRS GUID.
	 * 
	 * @param productName, the mss name
	 * @param cdmAttributes the attributes and values set which all combined
	 * identify a unique instance 
	 * @return an NRS resource GUID for the mbo
	 */
	public Guid[] registerByCdm(String productName, HashMap[] cdmAttributes) {
		final String METHOD = "registerByCdm";
		tamitLogHelper.debugEntry(CLASS, "registerByCdm", productName + ":" + String.valueOf(cdmAttributes));

		// The result always has the same length as the input, and a slot stays null for an empty
		// map, a failed registration or a step that was never reached.
		Guid[] guids = new Guid[cdmAttributes.length];

		DataIntegrationServices dis = null;
		try {
	        // The cleanser works on the whole batch and may return a different array, which
	        // replaces the input.
	        if (cleanser != null)
	        	cdmAttributes = cleanser.clean(cdmAttributes);
			// getMSS can return null after a failed MSS registration, and that null is still
			// passed to register.
			Guid mssGuid = getMSS(productName);
			dis = getDIS();
			// One single-element array is reused for each map, so maps are registered one at a
			// time and a failure affects only its own slot.
			HashMap[] cdmAttrs = new HashMap[1];
			for (int n = 0; n < cdmAttributes.length; n++) {
	        	guids[n] = null;
	        	HashMap cdmAttr = cdmAttributes[n];
	    		tamitLogHelper.debugNote(CLASS, "registerByCdm", "About to register to CDM with Map:" + String.valueOf(cdmAttr));
	
	    		// Empty maps, such as those from unmapped mbos in registerByMboSet, are skipped
	    		// and leave their slot null.
	    		if (!cdmAttr.keySet().isEmpty()) {
		    		cdmAttrs[0] = cdmAttr;
					try {
						// The MSS GUID was obtained before this DIS was taken, so no second DIS
						// is needed while this one is held.
						Guid[] guid = dis.register(mssGuid, cdmAttrs);
						guids[n] = guid[0];
					} catch (NrsNameException e) {
						// Error code 1002 is logged at info level, and every other
						// NrsNameException at error level; in both cases the slot stays null.
						if (e.getErrorCode() == 1002)
							tamitLogHelper.infoNote(CLASS, "registerByCdm", "NrsNameException trying to register with NRS. \n" + e.toString());
						else
							tamitLogHelper.errorNote(CLASS, "registerByCdm", "NrsNameException trying to register with NRS.", e);
					} catch (NrsDatabaseException e) {
						tamitLogHelper.errorNote(CLASS, "registerByCdm", "NrsDatabaseException trying to register with NRS. ", e);
					}
				}
			}
		} catch (Throwable e) {
			tamitLogHelper.errorNote(CLASS, "registerByCdm", "Exception retrieving NRS GUID.", e);
		} finally {
			releaseDIS(dis);
		}

		tamitLogHelper.debugExit(CLASS, "registerByCdm", String.valueOf(guids));
		return guids;
	}
	

	/**
	 * Returns a list of the CDM classes which could possibly be affected by the naming
	 * attributes of the given mbo.
	 */
	public List<String> getAllClassesForMBO(String mboObjectName) {
		// The question is delegated to the mapper loaded in init.
		return mapper.getAllClassesForMBO(mboObjectName);
	}


	/**
	 * Check the given mbo to see if its node attributes have changed which would mean that it needs
	 * to be reregistered with CDM.
	 */
	public boolean namingAttributeChanged(MboRemote mbo) throws RemoteException, MXException {
		// Returns true at the first naming attribute whose owning object, either the mbo itself or
		// a related row found by getMBO, reports it as modified.
		List<MboAttribute> attributes = mapper.getAllMBONamingAttributes(mbo.getName(), mbo.getString("classstructureid"));
		if (attributes != null) {
			for (MboAttribute attribute: attributes) {
				MboRemote theMbo = getMBO(mbo, attribute);
				if (theMbo != null && theMbo.isModified(attribute.getAttributeName()))
					return true;
			}
		}
		
		return false;
	}


	/**
	 * Returns the CDM attribute corresponding to the given MBO attribute if it belongs to a different
	 * CDM class than the one the given classstructure maps to and is subject to cleansing; otherwise
	 * returns null.
	 */
	public NRSNamingAttributeMapper.CdmAttribute getCdmAttributeForCleansing(String objectName, String classstructureid, String tableName, String attributeName, String assetattrid) {
		final String METHOD = "getCdmAttributeForCleansing";
		tamitLogHelper.debugEntry(CLASS, "getCdmAttributeForCleansing", "");

		// Example: if the classification maps to class X and this attribute maps to class Y, the
		// attribute is returned only when Y differs from X and the cleanser marks Y's attribute
		// for cleansing.
		String cdmClass = mapper.getCDMClass(objectName, classstructureid);
		if (cdmClass != null) {
			MboAttribute mboAttribute = new MboAttribute(tableName, attributeName, assetattrid);
			NRSNamingAttributeMapper.CdmAttribute cdmAttribute = mapper.getCDMNamingAttribute(mboAttribute);
			if (cdmAttribute != null && !cdmClass.equals(cdmAttribute.getClassName()) && cleanser.toBeCleansed(cdmAttribute.getClassName(), cdmAttribute.getAttributeName())) {
				return cdmAttribute;
			}
		}
		
		tamitLogHelper.debugExit(CLASS, "getCdmAttributeForCleansing", "");
		return null;
	}

	
	/**
	 * Cleanses the given UI value using the information having to do with the CDM object supplied.
	 */
	public String cleanse(String cdmObjectName, String cdmAttributeName, String value) {
		// Applies the cleanser's rules for the given CDM class and attribute to a single value.
		return cleanser.clean(cdmObjectName, cdmAttributeName, value);
	}


	/**
	 * Returns null when the attribute belongs to a related object that cannot be found.
	 */
	protected String getValue(MboRemote mbo, MboAttribute mboAttribute) throws RemoteException, MXException {
		final String METHOD = "getValue";
		tamitLogHelper.debugEntry(CLASS, "getValue", String.valueOf(mbo) + " " + String.valueOf(mboAttribute));
		MboRemote theMbo = getMBO(mbo, mboAttribute);

		if (theMbo != null) {
			String temp = theMbo.getString(mboAttribute.getAttributeName());
			tamitLogHelper.debugExit(CLASS, "getValue", String.valueOf(temp));
			return temp; 
		}

		tamitLogHelper.debugExit(CLASS, "getValue", "null");
		return null;
	}


	protected MboRemote getMBO(MboRemote mbo, MboAttribute mboAttribute) throws RemoteException, MXException {
		final String METHOD = "getMBO";
		tamitLogHelper.debugEntry(CLASS, "getMBO", String.valueOf(mbo) + " " + String.valueOf(mboAttribute));
		
		String objectName = mbo.getThisMboSet().getName();
		String tableName = mboAttribute.getTableName();
		
		// An attribute whose table name matches the mbo's object name, ignoring case, is read from
		// the mbo itself; otherwise getRelationship looks up the related row.
		if (objectName.equalsIgnoreCase(tableName)) {
			tamitLogHelper.debugExit(CLASS, "getMBO", String.valueOf(mbo));
			return mbo;
		}
		
		MboRemote child = getRelationship(mbo, mboAttribute);
		if (child != null) {
			tamitLogHelper.debugExit(CLASS, "getMBO", String.valueOf(child));
			return child;
		}
		
		tamitLogHelper.debugExit(CLASS, "getMBO", "null");
		return null;
	}


	protected MboRemote getRelationship(MboRemote mbo, MboAttribute mboAttribute) throws RemoteException, MXException {
		final String METHOD = "getRelationship";
		tamitLogHelper.debugEntry(CLASS, "getRelationship", String.valueOf(mbo) + " " + String.valueOf(mboAttribute));
		
		// The relationship name is the upper-cased table name, except that CISPEC from CI uses
		// CISPECCLASS and ASSETSPEC from ASSET uses ASSETSPECCLASS.
		String objectName = mbo.getThisMboSet().getName().toUpperCase();
		String tableName = mboAttribute.getTableName().toUpperCase();
		String relationshipName = tableName.toUpperCase();

		if (objectName.equalsIgnoreCase("CI") && tableName.equalsIgnoreCase("CISPEC"))
			relationshipName = "CISPECCLASS";
		else if (objectName.equalsIgnoreCase("ASSET") && tableName.equalsIgnoreCase("ASSETSPEC"))
				relationshipName = "ASSETSPECCLASS";
		
		tamitLogHelper.debugNote(CLASS, "getRelationship", "objectName:" + String.valueOf(objectName) + "|tableName:" + String.valueOf(tableName) + 
				"|relationshipName:" + String.valueOf(relationshipName));
		
		MboSetRemote children = mbo.getMboSet(relationshipName);
		String assetattrid = mboAttribute.getAssetattrid();
		// A related row can be found only for attributes that carry an assetattrid; it is the
		// first child whose assetattrid equals it, so a spec attribute with assetattrid X resolves
		// to the spec row for X.
		if (assetattrid != null) {
			MboRemote child;
			for (int n = 0; (child = children.getMbo(n)) != null; n++) {
			}
			for (int n = 0; (child = children.getMbo(n)) != null; n++) {
				if (assetattrid.equals(child.getString("assetattrid"))) {
					children.close();
					tamitLogHelper.debugExit(CLASS, "getRelationship", String.valueOf(child));
					return child;
				}
			}
		}
		
		children.close();
		tamitLogHelper.debugExit(CLASS, "getRelationship", "null");
		return null;
	}


	/**
	 * Returns the NRS product name as dictated by the object of the given mbo.
	 * Valid values for the given mbo:
	 * <ul>
	 * <li>Deployed Assets Computers
	 * <li>Deployed Assets Network Devices
	 * <li>Deployed Assets Network Printers
	 * <li>SmartCloud Control Desk CI
	 * <li>SmartCloud Control Desk Asset
	 * <li>ISM Actual CI
	 * </ul>
	 */
	protected String getProductName(MboRemote mbo) {		
		final String METHOD = "getProductName";
		tamitLogHelper.debugEntry(CLASS, "getProductName", String.valueOf(mbo));

		String productName = null;
		try {
			// The checks run in a fixed order and the first match wins, so an object based on both
			// ASSET and another type is named as an asset.
			if (mbo.isBasedOn("ASSET"))
				productName = MSS_PRODUCT_NAME_ASSET;
			else if (mbo.isBasedOn("CI"))
				productName = MSS_PRODUCT_NAME_CI;
			else if (mbo.isBasedOn("ACTCI"))
				  productName = MSS_PRODUCT_NAME_ACTUAL_CI;
			else if (mbo.isBasedOn("COMPUTERSYSTEM"))
				  productName = MSS_PRODUCT_NAME_COMPUTERS;
			else if (mbo.isBasedOn("NETDEVICE"))
				  productName = MSS_PRODUCT_NAME_NETDEVICES;
			else if (mbo.isBasedOn("NETPRINTER"))
				  productName = MSS_PRODUCT_NAME_NETPRINTERS;
			else if (mbo.isBasedOn("DEPLOYEDASSET")) {
				// A deployed asset is named by its assetclass: COMPUTER, NETDEVICE or NETPRINTER;
				// any other class leaves the name null.
				String assetClass = mbo.getString("assetclass");
				if (assetClass.equals("COMPUTER"))
					productName = MSS_PRODUCT_NAME_COMPUTERS;
				else if (assetClass.equals("NETDEVICE"))
					productName = MSS_PRODUCT_NAME_NETDEVICES;
				else if (assetClass.equals("NETPRINTER"))
					productName = MSS_PRODUCT_NAME_NETPRINTERS;
			}
		}
		catch (Exception e) {
			tamitLogHelper.errorNote(CLASS, "getProductName", "Failed getting product name", e);
		}

		// A null name is logged here and returned; registerByCdm then passes it to getMSS.
		if (productName == null) {
			try {
				tamitLogHelper.errorNote(CLASS, "getProductName", "Failed to decide product name for mbo - " + mbo.getThisMboSet().getName());
			}
			catch (Exception e) {
				tamitLogHelper.errorNote(CLASS, "getProductName", "Failed to decide product name and mbo name.");
			}
		}

		tamitLogHelper.debugExit(CLASS, "getProductName", String.valueOf(productName));
		return productName;
	}


	/**
	 * Get a DIS we can use. We wait until one is available if necessary.
	 */
	protected DataIntegrationServices getDIS() throws Exception {
		final String METHOD = "getDIS";
		tamitLogHelper.debugEntry(CLASS, "getDIS", "");
		
		DataIntegrationServices aDis = null;
		// Each pass takes the first free instance and marks it 1; if none is free and the pool is
		// below poolSize, it creates a new one. Example: with poolSize 5 and five instances lent
		// out, a sixth caller waits on lock until releaseDIS notifies and then searches again.
		while (aDis == null) {
			synchronized (lock) {
				synchronized (dises) {
					for (DataIntegrationServices dis : dises.keySet()) {
						Integer ref = dises.get(dis);
						if (ref.intValue() == 0) {
							dises.put(dis, 1);
							aDis = dis;
							break;
						}
					}
					
					if (aDis == null && dises.keySet().size() < poolSize) {
						aDis = newDIS();
					}
				}

				if (aDis == null) {
					try {
						// Waiting releases the lock monitor, so releaseDIS can enter its
						// synchronized block and notify.
						lock.wait();
					} catch (InterruptedException e) {
						// Wake up and try again.
					}
				}
			}
		}
		
		tamitLogHelper.debugExit(CLASS, "getDIS", "");
		return aDis;
	}


	/**
	 * The count is set to 0 rather than decremented, so each instance is lent to one caller at a
	 * time; the notify wakes one waiting getDIS call.
	 */
	protected void releaseDIS(DataIntegrationServices dis) {
		final String METHOD = "releaseDIS";
		tamitLogHelper.debugEntry(CLASS, "releaseDIS", "");
		
		if (dis == null)
			return;

		synchronized (dises) {
			dises.put(dis, 0);
		}
		
		synchronized (lock) {
			lock.notify();
		}
		
		tamitLogHelper.debugExit(CLASS, "releaseDIS", "");
	}


	protected DataIntegrationServices newDIS()  throws Exception {
		final String METHOD = "newDIS";
		tamitLogHelper.debugEntry(CLASS, "newDIS", "");

		DataIntegrationServices dis = new DataIntegrationServices();
		// The instance is initialized with the JDBC settings read in init, and a failure
		// propagates out of getDIS.
		dis.init(null, jdbcDriver, databaseUrl, userId, userPassword);
		tamitLogHelper.infoNote(CLASS, "newDIS", "DIS initialized.");
		
		// The instance is added as in use so that it belongs to the caller; getDIS calls this
		// method while holding the dises monitor.
		dises.put(dis, 1);
		
		tamitLogHelper.debugExit(CLASS, "newDIS", "");
		return dis;
	}


	/**
	 * Returns whether the given object has a non-null naming attribute mapped to the CDM VMID attribute.
	 */
	public boolean hasVMID(MboRemote mbo) throws RemoteException, MXException {
		final String METHOD = "hasVMID";
		tamitLogHelper.debugEntry(CLASS, "hasVMID", String.valueOf(mbo));

		// Used by buildHostsystemMap to limit its queries to objects that have a populated VMID;
		// objects without mapped naming attributes return false.
		List<MboAttribute> attributes = mapper.getAllMBONamingAttributes(mbo.getName(), mbo.getString("classstructureid"));
		if (attributes != null) {
			for (MboAttribute attribute: attributes) {
				NRSNamingAttributeMapper.CdmAttribute cdmAttr = mapper.getCDMNamingAttribute(attribute); 
				if (cdmAttr != null && "VMID".equals(cdmAttr.getAttributeName())) {
					MboRemote theMbo = getMBO(mbo, attribute);
					if (theMbo != null && !theMbo.isNull(attribute.getAttributeName())) {
						tamitLogHelper.debugExit(CLASS, "hasVMID", String.valueOf(true));
						return true;
					}
				}
			}
		}

		tamitLogHelper.debugExit(CLASS, "hasVMID", String.valueOf(false));
		return false;
	}

}
