/*
 * Moves pool definitions between the "PMRDPVRP" MBO set and a numbered properties text format. It
 * also loads an XML document into the database over a JDBC connection and adds X.509 certificates
 * to the running JVM's cacerts keystore. On import, importVrpools parses keys of the form
 * "<index>.<field>", picks a free ORDER position for each index and passes it to
 * createMboInstance, which adds, fills and commits one record per pool. On export, exportVrpools
 * reads every record back into the same key scheme through setNonNullProperty and writes one text
 * block per pool through writePropertySet. The static counters and the name list are shared state:
 * importVrpools resets them, createMboInstance updates them, and callers read them once an import
 * has finished.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.ism.pmtsamcfg.validators.VCMgrAppFldHypervisorHost;
import com.ibm.ism.pmtsamcfg.validators.VCMgrAppFldSparePool;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.thinkdynamics.kanaha.datacentermodel.inprocess.ConnectionManager;
import com.thinkdynamics.kanaha.util.SAXEntityResolver;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * Contains methods which work with VRPOOLS.
 * 
 */
public class VrpoolBusinessLogic {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" 
			+ "5724-W78\n" 
			+ "(C) Copyright Example Corp. 2010\n" 
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n" 
			+ " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Class CLASS = VrpoolBusinessLogic.class;
	private static final String LOGGER = "maximo.application." + "pmzhb";
	/**
	 * Hypervisor type strings accepted in the tpmHPType property. createMboInstance rejects any
	 * other value, and each type selects which type-specific attributes are read on import and
	 * written on export.
	 */
	private static final String VMWARE = "VMware";
	private static final String LPAR = "LPAR";
	private static final String KVM = "KVM";
	private static final String zVM = "zVM";
	private static final String Xen = "Xen";
	private static final String VMControlPower = "PowerHMC";
	/**
	 * Number of pools the last import left out because a record with the same NAME already
	 * existed. importVrpools resets it to zero.
	 */
	public static int skippedItemsCount = 0;
	/**
	 * Number of pools the last import added, kept in step with the length of loadedItemNames. Both
	 * are static, so every caller in the JVM sees the same values.
	 */
	public static int loadedItemsCount = 0;
	/**
	 * Names of the pools added by the last import, in creation order. It stays null until
	 * importVrpools sets it to an empty array, and createMboInstance depends on that having
	 * happened first.
	 */
	public static String[] loadedItemNames = null;

	/**
	 * take the given vrpool definition and create a vrpool mbo with name and
	 * values from properties data.
	 * 
	 * @param mxSession
	 *            access to DB
	 * @param properties
	 *            containing the data of vrpools
	 * @param idx
	 *            working on data for vrpool idx
	 * @param positionInMboset
	 *            position where to store the newly created mbo
	 * @return true if successful, false otherwise
	 * 
	 */
	protected static boolean createMboInstance(MXSession mxSession,
			Properties properties, int idx, int positionInMboset) {
		// Any failure not caught by an inner handler ends at the outer catch and yields false.
		// This includes remote errors and a NumberFormatException from getIntProperty or
		// getDoubleProperty, which the per-field catches do not handle.
		try {
			MboRemote vcMbo = null;
			String name, hvType;

			if (properties == null) {
				return false;
			}
			// Keys take the form "<idx>.<field>", so for idx 3 the name is read from "3.name". A
			// missing name or type ends the call with false before the database is touched.
			name = properties.getProperty(idx + ".name");
			if (name == null) {
				return false;
			}
			hvType = properties.getProperty(idx + ".tpmHPType");
			if (hvType == null) {
				return false;
			}
			// Matching is exact and case-sensitive, so a type such as "vmware" or "Kvm" returns
			// false and is not counted in skippedItemsCount.
			if (!(hvType.equals(VMWARE) || hvType.equals(LPAR)
					|| hvType.equals(Xen) || hvType.equals(zVM)
					|| hvType.equals(KVM) || hvType.equals(VMControlPower))) {
				return false;
			}
			// The same set is used first to look for an existing record and then to add the new
			// one, so the save and commit at the end act on this set.
			MboSetRemote oldRecordSet = mxSession.getMboSet("PMRDPVRP");
			// Single quotes in the name are doubled, so a name containing an apostrophe still
			// forms a valid SQL literal and matches the stored value.
			oldRecordSet.setWhere("NAME = '" + name.replace("'", "''") + "'");
			oldRecordSet.reset();
			vcMbo = oldRecordSet.moveFirst();
			// Only name collisions are counted in skippedItemsCount; the other false returns are
			// not.
			if (vcMbo != null) {
				// the vrpool with this name already exists, no need to create
				// another one
				skippedItemsCount++;
				return false;
			}

			// uniq name of mbo is not yet in DB, create one now
			vcMbo = oldRecordSet.add();
			// The name list grows by copying into an array one element longer. This happens right
			// after add and before any attribute is set or saved, so the name is listed and
			// counted even if a later step makes the method return false.
			String[] copyTo = new String[loadedItemNames.length + 1];
			System.arraycopy(loadedItemNames, 0, copyTo, 0,
					loadedItemNames.length);
			copyTo[loadedItemNames.length] = new String(getNonNullProperty(
					properties, idx, "name"));
			loadedItemNames = copyTo;
			loadedItemsCount++;
			// Each setValue has its own try, so a value the MBO rejects leaves only that attribute
			// unset and the remaining attributes are still filled.
			try {
				vcMbo.setValue("ORDER", positionInMboset);
			} catch (MXException mxe) {
			}
			try {
				vcMbo.setValue("NAME", getNonNullProperty(properties, idx,
						"name"));
			} catch (MXException mxe) {
			}
			try {
				vcMbo.setValue("HYPERVISOR_TYPE", hvType);
			} catch (MXException mxe) {
			}
			try {
				vcMbo.setValue("SPAREPOOL_NAME", getNonNullProperty(properties,
						idx, "tpmPool"));
			} catch (MXException mxe) {
			}
			try {
				vcMbo.setValue("HYPERVISOR_HOST_NAME", getNonNullProperty(
						properties, idx, "hypervisorHostName"));
			} catch (MXException mxe) {
			}
			try {
				vcMbo.setValue("DESCRIPTION", getNonNullProperty(properties,
						idx, "description"));
			} catch (MXException mxe) {
			}
			// Type-specific defaults apply when a key is absent or empty. For example, a VMware
			// pool with no "2.maxMemMB" gets 8192 and one with no "2.minMemUnit" gets 4.
			if (hvType.equals(VMWARE)) {
				try {
					vcMbo.setValue("VM_TRUST_CERTIFICATE", "");
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 1.0));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MAXVCPU", getIntProperty(properties, idx,
							"maxVCPU", 8));
				} catch (MXException mxe) {
				}
				try {
					// Boolean.valueOf is true only for "true" in any letter case, so a missing
					// noOddVCPU key, read as "", gives false.
					vcMbo.setValue("NO_ODD_VCPU", Boolean.valueOf(
							getNonNullProperty(properties, idx, "noOddVCPU"))
							.booleanValue());
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MAX_MEM_MB", getIntProperty(properties,
							idx, "maxMemMB", 8192));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MAX_CPU_UNITS", getIntProperty(properties,
							idx, "maxCPUUnits", 40));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MIN_MEM_UNIT", getIntProperty(properties,
							idx, "minMemUnit", 4));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("IMAGE_REPOSITORY_HOST", getNonNullProperty(
							properties, idx, "imageRepositoryHostName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("FILE_REPOSITORY_NAME", getNonNullProperty(
							properties, idx, "fileRepositoryName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("CLUSTER_NAME", getNonNullProperty(
							properties, idx, "clusterName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("DATA_CENTER_PATH", getNonNullProperty(
							properties, idx, "dataCenterPath"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("HOST_BRIDGE_NAME", getNonNullProperty(
							properties, idx, "hostBridgeName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("SANSTGPOOLNAME", getNonNullProperty(
							properties, idx, "sanStoragePoolName"));
				} catch (MXException mxe) {
				}
			} else if (hvType.equals(LPAR)) {
				// LPAR and PowerHMC pools share the defaults 0.2 for the factor, 64 for MAXVCPU
				// and 128 for MIN_MEM_UNIT. An LPAR pool with no "5.timeout" gets 3600.
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 0.2));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("MAXVCPU", getIntProperty(properties,
									idx, "maxVCPU", 64));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MIN_MEM_UNIT", getIntProperty(properties,
							idx, "minMemUnit", 128));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("TIMEOUT_VALUE", getIntProperty(properties,
							idx, "timeout", 3600));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("CEC_NAME", getNonNullProperty(properties,
							idx, "cecName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("CEC_HOST_NAME", getNonNullProperty(
							properties, idx, "cecHostName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("PHY_ETH_DEVICE", getNonNullProperty(
							properties, idx, "phyEthDevice"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("VIO_IP", getNonNullProperty(properties,
									idx, "vioIP"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("VIO_NAME", getNonNullProperty(properties,
							idx, "vioName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("NIM_BOOT_SERVER_NAME", getNonNullProperty(
							properties, idx, "nimBootServerName"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("IMAGE_REPOSITORY_HOST", getNonNullProperty(
							properties, idx, "imageRepositoryHostName"));
				} catch (MXException mxe) {
				}
			} else if (hvType.equals(KVM)) {
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 1.0));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("MAXVCPU", getIntProperty(properties,
									idx, "maxVCPU", 8));
				} catch (MXException mxe) {
				}
				// The KVM host address, MAC and mask are stored as given in the file, with "" for
				// any missing key.
				try {
					vcMbo.setValue("IP_ADD_KVM_HOST", getNonNullProperty(
							properties, idx, "hostIP"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MAC_KVM_HOST", getNonNullProperty(
							properties, idx, "hostMAC"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("INIT_MASK_KVM_HOST", getNonNullProperty(
							properties, idx, "hostIPMask"));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("IMAGE_REPOSITORY_HOST", getNonNullProperty(
							properties, idx, "imageRepositoryHostName"));
				} catch (MXException mxe) {
				}
			} else if (hvType.equals(zVM)) {
				// zVM and Xen pools carry only the factor and MAXVCPU, which default to 1.0 and 8.
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 1.0));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("MAXVCPU", getIntProperty(properties,
									idx, "maxVCPU", 8));
				} catch (MXException mxe) {
				}
			} else if (hvType.equals(Xen)) {
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 1.0));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("MAXVCPU", getIntProperty(properties,
									idx, "maxVCPU", 8));
				} catch (MXException mxe) {
				}
			} else if (hvType.equals(VMControlPower)) {
				try {
					vcMbo.setValue("PTOVCPUFACTOR", getDoubleProperty(
							properties, idx, "PtoVCPUfactor", 0.2));
				} catch (MXException mxe) {
				}
				try {
					vcMbo
							.setValue("MAXVCPU", getIntProperty(properties,
									idx, "maxVCPU", 64));
				} catch (MXException mxe) {
				}
				try {
					vcMbo.setValue("MIN_MEM_UNIT", getIntProperty(properties,
							idx, "minMemUnit", 128));
				} catch (MXException mxe) {
				}
			}
			try {
				vcMbo.setValue("DESCRIPTION", "");
			} catch (MXException mxe) {
			}
			try {
				// New pools are always stored disabled, whatever the file contains.
				vcMbo.setValue("IS_ENABLED", false);
			} catch (MXException mxe) {
			}
			// Set the additional fields if the configuration exists in DCM;
			// if it does not exist, that is ok as well
			try {
				VCMgrAppFldSparePool.initializeFromDCM(oldRecordSet, vcMbo);
			} catch (Exception e) {
			}
			try {
				VCMgrAppFldHypervisorHost
						.initializeFromDCM(oldRecordSet, vcMbo);
			} catch (Exception e) {
			}
			// save writes the added record and commit makes it durable. An exception from either
			// one leads to false.
			oldRecordSet.save();
			oldRecordSet.commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * parse the summary properties data from given data and load all vrpool
	 * definitions stored in there
	 * 
	 * @param mxSession
	 *            access to DB
	 * @param inputByteArray
	 *            data to be imported
	 * @param fileName
	 *            where the inputByteArray is from, (for error messages only)
	 * @throws MXException
	 */
	public static void importVrpools(MXSession mxSession,
			byte[] inputByteArray, String fileName) throws MXException {
		Properties properties;
		int idx;
		properties = new Properties();
		// The counters and name list are reset before parsing, so even a failed load leaves them
		// at zero for this run.
		loadedItemsCount = 0; // start from ZERO for this import
		loadedItemNames = new String[0];
		skippedItemsCount = 0; // start from ZERO for this import

		try {
			ByteArrayInputStream byteArrayInputStream = null;
			byteArrayInputStream = new ByteArrayInputStream(inputByteArray);
			// An IOException here becomes CTJZH2007E. java.rmi.RemoteException extends
			// IOException, so remote failures from the MBO calls inside this try are reported with
			// the same message.
			properties.load(byteArrayInputStream);
			// Without a session the data is only parsed and no record is created.
			if (mxSession != null) {
				MboSetRemote oldRecordSet;
				MboRemote vcMbo;
				int positionInMboset;
				// A sorted set, so indexes are visited in ascending order and each index appears
				// once, however many keys share it.
				SortedSet newIndexesFromFile = new TreeSet();

				// fetch name of vrpool to be created from properties fetched
				// from file
				Enumeration enumeration = properties.propertyNames();
				while (enumeration.hasMoreElements()) {
					String key = (String) enumeration.nextElement();
					// Only "<n>.name" keys define a pool. The text before the first dot must parse
					// as a non-negative int, so "7.name" gives 7 while "x.name" and "-1.name" are
					// dropped.
					if (key.endsWith(".name")) {
						String idxString = key.substring(0, key.indexOf("."));
						try {
							Integer i = Integer.valueOf(idxString);
							if (i.intValue() >= 0) {
								newIndexesFromFile.add(i);
							}
						} catch (Exception e) {
							// skip all keys which do not contain a number
						}
					}
				}

				// collect the order numbers of all stored vrpools
				oldRecordSet = mxSession.getMboSet("PMRDPVRP");

				// The ORDER values of all records in the set are gathered once, before any
				// creation. Records added by the loop below are tracked through handedOut instead.
				oldRecordSet.reset();
				int numberOfStoredPools = oldRecordSet.count();
				int storedPoolsOrderNumbers[] = new int[numberOfStoredPools];

				// Starts at zero, so with no stored pools the first pool moved behind them gets
				// position 1.
				int highestStoredPoolsOrderNumber = 0;
				for (int i = 0; i < numberOfStoredPools; i++) {
					vcMbo = oldRecordSet.getMbo(i);
					if (vcMbo != null) {
						idx = vcMbo.getInt("ORDER");
						storedPoolsOrderNumbers[i] = idx;
						if (idx > highestStoredPoolsOrderNumber) {
							highestStoredPoolsOrderNumber = idx;
						}
					} else {
						// A missing record is recorded as order 0, which makes position 0 count as
						// taken.
						storedPoolsOrderNumbers[i] = 0;
					}
				}
				// derive a position for all newly loaded pools: the index
				// from the file is used unless a stored pool already has it,
				// in which case the pool goes behind the highest stored
				// position (the newIndexesFromFile is sorted ascending).
				positionInMboset = 0;
				SortedSet handedOut = new TreeSet();
				// Example: stored orders {0,1,2} (highest 2) and file indexes {1,3,4}. Index 1 is
				// stored, so it moves to 3; 3 is now in handedOut, so it moves to 4; 4 is then
				// taken, so it moves to 5. The resulting positions are 3, 4 and 5.
				for (Iterator iterator = newIndexesFromFile.iterator(); iterator
						.hasNext();) {
					Integer i = (Integer) iterator.next();
					idx = i.intValue();
					positionInMboset = idx;
					// A position handed out earlier in this loop to a pool made (one moved
					// behind the stored pools) is taken too.
					boolean positionIsTaken = handedOut.contains(i);
					for (int j = 0; j < numberOfStoredPools; j++) {
						if (storedPoolsOrderNumbers[j] == positionInMboset) {
							positionIsTaken = true;
							break;
						}
					}
					if (positionIsTaken) {
						// The highest number is raised even if the creation below fails, in which
						// case that position stays unused.
						highestStoredPoolsOrderNumber++;
						positionInMboset = highestStoredPoolsOrderNumber;
					}

					// idx still selects the property keys, while positionInMboset becomes the
					// ORDER value. Only successful creations are added to handedOut.
					if (createMboInstance(mxSession, properties, idx,
							positionInMboset)) {
						handedOut.add(Integer.valueOf(positionInMboset));
						positionInMboset++;
					}
				}
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw new PmZhbApplicationException("ctjzh", "CTJZH2007E",
					new String[] { fileName });
		}
		return;
	}

	/**
	 * export all vrpool mbos to a properties file and return the data as stream
	 * 
	 * @param mxSession
	 *            access to DB
	 * @param outputStream
	 *            where to write vrpool data from DB
	 * @param fileName
	 *            name used in error messages only
	 * @throws MXException
	 */
	protected static void exportVrpools(MXSession mxSession,
			OutputStream outputStream, String fileName) throws MXException {
		MboRemote vcRemote;
		int idx;

		MboSetRemote vcSet;
		Writer output = null;
		String vcPoolName;

		// With no session nothing is written, not even the header line.
		if (mxSession == null) {
			return;
		}
		// start writing master record (vrpools)
		Properties properties = new Properties();

		String hvType;
		try {
			vcSet = mxSession.getMboSet("PMRDPVRP"); // ALL entries are requested
														// here

			vcRemote = vcSet.moveFirst();
			// The writer wraps the caller's stream. Closing it below flushes the buffered text and
			// also closes that stream.
			output = new BufferedWriter(new OutputStreamWriter(outputStream));
			output.write("# File for Virtual center pool definition ("
					+ new Date() + ")");
			output.write(System.getProperty("line.separator"));
			while (vcRemote != null) {
				// ORDER becomes the key prefix, so a file exported here gives importVrpools the
				// same index, which it then uses as the preferred position.
				idx = vcRemote.getInt("ORDER");
				vcPoolName = vcRemote.getString("NAME");

				hvType = vcRemote.getString("HYPERVISOR_TYPE");
				// setNonNullProperty drops empty values, so an empty attribute produces no line.
				// On reimport such an attribute falls back to "" or to the type default.
				setNonNullProperty(properties, idx, "name", vcPoolName);
				setNonNullProperty(properties, idx, "tpmHPType", hvType);
				setNonNullProperty(properties, idx, "tpmPool", vcRemote
						.getString("SPAREPOOL_NAME"));
				setNonNullProperty(properties, idx, "hypervisorHostName",
						vcRemote.getString("HYPERVISOR_HOST_NAME"));
				setNonNullProperty(properties, idx, "description", vcRemote
						.getString("DESCRIPTION"));
				// A hypervisor type other than the six listed gets only the five common keys.
				if (hvType.equals(VMWARE)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU",
							String.valueOf(vcRemote.getInt("MAXVCPU")));
					setNonNullProperty(properties, idx, "noOddVCPU",
							String.valueOf(vcRemote.getBoolean("NO_ODD_VCPU")));
					setNonNullProperty(properties, idx, "maxMemMB",
							String.valueOf(vcRemote.getInt("MAX_MEM_MB")));
					setNonNullProperty(properties, idx, "maxCPUUnits",
							String.valueOf(vcRemote.getInt("MAX_CPU_UNITS")));
					setNonNullProperty(properties, idx, "minMemUnit",
							String.valueOf(vcRemote.getInt("MIN_MEM_UNIT")));
					setNonNullProperty(properties, idx,
							"imageRepositoryHostName", vcRemote
									.getString("IMAGE_REPOSITORY_HOST"));
					setNonNullProperty(properties, idx, "fileRepositoryName",
							vcRemote.getString("FILE_REPOSITORY_NAME"));
					setNonNullProperty(properties, idx, "clusterName",
							vcRemote.getString("CLUSTER_NAME"));
					setNonNullProperty(properties, idx, "dataCenterPath",
							vcRemote.getString("DATA_CENTER_PATH"));
					setNonNullProperty(properties, idx, "hostBridgeName",
							vcRemote.getString("HOST_BRIDGE_NAME"));
					setNonNullProperty(properties, idx, "sanStoragePoolName",
							vcRemote.getString("SANSTGPOOLNAME"));
				} else if (hvType.equals(LPAR)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU", String
							.valueOf(vcRemote.getInt("MAXVCPU")));
					setNonNullProperty(properties, idx, "minMemUnit", String
							.valueOf(vcRemote.getInt("MIN_MEM_UNIT")));
					setNonNullProperty(properties, idx, "timeout", String
							.valueOf(vcRemote.getInt("TIMEOUT_VALUE")));
					setNonNullProperty(properties, idx, "cecName", vcRemote
							.getString("CEC_NAME"));
					setNonNullProperty(properties, idx, "cecHostName",
							vcRemote.getString("CEC_HOST_NAME"));
					setNonNullProperty(properties, idx, "phyEthDevice",
							vcRemote.getString("PHY_ETH_DEVICE"));
					setNonNullProperty(properties, idx, "vioIP", vcRemote
							.getString("VIO_IP"));
					setNonNullProperty(properties, idx, "vioName", vcRemote
							.getString("VIO_NAME"));
					setNonNullProperty(properties, idx, "nimBootServerName",
							vcRemote.getString("NIM_BOOT_SERVER_NAME"));
				} else if (hvType.equals(KVM)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU", String
							.valueOf(vcRemote.getInt("MAXVCPU")));
					setNonNullProperty(properties, idx, "hostIP", vcRemote
							.getString("IP_ADD_KVM_HOST"));
					setNonNullProperty(properties, idx, "hostMAC", vcRemote
							.getString("MAC_KVM_HOST"));
					setNonNullProperty(properties, idx, "hostIPMask",
							vcRemote.getString("INIT_MASK_KVM_HOST"));
					setNonNullProperty(properties, idx,
							"imageRepositoryHostName", vcRemote
									.getString("IMAGE_REPOSITORY_HOST"));
				} else if (hvType.equals(zVM)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU", String
							.valueOf(vcRemote.getInt("MAXVCPU")));
				} else if (hvType.equals(Xen)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU", String
							.valueOf(vcRemote.getInt("MAXVCPU")));
				} else if (hvType.equals(VMControlPower)) {
					setNonNullProperty(properties, idx, "PtoVCPUfactor",
							String.valueOf(vcRemote.getDouble("PTOVCPUFACTOR")));
					setNonNullProperty(properties, idx, "maxVCPU", String
							.valueOf(vcRemote.getInt("MAXVCPU")));
					setNonNullProperty(properties, idx, "minMemUnit", String
							.valueOf(vcRemote.getInt("MIN_MEM_UNIT")));
				}
				// Each block is written as soon as its keys are set, before the next record is
				// read.
				writePropertySet(output, properties, idx);
				vcRemote = vcSet.moveNext();
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			if (null != output) {
				try {
					output.close();
				} catch (IOException e2) {
				}
			}
			e.printStackTrace();
			throw new PmZhbApplicationException("ctjzh", "CTJZH2037E",
					new String[] { fileName });
		}
		if (null != output) {
			try {
				output.close();
			} catch (IOException e2) {
			}
		}
		return;

	}

	// store only non-empty data
	protected static void setNonNullProperty(Properties p, int idx,
			String propName, String value) {
		// The literal string "null" is treated like a missing value, both for the field name and
		// for the value, and a negative index writes nothing. For example, (p, 2, "vioIP", "null")
		// leaves p unchanged.
		if (p == null) {
			return;
		}
		if (idx < 0) {
			return;
		}
		if (propName == null) {
			return;
		}
		if (propName.equals("null") || propName.equals("")) {
			return;
		}
		if (value == null) {
			return;
		}
		if (value.equals("null") || value.equals("")) {
			return;
		}
		p.setProperty(idx + "." + propName, value);
	}

	/**
	 * Copies the VALUE of the first row of rs whose KEY_NAME equals prop and whose dcm_object_id
	 * equals virtualcenterid into field of vcMbo. rs is re-filtered and reset, so any earlier
	 * where clause on it is replaced.
	 */
	private static void setPropOnTSAMMbo(MboRemote vcMbo, MboSetRemote rs,
			int virtualcenterid, String prop, String field)
			throws RemoteException, MXException {
		MboRemote propVal = null;
		// Quotes in the key are doubled, and String.valueOf turns a null key into "null". With no
		// matching row the target field keeps its current value.
		rs.setWhere("KEY_NAME = '" + String.valueOf(prop).replace("'", "''")
				+ "' AND dcm_object_id = " + virtualcenterid);
		rs.reset();
		propVal = rs.moveFirst();
		if (propVal != null) {
			vcMbo.setValue(field, propVal.getString("VALUE"));
		}
	}

	private static String getNonNullProperty(Properties properties, int idx,
			String prop) {
		// Returns "" instead of null for a missing key, so callers can pass the result straight to
		// setValue or Boolean.valueOf. For idx 4 and prop "vioName" the key looked up is
		// "4.vioName".
		return properties.getProperty(idx + "." + prop) != null ? properties
				.getProperty(idx + "." + prop) : "";
	}

	/**
	 * Returns defVal when "<idx>.<prop>" is missing or empty, otherwise the parsed int. With
	 * default 8, an absent "1.maxVCPU" gives 8 and "16" gives 16. Text that is not an integer
	 * throws NumberFormatException to the caller.
	 */
	protected static int getIntProperty(Properties properties, int idx,
			String prop, int defVal) {
		int val = defVal;
		String sProp = properties.getProperty(idx + "." + prop) != null ? properties
				.getProperty(idx + "." + prop)
				: "";
		if (sProp.length() > 0) {
			val = Integer.valueOf(sProp);
		}
		return val;
	}

	/**
	 * Works like getIntProperty but for doubles: "0.5" gives 0.5, an absent key gives defVal, and
	 * unparsable text throws NumberFormatException.
	 */
	protected static double getDoubleProperty(Properties properties, int idx,
			String prop, double defVal) {
		double val = defVal;
		String sProp = properties.getProperty(idx + "." + prop) != null ? properties
				.getProperty(idx + "." + prop)
				: "";
		if (sProp.length() > 0) {
			val = Double.valueOf(sProp);
		}
		return val;
	}

	// the title of a field for messages, else its name
	protected static String getFieldLabelText(MboRemote mbr, String field) {
		// A null mbo or field gives "". Otherwise the field name is returned when no value info
		// exists or the lookup fails, and the title is returned when the info is found.
		if (mbr == null || field == null) {
			return "";
		}
		String labelText = field;
		try {
			MboValueInfoStatic mboValueInfoStatic = mbr.getMboValueInfoStatic(field);
			if (mboValueInfoStatic != null) {
				labelText = mboValueInfoStatic.getTitle();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return labelText;
	}

	// write only non-empty data
	private static void printNonNullProperty(Properties properties,
			Writer output, int idx, String prop) throws IOException {
		if (properties == null) {
			return;
		}
		if (output == null) {
			return;
		}
		// Uses the same filters as setNonNullProperty, so only keys that setNonNullProperty could
		// have stored are written.
		if (idx < 0) {
			return;
		}
		if (prop == null) {
			return;
		}
		if (prop.equals("null") || prop.equals("")) {
			return;
		}
		String value = properties.getProperty(idx + "." + prop);
		if (value == null) {
			return;
		}
		if (value.equals("null") || value.equals("")) {
			return;
		}
		// Lines take the form "<idx>.<prop> = <value>", for example "3.maxVCPU = 8".
		// Properties.load treats the spaces around "=" as part of the separator, so importVrpools
		// reads back the same key and value.
		output.write(idx + "." + prop + " = " + value);
		output.write(System.getProperty("line.separator"));
	}

	// write the property set of pool idx, starting with its name and
	// followed by an empty line
	private static void writePropertySet(Writer output,
			Properties properties, int idx) throws IOException {
		// A block is written only when its name key exists. The name line always comes first,
		// followed by the other keys in a fixed order; keys that do not apply to the pool's type
		// are absent, so printNonNullProperty skips them.
		String vcPoolName = properties.getProperty(idx + ".name");
		if (vcPoolName != null) { // at least one pool property set found
			output.write(idx + ".name = " + vcPoolName);
			output.write(System.getProperty("line.separator"));
			printNonNullProperty(properties, output, idx, "tpmHPType");
			printNonNullProperty(properties, output, idx, "tpmPool");
			printNonNullProperty(properties, output, idx, "order");
			printNonNullProperty(properties, output, idx,
					"hypervisorHostName");
			printNonNullProperty(properties, output, idx,
					"PtoVCPUfactor");
			printNonNullProperty(properties, output, idx, "maxVCPU");
			printNonNullProperty(properties, output, idx, "noOddVCPU");
			printNonNullProperty(properties, output, idx, "maxMemMB");
			printNonNullProperty(properties, output, idx, "maxCPUUnits");
			printNonNullProperty(properties, output, idx, "minMemUnit");
			printNonNullProperty(properties, output, idx,
					"imageRepositoryHostName");
			printNonNullProperty(properties, output, idx, "fileRepositoryName");
			printNonNullProperty(properties, output, idx,
					"backupFileRepositoryName");
			printNonNullProperty(properties, output, idx, "clusterName");
			printNonNullProperty(properties, output, idx, "dataCenterPath");
			printNonNullProperty(properties, output, idx, "hostBridgeName");
			printNonNullProperty(properties, output, idx, "sanStoragePoolName");
			printNonNullProperty(properties, output, idx, "timeout");
			printNonNullProperty(properties, output, idx, "cecName");
			printNonNullProperty(properties, output, idx, "cecHostName");
			printNonNullProperty(properties, output, idx, "phyEthDevice");
			printNonNullProperty(properties, output, idx, "vioIP");
			printNonNullProperty(properties, output, idx, "vioName");
			printNonNullProperty(properties, output, idx, "nimBootServerName");

			printNonNullProperty(properties, output, idx, "hostIP");
			printNonNullProperty(properties, output, idx, "hostMAC");
			printNonNullProperty(properties, output, idx, "hostIPMask");

			// The empty line separates pool blocks; Properties.load ignores blank lines.
			output.write(System.getProperty("line.separator"));
		}
	}

	/**
	 * Parses the XML, then passes the root element to XmlImportHelperSimple on a connection from
	 * ConnectionManager, committing and closing the connection on success. Any exception rolls
	 * back and closes the connection if one was obtained, and is rethrown as CTJZH2009E with the
	 * exception text, file name and message.
	 */
	public static void importDcmXml(MXSession mxSession,
			byte[] inputByteArray, String fileName) throws MXException {
		Element data;

		XmlImportHelperSimple worker = null;
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				inputByteArray);

		Connection masterConn = null;
		try {
			SAXBuilder builder = new SAXBuilder();

			builder.setExpandEntities(true);

			// Validation is on, so the document is checked against its DTD during build. External
			// general entities are switched off, and entity lookups go through SAXEntityResolver.
			builder.setValidation(true);
			builder.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			builder.setEntityResolver(new SAXEntityResolver());
			// Parsing happens before a connection is taken, so a malformed file fails without
			// touching the database.
			data = builder.build(byteArrayInputStream).getRootElement();

			masterConn = ConnectionManager.getConnection();
			System.currentTimeMillis();
			worker = new XmlImportHelperSimple(masterConn);

			worker.importData(data, true);
			masterConn.commit();
			ConnectionManager.closeConnection(masterConn);
		} catch (Exception e) {
			if (null != masterConn) {
				ConnectionManager.rollbackConnection(masterConn);
				ConnectionManager.closeConnection(masterConn);
			}
			e.printStackTrace();
			throw new PmZhbApplicationException("ctjzh", "CTJZH2009E",
					new String[] { e.toString(), fileName, e.getMessage() });
		}

	}

	/**
	 * Import server certificates into the cacerts keystore of the running JVM
	 * 
	 * @param mxSession
	 *            access to database and all MBOs
	 * @param inputByteArray
	 *            the imported certificate data
	 * @param fileName
	 *            name of file to be imported (for error messages)
	 * @param defaultAlias
	 *            alias under which the certificates are stored
	 * @return absolute path name of cacerts file which was updated
	 * @throws MXException
	 *             in case of any error
	 */
	public static String importCertificate(MXSession mxSession,
			byte[] inputByteArray, String fileName, String defaultAlias)
			throws MXException {
		// Stays null when there is no session, which is the only case where the method returns
		// without touching the keystore.
		String cacertsLocation = null;	//result, path to file storing the result cert.

		if (mxSession == null) {
			return cacertsLocation;
		}
		Properties systemProperties = System.getProperties();
		Enumeration enumeration = systemProperties.propertyNames();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			systemProperties.getProperty(key);
		}
		try {
			String defaultStorePwd = "changeit"; // JDK default
			// The cacerts file under java.home is read with a fixed store password and written
			// back in place. The process therefore needs write access to that file, and the change
			// affects everything that uses this JRE's default trust store.
			KeyStore keyStore = KeyStore.getInstance("jks");

			cacertsLocation = System.getProperty("java.home") + File.separator
					+ "lib" + File.separator + "security" + File.separator
					+ "cacerts";
			keyStore.load(new FileInputStream(cacertsLocation), defaultStorePwd
					.toCharArray());

			InputStream certstream = new ByteArrayInputStream(
					inputByteArray);

			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			// generateCertificates reads every certificate in the bytes, in DER or PEM form, and
			// fails on data it cannot parse.
			Collection certificates = cf.generateCertificates(certstream);
			Iterator iterator = certificates.iterator();
			while (iterator.hasNext()) {
				Certificate cert = (Certificate) iterator.next();

				// Every certificate is stored under the same alias, so each call replaces the
				// previous entry and only the last certificate parsed stays in the store.
				keyStore.setCertificateEntry(defaultAlias, cert);
			}

			keyStore.store(
					new FileOutputStream(cacertsLocation), defaultStorePwd
							.toCharArray());
		} catch (Exception exception) {
			// Any failure, such as a missing file, a wrong password, bad certificate data or a
			// write error, becomes CTJZH2009E with the exception text, file name and message.
			exception.printStackTrace();
			throw new PmZhbApplicationException("ctjzh", "CTJZH2009E",
					new String[] { exception.toString(), fileName,
							exception.getMessage() });
		}

		return cacertsLocation;
	}

	/**
	 * return a copy of the available data of the given inputStream as
	 * ByteArrayInputStream.
	 * 
	 * @param inputStream
	 *            containing the data to be copied
	 * @return a ByteArrayInputStream with the copied data
	 * @throws IOException
	 *             on any error
	 */
	private static InputStream fullStream(InputStream inputStream)
			throws IOException {
		DataInputStream dis = new DataInputStream(inputStream);
		// The array is sized by available(), so only the bytes the stream reports as readable
		// without blocking at that moment are copied. readFully throws EOFException if fewer bytes
		// arrive.
		byte[] bytes = new byte[dis.available()];
		dis.readFully(bytes);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		return bais;
	}

}
