package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.pmzhb.sc.fc.addressparser.ExpressionOverflow;
import com.ibm.ism.pmzhb.sc.fc.addressparser.MissingTokenException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.TokenType;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.DomainNotFoundException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UndefinedRoleException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownNodeTypeException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnknownPropertyException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.interpreter.resolver.api.UnresolvableRelationshipException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.validation.AddressValidator;
import com.ibm.ism.pmzhb.sc.fc.addressparser.validation.AddressValidatorFactory;
import com.ibm.ism.pmzhb.sc.fc.addressparser.validation.MissingManagedFromNodeException;
import com.ibm.ism.pmzhb.sc.fc.addressparser.validation.MissingManagedToNodeException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * This class holds the validation logic for the parameter mapping
 * table.
 *
 */
public class FldMgmtPlanTaskParameterMappingValue  extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Example Vendor Ltd. 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    private static final Class CLASS = FldMgmtPlanTaskParameterMappingValue.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldMgmtPlanTaskParameterMappingValue(MboValue mbv) {
        super(mbv);
    }

    /**
     * This method will call the address validation to validate the parameter
     * if its usage is EXPRESSION.
     *
     * @throws MXException a <code>PmZhbApplicationException</code> is thrown
     *         if the address validation fails.
     * @see psdi.mbo.MAXTableDomain#validate()
     */
    @Override
    public void validate()
        throws MXException, RemoteException {

        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        MboValue mbv = getMboValue();
        MboRemote mbo = mbv.getMbo();

        // Non-interactive sessions skip validation entirely, so expressions loaded in bulk are not
        // parsed here.
        if (!mbo.getUserInfo().isInteractive()) {
            LogHelper.debugExit(LOGGER, CLASS, METHOD, "no validation in non-interactive session."); //$NON-NLS-1$
            return;
        }

        String usageString = mbo.getString(SCMBO.A_PMZHBSMTPM.USAGE.toString());
        if (StringUtil.isEmpty(usageString)) {
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "Usage of mapping is null or empty, nothing to do."); //$NON-NLS-1$
            LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
            return;
        }

        ParameterUsage usage;
        try {
            // valueOf is case-sensitive and throws on an unknown name; that case is logged as a
            // warning and the value is accepted unchecked rather than rejected.
            usage = ParameterUsage.valueOf(usageString);
        }
        catch (IllegalArgumentException e) {
            LogHelper.warnNote(LOGGER, CLASS, METHOD, "Illegal usage. Validation not possible."); //$NON-NLS-1$
            LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
            return;
        }

        // we only need to validate parameter with usage EXPRESSION
        if (usage == ParameterUsage.EXPRESSION) {
            // The cast assumes this field class is only attached to MgmtPlanTaskParameterMapping
            // records; on any other Mbo it throws ClassCastException.
            validate((MgmtPlanTaskParameterMappingMboRemote) mbo);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

    /**
     * This method will call the address validation to validate the parameter mapping.
     *
     * @param mappingMbo the <code>MgmtPlanTaskParameterMapping</code> to validate.
     * @throws MXException a <code>PmZhbApplicationException</code> is thrown for
     *         following cases:<br/>
     *         <ul>
     *             <li>a referenced domain is not found</li>
     *             <li>the address string references an unresolvable relationship</li>
     *             <li>the address string references an unknown property</li>
     *             <li>the address string misses an expected token</li>
     *             <li>the expression overflows</li>
     *             <li>the managed to node or managed from node is missing</li>
     *             <li>the address string references an unknown node type</li>
     *             <li>the address string references an undefined role</li>
     *         </ul>
     * @throws RemoteException
     */
    public static void validate(MgmtPlanTaskParameterMappingMboRemote mappingMbo)
        throws RemoteException, MXException {
        final String METHOD = "validate(MgmtPlanTaskParameterMappingMboRemote)"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // Public and static so other callers can run the same address check and get the same
        // message keys without going through a field.
        AddressValidator addressValidator = AddressValidatorFactory.create();
        // validate only this address, not any other address
        try {
            // The false argument limits validation to this mapping's address, so errors in sibling
            // mappings do not block this field.
            addressValidator.validate(mappingMbo, false);
        }
        catch (DomainNotFoundException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0016E_DOMAIN_NOT_FOUND", new Object[] { e.getDomain() }); //$NON-NLS-1$
        }
        catch (UnresolvableRelationshipException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0017E_UNRESOLVEABLE_RELATIONSHIP", new Object[] { e.getRelationshipName() }); //$NON-NLS-1$
        }
        catch (UnknownPropertyException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0018E_UNKNOWN_PROPERTY", new Object[] { e.getPropertyName(), e.getContextType() }); //$NON-NLS-1$
        }
        catch (MissingTokenException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);

            // Each expected token type gets a trailing comma, e.g. types A and B give "A,B,"; an
            // empty array yields an empty string in the message.
            String expectedTokenTypes = ""; //$NON-NLS-1$

            TokenType[] tokenTypes = e.getExpectedTokenTypes();
            for (TokenType t : tokenTypes) {
                expectedTokenTypes += t.toString();
                expectedTokenTypes += ","; //$NON-NLS-1$
            }

            throw new PmZhbApplicationException("ctjzh", "CTJZH0019E_MISSING_TOKEN", new Object[] { expectedTokenTypes }); //$NON-NLS-1$
        }
        catch (ExpressionOverflow e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            // Overflow, missing-node and role errors carry no parameters, so their messages cannot
            // point at the offending part of the expression.
            throw new PmZhbApplicationException("ctjzh", "CTJZH0020E_EXPRESSION_OVERFLOW"); //$NON-NLS-1$
        }
        catch (MissingManagedToNodeException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            // Uses the same message key as the missing target node error in the output mapping
            // validation, so both report the condition identically.
            throw new PmZhbApplicationException("ctjzh", "CTJZH0021E_MISSING_MANAGED_TO_NODE"); //$NON-NLS-1$
        }
        catch (MissingManagedFromNodeException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0022E_MISSING_MANAGED_FROM_NODE"); //$NON-NLS-1$
        }
        catch (UnknownNodeTypeException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0023E_UKNOWN_NODE_TYPE", new Object[] { e.getNodeType() }); //$NON-NLS-1$
        }
        catch (UndefinedRoleException e) {
            LogHelper.logException(LOGGER, CLASS, METHOD, e);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0024E_UKNOWN_ROLE_REFERENCE"); //$NON-NLS-1$
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
    }

}
