// Stand-in for the host's host framework (ReconLinkExpression): written from the callers in the program.
package psdi.app.recontask.engine;

public class ReconLinkExpression
{

    /**
     * Null here; the host's version builds the tree from the read clauses.
     */
    public psdi.app.recontask.engine.BinaryTreeNode convertInfixToExpressionTree() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getExpressionTag()
    {
        return null;
    }

    public void readExpression(psdi.mbo.MboSetRemote linkRuleClauses) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
    protected boolean compiled;
    protected psdi.app.recontask.engine.ReconInfo reconInfo;
    protected psdi.app.recontask.engine.BinaryTreeNode rootNode;

    public ReconLinkExpression(psdi.app.recontask.engine.ReconInfo reconInfo)
    {
    }
}
