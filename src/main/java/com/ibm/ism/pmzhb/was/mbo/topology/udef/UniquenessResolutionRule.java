package com.ibm.ism.pmzhb.was.mbo.topology.udef;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessDefinitionMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessResolutionRuleMboRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.AttributeUniquenessResolutionRuleMboRemote.UniquenessResolutionRuleType;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Generic uniqueness resolution rule.
 */
public abstract class UniquenessResolutionRule {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    /** Logger parms */
    private static final Class CLASS = UniquenessResolutionRule.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Attribute to which the rule applies (class variable)
     */
    protected AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo = null;

    /**
     * The rule MBO (class variable)
     */
    protected AttributeUniquenessResolutionRuleMboRemote resolutionRuleMbo = null;

    /**
     * The rule type (class variable)
     */
    private UniquenessResolutionRuleType type = null;

    /**
     * Construct an uniqueness resolution rule
     * 
     * @throws RemoteException
     * @throws MXException
     */
    protected UniquenessResolutionRule(AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo,
        AttributeUniquenessResolutionRuleMboRemote resolutionRuleMbo) throws RemoteException, MXException {
        this.uniquenessDefinitionMbo = uniquenessDefinitionMbo;
        this.resolutionRuleMbo = resolutionRuleMbo;

        // Get and set rule type
        String rawRuleType = resolutionRuleMbo.getString(WASMBO.A_PMZHBWATURR.TYPE.toString());
        Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
        String ruleTypeStr = translator.toInternalString("PMZHBWATURRTY", rawRuleType);
        type = UniquenessResolutionRuleType.valueOf(ruleTypeStr);
    }

    /**
     * Factory method -- use this to create uniqueness resolution rules
     * 
     * @param uniquenessDefinitionMbo
     *            the uniqueness definition to which the uniqueness result rule applies
     * @throws RemoteException
     * @throws MXException
     */
    public static UniquenessResolutionRule createUniquenessResolutionRule(
        AttributeUniquenessDefinitionMboRemote uniquenessDefinitionMbo) throws RemoteException, MXException {
        UniquenessResolutionRule rule = null;

        // Find all uniqueness resolution rules defined for this uniqueness definition
        MboSetRemote ruleSet = uniquenessDefinitionMbo.getMboSet(WASMBO.R_PMZHBWATUD.UNIQUENESS_RESOLUTION_RULE.toString());

        if (ruleSet.count() > 0) { // If a rule found

            // Take first rule from set (ignore any additional rules)
            AttributeUniquenessResolutionRuleMboRemote ruleMbo = (AttributeUniquenessResolutionRuleMboRemote) ruleSet
                .getMbo(0);

            // Get the rule type
            String rawRuleType = ruleMbo.getString(WASMBO.A_PMZHBWATURR.TYPE.toString());
            Translate translator = MXServer.getMXServer().getMaximoDD().getTranslator();
            String ruleTypeStr = translator.toInternalString("PMZHBWATURRTY", rawRuleType);
            UniquenessResolutionRuleType ruleType = UniquenessResolutionRuleType.valueOf(ruleTypeStr);

            // Create the appropriate sub-class instance according to the rule type
            if (ruleType == UniquenessResolutionRuleType.INCREMENT) {
                rule = new IncrementUniquenessResolutionRule(uniquenessDefinitionMbo, ruleMbo);
            }

        }

        return rule;
    }

    /**
     * @return Returns the type.
     */
    public UniquenessResolutionRuleType getType() {
        return type;
    }

    /**
     * Resolves a conflict for near-uniqueness (duplicate) of a specification attribute
     * 
     * @return <code>true</code> if a unique value was produced by the unique value generator;
     *         <code>false</code> otherwise
     */
    public boolean resolve(TopologyNodeSpecAttribute specAttribute,
        Set<TopologyNodeSpecAttribute> correlatableSpecAttributes, Map<String, Long> personalizationNumbers)
        throws RemoteException, MXException {
        String methodName = "resolve";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        boolean resolved = false;
        SpecAttribute.Type attrType = specAttribute.getValue().getType();
        if (attrType == SpecAttribute.Type.ALN) {
            // Spec Attribute Value
            String specAttrValue = specAttribute.getValue().getAlnValue();
            // Spec Attribute Template Value
            String specAttrTemplateValue = specAttribute.getTemplateValue().getAlnTemplateValue();

            // Determine the correlatable values
            Set<String> correlatableValues = new HashSet<String>(correlatableSpecAttributes.size());
            for (TopologyNodeSpecAttribute attr : correlatableSpecAttributes) {
                if (attr.getValue().getAlnValue() != null) {
                    correlatableValues.add(attr.getValue().getAlnValue());
                }
            }

            // Generate new unique value
            String uniqueValue = generateUniqueAlnValue(specAttrValue, specAttrTemplateValue, correlatableValues,
                personalizationNumbers);

            // If a unique value was generated - change the value of the spec attribute then return true else return false
            if (uniqueValue != null) {
                LogHelper.debugNote(LOGGER, CLASS, "Setting new unique value " + uniqueValue, null);
                specAttribute.getValue().setAlnValue(uniqueValue);
                resolved = true;
            }
        } else if (attrType == SpecAttribute.Type.NUMERIC) {
            // Spec Attribute Value
            Double specAttrValue = specAttribute.getValue().getNumValue();
            // Spec Attribute Template Value
            Double specAttrTemplateValue = specAttribute.getTemplateValue().getNumTemplateValue();

            // Determine the correlatable values
            Set<Double> correlatableValues = new HashSet<Double>(correlatableSpecAttributes.size());
            // Loop through spec attributes
            for (TopologyNodeSpecAttribute attr : correlatableSpecAttributes) {
                String valueStr = attr.getValue().getValueAsString();

                Double value = null;
                try {
                    value = parseStringAsNumber(valueStr).doubleValue();
                } catch (Throwable t) {
                    t.printStackTrace(System.err);
                    value = null;
                }

                if (value != null) {
                    // Add number to Set
                    correlatableValues.add(value);
                }
            }

            // Generate new unique value
            Double uniqueValue = generateUniqueNumericValue(specAttrValue, specAttrTemplateValue, correlatableValues);

            // If a unique value was generated - change the value of the spec attribute then return
            // true else return false
            if (uniqueValue != null) {
                LogHelper.debugNote(LOGGER, CLASS, "Setting new unique value " + uniqueValue, null);
                specAttribute.getValue().setNumValue(uniqueValue);
                resolved = true;
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, null);
        return resolved;
    }

    /**
     * Parse a string as a number.
     * 
     * @param val
     *            the string to parse
     * 
     * @return null if the string is null or is empty; else the number
     * @throws RemoteException
     * @throws ParseException
     */
    public Number parseStringAsNumber(String val) throws RemoteException, ParseException {
        if (val == null || val.equals("")) { // If empty value or null
            return null;
        }

        // Get user's locale to properly format the alnValue string
        Locale locale = resolutionRuleMbo.getUserInfo().getLocale();

        // Get proper minus sign char
        DecimalFormatSymbols df = new DecimalFormatSymbols(locale);
        Character minusSign = new Character(df.getMinusSign());

        // Check if number is negative (take out minus sign)
        boolean negative = false;
        if (minusSign != null && val.startsWith(minusSign.toString())) {
            val = val.substring(1);
            negative = true;
        }

        NumberFormat fmt = NumberFormat.getInstance(locale);
        Number num = null;
        num = fmt.parse(val);
        if (negative) {
            num = Double.valueOf(-num.doubleValue());
        }
        return num;
    }

    /**
     * Generates a new unique numerical value
     * 
     * @param specAttrValue
     *            spec attribute value which occurs more than once in the MBO group
     * @param specAttrTemplateValue
     *            enterprise spec attribute template for the spec attribute; null if this is a custom attribute
     * @param correlatableValues
     *            the set of numerical values for this spec attribute which occur in the set of correlatable MBOs
     * @return the new unique numerical value
     */
    protected abstract Double generateUniqueNumericValue(Double specAttrValue, Double specAttrTemplateValue,
        Set<Double> correlatableValues) throws RemoteException, MXException;

    /**
     * Return a new unique string value
     * 
     * @param specAttrValue
     *            spec attribute value which occurs more than once in the MBO group
     * @param specAttrTemplateValue
     *            enterprise spec attribute template for the spec attribute; null if this is a custom attribute
     * @param correlatableValues
     *            the set of alphanumeric values for this spec attribute which occur in the set of correlatable MBOs
     * @param personalizationNumbers
     *            map of EnterpriseSpecAttribute class structure domain IDs to the unique personalization numbers assigned
     *            by administrators
     * @return the new unique alphanumeric value
     */
    protected abstract String generateUniqueAlnValue(String specAttrValue, String specAttrTemplateValue,
        Set<String> correlatableValues, Map<String, Long> personalizationNumbers) throws RemoteException, MXException;

}
