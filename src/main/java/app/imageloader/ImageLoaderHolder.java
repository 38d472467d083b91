package app.imageloader;

public class ImageLoaderHolder {
}
