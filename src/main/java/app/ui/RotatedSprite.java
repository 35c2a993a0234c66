/*
 * Draws sprite frames in one of two modes. The first constructor cuts frames from a vertical strip
 * of equal-height frames. The steps constructor treats frames as rotations of one image in
 * 360/steps degree increments. Rotations of 0, 90, 180 and 270 degrees use drawRegion transforms
 * on the sheet, and every other angle uses an image pre-rendered by GameCanvas.drawRotated at
 * construction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RotatedSprite
{
  private Image[] rotatedFrames;
  private int frameWidth;
  private int frameHeight;
  private Image sheet;
  public int frameCount;
  private boolean usesRotations = false;

  public RotatedSprite(Image sheetRef, int fw, int fh) {
    this.sheet = sheetRef;
    this.frameWidth = fw;
    this.frameHeight = fh;

    // For example, a 64 px tall sheet with 16 px frames has 4 frames.
    this.frameCount = (sheetRef.getHeight() / this.frameHeight);
  }

  public RotatedSprite(Image sheetRef, int steps)
  {
    this.sheet = sheetRef;
    this.frameWidth = sheetRef.getWidth();
    this.frameHeight = sheetRef.getHeight();
    this.frameCount = steps;
    this.rotatedFrames = new Image[this.frameCount];
    this.usesRotations = true;


    // Uses integer division; for example, 8 steps give 45 degrees, so frames 2, 4 and 6 use
    // transforms and the rest are pre-rendered.
    int angleStep = 360 / steps;

    // right angles are drawn with transforms, only other angles are pre-rendered
    for (int i = 1; i < this.frameCount; i++) {
      int angle = i * angleStep;
      if ((angle != 0) && (angle != 90) && (angle != 180) && (angle != 270)) {
        this.rotatedFrames[i] = GameCanvas.drawRotated(sheetRef, i * angleStep, null, -1, -1, false);
      }
    }
  }

  public final void drawFrame(Graphics g, int frameIndex, int x, int y, int col, int row, int dir, int anchor)
  {
    // Picks the square frame of side equal to the sheet width at row dir * anchor + frameIndex,
    // and centres it on x, y.
    g.drawRegion(this.sheet, 0, (dir * anchor + frameIndex) * this.sheet.getWidth(), this.sheet.getWidth(), this.sheet.getWidth(), 0, x, y, 3);
  }

  public final void draw(int frameIndex, int x, int y, int transform, int anchor, Graphics g)
  {
    if (!this.usesRotations)
    {
      // Out-of-range indexes draw nothing.
      if ((frameIndex < 0) || (frameIndex >= this.frameCount)) return;
      g.drawRegion(this.sheet, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
      return;
    }
    if ((frameIndex < 0) || (frameIndex >= this.frameCount)) return;

    int angle = frameIndex * (360 / this.frameCount);
    if (angle == 0) {
      // Frame 0 draws the plain image centred, ignoring transform and anchor.
      g.drawImage(this.sheet, x, y, 3);
      return;
    }
    if (angle == 90) {
      // Transforms 5, 6 and 3 are the MIDP rotations by 90, 270 and 180 degrees.
      g.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 5, x, y, anchor);
      return;
    }
    if (angle == 270) {
      g.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 6, x, y, anchor);
      return;
    }
    if (angle == 180) {
      g.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 3, x, y, anchor);
      return;
    }

    // Draws the pre-rendered frame with the caller's transform, cut at the original frame size.
    g.drawRegion(this.rotatedFrames[frameIndex], 0, 0, this.frameWidth, this.frameHeight, transform, x, y, anchor);
  }
}
