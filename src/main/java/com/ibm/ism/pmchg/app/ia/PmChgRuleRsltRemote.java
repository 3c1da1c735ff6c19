/*
 * The remote interface for PmChgRuleRslt rows, listing the accessors clients may call on a row
 * they hold as a remote object. It matches PmChgRuleRslt's public accessors one for one, and that
 * class implements it. Each method can throw MXException from the Mbo layer or RemoteException
 * from the RMI call.
 */
package com.ibm.ism.pmchg.app.ia;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmChgRuleRsltRemote extends MboRemote {
	/**
	 * The four CI attributes: relation, base, source and target.
	 */
	public String getRelationNum() throws MXException, RemoteException;

	public void setRelationNum(String relationNum) throws MXException,
			RemoteException;

	public String getBaseCinum() throws MXException, RemoteException;

	public void setBaseCinum(String baseCinum) throws MXException,
			RemoteException;

	public String getSourceCinum() throws MXException, RemoteException;

	public void setSourceCinum(String sourceCinum) throws MXException,
			RemoteException;

	public String getTargetCinum() throws MXException, RemoteException;

	public void setTargetCinum(String targetCinum) throws MXException,
			RemoteException;

	/**
	 * The rule id is a long, read from and written to PMCHGIARULEID by the implementation.
	 */
	public long getPmchgRuleId() throws MXException, RemoteException;

	public void setPmchgRuleId(long pmchgRuleId) throws MXException,
			RemoteException;
	
	/**
	 * The impacted CI value, stored apart from the impacted CI number declared below.
	 */
	public String getImpactedCinumValue() throws MXException, RemoteException;

	public void setImpactedCinumValue(String impactedCiValue)
			throws MXException, RemoteException;

	public String getImpactDirection() throws MXException, RemoteException;

	public void setImpactDirection(String impactDirection) throws MXException,
			RemoteException;

	/**
	 * Match flags use primitive booleans here, while PmChgRuleResultRecord uses boxed ones;
	 * copying a null from a record into these setters fails when it is unboxed.
	 */
	public boolean isRelationNumMatch() throws MXException, RemoteException;

	public void setRelationNumMatch(boolean relationNumMatch)
			throws MXException, RemoteException;

	public boolean isSourceConditionMatch() throws MXException,
			RemoteException;

	public void setSourceConditionMatch(boolean sourceConditionMatch)
			throws MXException, RemoteException;

	public boolean isTargetConditionMatch() throws MXException,
			RemoteException;

	public void setTargetConditionMatch(boolean targetConditionMatch)
			throws MXException, RemoteException;

	public boolean isDirectionMatch() throws MXException, RemoteException;

	public void setDirectionMatch(boolean directionMatch) throws MXException,
			RemoteException;

	/**
	 * The impacted flag and the impacting and impacted CI numbers describe the resulting impact.
	 */
	public boolean isImpacted() throws MXException, RemoteException;

	public void setImpacted(boolean impacted) throws MXException,
			RemoteException;
	
	public String getImpactingCinum() throws MXException, RemoteException;

	public void setImpactingCinum(String cinum) throws MXException,
			RemoteException;

	public String getImpactedCinum() throws MXException, RemoteException;

	public void setImpactedCinum(String cinum) throws MXException,
			RemoteException;

	/**
	 * The person id has no counterpart in PmChgRuleResultRecord.
	 */
	public String getPersonId() throws MXException, RemoteException;

	public void setPersonId(String personId) throws MXException,
			RemoteException;
}
