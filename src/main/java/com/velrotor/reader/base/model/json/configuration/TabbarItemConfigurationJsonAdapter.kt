/*
 * Converts TabbarItemConfiguration to and from JSON with Moshi. fromJson reads each key by its
 * index in options into locals, and marks in a bit mask whether show_in_menu was seen. It then
 * calls the plain constructor. When that key was absent, it calls the reflective default-argument
 * constructor instead, which it looks up once and caches in constructorRef. The inherited extra
 * map is assigned after construction, and toJson writes the same eleven keys in a fixed order.
 */
package com.velrotor.reader.base.model.json.configuration

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "DEPRECATION_ERROR", "unused")
public class TabbarItemConfigurationJsonAdapter(moshi: Moshi) :
    JsonAdapter<TabbarItemConfiguration>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must follow this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "pages", "regions",
      "modules", "infoButton", "tabbar_icon", "tabbar_id", "url", "tabbar_title",
      "show_in_menu", "extra")

  /**
   * The last argument of each moshi.adapter call names the property in error messages; this
   * non-null adapter serves only type.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableListOfPagesItemConfigurationAdapter:
      JsonAdapter<List<PagesItemConfiguration>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PagesItemConfiguration::class.java), emptySet(), "pages")

  private val nullableListOfRegionItemConfigurationAdapter:
      JsonAdapter<List<RegionItemConfiguration>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RegionItemConfiguration::class.java), emptySet(), "region")

  private val nullableListOfModuleItemConfigurationAdapter:
      JsonAdapter<List<ModuleItemConfiguration>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ModuleItemConfiguration::class.java), emptySet(), "modules")

  private val nullableInfoButtonConfigurationAdapter: JsonAdapter<InfoButtonConfiguration?> =
      moshi.adapter(InfoButtonConfiguration::class.java, emptySet(), "infoButton")

  /**
   * Shared by tabbar_icon, url and tabbar_title, since all three are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tabbarIcon")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tabbarId")

  /**
   * Non-null Boolean adapter, so an explicit null for show_in_menu is rejected in fromJson rather
   * than replaced by the default.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "show_in_menu")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "extra")

  /**
   * Caches the reflective default-argument constructor after its first lookup; Volatile makes a
   * stored value visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<TabbarItemConfiguration>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("TabbarItemConfiguration").append(')') }

  override fun toJson(writer: JsonWriter, value: TabbarItemConfiguration?) {
    // A null value is refused here; callers that need to write nulls must wrap this adapter with
    // nullSafe().
    if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("pages")
    nullableListOfPagesItemConfigurationAdapter.toJson(writer, value.pages)
    writer.name("regions")
    nullableListOfRegionItemConfigurationAdapter.toJson(writer, value.region)
    writer.name("modules")
    nullableListOfModuleItemConfigurationAdapter.toJson(writer, value.modules)
    writer.name("infoButton")
    nullableInfoButtonConfigurationAdapter.toJson(writer, value.infoButton)
    writer.name("tabbar_icon")
    nullableStringAdapter.toJson(writer, value.tabbarIcon)
    writer.name("tabbar_id")
    nullableIntAdapter.toJson(writer, value.tabbarId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("tabbar_title")
    nullableStringAdapter.toJson(writer, value.tabbarTitle)
    writer.name("show_in_menu")
    booleanAdapter.toJson(writer, value.show_in_menu)
    writer.name("extra")
    // extra comes from the ExtraConfigurationItem parent and, like the other nullable fields, may
    // be null here.
    nullableMapOfStringAnyAdapter.toJson(writer, value.extra)
    writer.endObject()

  }

  override fun fromJson(reader: JsonReader): TabbarItemConfiguration {
    var type: String? = null
    var pages: List<PagesItemConfiguration>? = null
    var region: List<RegionItemConfiguration>? = null
    var modules: List<ModuleItemConfiguration>? = null
    var infoButton: InfoButtonConfiguration? = null
    var tabbarIcon: String? = null
    var tabbarId: Int? = null
    var url: String? = null
    var tabbarTitle: String? = null
    // This false is never the result by itself: when the key is missing, the mask bit stays set
    // and the constructor supplies true.
    var show_in_menu: Boolean? = false
    // All bits start set, meaning defaulted parameters are still missing; only show_in_menu's bit
    // is ever cleared.
    var mask0 = -1
    // Records whether the extra key appeared at all, so a present null differs from an absent key.
    var extra: Boolean = false
    var extra0: Map<String, Any>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A null type fails here; a type key that never appears fails after the loop instead.
            type = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("type", "type", reader)
        }
        1 -> {
            pages = nullableListOfPagesItemConfigurationAdapter.fromJson(reader)
        }
        2 -> {
            region = nullableListOfRegionItemConfigurationAdapter.fromJson(reader)
        }
        3 -> {
            modules = nullableListOfModuleItemConfigurationAdapter.fromJson(reader)
        }
        4 -> {
            infoButton = nullableInfoButtonConfigurationAdapter.fromJson(reader)
        }
        5 -> {
            tabbarIcon = nullableStringAdapter.fromJson(reader)
        }
        6 -> {
            tabbarId = nullableIntAdapter.fromJson(reader)
        }
        7 -> {
            url = nullableStringAdapter.fromJson(reader)
        }
        8 -> {
            tabbarTitle = nullableStringAdapter.fromJson(reader)
        }
        9 -> {
            show_in_menu = booleanAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("show_in_menu", "show_in_menu", reader)
            // Clears the bit of the tenth constructor parameter, show_in_menu; for example -1
            // becomes 0xFFFFFDFF, which selects the direct constructor below.
            mask0 = (mask0 and 0xFFFFFDFFL.toInt())
        }
        10 -> {
            extra0 = nullableMapOfStringAnyAdapter.fromJson(reader)
            // Set even when the value is null, so a JSON null overwrites extra after construction.
            extra = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys not in options are skipped together with their whole value, nested objects
          // included.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Equality means show_in_menu was read, so every argument is known and the ordinary
    // constructor suffices; the !! cannot fail on that path.
    val result = if (mask0 == 0xFFFFFDFF.toInt()) {
      TabbarItemConfiguration(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          pages = pages, region = region, modules = modules,
          infoButton = infoButton, tabbarIcon = tabbarIcon, tabbarId = tabbarId, url = url,
          tabbarTitle = tabbarTitle, show_in_menu = show_in_menu!!
      )
    } else {
      // Defaulted parameters are applied through the synthetic constructor taking the bit mask
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TabbarItemConfiguration> = this.constructorRef ?:
          TabbarItemConfiguration::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, List::class.java, List::class.java, InfoButtonConfiguration::class.java,
          String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the declared parameters, then the mask, then null for the marker slot; a
      // set bit makes the constructor use that parameter's default.
      localConstructor.newInstance(
          type ?: throw Util.missingProperty("type", "type", reader),
          pages,
          region,
          modules,
          infoButton,
          tabbarIcon,
          tabbarId,
          url,
          tabbarTitle,
          show_in_menu,
          mask0,
          null
      )
    }
    // An absent extra key leaves whatever value the parent class gives extra.
    if (extra) { result.extra = extra0 }
    return result
  }
}
