/*
 * Builds a deep link dispatcher backed by the single module loader it is given.
 */
package io.greenhouse.recruiting.ui;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import io.greenhouse.recruiting.AppDeeplinkModuleLoader;

import java.util.Arrays;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate {

  public DeepLinkDelegate(AppDeeplinkModuleLoader moduleLoader) {
    super(Arrays.asList(moduleLoader));
  }
}
