package test.com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.ExportFileTag;
import com.ibm.ism.contentinstaller.packages.RootTag;
import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;
import com.ibm.ism.contentinstaller.packages.visitors.ResetWhereClauseVisitor;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks that ResetWhereClauseVisitor puts every ExportFileTag's whereclause back to its original
 * whereclause.
 */
public class ResetWhereClauseVisitorTest
{
   private final static String NAME_PREFIX     = "Name";

   @Test
   public void testResetWhereClause()
   {

      System.out.println("-----------------------------------------------------------------------------------");
      System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.packages.visitors.ResetWhereClauseVisitorTest");
      System.out.println("\nCreating new RootTag");
      RootTag root = new RootTag();

      // Create some child exportFileTag objects and add them as
      // children of the root. Set the OriginalWhereClause to the
      // Name of the ExportFileTag; this is just a handy convention
      // for JUnit testing to make sure that the resetWhereClauseVisitor
      // works as expected.
      ExportFileTag exportFile = null;
      for (int i = 0; i < 10; i++)
      {
         exportFile = new ExportFileTag(root, NAME_PREFIX + i);
         // The original whereclause is set to the tag's name, so each expected value is known, for
         // example "Name3".
         exportFile.setOriginalWhereClause(exportFile.getName());
         // The whereclause starts equal to the original, so the first dump with assertions passes
         // before any change.
         exportFile.setWhereclause(exportFile.getOriginalWhereClause());
         System.out.println("Adding [" + exportFile.getName() + "] to child of RootTag");
         root.addChild(exportFile);
      }
      
      System.out.println("\nRootTag children count: " + root.getChildren().size());

      System.out.println("\nDumping Root's children (ExportFileTag) BEFORE to changing whereClause...");
      root.accept(new DumpRootVisitor(true));
      
      // Change the whereClause values of all children of the root
      System.out.println("\nChanging the whereClause of all RootTag children...");
      // Changes each export tag's whereclause to a value that differs from the original, for
      // example "Name3_CHANGED", so the reset has something to undo.
      root.accept(new BaseTagVisitor()
      {
         
         @Override
         public void visit(BaseTag baseTag)
         {
            if (baseTag.isExportFileTag())
            {
               ((ExportFileTag) baseTag).setWhereclause(baseTag.getName() + "_CHANGED");
            }
         }
      });
      
      // Dump all the children after changing the whereClause
      System.out.println("\nDumping Root's children (ExportFileTag) AFTER to changing whereClause...");
      root.accept(new DumpRootVisitor(false)); // false to avoid asserting if not equal (the point is to demo changing whereClause)
      
      // Reset the whereClause of all root's children
      System.out.println("\nResetting Root's children back to the original whereClause");
      root.accept(new ResetWhereClauseVisitor()); 
     
      // Dump all root's children a final time
      System.out.println("\nDumping Root's children AFTER to resetting whereClause...");
      // After the reset, every whereclause must once again equal its original value, or the assert
      // in DumpRootVisitor fails.
      root.accept(new DumpRootVisitor(true));
      
      System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.packages.visitors.ResetWhereClauseVisitorTest");
      System.out.println("---------------------------------------------------------------------------------");
   }

   /**
    * Prints each ExportFileTag's original and current whereclause, and asserts they are equal only
    * when compareWhereClauses is true.
    */
   public class DumpRootVisitor implements BaseTagVisitor
   {
      private boolean compareWhereClauses = false;

      public DumpRootVisitor(boolean compareWhereClauses)
      {
         this.compareWhereClauses = compareWhereClauses;
      }

      @Override
      public void visit(BaseTag baseTag)
      {
         // Only ExportFileTags carry whereclauses; other tags met during the walk are skipped.
         if (baseTag.isExportFileTag())
         {
            ExportFileTag f = (ExportFileTag) baseTag;
            System.out.println(f.getName() + "; originalWhereClause: " + f.getOriginalWhereClause() + "; whereClause: " + f.getWhereclause());

            if (compareWhereClauses)
            {
               System.out.println("JUNIT Assert Test: originalWhereClause [" + f.getOriginalWhereClause() + "] equals whereClause [" + f.getWhereclause() + "]");
               Assert.assertEquals("JUNIT Assert Test: originalWhereClause [" + f.getOriginalWhereClause() + "] equals [" + f.getWhereclause() + "]", f.getOriginalWhereClause(), f.getWhereclause());
            }
         }
      }
   }
}
