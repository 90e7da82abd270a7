import javax.microedition.lcdui.Font;

/**
 * The font TextPager draws with (proportional face, plain, small) and its line height.
 */
public class Resources {
    public static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final int lineHeight = font.getHeight();
}
