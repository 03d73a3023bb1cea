package com.cytalix.tutor.component.imagepicker.view;

/**
 * Shapes of the crop frame that ImagePicker.setStyle takes. The pickers crop nothing: every caller turns cropping
 * off (ImagePicker.setCrop(false)).
 */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
