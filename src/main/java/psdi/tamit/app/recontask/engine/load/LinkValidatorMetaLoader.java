/*
 * Builds the expression used to validate links for a reconciliation task. For a given link rule,
 * buildExpression fetches the rule's clause records and has a new ReconLinkValidatorExpression
 * parse them. The task passed to the constructor is held by the parent loader as reconInfo, which
 * both the new expression and getReconTaskName read.
 */
package psdi.tamit.app.recontask.engine.load;

import java.rmi.RemoteException;

import psdi.app.recontask.engine.ReconInfo;
import psdi.app.recontask.engine.ReconLinkExpression;
import psdi.app.recontask.engine.load.LinkMetaDataLoader;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.app.recontask.engine.ReconLinkValidatorExpression;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * The <b>LinkValidatorMetaLoader</b> class is a utility class that loads
 * the link rules for a ReconTask, and creates the ReconLinkValidatorExpression
 * these rules represent.
 */

public class LinkValidatorMetaLoader extends LinkMetaDataLoader
{
	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = LinkValidatorMetaLoader.class;

    public LinkValidatorMetaLoader(ReconInfo task)
    {
        super(task);
    }

    public ReconLinkExpression buildExpression(MboRemote linkRule)
        throws MXException, RemoteException
    {
    	String methodName = "buildExpression";

		tamitCronLogHelper.debugEntry(CLASS, methodName, "");

        // Clauses come from the rule's RECONLINKRULE_RECONLINKCLAUSE relationship, so the
        // expression only ever sees the clauses that belong to this one rule.
        MboSetRemote linkRuleClauses =
            linkRule.getMboSet("RECONLINKRULE_RECONLINKCLAUSE");

        ReconLinkValidatorExpression rle = new ReconLinkValidatorExpression(reconInfo);
        rle.readExpression(linkRuleClauses);
        
    	tamitCronLogHelper.debugExit(CLASS, methodName, "");

        return rle;
    }
    
    public String getReconTaskName()
    {
    	return this.reconInfo.getTaskName();
    }

}
