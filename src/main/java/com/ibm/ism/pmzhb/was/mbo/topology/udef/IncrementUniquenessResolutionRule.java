package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessResolutionRuleMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psdi.util.MXException;

/**
 * Resolves a non-unique value by counting: text values get their personalization placeholders
 * filled from number sequences, numeric values are stepped up from a start value until no clash
 * remains.
 */
public class IncrementUniquenessResolutionRule extends UniquenessResolutionRule {

    // ===============================================
    // Class attributes section
    // ===============================================

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = IncrementUniquenessResolutionRule.class;

    private static final String LOGGER = "maximo.application.pmzhb";


    // ===============================================
    // Instance attributes section
    // ===============================================

    private int incrementBaseValue = 1;
    /**
     * Both default to 1 and are only overridden when the rule record has a non-null value for
     * them.
     */
    private int incrementStepWidth = 1;

    // ===============================================
    // Constructor section
    // ===============================================

    protected IncrementUniquenessResolutionRule(AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo, AttributeUniquenessResolutionRuleMboRemote resolutionRuleMbo)
        throws RemoteException, MXException {
        super(uniquenessDefinitionMbo, resolutionRuleMbo);

        //Retrieve "increment" specific rule parameters
        if (!resolutionRuleMbo.isNull(WASMBO.A_PMZHBWATURR.INCREMENT_BASEVALUE.toString())) {
            incrementBaseValue = resolutionRuleMbo.getInt(WASMBO.A_PMZHBWATURR.INCREMENT_BASEVALUE.toString());
        }
        if (!resolutionRuleMbo.isNull(WASMBO.A_PMZHBWATURR.INCREMENT_STEPWIDTH.toString())) {
            incrementStepWidth = resolutionRuleMbo.getInt(WASMBO.A_PMZHBWATURR.INCREMENT_STEPWIDTH.toString());
        }
    }

    // ===============================================
    // Method section
    // ===============================================

    @Override
    protected String generateUniqueAlnValue(String specAttrValue, String specAttrTemplateValue,
                                            Set<String> correlatableValues, Map<String, Long> personalizationNumbers)
        throws RemoteException, MXException {

        final String methodName = "generateUniqueAlnValue";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        String uniqueValue = null;

        //check if there is a personalization pattern in the template value
        StringPersonalizationHelper persHelper = new StringPersonalizationHelper(specAttrTemplateValue, personalizationNumbers);
        if (persHelper.isPersonalizable()) {
            // A fresh cache per call, so each placeholder identifier gets one number within this
            // value but a new number on the next call.
            Map<String, Long> nodePersNumCache = new HashMap();
            uniqueValue = persHelper.getPersonalizedString(nodePersNumCache);
        } else {
            //If there is no personalization pattern in the template value, then the incremental rule
            //cannot resolve the value-non-uniqueness. Create a respective warning message.
            LogHelper.errorNote(LOGGER, CLASS, "ALN attribute template value " + specAttrTemplateValue +
                                " cannot be personalized. No uniqueness resolution possible.", null);
            // Without placeholders the rule cannot change the value, so it marks the definition
            // violated and returns null instead of a value.
            AttributeUniquenessResolver.setViolated(uniquenessDefinitionMbo, "ctjzh", "CTJZH3207W");
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return uniqueValue;
    }

    @Override
    protected Double generateUniqueNumericValue(Double specAttrValue, Double specAttrTemplateValue,
                                                Set<Double> correlatableValues)
        throws RemoteException, MXException {

        final String methodName = "generateUniqueNumericValue";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        Double uniqueValue = null;
        //use the value of the spec attribute as basis if available
        if (specAttrValue != null && !correlatableValues.contains(specAttrValue)) {
            //spec attribute value is unique -> no resolution needed
            uniqueValue = specAttrValue;
        } else {
            //take the attribute value as start value or fall back to the configured default base value
            uniqueValue =
                    (specAttrValue == null ? (double) incrementBaseValue : specAttrValue.doubleValue());
            // Stepping continues until a free value is found. A step width of zero falls back to
            // the default of 1 so that the value always moves.
            // Example: base 1, width 1, taken {1,2} gives 3.
            while (correlatableValues.contains(uniqueValue)) {

                //increment the value for the next check
                uniqueValue += (incrementStepWidth != 0 ? incrementStepWidth : 1);
            }
        }
        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return uniqueValue;
    }

}
