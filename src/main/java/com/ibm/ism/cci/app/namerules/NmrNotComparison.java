package com.ibm.ism.cci.app.namerules;

/**
 * Matches when neither value has a spec value (missing or <NO SPEC VAL>).
 *
 */
public class NmrNotComparison implements NmrComparisonClassInterface {

	/**
	 * Constructor
	 */
	public NmrNotComparison() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ism.cci.app.namerules.NmrComparisonClassInterface#matches(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean matches(String ciAttributeValue, String actualAttributeValue, String nmrCompareParam) {
		boolean rc = false;
		
		// Each side matches when it has no spec or holds the <NO SPEC VAL> marker; both sides must
		// match. nmrCompareParam is never used.
		if ((!NameRuleAttrInfo.specExists(ciAttributeValue) || (ciAttributeValue.equals("<NO SPEC VAL>")))
			 && (!NameRuleAttrInfo.specExists(actualAttributeValue) || (actualAttributeValue.equals("<NO SPEC VAL>")))) {
			rc = true;
		}

		return rc;
	}

}
