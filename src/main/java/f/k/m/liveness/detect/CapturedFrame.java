/*
 * Holds one NV21 camera preview frame with its size, stride and camera orientation, plus the
 * relative image and log paths it will be saved under. toString summarises all of these for
 * logging.
 */
package f.k.m.liveness.detect;

import app.util2.StringUtils2;

public class CapturedFrame {

    //文件图片路径
    public String imagePath;

    //日志文件路径
    public String logPath;

    //图像数据
    public byte[] imageData;

    //图像宽
    public int imageWidth;

    //图像高
    public int imageHeight;

    //图像横跨
    public int imageStride;

    //传进来的Camera自身传来的
    public int orientation;

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public String toString() {
        // Reads imageData.length, so calling this before imageData is set throws a
        // NullPointerException.
        return StringUtils2.newBuilder("fileImgPath=").append(imagePath)
                .append(",fileLogPath=").append(logPath)
                .append(",orientation=").append(orientation)
                .append(",imageWidth=").append(imageWidth)
                .append(",imageHeight=").append(imageHeight)
                .append(",imageStride=").append(imageStride)
                .append(",fileImgContent.length=").append(imageData.length).toString();
    }
}
