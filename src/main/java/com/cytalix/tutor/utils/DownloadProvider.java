/*
 * Extends FileProvider without adding or overriding anything.
 */
package com.cytalix.tutor.utils;

import android.support.v4.content.FileProvider;

public class DownloadProvider extends FileProvider {
}
