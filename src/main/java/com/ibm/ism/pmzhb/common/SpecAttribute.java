package com.ibm.ism.pmzhb.common;

import com.ibm.ism.pmzhb.app.generated.WASMBO;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Holds one PMZHBWTNSPEC specification attribute entry and its value.
 * 
 */
public class SpecAttribute {

	/**
	 * Standard copyright message.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Unique id of the specification entry MBO.
	 */
	protected long attributeUniqueId = 0;

	/**
	 * Attribute for holding the name of that attribute that's referenced by
	 * this instance.
	 */
	protected String assetAttrId = null;

	/**
	 * Data type of an attribute value.
	 */

	public static enum Type {
		ALN, NUMERIC, MAXTABLE
	}

	/**
	 * Value of one attribute.
	 */
	public class Value implements MboConstants {

		private Type type = null;
		private String alnValue = null;
		private Double numValue = null;
		private String tableValue = null;

		private Value() throws RemoteException, MXException {

			// Takes the first related ASSETATTRIBUTE record; the data type of the value comes from
			// it, not from the spec entry.
			MboRemote assetAttr = specEntryMbo.getMboSet(WASMBO.R_PMZHBWTNSPEC.ASSETATTRIBUTE.toString()).getMbo(0);
			String dataType = assetAttr.getString("DATATYPE"); //$NON-NLS-1$

			Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
			// DATATYPE is a synonym domain, so the external value is translated to its internal
			// one before valueOf; an internal value outside ALN, NUMERIC and MAXTABLE throws
			// IllegalArgumentException.
			String typeStr = translator.toInternalString("DATATYPE", dataType); //$NON-NLS-1$
			type = Type.valueOf(typeStr);

			// get value
			alnValue = specEntryMbo.isNull(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString()) ? null : specEntryMbo
					.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());

			numValue = specEntryMbo.isNull(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString()) ? null
					: new Double(specEntryMbo.getDouble(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString()));

			tableValue = specEntryMbo.isNull(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString()) ? null : specEntryMbo
					.getString(WASMBO.A_PMZHBWTNSPEC.TABLEVALUE.toString());

		}

		public Type getType() {
			return type;
		}

		public String getAlnValue() {
			return alnValue;
		}

		public void setAlnValue(String alnValue) throws RemoteException, MXException {
			// TODO: is this the right access level?
			specEntryMbo.setValue(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString(), alnValue, 11L);

			// The cached field is updated only after setValue succeeds, so a rejected value leaves
			// the cache unchanged.
			this.alnValue = alnValue;
		}

		public Double getNumValue() {
			return numValue;
		}

		public void setNumValue(double numValue) throws RemoteException, MXException {
			// TODO: is this the right access level?
			specEntryMbo.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), numValue, 11L);

			this.numValue = numValue;
		}

		public String getTableValue() {
			return tableValue;
		}

		public void setTableValue(String tableValue) throws RemoteException, MXException {
			// TODO: is this the right access level?
			specEntryMbo.setValue("TABLEVALUE", tableValue, 11L); //$NON-NLS-1$

			this.tableValue = tableValue;
		}

		public String getValueAsString() {
			if (type == Type.ALN) {
				return alnValue;
			}
			if (type == Type.NUMERIC) {
				// A null numeric value gives the string "null" here, not null.
				return "" + numValue; //$NON-NLS-1$
			}
			// tableValue is not yet implemented
			return null;
		}

		/**
		 * ALN prints the text value, MAXTABLE prints the table value and every other type prints
		 * the numeric value.
		 */
		public String toString() {
			if (getType() == Type.ALN) {
				return getType().toString() + ":" + alnValue; //$NON-NLS-1$
			}
			if (getType() == Type.MAXTABLE) {
				return getType().toString() + ":" + tableValue; //$NON-NLS-1$
			}
			return getType().toString() + ":" + numValue; //$NON-NLS-1$
		}

		/**
		 * Equality is based on toString, so type and the printed value must both match.
		 */
		public boolean equals(Object o) {
			if (o instanceof Value) {
				return o.toString().equals(this.toString());
			}
			return false;
		}

		/**
		 * Consistent with equals for ALN and NUMERIC; MAXTABLE always hashes to 0.
		 */
		public int hashCode() {
			String valueAsString = getValueAsString();
			return valueAsString == null ? 0 : valueAsString.hashCode();
		}

		public boolean isNull() {
			if (getType() == Type.ALN) {
				return alnValue == null;
			} else if (getType() == Type.NUMERIC) {
				return numValue == null;
			} else if (getType() == Type.MAXTABLE) {
				return tableValue == null;
			} else {
				return true;
			}
		}

	}

	protected Value value = null;

	/**
	 * Reference to that MBO that's referenced by this attribute MBO.
	 */
	protected SpecificationMboRemote specEntryMbo = null;

	/**
	 * Constructor.
	 * <p>
	 * I set up a new specification attribute instance.
	 * 
	 * @param specEntryMbo
	 *            the MBO representing the specification entry
	 * @throws MXException
	 *             in case of anything happened during the attribute data
	 *             transfer
	 * @throws RemoteException
	 *             in case of remote problems
	 */
	public SpecAttribute(SpecificationMboRemote specEntryMbo) throws RemoteException, MXException {
		this.specEntryMbo = specEntryMbo;

		// initialize
		this.attributeUniqueId = specEntryMbo.getUniqueIDValue();
		this.assetAttrId = specEntryMbo.getString(WASMBO.A_PMZHBWTNSPEC.ASSETATTRID.toString());

		// Value reads specEntryMbo through the outer instance, so the field must be assigned
		// before this call.
		value = new Value();

	}

	/**
	 * I return the map-key for the ASSETATTRIBUTE entry.
	 * 
	 * @return the value
	 */
	public String getAssetAttrId() {
		return assetAttrId;
	}

	/**
	 * I return the unique id of the specification entry.
	 * 
	 * @return the value
	 */
	public long getAttributeUniqueId() {
		return attributeUniqueId;
	}

	/**
	 * I return the reference of that specification MBO that's referenced by
	 * this attribute MBO.
	 * 
	 * @return the value
	 */
	public SpecificationMboRemote getSpecEntryMbo() {
		return specEntryMbo;
	}

	/**
	 * I return the value.
	 * 
	 * @return the value
	 */
	public Value getValue() {
		return value;
	}

	/**
	 * I produce a simple image from that entry.
	 * 
	 * @return a string holding the data
	 */
	public String toString() {

		String result = "UID:" + attributeUniqueId; //$NON-NLS-1$
		result += "; ASSETATTRID:" + assetAttrId; //$NON-NLS-1$

		result += "; VALUE:" + value.toString(); //$NON-NLS-1$

		return result;
	}

}
