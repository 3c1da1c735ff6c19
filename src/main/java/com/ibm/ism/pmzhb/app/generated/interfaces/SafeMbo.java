/*
 * Lets callers read and write Mbo fields and fetch related sets through typed identifiers instead
 * of raw strings. ATT stands for attribute identifiers and REL for relationship identifiers. Each
 * override turns its identifier into a name with toString() and passes that name, plus any value,
 * language code or access modifier, to the matching string-based method of Mbo. The class keeps no
 * state of its own, so order of calls and validation are left to Mbo.
 */
package com.ibm.ism.pmzhb.app.generated.interfaces;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueData;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * The raw Class type of thisClass would otherwise raise a rawtypes warning, which is what this
 * suppression covers.
 */
@SuppressWarnings("rawtypes")
public class SafeMbo<ATT extends Attribute, REL extends Relationship> extends Mbo implements SafeMboRemote<ATT, REL> {

	/**
	 * A fixed serial version keeps serialized instances compatible while the class shape stays the
	 * same; changing the number makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = -1163683685667024295L;
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";

	private static final Class thisClass = SafeMbo.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * The owning set goes straight to Mbo, so any setup that Mbo does with it happens here.
	 */
	public SafeMbo(MboSet ms) throws RemoteException {
		super(ms);
	}

	/**
	 * The lookup key is the identifier's toString value; for example, an identifier whose toString
	 * yields "ISTEMPLATE" reads the same field as getBoolean("ISTEMPLATE").
	 */
	@Override
	public boolean getBoolean(ATT attributeName) throws MXException, RemoteException {
		return super.getBoolean(attributeName.toString());
	}

	@Override
	public byte getByte(ATT attributeName) throws MXException, RemoteException {
		return super.getByte(attributeName.toString());
	}

	@Override
	public byte[] getBytes(ATT attributeName) throws MXException, RemoteException {
		return super.getBytes(attributeName.toString());
	}

	/**
	 * Unlike getString and the other getters, which return the working value, this returns the
	 * value held in the database for the named attribute, as the interface states.
	 */
	@Override
	public Object getDatabaseValue(ATT attributeName) throws MXException, RemoteException {
		return super.getDatabaseValue(attributeName.toString());
	}

	@Override
	public Date getDate(ATT attributeName) throws MXException, RemoteException {
		return super.getDate(attributeName.toString());
	}

	@Override
	public double getDouble(ATT attributeName) throws MXException, RemoteException {
		return super.getDouble(attributeName.toString());
	}

	@Override
	public float getFloat(ATT attributeName) throws MXException, RemoteException {
		return super.getFloat(attributeName.toString());
	}

	/**
	 * Returns the attribute's initial value as a MaxType rather than a converted primitive.
	 */
	@Override
	public MaxType getInitialValue(ATT attributeName) throws MXException, RemoteException {
		return super.getInitialValue(attributeName.toString());
	}

	@Override
	public int getInt(ATT attributeName) throws MXException, RemoteException {
		return super.getInt(attributeName.toString());
	}

	@Override
	public long getLong(ATT attributeName) throws MXException, RemoteException {
		return super.getLong(attributeName.toString());
	}

	/**
	 * Takes a REL identifier rather than an ATT, so an attribute identifier cannot be passed here
	 * by mistake.
	 */
	@Override
	public MaxType getMboInitialValue(REL name) throws MXException, RemoteException {
		return super.getMboInitialValue(name.toString());
	}

	/**
	 * The relationship name comes from REL.toString(), and the returned set is whatever Mbo
	 * resolves for that name.
	 */
	@Override
	public MboSetRemote getMboSet(REL relation) throws MXException, RemoteException {
		return super.getMboSet(relation.toString());
	}

	/**
	 * Only MXException is declared here, which is narrower than the interface and allowed for an
	 * override.
	 */
	@Override
	public MboValue getMboValue(ATT attribute) throws MXException {
		return super.getMboValue(attribute.toString());
	}

	@Override
	public MboValueData getMboValueData(ATT attribute) throws MXException, RemoteException {
		return super.getMboValueData(attribute.toString());
	}

	/**
	 * The language code is passed through unchanged; only the attribute identifier is converted.
	 */
	@Override
	public String getString(ATT attributeName, String langCode) throws MXException, RemoteException {
		return super.getString(attributeName.toString(), langCode);
	}

	@Override
	public String getString(ATT attributeName) throws MXException, RemoteException {
		return super.getString(attributeName.toString());
	}

	@Override
	public boolean isNull(ATT attributeName) throws MXException, RemoteException {
		return super.isNull(attributeName.toString());
	}

	/**
	 * Each three-argument setter forwards accessModifier as given, so any checks the modifier
	 * affects run in Mbo and not here.
	 */
	@Override
	public void setValue(ATT attributeName, boolean val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	/**
	 * The two-argument setters call Mbo's two-argument form, which uses its own default access
	 * handling.
	 */
	@Override
	public void setValue(ATT attributeName, boolean val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, byte val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, byte val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, byte[] val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, byte[] val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, Date val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, Date val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, double val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, double val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, float val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, float val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, int val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, int val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, long val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, long val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, short val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, short val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	@Override
	public void setValue(ATT attributeName, String val, long accessModifier)
			throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val, accessModifier);
	}

	@Override
	public void setValue(ATT attributeName, String val) throws MXException, RemoteException {
		super.setValue(attributeName.toString(), val);
	}

	/**
	 * Declares only MXException; the field to fill is named by the identifier's toString value.
	 */
	@Override
	public void setValueFromSequence(ATT attributeName) throws MXException {
		super.setValueFromSequence(attributeName.toString());
	}

	@Override
	public void setValueNull(ATT attributeName, long accessModifier)
			throws MXException, RemoteException {
		super.setValueNull(attributeName.toString(), accessModifier);
	}

	/**
	 * Calling toString again on the resulting String returns that same String, so the name passed
	 * matches what the other overloads use.
	 */
	@Override
	public void setValueNull(ATT attributeName) throws MXException, RemoteException {
		super.setValueNull(attributeName.toString().toString());
	}

}
