/*
 * Base for Swing drag-and-drop handlers that move plain strings. Subclasses supply the text to
 * export and apply the text received. Export wraps the string in a StringSelection, and import
 * accepts any transfer that offers the string flavor, passing the text to importString.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Transfer handler that exports and imports strings.
 */
abstract class StringTransferHandler extends TransferHandler
{

   /**
    * The owner argument is not stored.
    */
   StringTransferHandler(FileTable owner) {
   }

   protected abstract String exportString(JComponent c);
   protected abstract void importString(JComponent c, String str);

   protected Transferable createTransferable(JComponent c) {
      return new StringSelection(exportString(c));
   }

   public int getSourceActions(JComponent c) {
      // Only move is offered, so copy or link drops are not started from this component.
      return MOVE;
   }

   public boolean importData(JComponent c, Transferable t)
   {
      String   data;

      // Checked first, so a transfer without the string flavor returns false before any data is
      // read.
      if (canImport(c, t.getTransferDataFlavors()))
      {
         try
         {
            data = (String)t.getTransferData(DataFlavor.stringFlavor);
         }

         catch (UnsupportedFlavorException e)
         {
            // A failed read returns false, and importString is not called.
            return false;
         }

         catch (IOException e)
         {
            return false;
         }

         importString(c, data);

         return true;
      }

      return false;
   }

   public boolean canImport(JComponent c, DataFlavor[] data)
   {
      int   i;

      // Returns true as soon as one offered flavor is the string flavor; an empty array gives
      // false.
      for (i = 0; i < data.length; ++i)
      {
         if (DataFlavor.stringFlavor.equals(data[i]))
            return true;
      }

      return false;
   }
}
