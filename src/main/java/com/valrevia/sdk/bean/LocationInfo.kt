/*
 * Mutable holder for IP, country and region; toString labels them Data and quotes only region.
 */
package com.valrevia.sdk.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class LocationInfo {

    var ip: String? = ""
    var country: String? = ""
    var region: String = ""

    override fun toString(): String {
        return "Data(ip=$ip, country=$country, region='$region')"
    }
}
