/*
 * MIDlet entry point. The constructor reads the application properties, hands the URL flag and
 * version to GameData.initTexts, then creates the game canvas that startApp shows. quit stops the
 * canvas and ends the MIDlet through the static instance.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GuessWhoMIDlet extends MIDlet {
    private static GameCanvas gameScreen;
    private static Display display;
    public static GuessWhoMIDlet instance;
    String serverUrl;
    boolean urlEnabled = false;
    private String version = "1.0.0";

    public GuessWhoMIDlet() {
        instance = this;
        this.serverUrl = readProperty("URL_ECAP_GMG");
        // A missing URL property leaves the feature off; a value of "0" also turns it off.
        if (this.serverUrl != null) {
            this.urlEnabled = !this.serverUrl.equals("0");
        }
        String s = readProperty("MIDlet-Version");
        if (s != null) {
            this.version = s;
        }
        GameData.initTexts(this.urlEnabled, this.version);
        gameScreen = new GameCanvas();
        display = Display.getDisplay(this);
    }

    protected void startApp() {
        display.setCurrent(gameScreen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        gameScreen.stop();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Returns null when the property is absent or the lookup throws.
     */
    private String readProperty(String propertyName) {
        String value = null;
        try {
            value = getAppProperty(propertyName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
}
