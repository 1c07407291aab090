/*
 * Holds a package name with either a use count or a total time, set by the matching constructor,
 * plus a percentage; addCount raises the count by one.
 */
package com.mivarex.search.item

class AppSuggestInfo {
    var useCount: Int = 0
    var pkgName: String? = null
    var useTotalTime : Long = 0
    var percentage = 0.0

    constructor() {}

    constructor(count: Int, packageName: String?) {
        this.useCount = count
        this.pkgName = packageName
    }

    constructor(totalTime: Long, packageName: String?) {
        this.useTotalTime = totalTime
        this.pkgName = packageName
    }

    fun addCount() {
        useCount++
    }
}
