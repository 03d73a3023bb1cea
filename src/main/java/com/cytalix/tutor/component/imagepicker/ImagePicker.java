package com.cytalix.tutor.component.imagepicker;

import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.loader.ImageLoader;
import com.cytalix.tutor.component.imagepicker.view.CropImageView;

import java.util.ArrayList;

/**
 * Shared settings of ImageGridActivity and ImagePreviewDelActivity, and the pictures picked so far: the grid
 * shows them ticked, returns them with the new picks and lets at most getSelectLimit() new ones be added; the
 * preview drops the ones deleted there. Setting the image loader (done once when a screen configures the picker)
 * starts with nothing picked. The crop settings are kept but unused: cropping is off for every caller.
 */
public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean showCamera = true;
    private boolean crop;
    private boolean saveRectangle;
    private int selectLimit = 9;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    private int focusWidth;
    private int focusHeight;
    private int outPutX;
    private int outPutY;

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        selectedImages.clear();
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
