/*
 * Keeps a form's commands as CommandEntry objects in a Vector, adding one entry per call and
 * finding or removing entries by identity of the command, not by equals.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

final class CommandList extends Vector
{
  private final FormScreen host;


  CommandList(FormScreen parent)
  {
      this.host = parent;
  }

  public final void addCommand(Command command)
  {
      // No duplicate check is made here, so adding the same command twice gives two entries.
      super.addElement(new CommandEntry(host, command));
  }


  public final CommandEntry getEntry(int index)
  {
      return (CommandEntry)super.elementAt(index);
  }

  public final boolean hasCommand(Command command)
  {
      for (int i = 0; i < size(); i++)
      {
          CommandEntry entry = getEntry(i);

          if (entry.command == command)
          {
              return true;
          }
      }

      return false;
  }


  public final void removeCommand(Command command)
  {
      for (int i = 0; i < size(); i++)
      {
          CommandEntry entry = getEntry(i);

          if (entry.command == command)
          {
              // Only the first matching entry is removed; a later duplicate stays.
              super.removeElement(getEntry(i));

              return;
          }
      }
  }

}
