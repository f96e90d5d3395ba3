// Writes the placeholder PNGs under src/main/res: one solid shape each, with a word or numeral.
// Run from the project root: java tools/MakeArt.java
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

public class MakeArt {
    /**
     * Every dp size given to png is multiplied by this, so a 48 dp icon becomes a 144 by 144 pixel
     * image.
     */
    static final int S = 3; // drawables are drawn for xxhdpi: 3 px per dp

    /**
     * Builds one ARGB image of wDp by hDp scaled by S, fills the named shape (circle, star,
     * anything else a rounded rectangle), draws the text centred if there is any, then writes the
     * PNG under src/main/res relative to the working directory.
     */
    static void png(String dir, String name, int wDp, int hDp, Color fill, String shape, String text, Color ink) throws Exception {
        int w = wDp * S, h = hDp * S;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(fill);
        // Any shape name other than circle or star falls through to the rounded rectangle below.
        if (shape.equals("circle")) g.fill(new Ellipse2D.Float(0, 0, w - 1, h - 1));
        else if (shape.equals("star")) {
            Path2D p = new Path2D.Float();
            // Ten vertices, 36 degrees apart and starting straight up, alternate between the outer
            // radius w/2 and the inner radius w/5; for ic_star's 96 px width that is 48 and 19.2
            // px.
            for (int i = 0; i < 10; i++) {
                double r = (i % 2 == 0 ? w / 2.0 : w / 5.0), a = Math.PI * i / 5 - Math.PI / 2;
                if (i == 0) p.moveTo(w / 2.0 + r * Math.cos(a), h / 2.0 + r * Math.sin(a));
                else p.lineTo(w / 2.0 + r * Math.cos(a), h / 2.0 + r * Math.sin(a));
            }
            p.closePath();
            g.fill(p);
        } else g.fill(new RoundRectangle2D.Float(0, 0, w, h, 8 * S, 8 * S));
        // Ink is read only when text is present, which is why the shape-only calls pass null for
        // both.
        if (text != null) {
            g.setColor(ink);
            // Starts at 70 percent of the height and shrinks one point per pass until the text is
            // at most 86 percent of the width; a 300 px digit tile starts at 210.
            int size = h * 7 / 10;
            Font f;
            do {
                f = new Font(Font.SANS_SERIF, Font.BOLD, size--);
            } while (g.getFontMetrics(f).stringWidth(text) > w * 0.86);
            g.setFont(f);
            FontMetrics m = g.getFontMetrics();
            // The x value centres the measured width, and the y value centres the font's line
            // height so the baseline sits ascent below that box's top.
            g.drawString(text, (w - m.stringWidth(text)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        File out = new File("src/main/res/" + dir + "/" + name + ".png");
        // Creates the density folder on the first run so ImageIO has somewhere to write.
        out.getParentFile().mkdirs();
        ImageIO.write(img, "png", out);
    }

    public static void main(String[] args) throws Exception {
        // The art is made only for xxhdpi so its pixel sizes match S.
        String d = "drawable-xxhdpi";
        Color white = Color.WHITE, dark = new Color(0x2B1D19), amber = new Color(0xFFC04D);
        png(d, "number_lux", 272, 200, new Color(0x3B2A25), "rect", null, null);
        // Ten tiles, light_num_0 to light_num_9, each showing its own digit in amber.
        for (int i = 0; i < 10; i++)
            png(d, "light_num_" + i, 48, 100, new Color(0x1E1411), "rect", "" + i, amber);
        png(d, "unit_lx", 66, 32, new Color(0x00796B), "rect", "lx", white);
        png(d, "unit_fc", 66, 32, new Color(0x6A1B9A), "rect", "fc", white);
        for (int i = 0; i < 7; i++) {
            // The brightness v runs 40, 75, ... 250, and blue is v minus 60 but never below 0, so
            // the first circle has no blue and the last is (250, 250, 190).
            int v = 40 + i * 35;
            png(d, "lux_light" + i, 40, 40, new Color(v, v, Math.max(0, v - 60)), "circle", null, null);
        }
        // Each button is 156 px square, so longer labels such as PAUSE shrink further to fit.
        png(d, "button_play", 52, 52, new Color(0x2E7D32), "rect", "PLAY", white);
        png(d, "button_pause", 52, 52, new Color(0xC62828), "rect", "PAUSE", white);
        png(d, "button_refresh", 52, 52, new Color(0x1565C0), "rect", "RESET", white);
        png(d, "button_aspect", 52, 52, new Color(0x5E35B1), "rect", "RANGE", white);
        png(d, "button_aspect_auto", 52, 52, new Color(0x00838F), "rect", "AUTO", white);
        // The four strips share the 960 px width and title and differ only in height and shade.
        png(d, "st_land32_w", 320, 32, new Color(0xD7CCC8), "rect", "Lux Meter Pro", dark);
        png(d, "st_land50_w", 320, 50, new Color(0xBCAAA4), "rect", "Lux Meter Pro", dark);
        png(d, "st_port50_w", 320, 50, new Color(0xEFEBE9), "rect", "Lux Meter Pro", dark);
        png(d, "st_port60_w", 320, 60, new Color(0xE0D6D2), "rect", "Lux Meter Pro", dark);
        png(d, "go_pro_luxmeter", 240, 120, new Color(0xFFB300), "rect", "PRO", dark);
        png(d, "ic_star", 32, 32, new Color(0xFFB300), "star", null, null);
        // The escape draws one clockwise circular-arrow character, sized like any other text.
        png(d, "drawer_mode", 24, 24, white, "rect", "\u21BB", dark);
        png(d, "intro_icon", 120, 120, amber, "circle", "lx", dark);
        png(d, "intro_smarttools", 200, 40, new Color(0x4E342E), "rect", "Lux Meter", white);
        // The launcher icon goes to the mipmap folder instead, still 48 dp.
        png("mipmap-xxhdpi", "icon", 48, 48, amber, "circle", "lx", dark);
    }
}
