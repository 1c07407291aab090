/*
 * Immutable result that groups a named, numbered list of RecommendInstallAppInfo entries with a
 * strategyCtx string.
 */
package com.mivarex.search.manager

data class RecommendInstallAppResult(
    val name: String,
    val strategyCtx: String,
    val id: Int,
    val appList: List<RecommendInstallAppInfo>
) {
}
