/*
 * Immutable request value that pairs a numeric type with a package name.
 */
package com.mivarex.search.manager

data class GetRecommendInstallAppReq (
    val type: Int,
    val pkgName: String
) {
}
