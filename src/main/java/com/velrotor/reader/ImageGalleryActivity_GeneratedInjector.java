/*
 * Declares the one method through which a component injects the members of an
 * ImageGalleryActivity.
 */
package com.velrotor.reader;

public interface ImageGalleryActivity_GeneratedInjector {
  void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity);
}
