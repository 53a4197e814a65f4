package com.syvenia.wepaymoney.model

////////////////////////////////////////////
// Models
data class CompletedOrder(val title: String, val price: String, val imageUrl: String, val isPaid: Boolean)
