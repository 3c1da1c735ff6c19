// Stand-in for the host's host framework (BinaryTreeNode): written from the callers in the part folders.
package psdi.app.recontask.engine;

public class BinaryTreeNode
{
    protected psdi.app.recontask.engine.BinaryTreeNode left;
    protected psdi.app.recontask.engine.BinaryTreeNode right;
    protected java.lang.Object token;
}
