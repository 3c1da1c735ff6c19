/*
 * An in-memory record of one impact rule result: the CIs involved, the rule id, the impact
 * direction, four match flags, an impacted flag and a user name. It holds the same facts as the
 * persisted PmChgRuleRslt, in plain fields that need no server round trip. The only logic is
 * toString and samePath; every other member just gets or sets one field.
 */
package com.ibm.ism.pmchg.app.ia;

public class PmChgRuleResultRecord {

	/**
	 * The CI and relation fields stay null until a setter runs, and toString prints unset ones as
	 * "null".
	 */
	private String baseCI = null;
	private String sourceCI = null;
	private String targetCI = null;
	private String relationNum = null;

	private boolean impacted = false;

	/**
	 * These hold the same strings as PmChgRuleRslt.SOURCE_DIRECTION and TARGET_DIRECTION, so a
	 * direction copied between the two types compares equal.
	 */
	public static final String SOURCE_DIRECTION = "SOURCE_KEY";
	public static final String TARGET_DIRECTION = "TARGET_KEY";

	/**
	 * These three are boxed and start as false, but their setters accept null and the is-getters
	 * return it unchanged, so a caller that unboxes the result must allow for null.
	 */
	private Boolean relationNumMatch = false;
	private Boolean sourceConditionMatch = false;
	private Boolean targetConditionMatch = false;
	/**
	 * Unlike the other flags this one is a primitive, so setDirectionMatch unboxes its Boolean
	 * argument and needs a non-null value.
	 */
	private boolean directionMatch = false;

	/**
	 * Zero until setPmchgRuleId is called.
	 */
	private long pmchgRuleId = 0L;

	private String impactDirection = null;
	
	private String impactingCinum = null;
	private String impactedCinum = null;
	
	private String userName = null;

	public String getBaseCI() {
		return this.baseCI;
	}

	public void setBaseCI(String baseCI) {
		this.baseCI = baseCI;
	}

	public String getSourceCI() {
		return this.sourceCI;
	}

	public void setSourceCI(String sourceCI) {
		this.sourceCI = sourceCI;
	}

	public String getTargetCI() {
		return this.targetCI;
	}

	public void setTargetCI(String targetCI) {
		this.targetCI = targetCI;
	}

	public long getPmchgRuleId() {
		return pmchgRuleId;
	}

	public void setPmchgRuleId(long pmchgRuleId) {
		this.pmchgRuleId = pmchgRuleId;
	}

	/**
	 * Prints only the CIs, the rule id and the direction, for example "baseCI=A, sourceCI=B,
	 * targetCI=C, pmchgRuleId=7, impactDirection=SOURCE_KEY".
	 */
	public String toString() {
		String result = "";

		result += "baseCI=" + this.baseCI;
		result += ", sourceCI=" + this.sourceCI;
		result += ", targetCI=" + this.targetCI;
		result += ", pmchgRuleId=" + this.pmchgRuleId;
		result += ", impactDirection=" + this.impactDirection;

		return result;
	}

	public String getImpactDirection() {
		return this.impactDirection;
	}

	public void setImpactDirection(String impactDirection) {
		this.impactDirection = impactDirection;
	}

	public Boolean isRelationNumMatch() {
		return this.relationNumMatch;
	}

	public void setRelationNumMatch(Boolean relationNumMatch) {
		this.relationNumMatch = relationNumMatch;
	}

	public Boolean isSourceConditionMatch() {
		return this.sourceConditionMatch;
	}

	public void setSourceConditionMatch(Boolean sourceConditionMatch) {
		this.sourceConditionMatch = sourceConditionMatch;
	}

	public Boolean isTargetConditionMatch() {
		return this.targetConditionMatch;
	}

	public void setTargetConditionMatch(Boolean targetConditionMatch) {
		this.targetConditionMatch = targetConditionMatch;
	}

	public Boolean isDirectionMatch() {
		return this.directionMatch;
	}

	public void setDirectionMatch(Boolean directionMatch) {
		this.directionMatch = directionMatch;
	}

	public boolean isImpacted() {
		return impacted;
	}

	public void setImpacted(boolean impacted) {
		this.impacted = impacted;
	}

	public String getImpactingCinum() {
		return this.impactingCinum;
	}

	public void setImpactingCinum(String cinum) {
		this.impactingCinum = cinum;
	}
	
	public String getImpactedCinum() {
		return this.impactedCinum;
	}

	public void setImpactedCinum(String cinum) {
		this.impactedCinum = cinum;
	}
	
	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * True when both records share the base CI and the impacted CI. Both values must be set on
	 * this record, because equals is called on them; null values on the argument just give false,
	 * so base "A" and impacted "X" match only a record with "A" and "X".
	 */
	public boolean samePath(PmChgRuleResultRecord record) {
		return this.getBaseCI().equals(record.getBaseCI())
				&& this.getImpactedCinum().equals(record.getImpactedCinum());
	}

	public String getRelationNum() {
		return this.relationNum;
	}

	public void setRelationNum(String relationNum) {
		this.relationNum = relationNum;
	}

}
