/*
 * A window function that weights every sample by 1, whatever N and n are.
 */
package unnamed;

public class RectangularWindow extends WindowFunction {
    
    
    @Override
    public String toString() {
        return "Rectangular Window";
    }
    @Override
    public float value(int N, int n)  {
        return 1f;
    }
}
