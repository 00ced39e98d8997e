// Stand-in for the Melvalor personalization SDK: the catalog items that the app's events name.
package com.melvalor.android.promote

class Category(val id: String)

class Product(val id: String) {
  var name: String? = null
  var price: Double? = null
}

class LineItem(val product: Product, val quantity: Int)
