/*
 * Registers a DSL record and its newly added software image CI rows with a DIS service, then
 * writes the names DIS returns back onto those rows. The public entry point opens a DIS connection
 * from server configuration properties, finds or registers the MSS that matches the given OMP, and
 * registers the DSL under that MSS. For each qualifying row it then registers a SoftwareImage and
 * a storedOn relationship from that image to the DSL. The DSL MBO given to the constructor and the
 * cached log-level flags are the only instance state. Every DIS failure is logged and rethrown as
 * an MXApplicationException in the pmreldsl message group, and the connection is shut down in a
 * finally block.
 */
package com.ibm.ism.pmrel.app.dsl;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;
import com.ibm.tivoli.dataintegration.DataIntegrationServices;
import com.ibm.tivoli.namereconciliation.api.NrsMasterAliasInfo;
import com.ibm.tivoli.namereconciliation.guid.Guid;
import com.ibm.tivoli.namereconciliation.guid.GuidFormatException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Each instance is bound to one DSL MBO; registerSoftwareImagesInDIS is the only public method
 * that talks to DIS, and it may be called more than once because each call opens and closes its
 * own connection.
 */
public class PmRelDslDISIntegration implements MboConstants, PmRelDslConstants
{
	private static final Class<PmRelDslDISIntegration> CLASS = PmRelDslDISIntegration.class;

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * These three flags are read once, when the object is built, so a later change of the log
	 * level does not affect an instance that already exists.
	 */
	private boolean debugEnabled = PmRelLogHelper.isDebugEnabled(); // cached to avoid repeated log level checks

	private boolean errorEnabled = PmRelLogHelper.isErrorEnabled();

	private boolean warningEnabled = PmRelLogHelper.isWarnEnabled();

	/**
	 * Supplies the DSLNUM value that becomes the DSLName of the registered DSL, and the MBO name
	 * and user language used for bidi text in error parameters.
	 */
	private MboRemote dslMbo;

	private static final String DSLNUM_DSL_ATTR = "DSLNUM";

	/**
	 * Map keys under which addModelLevel stores the dotted parts of the DIS model level in a new
	 * MSS map.
	 */
	private static final String CDM_MODIFIER_MSS_MAP_KEY = "CDMModifier";

	private static final String CDM_RELEASE_MSS_MAP_KEY = "CDMRelease";

	private static final String CDM_VERSION_MSS_MAP_KEY = "CDMVersion";

	/**
	 * Key under which each map returned by getMSS holds that MSS's Guid.
	 */
	private static final String CDM_GUID_MAP_KEY = "Guid";

	private static final String CDM_CLASSTYPE_MAP_KEY = "ClassType";

	private static final String CDM_MODELOBJECT_SOURCETOKEN_MAP_KEY = "SourceToken";

	private static final String CDM_MODELOBJECT_DESCRIPTION_MAP_KEY = "Description";

	private static final String CDM_RELATIONSHIPTYPE_MAP_KEY = "RelationshipType";

	private static final String CDM_SOURCE_MAP_KEY = "Source";

	private static final String CDM_TARGET_MAP_KEY = "Target";

	/**
	 * Class type and attribute keys for the DSL object; the DSL's name comes from its DSLNUM
	 * attribute.
	 */
	private static final String CDM_DSL_CLASSTYPE = "DefinitiveSoftwareLibrary";

	private static final String CDM_DSL_DSLNAME_ATTR_MAP_KEY = "DSLName";

	/**
	 * Class type and attribute keys for each registered software image, plus the relationship type
	 * that links the image to the DSL.
	 */
	private static final String CDM_SOFTWAREIMAGE_CLASSTYPE = "SoftwareImage";

	private static final String CDM_SOFTWAREIMAGE_IMAGENAME_ATTR_MAP_KEY = "ImageName";

	private static final String CDM_SOFTWAREIMAGE_IMAGEVERSION_ATTR_MAP_KEY = "ImageVersion";

	private static final String CDM_SOFTWAREIMAGE_STOREDON_RELTYPE = "storedOn";

	/**
	 * Server configuration keys read by acquireDISConnection; when all five are absent no
	 * connection is made and nothing is registered.
	 */
	private static final String DIS_DB_PASSWORD_PROP_KEY = "DIS.db.password";

	private static final String DIS_DB_USERID_PROP_KEY = "DIS.db.userid";

	private static final String DIS_DB_URL_PROP_KEY = "DIS.db.url";

	private static final String DIS_DB_DRIVER_PROP_KEY = "DIS.db.driver";

	private static final String DIS_DB_SCHEMA_PROP_KEY = "DIS.db.schema";

	/**
	 * Maximum length kept for the CINUM attribute; longer alias names keep their rightmost characters.
	 */
	private static final int CINUM_ATTRIBUTE_LENGTH = 150;

	/**
	 * Message ids for MXApplicationException in the pmreldsl group; the connection id is used only
	 * for failures while acquiring the connection, and every other failure uses the generic id.
	 */
	private static final String MSGID_GENERIC_DIS_API_EXCEPTION = "disapiexpn";

	private static final String MSGID_DIS_CONNECTION_EXCEPTION = "failedtoinitdis";

	/**
	 * Method names passed to the log helper so entry, note and exit records name the method that
	 * wrote them.
	 */
	private static final String REGISTERSOFTWAREIMAGESINDIS = "registerSoftwareImagesInDIS";

	private static final String REGISTERSOFTWAREIMAGES = "registerSoftwareImages";

	private static final String REGISTERDSL = "registerDSL";

	private static final String ACQUIREDISCONNECTION = "acquireDISConnection";

	private static final String QUERYMSSFOROMP = "queryMSSForOMP";

	private static final String REGISTERMSSFOROMP = "registerMSSForOMP";

	private static final String ADDMODELLEVEL = "addModelLevel";

	private static final String RELEASEDISCONNECTION = "releaseDISConnection";

	private static final String THROWDISAPIEXCEPTION = "throwDISAPIException";

	/**
	 * 
	 * @param dsl
	 */
	public PmRelDslDISIntegration(MboRemote dsl)
	{
		super();
		// Kept for registerDSL and for building bidi-aware parameters in throwDISAPIException.
		dslMbo = dsl;
	}

	/**
	 * This method invokes the DIS API to register the new CI RLNs into DIS.
	 * 
	 * @param omp MboRemote - OMP MBO for getting legacy data that may be used in the MSS map registered with DIS
	 * @param newDSLCIRLNs MboSetRemote - The set of new CI relations that user wants to add to the DSL.
	 * @throws MXApplicationException - Throws application exceptions thrown in API
	 * @throws RemoteException - Throws remote exception thrown while making API calls
	 */
	public void registerSoftwareImagesInDIS(MboRemote omp, MboSetRemote newDSLCIRLNs) throws MXApplicationException,
			RemoteException, MXException
	{
		if (debugEnabled)
		{
			// omp.getName() is evaluated only when debug logging is on.
			PmRelLogHelper.debugEntry(CLASS, REGISTERSOFTWAREIMAGESINDIS, "omp: " + omp.getName());
		}

		DataIntegrationServices dis = null;
		try
		{
			// A null result means no DIS.db property is configured; the method then registers
			// nothing and returns normally.
			dis = acquireDISConnection();

			if (dis != null)
			{
				// The order is required: the MSS Guid is needed to register the DSL, and the DSL
				// Guid is needed to link each image to it with a storedOn relationship.
				Guid mssGuid = queryMSSForOMP(dis, omp);
				Guid dslGuid = registerDSL(dis, mssGuid, dslMbo);
				registerSoftwareImages(dis, mssGuid, dslGuid, newDSLCIRLNs);
			}
		} finally
		{
			// Runs even when a step throws; if the shutdown also fails, Java's finally rules make
			// its exception replace the one already in flight.
			if (dis != null)
			{
				releaseDISConnection(dis);
			}
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, REGISTERSOFTWAREIMAGESINDIS, "");
		}
	}

	/**
	 * NEWCIFLG values for which a new row is not registered in DIS; any other value, including
	 * empty text, goes on to the description and version check.
	 */
	private static final String CI_ADDED_INTO_DSL_FROM_CMDB = "N";

	private static final String CI_MANUALLY_ADDED_WITH_NEW_ROW = "M";

	/**
	 * Walks the new CI rows and, for each row still to be added that has a usable flag,
	 * description and version, registers a SoftwareImage, links it to the DSL and copies the
	 * master GUID and alias name back onto the row.
	 */
	private void registerSoftwareImages(DataIntegrationServices dis, Guid mssGuid, Guid dslGuid, MboSetRemote newDSLCIRLNs)
			throws RemoteException, MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, REGISTERSOFTWAREIMAGES, Arrays.deepToString(new Object[]
			{ dis, mssGuid, dslGuid, newDSLCIRLNs }));
		}

		try
		{
			// Rows are handled one at a time, so a failure part way through leaves earlier rows
			// already registered in DIS and updated in the set.
			MboSetEnumeration mse = new MboSetEnumeration(newDSLCIRLNs);
			while (mse.hasMoreElements())
			{
				MboRemote newDSLCIRLN = mse.nextMbo();
				String newCIFlag = newDSLCIRLN.getString("NEWCIFLG");
				String newCISourceToken = newDSLCIRLN.getString("CISOURCETOKEN");
				String newCIDescription = newDSLCIRLN.getString("DESCRIPTION");
				String newCIVersion = newDSLCIRLN.getString("VERSION");

				String newCINum = newDSLCIRLN.getString("CINUM");

				boolean continueRegistration = true;

				// A row that is not marked to be added already exists, so it is not registered a
				// second time.
				if (!newDSLCIRLN.toBeAdded())
				{
					continueRegistration = false;
					if (debugEnabled)
					{
						PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
								"Skipping DIS registration of CI with CINUM " + newCINum + " because already added");
					}
				} else
				{
					if ((newCIFlag.equals(CI_MANUALLY_ADDED_WITH_NEW_ROW)) || (newCIFlag.equals(CI_ADDED_INTO_DSL_FROM_CMDB)))
					{
						continueRegistration = false;
						if (debugEnabled)
						{
							PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
									"Skipping DIS registration of CI with CINUM " + newCINum + " because NEWCIFLG set to " + newCIFlag
											+ ".");
						}
					} else
					{
						// getString returns empty text for a blank attribute, so both null and
						// empty description or version skip registration.
						if ((newCIDescription == null) || (newCIVersion == null) || (newCIDescription.length() == 0)
								|| (newCIVersion.length() == 0))
						{
							if (debugEnabled)
							{
								PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
										"Skipping DIS registration of CI with CINUM " + newCINum + " because DESCRIPTION or VERSION"
												+ " null.");
							}
							continueRegistration = false;
						} // else we continue with the DIS SoftwareImage registration
					}
				}

				// A row is registered only if it passed all three checks above.
				if (!continueRegistration)
				{
					continue; // to next new CI
				}

				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
							"Will register Software Image CI with CINUM " + newCINum + " with DIS.");
				}
				// DESCRIPTION is used as both the Description and the ImageName of the image, and
				// SourceToken is passed as read, even when empty.
				HashMap<Object, Object> softwareImageAttrMap = new HashMap<Object, Object>();
				softwareImageAttrMap.put(CDM_CLASSTYPE_MAP_KEY, CDM_SOFTWAREIMAGE_CLASSTYPE);
				softwareImageAttrMap.put(CDM_MODELOBJECT_SOURCETOKEN_MAP_KEY, newCISourceToken);
				softwareImageAttrMap.put(CDM_MODELOBJECT_DESCRIPTION_MAP_KEY, newCIDescription);
				softwareImageAttrMap.put(CDM_SOFTWAREIMAGE_IMAGENAME_ATTR_MAP_KEY, newCIDescription);
				softwareImageAttrMap.put(CDM_SOFTWAREIMAGE_IMAGEVERSION_ATTR_MAP_KEY, newCIVersion);

				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
							"About to register SoftwareImage in DIS using this HashMap:" + softwareImageAttrMap);
				}

				// register takes an array of maps and returns Guids for them; with a single map
				// only index 0 is read.
				Guid[] softwareImageGuids = dis.register(mssGuid, new HashMap[]
				{ softwareImageAttrMap });
				Guid softwareImageGuid = softwareImageGuids[0];

				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
							"Successfully registered SoftwareImage in DIS with returned Guid:" + softwareImageGuid);
				}

				// The relationship runs from the new image as Source to the DSL as Target.
				HashMap<Object, Object> imageToDSLRelationshipMap = new HashMap<Object, Object>();
				imageToDSLRelationshipMap.put(CDM_RELATIONSHIPTYPE_MAP_KEY, CDM_SOFTWAREIMAGE_STOREDON_RELTYPE);
				imageToDSLRelationshipMap.put(CDM_SOURCE_MAP_KEY, softwareImageGuid);
				imageToDSLRelationshipMap.put(CDM_TARGET_MAP_KEY, dslGuid);

				if (debugEnabled)
				{
					PmRelLogHelper
							.debugNote(
									CLASS,
									REGISTERSOFTWAREIMAGES,
									"About to register relationship between SoftwareImage and DefinitiveSoftwareLibrary in DIS using this HashMap:"
											+ imageToDSLRelationshipMap);
				}

				Guid[] relationshipGuids = dis.registerRelationships(mssGuid, new HashMap[]
				{ imageToDSLRelationshipMap });
				Guid relationshipGuid = relationshipGuids[0];

				if (debugEnabled)
				{
					PmRelLogHelper
							.debugNote(
									CLASS,
									REGISTERSOFTWAREIMAGES,
									"Successfully registered relationship between SoftwareImage and DefinitiveSoftwareLibrary in DIS with returned Guid:"
											+ relationshipGuid);
				}

				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
							"About to query names for SoftwareImage Guid:" + softwareImageGuid);
				}
				// Asks DIS for the master name of the new image; that name and GUID are what get
				// written back to the row.
				NrsMasterAliasInfo[] aliasInfo = dis.getNames(new Guid[]
				{ softwareImageGuid });

				// Any count other than one is logged as an error, and the row keeps its current
				// CINUM and GUID while the loop moves on.
				if (aliasInfo.length != 1)
				{
					if (errorEnabled)
					{
						PmRelLogHelper.errorNote(CLASS, REGISTERSOFTWAREIMAGES,
								"Unexpected results returned from DIS getNames API. Expected 1 aliasInfo but DIS returned "
										+ aliasInfo);
					}
					continue; // next
				}

				NrsMasterAliasInfo softwareImageAliasInfo = aliasInfo[0];
				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES,
							"Successfully fetched SoftwareImage Names:" + softwareImageAliasInfo);
				}

				Guid masterGuid = softwareImageAliasInfo.getMasterGUID();

				// The value stored is the master Guid from the alias info, not the Guid returned
				// by register above.
				newDSLCIRLN.setValue("GUID", masterGuid.toString(), 11L); // no validation, no access check, no action

				String aliasName = softwareImageAliasInfo.getAliasName();

				boolean truncated = false;
				if (aliasName != null)
				{
					int aliasNameLength = aliasName.length();
					// For example, a 160-character alias gives substring(10), which keeps
					// characters 10 to 159, the last 150; a null alias leaves CINUM as it was.
					if (aliasNameLength > CINUM_ATTRIBUTE_LENGTH)
					{
						// take last (rightmost) characters of aliasName from string offset start
						aliasName = aliasName.substring(aliasNameLength - CINUM_ATTRIBUTE_LENGTH);
						truncated = true;
					}
					newDSLCIRLN.setValue("CINUM", aliasName, 11L); // no validation, no access check, no action
				}

				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, REGISTERSOFTWAREIMAGES, "Updated MBO attributes CINUM:" + aliasName + " and "
							+ "GUID:" + masterGuid + "/" + newDSLCIRLN.getString("GUID") + " with CINUM truncation:" + truncated);
				}

			}
		} catch (Throwable t)
		{
			// Any Throwable from the loop, including an MXException from setValue, ends the loop
			// and is rethrown with the generic message id; nothing here reverts rows updated
			// earlier.
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, REGISTERSOFTWAREIMAGES, "");
		}
	}

	/**
	 * Registers one DefinitiveSoftwareLibrary object under the MSS, named after the DSLNUM
	 * attribute of the MBO passed in, and returns the Guid DIS assigns to it.
	 */
	private Guid registerDSL(DataIntegrationServices dis, Guid mssGuid, MboRemote dslMbo) throws RemoteException,
			MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, REGISTERDSL, Arrays.deepToString(new Object[]
			{ dis, mssGuid, dslMbo }));
		}

		Guid dslGuid = null;
		try
		{
			// register the DSL in DIS
			HashMap<Object, Object> dslMap = new HashMap<Object, Object>();
			dslMap.put(CDM_CLASSTYPE_MAP_KEY, CDM_DSL_CLASSTYPE);
			dslMap.put(CDM_DSL_DSLNAME_ATTR_MAP_KEY, dslMbo.getString(DSLNUM_DSL_ATTR));

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, REGISTERDSL, "About to register DSL in DIS using this HashMap:" + String.valueOf(dslMap));
			}

			// One map is sent, so the DSL's Guid is the first element of the returned array.
			Guid[] dslGuids = dis.register(mssGuid, new HashMap[]
			{ dslMap });
			dslGuid = dslGuids[0]; // need the DSL's Guid while registering each SoftwareImage to link the pair with
									// a storedOn
									// relationship in DIS

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, REGISTERDSL, "Successfully registered DSL with returned Guid=" + dslGuid);
			}

		} catch (Throwable t)
		{
			// throwDISAPIException always throws, so the return below is reached only when
			// registration succeeded.
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, REGISTERDSL, String.valueOf(dslGuid));
		}

		return dslGuid;
	}

	/**
	 * Creates a connection to the DIS schema in the database.
	 * 
	 * @throws RemoteException
	 * @throws MXApplicationException
	 */
	private DataIntegrationServices acquireDISConnection() throws RemoteException, MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, ACQUIREDISCONNECTION, "");
		}

		DataIntegrationServices dis = null;
		try
		{
			// The password is read here but left out of the debug line below, so it does not reach
			// the log.
			Properties configData = MXServer.getMXServer().getConfig();
			String jdbcDriver = configData.getProperty(DIS_DB_DRIVER_PROP_KEY);
			String databaseUrl = configData.getProperty(DIS_DB_URL_PROP_KEY);
			String userId = configData.getProperty(DIS_DB_USERID_PROP_KEY);
			String userPassword = configData.getProperty(DIS_DB_PASSWORD_PROP_KEY);
			String schema = configData.getProperty(DIS_DB_SCHEMA_PROP_KEY);

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, ACQUIREDISCONNECTION, "Properties for DIS DB connection: databaseUrl:[" + databaseUrl
						+ "] jdbcDriver:[" + jdbcDriver + "] userId:[" + userId + "] schema:[" + schema + "]");
			}

			// The connection is skipped only when every property is null; if just some are set,
			// initConnection is still called with the missing ones as null.
			if ((databaseUrl == null) && (jdbcDriver == null) && (schema == null) && (userId == null) && (userPassword == null))
			{
				if (errorEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, ACQUIREDISCONNECTION,
							"No properties available for DIS DB connection. Registration into DIS will not be performed");
				}
			} else
			{
				dis = new DataIntegrationServices();
				dis.initConnection(jdbcDriver, databaseUrl, schema, userId, userPassword);
				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, ACQUIREDISCONNECTION, "Able to successfully connect to DIS database.");
				}
			}
		} catch (Throwable t)
		{
			// Any failure here, including one from reading the configuration, is reported with the
			// failedtoinitdis message id rather than the generic one.
			throwDISAPIException(t, MSGID_DIS_CONNECTION_EXCEPTION);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, ACQUIREDISCONNECTION, "");
		}
		return dis;
	}

	/**
	 * OMP attribute names, and the MSS map keys they are matched against and copied into; the host
	 * name has two key spellings.
	 */
	private static final String GUID_OMP_ATTR = "OMPGUID";

	private static final String MANUFACTURER_OMP_ATTR = "MANUFACTURER";

	private static final String HOSTNAME_OMP_ATTR = "HOSTNAME";

	private static final String PRODUCTNAME_OMP_ATTR = "PRODUCTNAME";

	private static final String MANUFACTURER_NAME_MSS_MAP_KEY = "ManufacturerName";

	private static final String HOST_NAME_MSS_MAP_KEY = "Hostname";

	private static final String HOST_NAME_CAMELCASE_MSS_MAP_KEY = "HostName";

	private static final String PRODUCT_NAME_MSS_MAP_KEY = "ProductName";

	/**
	 * Finds the Model Service Specification (MSS) in DIS that matches the OMP, first by the OMPGUID attribute and then
	 * by the PRODUCTNAME, MANUFACTURER and HOSTNAME attributes. If no MSS matches, a new MSS is registered for the OMP.
	 * 
	 * @param dis
	 * @param ompMbo
	 * @return the Guid of the matching or newly registered MSS
	 * @throws RemoteException
	 * @throws MXApplicationException
	 */
	private Guid queryMSSForOMP(DataIntegrationServices dis, MboRemote ompMbo) throws RemoteException, MXApplicationException
	{
		// Three stages run in order: a Guid match, then an attribute match, then registration of a
		// new MSS, and each later stage runs only while answer is still null.
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, QUERYMSSFOROMP, Arrays.deepToString(new Object[]
			{ dis, ompMbo }));
		}

		Guid answer = null;

		try
		{

			Guid ompGuid = null;
			String ompGuidString = ompMbo.getString(GUID_OMP_ATTR);

			try
			{
				// OMPGUID text that is not a valid Guid throws GuidFormatException, which leaves
				// ompGuid null so that only attribute matching is tried.
				ompGuid = new Guid(ompGuidString);
				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP,
							"Able to construct a Guid from the " + GUID_OMP_ATTR + " attribute of the OMP MBO: " + ompGuid);
				}
			} catch (GuidFormatException gfe)
			{
				// Not a valid Guid; matching falls back to the OMP PRODUCTNAME, MANUFACTURER, HOSTNAME attributes.
				if (warningEnabled)
				{
					final String localizedMessage = gfe.getLocalizedMessage();
					PmRelLogHelper.warnNote(CLASS, QUERYMSSFOROMP, GUID_OMP_ATTR + " attribute in OMP MBO does not contain a valid GUID. Exception "
							+ localizedMessage + " caught with stackTrace: " + getStackTrace(gfe));
				}
			}

			// A null argument returns the full list of MSS maps, which both search loops scan.
			HashMap<Object, Object>[] allMSSes = dis.getMSS(null);

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "Will search " + allMSSes.length + " MSSes to match the OMP.");
			}

			/*
			 * To search the list of all MSS s, if we have a GUID for the OMP we compare this to the Guid of each
			 * MSS. If we have a match we're good to go... using this MSS
			 */
			if (ompGuid != null)
			{
				// The answer check in the loop condition stops the scan at the first match.
				for (int i = 0; ((i < allMSSes.length) && (answer == null)); i++)
				{
					HashMap<Object, Object> anMSSHashMap = allMSSes[i];
					Guid mssGuid = (Guid) anMSSHashMap.get(CDM_GUID_MAP_KEY);

					if (ompGuid.equals(mssGuid))
					{
						if (debugEnabled)
						{
							PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP,
									"Found a match in MSS search using OMP GUID: " + String.valueOf(anMSSHashMap));
						}
						// The OMP's Guid equals the MSS Guid at this point, so either value could
						// be returned.
						answer = ompGuid;
					}
				}
			}

			/*
			 * If we did not have a match based on OMP.OMPGUID then we compare the OMP attributes PRODUCTNAME,
			 * MANUFACTURER and HOSTNAME with the MSS elements ProductName, ManufacturerName and Hostname. If a match
			 * is found on all three attributes then this will be the Guid of the MSS to be used for new
			 * SoftwareImage registrations.
			 */
			if (answer == null)
			{
				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "Unable to match using the OMP GUID.");
				}

				final String ompProductName = ompMbo.getString(PRODUCTNAME_OMP_ATTR);
				final String ompManufacturer = ompMbo.getString(MANUFACTURER_OMP_ATTR);
				final String ompHostname = ompMbo.getString(HOSTNAME_OMP_ATTR);
				if (debugEnabled)
				{
					PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "OMP attributes to be searched in DIS: " + ompProductName + ":"
							+ ompManufacturer + ":" + ompHostname);
				}

				// Runs when the OMP had no usable Guid or no MSS carried the same Guid.
				for (int i = 0; ((i < allMSSes.length) && (answer == null)); i++)
				{
					final HashMap<Object, Object> anMSSHashMap = allMSSes[i];

					if (debugEnabled)
					{
						PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "MSS to be checked: " + String.valueOf(anMSSHashMap));
					}

					final String mssProductName = (String) anMSSHashMap.get(PRODUCT_NAME_MSS_MAP_KEY);
					final String mssManufacturer = (String) anMSSHashMap.get(MANUFACTURER_NAME_MSS_MAP_KEY);
					// The MSS host name may be stored under either key spelling, so it is read
					// through the helper.
					final String mssHostname = getHostNameFromMSSMap(anMSSHashMap);

					// OMP and MSS attribute values are compared case-insensitively
					if ((mssProductName != null) && (mssProductName.equalsIgnoreCase(ompProductName))
							&& (mssManufacturer != null) && (mssManufacturer.equalsIgnoreCase(ompManufacturer))
							&& (mssHostname != null) && (mssHostname.equalsIgnoreCase(ompHostname)))
					{
						if (debugEnabled)
						{
							PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "Found a match in MSS search using OMP " + PRODUCTNAME_OMP_ATTR
									+ ", " + MANUFACTURER_OMP_ATTR + ", and " + HOSTNAME_OMP_ATTR + ": " + String.valueOf(anMSSHashMap));
						}
						// When several MSS maps match, the first in getMSS order wins.
						answer = (Guid) anMSSHashMap.get(CDM_GUID_MAP_KEY);
					}
				}
			}

			if (answer == null)
			{
				if (debugEnabled)
				{
					final String logNote = "Unable to match using OMP " + PRODUCTNAME_OMP_ATTR + ", " + MANUFACTURER_OMP_ATTR + ", and "
							+ HOSTNAME_OMP_ATTR + ". Will register MSS in DIS for the OMP.";
					PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, logNote);
				}

				// If the above fails then a new MSS needs to be registered.
				answer = registerMSSForOMP(dis, ompMbo);

				final String newlyRegisteredMSSGuidString = answer.toString();
				// The new MSS Guid is compared, ignoring case, with the raw OMPGUID text; a
				// mismatch is only logged and the new Guid is still returned.
				if (newlyRegisteredMSSGuidString.equalsIgnoreCase(ompGuidString))
				{
					if (debugEnabled)
					{
						PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "Guid in newly registered MSS and OMP GUID match.");
					}
				} else
				{
					if (errorEnabled)
					{
						PmRelLogHelper.errorNote(CLASS, QUERYMSSFOROMP, "Guid in newly registered MSS:" + newlyRegisteredMSSGuidString
								+ " and OMP GUID: " + ompGuidString + " DO NOT match.");
					}
				}

			}
		} catch (Throwable t)
		{
			// Failures already converted by registerMSSForOMP are wrapped again, so the message
			// parameter becomes the localized text of the first MXApplicationException.
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, QUERYMSSFOROMP, String.valueOf(answer));
		}
		return answer;
	}

	/**
	 * This method registers a new MSS for the provided OMP MBO
	 * 
	 * @param dis
	 * @param ompMbo
	 * @return the Guid of the registered MSS
	 * @throws RemoteException
	 * @throws MXApplicationException
	 */
	private Guid registerMSSForOMP(DataIntegrationServices dis, MboRemote ompMbo) throws RemoteException, MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, REGISTERMSSFOROMP, Arrays.deepToString(new Object[]
			{ dis, ompMbo }));

		}

		Guid mssGuid = null; // set in try block
		try
		{
			// The map gets the model-level entries first, then ProductName, the host name under
			// both key spellings, and ManufacturerName.
			HashMap<Object, Object> mssMap = new HashMap<Object, Object>();
			addModelLevel(dis, mssMap);

			mssMap.put(PRODUCT_NAME_MSS_MAP_KEY, ompMbo.getString(PRODUCTNAME_OMP_ATTR));
			setHostNameInMSSMap(mssMap, ompMbo.getString(HOSTNAME_OMP_ATTR));
			mssMap.put(MANUFACTURER_NAME_MSS_MAP_KEY, ompMbo.getString(MANUFACTURER_OMP_ATTR));

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, QUERYMSSFOROMP, "About to register MSS in DIS for the OMP using this HashMap:" + String.valueOf(mssMap));
			}

			// registerMSS returns the Guid of the new MSS, which the caller then uses for all DSL
			// and image registrations.
			mssGuid = dis.registerMSS(mssMap);

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, REGISTERMSSFOROMP, "Successfully registered MSS for OMP with returned Guid=" + mssGuid);
			}
		} catch (Throwable t)
		{
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, REGISTERMSSFOROMP, String.valueOf(mssGuid));
		}

		return mssGuid;
	}

	/**
	 * Reads the DIS model level and stores its dotted parts in the MSS map as CDMVersion,
	 * CDMRelease and CDMModifier, in that order.
	 */
	private void addModelLevel(DataIntegrationServices dis, HashMap<Object, Object> mssMap) throws RemoteException,
			MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, ADDMODELLEVEL, Arrays.deepToString(new Object[]
			{ dis, mssMap }));
		}

		try
		{
			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, ADDMODELLEVEL, "About to invoke getModelLevel API in DIS");
			}

			String modelLevel = dis.getModelLevel();

			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, ADDMODELLEVEL, "DIS returned from getModelLevel API with result " + modelLevel);
			}

			String[] keys =
			{ CDM_VERSION_MSS_MAP_KEY, CDM_RELEASE_MSS_MAP_KEY, CDM_MODIFIER_MSS_MAP_KEY };
			int i = 0;
			// For example, a model level of "2.1.0" puts 2 under CDMVersion, 1 under CDMRelease
			// and 0 under CDMModifier; a level with fewer parts leaves the later keys absent.
			StringTokenizer tokenizer = new StringTokenizer(modelLevel, ".");
			// split the dotted model level into version, release and modifier entries of the MSS map
			while (tokenizer.hasMoreElements())
			{
				String token = tokenizer.nextToken();
				mssMap.put(keys[i], token);
				i++;
			}
		} catch (Throwable t)
		{
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, ADDMODELLEVEL, String.valueOf(mssMap));
		}
	}

	/**
	 * Shuts down the connection returned by acquireDISConnection; a failure here is also turned
	 * into an MXApplicationException.
	 */
	private void releaseDISConnection(DataIntegrationServices dis) throws RemoteException, MXApplicationException
	{
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, RELEASEDISCONNECTION, "");
		}

		try
		{
			dis.shutdown();
			if (debugEnabled)
			{
				PmRelLogHelper.debugNote(CLASS, RELEASEDISCONNECTION, "Successfully shutdown DIS");
			}
		} catch (Throwable t)
		{
			throwDISAPIException(t);
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, RELEASEDISCONNECTION, "");
		}
	}

	/**
	 * Never returns normally: it logs the exception with its stack trace and always ends by
	 * throwing an MXApplicationException whose one parameter is the exception's localized message.
	 */
	private void throwDISAPIException(Throwable e, String messageId) throws RemoteException, MXApplicationException
	{
		final String localizedMessage = e.getLocalizedMessage();
		if (debugEnabled)
		{
			PmRelLogHelper.debugEntry(CLASS, THROWDISAPIEXCEPTION, "Exception: " + localizedMessage);
		}
		if (errorEnabled)
		{
			PmRelLogHelper.errorNote(CLASS, THROWDISAPIEXCEPTION, "Exception " + localizedMessage + " caught with stackTrace: "
					+ getStackTrace(e));
		}

		String[] params = new String[]
		{ localizedMessage };

		// With bidi support on, the parameter is rebuilt from the DSL MBO's name and its user's
		// language code, so the DSL MBO must be set before any error path runs.
		if (BidiUtils.isBidiEnabled())
		{
			params[0] = BidiUtils.buildAndPush(dslMbo.getName(), localizedMessage, params[0], dslMbo.getUserInfo().getLangCode());
		}

		if (debugEnabled)
		{
			PmRelLogHelper.debugExit(CLASS, THROWDISAPIEXCEPTION, "");
		}

		throw new MXApplicationException("pmreldsl", messageId, params);
	}

	/**
	 * Shorthand for the generic message id, used by every step except acquiring the connection.
	 */
	private void throwDISAPIException(Throwable e) throws RemoteException, MXApplicationException
	{
		throwDISAPIException(e, MSGID_GENERIC_DIS_API_EXCEPTION);
	}

	/**
	 * Returns the printed stack trace of the throwable, or null when it is null or printing fails.
	 */
	private String getStackTrace(Throwable aThrowable)
	{
		// this variable will be populated with the contents of the stack trace and then returned
		String stacktrace = null;
		ByteArrayOutputStream byteArray = null;
		PrintWriter printWriter = null;
		try
		{
			// The exception thrown for a null argument is caught just below, so the caller gets
			// null back instead of an exception.
			if (null == aThrowable)
			{
				throw new IllegalArgumentException();
			} else
			{
				byteArray = new ByteArrayOutputStream();
				// Autoflush makes each println from printStackTrace reach the byte array before
				// toString reads it.
				printWriter = new PrintWriter(byteArray, true);
				aThrowable.printStackTrace(printWriter);
				stacktrace = byteArray.toString();
			}
		} catch (Exception x)
		{
			x.printStackTrace();
		} finally
		{
			// Both streams are closed; closing a ByteArrayOutputStream has no effect on the text
			// already taken from it.
			try
			{
				if (null != byteArray)
				{
					byteArray.close();
				}
				if (null != printWriter)
				{
					printWriter.close();
				}
			} catch (IOException x)
			{
				x.printStackTrace();
			}
		}
		return stacktrace;
	}

	/**
	 * Reads the host name from the MSS map, which may hold it under either the Hostname or the HostName key.
	 * 
	 * @param mssMap
	 * @return the host name, or null if neither key is present
	 */
	public String getHostNameFromMSSMap(HashMap<Object, Object> mssMap)
	{
		String answer = null;

		answer = (String) mssMap.get(HOST_NAME_MSS_MAP_KEY);

		if (answer == null)
		{
			answer = (String) mssMap.get(HOST_NAME_CAMELCASE_MSS_MAP_KEY);
		}

		return answer;
	}

	/**
	 * Stores the host name in the MSS map under both the Hostname and the HostName key.
	 * 
	 * @param mssMap
	 * @param hostName
	 */
	public void setHostNameInMSSMap(HashMap<Object, Object> mssMap, String hostName)
	{
		mssMap.put(HOST_NAME_MSS_MAP_KEY, hostName);
		mssMap.put(HOST_NAME_CAMELCASE_MSS_MAP_KEY, hostName);
		return;
	}

}
