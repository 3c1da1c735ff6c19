/*
 * Field domain that checks a keyword value against the KEYWORD table and fills the field from the
 * row it finds.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;

public class PmSolnKeywordValidator extends MAXTableDomain {

	private TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);

	private static final Class<PmSolnKeywordValidator> CLASSNAME = PmSolnKeywordValidator.class;

	public PmSolnKeywordValidator(MboValue mbv) {

		super(mbv);

		final String METHOD = "PmSolnKeywordValidator";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		// :keyword binds the current record's keyword, so a value is accepted only when a matching
		// KEYWORD row exists.
		setRelationship("KEYWORD", "keyword=:keyword");

		String[] target = { "keyword" };
		String[] source = { "keyword" };

		// Maps the looked-up keyword column back onto this record's keyword field.
		setLookupKeyMapInOrder(target, source);

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);

	}

}
