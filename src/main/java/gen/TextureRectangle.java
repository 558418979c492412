/*
 * Pairs a texture resource location with a rectangle, held in final fields that are only read
 * through getters.
 */
package gen;

public class TextureRectangle {
    public TextureRectangle(ResourceLocation texture, Rectangle2F rectangle) {
        tex = texture;
        rect = rectangle;
    }

    public ResourceLocation getTex() {
        return tex;
    }

    public Rectangle2F getRect() {
        return rect;
    }

    final ResourceLocation tex;
    final Rectangle2F rect;
}
