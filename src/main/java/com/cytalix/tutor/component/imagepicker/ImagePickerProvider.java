/*
 * Subclasses FileProvider without adding anything, so it inherits all FileProvider behaviour.
 */
package com.cytalix.tutor.component.imagepicker;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
