package com.bradetro.shared.four_channels;

/**
 * One decoded I420 frame: a full-size Y plane and quarter-size U and V planes, as the stream's
 * YUV callback hands them over. getNV21byte() packs them into one NV21 buffer (Y, then V and U
 * interleaved) for the YUV-to-RGB conversion.
 */
public class YUVFrame {

    private int width;
    private int height;
    private byte[] yDataBuffer;
    private byte[] uDataBuffer;
    private byte[] vDataBuffer;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setYDataBuffer(byte[] yData) {
        this.yDataBuffer = yData;
    }

    public void setUDataBuffer(byte[] uData) {
        this.uDataBuffer = uData;
    }

    public void setVDataBuffer(byte[] vData) {
        this.vDataBuffer = vData;
    }

    /**
     * Returns width * height * 3 / 2 bytes, or null while a plane or the size is missing. Bytes a
     * short plane lacks stay 0.
     */
    public byte[] getNV21byte() {
        if (yDataBuffer == null || uDataBuffer == null || vDataBuffer == null || width <= 0 || height <= 0) {
            return null;
        }
        int ySize = width * height;
        int chromaSize = (width / 2) * (height / 2);
        byte[] nv21 = new byte[ySize + chromaSize * 2];
        System.arraycopy(yDataBuffer, 0, nv21, 0, Math.min(ySize, yDataBuffer.length));
        int count = Math.min(chromaSize, Math.min(uDataBuffer.length, vDataBuffer.length));
        for (int i = 0; i < count; i++) {
            nv21[ySize + 2 * i] = vDataBuffer[i];
            nv21[ySize + 2 * i + 1] = uDataBuffer[i];
        }
        return nv21;
    }
}
