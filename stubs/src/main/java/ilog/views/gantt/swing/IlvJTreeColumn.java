// Stand-in for the diagram and Gantt renderer library (the tree column of a Gantt chart's table): its tree and how
// it draws its rows.
package ilog.views.gantt.swing;

public class IlvJTreeColumn extends IlvJTableColumn
{
    private final javax.swing.JTree tree = new javax.swing.JTree();
    private IlvJTreeRenderPolicy renderPolicy;

    public IlvJTreeColumn()
    {
    }

    IlvJTreeColumn(javax.swing.table.TableColumn column)
    {
        super(column);
    }

    public javax.swing.JTree getTree()
    {
        return tree;
    }

    public void setRenderPolicy(IlvJTreeRenderPolicy policy)
    {
        renderPolicy = policy;
    }
}
