package app.graphics.image.util;

/** Image helpers shared by the screens. */
public class ImageUtils {

    public static boolean isPathValid(String path) {
        return path != null && !path.trim().isEmpty();
    }
}
