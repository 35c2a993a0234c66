/*
 * Shows a grouped item list, with eased scrolling and select, back and cancel menu actions.
 * setItems builds the rows and resets scrolling, update moves selectedIndex by keys or taps and
 * sets scrollTarget, updateScene eases scrollOffset, and paint draws the rows shifted by it. Rows
 * whose id is -1 act as group headers: key moves step past them, they get no highlight, and their
 * text comes from labels by group.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen2 extends BaseScreen {
  public static ItemListScreen2 instance;
  private int scrollTarget;
  private int scrollOffset;
  private int scrollVelocity;
  private int scrollDelta;
  private int maxScroll;
  public int selectedIndex;
  public static String[] labels;
  private static Image selectIcon;
  private static Image separatorImage;
  private static Image itemIcon;
  public Vector items;
  private int touchStartScroll = 0;
  private boolean touchActive = false;
  
  static {
    Static.regClass(46);
    cinitclone();
  }
  
  /**
   * Copies GameScreen's image references as they are at that moment; later changes there only
   * reach this screen after it runs again.
   */
  public static void cinitclone() {
    labels = null;
    selectIcon = GameScreen.statImage;
    separatorImage = GameScreen.trsImage;
    itemIcon = GameScreen.iconImage;
  }
  
  public ItemListScreen2() {
    primaryItem = new MenuItem(Strings.getSelectLabel(), new ItemSelectAction(this));
    secondaryItem = new MenuItem(Strings.getBackLabel(), new ItemListBackAction(this));
    tertiaryItem = new MenuItem(Strings.getCancelLabel(), new ClearSelectionAction(this));
  }
  
  public final void paint(Graphics g) {
    ImageBank.drawBackground(g);
    Particles.drawParticles(g);
    for (int i = 0; i <= GameCore.canvas.width; i += 32) {
      g.drawImage(GameScreen2.cloudImage, i, GameCore.canvas.height - 62, 0);
    }
    int w = GameCore.canvas.width;
    int h = GameCore.canvas.height - 15 - lineHeight + (GameCore.canvas.width >= 150 ? 0 : 10);
    g.setClip(0, 0, w, h);
    if (GameCore.canvas.compact) {
      g.translate(0, 6);
    }
    g.translate(0, -scrollOffset);
    int itemY = 0;
    byte itemPadding = 0;
    if (GameCore.canvas.compact) {
      itemPadding = 10;
    }
    for (int i = 0; i < items.size(); i++) {
      ListItem listItem = (ListItem)items.elementAt(i);
      if ((i == selectedIndex) && (listItem.id != -1)) {
        g.setColor(16767817);
        g.fillRect(1, itemY + 3 - itemPadding, GameCore.canvas.width - 2, lineHeight + (itemPadding << 1));
      }
      if (listItem.id == -1) {
        if (!GameCore.canvas.compact) {
          // Draws one more tile than fit whole, so the remainder is covered: a 176-wide canvas
          // with 32-pixel tiles draws 6.
          for (int col = 0; col <= GameCore.canvas.width / separatorImage.getWidth(); col++) {
            g.drawImage(separatorImage, col * separatorImage.getWidth(), itemY + 2, 0);
          }
        } else {
          for (int col = 0; col <= GameCore.canvas.width / separatorImage.getWidth(); col++) {
            g.drawImage(separatorImage, col * separatorImage.getWidth(), itemY - 9, 0);
          }
          for (int col = 0; col <= GameCore.canvas.width / separatorImage.getWidth(); col++) {
            g.drawImage(separatorImage, col * separatorImage.getWidth(), itemY + 13, 0);
          }
        }
        Fonts.headerFont.drawString(g, labels[listItem.group], 10, itemY + 3, 0);
        
        // Header rows take 3 pixels more than item rows in both layouts.
        itemY += (GameCore.canvas.compact ? 43 : lineHeight + 3);
      } else {
        try {
          // The icon strip holds 12x14 frames stacked by group; if the group's frame falls outside
          // the image, the catch draws the top frame.
          g.drawRegion(itemIcon, 0, 14 * listItem.group, 12, 14, 0, 10, itemY + 6, 0);
        } catch (Exception e) {
          g.drawRegion(itemIcon, 0, 0 * listItem.group, 12, 14, 0, 10, itemY + 6, 0);
        }
        if ((listItem.label != null) && (listItem.label.length() != 0)) {
          Fonts.itemFont.drawString(g, listItem.label, 30, itemY + 5, 0);
        } else {
          Fonts.itemFont.drawString(g, Strings.getItemLabel() + " " + listItem.id, 30, itemY + 5, 0);
        }
        if ((listItem.badge >= 0) && (listItem.badge <= 2)) {
          g.drawRegion(selectIcon, 0, listItem.badge * 7, 7, 7, 0, GameCore.canvas.width - 20, itemY + 9, 0);
        }
        itemY += (GameCore.canvas.compact ? 40 : lineHeight);
      }
    }
    super.paint(g);
  }
  
  /**
   * The index counts rows of the built list, headers included, not positions in the vector given
   * to setItems.
   */
  public final void setItemLabel(int index, String label) {
    ((ListItem)items.elementAt(index)).label = label;
  }
  
  public final void update() {
    super.update();
    boolean selectionChanged = false;
    // Key states are cleared so each press moves one row. Moving forward past the end goes to row
    // 1, the row after the leading header; a header in the way is stepped over once.
    if (GameCore.canvas.keyStates[8]) {
      GameCore.canvas.keyStates[8] = false;
      selectedIndex += 1;
      if (selectedIndex >= items.size()) {
        selectedIndex = 1;
      }
      if (((ListItem)items.elementAt(selectedIndex)).id == -1) {
        selectedIndex += 1;
      }
      if (selectedIndex >= items.size()) {
        selectedIndex = 1;
      }
      selectionChanged = true;
    } else if (GameCore.canvas.keyStates[2]) {
      GameCore.canvas.keyStates[2] = false;
      selectedIndex -= 1;
      if (selectedIndex < 0) {
        selectedIndex = (items.size() - 1);
      }
      if (((ListItem)items.elementAt(selectedIndex)).id == -1) {
        selectedIndex -= 1;
      }
      if (selectedIndex < 0) {
        selectedIndex = (items.size() - 1);
      }
      selectionChanged = true;
    }
    // Dragging sets the target to the scroll at touch-down plus the vertical travel, clamped to
    // 0..maxScroll.
    if (GameCore.canvas.pointerHeld) {
      if (!touchActive) {
        touchStartScroll = scrollOffset;
        touchActive = true;
      }
      scrollTarget = (touchStartScroll + (GameCore.canvas.pointerY - GameCore.canvas.pointerStartY));
      if (scrollTarget > maxScroll) {
        scrollTarget = maxScroll;
      }
      if (scrollTarget < 0) {
        scrollTarget = 0;
      }
    }
    int rowHeight = GameCore.canvas.compact ? 40 : lineHeight;
    if (GameCore.canvas.pointerReleased) {
      touchActive = false;
      if (Math.abs(GameCore.canvas.pointerY - GameCore.canvas.pointerStartY) < 10) {
        // Rows are taken as uniform here: with scrollTarget 0, touch-down y 65 and 20-pixel rows,
        // the tapped row is (0 + 65 - 5) / 20 = 3. Taps do not rescroll, since only keys set
        // selectionChanged.
        int tappedRow = (scrollTarget + GameCore.canvas.pointerStartY - 5) / rowHeight;
        // Tapping the already selected row activates it
        if (tappedRow == selectedIndex) {
          if (primaryItem != null) {
            primaryItem.action.run();
          } else if (secondaryItem != null) {
            secondaryItem.action.run();
          }
        }
        selectedIndex = tappedRow;
        if (selectedIndex < 0) {
          selectedIndex = 0;
        }
        if (selectedIndex >= items.size()) {
          selectedIndex = (items.size() - 1);
        }
      }
    }
    if (selectionChanged) {
      // Centres the selected row in the space above the menu, clamped, and snaps when the
      // selection lands on the first or last row, as after a wrap.
      scrollTarget = (selectedIndex * rowHeight - (GameCore.canvas.height - 35 - lineHeight) / 2);
      if (scrollTarget > maxScroll) {
        scrollTarget = maxScroll;
      }
      if (scrollTarget < 0) {
        scrollTarget = 0;
      }
      if ((selectedIndex == items.size() - 1) || (selectedIndex == 0)) {
        scrollOffset = scrollTarget;
      }
    }
  }
  
  /**
   * Each step covers about a quarter of the gap, carrying the leftover sixteenths in
   * scrollVelocity.
   */
  public final void animateScroll() {
    if (scrollOffset != scrollTarget) {
      scrollDelta = scrollTarget - scrollOffset << 2;
      scrollVelocity += scrollDelta;
      scrollOffset += (scrollVelocity >> 4);
      scrollVelocity &= 0xF;
    }
  }
  
  public final void updateScene() {
    Particles.updateParticles();
    animateScroll();
    // Once the offset is near its target but outside 0..maxScroll, the target is pulled back to
    // the nearest bound.
    if ((Math.abs(scrollTarget - scrollOffset) < 15) && (scrollOffset < 0)) {
      scrollTarget = 0;
    }
    if ((Math.abs(scrollTarget - scrollOffset) < 10) && (scrollOffset > maxScroll)) {
      scrollTarget = maxScroll;
    }
  }
  
  /**
   * Sorts the caller's vector in place, then rebuilds the rows: groups [2,1,1] with ids [5,9,3]
   * become header 1, 3, 9, header 2, 5. Selection starts at row 1, and maxScroll is the row count
   * times the row height less the canvas height minus 70, never below 0.
   */
  public final void setItems(Vector srcItems) {
    items = new Vector();
    byte currentGroup = -1;
    
    quickSort(srcItems, 0, srcItems.size() - 1);
    
    // Insert a header row per group and keep items of a group ordered by id
    for (int j = 0; j < srcItems.size(); j++) {
      ListItem item = (ListItem)srcItems.elementAt(j);
      byte itemGroup = item.group;
      // A header is added only when the group rises, which relies on the sort's ascending order.
      if (currentGroup < itemGroup) {
        items.addElement(new ListItem(itemGroup));
        currentGroup = itemGroup;
      }
      int k = items.size() - 1;
      // Walks back over larger ids and stops at the group's header, so an item is never inserted
      // into an earlier group.
      for (; (k > 0) && (((ListItem)items.elementAt(k)).id != -1) && (((ListItem)items.elementAt(k)).id > item.id); k--) {}
      items.insertElementAt(item, k + 1);
    }
    scrollTarget = 0;
    scrollOffset = 0;
    selectedIndex = 1;
    int rowHeight = GameCore.canvas.compact ? 40 : lineHeight;
    maxScroll = (items.size() * rowHeight - (GameCore.canvas.height - 70));
    if (maxScroll < 0) {
      maxScroll = 0;
    }
  }
  
  // Sorts the items by group in place
  private static void quickSort(Vector vec, int left, int right) {
    // Partitions around the last element's group, recurses on the left part and loops on the
    // right. For groups [3,1,2], 3 and 1 swap, then 3 swaps with the pivot, giving [1,2,3] with
    // the pivot at index 1.
    while (right - left > 0) {
      byte pivotGroup = ((ListItem)vec.elementAt(right)).group;
      int pivotIdx = right;
      int i = left - 1;
      int j = right;
      for (;;)
      {
        i++; if (((ListItem)vec.elementAt(i)).group >= pivotGroup) {
          while ((j > 0) && (((ListItem)vec.elementAt(j -= 1)).group > pivotGroup)) {}
          if (i >= j)
            break;
          swapElements(vec, i, j);
        }
      }
      swapElements(vec, i, pivotIdx);
      int newPivotIdx = i;
      
      quickSort(vec, left, newPivotIdx - 1);
      left = newPivotIdx + 1;
    }
  }
  
  private static void swapElements(Vector vec, int idx1, int idx2)
  {
    Object temp = vec.elementAt(idx2);
    vec.setElementAt(vec.elementAt(idx1), idx2);
    vec.setElementAt(temp, idx1);
  }
  
  static void goBack(ItemListScreen2 caller) {
    Cache.getNetwork().cancelSelection();
    GameCore.canvas.showNotice(Strings.getStatusText());
  }
  
  /**
   * Releases the shared images; cinitclone must run again before paint, which reads them.
   */
  public static void clears()
  {
    instance = null;
    labels = null;
    selectIcon = null;
    separatorImage = null;
    itemIcon = null;
  }
}
