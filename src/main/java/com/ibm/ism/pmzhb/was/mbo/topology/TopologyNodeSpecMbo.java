package com.ibm.ism.pmzhb.was.mbo.topology;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.server.AppService;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Overrides app's SpecificationMbo
 * 
 */
public class TopologyNodeSpecMbo extends SpecificationMbo implements
		TopologyNodeSpecMboRemote, DuplicableMboRemote {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private final static Class CLASS = TopologyNodeSpecMbo.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	static final long serialVersionUID = 2618524468203331782L;

	/**
	 * Attribute names, upper-cased, that skipCopyField never copies; lookups upper-case the
	 * incoming name so matching ignores case.
	 */
	private static Set<String> skipCopyFieldNames = null;

	/**
	 * Uniqueness definition set deleted together with this spec; kept so undelete can restore it.
	 * Null until delete has run.
	 */
	private MboSetRemote udefSetForUndelete = null;

	static {
		skipCopyFieldNames = new HashSet<String>();
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTNSPEC.REFOBJECTID.toString()
				.toUpperCase());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTNSPEC.CHANGEDATE.toString()
				.toUpperCase());
		skipCopyFieldNames.add(WASMBO.A_PMZHBWTNSPEC.CHANGEBY.toString().toUpperCase());
	}

	/**
	 * Default constructor.
	 * 
	 * @param ms
	 * @throws RemoteException
	 * @throws MXException
	 */
	public TopologyNodeSpecMbo(MboSet ms) throws RemoteException, MXException {
		super(ms);
	}

	//---------------------------------------------------------------------
	// DuplicableMboRemote Methods
	// Implemented b/c need to be able to update the corresponding
	// uniqueness definition MBO while making a copy of a spec 
	//---------------------------------------------------------------------
	
	public MboRemote duplicate() throws MXException, RemoteException {
		return copy();
	}

	/**
	 * Copies this spec into targetMboSet via MboHelper, then copies the first uniqueness
	 * definition, if any, into the copy's own related set so the copy gets its own definition.
	 */
	public MboRemote duplicate(MboSetRemote targetMboSet) throws MXException,
			RemoteException {
		MboRemote newMbo = null;
		newMbo = MboHelper.duplicateMbo(this, targetMboSet);

		MboSetRemote udefSet = getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION
				.toString());

		// A spec without a uniqueness definition is copied alone; only the first definition is
		// duplicated even if more exist.
		if (udefSet.count() > 0) {
			MboRemote udef = udefSet.getMbo(0);

			MboSetRemote newUdefSet = newMbo
					.getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION.toString());

			((AttributeUniquenessDefinitionMboRemote) udef)
					.duplicate(newUdefSet);
		}

		return newMbo;
	}

	//---------------------------------------------------------------------
	// Other Methods
	//---------------------------------------------------------------------

	/**
	 * Sets the default values of a new spec, taking the reference values
	 * from the owning topology node, if there is one.
	 * 
	 */
	@Override
	public void add() throws MXException, RemoteException {
		// Default displayseq of this new mbo to be max+1
		MboRemote owner = getOwner();

		// Reference fields and display order are only set when the owner is a topology node; other
		// owners leave them unset.
		if (owner != null && owner instanceof TopologyNodeMbo) {
			// Next display sequence is max+1 within this set, for example existing 1, 2, 5 gives
			// 6. The long argument 11L is passed as the access modifier to each setValue here.
			setValue(WASMBO.A_PMZHBWTNSPEC.DISPLAYSEQUENCE.toString(),
					(int) getThisMboSet().max(
							WASMBO.A_PMZHBWTNSPEC.DISPLAYSEQUENCE.toString()) + 1,
					11L);

			setValue(WASMBO.A_PMZHBWTNSPEC.REFOBJECTID.toString(), owner
					.getInt(WASMBO.A_PMZHBWTN.PMZHBWTNID.toString()), 11L);

			setValue(WASMBO.A_PMZHBWTNSPEC.REFOBJECTNAME.toString(), owner.getName(),
					11L);

			setValue(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString(), owner
					.getString(WASMBO.A_PMZHBWTN.CLASSSTRUCTUREID.toString()),
					11L);
		}

		// Change date and user are stamped on every new spec, owned by a node or not.
		Date systemDate = ((AppService) getMboServer()).getMXServer().getDate();
		setValue(WASMBO.A_PMZHBWTNSPEC.CHANGEDATE.toString(), systemDate,
				11L);

		setValue(WASMBO.A_PMZHBWTNSPEC.CHANGEBY.toString(), getUserInfo()
				.getUserName(), 11L);
	}

	/**
	 * Delete uniqueness definition also, and remember it so that it can be
	 * undeleted together with the spec.
	 */
	@Override
	public void delete(long accessModifier) throws MXException, RemoteException {
		String $METHOD = "delete";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		LogHelper
				.debugNote(LOGGER, CLASS, "deleting spec attribute with id "
						+ getUniqueIDValue() + " "
						+ getString(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString())
						+ "."
						+ getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString()),
						null);

		MboSetRemote udefSet = getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION
				.toString());

		// The uniqueness definitions are deleted before the spec so both are marked in the same
		// transaction.
		udefSet.deleteAll(accessModifier);

		// Remembered for undelete; only the set from the latest delete is kept.
		udefSetForUndelete = udefSet;

		super.delete(accessModifier);

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
	
	@Override
	public void undelete() throws MXException, RemoteException {
		String $METHOD = "undelete";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		super.undelete();
		
		LogHelper.debugNote(LOGGER, CLASS, "Undeleting uniqueness definition", null);
		// Assumes delete ran first on this instance; if it did not, udefSetForUndelete is null and
		// this call throws.
		udefSetForUndelete.undeleteAll();
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * If an old spec is to be restored, update the uniqueness definition ID
	 * of the old spec.
	 */
	@Override
	public void appValidate() throws MXException, RemoteException {
		String $METHOD = "appValidate";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		super.appValidate();

		// oldSpecMarkedUnDeleted is set by the parent class when an earlier deleted spec is
		// restored instead of this one.
		if (oldSpecMarkedUnDeleted != null) {
			// Set the uniqueness definition ID of the old spec to
			// <classstructureid>.<assetattrid> of the old spec
			String udefId = oldSpecMarkedUnDeleted
					.getString(WASMBO.A_PMZHBWTNSPEC.CLASSSTRUCTUREID.toString())
					+ "."
					+ oldSpecMarkedUnDeleted
							.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

			LogHelper.debugNote(LOGGER, CLASS,
					"Old spec to be undeleted exists. Updating uniqueness definition id of old spec to "
							+ udefId, null);

			MboSetRemote udefSet = oldSpecMarkedUnDeleted
					.getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION.toString());

			// A restored spec without a uniqueness definition leaves nothing to update.
			MboRemote udef = udefSet.getMbo(0);
			if (udef != null) {
				udef.setValue(
						WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID.toString(), udefId);
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * If the attribute is a key field or one of the following:
	 * REFOBJECTID, CHANGEDATE, CHANGEBY it is not copied.
	 */
	public boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
			MXException {

		// Key fields are never copied, so the target set assigns its own keys.
		if (skipCopyFieldNames.contains(mvi.getAttributeName().toUpperCase())
				|| mvi.isKey()) {
			return true;
		}

		return false;

	}

	/**
	 * Returns a fresh vector holding every attribute info of this set, in enumeration order.
	 */
	public Vector<MboValueInfo> getMboValuesInfoVector() throws RemoteException,
			MXException {
		Vector<MboValueInfo> mboValueInfo = new Vector<MboValueInfo>();

		Enumeration<MboValueInfo> attributes = getMboSetInfo()
				.getMboValuesInfo();

		while (attributes.hasMoreElements()) {
			MboValueInfo attribute = attributes.nextElement();
			mboValueInfo.add(attribute);
		}

		return mboValueInfo;
	}

	/**
	 * Attributes of related MBOs are read from those MBOs. Numeric values of
	 * this MBO are returned without a fractional part when they are whole.
	 */
	@Override
	public String getString(String attributeName) throws MXException,
			RemoteException {
		MboRemote mbo = getMboForAttribute(attributeName);
		String result = null;

		// Only this MBO's own attributes get the numeric formatting; attributes of related MBOs
		// are delegated to that MBO.
		if (mbo == this) {
			MboValue mv = getMboValue(attributeName);
			int type = mv.getType();
			// Types 9 and 8 are treated as numeric here; null numbers read as an empty string.
			if (type == 9
					|| type == 8) {
				if (mv.isNull()) {
					result = "";
				} else {
					MaxType mt = mv.getCurrentValue();
					long longValue = mt.asLong();
					double doubleValue = mt.asDouble();
					// Whole values print without a fraction: 5.0 gives "5", while 5.25 stays
					// "5.25".
					if (longValue == doubleValue) {
						result = longValue + "";
					} else {
						result = doubleValue + "";
					}
				}
			} else {
				result = mv.getString();
			}
			return result;
		}

		return mbo.getString(getAttributeName(attributeName));
	}

	/**
	 * Get the attribute, w/o the mbo set prefix, if there is one.
	 * 
	 * @param attributeName
	 *            Attribute name of MboSet, possibly with the set name as prefix
	 *            to the attribute name
	 * @return
	 */
	String getAttributeName(String attributeName) {
		// Only the part after the first dot is kept, so "SET.ATTR" gives "ATTR" and "A.B.C" gives
		// "B.C".
		int index = attributeName.indexOf('.');
		if (index != -1) {
			return attributeName.substring(index + 1);
		}
		return attributeName;
	}

	/**
	 * Finds the owning topology, directly or through the owning topology node,
	 * and uses its extended specification attribute info to set the field
	 * flags.
	 */
	public void initFieldFlagsOnMbo(String attrName) throws MXException {
		String $METHOD = "initFieldFlagsOnMbo(attrName)";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, attrName);

		SpecAttributeExtendedInfoMboRemote attrInfo = null;
		TopologyNodeMboRemote node = null;
		TopologyMboRemote topology = null;

		MboRemote owner = getOwner();
		// Walks up the owner chain, remembering the nearest topology node, and stops at the first
		// topology found. A remote failure ends the walk.
		while (owner != null) {
			try {

				if (owner instanceof TopologyNodeMboRemote) {
					node = (TopologyNodeMboRemote) owner;
				} else if (owner instanceof TopologyMboRemote) {
					topology = (TopologyMboRemote) owner;
					break;
				}

				owner = owner.getOwner();
			
			} catch (RemoteException e) {
				e.printStackTrace();
				owner = null;
			}
		}

		// Without a topology among the owners, the node's related topology is used instead, when
		// it has one.
		if (topology == null && node != null) {
			try {
				MboSetRemote topologySet = node
						.getMboSet(WASMBO.R_PMZHBWTN.TOPOLOGY.toString());
				if (topologySet.count() > 0) {
					topology = (TopologyMboRemote) topologySet.getMbo(0);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// Failures while reading the extended info are printed and swallowed, so the field flags
		// may stay as the parent class set them.
		if (topology != null) {
			try {
				attrInfo = topology.getExtendedSpecAttrInfo(this);
				initFieldFlagsOnMbo(attrName, attrInfo);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			LogHelper.errorNote(LOGGER, CLASS,
					"Could not get owning topology MBO. Doing nothing.", null);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * This one is used when the attribute info is already known.
	 * 
	 * @param attrName
	 * @param attrInfo
	 * @throws MXException
	 */
	public void initFieldFlagsOnMbo(String attrName,
			SpecAttributeExtendedInfoMboRemote attrInfo) throws MXException {
		String $METHOD = "initFieldFlagsOnMbo(attrName, attrInfo)";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, attrName);

		boolean encryptAttribute = false;

		// The parent's flags are set first, then overridden below for the value fields.
		super.initFieldFlagsOnMbo(attrName);

		// Password attributes are encrypted
		if (attrInfo != null) {
			LogHelper.debugNote(LOGGER, CLASS, "Got extended attribute info",
					null);

			try {
				// With no extended info the attribute counts as not encrypted.
				encryptAttribute = attrInfo
						.getBoolean(WASMBO.A_PMZHBWSAEXI.IS_PASSWORD.toString());
				LogHelper.debugNote(LOGGER, CLASS,
						"Attribute is encrypted: " + encryptAttribute, null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		try {
			initFieldFlagsOnMbo(attrName, encryptAttribute);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/**
	 * Makes the value fields read only according to the data type and to
	 * whether the attribute is encrypted.
	 * 
	 * @param attrName
	 * @param encrypt
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void initFieldFlagsOnMbo(String attrName, boolean encrypt)
			throws RemoteException, MXException {
		String $METHOD = "initFieldFlagsOnMbo(attrName, encrypt)";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, attrName + ", "
				+ encrypt);

		// Only the value attributes are touched, and only for existing, non-zombie specs; new
		// specs keep their default flags.
		if ((attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString())
				|| attrName.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString())
				|| attrName
						.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString()) || attrName
				.equalsIgnoreCase(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString()))
				&& !toBeAdded() && !isZombie()) {

			String datatype = getDataType();

			// Each value field is read only unless it matches the data type; encryption makes all
			// plain value fields read only. For example ALN with no encryption leaves only
			// ALNVALUE editable.
			setFieldFlag(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), READONLY,
					datatype.equals("NUMERIC") || datatype.equals("MAXTABLE")
							|| encrypt);
			setFieldFlag(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), READONLY,
					datatype.equals("ALN") || datatype.equals("MAXTABLE")
							|| encrypt);
			setFieldFlag(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString(), READONLY,
					datatype.equals("NUMERIC") || datatype.equals("ALN")
							|| encrypt);

			// The encrypted value and its confirmation are editable only for encrypted attributes.
			setFieldFlag(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE.toString(), READONLY,
					!encrypt);
			setFieldFlag(WASMBO.A_PMZHBWTNSPEC.CRYPTVALUE_CONFIRM.toString(),
					READONLY, !encrypt);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote#reinitFieldFlags(java.lang.String,
	 *      com.ibm.ism.pmzhb.was.mbo.topology.SpecAttributeExtendedInfoMboRemote)
	 */
	public void reinitFieldFlags(String attributeName,
			SpecAttributeExtendedInfoMboRemote attrInfo) throws MXException,
			RemoteException {
		String $METHOD = "reinitFieldFlags";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		initFieldFlagsOnMbo(attributeName, attrInfo);
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ism.pmzhb.was.mbo.topology.TopologyNodeSpecMboRemote#initUniquenessDefinition()
	 */
	public void initUniquenessDefinition() throws MXException, RemoteException {
		String $METHOD = "initUniquenessDefinition";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		MboSetRemote udefSet = getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION
				.toString());

		// Adds a definition only when none exists, so repeated calls create just one.
		if (udefSet.count() == 0) {
			udefSet.add();
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}

	@Override
	public void save() throws MXException, RemoteException {
		String $METHOD = "save";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

		// The uniqueness definition ID is refreshed after the parent save, on every save.
		super.save();

		MboSetRemote udefSet = getMboSet(WASMBO.R_PMZHBWTNSPEC.UNIQUENESS_DEFINITION
				.toString());

		if (udefSet.count() > 0) {
			MboRemote udef = udefSet.getMbo(0);

			// Without a topology node owner the class part is empty, giving an ID such as ".PORT".
			String classId = "";
			if (getOwner() instanceof TopologyNodeMboRemote) {
				classId = ((TopologyNodeMboRemote) getOwner())
						.getClassificationID();
			}

			String attrId = getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

			LogHelper.debugNote(LOGGER, CLASS,
					"Updating uniqueness definition ID to " + classId + "."
							+ attrId, null);

			udef.setValue(WASMBO.A_PMZHBWATUD.UNIQUENESS_DEFINITION_ID.toString(),
					classId + "." + attrId);
		}

		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
	}
}
