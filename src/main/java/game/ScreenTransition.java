/*
 * Paints two full-screen wipes in fadeColor using three edge images. startFadeIn followed by
 * repeated paintOpen calls uncovers the screen as a filled bottom area shrinks, with halves of an
 * edge image on its top border. startFadeOut followed by repeated paintClose calls covers the
 * screen from the top, drawing an edge image and a four-frame animated strip on the moving border.
 * progress counts steps, and each step is 8 pixels.
 */
package game;

import app.engine.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenTransition {
    private boolean closing = false;
    private Image[] edgeImages;
    private boolean running = false;
    private byte phase = 1;
    private int progress;
    private int width;
    private int height;
    static int fadeColor = 157620;

    public ScreenTransition(int width, int height) {
        this.edgeImages = new Image[]{loadImage("/res/common/RGB0.png"), loadImage("/res/common/RGB1.png"), loadImage("/res/common/RGB2.png")};
        this.width = width;
        this.height = height;
    }

    /**
     * Logs the error and returns null when the image cannot be loaded.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception exception) {
            GameCanvas.logError(exception);
            return null;
        }
    }

    public final void releaseImages() {
        for (int i = 0; i < this.edgeImages.length; i++)
            this.edgeImages[i] = null;
    }

    public final void startFadeIn() {
        this.phase = 1;
        this.running = true;
        this.closing = false;
        // This many steps make progress * 8 larger than the screen height.
        this.progress = (Screen.height / 8 + 1);
    }

    public final void startFadeOut() {
        this.closing = true;
        this.running = false;
        this.phase = 1;
        this.progress = 0;
    }

    public final void paintOpen(Graphics g) {
        if (!this.running) {
            return;
        }
        g.setClip(0, 0, this.width, this.height);
        g.setColor(0);
        switch (this.phase) {
            case 1:
                g.setClip(0, 0, Screen.width, Screen.height);
                // Example: Screen.height 320 gives progress 41 and covered 328. progress drops by
                // 4 per call, so the last drawn step is progress 1 (8 pixels), and the twelfth
                // call stops the animation.
                int covered = this.progress << 3;
                g.setColor(fadeColor);
                if (covered < 1) {
                    this.running = false;
                    return;
                }

                // Fill the covered area and draw the two halves of the edge image at its top corners
                g.fillRect(0, Screen.height - covered + this.edgeImages[2].getHeight(), Screen.width, covered);
                int halfWidth = this.edgeImages[2].getWidth() >> 1;
                int edgeY = Screen.height - covered;
                PanelPainter.drawImageClipped(g, this.edgeImages[2], 0, 0, halfWidth, this.edgeImages[2].getHeight(), 0, edgeY);
                PanelPainter.drawImageClipped(g, this.edgeImages[2], halfWidth, 0, halfWidth, this.edgeImages[2].getHeight(), Screen.width - halfWidth, edgeY);
                this.progress -= 4;
                break;
        }
    }

    public final boolean isClosing() {
        return this.closing;
    }

    public final boolean paintClose(Graphics g) {
        if (!this.closing) {
            // Returns true while the cover is still moving and false once it is done.
            return this.closing;
        }
        g.setClip(0, 0, this.width, this.height);
        g.setColor(0);
        switch (this.phase) {
            case 1:
                g.setClip(0, 0, Screen.width, Screen.height);
                int covered = this.progress << 3;
                g.setColor(fadeColor);
                // Once the covered height passes the screen, the whole screen is filled one last
                // time and closing turns false.
                if (covered > Screen.height) {
                    g.fillRect(0, 0, Screen.width, Screen.height);
                    this.closing = false;
                } else {
                    int edgeY;
                    if ((edgeY = covered - this.edgeImages[0].getHeight()) > 0)
                        g.fillRect(0, 0, Screen.width, edgeY);
                    // Shift binds more loosely than minus, so this is (Screen.width - image width)
                    // / 2, which centres the image.
                    g.drawImage(this.edgeImages[0], Screen.width - this.edgeImages[0].getWidth() >> 1, edgeY, 0);
                    // edgeImages[1] holds four frames side by side. progress rises by 2 per call,
                    // so for progress 0 to 12 the frames run 0,0,1,2,2,3,0.
                    int frame = this.progress / 3 % 4;
                    int frameWidth = this.edgeImages[1].getWidth() / 4;
                    PanelPainter.drawImageClipped(g, this.edgeImages[1], frame * frameWidth, 0, frameWidth, this.edgeImages[1].getHeight(), Screen.width - frameWidth >> 1, edgeY + this.edgeImages[0].getHeight());
                    this.progress += 2;
                    break;
                }
                break;

            default:
                this.closing = false;
                break;
        }
        return this.closing;
    }
}
