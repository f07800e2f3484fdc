package imagesource;

/**
 * Where the photo in the editor comes from: none loaded yet, the photo library, or the camera.
 */
public enum ImageSourceState {
    NONE,
    LIBRARY,
    CAMERA
}
