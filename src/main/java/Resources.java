import javax.microedition.lcdui.Font;

/**
 * The font TextPager draws with (proportional face, plain, small) and its line height.
 */
public class Resources {
    public static final Font font = Font.getFont(64, 0, 8);
    public static final int lineHeight = font.getHeight();
}
