/*
 * Static scenery animator. The update methods add per-layer speeds to x positions and wrap each
 * one to just off the left edge once it passes the right edge. The draw methods paint the layers,
 * sun and clouds at those positions. Slot 3 has no image of its own: layers[2] is drawn at both
 * layerX[2] and layerX[3], so both wrap by its width. cinitclone sets starting positions, speeds
 * and images, and clears drops them.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ParallaxBackground
{
  private static int cloudX1 = 0;
  private static int cloudX2 = 0;
  private static int[] layerX = new int[4];
  private static int[] layerY = new int[4];
  private static int[] layerSpeed = new int[4];
  private static Image skyImage;
  public static Image[] layers;

  public static void updateLayers() {
    // Layers 0 and 1 move every frame by speeds 2 and 1.
    for (int i = 0; i < 2; i++)
    {
      layerX[i] += layerSpeed[i];
      if (layerX[i] > GameCanvas.screenWidth) layerX[i] = (-layers[i].getWidth());
    }
    layerX[3] += layerSpeed[3];
    // The wrap checks run before layer 2 moves, so layer 2 can be drawn one step past the edge for
    // a frame.
    if (layerX[2] > GameCanvas.screenWidth) layerX[2] = (-layers[2].getWidth());
    if (layerX[3] > GameCanvas.screenWidth) layerX[3] = (-layers[2].getWidth());
    // Layer 2 moves only on even frames, so it runs at half of layer 3's speed.
    if (GameCanvas.frameTick % 2 == 0) layerX[2] += layerSpeed[2]; 
  }

  public static void updateClouds() {
    // The two clouds move 1 px every second and every third frame respectively.
    if (GameCanvas.frameTick % 2 == 0) cloudX2 += 1; 
    if (GameCanvas.frameTick % 3 == 0) cloudX1 += 1; 
    if (cloudX1 > GameCanvas.screenWidth) cloudX1 = (-Background.cloudImage.getWidth()); 
    if (cloudX2 > GameCanvas.screenWidth) cloudX2 = (-Background.cloudImage.getWidth()); 
  }

  public static void drawSky(Graphics g) {
    g.drawImage(skyImage, 30, 40, 0);

    // Draws back to front, so layer 0 ends on top.
    for (int i = 2; i >= 0; i--) {
      g.drawImage(layers[i], layerX[i], layerY[i], 0);
    }
  }

  public static void drawClouds(Graphics g)
  {
    g.drawImage(Background.sunImage, GameCanvas.screenWidth - 20, 20, 24);
    // The same layer image appears twice, at heights 100 and 20.
    g.drawImage(layers[2], layerX[2], 100, 0);
    g.drawImage(layers[2], layerX[3], 20, 0);
    g.drawImage(layers[1], layerX[1], layerY[1], 0);
    g.drawImage(Background.cloudImage, cloudX1, 20, 0);
    g.drawImage(Background.cloudImage, cloudX2, 50, 0);
    g.drawImage(layers[0], layerX[0], layerY[0], 0); 
  }

  static
  {
    Static.regClass(51); cinitclone();
  }

  public static void cinitclone()
  {
    cloudX1 = 60;
    cloudX2 = 170;
    layerX = new int[4];
    layerX[1] = GameCanvas.halfWidth;
    layerX[2] = 20;
    layerX[3] = (GameCanvas.screenWidth / 2 + 10);
    layerY = new int[4];
    layerY[0] = 30;
    layerY[1] = 80;
    layerY[2] = 40;
    // Speeds in px per step for slots 0 to 3.
    layerSpeed = new int[] { 2, 1, 1, 1 };
    skyImage = ImageBank2.cursorImage;
    layers = ImageBank2.tileImages;
  }

  public static void clears()
  {
    layers = null;
    skyImage = null;
    layerY = null;
    layerX = null;
    layerSpeed = null;
    cloudX1 = 0;
    cloudX2 = 0;
  }
}
