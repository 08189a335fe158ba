/*
 * Holds layout and style settings for a module, each with a default that stays until something
 * assigns it, and each mapped by @Json to the JSON key of the same name. The class is abstract, so
 * instances only exist through subclasses. Being Serializable, it can be written with Java
 * serialization along with those subclasses.
 */
package com.velrotor.reader.base.model.json.modules

import com.squareup.moshi.Json
import java.io.Serializable

abstract class ModuleItemConfiguration : Serializable {

    /**
     * Untyped map: every key and value must itself be serializable for Java serialization of the
     * object to succeed.
     */
    @Json(name = "extra")
    var extra: Map<*, *>? = null

    @Json(name = "fillContainer")
    var fillContainer: Boolean = false

    @Json(name = "hideOnPhone")
    var hideOnPhone: Boolean = false

    @Json(name = "hideOnTablet")
    var hideOnTablet: Boolean = false

    @Json(name = "moduleBackgroundColor")
    var moduleBackgroundColor: String? = null

    /**
     * Defaults to 0, unlike the other non-null numbers.
     */
    @Json(name = "moduleHeight")
    var moduleHeight: Int = 0

    @Json(name = "moduleItemBackgroundColor")
    var moduleItemBackgroundColor: String? = null

    @Json(name = "moduleItemHeadlineColor")
    var moduleItemHeadlineColor: String? = null

    @Json(name = "moduleItemHeadlineFont")
    var moduleItemHeadlineFont: String? = null

    @Json(name = "moduleItemHeadlineSize")
    var moduleItemHeadlineSize: Int? = null

    @Json(name = "moduleItemSubheadlineColor")
    var moduleItemSubheadlineColor: String? = null

    @Json(name = "moduleItemSubheadlineFont")
    var moduleItemSubheadlineFont: String? = null

    @Json(name = "moduleItemSubheadlineSize")
    var moduleItemSubheadlineSize: Int? = null

    @Json(name = "moduleTitle")
    var moduleTitle: String? = null

    @Json(name = "type")
    var type: String? = null

    /**
     * The margins default to 8, 25 and 8.
     */
    @Json(name = "leftMargin")
    var leftMargin: Int = 8

    @Json(name = "marginAboveTitle")
    var marginAboveTitle: Int = 25

    @Json(name = "marginBelowTitle")
    var marginBelowTitle: Int = 8

    @Json(name = "moduleTitleColor")
    var moduleTitleColor: String = "#000000"

    @Json(name = "moduleTitleFont")
    var moduleTitleFont: String = "roboto_bold"

    @Json(name = "moduleTitleSize")
    var moduleTitleSize: Int = 18

    @Json(name = "numberOfRows")
    var numberOfRows: Int = 1
}
