/*
 * Syntax tree node for a generic reference that adds no state of its own and hands itself to a
 * visitor for processing, logging entry and exit at debug level.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

public class ASTGenericReference extends ASTTreeNode
{

    public static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
    private static final Class CLASS = com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReference.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public ASTGenericReference(int id)
    {
        super(id);
    }

    public ASTGenericReference(TPLParser p, int id)
    {
        super(p, id);
    }

    @Override
    public void accept(SyntaxTreeVisitor visitor)
    {
        String METHOD = "validate";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "validate", "");
        // Double dispatch: passing this selects the visitor's overload for this node type.
        visitor.visit(this);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, "validate", "");
    }

}
