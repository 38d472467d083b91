package com.fenvetix.library.util;

public class ImageUtil {
}
