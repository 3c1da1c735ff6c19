/*
 * Validates and filters a commodity field on a record against the COMMODITIES relationship. The
 * constructor binds the relationship, lookup key and error message that the inherited validation
 * uses. validate runs that base check, then fills an empty commoditygroup from the parent of the
 * first COMM_ITMGRP record. getList builds criteria so the lookup shows only service commodities
 * that have a parent and a servicetype of PROVIDE or BOTH, narrowed to the current commodity group
 * when one is set.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * <p>
 * The field class filters the commodity domain. The list only returns service
 * commodities with a parent whose servicetype field has a value of "PROVIDE"
 * or "BOTH".
 * </p>
 * 
 * 
 */
public class FldServiceDefinitionAndInstanceCommodityCode extends
        MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
            + "5724-W78\n(C) Copyright Example Vendor Ltd. 2010\nAll Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";

    private static final Class CLASS = FldServiceDefinitionAndInstanceCommodityCode.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldServiceDefinitionAndInstanceCommodityCode(MboValue mbv)
            throws MXException, RemoteException {
        super(mbv);
        final String METHOD = "FldServiceDefinitionAndInstanceCommodityCode"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS,
                "FldServiceDefinitionAndInstanceCommodityCode", ""); //$NON-NLS-1$ //$NON-NLS-2$

        // The value is matched by binding :commodity to this field, and the commodity column is
        // copied back from a chosen lookup row.
        setRelationship("COMMODITIES", "commodity = :commodity"); //$NON-NLS-1$ //$NON-NLS-2$
        setLookupKeyMapInOrder(new String[] { "commodity" }, //$NON-NLS-1$
                new String[] { "commodity" }); //$NON-NLS-1$
        setErrorMessage("commodity", "invalidcode"); //$NON-NLS-1$ //$NON-NLS-2$

        LogHelper.debugExit(LOGGER, CLASS,
                "FldServiceDefinitionAndInstanceCommodityCode", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public void validate() throws MXException, RemoteException {
        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, "validate", ""); //$NON-NLS-1$ //$NON-NLS-2$

        // The base check runs first, so an unknown code fails with the invalidcode message before
        // any group is derived.
        super.validate();
       
        // An empty value skips group derivation, so clearing the field leaves commoditygroup
        // unchanged.
        if (getMboValue().getString().length() == 0) {

            return;
        }
        MboRemote mbo = getMboValue().getMbo();
        String grp = mbo.getMboSet("COMM_ITMGRP").getMbo(0).getString("parent"); //$NON-NLS-1$ //$NON-NLS-2$

        MboRemote itm = getMboValue().getMbo();
        String commodityGrp = itm.getString("commoditygroup"); //$NON-NLS-1$

        // An existing group is kept; only an empty group is filled.
        if (commodityGrp == null || commodityGrp.equals("")) { //$NON-NLS-1$

            getMboValue().getMbo().setValue("commoditygroup", grp, 11L); //$NON-NLS-1$
        }
        LogHelper.debugExit(LOGGER, CLASS, "validate", ""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        final String METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, "validate", ""); //$NON-NLS-1$ //$NON-NLS-2$
        MboRemote itm = getMboValue().getMbo();

        // The translator expands each internal SERVICETYPE value into its external values, so the
        // criteria match whatever synonyms are stored.
        String crit = "parent is not null and servicetype in ( " //$NON-NLS-1$
                + getTranslator().toExternalList("SERVICETYPE", //$NON-NLS-1$
                        "PROVIDE") //$NON-NLS-1$
                + ","
                + getTranslator().toExternalList("SERVICETYPE", //$NON-NLS-1$
                        "BOTH") + ")"; //$NON-NLS-1$ //$NON-NLS-2$

        crit += " and isservice = :YES"; //$NON-NLS-1$

        // This unbraced if governs only the nested if, so the group filter is skipped for a zombie
        // mbo.
        if (!(itm.isZombie()))

			if (!itm.isNull("commoditygroup")) { //$NON-NLS-1$
			    crit += " and parent = :commoditygroup"; //$NON-NLS-1$
			}
        setListCriteria(crit);
        LogHelper.debugExit(LOGGER, CLASS, "validate", ""); //$NON-NLS-1$ //$NON-NLS-2$

        // The base list is built after setListCriteria, so it uses the criteria just set.
        return super.getList();
    }
}
