/*
 * Syntax tree node marking the open of a generic reference; it holds no state and only passes
 * itself to a visitor between debug entry and exit logs.
 */
package com.ibm.ism.pmzhb.notification.syntaxtree;

import com.ibm.ism.pmzhb.notification.parser.TPLParser;
import com.ibm.ism.util.LogHelper;

public class ASTGenericReferenceOpen extends ASTTreeNode
{

    public static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
    private static final Class CLASS = com.ibm.ism.pmzhb.notification.syntaxtree.ASTGenericReferenceOpen.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public ASTGenericReferenceOpen(int id)
    {
        super(id);
    }

    public ASTGenericReferenceOpen(TPLParser p, int id)
    {
        super(p, id);
    }

    @Override
    public void accept(SyntaxTreeVisitor visitor)
    {
        String METHOD = "validate";
        LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "validate", "");
        // Passing this, typed as the open node, picks the visitor overload for that type at
        // compile time.
        visitor.visit(this);
        LogHelper.debugExit("maximo.application.pmzhb", CLASS, "validate", "");
    }

}
