package com.velrotor.reader.providers

/** The optional ad SDK integrations: each loads only where its provider class is part of the app. */
object AdProviderFactory {

    private const val CXENSE_PROVIDER = "com.velrotor.reader.providers.cxense.CxenseAdProvider"
    private const val ADTECH_PROVIDER = "com.velrotor.reader.providers.adtech.AdtechAdProvider"

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun loadCxenseProvider(): Any = Class.forName(CXENSE_PROVIDER).getDeclaredConstructor().newInstance()

    @JvmStatic
    @Throws(ClassNotFoundException::class)
    fun loadAdtechProvider(): Any = Class.forName(ADTECH_PROVIDER).getDeclaredConstructor().newInstance()
}
