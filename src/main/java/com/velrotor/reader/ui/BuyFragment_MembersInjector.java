/*
 * Writes BuyFragment's two injected fields, the KioskRepository and the ExposeExternalBuy object,
 * each by direct assignment on the given instance.
 */
package com.velrotor.reader.ui;

import com.velrotor.reader.base.network.repository.KioskRepository;

public final class BuyFragment_MembersInjector {
  public static void injectKioskRepository(BuyFragment instance, KioskRepository kioskRepository) {
    instance.kioskRepository = kioskRepository;
  }

  public static void injectExposeExternalBuy(BuyFragment instance, ExposeExternalBuy exposeExternalBuy) {
    instance.exposeExternalBuy = exposeExternalBuy;
  }
}
