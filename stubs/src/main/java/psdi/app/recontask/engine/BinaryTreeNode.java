// Stand-in for the host's host framework (BinaryTreeNode): written from the callers in the program.
// A node of a reconciliation link expression: an operator with its two sides, or an operand.
package psdi.app.recontask.engine;

public class BinaryTreeNode
{
    public psdi.app.recontask.engine.BinaryTreeNode left;
    public psdi.app.recontask.engine.BinaryTreeNode right;
    public psdi.app.recontask.engine.Token token;

    public BinaryTreeNode(Token token, BinaryTreeNode left, BinaryTreeNode right)
    {
        this.token = token;
        this.left = left;
        this.right = right;
    }
}
