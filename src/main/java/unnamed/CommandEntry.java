/*
 * Pairs a command with a KeyButton labelled from it, bound to that command and marked as a
 * modifier.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandEntry
{
  public Command command;
  public KeyButton item;


  CommandEntry(FormScreen parent, Command command)
  {
    this.command = command;

    this.item = new KeyButton(command.getLabel());
    this.item.setCommand(command);

    this.item.modifier = true;
  }
}
