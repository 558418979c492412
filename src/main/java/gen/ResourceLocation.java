package gen;

/**
 * The path of a resource such as a texture.
 */
public class ResourceLocation {
    public ResourceLocation(String path) {
        this.path = path;
    }

    final String path;
}
