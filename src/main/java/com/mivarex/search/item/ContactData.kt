package com.mivarex.search.item

/**
 * One phone row from the contacts query; rows sharing contactId form one contact.
 */
data class ContactData(val contactId: Int,
                       var displayName: String = "",
                       var phoneNumber: String = "",
                       var photoUri: String = "",
                       var photoThumbUri: String = "",
                       var lookup: String = "")
