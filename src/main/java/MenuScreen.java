/*
 * Scrolling menu screen whose type chooses its items and title: 1 is the main menu, 2 is the menu
 * with a continue entry, and 3 is the options list. The constructor turns item keys into localized
 * strings. onShow adds the matching soft commands and pause removes them again. render keeps the
 * selected row at a fixed height by shifting the whole list up by the selected index. handleKey
 * and commandAction turn a chosen item or command into GameController state changes.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Scene
{
  // geometry
  
  public static final int menuX = GameCanvas.screenWidth * 15 / 100;
  /**
   * The menu starts half a font height below the top edge.
   */
  public static final int menuY = GameCanvas.fontSmall.getHeight() / 2;
  /**
   * 15% + 85% of the width plus 2 pixels puts the right edge of each box just past the screen, so
   * its right outline is not seen.
   */
  public static final int menuWidth = GameCanvas.screenWidth * 85 / 100 + 2;
  /**
   * Each row is 1.75 font heights tall; with a 12 pixel font that is 21 pixels.
   */
  public static final int itemHeight = GameCanvas.fontSmall.getHeight() * 7 / 4;
  /**
   * Centers the text vertically inside a row: with a 12 pixel font, (21 - 12) / 2 + 1 = 5.
   */
  public static final int textBaseline = (itemHeight - GameCanvas.fontSmall.getHeight()) / 2 + 1;
  /**
   * The same value doubles as the left text padding.
   */
  public static final int textOffsetX = textBaseline;
  
  // drawing code
  
  public static final void drawTitleBar (Graphics g, String title, int x, int y, int width, int height)
  {
    // background
    g.setColor(0x35742c);
    // Paints the whole screen, not just the title box, so it also serves as the background behind
    // the menu.
    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    // sky
    int left = GameCanvas.screenWidth * 6 / 100;
    int border = GameCanvas.screenWidth * 3 / 100;
    // Gradient over the top third of the screen.
    GameCanvas.fillGradient(g, 0, GameCanvas.screenWidth, 0, GameCanvas.screenHeight / 3, 0x9e, 0xbb, 0x93, 0x35, 0x74, 0x2c, true);

    // left border
    g.setColor(0xbc864c);
    // A brown strip 6% of the width wide, followed by a black strip 3% wide.
    g.fillRect(0, 0, left, GameCanvas.screenHeight);
    g.setColor(0x000000);
    g.fillRect(left, 0, border, GameCanvas.screenHeight);

    // title
    g.setColor(0x000000);
    // Only this box uses the x, y, width and height parameters; the dark line under it runs to the
    // right edge of the screen.
    g.fillRect(x, y, width, height);
    g.setColor(0xffffff);
    g.drawRect(x, y, width, height);
    g.setColor(0x000000);
    g.drawLine(x, y + height, GameCanvas.screenWidth + 1, y + height);
    g.setColor(0xffffff);
    g.setFont(GameCanvas.fontSmall);
    g.drawString(title, x + textOffsetX, y + textBaseline, Graphics.TOP | Graphics.LEFT);
  }
  
  // commands
  
  private static final Command continueCommand = new Command(Strings.localize("continue"), Command.ITEM, 2);
  /**
   * The commands are shared by every MenuScreen, so the same objects are added and removed by
   * reference.
   */
  private static final Command startCommand = new Command(Strings.localize("start"), Command.ITEM, 2);
  private static final Command quitCommand = new Command(Strings.localize("quit"), Command.EXIT, 1);
  private static final Command backCommand = new Command(Strings.localize("back"), Command.BACK, 1);
  
  // members
  
  private String title;
  /**
   * One of 1, 2 or 3; onShow, pause and the constructor all switch on it.
   */
  private int type;
  /**
   * Holds the localized strings that handleKey compares against.
   */
  private Vector items;
  /**
   * Index into items, kept between 0 and items.size() - 1 by handleKey.
   */
  private int selected;
  
  // constructor
  
  public MenuScreen (int type)
  {
    this.type = type;
    
    String[] item_list;
    String menu_title;
    
    // List layout by menu type
    
    switch (type)
    {
      // Main menu without a continue entry.
      case 1:
        item_list = new String[] { "new_game", "highscores", "options", "how_to_play", "about", "quit" };
        menu_title = Strings.localize("ys_title");
        break;
        
      // The same menu with continue as its first item, used once a game is running.
      case 2:
        item_list = new String[] { "continue", "new_game", "highscores", "options", "how_to_play", "about", "quit" };
        menu_title = Strings.localize("ys_title");
        break;
        
      // The first item shows the current preview setting; selecting it flips the setting.
      case 3:
        item_list = new String[] { GameScreen.previewOn ? "preview_on" : "preview_off", "back" };
        menu_title = Strings.localize("options");
        break;
        
      default:
        item_list = new String[0];
        menu_title = "???";
        break;
    }
    
    this.title = menu_title;
    this.items = new Vector();
    
    setItems(item_list);
  }
  
  public final void onShow ()
  {
    switch (type)
    {
      case 1:
        GameCanvas.instance.addCommand(startCommand);
        GameCanvas.instance.addCommand(quitCommand);
        break;
      
      case 2:
        GameCanvas.instance.addCommand(continueCommand);
        GameCanvas.instance.addCommand(quitCommand);
        break;
      
      case 3:
        GameCanvas.instance.addCommand(backCommand);
        // Stores the state that opened the options so back (-2) returns there.
        GameController.instance.setNextState(GameController.instance.getPreviousState());
        break;
    }
  }
  
  /**
   * Removes exactly the commands onShow added for the same type; switchTo calls this whenever it
   * leaves the screen.
   */
  public final void pause ()
  {
    switch (type)
    {
      case 1:
        GameCanvas.instance.removeCommand(startCommand);
        GameCanvas.instance.removeCommand(quitCommand);
        break;
      
      case 2:
        GameCanvas.instance.removeCommand(continueCommand);
        GameCanvas.instance.removeCommand(quitCommand);
        break;
        
      case 3:
        GameCanvas.instance.removeCommand(backCommand);
        break;
    }
  }
  
  public final void render (Graphics g)
  {
    // title
    
    drawTitleBar(g, title, menuX, menuY, menuWidth, itemHeight);
    
    // list
    
    final int x = menuX;
    final int y = menuY;
    final int width = menuWidth;
    final int height = itemHeight;
    
    g.setFont(GameCanvas.fontSmall);
    final int paddingY = GameCanvas.fontSmall.getHeight();
    
    // The list area starts one font height below the title row and is clipped to the rest of the
    // screen.
    int scrollY = y + height + paddingY;
    int scrollHeight = GameCanvas.screenHeight - scrollY;
    g.setClip(0, scrollY, GameCanvas.screenWidth, scrollHeight);
    // Shifting up by the selected index means the selected row always lands at scrollY +
    // offsetIndex * (row height + padding) on screen.
    g.translate(0, -selected * (height + paddingY));
    
    // Number of whole rows that fit in the list area.
    int totalCount = scrollHeight / (height + paddingY);
    // Puts the selected row just below the middle, clamped to the last visible row: 5 rows give
    // index 3, and 2 rows give 2, clamped to 1.
    int offsetIndex = totalCount / 2 + 1;
    if (offsetIndex >= totalCount)
      offsetIndex = totalCount - 1;
    
    for (int i = 0; i < items.size(); i++)
    {
      // Position in shifted coordinates; the translate above subtracts selected * (height +
      // paddingY) from it.
      final int posY = scrollY + offsetIndex * (height + paddingY) + i * (height + paddingY);
      
      if (i == selected)
      {
        g.setColor(0xd3cc9a);
        g.fillRect(x, posY, width, height);
        g.setColor(0xffffff);
        g.drawRect(x, posY, width, height);
        g.setColor(0x000000);
        g.drawLine(x, posY + height, GameCanvas.screenWidth + 1, posY + height);
        
        // image
        
        g.setColor(0x3c3a0f);

        try
        {
          // A clip at -getTranslateY() covers the whole screen in shifted coordinates, so the
          // picture may extend past the list area.
          g.setClip(0, -g.getTranslateY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
          // Maps the selection onto picture numbers 0 to 6: with 6 items, selected 0 gives 7 / 6 -
          // 1 = 0 and selected 5 gives 42 / 6 - 1 = 6. With 2 items the results are 2 and 6. If
          // loading fails, the picture is skipped and the label is still drawn.
          g.drawImage(ImageCache.instance.loadImage("yeti_drive_" + ((selected + 1) * 7 / items.size() - 1) + ".png"), x + width, posY + height, Graphics.BOTTOM | Graphics.RIGHT);
        }
        catch (Exception e)
        {
          // ignore
        }
        finally
        {
          // Restores the list-area clip in shifted coordinates, which also happens when the
          // picture fails to load.
          g.setClip(0, -g.getTranslateY() + scrollY, GameCanvas.screenWidth, scrollHeight);
        }
      }
      else
      {
        g.setColor(0x9ebb93);
        g.fillRect(x, posY, width, height);
        g.setColor(0xffffff);
      }
      
      g.drawString(items.elementAt(i).toString(), x + textOffsetX, posY + textBaseline, Graphics.TOP | Graphics.LEFT);
    }
    
    // Brings the total vertical translation back to zero and resets the clip to the full screen.
    g.translate(0, -g.getTranslateY());
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }
  
  // events
  
  public final void handleKey (int keyCode)
  {
    // Maps the key to a game action first, so keypads with different key layouts still navigate
    // the menu.
    switch (GameCanvas.instance.getGameAction(keyCode))
    {
      case Canvas.UP:
        // Up and down stop at the first and last item; there is no wrap-around.
        if (selected > 0)
          selected--;
        break;
        
      case Canvas.DOWN:
        if (selected < items.size() - 1)
          selected++;
        break;
        
      case Canvas.FIRE:
        {
          // items are compared by reference with the localized strings
          String item = (String) items.elementAt(selected);
          if (item == Strings.localize("new_game"))
            GameController.instance.changeState(5);
          else if (item == Strings.localize("highscores"))
            GameController.instance.changeState(7);
          else if (item == Strings.localize("options"))
            GameController.instance.changeState(9);
          else if (item == Strings.localize("how_to_play"))
            GameController.instance.changeState(8);
          else if (item == Strings.localize("about"))
            GameController.instance.changeState(10);
          else if (item == Strings.localize("quit"))
            GameController.instance.changeState(-1);
          else if (item == Strings.localize("preview_off"))
          {
            // The item names the current setting, so choosing it switches to the other setting.
            // The list is rebuilt, and selected stays at index 0, the toggle row.
            GameScreen.previewOn = true;
            resetPreviewItems();
          }
          else if (item == Strings.localize("preview_on"))
          {
            GameScreen.previewOn = false;
            resetPreviewItems();
          }
          else if (item == Strings.localize("back"))
            GameController.instance.changeState(-2);
          else if (item == Strings.localize("continue"))
            GameController.instance.changeState(6);
        }
        break;
    }
  }

  /**
   * Soft commands lead to the same states as the matching list items.
   */
  public final void commandAction (Command command, Displayable displayable)
  {
    if (command == continueCommand)
      GameController.instance.changeState(6);
    else if (command == startCommand)
      GameController.instance.changeState(5);
    else if (command == quitCommand)
      GameController.instance.changeState(-1);
    else if (command == backCommand)
      GameController.instance.changeState(-2);
  }
  
  private void resetPreviewItems ()
  {
    setItems(new String[] { GameScreen.previewOn ? "preview_on" : "preview_off", "back" });
  }
    
  /**
   * Clears the list before refilling it, so it can be rebuilt in place for the preview toggle.
   */
  private void setItems (String[] item_list)
  {
    items.removeAllElements();

    for (int i = 0; i < item_list.length; i++)
      items.addElement(Strings.localize(item_list[i]));
  }
}
