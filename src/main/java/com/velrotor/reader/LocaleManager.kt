/*
 * Resolves the app language from a string resource and applies it both to a localization adapter
 * and to a new Context. localize is the entry point: it configures an adapter with the locale tag,
 * sets the JVM default locale and returns a context whose configuration carries that locale.
 */
package com.velrotor.reader

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.velrotor.reader.base.R
import localization.LocaleConfig
import localization.MobileEditionAdapter
import localization.MobileEditionAdapterFactory
import java.util.Locale

class LocaleManager {
    companion object {

        private fun applyLocale(resources: Resources, adapter: MobileEditionAdapter) {
            val locale = getLanguage(resources)

            val config = LocaleConfig.newBuilder()
                .setLocale(Locale.forLanguageTag(locale))
                .build()
            adapter.setConfig(config)
        }

        private fun wrapContext(resources: Resources, context: Context) : Context {

            // Locale(String) treats the value as a language code, while applyLocale parses the
            // same value as a BCP 47 tag.
            val locale = Locale(getLanguage(resources))
            // Changes the process-wide default, so every later Locale.getDefault() call sees this
            // language.
            Locale.setDefault(locale)

            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)

            return context.createConfigurationContext(configuration)
        }

        /**
         * Example: "no" becomes "nb" and "no-NO" becomes "nb-NO"; an empty resource yields "en".
         */
        fun getLanguage(resources: Resources): String {
            var locale = resources.getString(R.string.languages)
            if(locale.startsWith("no")){
                locale = "nb" + locale.removePrefix("no")
            }
            return locale.ifEmpty { "en" }
        }

        fun localize(context: Context): Context {
            val adapter = MobileEditionAdapterFactory.create(context)
            applyLocale(context.resources, adapter)
            return wrapContext(context.resources, context)
        }
    }
}
