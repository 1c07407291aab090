/*
 * One recommended game. Gson fills each property from the JSON key of the same name, so names such
 * as PkgName must match the server's keys exactly.
 */
package com.mivarex.search.net

data class GameRecommendDataBean(
        val PkgName: String,
        val AppName: String,
        val AppIcon: String,
        val Size: String,
        val Status: Int,
        val Tags: List<String>,
        val DownloadURL: String,
        val Provider: String,
        val VersionCode: Int,
        val VersionName: String,
        val Title: String,
        val IsSubscribe: String
)
