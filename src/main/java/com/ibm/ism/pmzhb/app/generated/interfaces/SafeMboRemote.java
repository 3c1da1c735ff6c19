package com.ibm.ism.pmzhb.app.generated.interfaces;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Remote view of SafeMbo. The ATT and REL bounds stop attribute constants from being used as
 * relationship names, and the reverse, at compile time.
 */
public interface SafeMboRemote<ATT extends Attribute, REL extends Relationship> extends MboRemote {
	
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
	
		/**
		 * Returns Boolean value specified by attribute name
		 */
		public boolean getBoolean(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Byte value specified by attribute name
		 */
		public byte getByte(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Byte array value specified by attributeName
		 */
		public byte[] getBytes(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns value of attribute currently stored in the database.
		 */
		public Object getDatabaseValue(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Date value specified by attribute name
		 */
		public Date getDate(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Double value specified by attribute name
		 */
		public double getDouble(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Float value specified by attribute name
		 */
		public float getFloat(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns the initial value of an attribute
		 */
		public MaxType getInitialValue(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Integer value specified by attribute name
		 */
		public int getInt(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns Long value specified by attribute name
		 */
		public long getLong(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Returns the initial value of a mbo
		 */
		public MaxType getMboInitialValue(REL name) throws MXException, RemoteException;

		/**
		 * Returns the MBOSet specified from the Relationship relation
		 */
		public MboSetRemote getMboSet(REL relation) throws MXException, RemoteException;

		/**
		 * Return MboValue object.
		 */
		public MboValue getMboValue(ATT attribute) throws MXException, RemoteException;

		/**
		 * Return MboValueData object.
		 */
		public MboValueData getMboValueData(ATT attribute) throws MXException, RemoteException;

		/**
		 * Return String value for the given language code
		 */
		public String getString(ATT attributeName, String langCode) throws MXException, RemoteException;

		/**
		 * Return String value
		 */
		public String getString(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Checks whether the attribute name supplied
		 * has a Null value or not.
		 */
		public boolean isNull(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Set Boolean Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				Boolean value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, boolean val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Boolean Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				Boolean value to set for attribute
		 * @see    	getBoolean
		 */
		public void setValue(ATT attributeName, boolean val) throws MXException, RemoteException;

		/**
		 * Set Byte Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				byte value to set for attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, byte val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Byte Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				Byte value to set for attribute
		 * @see    	getByte
		 */
		public void setValue(ATT attributeName, byte val) throws MXException, RemoteException;

		/**
		 * Set Byte array Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				byte array value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, byte[] val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Byte array Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				byte array value to set for attribute
		 * @see    	getBytes
		 */
		public void setValue(ATT attributeName, byte[] val) throws MXException, RemoteException;

		/**
		 * Set Date Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				Date value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, Date val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Date Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				Date value to set for attribute
		 * @see    	getDate
		 */
		public void setValue(ATT attributeName, Date val) throws MXException, RemoteException;

		/**
		 * Set Double Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				double value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, double val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Double Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				double value to set for attribute
		 * @see    	getDouble
		 */
		public void setValue(ATT attributeName, double val) throws MXException, RemoteException;

		/**
		 * Set Float Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				float value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, float val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Float Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				float value to set for attribute
		 * @see    	getFloat
		 */
		public void setValue(ATT attributeName, float val) throws MXException, RemoteException;

		/**
		 * Set Int Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				Int value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, int val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Int Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				Int value to set for attribute
		 * @see    	getInt
		 */
		public void setValue(ATT attributeName, int val) throws MXException, RemoteException;

		/**
		 * Set Long Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				long value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, long val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Long Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				long value to set for attribute
		 * @see    	getLong
		 */
		public void setValue(ATT attributeName, long val) throws MXException, RemoteException;

		/**
		 * Set Short Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				Short value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, short val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set Short Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				Short value to set for attribute
		 */
		public void setValue(ATT attributeName, short val) throws MXException, RemoteException;

		/**
		 * Set String Value of <i>attributeName</i> to
		 * <i>val</i>.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	val				String value to set for Attribute
		 * @param	accessModifier	access modifier
		 */
		public void setValue(ATT attributeName, String val, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Set String Value of <i>attributeName</i> to
		 * <i>val</i>.
		 * @param	attributeName	name of attribute to set
		 * @param	val				String value to set for attribute
		 * @see    	getString
		 */
		public void setValue(ATT attributeName, String val) throws MXException, RemoteException;

		/**
		 * Get the newest value from the specified sequence name and set it to the
		 * attribute
		 */
		public void setValueFromSequence(ATT attributeName) throws MXException, RemoteException;

		/**
		 * Sets the value of <i>attributeName</i> to null.
		 *
		 * @param	attributeName	name of attribute to set
		 * @param	accessModifier	access modifier
		 */
		public void setValueNull(ATT attributeName, long accessModifier)
				throws MXException, RemoteException;

		/**
		 * Sets the value of <i>attributeName</i> to null.
		 * @param	attributeName	name of attribute to set
		 */
		public void setValueNull(ATT attributeName) throws MXException, RemoteException;

	}
