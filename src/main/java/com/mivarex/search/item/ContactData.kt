package com.mivarex.search.item

/**
 * One phone row from the contacts query; rows sharing contact_id form one contact.
 */
data class ContactData(val contact_id: Int,
                       var displayName: String = "",
                       var data1: String = "",
                       var photoUri: String = "",
                       var photoThumbUri: String = "",
                       var lookup: String = "")
