/*
 * Immutable value holding one app's icon URL, package name, rc and name.
 */
package com.mivarex.search.manager

data class RecommendInstallAppInfo (
    val iconUrl: String,
    val pkgName: String,
    val rc: String,
    val name: String
) {
}
