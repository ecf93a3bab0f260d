/*
 * A theme's colours, which can be turned into a colour-inverted copy and compared by value.
 * Inversion flips only red, green and blue, so alpha survives, and inverting twice restores the
 * colours and the scheme flag. Equality covers every field except name. The hash is designId
 * alone, which stays consistent because equal designs share their id.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * A colour design: the background (image, its filter colour and three colours), three sets of
 * button colours (lit, pressed, normal, disabled, frame), six grid colours, the foreground alpha
 * and the filter colour added to the images.
 */
public class ColorDesign {
    public String name;
    public int designId;
    public boolean invertedScheme;
    public String bgImagePath;
    public int bgFilterColorAdd;
    public int[] bgColors = new int[3];
    public int[] colorsA = new int[3];
    public int[] colorsB = new int[3];
    public int[] colorsC = new int[3];
    public int[] colorsD = new int[3];
    public int[] colorsE = new int[3];
    public int[] extraColors = new int[6];
    public int fgAlpha = 255;
    public int filterColorAdd;

    /** The same design with every colour's red, green and blue inverted. */
    public ColorDesign inverted(String newName, int newId) {
        // The copy gets new arrays, so editing its colours leaves this design untouched. The image
        // path, fgAlpha and both filter colours are copied as they are, not inverted.
        ColorDesign d = new ColorDesign();
        d.name = newName;
        d.designId = newId;
        d.invertedScheme = !invertedScheme;
        d.bgImagePath = bgImagePath;
        d.bgFilterColorAdd = bgFilterColorAdd;
        d.bgColors = invert(bgColors);
        d.colorsA = invert(colorsA);
        d.colorsB = invert(colorsB);
        d.colorsC = invert(colorsC);
        d.colorsD = invert(colorsD);
        d.colorsE = invert(colorsE);
        d.extraColors = invert(extraColors);
        d.fgAlpha = fgAlpha;
        d.filterColorAdd = filterColorAdd;
        return d;
    }

    private static int[] invert(int[] colors) {
        int[] out = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // XOR with 0x00FFFFFF flips the low 24 bits and keeps the alpha byte. For example,
            // 0xFF102030 becomes 0xFFEFDFCF.
            out[i] = colors[i] ^ 0x00FFFFFF;
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorDesign)) {
            return false;
        }
        ColorDesign d = (ColorDesign) o;
        // The name is left out, so two designs differing only in name are equal. Arrays are
        // compared element by element, not by reference.
        return designId == d.designId && invertedScheme == d.invertedScheme && Objects.equals(bgImagePath, d.bgImagePath)
                && bgFilterColorAdd == d.bgFilterColorAdd && Arrays.equals(bgColors, d.bgColors)
                && Arrays.equals(colorsA, d.colorsA) && Arrays.equals(colorsB, d.colorsB)
                && Arrays.equals(colorsC, d.colorsC) && Arrays.equals(colorsD, d.colorsD)
                && Arrays.equals(colorsE, d.colorsE) && Arrays.equals(extraColors, d.extraColors)
                && fgAlpha == d.fgAlpha && filterColorAdd == d.filterColorAdd;
    }

    @Override
    public int hashCode() {
        // Designs that share an id but differ in colours land in the same hash bucket and are told
        // apart by equals.
        return designId;
    }
}
