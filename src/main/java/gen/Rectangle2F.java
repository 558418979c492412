/*
 * Holds an immutable rectangle in float coordinates, with position x, y and size width, height,
 * all set once by the constructor.
 */
package gen;

/**
 * A rectangle in float coordinates.
 */
public class Rectangle2F {
    public Rectangle2F(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    final float x;
    final float y;
    final float width;
    final float height;
}
