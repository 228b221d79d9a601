/*
 * Simple sticker holder that pairs an int sticker value with a string image. The fields are
 * public, so the getters and setters are only one way to reach them.
 */
package com.welnovia.pipcamera.container;

public class StickerModelPIPShape {
    public int sticker;
    public String stickerImage;

    public int getSticker() {
        return sticker;
    }

    public void setSticker(int sticker) {
        this.sticker = sticker;
    }

    public String getStickerImage() {
        return stickerImage;
    }

    public void setStickerImage(String stickerImage) {
        this.stickerImage = stickerImage;
    }
}
