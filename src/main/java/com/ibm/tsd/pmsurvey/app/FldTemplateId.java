/*
 * Validates a field against SUR_TEMPLATE and fills its lookup, copying the chosen row's templateid
 * back into the field.
 */
package com.ibm.tsd.pmsurvey.app;

import com.ibm.tsd.util.TsdLogHelper;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTemplateId extends MAXTableDomain {
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = FldTemplateId.class;
	
	public FldTemplateId(MboValue mbv) throws MXException {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldTemplateId", "In FldTemplateId ctor");
					
		String [] target = {"templateid"};
		String [] source = {"templateid"};
		setLookupKeyMapInOrder(target, source);

		String thisAttr = getMboValue().getAttributeName();
		// Binding to this field's own attribute name lets the domain sit on any attribute;
		// criteria 1=1 leaves the lookup unfiltered.
		setRelationship("SUR_TEMPLATE","templateid=:"+thisAttr);
		setListCriteria("1=1");
	}
}
