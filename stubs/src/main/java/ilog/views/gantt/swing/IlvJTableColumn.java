// Stand-in for the diagram and Gantt renderer library (IlvJTableColumn): a column of a Gantt chart's table.
package ilog.views.gantt.swing;

public class IlvJTableColumn
{
    private final javax.swing.table.TableColumn column;

    public IlvJTableColumn()
    {
        this(new javax.swing.table.TableColumn());
    }

    IlvJTableColumn(javax.swing.table.TableColumn column)
    {
        this.column = column;
    }

    public javax.swing.table.TableColumn getColumn()
    {
        return column;
    }
}
