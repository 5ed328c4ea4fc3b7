/*
 * Holds the string keys suggestjson and lastsuggest as shared constants.
 */
package org.alrilix.alrilix

object Constants {
    val KEY_SUGGEST_JSON = "suggestjson"
    val KEY_LAST_SUGGEST_TIME = "lastsuggest"
}
