/*
 * Describes a video object that is either a local file (normal style) or a URL (URL style), plus a
 * thumbnail given either as a bitmap or as an image file path. The style gates the setters: video
 * path needs style 0, URL needs style 1, and thumbnails need style 0 or 1, so setStyle must be
 * called before them. The thumbnail bitmap and path are mutually exclusive, and each setter clears
 * the other. When only a path is set, the thumbnail getters decode it through ImageUtil, and the
 * quality value chooses the decode size and scale factor. isValidVideoData combines the source and
 * thumbnail checks that SObjectGroup relies on.
 */
package com.samsung.samm.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.samsung.samm.lib.util.VideoUtil;
import com.samsung.samm.lib.util.ImageUtil;

public class SObjectVideo
extends SObject {
    public static final byte SAMM_VIDEOSTYLE_NORMAL = 0;
    public static final byte SAMM_VIDEOSTYLE_URL = 1;
    public static final byte SAMM_VIDEOSTYLE_CUSTOM = 100;
    /**
     * Value 3 decodes thumbnails at full size; 0, 1 and 2 select the divisor in scaleThumbnail.
     */
    private int quality;
    /**
     * Only one of thumbnailBitmap and thumbnailPath is set at a time, because each setter clears
     * the other.
     */
    private Bitmap thumbnailBitmap;
    private String thumbnailPath;
    private String videoPath;
    private String videoUrl;

    public SObjectVideo() {
        this.mStyle = 0;
        this.videoPath = null;
        this.videoUrl = null;
        this.quality = 1;
    }

    /**
     * Unlike the no-argument constructor, this one sets only style and quality; the path and URL
     * fields keep their default null.
     */
    public SObjectVideo(int n) {
        this.mStyle = 0;
        this.quality = n;
    }

    @Override
    public boolean setStyle(int n) {
        if (n != 0 && n != 1 && n != 100) {
            Log.e((String)"SAMMLibrary", (String)("Undefined Video Style : " + n));
            return false;
        }
        this.mStyle = n;
        return true;
    }

    /**
     * The bitmap must have a positive width and height; clearing the path makes the getters return
     * this bitmap directly.
     */
    public boolean setThumbnailImageBitmap(Bitmap bitmap) {
        if (this.mStyle != 0 && this.mStyle != 1) {
            Log.e((String)"SAMMLibrary", (String)"Video style is not applicable. Set style as SAMM_VIDEOSTYLE_NORMAL or SAMM_VIDEOSTYLE_URL.");
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return false;
        }
        this.thumbnailBitmap = bitmap;
        this.thumbnailPath = null;
        return true;
    }

    /**
     * A held bitmap wins over the path; a path is decoded again on every call, at full size for
     * quality 3 and otherwise bounded to 800 by 800.
     */
    public Bitmap getThumbnailImageBitmap() {
        if (this.thumbnailBitmap != null) {
            return this.thumbnailBitmap;
        }
        if (this.thumbnailPath == null) {
            return null;
        }
        if (this.quality == 3) {
            return this.loadThumbnail(this.thumbnailPath, 1, null);
        }
        return this.loadThumbnail(this.thumbnailPath, 800, null);
    }

    /**
     * The requested size is divided according to quality; for example, 400 by 300 at quality 1
     * yields 200 by 150, and at quality 2 yields 100 by 75.
     */
    public Bitmap getThumbnailImageBitmap(int n, int n2) {
        if (this.thumbnailBitmap != null) {
            return this.scaleThumbnail(this.thumbnailBitmap, this.quality, n, n2);
        }
        if (this.thumbnailPath != null) {
            return this.scaleThumbnail(this.quality != 3 ? this.loadThumbnail(this.thumbnailPath, 800, null) : this.loadThumbnail(this.thumbnailPath, 1, null), this.quality, n, n2);
        }
        return null;
    }

    /**
     * The path is stored only if ImageUtil accepts the file; any held bitmap is recycled and
     * dropped so the path becomes the single thumbnail source.
     */
    public boolean setThumbnailImagePath(String string) {
        if (this.mStyle != 0 && this.mStyle != 1) {
            Log.e((String)"SAMMLibrary", (String)"Video style is not applicable. Set style as SAMM_VIDEOSTYLE_NORMAL or SAMM_VIDEOSTYLE_URL.");
            return false;
        }
        if (ImageUtil.isValidImageFile(string)) {
            this.thumbnailPath = string;
            if (this.thumbnailBitmap != null) {
                this.thumbnailBitmap.recycle();
            }
            this.thumbnailBitmap = null;
            return true;
        }
        return false;
    }

    public String getThumbnailImagePath() {
        return this.thumbnailPath;
    }

    /**
     * Custom style (100) needs no thumbnail and always passes.
     */
    private boolean isValidThumbnail() {
        if (this.mStyle == 0 || this.mStyle == 1) {
            if (this.thumbnailBitmap == null && this.thumbnailPath == null) {
                Log.e((String)"SAMMLibrary", (String)"Invalid thumbnail image!");
                return false;
            }
            if (this.thumbnailBitmap != null && (this.thumbnailBitmap.getWidth() <= 0 || this.thumbnailBitmap.getHeight() <= 0)) {
                Log.e((String)"SAMMLibrary", (String)"Invalid thumbnail image!");
                return false;
            }
        }
        return true;
    }

    // A size of 1 decodes the image unscaled; other sizes bound the decoded image.
    private Bitmap loadThumbnail(String string, int n, BitmapFactory.Options options) {
        if (options == null) {
            if (n == 1) {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inDither = false;
                options2.inJustDecodeBounds = false;
                options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options2.inPurgeable = true;
                return ImageUtil.decodeBitmap(string, options2, true);
            }
            return ImageUtil.decodeScaledBitmap(string, n, n, true);
        }
        return ImageUtil.decodeBitmap(string, options, true);
    }

    // Quality 0 keeps the requested size, 1 halves it, 2 quarters it.
    private Bitmap scaleThumbnail(Bitmap bitmap, int n, int n2, int n3) {
        // A non-positive width or height, or a quality outside 0 to 2, returns the bitmap
        // unscaled.
        if (n2 > 0 && n3 > 0) {
            if (n == 0) {
                bitmap = ImageUtil.scaleBitmap(bitmap, n2, n3);
            } else if (n == 1) {
                bitmap = ImageUtil.scaleBitmap(bitmap, n2 / 2, n3 / 2);
            } else if (n == 2) {
                bitmap = ImageUtil.scaleBitmap(bitmap, n2 / 4, n3 / 4);
            }
            return bitmap;
        }
        return bitmap;
    }

    public boolean setVideoPath(String string) {
        if (this.mStyle != 0) {
            Log.e((String)"SAMMLibrary", (String)"Video Style is not Normal. setStyle as SAMM_VIDEOSTYLE_NORMAL.");
            return false;
        }
        this.videoPath = string;
        this.videoUrl = null;
        return true;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    /**
     * Normal style needs a path that VideoUtil.checkVideoFile accepts with a non-zero result; URL
     * style needs only a non-null URL; custom style passes.
     */
    private boolean isValidVideoSource() {
        if (this.mStyle == 0 && this.videoPath == null || this.mStyle == 1 && this.videoUrl == null) {
            Log.e((String)"SAMMLibrary", (String)"Invalid video source!");
            return false;
        }
        return this.mStyle != 0 || VideoUtil.checkVideoFile(this.videoPath) != 0;
    }

    public boolean isValidVideoData() {
        return this.isValidVideoSource() && this.isValidThumbnail();
    }

    public boolean setVideoURL(String string) {
        if (this.mStyle != 1) {
            Log.e((String)"SAMMLibrary", (String)"Video Style is not Normal. setStyle as SAMM_VIDEOSTYLE_URL.");
            return false;
        }
        this.videoUrl = string;
        this.videoPath = null;
        return true;
    }

    public String getVideoURL() {
        return this.videoUrl;
    }

    /**
     * The thumbnail bitmap is duplicated as a mutable ARGB_8888 copy, while a thumbnail path is
     * reused; the copy's own style checks in the setters can reject values, and any rejection
     * returns null.
     */
    @Override
    public SObject copyObject() {
        SObjectVideo sObjectVideo = new SObjectVideo(this.quality);
        this.copyObjectGeneral(sObjectVideo);
        if (this.thumbnailPath == null) {
            if (this.thumbnailBitmap != null && !sObjectVideo.setThumbnailImageBitmap(this.thumbnailBitmap.copy(Bitmap.Config.ARGB_8888, true))) {
                return null;
            }
        } else if (!sObjectVideo.setThumbnailImagePath(this.thumbnailPath)) {
            return null;
        }
        if (this.videoPath != null && !sObjectVideo.setVideoPath(this.videoPath)) {
            return null;
        }
        if (this.videoUrl != null && !sObjectVideo.setVideoURL(this.videoUrl)) {
            return null;
        }
        return sObjectVideo;
    }

    @Override
    public boolean changeObject(SObject sObject) {
        if (!(sObject instanceof SObjectVideo)) {
            return false;
        }
        if (!super.changeObjectGeneral(sObject)) {
            return false;
        }
        // A path takes priority over a bitmap, as in copyObject, and the bitmap is copied rather
        // than shared.
        if (((SObjectVideo)sObject).getThumbnailImagePath() == null) {
            Bitmap bitmap = ((SObjectVideo)sObject).getThumbnailImageBitmap();
            if (bitmap != null && !this.setThumbnailImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true))) {
                return false;
            }
        } else if (!this.setThumbnailImagePath(((SObjectVideo)sObject).getThumbnailImagePath())) {
            return false;
        }
        // The results are ignored: setVideoPath takes effect only under style 0 and setVideoURL
        // only under style 1, so only the field matching this object's current style is copied and
        // the other is cleared.
        this.setVideoPath(((SObjectVideo)sObject).getVideoPath());
        this.setVideoURL(((SObjectVideo)sObject).getVideoURL());
        return true;
    }

    @Override
    public String getObjectInfo() {
        return "Path : " + this.getVideoPath();
    }
}
